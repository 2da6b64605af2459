/*
 * Robolectric tests of the info screens, run on the sample data. The first reads the HTML that
 * AboutActivity last loaded into its WebView; the second switches the language to English, starts
 * the contact screen from About and opens the intent that was started.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.amistad.library.utils.FileUtils;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.activities.AboutActivity;
import pl.dormeren.tehadwao.activities.ContactActivity;

public class AboutTest extends AppTestBase {

    @Test
    public void aboutShowsTheAppInfoPageWithLocalImages() throws Exception {
        loadSampleData();
        AboutActivity about = open(AboutActivity.class);
        String html = shadowOf((WebView) about.findViewById(R.id.info_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h2>O aplikacji</h2>"));
        // Image sources must point at the local page path given by FileUtils.getPagePath.
        assertTrue(html, html.contains("src=\"" + FileUtils.getPagePath(about, "1.png") + "\""));
        // No server page path may remain in the HTML.
        assertFalse(html, html.contains("pages/app-info/"));
    }

    @Test
    public void contactShowsTheAppContactPageInTheChosenLanguage() throws Exception {
        loadSampleData();
        // The language is set before either screen opens, so the contact page is read in English.
        LangUtils.setLang(RuntimeEnvironment.getApplication(), "en");
        open(AboutActivity.class).startContactActivity();
        // The contact screen is opened from the intent the About screen started, not built
        // directly.
        ContactActivity contact = (ContactActivity) open(nextStarted());
        TextView title = (TextView) contact.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
        assertEquals(contact.getString(R.string.contact), title.getText().toString());
        String page = ((TextView) contact.findViewById(R.id.content_contact)).getText().toString();
        assertTrue(page, page.startsWith("Contact\ninfo@example.org"));
    }
}

/*
 * Tests the home screen, IntroActivity. It covers the article slider that turns by itself, the
 * tiles and the screens they start, the contact panel, the first-run and update dialogs, and the
 * language choice that survives a simulated restart. Sample data is loaded before each test, and
 * the static default language is restored after it. The static helpers here read slide titles,
 * wait for worker threads and check which screen each tile starts. They are visible to other test
 * classes in the package.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import dataserver.DataServer;
import pl.amistad.library.api.WebConstants;
import pl.amistad.library.utils.LangUtils;
import pl.amistad.library.utils.SharedPreferencesUtils;
import pl.dormeren.tehadwao.activities.AboutActivity;
import pl.dormeren.tehadwao.activities.ArticleListActivity;
import pl.dormeren.tehadwao.activities.EventListActivity;
import pl.dormeren.tehadwao.activities.IntroActivity;
import pl.dormeren.tehadwao.activities.MapAllObjectsActivity;
import pl.dormeren.tehadwao.activities.MultimediaActivity;
import pl.dormeren.tehadwao.activities.ObjectListActivity;
import pl.dormeren.tehadwao.activities.UpdateActivity;

public class HomeTest extends AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void data() throws Exception {
        loadSampleData();
    }

    @After
    public void restoreLang() {
        // defaultLang is static, so a test that switches language would otherwise leave the change
        // to the next test.
        DormerenApplication.defaultLang = LangUtils.getDefaultLang();
    }

    /**
     * Joins the title of each slide view the pager holds, each followed by "|", so one title can
     * be checked by containment; only child views that exist are read, not every adapter page.
     */
    static String slideTitles(IntroActivity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.append(((TextView) pager.getChildAt(i).findViewById(R.id.slide_title)).getText()).append('|');
        }
        return titles.toString();
    }

    // Waits for the threads an object of the class started (its anonymous Thread subclasses) and runs what they posted.
    static void joinWorkers(Class<?> owner) throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Anonymous classes are named Owner$1, Owner$2 and so on, so this prefix picks their
            // threads, and those of other nested classes too; each join waits at most 30 s.
            if (t.getClass().getName().startsWith(owner.getName() + "$")) {
                t.join(30000);
            }
        }
        idleMainLooper();
    }

    private static AlertDialog waitForDialog() throws Exception {
        // Waits until some alert dialog has been shown, then returns the latest one.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // Each row: view id, the screen it must start, the article category extra (or null).
    static void assertStarts(Activity activity, Object[][] rows) {
        for (Object[] row : rows) {
            activity.findViewById((Integer) row[0]).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // The conditional boxes the extra into a Long, so a row must give 4L rather than 4,
            // since Integer 4 would not equal Long 4; tiles without the extra must have null.
            assertEquals(row[2], next.hasExtra("article_category_id") ? next.getLongExtra("article_category_id", 0) : null);
        }
    }

    private static String started() throws Exception {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void sliderShowsCategory9ArticlesAndTurnsByItself() {
        IntroActivity home = open(IntroActivity.class);
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Three slides; each SLIDER_SCROLL_DELAY of main-looper time moves the pager once, going
        // 1, then 2, staying at 2 for one more delay, then going back to 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(slideTitles(home), slideTitles(home).contains("Witamy|"));
        assertEquals(0, pager.getCurrentItem());
        for (int expected : new int[]{1, 2, 2, 1}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IntroActivity.SLIDER_SCROLL_DELAY));
            assertEquals(expected, pager.getCurrentItem());
        }
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        IntroActivity home = open(IntroActivity.class);
        // Article tiles pass their category in article_category_id, 4 for the route and 5 for
        // news; the other tiles pass none.
        assertStarts(home, new Object[][]{{R.id.intro_places, ObjectListActivity.class, null}, {R.id.intro_events, EventListActivity.class, null},
                {R.id.intro_about_route, ArticleListActivity.class, 4L}, {R.id.intro_news, ArticleListActivity.class, 5L},
                {R.id.intro_map, MapAllObjectsActivity.class, null}, {R.id.intro_multimedia, MultimediaActivity.class, null},
                {R.id.intro_update, UpdateActivity.class, null}, {R.id.intro_info, AboutActivity.class, null}});
    }

    @Test
    public void contactTileTogglesThePanelWithTheContactPage() {
        IntroActivity home = open(IntroActivity.class);
        View panel = home.findViewById(R.id.contact_container);
        home.findViewById(R.id.intro_contact).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        String text = ((TextView) panel.findViewById(R.id.content_contact)).getText().toString();
        // The contact page starts with its Polish heading and contains the contact address.
        assertTrue(text, text.startsWith("Kontakt") && text.contains("info@example.org"));
        home.findViewById(R.id.close_contact).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void firstRunDialogYesOpensUpdate() throws Exception {
        IntroActivity home = open(IntroActivity.class, new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .putExtra(IntroActivity.FIRST_RUN_ARG, true));
        // With FIRST_RUN_ARG the dialog is already showing when open() returns, so it is read
        // without waiting.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.first_run_question), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(UpdateActivity.class.getName(), started());
    }

    @Test
    public void updateDialogOnlyWhenServerSecondsAreAfterStoredMillis() throws Exception {
        DataServer server = UpdateTest.serveCopy(tmp.getRoot());
        try {
            // update.json's modification time is set an hour either side of the stored last
            // update; only the later time may bring the dialog.
            File json = new File(tmp.getRoot(), "update.json");
            SharedPreferencesUtils.setLastUpdate(RuntimeEnvironment.getApplication());
            long last = SharedPreferencesUtils.getLastUpdate(RuntimeEnvironment.getApplication());
            // An hour earlier: once the home screen's workers finish and their posts run, no
            // dialog exists.
            json.setLastModified(last - 3600000);
            open(IntroActivity.class);
            joinWorkers(IntroActivity.class);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // An hour later: the dialog appears, and Yes opens the update screen.
            json.setLastModified(last + 3600000);
            IntroActivity home = open(IntroActivity.class);
            AlertDialog dialog = waitForDialog();
            assertEquals(home.getString(R.string.update_availability), shadowOf(dialog).getMessage());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(UpdateActivity.class.getName(), started());
        } finally {
            // The server is stopped in finally, so it goes down even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void englishChoiceIsStoredAndReopensHomeInEnglish() throws Exception {
        // Picking en stores the language and starts the home screen again through a new intent.
        IntroActivity home = open(IntroActivity.class);
        home.findViewById(R.id.lang).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.pl));
        dialog.findViewById(R.id.en).performClick();
        assertEquals("en", LangUtils.getCurrentLangString());
        Intent next = nextStarted();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        // A restart: the statics are gone, the application starts again.
        ReflectionHelpers.setStaticField(LangUtils.class, "currentLang", null);
        // onCreate rebuilds the application state, and the language must come back from what was
        // stored, since currentLang was cleared.
        RuntimeEnvironment.getApplication().onCreate();
        // SERVER_URL is pointed back at the test server after the application's onCreate.
        WebConstants.SERVER_URL = server.getUrl();
        assertEquals("en", LangUtils.getCurrentLangString());

        // The intent from the language choice is opened, and its slides must show the English
        // title.
        IntroActivity english = (IntroActivity) open(next);
        assertTrue(slideTitles(english), slideTitles(english).contains("Welcome|"));
        // The language button now shows R.drawable.en.
        assertEquals(R.drawable.en, shadowOf(((ImageView) english.findViewById(R.id.lang)).getDrawable()).getCreatedFromResId());
        english.findViewById(R.id.intro_contact).performClick();
        // The contact text starts with the English heading and a newline.
        assertTrue(((TextView) english.findViewById(R.id.content_contact)).getText().toString().startsWith("Contact\n"));
    }
}

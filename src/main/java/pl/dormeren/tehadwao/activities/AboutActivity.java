/*
 * Shows the "app-info" page for the current language in a WebView, after rewriting each image path
 * in its HTML to a local page file so the pictures load from device storage. init runs on creation
 * and again on every new intent.
 */
package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.StringTokenizer;

import pl.amistad.library.models.Page;
import pl.amistad.library.models.PageDao;
import pl.amistad.library.utils.FileUtils;
import pl.amistad.library.utils.LangUtils;
import pl.amistad.library.utils.StringUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;

public class AboutActivity extends BaseSlidingFragmentActivity {

    private WebView aboutWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        setActionBarTitle(getString(R.string.about));
        init();
    }

    @Override
    public void init() {
        aboutWebView = (WebView) findViewById(R.id.info_webview);
        aboutWebView.getSettings().setDefaultTextEncodingName("utf-8");
        aboutWebView.setBackgroundColor(getResources().getColor(R.color.transparent));

        // unique() returns null when no page matches, and then the WebView is left as it was.
        final Page page = getDaoSession().getPageDao().queryBuilder().where(PageDao.Properties.Slug.eq("app-info"), PageDao.Properties.Lang.eq(LangUtils.getCurrentLangString())).unique();

        if (page != null) {
            String content = "";
            try {
                content = page.getContent();
                // The page's images field is a colon-separated list of paths; each path is
                // replaced throughout the content by the local path of its file name, so
                // "a/b/pic.jpg" becomes getPagePath(this, "pic.jpg").
                StringTokenizer st = new StringTokenizer(page.getImages(), ":");
                while (st.hasMoreTokens()) {
                    // A failing token is skipped so the remaining images are still rewritten; if
                    // the images field itself fails, the outer catch keeps whatever content held
                    // at that point.
                    try {
                        String photo = st.nextToken();

                        content = content.replace(photo,
                                FileUtils.getPagePath(this, photo.substring(photo.lastIndexOf("/")+1)));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
            System.out.println(content);
            // The base URL lets relative references in the HTML resolve against the local pages
            // directory.
            aboutWebView.loadDataWithBaseURL("file:///mnt/sdcard/pl.dormeren.tehadwao/files/pages",
                    StringUtils.prepareHtmlString(content, "#000"), "text/html", "UTF-8", null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init();
    }
}

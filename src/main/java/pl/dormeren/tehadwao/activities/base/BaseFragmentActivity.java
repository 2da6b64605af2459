/*
 * Base activity shared by the app's screens. On Lollipop and later it pads the bottom of the
 * content view by the system navigation bar height; the intro screen is the exception and gets a
 * transparent navigation bar color instead. It also replaces every requested transition with a
 * fixed slide and reports start and stop to Google Analytics. The home button finishes the screen.
 * Helper methods open the app's other screens, and two of them open the article list with a
 * category id extra.
 */
package pl.dormeren.tehadwao.activities.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.google.android.gms.analytics.GoogleAnalytics;

import pl.amistad.library.models.DaoSession;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.DormerenApplication;
import pl.dormeren.tehadwao.activities.AboutActivity;
import pl.dormeren.tehadwao.activities.ArticleListActivity;
import pl.dormeren.tehadwao.activities.ContactActivity;
import pl.dormeren.tehadwao.activities.EventListActivity;
import pl.dormeren.tehadwao.activities.IntroActivity;
import pl.dormeren.tehadwao.activities.MapAllObjectsActivity;
import pl.dormeren.tehadwao.activities.MultimediaActivity;
import pl.dormeren.tehadwao.activities.ObjectListActivity;
import pl.dormeren.tehadwao.activities.UpdateActivity;
import pl.dormeren.tehadwao.utils.AppConstants;

public abstract class BaseFragmentActivity extends ActionBarActivity {

    /**
     * Looks up the platform dimension by name. getIdentifier returns 0 when no such resource
     * exists, and the method then returns a height of 0, so no padding is added.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before Lollipop neither branch runs, and the window keeps its default layout and colors.
        if (isLollipop() && !(this instanceof IntroActivity)) {
            int navBarHeight = getNavigationBarHeight();

            getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, navBarHeight);
        } else if (isLollipop() && this instanceof IntroActivity) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // The requested animations are ignored, so every call, including one made by a subclass,
        // slides in from the left and out to the right.
        super.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * @return the application's daoSession
     */
    public DaoSession getDaoSession() {
        // The session is held statically by the application class, so all screens share one
        // session.
        return DormerenApplication.getDaoSession();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isItemSelected = false;

        switch (item.getItemId()) {
            // The home or up button closes this screen and returns to whichever screen is below
            // it, rather than navigating to a fixed parent.
            case android.R.id.home:
                finish();
                isItemSelected = true;
                break;
            default:
                isItemSelected = super.onOptionsItemSelected(item);
                break;
        }

        return isItemSelected;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * True on API 21 and above.
     */
    protected boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the stop report in onStop, so Analytics sees each visible period of the
        // screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public DormerenApplication getDormerenApplication() {
        // The cast throws ClassCastException unless the manifest's application class is
        // DormerenApplication.
        return (DormerenApplication) super.getApplication();
    }

    public void startUpdateActivity() {
        startActivity(new Intent(this, UpdateActivity.class));
    }

    public void startInfoActivity() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void startEventListActivity() {
        startActivity(new Intent(this, EventListActivity.class));
    }

    public void startArticleListActivity() {
        startActivity(new Intent(this, ArticleListActivity.class));
    }

    /**
     * Opens the same list screen as startArticleListActivity but adds a category id under the key
     * "article_category_id"; the about-route variant differs only in the id it passes.
     */
    public void startArticleNewsListActivity() {
        Intent intent = new Intent(this, ArticleListActivity.class);
        intent.putExtra("article_category_id", AppConstants.ARTICLES_INFORMATION_CATEGORY_ID);
        startActivity(intent);
    }

    public void startArticleMultimediaListActivity() {
        startActivity(new Intent(this, MultimediaActivity.class));
    }

    public void startArticleAboutRouteListActivity() {
        Intent intent = new Intent(this, ArticleListActivity.class);
        intent.putExtra("article_category_id", AppConstants.ARTICLES_ABOUT_ROUTE_CATEGORY_ID);
        startActivity(intent);
    }

    public void startPlaceActivity() {
        startActivity(new Intent(this, ObjectListActivity.class));
    }

    public void startContactActivity() {
        startActivity(new Intent(this, ContactActivity.class));
    }

    public void startMapActivity() {
        startActivity(new Intent(this, MapAllObjectsActivity.class));
    }
}

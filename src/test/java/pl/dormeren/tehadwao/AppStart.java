// The start (the host's part, not a test): runs the app under Robolectric against the data server
// stand-in with the sample data and prints what the screens show. Run: mvn -B test -Dtest=AppStart
package pl.dormeren.tehadwao;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import dataserver.DataServer;
import pl.amistad.library.api.WebConstants;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Served from the sample data folder; its address is read back through getUrl.
        DataServer server = DataServer.start(new File("stubs/server/data"), 0);
        try {
            // The application has already started (and set its own address): point it at the server.
            WebConstants.SERVER_URL = server.getUrl();
            System.out.println("Data server: " + server.getUrl());

            // The launcher activity is looked up through the package manager, so the run starts at
            // whatever activity the manifest marks as launcher; get(0) takes the first match.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            Activity splash = open(launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
            // Waits for the splash to start the home screen.
            Intent homeIntent = next("home screen");
            Activity home = open(homeIntent);
            System.out.println("Splash: " + splash.getClass().getSimpleName() + " -> " + home.getClass().getSimpleName()
                    + (homeIntent.hasExtra("first_run") ? " (first run)" : ""));

            // The latest dialog is the first-run prompt that home shows; answering yes starts the
            // update screen.
            AlertDialog firstRun = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("First-run dialog: " + shadowOf(firstRun).getMessage() + " -> yes");
            firstRun.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Activity update = open(next("update screen"));
            CheckBox data = (CheckBox) update.findViewById(R.id.data_update);
            // performClick toggles the box, so it is clicked only when unchecked; the data update
            // is then always selected.
            if (!data.isChecked()) {
                data.performClick();
            }
            update.findViewById(R.id.update_button).performClick();
            home = open(next("home screen after the update"));
            System.out.println("Update: " + update.getClass().getSimpleName() + " -> " + home.getClass().getSimpleName());

            ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
            System.out.println("Slides: " + pager.getAdapter().getCount());
            // Only page views the pager has created are visited, which can be fewer than the
            // adapter count; children with no title view are skipped.
            for (int i = 0; i < pager.getChildCount(); i++) {
                TextView title = (TextView) pager.getChildAt(i).findViewById(R.id.slide_title);
                if (title != null) {
                    System.out.println("  slide: " + title.getText());
                }
            }

            // The info button on home starts the About screen.
            home.findViewById(R.id.intro_info).performClick();
            Activity about = open(next("about screen"));
            WebView web = (WebView) about.findViewById(R.id.info_webview);
            System.out.println(about.getClass().getSimpleName() + " shows: " + shadowOf(web).getLastLoadDataWithBaseURL().data);
        } finally {
            // In finally, so the server stops even when a step throws or times out.
            server.stop();
        }
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; the class is loaded from that name.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the tasks the new screen posted while it was being set up.
        idleMainLooper();
        return activity;
    }

    /** Runs the main looper until an activity asks to start another (the screens start them from worker threads). */
    private static Intent next(String what) throws InterruptedException {
        // Polls every 100 ms for up to 60 s. getNextStartedActivity removes the intent it returns,
        // so each call yields the next screen in turn.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            idleMainLooper();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        // The message names the awaited screen, so a hung step is easy to spot.
        throw new IllegalStateException("no " + what + " within 60 s");
    }
}

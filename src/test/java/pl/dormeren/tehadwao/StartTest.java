/*
 * Tests which path the splash screen takes: it always opens IntroActivity and finishes, and
 * whether it imports data is read from the item count and the stored version code. The first run
 * keeps the sample rows and stores the current code; a later run with the same code imports
 * nothing, while a stored code below the installed one empties the items and stores the new code.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.amistad.library.utils.SharedPreferencesUtils;
import pl.dormeren.tehadwao.activities.IntroActivity;
import pl.dormeren.tehadwao.activities.SplashActivity;

public class StartTest extends AppTestBase {

    /**
     * The application context, used for the preferences and the package manager alike.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Item count right after the sample data loads, set by splash for the assertions that follow
     * it.
     */
    private long loaded;

    /**
     * The installed package's versionCode, compared with the code kept in the preferences.
     */
    private int versionCode() throws Exception {
        return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
    }

    private static long items() {
        return DormerenApplication.getDaoSession().getItemDao().count();
    }

    // database.json has no rows: createTable keeps the rows already there, updateTable empties the tables.
    private Intent splash() throws Exception {
        loadSampleData();
        loaded = items();
        SplashActivity splash = open(SplashActivity.class);
        Intent next = nextStarted();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void firstRunImportsWithCreateTableAndAsksForData() throws Exception {
        Intent next = splash();
        assertTrue(next.getBooleanExtra(IntroActivity.FIRST_RUN_ARG, false));
        assertEquals(loaded, items());
        assertEquals(versionCode(), SharedPreferencesUtils.getApplicationVersionCode(ctx));
    }

    @Test
    public void laterRunWaitsAndNewVersionCodeImportsWithUpdateTable() throws Exception {
        // Called for its effect of recording the first run, so the splash takes the later-run
        // path.
        SharedPreferencesUtils.wasFirstRun(ctx);
        SharedPreferencesUtils.setApplicationVersionCode(ctx, versionCode());
        assertFalse(splash().hasExtra(IntroActivity.FIRST_RUN_ARG));
        assertEquals(loaded, items());

        // A stored code one below the installed one counts as a new version, so the splash imports
        // again with the first-run flag.
        SharedPreferencesUtils.setApplicationVersionCode(ctx, versionCode() - 1);
        assertTrue(splash().getBooleanExtra(IntroActivity.FIRST_RUN_ARG, false));
        assertEquals(0, items());
        assertEquals(versionCode(), SharedPreferencesUtils.getApplicationVersionCode(ctx));
    }
}

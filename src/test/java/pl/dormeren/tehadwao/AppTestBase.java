package pl.dormeren.tehadwao;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import dataserver.DataServer;
import pl.amistad.library.api.WebConstants;
import pl.amistad.library.database.DatabaseHelper;
import pl.dormeren.tehadwao.models.UpdateJson;

/**
 * Shared set-up for the tests: the data server stand-in on loopback (one per run), the app pointed
 * at it, a fresh database session per test, and helpers that drive screens as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final File DATA = new File("stubs/server/data");
    protected static DataServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = DataServer.start(DATA, 0);
        }
        WebConstants.SERVER_URL = server.getUrl();
        // Each test has its own data folder; the session is static in the application.
        DormerenApplication.initDormerenDatabase();
    }

    /** Imports the server's sample update.json the way the splash and the update screen do. */
    protected static void loadSampleData() throws Exception {
        List<UpdateJson> tables = new ObjectMapper().readValue(new File(DATA, "update.json"),
                new TypeReference<List<UpdateJson>>() {
                });
        for (UpdateJson table : tables) {
            DatabaseHelper.updateTable(RuntimeEnvironment.getApplication(), table.table, table.structure, table.data);
        }
        DormerenApplication.initDormerenDatabase();
    }

    /** Creates, starts and resumes the activity, as the system would. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idleMainLooper();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the activity an intent that the app started names. */
    protected static Activity open(Intent intent) throws ClassNotFoundException {
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Runs the main looper until the condition holds (work on other threads may post to it). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idleMainLooper();
        }
    }

    /** The next activity the app asked to start, waiting for worker threads that start one. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}

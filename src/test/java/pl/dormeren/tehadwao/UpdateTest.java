/*
 * Tests the update flow against local HTTP servers, reading the results from DaoSession counts and
 * the stored last-update time. WebConstants.SERVER_URL is a static that each test points at its
 * own server before clicking update on UpdateActivity, with or without photos, or before starting
 * the Updater service. The cases cover the timestamp check on update.json, a full download with
 * page files and the photo cache, cancelling mid-download, missing network or a server error, and
 * the service on its own.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import dataserver.DataServer;
import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.models.DaoSession;
import pl.amistad.library.models.Item;
import pl.amistad.library.utils.FileUtils;
import pl.amistad.library.utils.SharedPreferencesUtils;
import pl.dormeren.tehadwao.activities.IntroActivity;
import pl.dormeren.tehadwao.activities.UpdateActivity;
import pl.dormeren.tehadwao.utils.Updater;

public class UpdateTest extends AppTestBase {

    /**
     * A new folder for each test, removed afterwards, which holds the served copy of the data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();

    // A server on a copy of the data folder, so that a test can set update.json's time.
    static DataServer serveCopy(File to) throws Exception {
        // Files.walk visits the root first and parents before children, so each directory exists
        // before its files; the root maps to the target itself, which is why REPLACE_EXISTING is
        // needed.
        try (Stream<Path> files = Files.walk(DATA.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, to.toPath().resolve(DATA.toPath().relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        DataServer server = DataServer.start(to, 0);
        // Later requests go to this copy, so update.json's file time can be changed per test.
        WebConstants.SERVER_URL = server.getUrl();
        return server;
    }

    private static DaoSession db() {
        return DormerenApplication.getDaoSession();
    }

    // Snackbars are posted to the main thread and added to the activity's content view.
    private static void waitForSnackbar(Activity activity, int text) throws Exception {
        // Polls until a shown TextView with that string is found under the content view.
        waitUntil(() -> shows(activity.findViewById(android.R.id.content), activity.getString(text)));
    }

    /**
     * Depth-first search: a TextView with the text answers with isShown, which also needs every
     * ancestor visible; the loop runs only for ViewGroups.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With photos set the photo checkbox is ticked before update is pressed; the activity is
     * returned for snackbar and button checks.
     */
    private static UpdateActivity clickUpdate(boolean photos) {
        UpdateActivity update = open(UpdateActivity.class);
        if (photos) {
            update.findViewById(R.id.photos_update).performClick();
        }
        update.findViewById(R.id.update_button).performClick();
        return update;
    }

    @Test
    public void dataCheckUpdatesOnlyWhenServerSecondsAreAfterStoredMillis() throws Exception {
        DataServer server = serveCopy(tmp.getRoot());
        try {
            File json = new File(tmp.getRoot(), "update.json");
            // The last update is stored in milliseconds; update.json is dated one hour (3600000
            // ms) before it, so no update is due.
            SharedPreferencesUtils.setLastUpdate(ctx);
            long last = SharedPreferencesUtils.getLastUpdate(ctx);
            json.setLastModified(last - 3600000);
            UpdateActivity update = clickUpdate(false);
            // The "since" label shows the stored time as a yyyy-MM-dd date.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(last)),
                    ((TextView) update.findViewById(R.id.update_database_since)).getText().toString());
            waitForSnackbar(update, R.string.no_update_available);
            assertEquals(0, db().getItemDao().count());

            // Dated one hour after the stored time, the same click now runs the update and opens
            // IntroActivity.
            json.setLastModified(last + 3600000);
            update.findViewById(R.id.update_button).performClick();
            assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());
            // The data stage's spinner closes with the update.
            idleMainLooper();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Mill Island", db().getItemDao().load(10L).getItemTranslationByLang("en").getName());
            // A finished update moves the stored time past the earlier one.
            assertTrue(SharedPreferencesUtils.getLastUpdate(ctx) > last);
        } finally {
            server.stop();
        }
    }

    @Test
    public void fullUpdateFillsTablesPagesMarkersAndPhotoCache() throws Exception {
        // Both image caches are emptied, so any file found afterwards was written by this update.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
        UpdateActivity update = clickUpdate(true);
        // The dialog is taken before the update finishes so its maximum can be checked at the end.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent next = nextStarted();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, db().getPageDao().count());
        assertNotNull(db().getItemDao().load(42L));
        assertTrue(new File(FileUtils.getPagePath(ctx, "1.png")).isFile());
        String marker = WebUtils.getObjectPhotoWithParams(104, 100);
        // The expected file path is the cache directory, then "cache", then the hashed URL, with
        // no separator between the last two.
        assertTrue(new File(StorageUtils.getCacheDirectory(ctx).getPath() + "/cache" + new HashCodeFileNameGenerator().generate(marker)).isFile());
        for (Item item : db().getItemDao().loadAll()) {
            if (item.getThumb() != null) {
                String thumb = WebUtils.getObjectPhotoWithParams(item.getThumb().getId(), WebConstants.PHOTO_SIZE.GEO_256);
                // The thumbnail URL is the failure message, naming the item whose file is missing.
                assertTrue(thumb, ImageLoader.getInstance().getDiscCache().get(thumb).isFile());
            }
        }
        // Two loads per thumbnail (10 items), one per category (5) and filter (2).
        assertEquals(27, progress.getMax());
        assertTrue(SharedPreferencesUtils.getLastUpdate(ctx) > 0);
    }

    @Test
    public void cancelDuringTheDownloadKeepsTheTables() throws Exception {
        // "asked" reports that the request reached the gate; "answer" holds the response until the
        // test has cancelled, so the cancel falls mid-download.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free loopback port, read back from getAddress for the URL.
        HttpServer gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gate.createContext("/", exchange -> {
            asked.countDown();
            try {
                answer.await();
            } catch (InterruptedException e) {
                // The handler cannot throw the checked InterruptedException, so it is wrapped in
                // an unchecked one.
                throw new IllegalStateException(e);
            }
            // Once released, the real update.json is sent, so the download could finish even
            // though it was cancelled.
            byte[] body = Files.readAllBytes(new File(DATA, "update.json").toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        gate.start();
        try {
            WebConstants.SERVER_URL = "http://127.0.0.1:" + gate.getAddress().getPort();
            UpdateActivity update = clickUpdate(true);
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Fails if no request reaches the gate within 30 seconds.
            assertTrue(asked.await(30, TimeUnit.SECONDS));
            progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idleMainLooper();
            // The response is released only after the cancel click has been handled on the main
            // thread.
            answer.countDown();
            assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());
            waitForSnackbar(update, R.string.update_interrupted);
            // After the cancel no items are stored and the last-update time stays 0.
            assertEquals(0, db().getItemDao().count());
            assertEquals(0, SharedPreferencesUtils.getLastUpdate(ctx));
        } finally {
            // Released again in finally so a failed assertion cannot leave the handler blocked; an
            // extra countDown at zero does nothing.
            answer.countDown();
            gate.stop(0);
        }
    }

    @Test
    public void noInternetAndServerErrorShowTheirSnackbars() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the no-internet checks.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network both update modes show the no-internet snackbar.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        waitForSnackbar(clickUpdate(false), R.string.no_internet_connection);
        waitForSnackbar(clickUpdate(true), R.string.no_internet_connection);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Appending "missing" to the base URL points the requests at a path the server does not
        // serve, so the update fails.
        WebConstants.SERVER_URL = server.getUrl() + "missing";
        UpdateActivity update = clickUpdate(true);
        waitForSnackbar(update, R.string.update_error);
        // A failed update starts no activity and leaves the last-update time at 0.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, SharedPreferencesUtils.getLastUpdate(ctx));
    }

    @Test
    public void updaterServiceLoadsTheServerTables() throws Exception {
        // startCommand with flags 0 and start id 1 runs the service's start path without an
        // activity.
        Robolectric.buildService(Updater.class, new Intent(ctx, Updater.class)).create().startCommand(0, 1);
        // The service finishes in the background; a stored last-update time above 0 marks the end.
        waitUntil(() -> SharedPreferencesUtils.getLastUpdate(ctx) > 0);
        assertEquals(4, db().getPageDao().count());
        assertNotNull(db().getItemDao().load(10L));
    }
}

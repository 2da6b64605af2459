/*
 * Tests the audio guide of a place screen under Robolectric: the play button, the
 * BackgroundMusicService it starts, the seek bar, the time labels, the notification and the next
 * and previous tracks. audio() registers each audio path with ShadowMediaPlayer so the shadow
 * player reports a chosen duration. The expected time texts then follow from that duration and
 * from the seconds the tests let the main looper run. bindRealServices is set before each test and
 * cleared after it. The last test builds the service on its own and reads its private player by
 * reflection.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static pl.dormeren.tehadwao.PlaceDetailTest.place;
import static pl.dormeren.tehadwao.PlaceDetailTest.text;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import pl.amistad.library.database.DatabaseHelper;
import pl.amistad.library.utils.FileUtils;
import pl.dormeren.tehadwao.activities.ObjectDetailActivity;
import pl.dormeren.tehadwao.services.BackgroundMusicService;

public class AudioGuideTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    // Robolectric then creates the service from the manifest and binds it as the system would.
    @Before
    public void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void plainBinding() {
        // The property is JVM-wide, so clearing it keeps real-service binding out of tests that
        // run later in the same process.
        System.clearProperty("robolectric.bindRealServices");
    }

    /**
     * Builds the app's audio path for the id and registers it with ShadowMediaPlayer with the
     * given duration in milliseconds and a preparation delay of 0, so a player set to that path
     * reports this length; the path is returned so the test can create the file or compare its
     * bytes.
     */
    private String audio(long id, int durationMs) {
        String path = FileUtils.getAudioPath(app, id);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return path;
    }

    /**
     * Hands waitUntil a condition that holds once the view shows exactly the expected text;
     * calling equals on the expected string means a null view text simply compares false.
     */
    private static void waitText(final Activity a, final int id, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    /**
     * Returns the resource id the play button's current drawable was made from, which tells the
     * play icon from the pause icon.
     */
    private static int icon(Activity a) {
        return shadowOf(((ImageButton) a.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts recursively the ImageViews under the view for which ImageLoader still holds a loading
     * URI: the view adds 1 for itself if it is such an ImageView, and a ViewGroup adds the count
     * of each child, so 0 means no image load is pending anywhere in the tree.
     */
    private static int imagesLoading(View view) {
        int loading = view instanceof ImageView && ImageLoader.getInstance().getLoadingUriForView((ImageView) view) != null ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loading += imagesLoading(((ViewGroup) view).getChildAt(i));
            }
        }
        return loading;
    }

    @Test
    public void downloadsPlaysPausesSeeksAndNotifies() throws Exception {
        loadSampleData();
        // 125000 ms is 125 s, which the time label shows as 2:05.
        String path = audio(103, 125000);
        final Activity a = place(10);
        // A photo that arrives later fades in, and each frame moves the clock: the ticker's phase
        // would then depend on the machine's speed. Playback starts once the photos are shown.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return imagesLoading(a.getWindow().getDecorView()) == 0;
            }
        });
        assertEquals(View.GONE, a.findViewById(R.id.next).getVisibility());

        // Tapping play starts BackgroundMusicService; idling the main looper runs the posted work
        // before the started-service queue is read.
        a.findViewById(R.id.play).performClick();
        idleMainLooper();
        assertEquals(BackgroundMusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        waitText(a, R.id.time, "2:05");
        // This test never creates the file, so playback must have downloaded it: the bytes at the
        // app's path must equal the sample data's audio/103.wav.
        assertArrayEquals(Files.readAllBytes(new File(DATA, "audio/103.wav").toPath()), Files.readAllBytes(new File(path).toPath()));
        assertEquals(R.drawable.player_pause, icon(a));
        // The service's notification is looked up under id 1337; its content intent must lead back
        // to ObjectDetailActivity.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1337);
        assertEquals(ObjectDetailActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // A key press on the seek bar is a user seek (a twentieth of 125 s); the ticker shows the position.
        a.findViewById(R.id.seek).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The key press seeks 125 s / 20 = 6.25 s; one more second gives 7.25 s, shown as 0:07.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0:07", text(a, R.id.time_current));
        // Five more seconds give 12.25 s, shown as 0:12.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("0:12", text(a, R.id.time_current));

        // The service now runs, so a tap pauses (the position holds) and the next one resumes.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // ShadowActivityManager reports exactly this list as the running services, so the next tap
        // finds BackgroundMusicService running.
        running.service = new ComponentName(app, BackgroundMusicService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        a.findViewById(R.id.play).performClick();
        // Three paused seconds leave the label at 0:12, and the button shows the play icon.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("0:12", text(a, R.id.time_current));
        assertEquals(R.drawable.player_play, icon(a));
        // One second after resuming, 13.25 s shows as 0:13.
        a.findViewById(R.id.play).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0:13", text(a, R.id.time_current));
        assertEquals(R.drawable.player_pause, icon(a));

        // At the end the player resets and the service stops.
        ShadowLooper.idleMainLooper(115, TimeUnit.SECONDS);
        // After 115 more seconds, 13.25 + 115 = 128.25 s is past the 125 s length, so the track
        // has ended and the label is back at 0:00.
        assertEquals("0:00", text(a, R.id.time_current));
        assertEquals(R.drawable.player_play, icon(a));
        assertFalse(BackgroundMusicService.isAlive);
    }

    @Test
    public void timeTextAndNextPreviousWrapAroundTheTitledSounds() throws Exception {
        loadSampleData();
        // Item 10 gets three sounds of type 2 with ordinary 1, 2 and 3; 107 gets an empty title.
        DatabaseHelper.updateTable(app, "multimedia", Arrays.asList("id", "item_id", "type", "ordinary"), Arrays.asList(
                Arrays.asList("103", "10", "2", "1"), Arrays.asList("106", "10", "2", "2"), Arrays.asList("107", "10", "2", "3")));
        DatabaseHelper.updateTable(app, "multimedia_translation", Arrays.asList("id", "multimedia_id", "lang", "title"), Arrays.asList(
                Arrays.asList("1", "103", "pl", "Wyspa"), Arrays.asList("2", "106", "pl", "Most"), Arrays.asList("3", "107", "pl", "")));
        // Files already on the device: no download. 107 has no title, so it is not in the list.
        int[][] sounds = {{103, 125000}, {106, 600000}, {107, 59000}};
        // Empty files at the expected paths skip the download, while each duration comes from the
        // MediaInfo that audio() registered, not from the file contents.
        for (int[] sound : sounds) {
            File file = new File(audio(sound[0], sound[1]));
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        Activity a = place(10);
        a.findViewById(R.id.play).performClick();
        waitText(a, R.id.time, "2:05");
        // The length shows as m:ss; next wraps from the last to the first, previous from the first to the last.
        int[] buttons = {R.id.next, R.id.next, R.id.prev, R.id.prev};
        String[] lengths = {"10:00", "2:05", "10:00", "2:05"};
        // From 103 (2:05): next plays 106 (10:00), next skips the untitled 107 and wraps to 103
        // (2:05), prev wraps to 106 (10:00), and prev returns to 103 (2:05).
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            idleMainLooper();
            assertEquals(lengths[i], text(a, R.id.time));
        }
    }

    @Test
    public void nextAndPreviousMessagesPlayTheTrackTheyName() throws Exception {
        // No sample data is loaded here, since the service gets each track id directly.
        String[] paths = {audio(103, 125000), audio(106, 600000)};
        for (String path : paths) {
            new File(path).getParentFile().mkdirs();
            new File(path).createNewFile();
        }
        // create() runs only onCreate; the private mediaPlayer field is read by reflection so its
        // shadow's data source can be checked.
        BackgroundMusicService service = Robolectric.buildService(BackgroundMusicService.class).create().get();
        MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
        // play(103) first loads a track, so next and prev switch from a track that is already
        // playing.
        service.play(103);
        idleMainLooper();
        service.next(106);
        idleMainLooper();
        // next(106) must set the player to 106's path and keep it playing; prev(103) must set it
        // back to 103's path.
        assertEquals(DataSource.toDataSource(paths[1]), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        service.prev(103);
        idleMainLooper();
        assertEquals(DataSource.toDataSource(paths[0]), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }
}

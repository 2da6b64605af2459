/*
 * Checks the app's helper classes against the sample data. They cover QR code routing, the
 * calendar insert intent, category icons and map markers downloaded into the app's files, bitmap
 * scaling by display density, storage figures from StatFs and the location provider that forwards
 * fixes. Each test works on its own, apart from the shared data load. Downloads are checked by
 * comparing file lengths with the data directory DATA.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.CalendarContract;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import pl.amistad.library.models.Event;
import pl.amistad.library.models.ItemCategory;
import pl.dormeren.tehadwao.activities.MultimediaActivity;
import pl.dormeren.tehadwao.utils.CalendarUtils;
import pl.dormeren.tehadwao.utils.IconUtils;
import pl.dormeren.tehadwao.utils.MarkerUtils;
import pl.dormeren.tehadwao.utils.MemoryUtils;
import pl.dormeren.tehadwao.utils.ObservableGpsMyLocationProvider;
import pl.dormeren.tehadwao.utils.QrCodeProcessUtil;

public class HelpersTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void data() throws Exception {
        loadSampleData();
    }

    @Test
    public void qrCodeOpensTheItemItNamesOrElseTheBrowser() {
        Activity activity = open(MultimediaActivity.class);
        List<String> opened = new ArrayList<String>();
        // Each content is processed in turn, and the started activity is recorded either as its
        // class with the id extra or as the action with the data string.
        for (String content : new String[]{"http://dormeren.pl/qr#i10", "#i20", "12", "x#i10#i11",
                "dormeren.pl/qr#i30", "#i999", "www.example.org/a#i1x", "https://example.org/b", "#i99999999999"}) {
            QrCodeProcessUtil.processQrCode(activity, new Intent().putExtra("SCAN_RESULT", content));
            Intent intent = shadowOf(app).getNextStartedActivity();
            // object_id is read when present, otherwise event_id.
            opened.add(intent.getComponent() != null
                    ? intent.getComponent().getShortClassName() + " " + intent.getExtras().get(intent.hasExtra("object_id") ? "object_id" : "event_id")
                    : intent.getAction() + " " + intent.getDataString());
        }
        assertEquals(Arrays.asList(
                ".activities.ObjectDetailActivity 10",
                ".activities.EventDetailActivity 20",
                ".activities.ObjectDetailActivity 12",
                ".activities.ObjectDetailActivity 11",
                // an article is no place or event; unknown ids, other text and too long numbers go to the browser
                Intent.ACTION_VIEW + " http://dormeren.pl/qr#i30",
                Intent.ACTION_VIEW + " http://#i999",
                Intent.ACTION_VIEW + " http://www.example.org/a#i1x",
                Intent.ACTION_VIEW + " https://example.org/b",
                Intent.ACTION_VIEW + " http://#i99999999999"), opened);
    }

    @Test
    public void addToCalendarAsksToInsertTheEvent() throws Exception {
        // Event 2 is the concert; the expected times are parsed in the JVM's default time zone, so
        // the extras must hold epoch milliseconds for those local times.
        Event concert = DormerenApplication.getDaoSession().getEventDao().load(2L);
        CalendarUtils.addToCalendar(app, concert);
        Intent intent = nextStarted();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        assertEquals("Koncert w parku", intent.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(format.parse("2035-06-20 18:00").getTime(), intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(format.parse("2035-06-20 22:00").getTime(), intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void categoryIconIsDownloadedOnceThenReadFromItsFile() {
        ItemCategory monuments = DormerenApplication.getDaoSession().getItemCategoryDao().load(2L);
        TextView tile = new TextView(app);
        Drawable top = new ColorDrawable();
        // The tile's 24x16 top drawable gives the bounds the created icon must copy.
        top.setBounds(0, 0, 24, 16);
        tile.setCompoundDrawables(null, top, null, null);

        // No substitute file exists before the call; afterwards icons/2 in the app's files is as
        // long as the served category/2.png.
        assertFalse(IconUtils.substituteIconExists(app, monuments));
        Drawable icon = IconUtils.createCategoryIcon(app, monuments, tile);
        assertTrue(IconUtils.substituteIconExists(app, monuments));
        assertEquals(new File(app.getFilesDir(), "icons/2").length(), new File(DATA, "category/2.png").length());
        assertEquals(new Rect(0, 0, 24, 16), icon.getBounds());
        assertNotNull(icon.getColorFilter());
        // Even with a null tile, the stored icon comes back with the same 24x16 bounds.
        assertEquals(new Rect(0, 0, 24, 16), IconUtils.getSubstituteIcon(app, monuments, null).getBounds());

        // The server has no photo for category 8: no icon.
        DormerenApplication.getDaoSession().getDatabase().execSQL("INSERT INTO item_category (id, parent_id, type) VALUES (?, ?, ?)", new Object[]{8, 1, "object"});
        // Category 8 exists only in the database, and creating its icon returns null.
        assertNull(IconUtils.createCategoryIcon(app, DormerenApplication.getDaoSession().getItemCategoryDao().load(8L), tile));
    }

    @Test
    public void markerDrawableComesFromTheIconFileOnceDownloaded() throws Exception {
        final MarkerUtils markers = new MarkerUtils();
        int bundled = R.drawable.marker;
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The active network info is saved, then cleared so the device is offline; offline,
        // category 2 gets the bundled marker.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(bundled, shadowOf(markers.getMarkerDrawable(app, 2)).getCreatedFromResId());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network restored, category 44 and the static call for 3 still get the bundled
        // marker.
        assertEquals(bundled, shadowOf(markers.getMarkerDrawable(app, 44)).getCreatedFromResId());
        assertEquals(bundled, shadowOf(MarkerUtils.getMarkerDrawableStatic(app, 3)).getCreatedFromResId());

        // The first call starts the download; once the file is there the marker is read from it.
        assertNull(markers.getMarkerDrawable(app, 2));
        // The download writes icons/2.png while the test runs, so the test waits until its length
        // matches the data file.
        waitUntil(() -> new File(app.getFilesDir(), "icons/2.png").length() == new File(DATA, "category/2.png").length());
        Drawable marker = markers.getMarkerDrawable(app, 2);
        assertTrue(marker instanceof BitmapDrawable);
        // A second call returns the very same drawable object.
        assertSame(marker, markers.getMarkerDrawable(app, 2));
    }

    @Test
    public void scaleDownFitsTheImageInASquareKeepingItsProportions() {
        // The target side is 50 dp in pixels, rounded.
        int side = Math.round(50 * app.getResources().getDisplayMetrics().density);
        // The longer edge is fitted to the side and the other edge scales in proportion: 200x100
        // becomes side by side / 2.
        assertEquals("" + side + "x" + side / 2, size(MarkerUtils.scaleDown(app, bitmap(200, 100), 50, true)));
        assertEquals("" + side / 2 + "x" + side, size(MarkerUtils.scaleDown(app, bitmap(100, 200), 50, true)));
        // A 10x10 bitmap is enlarged to the full square here.
        assertEquals("" + side + "x" + side, size(MarkerUtils.scaleDown(app, bitmap(10, 10), 50, false)));
        // A 10 dp target gives a fifth of the 50 dp side: 200x100 becomes side / 5 by side / 10.
        assertEquals(side / 5 + "x" + side / 10, size(MarkerUtils.scaleDown(app, bitmap(200, 100), 10, true)));
        // A null bitmap or a null context gives null.
        assertNull(MarkerUtils.scaleDown(app, null, 50, true));
        assertNull(MarkerUtils.scaleDown(null, bitmap(10, 10), 50, true));
    }

    @Test
    public void memoryIsCountedInMebibytes() {
        // 4 KiB blocks: 262144 blocks are 1024 MiB, 25600 blocks 100 MiB.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 262144, 30000, 25600);
        // External storage: 131072 blocks are 512 MiB and 2560 blocks are 10 MiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 131072, 3000, 2560);
        // Free memory counts the fourth figure (25600 blocks, 100 MiB), not the 30000 in the
        // third; busy is total minus that, 1024 - 100 = 924.
        assertEquals(1024, MemoryUtils.TotalMemory());
        assertEquals(BigInteger.valueOf(100), MemoryUtils.FreeMemory());
        assertEquals(924, MemoryUtils.BusyMemory());
        assertEquals(512, MemoryUtils.TotalExternalMemory());
        assertEquals(BigInteger.valueOf(10), MemoryUtils.FreeExternalMemory());
        assertEquals(502, MemoryUtils.BusyExternalMemory());
    }

    @Test
    public void observableLocationProviderPassesEachFixToItsContext() {
        final List<Location> heard = new ArrayList<Location>();
        // Listening is both the provider's context and its listener, so it checks that the
        // provider reports fixes to the context it was built with.
        class Listening extends ContextWrapper implements ObservableGpsMyLocationProvider.ObservableGpsMyLocationProviderListener {
            Listening() {
                super(app);
            }

            @Override
            public void onLocationChanged(Location location) {
                heard.add(location);
            }
        }
        ObservableGpsMyLocationProvider provider = new ObservableGpsMyLocationProvider(new Listening());
        final List<Location> consumed = new ArrayList<Location>();
        // The consumer given to startLocationProvider gets each fix too.
        provider.startLocationProvider((location, source) -> consumed.add(location));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.13);
        fix.setLongitude(18.02);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager delivers the fix, and idling the main looper lets queued
        // callbacks run before the counts are read.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals(53.13, heard.get(0).getLatitude(), 1e-9);
        // Both lists must hold the same single fix.
        assertEquals(heard, consumed);
    }

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}

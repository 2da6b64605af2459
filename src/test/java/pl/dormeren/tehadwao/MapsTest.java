/*
 * Tests the app's three map screens under Robolectric: a Google map of all places, an osmdroid map
 * of one place, and an osmdroid map of all places filtered by a category spinner. Every test
 * starts from the sample data loaded in setup, with no active network, then opens an activity,
 * finds its map, and checks the markers, the popup or info window, and the intent started by a
 * click. The private helpers find the marker overlay and the popup view, advance the main looper
 * in simulated time, scroll a point steadily into view and tap just above it.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import pl.dormeren.tehadwao.activities.MapAllObjectsActivity;
import pl.dormeren.tehadwao.activities.MapAllObjectsPreviousActivity;
import pl.dormeren.tehadwao.activities.ObjectDetailActivity;
import pl.dormeren.tehadwao.activities.ObjectDetailMapFullscreenPreviousActivity;
import pl.dormeren.tehadwao.fragments.DetailMapFragment;

public class MapsTest extends AppTestBase {

    @Before
    public void offlineWithData() throws Exception {
        // A device's Spinner reports a selection once, after layout (Robolectric's default also
        // reports it from setSelection itself).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        loadSampleData();
        // No active network keeps osmdroid's tile downloader quiet.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void resetSpinners() {
        // The property is JVM-wide, so without clearing it the real-spinner behaviour would leak
        // into later tests in the same process.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void googleMapHasAMarkerPerPlaceAndItsInfoWindowOpensThePlace() throws Exception {
        // Item 11 is the place opened from the Park Leśny window at the end, so removing its
        // thumbnail makes that window show the plug drawable asserted below.
        DormerenApplication.getDaoSession().getDatabase().execSQL("UPDATE item SET thumb_id = NULL WHERE id = 11");
        MapAllObjectsActivity activity = open(MapAllObjectsActivity.class);
        GoogleMap map = ((DetailMapFragment) activity.getSupportFragmentManager().findFragmentByTag(DetailMapFragment.TAG)).getMap();
        // Keyed by title, so two markers with one title would collapse into one entry and the
        // key-set check would not see the duplicate.
        Map<String, Marker> markers = new HashMap<String, Marker>();
        for (Marker marker : map.getMarkers()) {
            markers.put(marker.getTitle(), marker);
        }
        // A TreeSet can equal the HashMap key set because Set.equals compares only elements, not
        // order or set type.
        assertEquals(new TreeSet<String>(Arrays.asList("Park Leśny", "Stara Przystań", "Wyspa Młyńska")), markers.keySet());
        assertEquals(18.03997, markers.get("Park Leśny").getPosition().longitude, 1e-9);

        // The photo is fetched off the UI thread; the same window then shows the plug for a place
        // without a photo.
        final boolean[] onMain = {false};
        // Wraps the default factory only to record whether any connection is opened on the main
        // thread; onMain is a one-element array so the anonymous class can set it.
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            @Override
            public HttpURLConnection create(URL url) throws IOException {
                // The |= keeps a true once seen, so one main-thread connection among several still
                // fails the assertion below.
                onMain[0] |= Looper.myLooper() == Looper.getMainLooper();
                return HttpRequest.ConnectionFactory.DEFAULT.create(url);
            }

            @Override
            public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
                return HttpRequest.ConnectionFactory.DEFAULT.create(url, proxy);
            }
        });
        try {
            final View island = map.showInfoWindow(markers.get("Wyspa Młyńska"));
            // Waits until the image's drawable is no longer built from a resource, which the
            // shadow reports as -1.
            waitUntil(() -> photo(island) == -1);
        } finally {
            // The connection factory is static, so it is restored in finally even when the wait
            // times out, leaving later requests unrecorded.
            HttpRequest.setConnectionFactory(HttpRequest.ConnectionFactory.DEFAULT);
        }
        View window = map.showInfoWindow(markers.get("Park Leśny"));
        assertEquals(R.drawable.plug, photo(window));
        // Checked only after both windows, so it covers every connection opened during either one.
        assertFalse(onMain[0]);
        assertEquals("Park Leśny", ((TextView) window.findViewById(R.id.note)).getText().toString());
        window.performClick();
        assertOpensPlace(11);
    }

    @Test
    public void placeMapShowsMarkerPopupDirectionsAndLocalize() throws Exception {
        Activity activity = open(ObjectDetailMapFullscreenPreviousActivity.class,
                new Intent(app(), ObjectDetailMapFullscreenPreviousActivity.class).putExtra("object_id", 10L));
        MapView map = (MapView) activity.findViewById(R.id.object_detail_map);
        OverlayItem item = markers(map).getItem(0);
        assertEquals("Wyspa Młyńska", item.getTitle());
        assertEquals(53.1227, item.getPoint().getLatitude(), 1e-6);

        // Settling first makes the pixel position used by tap match where the map finally rests.
        settle(map, item.getPoint());
        tap(map, item.getPoint());
        // The first and third popup lines joined by a space; "300 m" is the third line.
        assertEquals("Wyspa Młyńska 300 m", popupText(map));

        // With no location fix yet, directions shows the turn_gps_on toast and localize shows
        // gps_problem.
        activity.findViewById(R.id.get_directions).performClick();
        assertEquals(activity.getString(R.string.turn_gps_on), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.localize).performClick();
        assertEquals(activity.getString(R.string.gps_problem), ShadowToast.getTextOfLatestToast());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.13);
        fix.setLongitude(18.0);
        // A current timestamp keeps the fix from being treated as an old one.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Gives the main looper 100 ms so the simulated fix is delivered before the buttons are
        // clicked again.
        idle(100);
        activity.findViewById(R.id.get_directions).performClick();
        Intent directions = nextStarted();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The navigation target is the place's position (53.1227, 18.01), not the fix at 53.13,
        // 18.0.
        assertEquals("google.navigation:q=53.1227,18.01", directions.getDataString());
        activity.findViewById(R.id.localize).performClick();
        // Assumes overlay index 1 is the MyLocationNewOverlay; any other overlay there throws
        // ClassCastException.
        assertTrue(((MyLocationNewOverlay) map.getOverlays().get(1)).isFollowLocationEnabled());
    }

    @Test
    public void allPlacesMapCategorySpinnerChangesTheMarkers() throws Exception {
        Activity activity = open(MapAllObjectsPreviousActivity.class);
        final MapView map = (MapView) activity.findViewById(R.id.map);
        assertEquals("[Park Leśny, Stara Przystań, Wyspa Młyńska]", titles(map));

        Spinner spinner = (Spinner) activity.findViewById(R.id.category_spinner);
        spinner.setSelection(2);
        // With real spinner selection the listener fires only after layout, so the looper must run
        // before the markers change.
        idle(100);
        // Category 3 (nature): its own place and the place linked to it through item_has_category.
        assertEquals("[Park Leśny, Wyspa Młyńska]", titles(map));
        spinner.setSelection(1);
        idle(100);
        assertEquals("[Stara Przystań, Wyspa Młyńska]", titles(map));

        ItemizedIconOverlay<OverlayItem> overlay = markers(map);
        // The overlay's item order is not assumed, so the marina is picked by title from the first
        // two items.
        OverlayItem marina = overlay.getItem(0).getTitle().equals("Stara Przystań") ? overlay.getItem(0) : overlay.getItem(1);
        settle(map, marina.getPoint());
        tap(map, marina.getPoint());
        assertTrue(popupText(map).startsWith("Stara Przystań "));
        popup(map).performClick();
        assertOpensPlace(12);

        // The same filter can come in as the "object_category_id" extra; category 3 gives the same
        // markers as spinner position 2 above.
        activity = open(MapAllObjectsPreviousActivity.class,
                new Intent(app(), MapAllObjectsPreviousActivity.class).putExtra("object_category_id", 3L));
        assertEquals("[Park Leśny, Wyspa Młyńska]", titles((MapView) activity.findViewById(R.id.map)));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static int photo(View window) {
        // Resource id the shadowed drawable was created from, or -1 when it was not created from a
        // resource.
        return shadowOf(((ImageView) window.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    private static void assertOpensPlace(long id) throws Exception {
        Intent intent = nextStarted();
        assertEquals(ObjectDetailActivity.class.getName(), intent.getComponent().getClassName());
        // A missing extra reads as 0, which fails against any real place id.
        assertEquals(id, intent.getLongExtra("object_id", 0));
    }

    @SuppressWarnings("unchecked")
    private static ItemizedIconOverlay<OverlayItem> markers(MapView map) {
        // Returns the first ItemizedIconOverlay in overlay order; the cast is unchecked because
        // generics are erased at runtime.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof ItemizedIconOverlay) {
                return (ItemizedIconOverlay<OverlayItem>) overlay;
            }
        }
        throw new AssertionError("no markers");
    }

    private static String titles(MapView map) {
        // Sorted so the result is independent of overlay order, e.g. "[Park Leśny, Wyspa
        // Młyńska]".
        TreeSet<String> titles = new TreeSet<String>();
        ItemizedIconOverlay<OverlayItem> overlay = markers(map);
        for (int i = 0; i < overlay.size(); i++) {
            titles.add(overlay.getItem(i).getTitle());
        }
        return titles.toString();
    }

    private static View popup(MapView map) {
        // Relies on the popup being the last child the MapView added.
        return map.getChildAt(map.getChildCount() - 1);
    }

    private static String popupText(MapView map) {
        return ((TextView) popup(map).findViewById(R.id.list_row_first_line)).getText() + " "
                + ((TextView) popup(map).findViewById(R.id.list_row_third_line)).getText();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Runs the map's frames (scrolling, drawing) until the point is in view and the map is still.
    private static void settle(final MapView map, final IGeoPoint point) throws Exception {
        // Slots 0 and 1 hold the previous round's scroll, slot 2 the count of consecutive still
        // rounds.
        final int[] last = {0, 0, 0};
        waitUntil(() -> {
            idle(100);
            // Lets the map's scroller take its next step, as a device frame would.
            map.computeScroll();
            Point px = map.getProjection().toPixels(point, null);
            // Still means the scroll did not change since the last round and the point lies
            // strictly inside the map's bounds, edges excluded.
            boolean still = map.getScrollX() == last[0] && map.getScrollY() == last[1] && px.x > 0 && px.x < map.getWidth() && px.y > 0 && px.y < map.getHeight();
            last[0] = map.getScrollX();
            last[1] = map.getScrollY();
            last[2] = still ? last[2] + 1 : 0;
            // Needs three still rounds in a row; a round that moves resets the count, so still,
            // still, moving, still gives 1.
            return last[2] == 3;
        });
    }

    // A finger tap just above the point (markers hang above their point).
    private static void tap(MapView map, IGeoPoint point) {
        // Draws once into an off-screen bitmap of the map's size, so the projection read next
        // matches a drawn frame.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        Point px = map.getProjection().toPixels(point, null);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px.x, px.y - 5, 0));
        // Down and up at one spot 50 ms apart make a tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px.x, px.y - 5, 0));
        // A single tap is confirmed only after the double-tap timeout passes without a second tap,
        // hence the idle beyond it.
        idle(ViewConfiguration.getDoubleTapTimeout() + 100);
    }
}

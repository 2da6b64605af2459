/*
 * Robolectric tests for the place detail screen, opened from the sample data by a place id. The
 * first test checks what place 10 shows and what each tab, button and photo starts; the second
 * rewrites two item rows to check how a missing address, city, coordinate or contact hides or
 * swaps views. The helpers share one pattern: act on a view, drain the main looper, then read the
 * view's text or visibility or the next started intent.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.amistad.library.database.DatabaseHelper;
import pl.dormeren.tehadwao.activities.GalleryActivity;
import pl.dormeren.tehadwao.activities.ObjectDetailActivity;
import pl.dormeren.tehadwao.activities.ObjectDetailMapFullscreenPreviousActivity;

public class PlaceDetailTest extends AppTestBase {

    /**
     * The id goes in as a long under "object_id", the same key the map and gallery intents are
     * checked for below.
     */
    static Activity place(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObjectDetailActivity.class).putExtra("object_id", id);
        return open(ObjectDetailActivity.class, intent);
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns one of View.VISIBLE, View.INVISIBLE or View.GONE, compared against those constants.
     */
    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * The looper is drained between the click and nextStarted, so work the click posts has run
     * before the started intent is read.
     */
    static Intent click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        idleMainLooper();
        return nextStarted();
    }

    @Test
    public void showsPlaceWithContactsGalleryShareMapAndAudio() throws Exception {
        loadSampleData();
        // A simulated GPS fix near place 10 gives the "300 m" distance checked below; the second
        // test sets no fix.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.120);
        here.setLongitude(18.010);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Activity a = place(10);

        assertEquals("Wyspa Młyńska", text(a, R.id.detail_header));
        // The description is loaded into a WebView with loadDataWithBaseURL, so it is read from
        // the shadow's last call rather than from view text.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.object_description)).getLastLoadDataWithBaseURL().data.contains("Wyspa w centrum miasta."));
        assertEquals("300 m", text(a, R.id.object_distance));
        assertEquals("Bydgoszcz, ul. Mostowa 7, 85-110", text(a, R.id.object_address_text_holder));
        // Each parameter is a name line and a value line, with a blank line between parameters;
        // trim ignores whitespace at either end of the container text.
        assertEquals("Godziny otwarcia\n10:00-18:00\n\nBilety\nWstęp wolny", text(a, R.id.params_container).trim());
        assertEquals(View.VISIBLE, shown(a, R.id.audio_player_fragment));

        // Address first; a tab shows its own panel only.
        assertEquals(View.VISIBLE, shown(a, R.id.address_tab_content));
        assertEquals(View.GONE, shown(a, R.id.phone_tab_content));
        a.findViewById(R.id.phone_tab).performClick();
        assertEquals(View.GONE, shown(a, R.id.address_tab_content));
        assertEquals("+48 52 000 00 00", text(a, R.id.object_phone_text_holder));
        // The dial intent carries the number as the data URI's scheme-specific part, the same text
        // the phone panel shows.
        Intent dial = click(a, R.id.phone_tab_content);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+48 52 000 00 00", dial.getData().getSchemeSpecificPart());
        a.findViewById(R.id.www_tab).performClick();
        assertEquals(View.GONE, shown(a, R.id.phone_tab_content));
        Intent www = click(a, R.id.www_tab_content);
        assertEquals(Intent.ACTION_VIEW, www.getAction());
        assertEquals("http://example.org", www.getDataString());
        a.findViewById(R.id.email_tab).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.email_tab_content));
        // The e-mail click starts a chooser, so the ACTION_SEND intent is unwrapped from its
        // EXTRA_INTENT before checking the recipient list.
        Intent mail = click(a, R.id.email_tab_content).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("info@example.org"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        // Sharing also goes through a chooser; the wrapped intent's subject is the place name from
        // the header.
        Intent share = click(a, R.id.fab);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Wyspa Młyńska", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

        Intent map = click(a, R.id.show_map);
        assertEquals(ObjectDetailMapFullscreenPreviousActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(10L, map.getLongExtra("object_id", 0));

        // Two photos: the marker and icon images stay out of the counter and the pager.
        assertEquals("2", text(a, R.id.gallery));
        ViewPager pager = (ViewPager) a.findViewById(R.id.photo_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Pager child 1 is the second photo, so the gallery opens on the same object id at
        // multimedia_position 1.
        pager.getChildAt(1).performClick();
        Intent gallery = nextStarted();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(10L, gallery.getLongExtra("object_id", 0));
        assertEquals(1, gallery.getIntExtra("multimedia_position", -1));

        // The counter scrolls the gallery into view (the scroller moves on the next draws).
        ScrollView scroll = (ScrollView) a.findViewById(R.id.scroll_view);
        View photos = a.findViewById(R.id.detail_gallery_container);
        // Before the click the gallery container starts below the visible window: its top minus
        // the scroll offset is larger than the scroll view's height.
        assertTrue(photos.getTop() - scroll.getScrollY() > scroll.getHeight());
        a.findViewById(R.id.gallery).performClick();
        // The idle lets the click's posted scroll start; drawing the decor view into a 1x1 bitmap
        // runs a draw pass so the scroll offset advances.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertTrue(photos.getTop() - scroll.getScrollY() < scroll.getHeight());

        // Touches on the scroll view add its action-bar scroll listener once.
        Field field = ViewTreeObserver.class.getDeclaredField("mOnScrollChangedListeners");
        field.setAccessible(true);
        int before = scrollListeners(field.get(scroll.getViewTreeObserver()));
        // Three moves at (10, 10) must add exactly one listener, so later touches may not register
        // the listener again.
        for (int i = 0; i < 3; i++) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        }
        assertEquals(before + 1, scrollListeners(field.get(scroll.getViewTreeObserver())));
    }

    /**
     * The size is read through a reflected "size" method, so no framework-internal list type has
     * to be named; a null list counts as 0.
     */
    private static int scrollListeners(Object listeners) throws Exception {
        if (listeners == null) {
            return 0;
        }
        Method size = listeners.getClass().getDeclaredMethod("size");
        size.setAccessible(true);
        return (Integer) size.invoke(listeners);
    }

    @Test
    public void addressLineAndFirstTabFollowTheContactsThePlaceHas() throws Exception {
        loadSampleData();
        // Rows are written in this column order; place 12 gets city 2, a one-character postal code
        // and a phone, place 13 gets no city, latitude, address or phone.
        List<String> cols = Arrays.asList("id", "category_id", "city_id", "thumb_id", "type", "latitude", "longitude", "address", "postal_code", "phone");
        DatabaseHelper.updateTable(RuntimeEnvironment.getApplication(), "item", cols, Arrays.asList(
                Arrays.asList("12", "2", "2", "121", "object", "53.12", "18.23", "ul. Portowa 1", "8", "123 456"),
                Arrays.asList("13", "3", null, null, "object", null, "18.0", null, null, null)));

        // A one-character postal code counts as none; no fix hides the distance; no titled sound, no player.
        Activity a = place(12);
        // With a city the line starts with its name and the address follows, with no postal code
        // after it.
        assertEquals("Gmina Solec Kujawski, ul. Portowa 1", text(a, R.id.object_address_text_holder));
        assertEquals(View.GONE, shown(a, R.id.object_distance));
        assertEquals(View.GONE, shown(a, R.id.audio_player_fragment));
        assertEquals(View.VISIBLE, shown(a, R.id.address_tab_content));
        assertEquals(View.GONE, shown(a, R.id.phone_tab_content));
        // Place 12 has a phone, so its phone tab stays usable, while the address panel remains the
        // one shown.
        assertEquals(View.VISIBLE, shown(a, R.id.phone_tab));
        // Without a website or e-mail the active tabs and their panels are gone and the inactive
        // variants take their place.
        for (int id : new int[] {R.id.www_tab, R.id.email_tab, R.id.www_tab_content, R.id.email_tab_content}) {
            assertEquals(View.GONE, shown(a, id));
        }
        assertEquals(View.VISIBLE, shown(a, R.id.www_tab_inactive));
        assertEquals(View.VISIBLE, shown(a, R.id.email_tab_inactive));

        // No address and no city: no address line; no latitude: no map button. The address tab is never hidden.
        a = place(13);
        assertEquals(View.GONE, shown(a, R.id.object_address_text_holder));
        assertEquals(View.GONE, shown(a, R.id.show_map));
        // Place 13 has no phone, so its phone tab is swapped for the inactive one too.
        assertEquals(View.GONE, shown(a, R.id.phone_tab));
        assertEquals(View.VISIBLE, shown(a, R.id.phone_tab_inactive));
        assertEquals(View.VISIBLE, shown(a, R.id.address_tab_content));
    }
}

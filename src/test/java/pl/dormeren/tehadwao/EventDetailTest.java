/*
 * Opens EventDetailActivity for sample events and checks what it shows: the header, the date span,
 * the description in the WebView and the place row. The map, photo, place and share actions are
 * each checked through the intent they start. A second test covers an event without a place.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.dormeren.tehadwao.PlaceDetailTest.click;
import static pl.dormeren.tehadwao.PlaceDetailTest.text;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.dormeren.tehadwao.activities.EventDetailActivity;
import pl.dormeren.tehadwao.activities.GalleryActivity;
import pl.dormeren.tehadwao.activities.ObjectDetailMapFullscreenPreviousActivity;

public class EventDetailTest extends AppTestBase {

    /**
     * Sends the id under the event_id extra that the screen is opened with.
     */
    private static Activity event(long itemId) {
        return open(EventDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("event_id", itemId));
    }

    @Test
    public void showsEventWithItsPlaceMapPhotosAndShare() throws Exception {
        loadSampleData();
        Activity a = event(20);
        assertEquals("Festiwal nad Brdą", text(a, R.id.detail_header));
        // Start and end are each shown as dd.MM.yyyy HH:mm, joined by " - ".
        assertEquals("01.05.2024 10:00 - 30.09.2034 18:00", text(a, R.id.event_date));
        // The description is loaded into the WebView as data with a base URL; the shadow keeps the
        // last such call, so only the sentence's presence in it is checked.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.event_description)).getLastLoadDataWithBaseURL().data.contains("Trwa do jesieni 2034."));

        assertEquals("Wyspa Młyńska", text(a, R.id.list_row_first_line));
        assertEquals("ul. Mostowa 7, 85-110 Bydgoszcz", text(a, R.id.list_row_second_line));
        // click() returns the intent the row started; opening it proves it reaches the screen of
        // place 10.
        Intent place = click(a, R.id.object_list_row);
        assertEquals(10L, place.getLongExtra("object_id", 0));
        assertEquals("Wyspa Młyńska", text(open(place), R.id.detail_header));

        Intent map = click(a, R.id.show_map);
        // The map intent carries the event's own id 20 under object_id, not the place's id 10.
        assertEquals(ObjectDetailMapFullscreenPreviousActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(20L, map.getLongExtra("object_id", 0));

        // One photo: no counter; tapping it opens the gallery of the event's item.
        assertEquals(View.GONE, a.findViewById(R.id.gallery).getVisibility());
        // The pager holds one photo; clicking its first child stands for tapping that photo.
        ViewPager pager = (ViewPager) a.findViewById(R.id.photo_pager);
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent gallery = nextStarted();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(20L, gallery.getLongExtra("object_id", 0));
        // multimedia_position 0 is the index of the tapped photo in the gallery.
        assertEquals(0, gallery.getIntExtra("multimedia_position", -1));

        // The share action wraps its send intent in a chooser, and the inner intent's subject is
        // the event's title.
        Intent share = click(a, R.id.fab);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Festiwal nad Brdą", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void eventWithoutPlaceHidesThePlaceRow() throws Exception {
        loadSampleData();
        // Event 22 has no place, so both the row and its title are gone.
        Activity a = event(22);
        assertEquals(View.GONE, a.findViewById(R.id.object_list_row).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.event_place_title).getVisibility());
    }
}

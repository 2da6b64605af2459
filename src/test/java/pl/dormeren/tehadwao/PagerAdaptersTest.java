/*
 * Tests five pager adapters directly: each page is instantiated into a bare ViewPager built on the
 * MultimediaActivity opened in setup, from entities loaded through the DaoSession. page renders a
 * page as its visible, non-empty text lines joined by "|", and assertOpens clicks a page and
 * checks the started intent's simple class name and id extra. The tests cover null entries being
 * dropped, distances from a simulated fix, which events are shown and in what order, and videos
 * passed to the callback.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.amistad.library.models.DaoSession;
import pl.amistad.library.models.Event;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.Multimedia;
import pl.dormeren.tehadwao.activities.MultimediaActivity;
import pl.dormeren.tehadwao.adapters.DetailInfoViewPagerAdapter;
import pl.dormeren.tehadwao.adapters.EventViewPagerAdapter;
import pl.dormeren.tehadwao.adapters.ObjectInTripMapViewPagerAdapter;
import pl.dormeren.tehadwao.adapters.ObjectViewPagerAdapter;
import pl.dormeren.tehadwao.adapters.VideoViewPagerAdapter;

public class PagerAdaptersTest extends AppTestBase {

    /**
     * The order here is the order the lines appear in page's result; video_title serves video
     * pages.
     */
    private static final int[] LINES = {R.id.list_row_first_line, R.id.list_row_second_line, R.id.list_row_third_line,
            R.id.list_row_fourth_line, R.id.video_title};
    private Activity activity;
    private ViewPager pager;
    private DaoSession db;

    @Before
    public void screen() throws Exception {
        loadSampleData();
        activity = open(MultimediaActivity.class);
        // Serves only as the container passed to instantiateItem.
        pager = new ViewPager(activity);
        db = DormerenApplication.getDaoSession();
    }

    @Test
    public void placePagesShowTheirPlaceAndOpenIt() throws Exception {
        // Fix at 53.12, 18.01, from which the distances 300 m and 15.0 km shown below are
        // measured.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.12);
        fix.setLongitude(18.01);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // The null entry is dropped, so three entries give two pages and Wyspa Młyńska, item 10,
        // moves to position 1.
        PagerAdapter places = new ObjectViewPagerAdapter(activity, Arrays.asList(item(11), null, item(10)));
        assertEquals(2, places.getCount());
        assertEquals("Wyspa Młyńska|Bydgoszcz|300 m|ul. Mostowa 7, 85-110 Bydgoszcz", page(places, 1));
        assertOpens(places, 1, "ObjectDetailActivity", "object_id", 10);

        PagerAdapter info = new DetailInfoViewPagerAdapter(activity, Arrays.asList(item(12)));
        assertEquals("Stara Przystań|Gmina Solec Kujawski|15.0 km|ul. Portowa 1, 86-050 Gmina Solec Kujawski", page(info, 0));
        assertOpens(info, 0, "ObjectDetailActivity", "object_id", 12);

        // Again the null is dropped, leaving one page; a trip page shows only the title.
        PagerAdapter trip = new ObjectInTripMapViewPagerAdapter(activity, Arrays.asList(null, item(11)));
        assertEquals(1, trip.getCount());
        assertEquals("Park Leśny", page(trip, 0));
        assertOpens(trip, 0, "ObjectDetailActivity", "object_id", 11);
    }

    @Test
    public void eventPagesShowRecommendedEventsFirstAndOpenThem() throws Exception {
        Event festival = db.getEventDao().load(1L);
        Event concert = db.getEventDao().load(2L);
        Event fair = db.getEventDao().load(3L);
        // Recommended above 1 only; with none such, all of them by date.
        PagerAdapter recommended = new EventViewPagerAdapter(activity, Arrays.asList(concert, festival, fair), true);
        assertEquals(1, recommended.getCount());
        assertEquals("FESTIWAL NAD BRDĄ", page(recommended, 0));
        assertOpens(recommended, 0, "EventDetailActivity", "event_id", 20);
        // Without the festival none qualify as recommended, so both show by date with the fair
        // first.
        PagerAdapter byDate = new EventViewPagerAdapter(activity, Arrays.asList(concert, fair), true);
        assertEquals("JARMARK KONCERT W PARKU", page(byDate, 0) + " " + page(byDate, 1));
        // With false every event is kept, giving the concert at position 0 and the festival at 2.
        PagerAdapter all = new EventViewPagerAdapter(activity, Arrays.asList(concert, fair, festival), false);
        assertEquals("KONCERT W PARKU FESTIWAL NAD BRDĄ", page(all, 0) + " " + page(all, 2));
    }

    @Test
    public void videoPagesShowTheirTitleAndPassTheTappedVideo() throws Exception {
        final List<Multimedia> opened = new ArrayList<Multimedia>();
        // A Context that is also the adapter's Callback, recording each video it is asked to open.
        class Player extends ContextWrapper implements VideoViewPagerAdapter.Callback {
            Player() {
                super(activity);
            }

            @Override
            public void openVideo(Multimedia multimedia) {
                opened.add(multimedia);
            }
        }
        // The page images come from YouTube: no network for them here.
        ImageLoader.getInstance().denyNetworkDownloads(true);
        try {
            PagerAdapter videos = new VideoViewPagerAdapter(new Player(), Arrays.asList(db.getMultimediaDao().load(192L),
                    db.getMultimediaDao().load(191L)));
            assertEquals("Film o szlaku", page(videos, 0));
            final View second = (View) videos.instantiateItem(pager, 1);
            assertEquals("Film drugi", ((TextView) second.findViewById(R.id.video_title)).getText().toString());
            second.performClick();
            assertEquals(192L, opened.get(0).getId());
            // The thumbnail ends as the plug once its denied download fails.
            waitUntil(() -> shadowOf(((ImageView) second.findViewById(R.id.video_image)).getDrawable()).getCreatedFromResId() == R.drawable.plug);
        } finally {
            // Re-enabled in finally because ImageLoader is a shared singleton.
            ImageLoader.getInstance().denyNetworkDownloads(false);
        }
    }

    private Item item(long id) {
        return db.getItemDao().load(id);
    }

    // The page's visible, non-empty text lines, joined with "|".
    private String page(PagerAdapter adapter, int position) {
        View page = (View) adapter.instantiateItem(pager, position);
        StringBuilder text = new StringBuilder();
        for (int id : LINES) {
            TextView line = (TextView) page.findViewById(id);
            // A line is skipped when the layout lacks that id, it is hidden, or it is empty.
            if (line != null && line.getVisibility() == View.VISIBLE && line.length() > 0) {
                // The separator goes only between lines, so two lines give "A|B" and one gives
                // just "A".
                text.append(text.length() > 0 ? "|" : "").append(line.getText());
            }
        }
        return text.toString();
    }

    private void assertOpens(PagerAdapter adapter, int position, String screen, String extra, long id) throws Exception {
        ((View) adapter.instantiateItem(pager, position)).performClick();
        Intent intent = nextStarted();
        // Strips the package, so a full class name ending in .ObjectDetailActivity becomes
        // "ObjectDetailActivity".
        assertEquals(screen, intent.getComponent().getClassName().replaceAll(".*\\.", ""));
        // A missing extra reads as 0, which fails against any expected id.
        assertEquals(id, intent.getLongExtra(extra, 0));
    }
}

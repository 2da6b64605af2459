/*
 * Tests the multimedia screen's two entries. The image gallery entry starts a gallery for item 18,
 * whose pager is paged through by checking the page numbers it holds, and a place's gallery leaves
 * out its marker, icon and sound. The video entry lists two videos whose YouTube thumbnails fall
 * back to the plug drawable once network downloads are denied, and clicking a row starts a view
 * intent for its video.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.TreeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import pl.dormeren.tehadwao.activities.GalleryActivity;
import pl.dormeren.tehadwao.activities.MultimediaActivity;

public class MultimediaTest extends AppTestBase {

    @Before
    public void data() throws Exception {
        loadSampleData();
    }

    @Test
    public void imageGalleryPagesThroughTheImagesOfItem18() throws Exception {
        // The click only starts an intent; the gallery is opened from that intent in the next
        // steps.
        open(MultimediaActivity.class).findViewById(R.id.image_gallery).performClick();
        Intent intent = nextStarted();
        assertEquals(18L, intent.getLongExtra("object_id", 0));
        Activity gallery = open(intent);
        assertEquals("Galeria", ((TextView) gallery.findViewById(R.id.gallery_title)).getText().toString());
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.view_pager);
        // Item 18 has three gallery images.
        assertEquals(3, pager.getAdapter().getCount());
        // On the first page the pager holds only pages 1 and 2, since the first page has no left
        // neighbour.
        assertEquals("[1/3, 2/3]", indexes(pager));
        // Jumps to the last page without animation, so the pager then holds pages 2 and 3.
        pager.setCurrentItem(2, false);
        assertEquals("[2/3, 3/3]", indexes(pager));

        // A place's marker and icon images and its sound are left out of its gallery.
        gallery = open(GalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("object_id", 10L));
        assertEquals("[1/2, 2/2]", indexes((ViewPager) gallery.findViewById(R.id.view_pager)));
    }

    @Test
    public void videoRowsOpenTheirVideos() throws Exception {
        // The row thumbnails come from YouTube: no network for them here.
        ImageLoader.getInstance().denyNetworkDownloads(true);
        try {
            open(MultimediaActivity.class).findViewById(R.id.video_gallery).performClick();
            Activity videos = open(nextStarted());
            final ListView list = (ListView) videos.findViewById(R.id.video_list);
            // Counts rows that were laid out, so both rows must fit on screen.
            assertEquals(2, list.getChildCount());
            assertEquals("Film o szlaku", ((TextView) list.getChildAt(0).findViewById(R.id.list_row_first_line)).getText().toString());
            assertEquals("Film drugi", ((TextView) list.getChildAt(1).findViewById(R.id.list_row_first_line)).getText().toString());

            list.getChildAt(1).performClick();
            Intent intent = nextStarted();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("http://www.youtube.com/watch?v=M7lc1UVf-VE", intent.getDataString());
            // Both thumbnails end as the plug once their denied downloads fail.
            waitUntil(() -> failed(list.getChildAt(0)) && failed(list.getChildAt(1)));
        } finally {
            // ImageLoader is a singleton, so downloads are re-enabled in finally for the tests
            // that follow.
            ImageLoader.getInstance().denyNetworkDownloads(false);
        }
    }

    private static boolean failed(View row) {
        ImageView image = (ImageView) row.findViewById(R.id.list_row_image);
        // True only when the row image was built from the plug resource.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.plug;
    }

    // The page numbers of the pages the pager holds (the current one and its neighbours).
    private static String indexes(ViewPager pager) {
        // Runs the main looper 50 ms so the pager has created its pages before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        TreeSet<String> indexes = new TreeSet<String>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each page's photo must be a zoomable ImageViewTouch.
            assertTrue(pager.getChildAt(i).findViewById(R.id.gallery_photo) instanceof ImageViewTouch);
            indexes.add(((TextView) pager.getChildAt(i).findViewById(R.id.gallery_index)).getText().toString());
        }
        return indexes.toString();
    }
}

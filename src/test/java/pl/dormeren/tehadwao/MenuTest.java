/*
 * Tests the shared action-bar controls and sliding menu of activities built on
 * BaseSlidingFragmentActivity: the settings button reveals the menu whose entries start their
 * screens, the search field filters the places list, and the left filter layer opens and closes by
 * icon, edge swipe and back key. The helpers find views in the action bar's custom view, open the
 * places list after loading sample data and waiting for its adapter, and dispatch a short
 * horizontal drag.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import pl.dormeren.tehadwao.activities.AboutActivity;
import pl.dormeren.tehadwao.activities.ArticleListActivity;
import pl.dormeren.tehadwao.activities.ContactActivity;
import pl.dormeren.tehadwao.activities.EventListActivity;
import pl.dormeren.tehadwao.activities.MapAllObjectsActivity;
import pl.dormeren.tehadwao.activities.MultimediaActivity;
import pl.dormeren.tehadwao.activities.ObjectListActivity;
import pl.dormeren.tehadwao.activities.UpdateActivity;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;

public class MenuTest extends AppTestBase {

    private static View bar(BaseSlidingFragmentActivity activity, int id) {
        // Searches only the custom action bar view, returning null when the id is not in it.
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    private static ObjectListActivity places() throws Exception {
        loadSampleData();
        ObjectListActivity places = open(ObjectListActivity.class);
        // The list's adapter may arrive after open returns, so the tests wait before reading
        // counts.
        waitUntil(() -> list(places).getAdapter() != null);
        return places;
    }

    private static ListView list(ObjectListActivity places) {
        return (ListView) places.findViewById(android.R.id.list);
    }

    private static void fling(BaseSlidingFragmentActivity activity, float fromX) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down, move, up, 20 ms apart, each 100 px further right at y 400; from 50 that is x 50,
        // 150, 250.
        for (int i = 0; i < 3; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + 20 * i, actions[i], fromX + 100 * i, 400, 0));
        }
    }

    @Test
    public void settingsOpensTheMenuWhoseEntriesStartTheirScreens() {
        ContactActivity contact = open(ContactActivity.class);
        View places = contact.findViewById(R.id.sliding_menu_places);
        assertFalse(places.isShown());
        bar(contact, R.id.action_bar_settings).performClick();
        assertTrue(places.isShown());
        // Each row holds a menu entry id, the activity it should start and the expected extra,
        // null or 5L for the news entry.
        HomeTest.assertStarts(contact, new Object[][]{{R.id.sliding_menu_places, ObjectListActivity.class, null},
                {R.id.sliding_menu_events, EventListActivity.class, null}, {R.id.sliding_menu_map, MapAllObjectsActivity.class, null},
                {R.id.sliding_menu_articles, ArticleListActivity.class, null}, {R.id.sliding_menu_news, ArticleListActivity.class, 5L},
                {R.id.sliding_menu_multimedia, MultimediaActivity.class, null}, {R.id.sliding_menu_update, UpdateActivity.class, null},
                {R.id.sliding_menu_about, AboutActivity.class, null}});
    }

    @Test
    public void searchFieldFiltersThePlacesList() throws Exception {
        ObjectListActivity places = places();
        // Four places in the sample data before any filtering.
        assertEquals(4, list(places).getAdapter().getCount());
        bar(places, R.id.action_bar_search).performClick();
        EditText search = (EditText) bar(places, R.id.action_bar_edit_text);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The lower-case query still matches "Wyspa Młyńska", so the filter ignores case.
        search.setText("wyspa");
        waitUntil(() -> list(places).getAdapter().getCount() == 1);
        assertEquals(10, list(places).getAdapter().getItemId(0));
    }

    @Test
    public void filterLayerOpensByIconAndEdgeSwipeAndClosesByIconAndBack() throws Exception {
        ObjectListActivity places = places();
        View layer = places.findViewById(R.id.sliding_layer_left);
        View icon = bar(places, R.id.action_bar_filter);
        assertFalse(layer.isShown());
        icon.performClick();
        assertTrue(layer.isShown());
        icon.performClick();
        assertFalse(layer.isShown());

        // A drag starting at x 310 is not taken as an edge swipe and leaves the layer shut; one
        // starting at 50 opens it.
        fling(places, 310);
        assertFalse(layer.isShown());
        fling(places, 50);
        assertTrue(layer.isShown());

        // Back closes the open layer first instead of finishing the activity.
        places.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(layer.isShown());
        assertFalse(places.isFinishing());
    }
}

/*
 * Robolectric tests for the place list: before each test openPlaces loads the sample data, opens
 * the list activity and takes the ListView of the fragment tagged "ObjectListFragment". The
 * helpers drive the filter layer, the range seek bar and the action-bar search, draining the main
 * looper or waiting until the adapter reports a change, and rows reads the item ids in list order.
 * With no filter the order is 13, 10, 11, 12, and each test compares a filtered, sorted, searched
 * or recreated list with it.
 */
package pl.dormeren.tehadwao;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import pl.dormeren.tehadwao.activities.MapAllObjectsActivity;
import pl.dormeren.tehadwao.activities.ObjectDetailActivity;
import pl.dormeren.tehadwao.activities.ObjectListActivity;
import pl.dormeren.tehadwao.fragments.ObjectListFragment;

public class PlacesTest extends AppTestBase {

    /**
     * Both fields are replaced by openPlaces before every test; the search test replaces them
     * again after reopening the activity.
     */
    private ObjectListActivity a;
    private ListView list;

    @Before
    public void openPlaces() throws Exception {
        loadSampleData();
        a = open(ObjectListActivity.class);
        list = listOf(a, "ObjectListFragment");
    }

    static ListView listOf(Activity a, String tag) throws Exception {
        // The adapter is set only after the list loads, so the caller gets the list only once
        // waitUntil sees an adapter.
        final ListView list = ((ListFragment) a.getFragmentManager().findFragmentByTag(tag)).getListView();
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    static View bar(Activity a, int id) {
        // Works only on an AppCompatActivity whose support action bar has a custom view; otherwise
        // the cast or a null fails.
        return ((AppCompatActivity) a).getSupportActionBar().getCustomView().findViewById(id);
    }

    static List<Long> rows(ListView list) {
        // The looper is drained first so a pending filter result is in the adapter before the ids
        // are read by position.
        idleMainLooper();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(list.getItemIdAtPosition(i));
        }
        return ids;
    }

    /**
     * Boxes each value into a List<Long> that can equal what rows returns; Arrays.asList on a long
     * array would give a one-element List<long[]>; with no arguments it gives the empty list.
     */
    static List<Long> ids(long... ids) {
        List<Long> l = new ArrayList<>();
        for (long id : ids) {
            l.add(id);
        }
        return l;
    }

    // Opens the filter layer, sets its controls (null leaves one as it is) and presses OK.
    static void filter(Activity a, Integer sort, Integer category, Integer range, String tags) {
        // The layer's controls are looked up through the activity only after the action-bar button
        // has opened it and the looper has run.
        bar(a, R.id.action_bar_filter).performClick();
        idleMainLooper();
        if (sort != null) {
            ((Spinner) a.findViewById(R.id.sort_spinner)).setSelection(sort);
        }
        if (category != null) {
            ((Spinner) a.findViewById(R.id.category_spinner)).setSelection(category);
        }
        if (range != null) {
            ((SeekBar) a.findViewById(R.id.range_seekbar)).setProgress(range);
        }
        if (tags != null) {
            ((EditText) a.findViewById(R.id.tags_edit_text)).setText(tags);
        }
        // The drain lets work posted by the control changes run before OK reads the controls.
        idleMainLooper();
        a.findViewById(R.id.ok_button).performClick();
        // After OK the looper is drained again so the filtered list is in place for the next rows
        // call.
        idleMainLooper();
    }

    /**
     * Setting the progress updates the label at once; it is read right after the set.
     */
    static String rangeText(Activity a, int progress) {
        ((SeekBar) a.findViewById(R.id.range_seekbar)).setProgress(progress);
        return ((TextView) a.findViewById(R.id.range)).getText().toString();
    }

    // Types into the action-bar search field and waits for the list's filter to publish.
    static void search(Activity a, ListView list, String text) throws Exception {
        // A one-element array lets the anonymous observer set a flag the lambda below can read.
        final boolean[] changed = {false};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        };
        list.getAdapter().registerDataSetObserver(observer);
        ((EditText) bar(a, R.id.action_bar_edit_text)).setText(text);
        // Waits for the adapter's change notification instead of a fixed delay; the observer is
        // then removed so observers do not pile up across searches.
        waitUntil(() -> changed[0]);
        list.getAdapter().unregisterDataSetObserver(observer);
    }

    @Test
    public void listsPlacesByDistanceAndRowOpensPlace() throws Exception {
        // The place without coordinates keeps distance 0 and comes first.
        assertEquals(ids(13, 10, 11, 12), rows(list));
        // All four rows are laid out, so child order matches position order and the names follow
        // 13, 10, 11, 12.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.list_row_first_line)).getText().toString());
        }
        assertEquals(asList("Szlak bez mapy", "Wyspa Młyńska", "Park Leśny", "Stara Przystań"), names);

        // As in two-pane mode, the tapped row is the checked one.
        ((ObjectListFragment) a.getFragmentManager().findFragmentByTag("ObjectListFragment")).setActivateOnItemClick(true);
        // Position 2 holds place 11 in the default order, so the detail intent must carry
        // object_id 11.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertEquals(2, list.getCheckedItemPosition());
        Intent detail = nextStarted();
        assertEquals(ObjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(11, detail.getLongExtra("object_id", -1));
    }

    @Test
    public void recreatedBeforeTheListLoadsKeepsTheCategory() throws Exception {
        // The paused executor holds AsyncTask background work, so the list load is still pending
        // when the activity is recreated.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The existing activity serves only as the Context for the intent asking for category 3.
        ActivityController<ObjectListActivity> c = Robolectric.buildActivity(ObjectListActivity.class, new Intent(a, ObjectListActivity.class)
                .putExtra(ObjectListActivity.OBJECT_CATEGORY_ID_ARG, 3L)).setup();
        c.recreate();
        // Only now does the queued load run; the rebuilt list must hold category 3's places 13, 10
        // and 11.
        background.runAll();
        assertEquals(ids(13, 10, 11), rows(listOf(c.get(), "ObjectListFragment")));
    }

    @Test
    public void showOnMapPassesChosenCategory() throws Exception {
        a.findViewById(R.id.show_on_map).performClick();
        Intent map = nextStarted();
        assertEquals(MapAllObjectsActivity.class.getName(), map.getComponent().getClassName());
        // With no category chosen the extra is -1; the default 0 tells an absent extra apart.
        assertEquals(-1, map.getLongExtra(ObjectListActivity.OBJECT_CATEGORY_ID_ARG, 0));

        // Spinner position 2 is category 3, so the map intent then carries 3.
        filter(a, null, 2, null, null);
        a.findViewById(R.id.show_on_map).performClick();
        assertEquals(3, nextStarted().getLongExtra(ObjectListActivity.OBJECT_CATEGORY_ID_ARG, 0));
    }

    @Test
    public void categoryAndSortApplyOnOk() throws Exception {
        // Spinner choices alone change nothing until OK.
        bar(a, R.id.action_bar_filter).performClick();
        idleMainLooper();
        Spinner category = (Spinner) a.findViewById(R.id.category_spinner);
        category.setSelection(1);
        idleMainLooper();
        assertEquals("Zabytki", ((TextView) category.getSelectedView().findViewById(R.id.list_row_first_line_smaller)).getText());
        // The choice shows as "Zabytki" in the spinner, yet the list keeps all four places.
        assertEquals(ids(13, 10, 11, 12), rows(list));

        // Category 2 (position 1): its own places.
        a.findViewById(R.id.ok_button).performClick();
        // OK applies category 2 and closes the sliding filter layer.
        assertEquals(ids(10, 12), rows(list));
        assertEquals(View.GONE, a.findViewById(R.id.sliding_layer_left).getVisibility());
        // Category 3 (position 2): its own places plus place 10, linked through item_has_category.
        filter(a, null, 2, null, null);
        assertEquals(ids(13, 10, 11), rows(list));
        // Sort option 1 reorders the same category 3 set to 11, 13, 10.
        filter(a, 1, null, null, null);
        assertEquals(ids(11, 13, 10), rows(list));
        // Position 0 on both spinners restores every place in the default order.
        filter(a, 0, 0, null, null);
        assertEquals(ids(13, 10, 11, 12), rows(list));
    }

    @Test
    public void rangeStepsAndTheirLabels() throws Exception {
        // Progress 0 means no range limit and shows the "any" string.
        assertEquals(a.getString(R.string.any), rangeText(a, 0));
        // Steps 1 to 9 are 100 m each (9 gives 900 m); from 10 on each step adds 1 km, so km =
        // progress - 9: 10 gives 1 km, 12 gives 3 km, 109 gives 100 km at the maximum.
        assertEquals("100 m", rangeText(a, 1));
        assertEquals("900 m", rangeText(a, 9));
        assertEquals("1 km", rangeText(a, 10));
        assertEquals("100 km", rangeText(a, 109));
        assertEquals(109, ((SeekBar) a.findViewById(R.id.range_seekbar)).getMax());

        // Step 10 is 1 km: the 2 km place stays out; step 12 (3 km) keeps it, not the 15 km place.
        filter(a, null, null, 10, null);
        assertEquals(ids(13, 10), rows(list));
        filter(a, null, null, 12, null);
        assertEquals(ids(13, 10, 11), rows(list));
        // Range 0 lifts the limit and all four places come back.
        filter(a, null, null, 0, null);
        assertEquals(ids(13, 10, 11, 12), rows(list));
    }

    @Test
    public void tagsMatchNameOrTagsIgnoringCase() throws Exception {
        // Matching ignores case for Polish letters as well: "MŁYŃSKA" finds "Wyspa Młyńska".
        filter(a, null, null, null, "MŁYŃSKA");
        assertEquals(ids(10), rows(list));
        filter(a, null, null, null, "LAS");
        assertEquals(ids(11), rows(list));
        // Filters combine: category 3 within 400 m, then category 2 with a tag of a category-3 place.
        filter(a, null, 2, 4, "");
        assertEquals(ids(13, 10), rows(list));
        filter(a, null, 1, 0, "LAS");
        assertEquals(ids(), rows(list));
    }

    @Test
    public void searchByNameOrCityWithinFilterResult() throws Exception {
        // Search matches the name ("park" finds 11) or the city ("SOLEC" finds 13 and 12); empty
        // text gives back the whole list.
        search(a, list, "park");
        assertEquals(ids(11), rows(list));
        search(a, list, "SOLEC");
        assertEquals(ids(13, 12), rows(list));
        search(a, list, "bydgoszcz");
        assertEquals(ids(10, 11), rows(list));
        search(a, list, "");
        assertEquals(ids(13, 10, 11, 12), rows(list));

        // Search applies on top of the filter: category 2 holds 10 and 12, and only 12 is in
        // Solec.
        filter(a, null, 1, null, null);
        search(a, list, "solec");
        assertEquals(ids(12), rows(list));

        // A place with no Polish name is still found by its city, and the tags skip it.
        DormerenApplication.getDaoSession().getDatabase().execSQL("DELETE FROM item_translation WHERE id = ?", new Object[]{3});
        DormerenApplication.initDormerenDatabase();
        // The activity is opened again after the database is reinitialised, so the list is built
        // from the changed table.
        a = open(ObjectListActivity.class);
        list = listOf(a, "ObjectListFragment");
        search(a, list, "bydgoszcz");
        assertEquals(ids(10, 11), rows(list));
        filter(a, null, null, null, "park");
        assertEquals(ids(), rows(list));
    }
}

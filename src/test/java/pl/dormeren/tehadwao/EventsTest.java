/*
 * Tests the event list screen: its default time order, the sort, category, range and tag filters,
 * the date span and the name search. Each test starts from the sample data plus a second event
 * category and keeps the activity and its list fragment's ListView in fields. The filter and
 * search helpers are shared with PlacesTest. filter() takes sort, category, range and tags in that
 * order. The search narrows what the filter left.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static pl.dormeren.tehadwao.PlacesTest.filter;
import static pl.dormeren.tehadwao.PlacesTest.ids;
import static pl.dormeren.tehadwao.PlacesTest.listOf;
import static pl.dormeren.tehadwao.PlacesTest.rangeText;
import static pl.dormeren.tehadwao.PlacesTest.rows;
import static pl.dormeren.tehadwao.PlacesTest.search;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import pl.amistad.library.models.Event;

import pl.dormeren.tehadwao.activities.EventDetailActivity;
import pl.dormeren.tehadwao.activities.EventListActivity;
import pl.dormeren.tehadwao.adapters.EventListViewAdapter;

public class EventsTest extends AppTestBase {

    private EventListActivity a;
    private ListView list;

    @Before
    public void openEvents() throws Exception {
        loadSampleData();
        // A second event category (8) that holds the fair (item 22).
        SQLiteDatabase db = DormerenApplication.getDaoSession().getDatabase();
        // Category 8 under parent 6, with item 22 moved into it, gives the category filter two
        // choices: position 1 keeps 20 and 21, position 2 keeps only 22.
        db.execSQL("INSERT INTO item_category (id, parent_id, type) VALUES (?, ?, ?)", new Object[]{8, 6, "event"});
        db.execSQL("UPDATE item SET category_id = ? WHERE id = ?", new Object[]{8, 22});
        a = open(EventListActivity.class);
        // The ListView is taken from the fragment that listOf finds under the name
        // EventListFragment.
        list = listOf(a, "EventListFragment");
    }

    /**
     * Reads a TextView's text inside one row view, so each row can be checked by its own child
     * ids.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Clicks a date label and confirms its picker at the given day (month from 1).
    private void pick(int label, int year, int month, int day) {
        a.findViewById(label).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, hence month - 1.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picked date reach the labels before the caller reads them.
        idleMainLooper();
    }

    @Test
    public void listsEventsByDateAndRowOpensEvent() throws Exception {
        // Time order: the 2023 fair 22, the festival 20 that started in 2024, then the 2035
        // concert 21.
        assertEquals(ids(22, 20, 21), rows(list));
        assertEquals("Jarmark", text(list.getChildAt(0), R.id.list_row_first_line));
        // The fair starts and ends on the same day, so only the end time follows the start.
        assertEquals("15.08.2023 10:00 - 16:00", text(list.getChildAt(0), R.id.list_row_second_line));
        assertEquals("Festiwal nad Brdą", text(list.getChildAt(1), R.id.list_row_first_line));

        // Row 1 is the festival, so its id 20 goes into the event_id extra.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent detail = nextStarted();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(20, detail.getLongExtra("event_id", -1));

        // A new intent puts its list in place of the old one.
        ActivityController<EventListActivity> c = Robolectric.buildActivity(EventListActivity.class).setup();
        // A second activity is fully set up and then given a new intent; the container must then
        // hold one child, so the new list replaced the old one instead of being added beside it.
        c.newIntent(new Intent(a, EventListActivity.class));
        idleMainLooper();
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.event_list_container)).getChildCount());
        assertEquals(ids(22, 20, 21), rows(listOf(c.get(), "EventListFragment")));
    }

    @Test
    public void sortsAndCategoryApplyOnOk() throws Exception {
        // Until a sort is picked, OK keeps the shown first sort (time).
        filter(a, null, null, null, null);
        // Passing null everywhere and pressing OK keeps the time order.
        assertEquals(ids(22, 20, 21), rows(list));
        // Sort 1 gives 20, 21, 22, sort 2 gives 20, 22, 21, and sort 0 brings back the time order.
        filter(a, 1, null, null, null);
        assertEquals(ids(20, 21, 22), rows(list));
        filter(a, 2, null, null, null);
        assertEquals(ids(20, 22, 21), rows(list));
        filter(a, 0, null, null, null);
        assertEquals(ids(22, 20, 21), rows(list));
        filter(a, null, 2, null, null);
        assertEquals(ids(22), rows(list));
        filter(a, null, 1, null, null);
        assertEquals(ids(20, 21), rows(list));
        filter(a, null, 0, null, null);
        assertEquals(ids(22, 20, 21), rows(list));
    }

    @Test
    public void rangeStepsLabelsAndTags() throws Exception {
        // Position 0 means any distance, and positions below 10 count hundreds of metres (9 gives
        // 900 m). From 10 on, each step is a kilometre, with km = position - 9: 10 gives 1 km and
        // the maximum 300 gives 291 km.
        assertEquals(a.getString(R.string.any), rangeText(a, 0));
        assertEquals("900 m", rangeText(a, 9));
        assertEquals("1 km", rangeText(a, 10));
        assertEquals("291 km", rangeText(a, 300));
        assertEquals(300, ((SeekBar) a.findViewById(R.id.range_seekbar)).getMax());

        // 400 m (position 4) and 1 km (position 10) keep only 20; 3 km (position 12) adds 21.
        filter(a, null, null, 4, null);
        assertEquals(ids(20), rows(list));
        filter(a, null, null, 10, null);
        assertEquals(ids(20), rows(list));
        filter(a, null, null, 12, null);
        assertEquals(ids(20, 21), rows(list));
        // Upper-case tags still match the lower-case tags and names.
        filter(a, null, null, 0, "MUZYKA");
        // Range 0 lifts the distance limit, so the tag alone picks 21.
        assertEquals(ids(21), rows(list));
        // BRDĄ matches the festival's name, which shows that upper-casing also applies to Polish
        // letters.
        filter(a, null, null, null, "BRDĄ");
        assertEquals(ids(20), rows(list));
    }

    @Test
    public void dateSpanKeepsEventsInItAndThoseStillRunning() throws Exception {
        // A start date alone also sets the end to that day.
        pick(R.id.date_from2, 2023, 8, 15);
        // Picking only the start copies it into the end label as d-M-yyyy.
        assertEquals("15-8-2023", text(a.getWindow().getDecorView(), R.id.date_to2));
        filter(a, null, null, null, null);
        assertEquals(ids(22), rows(list));

        // The festival runs from 2024 to 30.09.2034; the concert is on 20.06.2035.
        pick(R.id.date_from, 2030, 6, 1);
        // The span 1.6.2030 to 20.6.2035 holds the concert's day and overlaps the festival, which
        // runs until 30.09.2034.
        pick(R.id.date_to, 2035, 6, 20);
        // The second pair of labels mirrors the first.
        assertEquals("1-6-2030", text(a.getWindow().getDecorView(), R.id.date_from2));
        filter(a, null, null, null, null);
        assertEquals(ids(20, 21), rows(list));
        // Ending on 19.6.2035 drops the concert, while a span that starts on the festival's last
        // day still keeps it.
        pick(R.id.date_from, 2034, 9, 30);
        pick(R.id.date_to, 2035, 6, 19);
        filter(a, null, null, null, null);
        assertEquals(ids(20), rows(list));
        // Only the start moves to 1.10.2034, so the end stays 19.6.2035: the festival has ended by
        // then and the concert falls after the span.
        pick(R.id.date_from, 2034, 10, 1);
        filter(a, null, null, null, null);
        assertEquals(ids(), rows(list));
    }

    @Test
    public void searchByNameWithinFilterResult() throws Exception {
        // The search ignores case, and an empty text brings back the whole filter result.
        search(a, list, "KONCERT");
        assertEquals(ids(21), rows(list));
        search(a, list, "");
        assertEquals(ids(22, 20, 21), rows(list));

        // Category 1 leaves 20 and 21, so jarmark finds nothing, while "a" occurs in both names.
        filter(a, null, 1, null, null);
        search(a, list, "jarmark");
        assertEquals(ids(), rows(list));
        search(a, list, "a");
        assertEquals(ids(20, 21), rows(list));

        // After the text is cleared, a new search leaves the shown rows alone until it publishes.
        search(a, list, "");
        // The adapter's preSearchedEvents is replaced by a copy whose toArray records the
        // adapter's row count at the moment the filter copies it.
        final EventListViewAdapter adapter = (EventListViewAdapter) list.getAdapter();
        final int[] shown = {-1};
        ReflectionHelpers.setField(adapter, "preSearchedEvents", new ArrayList<Event>(adapter.getCurrentFilteredEvents()) {
            @Override
            public Object[] toArray() {
                shown[0] = adapter.getCount(); // on the filter thread, as it copies this base
                return super.toArray();
            }
        });
        search(a, list, "koncert");
        // 2 means the rows left by the cleared search were still shown while the new search was
        // running.
        assertEquals(2, shown[0]);
    }
}

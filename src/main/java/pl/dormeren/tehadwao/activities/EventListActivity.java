/*
 * Lists events in EventListFragment and lets the user narrow them in the left sliding layer by
 * sort order, category, distance range, date range and tags. The spinner, seekbar and date picker
 * listeners only store choices in fields; the OK button passes them all at once to the list's
 * EventListViewAdapter and then closes the layer. A selected event opens in a side fragment when
 * the layout has a detail container, or in EventDetailActivity otherwise. init runs on creation
 * and on each new intent.
 */
package pl.dormeren.tehadwao.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.amistad.library.models.Event;
import pl.amistad.library.models.ItemCategory;
import pl.amistad.library.models.ItemCategoryDao;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.adapters.CategorySpinnerAdapter;
import pl.dormeren.tehadwao.adapters.EventListViewAdapter;
import pl.dormeren.tehadwao.adapters.SortSpinnerAdapter;
import pl.dormeren.tehadwao.fragments.EventDetailFragment;
import pl.dormeren.tehadwao.fragments.EventListFragment;

public class EventListActivity extends BaseSlidingFragmentActivity implements EventListFragment.Callback {
    /**
     * These values equal the sort spinner positions, because the spinner listener stores the
     * position directly as sortType; setSortSpinner adds its labels in the same order.
     */
    public static final int SORT_BY_TIME = 0;
    public static final int SORT_BY_DISTANCE = 1;
    public static final int SORT_ALPHABETICALLY = 2;
    /**
     * Used both as the default for the category extra and as the starting value of
     * currentCategoryId.
     */
    public static final long ALL_EVENTS_CATEGORY_ID = -1;
    public static final String ARG_CATEGORY_ID = "arg_category_id";
    private final String TAG = EventListActivity.class.getName();
    EventListFragment eventListFragment;
    private boolean twoPane = false;
    private List<Event> events = new ArrayList<Event>();
    private boolean firstSortSpinnerSelection = true;
    /**
     * Filled with every event category id by setCategorySpinner and emptied by clearInitialData,
     * so a repeated init does not append the same ids twice.
     */
    List<Long> categoryIds = new ArrayList<Long>();
    /**
     * Category chosen in the spinner and passed to the filter; categoryId below is only the intent
     * value used to preselect the spinner.
     */
    private long currentCategoryId = ALL_EVENTS_CATEGORY_ID;
    /**
     * Starts as time, the spinner's first item, since the setup selection is ignored.
     */
    public int sortType = SORT_BY_TIME;
    private Bundle savedInstaceState;
    private long categoryId;
    /**
     * Both calendars start at the current time and are used by the filter only once both date
     * flags are set.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    /**
     * Raw seekbar step from 0 to 300, not metres: 0 means any distance, 5 is 500 m and 12 is 3 km.
     */
    private int filterRange;
    /**
     * Neither flag nor the calendars are reset by init, so a chosen date range is kept through
     * onNewIntent.
     */
    private boolean startDateSet = false;
    private boolean endDateSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_list_activity);
        setActionBarTitle(getString(R.string.events));
        this.savedInstaceState = savedInstanceState;
        init();
    }

    @Override
    public void init() {
        // Lists are emptied in place rather than replaced, so a fragment holding the events
        // reference sees the same list.
        clearInitialData();
        categoryId = getIntent().getLongExtra(ARG_CATEGORY_ID, ALL_EVENTS_CATEGORY_ID);
        if (savedInstaceState == null) {
            eventListFragment = new EventListFragment();
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.event_list_container, eventListFragment, "EventListFragment")
                    .commit();
        } else {
            eventListFragment = (EventListFragment) getFragmentManager()
                    .findFragmentByTag("EventListFragment");
        }
        // As in the article list, two-pane mode comes from the layout alone, and the posted
        // runnable waits for layout before activating row 0.
        if (findViewById(R.id.event_detail_container) != null) {
            twoPane = true;
            findViewById(R.id.event_list_container).post(new Runnable() {
                @Override
                public void run() {
                    eventListFragment.setActivateOnItemClick(true);
                    eventListFragment.setActivatedPosition(0);
                }
            });
        }
        enableSearchModule();
        // Listeners are attached again and categories queried again on every init.
        setLeftSlidingLayer();
    }

    private void clearInitialData() {
        categoryIds.clear();
        events.clear();
    }

    private void setLeftSlidingLayer() {
        // The length and time filters are hidden here, leaving sort, category, range, dates and
        // tags.
        findViewById(R.id.length_spinner).setVisibility(View.GONE);
        findViewById(R.id.length_title).setVisibility(View.GONE);
        findViewById(R.id.time_title).setVisibility(View.GONE);
        findViewById(R.id.time_spinner).setVisibility(View.GONE);

        setRangeSeekbar((SeekBar) findViewById(R.id.range_seekbar), (TextView) findViewById(R.id.range));

        setSortSpinner();
        setCategorySpinner();
        setDatePickers();
        setOkButton();
    }

    private void setOkButton() {

        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tags = ((EditText) findViewById(R.id.tags_edit_text)).getText().toString();

                // Dates are passed only when both are set; otherwise both are null. Picking a
                // start date alone is enough, since it also fills an unset end date.
                if (startDateSet && endDateSet) {
                    ((EventListViewAdapter) eventListFragment.getListAdapter()).performSortAndFilter(sortType, currentCategoryId, filterRange, startCalendar, endCalendar, tags);
                } else {
                    ((EventListViewAdapter) eventListFragment.getListAdapter()).performSortAndFilter(sortType, currentCategoryId, filterRange, null, null, tags);
                }
                // Scrolls the list back to its top after the adapter re-sorts and filters it.
                eventListFragment.getListView().setSelectionAfterHeaderView();
                getSlidingLayerLeft().closeLayer(true);
            }
        });
    }

    private void setDatePickers() {
        final TextView dateFromTextView = (TextView) findViewById(R.id.date_from2);
        final TextView dateToTextView = (TextView) findViewById(R.id.date_to2);

        // Sets the start date; if no end date was picked yet, the end date is copied from it so
        // the range covers that single day.
        final DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startCalendar.set(Calendar.YEAR, year);
                startCalendar.set(Calendar.MONTH, monthOfYear);
                startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Calendar.MONTH is zero-based, so the month is shown plus one: a stored month of
                // 2 is displayed as 3, in day-month-year order.
                dateFromTextView.setText(startCalendar.get(Calendar.DAY_OF_MONTH) + "-" + (startCalendar.get(Calendar.MONTH) + 1) + "-" + startCalendar.get(Calendar.YEAR));
                startDateSet = true;
                if (!endDateSet) {
                    endCalendar.set(Calendar.YEAR, year);
                    endCalendar.set(Calendar.MONTH, monthOfYear);
                    endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Reads startCalendar, which at this point holds the same day as the end date
                    // just set.
                    dateToTextView.setText(startCalendar.get(Calendar.DAY_OF_MONTH) + "-" + (startCalendar.get(Calendar.MONTH) + 1) + "-" + startCalendar.get(Calendar.YEAR));
                    endDateSet = true;
                }
            }
        };

        final DatePickerDialog.OnDateSetListener endDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endCalendar.set(Calendar.YEAR, year);
                endCalendar.set(Calendar.MONTH, monthOfYear);
                endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateToTextView.setText(endCalendar.get(Calendar.DAY_OF_MONTH) + "-" + (endCalendar.get(Calendar.MONTH) + 1) + "-" + endCalendar.get(Calendar.YEAR));
                endDateSet = true;
            }
        };

        View.OnClickListener dateFromOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dialog opens at the date currently held by its calendar, which is today
                // until the user picks one.
                new DatePickerDialog(EventListActivity.this
                        , startDate
                        , startCalendar.get(Calendar.YEAR)
                        , startCalendar.get(Calendar.MONTH)
                        , startCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        };
        View.OnClickListener dateToOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(EventListActivity.this
                        , endDate
                        , endCalendar.get(Calendar.YEAR)
                        , endCalendar.get(Calendar.MONTH)
                        , endCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        };

        // The label and its text view share one listener, so tapping either opens the same dialog.
        findViewById(R.id.date_from).setOnClickListener(dateFromOnClickListener);
        dateFromTextView.setOnClickListener(dateFromOnClickListener);
        findViewById(R.id.date_to).setOnClickListener(dateToOnClickListener);
        dateToTextView.setOnClickListener(dateToOnClickListener);
    }

    private void setSortSpinner() {
        Spinner sortSpinner = (Spinner) findViewById(R.id.sort_spinner);
        List<String> sortTypes = new ArrayList<String>();
        sortTypes.add(getString(R.string.sort_by_time));
        sortTypes.add(getString(R.string.sort_by_distance));
        sortTypes.add(getString(R.string.sort_by_alphabetically));
        final SortSpinnerAdapter spinnerAdapter = new SortSpinnerAdapter(this, sortTypes);
        sortSpinner.setAdapter(spinnerAdapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // the spinner fires once on setup; keep the default sort for that call
                if (firstSortSpinnerSelection) {
                    firstSortSpinnerSelection = false;
                } else {
                    sortType = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setCategorySpinner() {
        List<ItemCategory> categories = new ArrayList<ItemCategory>();
        // Only event categories that have a parent are offered.
        categories.addAll(getDaoSession()
                .getItemCategoryDao()
                .queryBuilder()
                .where(ItemCategoryDao.Properties.ParentId.isNotNull(), ItemCategoryDao.Properties.Type.eq("event"))
                .list());
        for (ItemCategory itemCategory : categories) {
            categoryIds.add(itemCategory.getId());
        }

        Spinner categorySpinner = (Spinner) findViewById(R.id.category_spinner);
        final CategorySpinnerAdapter spinnerAdapter = new CategorySpinnerAdapter(this, categories);
        categorySpinner.setAdapter(spinnerAdapter);
        // Preselects the category from the intent; which row this is for the default of -1 depends
        // on the adapter's lookup.
        categorySpinner.setSelection(spinnerAdapter.getItemPositionById(categoryId));
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // The adapter translates the row back to a category id, so the filter gets an id,
                // not a position.
                currentCategoryId = spinnerAdapter.getItemId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * A scale of 300 steps gives 0 for any, 1 to 9 as 100 to 900 m, and 10 to 300 as 1 to 291 km.
     */
    private void setRangeSeekbar(SeekBar seekBar, final TextView rangeTexView) {
        int max = 300;
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                filterRange = progress;
                // steps below 10 are hundreds of metres, the rest whole kilometres
                if (progress == 0) {
                    rangeTexView.setText(getString(R.string.any));
                } else if (progress < 10) {
                    // Example: progress 4 shows "400 m"; progress 10 shows "1 km" because 10 - 9 =
                    // 1.
                    rangeTexView.setText((progress * 100) + " m");
                } else {
                    rangeTexView.setText((progress - 9) + " km");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Opens the layer with animation only when it exists and is not already open.
     */
    private void openLeftSlidingLayer() {
        if (getSlidingLayerLeft() != null) {
            if (!getSlidingLayerLeft().isOpened()) {
                getSlidingLayerLeft().openLayer(true);
            }
        }
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    @Override
    public void onEventSelected(long id) {
        if (twoPane) {
            Bundle arguments = new Bundle();
            arguments.putLong("event_id", id);
            EventDetailFragment eventDetailFragment = new EventDetailFragment();
            eventDetailFragment.setArguments(arguments);
            getFragmentManager().beginTransaction().replace(R.id.event_detail_container, eventDetailFragment).commit();
        } else {
            Intent detailIntent = new Intent(this, EventDetailActivity.class);
            detailIntent.putExtra("event_id", id);
            startActivity(detailIntent);
        }
    }

    @Override
    public List<Event> getEvents() {
        return events;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Dropping the saved state makes init put a new list fragment in place of the old one
        // instead of looking one up.
        savedInstaceState = null;
        // Replaces the stored intent so init reads the new category extra.
        setIntent(intent);
        init();
    }

}

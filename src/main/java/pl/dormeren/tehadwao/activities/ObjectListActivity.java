/*
 * Lists stored items with filters held in a left sliding layer, in either a two-pane layout with
 * an inline detail fragment or a single pane that opens ObjectDetailActivity. init titles the
 * screen from the intent's category, creates or recovers the list fragment, and wires the sort
 * spinner, category spinner, range seek bar and OK button. Those controls only update fields such
 * as sortType, currentCategoryId and filterRange. The list adapter receives them when OK is
 * pressed, while the map button reads currentCategoryId at click time. onNewIntent reruns init
 * with the new intent.
 */
package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemCategory;
import pl.amistad.library.models.ItemCategoryDao;
import pl.amistad.library.models.ItemParamEnumTranslation;
import pl.amistad.library.models.ItemParamEnumTranslationDao;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.adapters.CategorySpinnerAdapter;
import pl.dormeren.tehadwao.adapters.CommuneSpinnerAdapter;
import pl.dormeren.tehadwao.adapters.ObjectListViewAdapter;
import pl.dormeren.tehadwao.adapters.SortSpinnerAdapter;
import pl.dormeren.tehadwao.fragments.ObjectDetailFragment;
import pl.dormeren.tehadwao.fragments.ObjectListFragment;

/**
 * Acts as the list fragment's Callback: the fragment gets its items from getObjects and reports
 * taps through onObjectSelected.
 */
public class ObjectListActivity extends BaseSlidingFragmentActivity implements
        ObjectListFragment.Callback {
    public static final String OBJECT_CATEGORY_ID_ARG = "object_category_id";
    /**
     * Sort codes equal the positions of the sort spinner entries, which are added in this order,
     * so a position is stored in sortType unchanged.
     */
    public static final int SORT_BY_DISTANCE = 0;
    public static final int SORT_ALPHABETICALLY = 1;
    /**
     * Sentinel used when the intent has no category id; init then titles the screen with
     * R.string.all instead of loading a category.
     */
    public static final long ALL_OBJECTS_CATEGORY_ID = -1;
    /**
     * Means no commune filter; communeParamId keeps this value unless a commune is chosen.
     */
    public static final long ALL_COMMUNES_PARAM_ID = -1;
    private ObjectListFragment objectListFragment;
    private boolean twoPane = false;
    /**
     * Kept so init can tell a fresh start, which needs a new list fragment, from a recreation
     * where the FragmentManager restores it; onNewIntent sets it to null.
     */
    private Bundle savedInstaceState;
    private long categoryId;
    private boolean firstSortSpinnerSelection = true;
    /**
     * Ids of the categories loaded into the category spinner, in list order, rebuilt on each init
     * and used to work out the initial selection.
     */
    List<Long> categoryIds = new ArrayList<Long>();
    private long communeParamId = ALL_COMMUNES_PARAM_ID;
    /**
     * Category currently picked in the spinner; it can differ from categoryId, the one the intent
     * asked for.
     */
    private long currentCategoryId = ALL_OBJECTS_CATEGORY_ID;
    public int sortType = SORT_BY_DISTANCE;
    /**
     * Raw seek bar progress, 0 to 109, passed to the adapter as is.
     */
    private int filterRange;

    /**
     * Handed to the fragment through getObjects and emptied at the start of every init.
     */
    private List<Item> items = new ArrayList<Item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstaceState = savedInstanceState;
        init();
    }


    @Override
    public void init() {
        // Clearing first matters because init can run again from onNewIntent, and stale ids left
        // in categoryIds would shift the selected position computed from its size.
        clearInitialData();
        setContentView(R.layout.object_list_activity);
        setActionBarTitle(getString(R.string.places));
        categoryId = getIntent().getLongExtra(OBJECT_CATEGORY_ID_ARG, ALL_OBJECTS_CATEGORY_ID);

        setShowOnMapButton();

        if (categoryId == ALL_OBJECTS_CATEGORY_ID) {
            setActionBarTitle(getString(R.string.all));
        } else {

            // A specific category id must load and have a translation in the current language,
            // since both results are dereferenced.
            ItemCategory category = getDaoSession().getItemCategoryDao().load(categoryId);

            String categoryName = category.getItemCategoryTranslationByLang(LangUtils.getCurrentLangString()).getName();
            setActionBarTitle(categoryName);
        }

        // On recreation the FragmentManager has already restored the fragment, so it is found by
        // its tag instead of being replaced.
        if (savedInstaceState == null) {
            objectListFragment = new ObjectListFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.object_list_container, objectListFragment, "ObjectListFragment").commit();
        } else {
            objectListFragment =
                    (ObjectListFragment) getFragmentManager().findFragmentByTag("ObjectListFragment");
        }

        // The two-pane layout is recognised by the presence of the detail container.
        if (findViewById(R.id.object_detail_container) != null) {
            twoPane = true;
            // commit only schedules the transaction, so these calls are posted to the UI queue
            // behind it; they keep tapped rows activated and activate the first row.
            findViewById(R.id.object_list_container).post(new Runnable() {
                @Override
                public void run() {
                    objectListFragment.setActivateOnItemClick(true);
                    objectListFragment.setActivatedPosition(0);
                }
            });
        }

        enableSearchModule();
        setLeftSlidingLayer();
    }


    private void setShowOnMapButton() {
        Log.w("DevTag", "show on map");
        findViewById(R.id.show_on_map).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // currentCategoryId is read at click time, so the map shows the category picked in
                // the spinner even if OK has not been pressed.
                Intent mapIntent = new Intent(ObjectListActivity.this, MapAllObjectsActivity.class);
                mapIntent.putExtra(ObjectListActivity.OBJECT_CATEGORY_ID_ARG, currentCategoryId);
                startActivity(mapIntent);
            }
        });

    }

    private void clearInitialData() {
        categoryIds.clear();
        items.clear();
    }

    private void setLeftSlidingLayer() {
        // Hides the length, time and date filters, which this list does not use.
        findViewById(R.id.length_spinner).setVisibility(View.GONE);
        findViewById(R.id.length_title).setVisibility(View.GONE);
        findViewById(R.id.time_title).setVisibility(View.GONE);
        findViewById(R.id.time_spinner).setVisibility(View.GONE);
        findViewById(R.id.date_from_holder).setVisibility(View.GONE);
        findViewById(R.id.date_to_holder).setVisibility(View.GONE);

        setRangeSeekbar((SeekBar) findViewById(R.id.range_seekbar), (TextView) findViewById(R.id.range));

        setSortSpinner();
        setCategorySpinner();
        setOkButton();
    }

    private void setOkButton() {
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Filtering happens only here: the tags text and the
                                                                // current sort, category, commune and range values
                                                                // go to the list adapter together, then the list
                                                                // returns to its first row and the layer closes with
                                                                // animation.
                                                                String tags = ((EditText) findViewById(R.id.tags_edit_text)).getText().toString();
                                                                ((ObjectListViewAdapter) objectListFragment.getListAdapter())
                                                                        .performSortAndFilter(sortType, currentCategoryId, communeParamId, filterRange, tags);
                                                                objectListFragment.getListView().setSelectionAfterHeaderView();
                                                                getSlidingLayerLeft().closeLayer(true);
                                                            }
                                                        }
        );
    }

    private void setSortSpinner() {
        Spinner sortSpinner = (Spinner) findViewById(R.id.sort_spinner);
        List<String> sorts = new ArrayList<String>();
        sorts.add(getString(R.string.sort_by_distance));
        sorts.add(getString(R.string.sort_by_alphabetically));
        final SortSpinnerAdapter spinnerAdapter = new SortSpinnerAdapter(this, sorts);
        sortSpinner.setAdapter(spinnerAdapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // the first callback comes from the initial layout, not from the user
                if (firstSortSpinnerSelection) {
                    // Skipping that first call loses nothing, because the initial selection is
                    // position 0 and sortType already starts at SORT_BY_DISTANCE.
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
        int selectedPosition = 0;
        // Starts from the intent's category, so the map button and OK use it until the user picks
        // another.
        currentCategoryId = categoryId;
        List<ItemCategory> list = new ArrayList<ItemCategory>();
        // Only child categories, those with a parent id, of type "object".
        list.addAll(getDaoSession().getItemCategoryDao().queryBuilder().where(
                        ItemCategoryDao.Properties.ParentId.isNotNull(),
                        ItemCategoryDao.Properties.Type.eq("object")).
                        list()
        );

        // selectedPosition ends one past the match's index in list: a match at index 0 makes
        // categoryIds.size() 1 and selects position 1, and a match at index 3 selects 4. With no
        // match, as for ALL_OBJECTS_CATEGORY_ID, it stays 0.
        for (ItemCategory category : list) {
            categoryIds.add(category.getId());
            if (category.getId() == currentCategoryId) {
                selectedPosition = categoryIds.size();
            }

        }

        Spinner categorySpinner = (Spinner) findViewById(R.id.category_spinner);

        final CategorySpinnerAdapter spinnerAdapter = new CategorySpinnerAdapter(this, list);
        categorySpinner.setAdapter(spinnerAdapter);
        categorySpinner.setSelection(selectedPosition);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The id comes from the adapter, so the mapping from position to id follows
                // CategorySpinnerAdapter rather than list.
                currentCategoryId = spinnerAdapter.getItemId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    private void setCommuneSpinner() {
        List<ItemParamEnumTranslation> list = getDaoSession().getItemParamEnumTranslationDao().
                queryBuilder().where(ItemParamEnumTranslationDao.Properties.Lang.eq(LangUtils.getCurrentLangString())).
                list();

        Spinner communeSpinner = (Spinner) findViewById(R.id.commune_spinner);
        communeSpinner.setVisibility(View.VISIBLE);
        findViewById(R.id.commune_title).setVisibility(View.VISIBLE);

        final CommuneSpinnerAdapter spinnerAdapter = new CommuneSpinnerAdapter(this, list);
        communeSpinner.setAdapter(spinnerAdapter);

        communeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                communeParamId = spinnerAdapter.getItemId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    private void setRangeSeekbar(SeekBar seekBar, final TextView rangeTexView) {
        // Progress runs 0 to 109, so the top step shows 109 - 9 = 100 km.
        int rangeMax = 109;
        seekBar.setMax(rangeMax);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 0 = any, 1..9 = hundreds of metres, 10 and up = kilometres
                filterRange = progress;
                if (progress == 0) {
                    rangeTexView.setText(getString(R.string.any));
                } else if (progress < 10) {
                    // For example, progress 3 shows "300 m", progress 10 shows "1 km" and 25 shows
                    // "16 km".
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

    private void openLeftSlidingLayer() {
        if (getSlidingLayerLeft() != null) {
            if (!getSlidingLayerLeft().isOpened()) {
                getSlidingLayerLeft().openLayer(true);
            }
        }
    }


    @Override
    public void onObjectSelected(long id) {
        // In two-pane mode a new detail fragment replaces whatever is in the detail container and
        // gets the id under "object_id"; otherwise ObjectDetailActivity starts with the id under
        // the same key.
        if (twoPane) {
            Bundle arguments = new Bundle();
            arguments.putLong("object_id", id);
            ObjectDetailFragment fragment = new ObjectDetailFragment();
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction().replace(R.id.object_detail_container, fragment)
                    .commit();

        } else {
            Intent detailIntent = new Intent(this, ObjectDetailActivity.class);
            detailIntent.putExtra("object_id", id);
            startActivity(detailIntent);
        }
    }

    /**
     * Returns the same list instance on every call, so the caller sees what init cleared.
     */
    @Override
    public List<Item> getObjects() {
        return items;
    }

    public boolean isTwoPane() {
        return twoPane;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cleared so init commits a fresh list fragment instead of looking up a restored one;
        // setIntent makes getIntent return the new category id.
        savedInstaceState = null;
        setIntent(intent);
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

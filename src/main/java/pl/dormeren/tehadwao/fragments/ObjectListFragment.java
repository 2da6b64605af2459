package pl.dormeren.tehadwao.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemDao;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.ObjectListActivity;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;
import pl.dormeren.tehadwao.adapters.ObjectListViewAdapter;

/**
 * A list fragment representing a list of Objectes. This fragment
 * also supports tablet devices by allowing list items to be given an
 * 'activated' state upon selection. This helps indicate which item is
 * currently being viewed.
 * <p/>
 * Activities containing this fragment MUST implement the {@link Callback}
 * interface.
 */
public class ObjectListFragment extends ListFragment {
    /**
     * Key for the adapter's filtered list, saved in onSaveInstanceState and read back in onCreate
     * so the search result survives recreation.
     */
    public final static String KEY_RETAINED_OBJECTS = "retained_objects";

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    public static final String KEY_CATEGORY_ID = "category_id";
    /**
     * -1 equals ListView.INVALID_POSITION, meaning nothing is activated; onSaveInstanceState does
     * not store it then.
     */
    private int activatedPosition = ListView.INVALID_POSITION;
    private ObjectListViewAdapter adapter;
    private List<Item> items = new ArrayList<Item>();
    private long categoryId;
    /**
     * Set only from saved state. It stays null on a fresh start, and then the adapter keeps its
     * own list.
     */
    private List<Item> retainedObjects = null;

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callback callback = new Callback() {
        @Override
        public void onObjectSelected(long id) {

        }

        @Override
        public List<Item> getObjects() {
            return new ArrayList<Item>();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ObjectListFragment() {
        //The adapter will be set asynchronously
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start takes the category from the intent, or -1 when the extra is absent. A
        // restore takes it from the bundle. Other host activities leave categoryId at 0 and
        // retainedObjects null.
        if (savedInstanceState == null && getActivity() instanceof ObjectListActivity) {
            retainedObjects = null;
            categoryId = getActivity().getIntent().getLongExtra("object_category_id", ObjectListActivity.ALL_OBJECTS_CATEGORY_ID);
        } else if (savedInstanceState != null && getActivity() instanceof ObjectListActivity) {
            categoryId = savedInstanceState.getLong(KEY_CATEGORY_ID);
            retainedObjects = (List<Item>) savedInstanceState.getSerializable(KEY_RETAINED_OBJECTS);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Items load only for ObjectListActivity; any other host gets no adapter from this
        // fragment.
        if (getActivity() instanceof ObjectListActivity) {
            //if object list view
            new AdapterAsyncSetter().execute("setadapterasync");
        }

        getListView().setCacheColorHint(0);
        getListView().setVerticalFadingEdgeEnabled(false);
        getListView().setDivider(getResources().getDrawable(R.color.blue));
        getListView().setDividerHeight(2);

        // With these flags, image loading pauses only while the list is flung, not during a normal
        // scroll.
        getListView().setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

        // setEmptyView only toggles visibility, so the empty layout must first be added to the
        // list's parent to be shown at all.
        RelativeLayout emptyLayout = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.empty_list, null);
        ((ViewGroup) getListView().getParent()).addView(emptyLayout);
        getListView().setEmptyView(emptyLayout);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callback)) {
            // Fails at attach time rather than at the first click.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        callback = (Callback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        getListView().setItemChecked(position, true);

        // Notify the active callbacks interface (the activity, if the
        // fragment is attached to one) that an object has been selected.
        callback.onObjectSelected(adapter.getItemId(position));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (activatedPosition != AdapterView.INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, activatedPosition);
        }

        if (getActivity() instanceof ObjectListActivity) {
            // The category is saved only where onCreate reads it back, that is, for
            // ObjectListActivity. Until the background load has built the adapter, it is the field.
            outState.putLong(KEY_CATEGORY_ID, adapter != null ? adapter.getCurrentCategoryId() : categoryId);
        }

        // The adapter's filtered list must be Serializable, or this cast throws. Until the adapter
        // exists, the restored list (null on a fresh start) is saved again.
        outState.putSerializable(KEY_RETAINED_OBJECTS, (Serializable) (adapter != null ? adapter.getCurrentFilteredObjects() : retainedObjects));
        Log.w("AppDebug", "zapisane size: " + (adapter != null ? adapter.getCurrentFilteredObjects().size() : 0));
    }

    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // When setting CHOICE_MODE_SINGLE, ListView will automatically
        // give items the 'activated' state when touched.
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
    }

    public void setActivatedPosition(int position) {
        // INVALID_POSITION scrolls back to the previous position but still records INVALID, so the
        // next save omits it.
        if (position == ListView.INVALID_POSITION) {
            getListView().setSelection(activatedPosition);
        } else {
            getListView().setSelection(position);

        }

        activatedPosition = position;
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callback {
        /**
         * Callback for when an object has been selected.
         */
        public void onObjectSelected(long id);

        public List<Item> getObjects();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is set asynchronously and may still be missing when the fragment first
        // resumes.
        if (getListAdapter() != null) {
            ((ObjectListViewAdapter) getListAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Queries all items of type "object" off the UI thread, then builds the adapter on the UI
     * thread. A failed query is logged, and the list keeps whatever was added before the failure,
     * possibly nothing.
     */
    class AdapterAsyncSetter extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... strings) {
            try {
                items.addAll(((BaseFragmentActivity)getActivity()).getDaoSession().getItemDao().queryBuilder().
                        where(ItemDao.Properties.Type.eq("object")).list());
            } catch (Exception e) {
                Log.e("AppDebug", "ObjectManager exception", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Null when the fragment was detached before loading finished; the result is then
            // dropped.
            if (getActivity() != null) {

                adapter = new ObjectListViewAdapter(getActivity(), items, categoryId);
                if (getActivity() instanceof ObjectListActivity) {
                    ((ObjectListActivity) getActivity()).setupSearchFilter(adapter, getListView());
                }

                // The restored list replaces the adapter's default only after the search filter is
                // wired, and before the adapter reaches the list.
                if (retainedObjects != null) {
                    Log.w("AppDebug", retainedObjects.size() + "retianed objecs size");
                    adapter.setCurrentFilteredObjects(retainedObjects);
                } else {
                    Log.w("AppDebug", "retianed objects null");
                }

                setListAdapter(adapter);

                if (getActivity() instanceof ObjectListActivity) {
                    // In two-pane mode the detail pane is filled at once: with the object_id from
                    // the intent if given, otherwise with the first item.
                    if (((ObjectListActivity) getActivity()).isTwoPane()) {
                        if (getActivity().getIntent().hasExtra("object_id")) {
                            ((ObjectListActivity) getActivity()).onObjectSelected(getActivity().getIntent().getExtras().getLong("object_id"));
                        } else if (adapter.getItemId(0) != -1) { //if the search filter is empty then it gives id=-1
                            ((ObjectListActivity) getActivity()).onObjectSelected(adapter.getItemId(0));
                        }
                    }
                }
            }


        }
    }

}

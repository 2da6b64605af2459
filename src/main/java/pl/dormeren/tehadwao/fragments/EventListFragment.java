package pl.dormeren.tehadwao.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;

import pl.amistad.library.models.Event;
import pl.dormeren.tehadwao.DormerenApplication;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.adapters.EventListViewAdapter;

/**
 * A list fragment showing every event, loaded from the database by the fragment itself (the host's
 * Callback.getEvents list is not filled). Activities containing this fragment MUST implement the
 * {@link Callback} interface.
 */
public class EventListFragment extends ListFragment {

    /**
     * -1 equals ListView.INVALID_POSITION, meaning nothing is activated.
     */
    private int activatedPosition = ListView.INVALID_POSITION;
    private EventListViewAdapter adapter;
    private Callback callback;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public EventListFragment() {
        //The adapter will be set asynchronously
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new AdapterAsyncSetter().execute();

        getListView().setCacheColorHint(0);
        getListView().setVerticalFadingEdgeEnabled(false);
        getListView().setDivider(getResources().getDrawable(R.color.blue));
        getListView().setDividerHeight(2);
        getListView().setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

        // setEmptyView only toggles visibility, so the empty layout is first added to the list's
        // parent.
        View emptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.empty_list, null);
        ((ViewGroup) getListView().getParent()).addView(emptyLayout);
        getListView().setEmptyView(emptyLayout);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callback)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        callback = (Callback) activity;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // The adapter's id is the event's item id, which the event detail expects as "event_id".
        callback.onEventSelected(adapter.getItemId(position));
    }

    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // When setting CHOICE_MODE_SINGLE, ListView will automatically
        // give items the 'activated' state when touched.
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
    }

    public void setActivatedPosition(int position) {
        // INVALID_POSITION scrolls back to the previous position.
        if (position == ListView.INVALID_POSITION) {
            getListView().setSelection(activatedPosition);
        } else {
            getListView().setSelection(position);
        }

        activatedPosition = position;
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement.
     */
    public interface Callback {
        /**
         * Callback for when an event has been selected.
         */
        public void onEventSelected(long id);

        public List<Event> getEvents();
    }

    /**
     * Loads all events off the UI thread, then builds the adapter on the UI thread.
     */
    class AdapterAsyncSetter extends AsyncTask<Void, Void, List<Event>> {

        @Override
        protected List<Event> doInBackground(Void... voids) {
            return DormerenApplication.getDaoSession().getEventDao().loadAll();
        }

        @Override
        protected void onPostExecute(List<Event> events) {
            // Null when the fragment was detached before loading finished; the result is then
            // dropped.
            if (getActivity() != null) {
                adapter = new EventListViewAdapter(getActivity(), events);
                ((BaseSlidingFragmentActivity) getActivity()).setupSearchFilter(adapter, getListView());
                setListAdapter(adapter);
            }
        }
    }
}

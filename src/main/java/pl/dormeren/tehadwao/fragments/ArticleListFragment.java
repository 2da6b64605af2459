package pl.dormeren.tehadwao.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;

import pl.amistad.library.models.Item;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.adapters.ArticleListViewAdapter;

/**
 * A list fragment showing the host's articles (Callback.getArticles). Activities containing this
 * fragment MUST implement the {@link Callback} interface.
 */
public class ArticleListFragment extends ListFragment {

    /**
     * -1 equals ListView.INVALID_POSITION, meaning nothing is activated.
     */
    private int activatedPosition = ListView.INVALID_POSITION;
    private ArticleListViewAdapter adapter;
    private Callback callback;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ArticleListFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new ArticleListViewAdapter(getActivity(), callback.getArticles());
        ((BaseSlidingFragmentActivity) getActivity()).setupSearchFilter(adapter, getListView());
        setListAdapter(adapter);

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
        callback.onArticleSelected(adapter.getItemId(position));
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
         * Callback for when an article has been selected.
         */
        public void onArticleSelected(long id);

        public List<Item> getArticles();
    }
}

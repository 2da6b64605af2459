package pl.dormeren.tehadwao.fragments;

import android.app.Fragment;
import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;

/**
 * Base of the detail fragments: holds the detail layout's ScrollView, which drives the action bar
 * transparency and scrolls to a section on request.
 */
public class AbsDetailFragment extends Fragment {

    private ScrollView scrollView;

    /**
     * Takes the ScrollView (the root itself, or R.id.scroll_view inside it) and hooks the host's
     * action bar transparency to it.
     */
    protected void initScroll(View rootView) {
        scrollView = rootView instanceof ScrollView ? (ScrollView) rootView : (ScrollView) rootView.findViewById(R.id.scroll_view);
        if (getActivity() instanceof BaseSlidingFragmentActivity) {
            ((BaseSlidingFragmentActivity) getActivity()).setScrollViewListenerForActionbarTransparency(scrollView);
        }
    }

    /**
     * Smooth-scrolls so that the view's top is at the top of the ScrollView.
     */
    protected void scrollToView(View view) {
        // The view may sit deep inside the scrolled content, so its top is taken in the
        // ScrollView's own coordinates.
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        scrollView.offsetDescendantRectToMyCoords(view, rect);
        scrollView.smoothScrollTo(0, rect.top);
    }
}

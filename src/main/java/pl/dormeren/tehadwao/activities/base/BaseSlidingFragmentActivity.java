/*
 * Adds the app's shared chrome on top of the base activity: a custom action bar with a title, a
 * search box that filters a list, a right-side sliding menu, and an optional left sliding layer.
 * All of it is wired inside the setContentView override, so a subclass must call setContentView
 * with its layout before it sets the title, enables search or disables the menu. The left layer
 * opens from the filter icon or from a swipe that starts at the left edge, and the back key closes
 * it. Every touch passes to a gesture detector, which is created in onCreate and fed by
 * dispatchTouchEvent.
 */
package pl.dormeren.tehadwao.activities.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.slidinglayer.SlidingLayer;

import pl.amistad.library.utils.ScreenUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.DormerenApplication;
import pl.dormeren.tehadwao.activities.AboutActivity;
import pl.dormeren.tehadwao.activities.ArticleDetailActivity;
import pl.dormeren.tehadwao.activities.EventDetailActivity;
import pl.dormeren.tehadwao.activities.ObjectDetailActivity;

public abstract class BaseSlidingFragmentActivity extends BaseFragmentActivity implements IActivityInit {

    /**
     * Found in the subclass's layout and null when that layout lacks it. When it is null there is
     * no filter icon, no back-key close and no swipe opening.
     */
    private SlidingLayer slidingLayerLeft;
    private SlidingMenu slidingMenu;

    /**
     * Swipe thresholds are in pixels, and the velocity threshold is in pixels per second, as
     * GestureDetector reports it.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    ImageView searchIcon;
    EditText editText;
    ImageView filterIcon;
    private TextView title;
    /**
     * Read only once, in setContentView, where they are captured by the search text listener;
     * setFilterable has to run before setContentView for search to filter anything.
     */
    private Filterable filterable;
    private ListView listView;
    private View actionBarView;
    private View actionBarBackground;
    /**
     * A fling opens the left layer only if it starts less than 300 px from the left edge.
     */
    private static int SWIPE_START_EDGE_OFFSET = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        this.slidingLayerLeft = (SlidingLayer) findViewById(R.id.sliding_layer_left);

        // get Actionbar instance
        ActionBar ab = getSupportActionBar();
        // Inflated with no parent; the view is shown only once setCustomView attaches it below.
        actionBarView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_bar, null);

        actionBarBackground = actionBarView.findViewById(R.id.action_bar_background);

        editText = (EditText) actionBarView.findViewById(R.id.action_bar_edit_text);
        searchIcon = (ImageView) actionBarView.findViewById(R.id.action_bar_search);
        filterIcon = (ImageView) actionBarView.findViewById(R.id.action_bar_filter);
        title = (TextView) actionBarView.findViewById(R.id.action_bar_title);

        ((TextView) actionBarView.findViewById(R.id.action_bar_title)).setTypeface(DormerenApplication.robotoLight);

        ((TextView) actionBarView.findViewById(R.id.action_bar_title)).setText(getString(R.string.application_name));

        // The settings button toggles the sliding menu with animation; the null check covers a
        // click before setupSlidingMenu has created the menu.
        actionBarView.findViewById(R.id.action_bar_settings).setVisibility(View.VISIBLE);
        actionBarView.findViewById(R.id.action_bar_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (slidingMenu != null) {
                    slidingMenu.toggle(true);
                }
            }
        });


        // custom action bar, except on detail screens
        if (!(this instanceof AboutActivity) &&
                !(this instanceof ArticleDetailActivity) &&
                !(this instanceof ObjectDetailActivity) &&
                !(this instanceof EventDetailActivity)) {

            // Detail screens skip this block, so their action bar view is built and wired but
            // never shown, and title or search calls there change a view that is not on screen.
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);

            ab.setCustomView(actionBarView);
        }


        // The menu must be attached before its listeners, because the menu item views come from
        // the layout that setupSlidingMenu sets and findViewById fails to find them before that.
        setupSlidingMenu();
        attachSlidingMenuListeners();

        // Unless setFilterable ran earlier, both arguments are null here, and typing in the search
        // box only logs.
        setupSearchFilter(filterable, listView);

        // The filter icon appears only when the layout has a left layer to open.
        if (slidingLayerLeft != null) {
            setFilter();
        }
    }

    public void toggleSlidingMenu() {
        if (slidingMenu != null) {
            slidingMenu.toggle(true);
        }
    }

    /**
     * Needs API 11 or later for setAlpha. The background starts transparent and its alpha becomes
     * scrollY / offset; with offset 360, a scroll of 180 px gives alpha 0.5.
     */
    public void setScrollViewListenerForActionbarTransparency(final ScrollView scrollView) {
        if (actionBarBackground != null && scrollView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            actionBarBackground.setAlpha(0);
            // For example, if convertPixelToDp returns 90, then offset = (180 / 90) * 180 = 360,
            // and the background reaches full alpha after 360 px of scroll.
            final float offset = (180f / ScreenUtils.convertPixelToDp(this, 180)) * 180;
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // Until the first touch no scroll listener exists, so the background stays
                    // transparent even if the scroll position changes.
                    scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            actionBarBackground.setAlpha((float) scrollView.getScrollY() / offset);
                        }
                    });
                    // The listener is added on the first touch only.
                    scrollView.setOnTouchListener(null);

                    return false;
                }
            });
        }
    }

    protected void setActionBarTitle(String titleText) {
        if (title != null) {
            title.setText(titleText);
        }
    }

    private void setFilter() {

        // Shows the filter icon; each click flips the left layer between open and closed with
        // animation.
        filterIcon.setVisibility(View.VISIBLE);

        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (slidingLayerLeft.isOpened()) {
                    slidingLayerLeft.closeLayer(true);
                } else {
                    slidingLayerLeft.openLayer(true);
                }

            }
        });
    }

    /**
     * Only shows the search icon; its click and text listeners are already wired by
     * setupSearchFilter.
     */
    public void enableSearchModule() {
        actionBarView.findViewById(R.id.action_bar_search).setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the edit text and search icon again, so a later call rewires them with a new adapter
     * and list.
     */
    public void setupSearchFilter(final Filterable baseAdapter, final ListView listView) {

        editText = (EditText) actionBarView.findViewById(R.id.action_bar_edit_text);
        searchIcon = (ImageView) actionBarView.findViewById(R.id.action_bar_search);

        // Before Ice Cream Sandwich the edit text gets a gray background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            editText.setBackgroundResource(R.color.gray);
        }

        actionBarView.findViewById(R.id.action_bar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon swaps the title for the edit text, forces the soft keyboard open and
                // focuses the field; a second click restores the title and hides the field.
                if (editText.getVisibility() == View.GONE) {
                    findViewById(R.id.action_bar_title).setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInputFromWindow(actionBarView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    editText.requestFocus();
                } else {
                    findViewById(R.id.action_bar_title).setVisibility(View.VISIBLE);
                    editText.setVisibility(View.GONE);
                }
            }
        });

        // Every change filters the adapter with the full current text and then scrolls the list
        // back to its first item after any header.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.w("Karol", "ontextchanged");
                if (baseAdapter != null) {
                    baseAdapter.getFilter().filter(editText.getText().toString());
                    listView.setSelectionAfterHeaderView();
                } else {
                    Log.w("Karol", "baseAdapter null");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Stores the adapter and list that setContentView later hands to setupSearchFilter; a call
     * made after setContentView does not change the running search.
     */
    public void setFilterable(Filterable filterable, ListView listView) {
        this.filterable = filterable;
        this.listView = listView;
    }

    /**
     * The menu slides from the right and opens by dragging only from the screen margin. It is
     * attached over the whole window, and its width and offset come from dimension resources.
     */
    private void setupSlidingMenu() {
        // sliding menu
        this.slidingMenu = new SlidingMenu(this);
        this.slidingMenu.setMode(SlidingMenu.RIGHT);
        this.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        this.slidingMenu.setShadowWidthRes(R.dimen.shadow_width);

        this.slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        this.slidingMenu.setFadeDegree(0.35f);
        this.slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        this.slidingMenu.setBehindWidthRes(R.dimen.sliding_menu_width);
        this.slidingMenu.setMenu(R.layout.sliding_menu);
    }

    /**
     * Must run after setContentView, where slidingMenu is created. Dragging no longer opens the
     * menu, but the settings button and toggleSlidingMenu still do.
     */
    public void disableTouchmodeSlidingMenu() {
        this.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    private void attachSlidingMenuListeners() {
        new Intent();

        // Each menu item opens a screen through a helper in the base class without closing the
        // menu; onResume closes it when the user returns.
        findViewById(R.id.sliding_menu_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMapActivity();
            }
        });

        findViewById(R.id.sliding_menu_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startArticleNewsListActivity();
            }
        });

        findViewById(R.id.sliding_menu_multimedia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startArticleMultimediaListActivity();
            }
        });


        findViewById(R.id.sliding_menu_events).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEventListActivity();
            }
        });

        findViewById(R.id.sliding_menu_articles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startArticleListActivity();
            }
        });

        findViewById(R.id.sliding_menu_places).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlaceActivity();
            }
        });

        findViewById(R.id.sliding_menu_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdateActivity();
            }
        });

        findViewById(R.id.sliding_menu_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInfoActivity();
            }
        });
    }

    public SlidingLayer getSlidingLayerLeft() {
        return slidingLayerLeft;
    }

    /**
     * super dispatches first, so the views receive every touch whatever the detector does. Because
     * onDown and onScroll return true, the detector reports down and scroll events as handled, and
     * this method then returns true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // TouchEvent dispatcher.
        super.dispatchTouchEvent(event);
        if (gestureDetector != null) {
            if (gestureDetector.onTouchEvent(event))
                // If the gestureDetector handles the event, a swipe has been
                // executed and no more needs to be done.
                return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // While the left layer is open, back closes it and the key is consumed instead of leaving
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingLayerLeft != null && slidingLayerLeft.isOpened()) {
            slidingLayerLeft.closeLayer(true);
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the menu without animation, so a screen reached from the menu shows its content,
        // not the open menu, on return.
        if(this.slidingMenu.isMenuShowing()) {
            this.slidingMenu.toggle(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gesture listener opening the left layer on a swipe from the left edge.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {
            ScreenUtils.getScreenWidth(BaseSlidingFragmentActivity.this);
            try {
                // A fling that drifts more than 250 px vertically is ignored. For example, a fling
                // from x=50 to x=250 with enough speed moves 200 px past the 120 px minimum,
                // starts under 300 px, and opens the layer. The method still returns false, so the
                // fling is never consumed.
                if (Math.abs(firstEvent.getY() - secondEvent.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // left to right swipe starting near the left edge
                if (secondEvent.getX() - firstEvent.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
                        && firstEvent.getX() < SWIPE_START_EDGE_OFFSET) {
                    if (slidingLayerLeft != null && !slidingLayerLeft.isOpened()) {
                        slidingLayerLeft.openLayer(true);
                    }
                }
            } catch (Exception e) {

            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    }
}

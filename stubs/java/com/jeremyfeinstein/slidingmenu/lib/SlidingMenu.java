// Stand-in for the SlidingMenu library (not served by any registry): a panel laid over the
// activity's window that holds the menu layout and is shown or hidden by toggle. No drag,
// shadow or fade.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_WINDOW = 0;

    private int mode;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(View.GONE);
        // Taps on the open panel stay in it instead of reaching the screen below.
        setClickable(true);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // Kept only: this stand-in has no drag gestures.
    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setBehindOffsetRes(int resId) {
        width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId);
    }

    public void setBehindWidthRes(int resId) {
        width = getResources().getDimensionPixelSize(resId);
    }

    // The decor view is a FrameLayout, so the menu lies on top of the whole window and the
    // activity's findViewById finds its views.
    public void attachToActivity(Activity activity, int slideStyle) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
    }

    public void toggle(boolean animate) {
        if (isMenuShowing()) {
            setVisibility(View.GONE);
        } else {
            setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT,
                    mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
            setVisibility(View.VISIBLE);
        }
    }

    public boolean isMenuShowing() {
        return getVisibility() == View.VISIBLE;
    }
}

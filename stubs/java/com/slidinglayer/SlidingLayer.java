// Stand-in for the SlidingLayer library (not served by any registry): a panel in the layout,
// closed (GONE) at start, that openLayer shows and closeLayer hides. No sliding animation.
package com.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        // Taps on the open panel stay in it instead of reaching the list below.
        setClickable(true);
    }

    public boolean isOpened() {
        return getVisibility() == View.VISIBLE;
    }

    public void openLayer(boolean smooth) {
        setVisibility(View.VISIBLE);
    }

    public void closeLayer(boolean smooth) {
        setVisibility(View.GONE);
    }
}

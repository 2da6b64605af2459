package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The intro slider's pager. IntroActivity swaps its scroller for a FixedSpeedScroller.
 */
public class SlowViewPager extends ViewPager {

    public SlowViewPager(Context context) {
        super(context);
    }

    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

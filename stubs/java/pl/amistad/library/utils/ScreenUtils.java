// Stand-in for the maker's library class ScreenUtils: display sizes and dp/px conversion.
package pl.amistad.library.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // Rounds up, so a positive size never becomes 0 (a caller divides by it).
    public static int convertPixelToDp(Context context, int px) {
        return (int) Math.ceil(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getMaxScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

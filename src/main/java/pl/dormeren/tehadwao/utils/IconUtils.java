/*
 * Builds white-tinted category icons from image files stored per category under the app's files
 * directory. Both builders decode the file at the path from getCategorySubstituteIconPath;
 * createCategoryIcon first fetches the category photo into it. The first TextView with a top
 * compound drawable sets a static bounds rectangle that later icons receive.
 */
package pl.dormeren.tehadwao.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.io.File;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.models.ItemCategory;
import pl.amistad.library.utils.FileDownloader;
import pl.amistad.library.utils.FileUtils;

public class IconUtils {


    /**
     * Stays null until a TextView with a top drawable is seen; once set, it is never replaced.
     */
    private static Rect slideIconBoundsRect = null;


    /**
     * Creates the icons directory on demand, so callers can write to the returned path. For
     * category id 12 the path ends in /icons/12, with no extension.
     */
    public static String getCategorySubstituteIconPath(Context context, ItemCategory category) {
        String path = FileUtils.getFilesDir(context).toString()+"/icons/";

        File file = new File(path);
        if (file!=null && !file.exists()) file.mkdirs();

        return path+category.getId();
    }

    public static boolean substituteIconExists(Context context, ItemCategory category){
        // Building the path creates the icons directory as a side effect, even when only checking.
        return new File(getCategorySubstituteIconPath(context, category)).exists();
    }

    /**
     * Downloads the category photo to the substitute path, then decodes it from that file. The
     * result gets the shared bounds and a white tint; it is null when the file cannot be decoded.
     */
    public static Drawable createCategoryIcon(Context context, ItemCategory category, TextView slideAllRoutesTextView){
        // Writes the 256-size category photo to the same path that the next line decodes from.
        new FileDownloader().download(WebUtils.getCategoryPhotoWithParams((int) category.getId(), WebConstants.PHOTO_SIZE.GEO_256), getCategorySubstituteIconPath(context, category), true);
        Drawable d = Drawable.createFromPath(getCategorySubstituteIconPath(context, category));
        // A file that cannot be decoded yields null before any bounds or tint are applied.
        if (d == null) return null;

        if (slideIconBoundsRect == null && slideAllRoutesTextView != null) {
            // Index 1 of getCompoundDrawables is the top drawable, in the order left, top, right,
            // bottom.
            Drawable drawableTop = slideAllRoutesTextView.getCompoundDrawables()[1];
            if (drawableTop != null) slideIconBoundsRect = drawableTop.getBounds();
        }

        if (slideIconBoundsRect != null) d.setBounds(slideIconBoundsRect);
        // mutate keeps the tint off other drawables that share this one's state; SRC_IN keeps the
        // shape and paints every visible pixel white.
        d.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        return d;
    }

    /**
     * Same as createCategoryIcon without the download. The file must already exist, or the
     * result is null.
     */
    public static Drawable getSubstituteIcon(Context context, ItemCategory category, TextView slideAllRoutesTextView){
        Drawable d = Drawable.createFromPath(getCategorySubstituteIconPath(context, category));
        if (d == null) return null;

        if (slideIconBoundsRect == null && slideAllRoutesTextView != null) {
            // Same one-time bounds capture as in createCategoryIcon, so whichever builder runs
            // first sets the shared rectangle.
            Drawable drawableTop = slideAllRoutesTextView.getCompoundDrawables()[1];
            if (drawableTop != null) slideIconBoundsRect = drawableTop.getBounds();
        }

        if (slideIconBoundsRect != null) d.setBounds(slideIconBoundsRect);
        d.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        return d;
    }
}

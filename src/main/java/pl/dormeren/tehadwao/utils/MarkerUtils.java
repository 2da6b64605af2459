/*
 * Produces map marker drawables for item categories from stored files, downloads or a bundled
 * default. getMarkerDrawable serves one category at a time through a static cache shared by all
 * instances, and falls back to the bundled marker when offline. initMarkersHashMap builds a static
 * map for every object-type subcategory in the activity's database. It decodes files from the
 * image loader's cache directory and scales them with scaleDown. getMarkerDrawableStatic returns
 * the bundled marker for any id.
 */
package pl.dormeren.tehadwao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemCategory;
import pl.amistad.library.models.ItemCategoryDao;
import pl.amistad.library.utils.BitmapDownloaderTask;
import pl.amistad.library.utils.FileUtils;
import pl.amistad.library.utils.NetworkUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;

public class MarkerUtils {

    /**
     * Keyed by category id. An entry holding null fails the lookup test in getMarkerDrawable, so
     * that category is built again on the next call.
     */
    private static HashMap<Long, Drawable> markerDrawables = new HashMap<>();

    /**
     * Replaced with a fresh map on each initMarkersHashMap run.
     */
    private static HashMap<Long, Drawable> mMarkers;

    /**
     * Returns null for a null image. Otherwise it returns a copy with the same aspect ratio whose
     * longer side equals maxImageSizeDP converted to pixels.
     */
    public static Bitmap scaleDown(Context context, Bitmap realImage, float maxImageSizeDP,
                                   boolean filter) {

        Bitmap bitmap = null;
        if (realImage != null) {
            float maxImageSize = 0;
            try {
                // Converts dp to pixels using the display density; a null context throws here, and
                // the catch returns null.
                maxImageSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxImageSizeDP, context.getResources().getDisplayMetrics());
            } catch(NullPointerException e){
                return bitmap;
            }
            // The smaller ratio fits the longer side, so small images are enlarged too. Example at
            // 100 px: 400x200 gives 0.25 and 100x50, and 50x25 gives 2 and also 100x50.
            float ratio = Math.min(
                    maxImageSize / realImage.getWidth(),
                    maxImageSize / realImage.getHeight());
            int width = Math.round(ratio * realImage.getWidth());
            int height = Math.round(ratio * realImage.getHeight());

            bitmap = Bitmap.createScaledBitmap(realImage, width,
                    height, filter);
        }
        return bitmap;
    }


    public Drawable getMarkerDrawable(Context context, long categoryId) {


        Drawable drawable;
        // Category 44 and a missing connection both get the bundled marker and never touch the
        // cache.
        if (!NetworkUtils.isConnected(context) || categoryId == 44L) {
            drawable = context.getResources().getDrawable(R.drawable.marker);
        } else if (markerDrawables.containsKey(categoryId) && markerDrawables.get(categoryId) != null) {

            if (markerDrawables.get(categoryId) == null) Log.w("heap", "drawable null");
            else Log.w("heap", "drawable not null");
            drawable = markerDrawables.get(categoryId);
        } else {
            // The ImageView only carries the decoded or downloaded image; the drawable it holds is
            // what gets cached.
            ImageView tempImg = new ImageView(context);
            File file = new File(FileUtils.getIconPath(context, (int) categoryId, WebConstants.FILE_EXTENSION.PNG));

            if (file.exists()) {
                Log.w("heap", "file exists");
                // A stored file is decoded straight away, so the cached drawable holds that
                // bitmap.
                tempImg.setImageBitmap(BitmapFactory.decodeFile(file.toString()));
                markerDrawables.put(categoryId, tempImg.getDrawable());
            } else {
                // The task gets the ImageView, the photo URL and the same icon path that the
                // exists check uses. The cached value is whatever drawable the ImageView holds
                // right after execute returns.
                new BitmapDownloaderTask(tempImg).execute(WebUtils.getCategoryPhotoWithParams((int) categoryId, WebConstants.PHOTO_SIZE.GEO_256), FileUtils.getIconPath(context, (int) categoryId, WebConstants.FILE_EXTENSION.PNG));
                Log.w("heap", "categoryID: " + categoryId);
                markerDrawables.put(categoryId, tempImg.getDrawable());
            }
            drawable = markerDrawables.get(categoryId);
        }
        return drawable;
    }

    private static void initMarkersHashMap(Context context) {
        // The context must be a BaseFragmentActivity to reach its DAO session; only object-type
        // categories that have a parent id are loaded.
        List<ItemCategory> mItemCategories = ((BaseFragmentActivity) context).getDaoSession().getItemCategoryDao().queryBuilder().where(ItemCategoryDao.Properties.Type.eq(Item.TYPE.OBJECT.getType()), ItemCategoryDao.Properties.ParentId.isNotNull()).list();
        mMarkers = new HashMap<>();
        for (ItemCategory itemCategory : mItemCategories) {
            long catId = itemCategory.getId();
            String url = WebUtils.getCategoryMarker(itemCategory.getId());

            // Looks for the marker among the image loader's cached files, named by the hash of the
            // marker URL.
            String cacheDirectory = StorageUtils.getCacheDirectory(context.getApplicationContext()).getPath() + "/cache";
            HashCodeFileNameGenerator hashCodeFileNameGenerator = new HashCodeFileNameGenerator();
            String path = cacheDirectory + hashCodeFileNameGenerator.generate(url);
            Bitmap bitmapIconMarker = BitmapFactory.decodeFile(path);

            boolean noMarker;
            // A missing file or a 1x1 bitmap both count as no marker and get the bundled default.
            if (bitmapIconMarker == null || (bitmapIconMarker.getWidth() == 1 && bitmapIconMarker.getHeight() == 1))
                noMarker = true;
            else noMarker = false;

            Drawable iconMarker = null;
            if (noMarker) iconMarker = context.getResources().getDrawable(R.drawable.marker);
            else {
                // Scaled so the longer side becomes 50 dp.
                Bitmap scaled = MarkerUtils.scaleDown(context, bitmapIconMarker, 50, true);
                iconMarker = new BitmapDrawable(context.getResources(), scaled);
            }

            mMarkers.put(catId, iconMarker);
        }
    }

    public static Drawable getMarkerDrawableStatic(Context context, long categoryId) {

        // categoryId does not affect the result.
        return context.getResources().getDrawable(R.drawable.marker);
    }
}

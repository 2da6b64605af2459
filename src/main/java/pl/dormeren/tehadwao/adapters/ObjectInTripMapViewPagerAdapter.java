/*
 * Builds one swipeable page per item for a pager. The constructor stamps each item with its
 * distance from the device and keeps the non-null ones. instantiateItem inflates a row with the
 * current-language name and a thumbnail, and a tap opens the detail screen for that item's id.
 * getPositionOfObject turns an item id back into a page index, so a caller can move the pager to a
 * known item.
 */
package pl.dormeren.tehadwao.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.gps.GpsService;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemTranslation;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.ObjectDetailActivity;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class ObjectInTripMapViewPagerAdapter extends PagerAdapter {

    /**
     * Used for GPS lookups, for inflating and for starting the detail activity from a page click.
     */
    private Context context;
    /**
     * Fetched once in the constructor and reused for every page.
     */
    private LayoutInflater layoutInflater;

    /**
     * Page order is list order, so a pager position is an index into this list.
     */
    private List<Item> objects = new ArrayList<Item>();

    public ObjectInTripMapViewPagerAdapter(Context context, List<Item> objects) {
        this.context = context;
        if (objects != null) {

            for (Item item : objects) {
                try {
                    // Any exception from the distance lookup is swallowed, so the item is still
                    // kept, with whatever distance it already had.
                    item.setDistance(GpsService.getDistanceToLocation(context, item.getLatitude(), item.getLongitude()));
                } catch (Exception exc) {
                }

                if (item != null) {
                    this.objects.add(item);
                }
            }
        }

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Item object = objects.get(position);
        if (object == null) {
            Log.w("Robin", "object null");
        }

        final ItemTranslation objectTranslation = object.getItemTranslationByLang(LangUtils.getCurrentLangString());
        // Inflated without a parent because the view is added to the container by hand at the end
        // of this method.
        View rootView = layoutInflater.inflate(R.layout.object_map_list_row, null);

        TextView firstLine = (TextView) rootView.findViewById(R.id.list_row_first_line);
        firstLine.setText(objectTranslation.getName());
        ImageView image = (ImageView) rootView.findViewById(R.id.list_row_image);
        // The placeholder stays if there is no thumbnail, and otherwise shows until the loader
        // replaces it.
        image.setImageResource(R.drawable.plug);

        if (object.getThumb() != null) {
            // The thumbnail id is narrowed to int to build the photo URL at the GEO_256 size.
            ImageLoader.getInstance().displayImage(WebUtils.getObjectPhotoWithParams((int) object.getThumb().getId(), WebConstants.PHOTO_SIZE.GEO_256), image, UniversalImageUtils.thumbImageOptions);
        }

        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent startIntent = new Intent(context, ObjectDetailActivity.class);
                // The item's id goes under the "object_id" extra for the detail activity.
                startIntent.putExtra("object_id", object.getId());
                context.startActivity(startIntent);

            }
        });

        ((ViewPager) container).addView(rootView);
        // The inflated view itself is the page key, which is why isViewFromObject can compare by
        // identity.
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

    /**
     * Linear scan that returns the first matching index, or -1 when no item has the id. For
     * example, with ids [7, 3, 9] and id 9, the result is 2.
     */
    public int getPositionOfObject(long id) {
        int index = 0;
        for (Item object : objects) {
            if (object.getId() == id) {
                return index;
            }
            index++;
        }
        return -1;
    }

}

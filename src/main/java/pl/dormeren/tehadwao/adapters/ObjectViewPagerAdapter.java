/*
 * Builds pager pages for a list of items, each showing the name, city name, full address, distance
 * and a thumbnail with a progress bar, and opening the detail screen on tap. The constructor drops
 * null items and stamps a distance on each item that has coordinates. instantiateItem then reads
 * city names through the DAO session of the context, which must be a BaseFragmentActivity for that
 * cast.
 */
package pl.dormeren.tehadwao.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.gps.GpsService;
import pl.amistad.library.models.CityTranslation;
import pl.amistad.library.models.CityTranslationDao;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemTranslation;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.ObjectDetailActivity;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;
import pl.dormeren.tehadwao.utils.ProgressSimpleImageLoadingListener;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class ObjectViewPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Only non-null items are stored; a pager position indexes this list directly.
     */
    private List<Item> objects = new ArrayList<Item>();

    public ObjectViewPagerAdapter(Context context, List<Item> objects) {
        this.context = context;
        if (objects != null) {

            for (Item item : objects) {
                if (item != null) {
                    if (item.getLatitude() != null && item.getLongitude() != null) {
                        // Items without both coordinates keep their existing distance value.
                        item.setDistance(GpsService.getDistanceToLocation(context, item.getLatitude(), item.getLongitude()));
                    }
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

        // getName is called on this translation directly, so each item needs a translation in the
        // current language.
        final ItemTranslation objectTranslation = object.getItemTranslationByLang(LangUtils.getCurrentLangString());

        // Inflated without a parent because the view is added to the container by hand before
        // returning.
        View rootView = layoutInflater.inflate(R.layout.object_on_trip_list_row, null);

        TextView firstLine = (TextView) rootView.findViewById(R.id.list_row_first_line);
        firstLine.setText(objectTranslation.getName());

        TextView secondLine = (TextView) rootView.findViewById(R.id.list_row_second_line);
        TextView fourthLine = (TextView) rootView.findViewById(R.id.list_row_fourth_line);

        String city = null;

        if (object.getCityId() != null) {
            // Looks for one translation that matches both the city id and the current language; no
            // match leaves city null and hides the line.
            CityTranslation cityTranslation = ((BaseFragmentActivity) context).getDaoSession().getCityTranslationDao().queryBuilder()
                    .where(CityTranslationDao.Properties.CityId.eq(object.getCityId()), CityTranslationDao.Properties.Lang.eq(LangUtils.getCurrentLangString()))
                    .unique();

            if (cityTranslation != null) {
                if (cityTranslation.getName() != null) {
                    city = cityTranslation.getName();
                }
            }

        }

        // GONE removes the city line's space, while the distance line further down uses INVISIBLE
        // and keeps its space.
        if (city != null) {
            secondLine.setVisibility(View.VISIBLE);
            secondLine.setText(city);
        } else {
            secondLine.setVisibility(View.GONE);
        }

        // The address is looked up again for each use; a null or empty address hides the line.
        if (object.getFullAddress(LangUtils.getCurrentLangString()) != null && !object.getFullAddress(LangUtils.getCurrentLangString()).equals("")) {
            fourthLine.setVisibility(View.VISIBLE);
            fourthLine.setText(object.getFullAddress(LangUtils.getCurrentLangString()));
        } else {
            fourthLine.setVisibility(View.GONE);
        }

        // Distance is shown only with coordinates and a last known location that is not the
        // DEFAULT_LOCATION object, compared by reference.
        if (object.getLongitude() != null && object.getLatitude() != null && GpsService.getLastKnowLocation(context) != GpsService.DEFAULT_LOCATION) {
            ((TextView) rootView.findViewById(R.id.list_row_third_line)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.list_row_third_line)).setText(GpsService.getDistanceStringToLocation(context, object.getLatitude(),
                    object.getLongitude()));
        } else {
            ((TextView) rootView.findViewById(R.id.list_row_third_line)).setVisibility(View.INVISIBLE);
        }

        ImageView image = (ImageView) rootView.findViewById(R.id.list_row_image);
        // The placeholder stays if there is no thumbnail.
        image.setImageResource(R.drawable.plug);

        // This bar goes to the loading listener only when a thumbnail is requested; otherwise it
        // keeps the state the layout gives it.
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        if (object.getThumb() != null) {

            // Requests the GEO_400 size, larger than the GEO_256 used by the map pager, and lets
            // the listener drive the progress bar.
            ImageLoader.getInstance().displayImage(WebUtils.getObjectPhotoWithParams((int) object.getThumb().getId(), WebConstants.PHOTO_SIZE.GEO_400), image,
                    UniversalImageUtils.thumbImageOptions, new ProgressSimpleImageLoadingListener(progressBar));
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

        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view returned by instantiateItem is its own key, so identity is enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

}

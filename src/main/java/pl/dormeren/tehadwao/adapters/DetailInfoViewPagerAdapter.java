/*
 * Builds one ViewPager page per non-null item. The constructor drops null entries and stores a
 * distance on each item that has coordinates. instantiateItem inflates a row and fills it with the
 * name, the city name from the DAO session, the full address, a distance (only when the last known
 * location is not the default one, otherwise hidden but still taking space), and a thumbnail with
 * a progress bar. Tapping a page opens ObjectDetailActivity with the item id. Each page's key is
 * its own root view, which isViewFromObject and destroyItem rely on. The context must be a
 * BaseFragmentActivity for the city lookup and must be able to start activities.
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

/**
 * UI for this Adapter at <b>R.layout.object_on_trip_list_row</b>
 */
public class DetailInfoViewPagerAdapter extends PagerAdapter {

    /**
     * Only non-null items are kept, so page positions index into this copy rather than into the
     * caller's list.
     */
    private List<Item> objects = new ArrayList<>();
    private Context context;

    private LayoutInflater layoutInflater;

    public DetailInfoViewPagerAdapter(Context context, List<Item> objects) {
        this.context = context;
        if (objects != null) {
            for (Item item : objects) {
                if (item != null) {
                    if (item.getLatitude() != null && item.getLongitude() != null) {
                        // Writes the distance onto the caller's Item objects; items missing either
                        // coordinate keep whatever distance they already had.
                        item.setDistance(GpsService.getDistanceToLocation(context, item.getLatitude(), item.getLongitude()));
                    }
                    this.objects.add(item);
                }
            }
        }
        // Fetched once and reused for every page.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final Item object = objects.get(position);

        final ItemTranslation objectTranslation = object.getItemTranslationByLang(LangUtils.getCurrentLangString());

        // Inflated without a parent, so any layout_* attributes on the layout's root are not
        // applied; the pager adds the view further down.
        View rootView = layoutInflater.inflate(R.layout.object_on_trip_list_row, null);
        //name
        ((TextView) rootView.findViewById(R.id.list_row_first_line)).setText(objectTranslation.getName());
        //city
        TextView secondLine = ((TextView) rootView.findViewById(R.id.list_row_second_line));
        TextView fourthLine = ((TextView) rootView.findViewById(R.id.list_row_fourth_line));

        // Stays null unless the item has a city id and a translation with a non-null name exists
        // for the current language.
        String cityName = null;
        if (object.getCityId() != null) {
            CityTranslation cityTranslation = ((BaseFragmentActivity) context).getDaoSession().getCityTranslationDao().queryBuilder().
                    where(CityTranslationDao.Properties.CityId.eq(object.getCityId()),
                            CityTranslationDao.Properties.Lang.eq(LangUtils.getCurrentLangString()))
                    .unique();
            if (cityTranslation != null && cityTranslation.getName() != null)
                cityName = cityTranslation.getName();
        }
        // GONE rather than INVISIBLE, so a missing city leaves no gap.
        if (cityName != null) {
            secondLine.setVisibility(View.VISIBLE);
            secondLine.setText(cityName);
        } else {
            secondLine.setVisibility(View.GONE);
        }

        // The address is shown only when it is non-null and non-empty; it is fetched again for
        // each check and for the text.
        if (object.getFullAddress(LangUtils.getCurrentLangString()) != null && !object.getFullAddress(LangUtils.getCurrentLangString()).equals("")) {
            fourthLine.setVisibility(View.VISIBLE);
            fourthLine.setText(object.getFullAddress(LangUtils.getCurrentLangString()));
        } else {
            fourthLine.setVisibility(View.GONE);
        }

        //distance
        if (object.getLongitude() != null
                && object.getLatitude() != null
                && GpsService.getLastKnowLocation(context) != GpsService.DEFAULT_LOCATION) {

            ((TextView) rootView.findViewById(R.id.list_row_third_line)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.list_row_third_line)).setText(
                    GpsService.getDistanceStringToLocation(context, object.getLatitude(), object.getLongitude()));
        } else {
            ((TextView) rootView.findViewById(R.id.list_row_third_line)).setVisibility(View.INVISIBLE);
        }

        ImageView image = (ImageView) rootView.findViewById(R.id.list_row_image);
        // The placeholder stays visible when there is no thumbnail, or until the remote image
        // arrives.
        image.setImageResource(R.drawable.plug);

        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        if (object.getThumb() != null) {

            // Uses the same GEO_400 photo URL as the article list; the page's progress bar is
            // handed to the loading listener.
            ImageLoader.getInstance().displayImage(WebUtils.getObjectPhotoWithParams((int) object.getThumb().getId(), WebConstants.PHOTO_SIZE.GEO_400),
                    image, UniversalImageUtils.thumbImageOptions, new ProgressSimpleImageLoadingListener(progressBar));
        }

        // The final object captured here ties each page's click to its own item, passed as the
        // "object_id" extra.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(context, ObjectDetailActivity.class);

                startIntent.putExtra("object_id", object.getId());

                context.startActivity(startIntent);
            }
        });

        ((ViewPager) container).addView(rootView);

        // The returned view is the page key; isViewFromObject compares it by identity.
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works because instantiateItem returns the page's root view itself as the key.
        return view == o;
    }

    /**
     * Casts the key back to the view that instantiateItem added and removes it from the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager) container).removeView((View) object);

    }
}

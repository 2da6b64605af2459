/*
 * Backs a filterable item list with three lists: objects holds every item passed in,
 * filteredObjects is what the list shows, and preSearchedObjects is the snapshot that text search
 * starts from. The constructor and performSortAndFilter narrow objects by category, distance range
 * and text, sort the result, and then refresh that snapshot. ObjectNameFilter then searches only
 * within the snapshot, by item name or city name, and replaces filteredObjects with its results.
 * The context must be a BaseFragmentActivity, because the category and city lookups reach its DAO
 * session through a cast.
 */
package pl.dormeren.tehadwao.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.gps.GpsService;
import pl.amistad.library.models.CityTranslationDao;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemDao;
import pl.amistad.library.models.ItemHasCategory;
import pl.amistad.library.models.ItemHasCategoryDao;
import pl.amistad.library.models.ItemTranslation;
import pl.amistad.library.models.Multimedia;
import pl.amistad.library.utils.LangUtils;
import pl.amistad.library.utils.ScreenUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.DormerenApplication;
import pl.dormeren.tehadwao.activities.ObjectListActivity;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class ObjectListViewAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Full unfiltered input; performSortAndFilter always restarts from this list, so filters never
     * stack across calls.
     */
    private List<Item> objects = new ArrayList<Item>();
    /**
     * Rows shown by getCount, getItem and getView; the search filter may replace this reference.
     */
    private List<Item> filteredObjects = new ArrayList<Item>();
    /**
     * Starting point for the text filter, so a search narrows the current category, distance and
     * sort result rather than everything.
     */
    private List<Item> preSearchedObjects = new ArrayList<Item>();

    /**
     * Last category applied; it stays 0 if the constructor got null and performSortAndFilter has
     * not run.
     */
    private long currentCategoryId;

    private ObjectNameFilter objectNameFilter;

    public ObjectListViewAdapter(Context context, List<Item> objects, Long categoryId) {
        this.context = context;
        boolean filterByCategory = false;
        if (categoryId != null) {
            // A null id or ALL_OBJECTS_CATEGORY_ID means no narrowing by the item's own category.
            filterByCategory = categoryId.longValue() != ObjectListActivity.ALL_OBJECTS_CATEGORY_ID ? true : false;
        }
        if (categoryId != null) {
            currentCategoryId = categoryId;
        }
        if (objects != null) {
            this.objects.addAll(objects);
            for (Item item : this.objects) {
                // Distance is set only for items with both coordinates; the others keep their
                // existing distance, which still takes part in the distance sort.
                if (item.getLatitude() != null && item.getLongitude() != null) {
                    item.setDistance(GpsService.getDistanceToLocation(context, item.getLatitude(), item.getLongitude()));
                }
                if (filterByCategory) {
                    if (item.getCategoryId() == categoryId.longValue()) {
                        filteredObjects.add(item);
                    }
                } else {
                    filteredObjects.add(item);
                }
            }
            // Items of this list linked through ItemHasCategory are added on top of those whose own
            // category matches, each once. context must be a BaseFragmentActivity for this cast.
            List<ItemHasCategory> itemHasCategory = ((BaseFragmentActivity) context).getDaoSession().getItemHasCategoryDao().queryBuilder()
                    .where(ItemHasCategoryDao.Properties.CategoryId.eq(categoryId)).list();
            for (ItemHasCategory itemCategory : itemHasCategory) {

                // Both contains checks use Item equality and scan linearly, so the link pass grows
                // with list size times link count.
                if (this.objects.contains(itemCategory.getItem()) && !filteredObjects.contains(itemCategory.getItem()))
                    filteredObjects.add(itemCategory.getItem());
            }
            // Nearest first, using the distances just computed.
            Collections.sort(filteredObjects, new Item.ItemDistanceComparator());

        }
        // The snapshot is taken after sorting, so search results keep this order; with a null
        // input list it stays empty.
        preSearchedObjects.addAll(filteredObjects);
    }

    @Override
    public int getCount() {
        return filteredObjects.size();
    }

    @Override
    public Item getItem(int position) {
        return filteredObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 for an empty list or a null entry instead of an id.
        if (filteredObjects != null && filteredObjects.size() != 0) {
            if (filteredObjects.get(position) != null)
                return filteredObjects.get(position).getId();
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every call inflates and binds a fresh row.
        View rowView = inflater.inflate(R.layout.object_list_row, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.firstLine = (TextView) rowView.findViewById(R.id.list_row_first_line);
        holder.firstLine.setTypeface(DormerenApplication.robotoLight);
        holder.secondLine = (TextView) rowView.findViewById(R.id.list_row_second_line);
        holder.image = (ImageView) rowView.findViewById(R.id.list_row_image);
        holder.objectIcon = (ImageView) rowView.findViewById(R.id.list_row_icon);
        rowView.setTag(holder);

        final Item object = filteredObjects.get(position);
        if (object != null) {
            ItemTranslation itemTranslation = object.getItemTranslationByLang(LangUtils.getCurrentLangString());
            if (itemTranslation != null) {
                holder.firstLine.setText(itemTranslation.getName());
            }

            // The distance line appears only when the item has coordinates and the last known
            // location is not the DEFAULT_LOCATION object, compared by reference.
            if (object.getLatitude() != null && object.getLongitude() != null && GpsService.getLastKnowLocation(context) != GpsService.DEFAULT_LOCATION) {
                holder.secondLine.setVisibility(View.VISIBLE);
                holder.secondLine.setText(GpsService.getDistanceStringToLocation(context, object.getLatitude(), object.getLongitude()));
            } else {
                // INVISIBLE rather than GONE keeps the line's space, so rows stay the same height.
                holder.secondLine.setVisibility(View.INVISIBLE);
            }
            if (object.getThumb() != null) {
                ImageLoader.getInstance().displayImage(
                        WebUtils.getObjectPhotoWithParams((int) object.getThumb().getId(), ScreenUtils.getMaxScreenSize(context)), holder.image,
                        UniversalImageUtils.thumbImageOptions);
            } else {
                holder.image.setImageResource(R.drawable.plug_large);
            }
            // the first multimedia marked as "icon" is shown as the row icon
            for (Multimedia multimedia : object.getImageMultimediaList()) {

                // The author field serves as a tag here; a null author never matches.
                if (multimedia.getAuthor() != null && multimedia.getAuthor().equals("icon")) {
                    ImageLoader.getInstance().displayImage(
                            WebUtils.getObjectPhotoWithParams((int) multimedia.getId(), WebConstants.PHOTO_SIZE.GEO_128), holder.objectIcon,
                            UniversalImageUtils.categoryImageOptions);

                    // Only the first icon entry is used; later ones are skipped.
                    break;
                }
            }

        }
        return rowView;
    }

    /**
     * Bundles a row's views; getView attaches it to the row as its tag.
     */
    static class ViewHolder {
        TextView firstLine;
        TextView secondLine;
        ImageView image;
        ImageView objectIcon;

    }

    /**
     * Applies filters in the order category, then distance, then text to a copy of all items, then
     * sorts. A distanceRange of 0 or less skips the distance step, an empty tags string skips the
     * text step, and tags must be non-null. A sortType other than the two constants keeps filter
     * order.
     */
    public void performSortAndFilter(int sortType, long categoryId, long communeId, int distanceRange, String tags) {
        List<Item> tempObjects = new ArrayList<Item>();
        tempObjects.addAll(objects);
        currentCategoryId = categoryId;
        if (categoryId != ObjectListActivity.ALL_OBJECTS_CATEGORY_ID) {
            tempObjects = getItemsFilterdByCategoryId(tempObjects, categoryId);
        }
        if (distanceRange > 0) {
            tempObjects = getItemsFilteredByDistanceRange(tempObjects, distanceRange);
        }
        if (tags.length() > 0) {
            // The search text is lowercased once here, and the helper lowercases each item's side.
            tempObjects = getItemsFilteredByTags(tempObjects, tags.toLowerCase());
        }
        filteredObjects.clear();
        filteredObjects.addAll(tempObjects);
        // Only the two sort branches call notifyDataSetChanged, through the sort methods.
        switch (sortType) {
        case ObjectListActivity.SORT_BY_DISTANCE:
            sortByDistance();
            break;
        case ObjectListActivity.SORT_ALPHABETICALLY:
            sortAlphabetically();
            break;

        default:
            break;
        }

        // A new snapshot, so later name searches start from this filtered and sorted set.
        preSearchedObjects = new ArrayList<Item>(filteredObjects);

    }

    /**
     * Keeps items whose current-language name or tags contain the lowercased text. An item with
     * no translation is dropped; the name and tags must be non-null.
     */
    private List<Item> getItemsFilteredByTags(List<Item> items, String tags) {
        List<Item> tempObjects = new ArrayList<Item>();

        for (Item item : items) {

            ItemTranslation itemTranslation = item.getItemTranslationByLang(LangUtils.getCurrentLangString());
            if (itemTranslation == null) continue;
            if (itemTranslation.getName().toLowerCase().contains(tags)) {
                tempObjects.add(item);
            } else if (itemTranslation.getTags().toLowerCase().contains(tags)) {
                tempObjects.add(item);
            }
        }
        return tempObjects;
    }

    /**
     * The scale jumps from 900 at range 9 to 1000 at range 10, then 2000 at range 11. For example,
     * range 12 gives (12 - 9) * 1000 = 3000.
     */
    private List<Item> getItemsFilteredByDistanceRange(List<Item> items, int distanceRange) {
        // ranges below 10 count in hundreds, larger ones in thousands
        int maxDistance = distanceRange < 10 ? distanceRange * 100 : (distanceRange - 9) * 1000;
        List<Item> tempObjects = new ArrayList<Item>();

        for (Item item : items) {

            // The comparison is strictly less than, so an item exactly at the limit is dropped.
            // For example, a range of 5 gives 500 and a range of 10 gives 1000.
            if (item.getDistance() < maxDistance) {
                tempObjects.add(item);
            }
        }

        return tempObjects;
    }

    /**
     * Items whose own category matches come first, in input order. They are followed by items
     * linked through ItemHasCategory, each added once and only if present in the input list.
     */
    private List<Item> getItemsFilterdByCategoryId(List<Item> items, long categoryId) {
        List<Item> tempObjects = new ArrayList<Item>();
        for (Item item : items) {

            if (item.getCategoryId() == categoryId) {
                tempObjects.add(item);
            }
        }
        List<ItemHasCategory> itemHasCategory = ((BaseFragmentActivity) context).getDaoSession().getItemHasCategoryDao().queryBuilder()
                .where(ItemHasCategoryDao.Properties.CategoryId.eq(categoryId)).list();
        for (ItemHasCategory itemCategory : itemHasCategory) {

            if (items.contains(itemCategory.getItem()) && !tempObjects.contains(itemCategory.getItem()))
                tempObjects.add(itemCategory.getItem());
        }
        return tempObjects;

    }

    /**
     * Re-sorts the shown list in place by distance and refreshes the view; the search snapshot is
     * left as it is.
     */
    public void sortByDistance() {
        Collections.sort(filteredObjects, new Item.ItemDistanceComparator());
        notifyDataSetChanged();
    }

    /**
     * Same as sortByDistance but ordered by Item.ItemNameComparator.
     */
    public void sortAlphabetically() {
        Collections.sort(filteredObjects, new Item.ItemNameComparator());
        notifyDataSetChanged();
    }

    public long getCurrentCategoryId() {
        return currentCategoryId;
    }

    /**
     * Returns the adapter's own list rather than a copy, and a search later swaps in a new list.
     */
    public List<Item> getCurrentFilteredObjects() {
        return filteredObjects;
    }

    /**
     * A null argument is ignored. preSearchedObjects is not updated, so a following search still
     * starts from the earlier snapshot.
     */
    public void setCurrentFilteredObjects(List<Item> retainedObjects) {
        if (retainedObjects != null) {
            filteredObjects.clear();
            filteredObjects.addAll(retainedObjects);
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused afterwards, so its tempItems buffer is shared between
        // runs.
        if (objectNameFilter == null)
            objectNameFilter = new ObjectNameFilter();

        return objectNameFilter;
    }

    private class ObjectNameFilter extends Filter {

        List<Item> tempItems = new ArrayList<Item>();

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Filter runs this method on its worker thread, and it copies the snapshot first.
            tempItems.clear();
            tempItems.addAll(preSearchedObjects);

            FilterResults filterResults = new FilterResults();
            // A null or empty constraint returns a copy of the whole snapshot.
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<Item> filteredObjects = new ArrayList<Item>();

                constraint = constraint.toString().toLowerCase();
                for (int i = 0; i < tempItems.size(); i++) {
                    String commune = null;
                    try {
                        // Takes the first city translation for the item's city, in any language.
                        // With no translation, get(0) throws, the catch logs it and commune stays
                        // null, so only the item name is matched.
                        commune = ((BaseFragmentActivity) context).getDaoSession().getCityTranslationDao().queryBuilder()
                                .where(CityTranslationDao.Properties.CityId.eq(tempItems.get(i).getCityId())).list().get(0).getName();
                        commune = commune.toLowerCase();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }

                    ItemTranslation translation = tempItems.get(i).getItemTranslationByLang(LangUtils.getCurrentLangString());
                    // Case-insensitive substring match on either the name or the city. For
                    // example, the constraint "Park" becomes "park" and matches an item named
                    // "City Park".
                    if ((translation != null && translation.getName().toLowerCase().contains(constraint))
                            || (commune != null && commune.contains(constraint))) {
                        filteredObjects.add(tempItems.get(i));
                    }
                }
                filterResults.count = filteredObjects.size();
                filterResults.values = filteredObjects;

                Log.w("exc", "" + filteredObjects);
            } else {
                synchronized (this) {
                    filterResults.values = new ArrayList<Item>(tempItems);
                    filterResults.count = tempItems.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread. In both branches the field is pointed at the
            // result list, so a list fetched earlier through getCurrentFilteredObjects no longer
            // follows the display.
            if (results.count == 0) {
                filteredObjects = (ArrayList<Item>) results.values;
                notifyDataSetChanged();

            } else {
                filteredObjects = (ArrayList<Item>) results.values;
                notifyDataSetChanged();
            }

        }

    }

}

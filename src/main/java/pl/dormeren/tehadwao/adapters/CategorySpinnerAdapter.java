/*
 * Feeds a Spinner from a list of categories with an extra "all" row in front: getCount, getItem
 * and getItemId shift every position down by one, and the two view methods build the closed and
 * open rows from the same getName lookup. getView fills the one-line row used while closed, and
 * getDropDownView adds a category image loaded by id.
 */
package pl.dormeren.tehadwao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.models.ItemCategory;
import pl.amistad.library.models.ItemCategoryTranslation;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

/**
 * Spinner adapter over categories, with an "all" choice (id -1) always at position 0, so category
 * i of the list sits at position i + 1. The caller's list is not changed.
 */
public class CategorySpinnerAdapter extends BaseAdapter {

    /**
     * Used for the "all" string and for the layout inflater.
     */
    Context context;

    /**
     * Kept by reference, so later changes to the caller's list show up on the next getCount or
     * getView.
     */
    List<ItemCategory> categories;

    public CategorySpinnerAdapter(Context context, List<ItemCategory> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One more than the list, so an empty list still gives one row, the "all" row.
        return categories.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return i == 0 ? null : categories.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        // Position 0 is -1; position 3 gives the id of categories.get(2).
        return i == 0 ? -1 : categories.get(i - 1).getId();
    }

    /**
     * Position of the category with this id; 0 (the "all" row) when there is none.
     */
    public int getItemPositionById(long categoryId) {
        // Starts at 1 so the "all" row is never matched; with ids [7, 9], id 9 gives position 2
        // and id 4 falls through to 0.
        for (int i = 1; i < getCount(); i++) {
            if (getItemId(i) == categoryId) {
                return i;
            }
        }
        return 0;
    }

    private String getName(int i) {
        if (i == 0) {
            return context.getString(R.string.all);
        }
        // Uses the translation for the current language; a category without one shows an empty
        // name instead of failing.
        ItemCategoryTranslation translation = categories.get(i - 1).getItemCategoryTranslationByLang(LangUtils.getCurrentLangString());
        return translation == null ? "" : translation.getName();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        View spinView = convertView;
        // A recycled row is reused as is, so both views below set every field each time rather
        // than relying on inflated defaults.
        if (spinView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            spinView = inflater.inflate(R.layout.spinner_chosen_list_row, viewGroup, false);
        }

        // The closed spinner shows the smaller text line.
        spinView.findViewById(R.id.list_row_first_line).setVisibility(View.GONE);
        TextView listRowFirstLine = (TextView) spinView.findViewById(R.id.list_row_first_line_smaller);
        listRowFirstLine.setVisibility(View.VISIBLE);
        listRowFirstLine.setText(getName(i));
        return spinView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View spinView = convertView;
        if (spinView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            spinView = inflater.inflate(R.layout.spinner_list_row, parent, false);
        }
        // The "all" row has no image; its slot keeps its space.
        ImageView image = (ImageView) spinView.findViewById(R.id.list_row_category);
        if (position == 0) {
            image.setVisibility(View.INVISIBLE);
        } else {
            image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(WebUtils.getCategoryPhotoWithParams(getItemId(position), WebConstants.PHOTO_SIZE.GEO_128), image, UniversalImageUtils.categoryImageOptions);
        }
        TextView listRowFirstLine = (TextView) spinView.findViewById(R.id.list_row_first_line);
        listRowFirstLine.setText(getName(position));
        return spinView;
    }
}

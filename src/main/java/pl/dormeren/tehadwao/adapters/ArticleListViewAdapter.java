/*
 * Backs a filterable list of article items. The constructor sorts the given items by their
 * recommended value, highest first, and keeps two lists: the full set and the set currently shown.
 * getCount, getItem, getItemId and getView all read the shown list, and the name filter replaces
 * that list on each publish, so a row position always refers to the latest filter result. Rows
 * show the item's translated name and, when it has a thumbnail, a remotely loaded image over a
 * placeholder. The event-month helpers cast the context to BaseFragmentActivity to reach its DAO
 * session.
 */
package pl.dormeren.tehadwao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.models.DaoSession;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemHasItemParamInt;
import pl.amistad.library.models.ItemHasItemParamIntDao;
import pl.amistad.library.models.ItemTranslation;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.DormerenApplication;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class ArticleListViewAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Full sorted set that every filter pass searches; the constructor fills it and nothing in
     * this class changes it afterwards.
     */
    private List<Item> articles = new ArrayList<Item>();
    /**
     * Items currently exposed to the list view; publishResults swaps in a new list object rather
     * than editing this one.
     */
    private List<Item> filteredArticles = new ArrayList<Item>();
    private boolean insidePlanner = false;

    public ArticleListViewAdapter(Context context, List<Item> articles) {
        this.context = context;
        // Sorts the caller's list in place, so the caller also sees the reordered list; both
        // copies below start in this order.
        Collections.sort(articles, new ArticleComparator());
        this.articles.addAll(articles);
        this.filteredArticles.addAll(articles);
        // Creates the shared filter up front so later getFilter calls return the same instance.
        getFilter();
    }

    @Override
    public int getCount() {
        return filteredArticles.size();
    }

    @Override
    public Item getItem(int position) {
        return filteredArticles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return filteredArticles.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused here, so each call inflates a fresh row and a new holder.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.article_list_row, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.firstLine = (TextView) rowView.findViewById(R.id.list_row_first_line);
        viewHolder.firstLine.setTypeface(DormerenApplication.robotoLight);
        viewHolder.image = (ImageView) rowView.findViewById(R.id.list_row_image);
        rowView.setTag(viewHolder);

        // Even positions (0, 2, 4…) get the white background and odd ones keep the layout default,
        // which gives alternating stripes; because every row is freshly inflated, odd rows need no
        // reset.
        if (position % 2 == 0) {
            rowView.setBackgroundResource(R.drawable.button_bg_white);
        }

        final Item object = filteredArticles.get(position);

        if (object != null) {

            // The row name uses the context's locale string, while the filter below matches on
            // LangUtils.getCurrentLangString().
            ItemTranslation itemTranslation = object.getItemTranslationByLang(LangUtils.getLocaleString(context));

            viewHolder.firstLine.setText(itemTranslation.getName());

            // The placeholder is set first so it stays visible when there is no thumbnail, or
            // while the remote image is still loading.
            viewHolder.image.setImageResource(R.drawable.plug_large);

            if (object.getThumb() != null) {
                // The thumbnail's id is narrowed to int to build the photo URL at the GEO_400
                // size.
                ImageLoader.getInstance().displayImage(WebUtils.getObjectPhotoWithParams((int) object.getThumb().getId(), WebConstants.PHOTO_SIZE.GEO_400),
                        viewHolder.image, UniversalImageUtils.thumbImageOptions);
            }
        }

        return rowView;
    }

    /**
     * Finds the item's link rows whose integer value is 1 and returns the current-language name of
     * the first match's parameter, or an empty string when there is no match.
     */
    private String getEventMonth(long articleId) {
        DaoSession daoSession = ((BaseFragmentActivity) context).getDaoSession();
        List<ItemHasItemParamInt> list = daoSession.getItemHasItemParamIntDao().queryBuilder()
                .where(ItemHasItemParamIntDao.Properties.ItemId.eq(articleId),
                        ItemHasItemParamIntDao.Properties.Value.eq(1))
                .list();
        String resultString = "";
        if (list != null && list.size() != 0) {
            resultString = list.get(0).getItemParam().getItemParamTranslationByLang(LangUtils.getCurrentLangString()).getName();
        }
        return resultString;
    }

    @Override
    public Filter getFilter() {
        // Created lazily once, so every caller shares one filter instance.
        if (articleNameFilter == null) {
            articleNameFilter = new ArticleNameFilter();
        }
        return articleNameFilter;
    }

    private ArticleNameFilter articleNameFilter;

    static class ViewHolder {

        TextView firstLine;
        ImageView image;


    }

    /**
     * Orders items by recommended value, highest first; equal values compare as 0, and because
     * Collections.sort is stable, ties keep their input order.
     */
    class ArticleComparator implements Comparator<Item> {
        @Override
        public int compare(Item lhs, Item rhs) {
            if (rhs.getRecommended() < lhs.getRecommended())
                return -1;
            if (rhs.getRecommended() > lhs.getRecommended())
                return 1;
            return 0;
        }
    }

    /**
     * After layout, works out how many whole lines fit and caps the text at one fewer. For
     * example, a height of 100 and a line height of 24 give maxLines 4, then setMaxLines(3).
     * maxLines stays set afterwards, so later layout passes do nothing, even though the listener
     * is never removed.
     */
    private void fixTextCutting(final TextView text) {
        ViewTreeObserver vto = text.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int maxLines = -1; //  to prevent re-running again with new maxlines set

            @Override
            public void onGlobalLayout() {
                if (maxLines < 0 && text.getHeight() > 0 && text.getLineHeight() > 0) {
                    final int height = text.getHeight();
                    final int lineHeight = text.getLineHeight();
                    maxLines = height / lineHeight;
                    text.setMaxLines(maxLines - 1);
                }
            }
        });
    }

    /**
     * Orders items by event month id, smallest first; each comparison runs up to four database
     * queries through getEventMonthId.
     */
    class ArticleEventDateComparator implements Comparator<Item> {
        public int compare(Item lhs, Item rhs) {
            if (getEventMonthId(rhs.getId()) < (int) getEventMonthId(lhs.getId()))
                return 1;
            if (getEventMonthId(rhs.getId()) > (int) getEventMonthId(lhs.getId()))
                return -1;
            return 0;
        }
    }


    /**
     * Returns the item param id of the first link row with value 1. When there is no such row it
     * returns 100, so such items sort after any with a smaller id.
     */
    private long getEventMonthId(long articleId) {
        DaoSession daoSession = ((BaseFragmentActivity) context).getDaoSession();
        List<ItemHasItemParamInt> list = daoSession.getItemHasItemParamIntDao().queryBuilder()
                .where(ItemHasItemParamIntDao.Properties.ItemId.eq(articleId),
                        ItemHasItemParamIntDao.Properties.Value.eq(1))
                .list();
        long resultID = 100;
        if (list != null && list.size() != 0) {
            resultID = list.get(0).getItemParamId();
        }
        return resultID;
    }

    /**
     * Same order as ArticleComparator: descending by recommended value.
     */
    private class ItemRecommendedComparator implements Comparator<Item> {

        @Override
        public int compare(Item lhs, Item rhs) {
            if (lhs.getRecommended() > (rhs.getRecommended()))
                return -1;
            if (lhs.getRecommended() < (rhs.getRecommended()))
                return 1;
            return 0;
        }
    }

    private class ArticleNameFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<Item> filteredArticles = new ArrayList<Item>();
                // Lowercased once, so contains compares a lowercase name with a lowercase
                // constraint.
                constraint = constraint.toString().toLowerCase();
                for (int i = 0; i < articles.size(); i++) {
                    if (articles.get(i).getItemTranslationByLang(LangUtils.getCurrentLangString()).getName().toLowerCase().contains(constraint))
                        filteredArticles.add(articles.get(i));
                }
                filterResults.count = filteredArticles.size();
                filterResults.values = filteredArticles;
            } else {
                synchronized (this) {
                    // Hands over the full list object itself, not a copy, so after publishing, the
                    // shown list and the full list are the same object.
                    filterResults.values = articles;
                    filterResults.count = articles.size();
                }
            }

            return filterResults;
        }


        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // With zero matches the list is reported as invalidated; otherwise it is reported as
            // changed. In both cases the shown list is replaced.
            if (results.count == 0) {
                filteredArticles = (ArrayList<Item>) results.values;
                notifyDataSetInvalidated();
            } else {
                filteredArticles = (ArrayList<Item>) results.values;
                notifyDataSetChanged();
            }

        }

    }
}

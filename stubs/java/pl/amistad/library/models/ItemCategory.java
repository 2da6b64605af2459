// Stand-in for the maker's library entity ItemCategory (table "item_category"): a category of
// places or events; its translations are resolved through the DaoSession.
package pl.amistad.library.models;

import java.util.List;

import de.greenrobot.dao.DaoException;

public class ItemCategory implements Comparable<ItemCategory> {

    long id;
    Long parentId;
    String type;

    transient DaoSession daoSession;
    private List<ItemCategoryTranslation> itemCategoryTranslationList;

    public long getId() {
        return id;
    }

    public ItemCategoryTranslation getItemCategoryTranslationByLang(String lang) {
        if (itemCategoryTranslationList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<ItemCategoryTranslation> listNew = daoSession.getItemCategoryTranslationDao().queryBuilder()
                    .where(ItemCategoryTranslationDao.Properties.ItemCategoryId.eq(id)).list();
            synchronized (this) {
                if (itemCategoryTranslationList == null) {
                    itemCategoryTranslationList = listNew;
                }
            }
        }
        for (ItemCategoryTranslation translation : itemCategoryTranslationList) {
            if (lang.equals(translation.lang)) {
                return translation;
            }
        }
        return null;
    }

    /** Categories sort by id. */
    @Override
    public int compareTo(ItemCategory other) {
        return Long.compare(id, other.id);
    }
}

// Stand-in for the maker's library entity ItemParam (table "item_param"): a parameter kind of
// items; its translations are resolved through the DaoSession.
package pl.amistad.library.models;

import java.util.List;

import de.greenrobot.dao.DaoException;

public class ItemParam {

    Long id;
    Long itemParamGroupId;
    String type;
    int hidden;

    transient DaoSession daoSession;
    private List<ItemParamTranslation> itemParamTranslationList;

    public Long getId() {
        return id;
    }

    public ItemParamTranslation getItemParamTranslationByLang(String lang) {
        if (itemParamTranslationList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<ItemParamTranslation> listNew = daoSession.getItemParamTranslationDao().queryBuilder()
                    .where(ItemParamTranslationDao.Properties.ItemParamId.eq(id)).list();
            synchronized (this) {
                if (itemParamTranslationList == null) {
                    itemParamTranslationList = listNew;
                }
            }
        }
        for (ItemParamTranslation translation : itemParamTranslationList) {
            if (lang.equals(translation.lang)) {
                return translation;
            }
        }
        return null;
    }
}

// Stand-in for the maker's library entity ItemHasItemParamInt (table "item_has_item_param_int"):
// an item's number value of a parameter; the parameter is resolved through the DaoSession.
package pl.amistad.library.models;

import de.greenrobot.dao.DaoException;

public class ItemHasItemParamInt {

    Long id;
    Long itemId;
    Long itemParamId;
    int value;

    transient DaoSession daoSession;
    private ItemParam itemParam;
    private Long itemParam__resolvedKey;

    public Long getItemParamId() {
        return itemParamId;
    }

    public ItemParam getItemParam() {
        Long __key = this.itemParamId;
        if (itemParam__resolvedKey == null || !itemParam__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ItemParam itemParamNew = daoSession.getItemParamDao().load(__key);
            synchronized (this) {
                itemParam = itemParamNew;
                itemParam__resolvedKey = __key;
            }
        }
        return itemParam;
    }
}

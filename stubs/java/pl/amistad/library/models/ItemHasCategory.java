// Stand-in for the maker's library entity ItemHasCategory (table "item_has_category"): an extra
// category of an item; the item is resolved through the DaoSession.
package pl.amistad.library.models;

import de.greenrobot.dao.DaoException;

public class ItemHasCategory {

    Long id;
    Long itemId;
    Long categoryId;

    transient DaoSession daoSession;
    private Item item;
    private Long item__resolvedKey;

    /** Null when the linked item is missing. */
    public Item getItem() {
        Long __key = this.itemId;
        if (item__resolvedKey == null || !item__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Item itemNew = daoSession.getItemDao().load(__key);
            synchronized (this) {
                item = itemNew;
                item__resolvedKey = __key;
            }
        }
        return item;
    }
}

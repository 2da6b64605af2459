// Stand-in for the maker's library DAO of ItemHasItemParamString (table "item_has_item_param_string"), in greenDAO 1.3.7's generated form.
package pl.amistad.library.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Unlike a DAO written by greenDAO's generator, this stub has no one-argument constructor and no
 * static dropTable, so code that calls either will not compile against it.
 */
public class ItemHasItemParamStringDao extends AbstractDao<ItemHasItemParamString, Long> {

    public static final String TABLENAME = "item_has_item_param_string";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ItemId = new Property(1, Long.class, "itemId", false, "item_id");
        public final static Property ItemParamId = new Property(2, Long.class, "itemParamId", false, "item_param_id");
        public final static Property Lang = new Property(3, String.class, "lang", false, "lang");
        public final static Property Value = new Property(4, String.class, "value", false, "value");
    }

    public ItemHasItemParamStringDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"item_has_item_param_string\" (\"id\" INTEGER PRIMARY KEY, \"item_id\" INTEGER, \"item_param_id\" INTEGER, \"lang\" TEXT, \"value\" TEXT)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ItemHasItemParamString entity) {
        stmt.clearBindings();
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.itemId != null) stmt.bindLong(2, entity.itemId);
        if (entity.itemParamId != null) stmt.bindLong(3, entity.itemParamId);
        if (entity.lang != null) stmt.bindString(4, entity.lang);
        if (entity.value != null) stmt.bindString(5, entity.value);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ItemHasItemParamString readEntity(Cursor cursor, int offset) {
        ItemHasItemParamString entity = new ItemHasItemParamString();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ItemHasItemParamString entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.itemId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.itemParamId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.lang = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.value = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected Long updateKeyAfterInsert(ItemHasItemParamString entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ItemHasItemParamString entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

// Stand-in for the maker's library DAO of ItemHasItemParamInt (table "item_has_item_param_int"), in greenDAO 1.3.7's generated form.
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
public class ItemHasItemParamIntDao extends AbstractDao<ItemHasItemParamInt, Long> {

    public static final String TABLENAME = "item_has_item_param_int";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ItemId = new Property(1, Long.class, "itemId", false, "item_id");
        public final static Property ItemParamId = new Property(2, Long.class, "itemParamId", false, "item_param_id");
        public final static Property Value = new Property(3, int.class, "value", false, "value");
    }

    private DaoSession daoSession;

    public ItemHasItemParamIntDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"item_has_item_param_int\" (\"id\" INTEGER PRIMARY KEY, \"item_id\" INTEGER, \"item_param_id\" INTEGER, \"value\" INTEGER)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ItemHasItemParamInt entity) {
        stmt.clearBindings();
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.itemId != null) stmt.bindLong(2, entity.itemId);
        if (entity.itemParamId != null) stmt.bindLong(3, entity.itemParamId);
        stmt.bindLong(4, entity.value);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ItemHasItemParamInt readEntity(Cursor cursor, int offset) {
        ItemHasItemParamInt entity = new ItemHasItemParamInt();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ItemHasItemParamInt entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.itemId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.itemParamId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.value = cursor.getInt(offset + 3);
    }

    @Override
    protected Long updateKeyAfterInsert(ItemHasItemParamInt entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ItemHasItemParamInt entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void attachEntity(ItemHasItemParamInt entity) {
        super.attachEntity(entity);
        entity.daoSession = daoSession;
    }
}

// Stand-in for the maker's library DAO of ItemCategory (table "item_category"), in greenDAO 1.3.7's generated form.
package pl.amistad.library.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ItemCategoryDao extends AbstractDao<ItemCategory, Long> {

    public static final String TABLENAME = "item_category";

    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property ParentId = new Property(1, Long.class, "parentId", false, "parent_id");
        public final static Property Type = new Property(2, String.class, "type", false, "type");
    }

    private DaoSession daoSession;

    public ItemCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"item_category\" (\"id\" INTEGER PRIMARY KEY, \"parent_id\" INTEGER, \"type\" TEXT)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ItemCategory entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        if (entity.parentId != null) stmt.bindLong(2, entity.parentId);
        if (entity.type != null) stmt.bindString(3, entity.type);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public ItemCategory readEntity(Cursor cursor, int offset) {
        ItemCategory entity = new ItemCategory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ItemCategory entity, int offset) {
        entity.id = cursor.getLong(offset + 0);
        entity.parentId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.type = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected Long updateKeyAfterInsert(ItemCategory entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ItemCategory entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void attachEntity(ItemCategory entity) {
        super.attachEntity(entity);
        entity.daoSession = daoSession;
    }
}

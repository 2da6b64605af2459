// Stand-in for the maker's library DAO of ItemCategoryTranslation (table "item_category_translation"), in greenDAO 1.3.7's generated form.
package pl.amistad.library.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ItemCategoryTranslationDao extends AbstractDao<ItemCategoryTranslation, Long> {

    public static final String TABLENAME = "item_category_translation";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ItemCategoryId = new Property(1, Long.class, "itemCategoryId", false, "item_category_id");
        public final static Property Lang = new Property(2, String.class, "lang", false, "lang");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
    }

    public ItemCategoryTranslationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"item_category_translation\" (\"id\" INTEGER PRIMARY KEY, \"item_category_id\" INTEGER, \"lang\" TEXT, \"name\" TEXT)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ItemCategoryTranslation entity) {
        stmt.clearBindings();
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.itemCategoryId != null) stmt.bindLong(2, entity.itemCategoryId);
        if (entity.lang != null) stmt.bindString(3, entity.lang);
        if (entity.name != null) stmt.bindString(4, entity.name);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ItemCategoryTranslation readEntity(Cursor cursor, int offset) {
        ItemCategoryTranslation entity = new ItemCategoryTranslation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ItemCategoryTranslation entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.itemCategoryId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.lang = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    protected Long updateKeyAfterInsert(ItemCategoryTranslation entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ItemCategoryTranslation entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

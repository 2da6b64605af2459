// Stand-in for the maker's library DAO of ItemTranslation (table "item_translation"), in greenDAO 1.3.7's generated form.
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
public class ItemTranslationDao extends AbstractDao<ItemTranslation, Long> {

    public static final String TABLENAME = "item_translation";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ItemId = new Property(1, Long.class, "itemId", false, "item_id");
        public final static Property Lang = new Property(2, String.class, "lang", false, "lang");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Description = new Property(4, String.class, "description", false, "description");
        public final static Property Tags = new Property(5, String.class, "tags", false, "tags");
    }

    public ItemTranslationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"item_translation\" (\"id\" INTEGER PRIMARY KEY, \"item_id\" INTEGER, \"lang\" TEXT, \"name\" TEXT, \"description\" TEXT, \"tags\" TEXT)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ItemTranslation entity) {
        stmt.clearBindings();
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.itemId != null) stmt.bindLong(2, entity.itemId);
        if (entity.lang != null) stmt.bindString(3, entity.lang);
        if (entity.name != null) stmt.bindString(4, entity.name);
        if (entity.description != null) stmt.bindString(5, entity.description);
        if (entity.tags != null) stmt.bindString(6, entity.tags);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ItemTranslation readEntity(Cursor cursor, int offset) {
        ItemTranslation entity = new ItemTranslation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ItemTranslation entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.itemId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.lang = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.description = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.tags = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }

    @Override
    protected Long updateKeyAfterInsert(ItemTranslation entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ItemTranslation entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

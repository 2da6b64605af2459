// Stand-in for the maker's library DAO of Page (table "page"), in greenDAO 1.3.7's generated form.
package pl.amistad.library.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Unlike the DAO that greenDAO's generator writes, this stub has no static dropTable method, so
 * only createTable is here to manage the "page" table.
 */
public class PageDao extends AbstractDao<Page, Long> {

    public static final String TABLENAME = "page";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Slug = new Property(1, String.class, "slug", false, "slug");
        public final static Property Lang = new Property(2, String.class, "lang", false, "lang");
        public final static Property Content = new Property(3, String.class, "content", false, "content");
        public final static Property Images = new Property(4, String.class, "images", false, "images");
    }

    public PageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"page\" (\"id\" INTEGER PRIMARY KEY, \"slug\" TEXT, \"lang\" TEXT, \"content\" TEXT, \"images\" TEXT)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Page entity) {
        stmt.clearBindings();
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.slug != null) stmt.bindString(2, entity.slug);
        if (entity.lang != null) stmt.bindString(3, entity.lang);
        if (entity.content != null) stmt.bindString(4, entity.content);
        if (entity.images != null) stmt.bindString(5, entity.images);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Page readEntity(Cursor cursor, int offset) {
        Page entity = new Page();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Page entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.slug = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.lang = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.content = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.images = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected Long updateKeyAfterInsert(Page entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Page entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

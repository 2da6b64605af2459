// Stand-in for the maker's library DAO of MultimediaTranslation (table "multimedia_translation"), in greenDAO 1.3.7's generated form.
package pl.amistad.library.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Unlike the DAO that greenDAO's generator writes, this stub has no static dropTable method, so
 * only createTable is here to manage the "multimedia_translation" table.
 */
public class MultimediaTranslationDao extends AbstractDao<MultimediaTranslation, Long> {

    public static final String TABLENAME = "multimedia_translation";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property MultimediaId = new Property(1, Long.class, "multimediaId", false, "multimedia_id");
        public final static Property Lang = new Property(2, String.class, "lang", false, "lang");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
    }

    public MultimediaTranslationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"multimedia_translation\" (\"id\" INTEGER PRIMARY KEY, \"multimedia_id\" INTEGER, \"lang\" TEXT, \"title\" TEXT)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MultimediaTranslation entity) {
        stmt.clearBindings();
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.multimediaId != null) stmt.bindLong(2, entity.multimediaId);
        if (entity.lang != null) stmt.bindString(3, entity.lang);
        if (entity.title != null) stmt.bindString(4, entity.title);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MultimediaTranslation readEntity(Cursor cursor, int offset) {
        MultimediaTranslation entity = new MultimediaTranslation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MultimediaTranslation entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.multimediaId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.lang = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.title = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    protected Long updateKeyAfterInsert(MultimediaTranslation entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(MultimediaTranslation entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

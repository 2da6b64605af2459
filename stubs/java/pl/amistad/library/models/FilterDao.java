// Stand-in for the maker's library DAO of Filter (table "filter"), in greenDAO 1.3.7's generated form.
package pl.amistad.library.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class FilterDao extends AbstractDao<Filter, Long> {

    public static final String TABLENAME = "filter";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
    }

    public FilterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"filter\" (\"id\" INTEGER PRIMARY KEY)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Filter entity) {
        stmt.clearBindings();
        if (entity.id != null) stmt.bindLong(1, entity.id);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Filter readEntity(Cursor cursor, int offset) {
        Filter entity = new Filter();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Filter entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Long updateKeyAfterInsert(Filter entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Filter entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

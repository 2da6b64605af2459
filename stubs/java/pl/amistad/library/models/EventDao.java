// Stand-in for the maker's library DAO of Event (table "event"), in greenDAO 1.3.7's generated form.
package pl.amistad.library.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class EventDao extends AbstractDao<Event, Long> {

    public static final String TABLENAME = "event";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ItemId = new Property(1, Long.class, "itemId", false, "item_id");
        public final static Property ObjectId = new Property(2, Long.class, "objectId", false, "object_id");
        public final static Property DateStart = new Property(3, String.class, "dateStart", false, "date_start");
        public final static Property DateEnd = new Property(4, String.class, "dateEnd", false, "date_end");
    }

    private DaoSession daoSession;

    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"event\" (\"id\" INTEGER PRIMARY KEY, \"item_id\" INTEGER, \"object_id\" INTEGER, \"date_start\" TEXT, \"date_end\" TEXT)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Event entity) {
        stmt.clearBindings();
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.itemId != null) stmt.bindLong(2, entity.itemId);
        if (entity.objectId != null) stmt.bindLong(3, entity.objectId);
        if (entity.dateStart != null) stmt.bindString(4, entity.dateStart);
        if (entity.dateEnd != null) stmt.bindString(5, entity.dateEnd);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Event readEntity(Cursor cursor, int offset) {
        Event entity = new Event();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.itemId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.objectId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.dateStart = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.dateEnd = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected Long updateKeyAfterInsert(Event entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Event entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void attachEntity(Event entity) {
        super.attachEntity(entity);
        entity.daoSession = daoSession;
    }
}

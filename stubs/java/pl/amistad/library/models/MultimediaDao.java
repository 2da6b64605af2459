// Stand-in for the maker's library DAO of Multimedia (table "multimedia"), in greenDAO 1.3.7's generated form.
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
public class MultimediaDao extends AbstractDao<Multimedia, Long> {

    public static final String TABLENAME = "multimedia";

    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property ItemId = new Property(1, Long.class, "itemId", false, "item_id");
        public final static Property Type = new Property(2, int.class, "type", false, "type");
        public final static Property Ordinary = new Property(3, int.class, "ordinary", false, "ordinary");
        public final static Property Author = new Property(4, String.class, "author", false, "author");
        public final static Property Data = new Property(5, String.class, "data", false, "data");
    }

    private DaoSession daoSession;

    public MultimediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"multimedia\" (\"id\" INTEGER PRIMARY KEY, \"item_id\" INTEGER, \"type\" INTEGER, \"ordinary\" INTEGER, \"author\" TEXT, \"data\" TEXT)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Multimedia entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        if (entity.itemId != null) stmt.bindLong(2, entity.itemId);
        stmt.bindLong(3, entity.type);
        stmt.bindLong(4, entity.ordinary);
        if (entity.author != null) stmt.bindString(5, entity.author);
        if (entity.data != null) stmt.bindString(6, entity.data);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Multimedia readEntity(Cursor cursor, int offset) {
        Multimedia entity = new Multimedia();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Multimedia entity, int offset) {
        entity.id = cursor.getLong(offset + 0);
        entity.itemId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.type = cursor.getInt(offset + 2);
        entity.ordinary = cursor.getInt(offset + 3);
        entity.author = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.data = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }

    @Override
    protected Long updateKeyAfterInsert(Multimedia entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Multimedia entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void attachEntity(Multimedia entity) {
        super.attachEntity(entity);
        entity.daoSession = daoSession;
    }
}

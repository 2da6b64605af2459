// Stand-in for the maker's library DAO of ItemParam (table "item_param"), in greenDAO 1.3.7's generated form.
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
public class ItemParamDao extends AbstractDao<ItemParam, Long> {

    public static final String TABLENAME = "item_param";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ItemParamGroupId = new Property(1, Long.class, "itemParamGroupId", false, "item_param_group_id");
        public final static Property Type = new Property(2, String.class, "type", false, "type");
        public final static Property Hidden = new Property(3, int.class, "hidden", false, "hidden");
    }

    private DaoSession daoSession;

    public ItemParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"item_param\" (\"id\" INTEGER PRIMARY KEY, \"item_param_group_id\" INTEGER, \"type\" TEXT, \"hidden\" INTEGER)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ItemParam entity) {
        stmt.clearBindings();
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.itemParamGroupId != null) stmt.bindLong(2, entity.itemParamGroupId);
        if (entity.type != null) stmt.bindString(3, entity.type);
        stmt.bindLong(4, entity.hidden);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ItemParam readEntity(Cursor cursor, int offset) {
        ItemParam entity = new ItemParam();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ItemParam entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.itemParamGroupId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.type = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.hidden = cursor.getInt(offset + 3);
    }

    @Override
    protected Long updateKeyAfterInsert(ItemParam entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ItemParam entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void attachEntity(ItemParam entity) {
        super.attachEntity(entity);
        entity.daoSession = daoSession;
    }
}

// Stand-in for the maker's library DAO of Item (table "item"), in greenDAO 1.3.7's generated form.
package pl.amistad.library.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ItemDao extends AbstractDao<Item, Long> {

    public static final String TABLENAME = "item";

    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property CategoryId = new Property(1, Long.class, "categoryId", false, "category_id");
        public final static Property ParentId = new Property(2, Long.class, "parentId", false, "parent_id");
        public final static Property CityId = new Property(3, Long.class, "cityId", false, "city_id");
        public final static Property ThumbId = new Property(4, Long.class, "thumbId", false, "thumb_id");
        public final static Property Type = new Property(5, String.class, "type", false, "type");
        public final static Property Latitude = new Property(6, Double.class, "latitude", false, "latitude");
        public final static Property Longitude = new Property(7, Double.class, "longitude", false, "longitude");
        public final static Property Recommended = new Property(8, int.class, "recommended", false, "recommended");
        public final static Property Address = new Property(9, String.class, "address", false, "address");
        public final static Property PostalCode = new Property(10, String.class, "postalCode", false, "postal_code");
        public final static Property Email = new Property(11, String.class, "email", false, "email");
        public final static Property Www = new Property(12, String.class, "www", false, "www");
        public final static Property Phone = new Property(13, String.class, "phone", false, "phone");
    }

    private DaoSession daoSession;

    public ItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"item\" (\"id\" INTEGER PRIMARY KEY, \"category_id\" INTEGER, \"parent_id\" INTEGER, \"city_id\" INTEGER, \"thumb_id\" INTEGER, \"type\" TEXT, \"latitude\" REAL, \"longitude\" REAL, \"recommended\" INTEGER, \"address\" TEXT, \"postal_code\" TEXT, \"email\" TEXT, \"www\" TEXT, \"phone\" TEXT)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Item entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        if (entity.categoryId != null) stmt.bindLong(2, entity.categoryId);
        if (entity.parentId != null) stmt.bindLong(3, entity.parentId);
        if (entity.cityId != null) stmt.bindLong(4, entity.cityId);
        if (entity.thumbId != null) stmt.bindLong(5, entity.thumbId);
        if (entity.type != null) stmt.bindString(6, entity.type);
        if (entity.latitude != null) stmt.bindDouble(7, entity.latitude);
        if (entity.longitude != null) stmt.bindDouble(8, entity.longitude);
        stmt.bindLong(9, entity.recommended);
        if (entity.address != null) stmt.bindString(10, entity.address);
        if (entity.postalCode != null) stmt.bindString(11, entity.postalCode);
        if (entity.email != null) stmt.bindString(12, entity.email);
        if (entity.www != null) stmt.bindString(13, entity.www);
        if (entity.phone != null) stmt.bindString(14, entity.phone);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Item readEntity(Cursor cursor, int offset) {
        Item entity = new Item();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Item entity, int offset) {
        entity.id = cursor.getLong(offset + 0);
        entity.categoryId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.parentId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.cityId = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.thumbId = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.type = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.latitude = cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6);
        entity.longitude = cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7);
        entity.recommended = cursor.getInt(offset + 8);
        entity.address = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.postalCode = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.email = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.www = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.phone = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
    }

    @Override
    protected Long updateKeyAfterInsert(Item entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Item entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void attachEntity(Item entity) {
        super.attachEntity(entity);
        entity.daoSession = daoSession;
    }
}

// Stand-in for the maker's library DaoMaster (greenDAO 1.3.7 form): the schema of all tables and
// the open helper of the app's database.
package pl.amistad.library.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /**
     * Generated DaoMasters also have a dropAllTables beside this; the stub has none.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ItemDao.createTable(db, ifNotExists);
        ItemTranslationDao.createTable(db, ifNotExists);
        ItemCategoryDao.createTable(db, ifNotExists);
        ItemCategoryTranslationDao.createTable(db, ifNotExists);
        MultimediaDao.createTable(db, ifNotExists);
        MultimediaTranslationDao.createTable(db, ifNotExists);
        EventDao.createTable(db, ifNotExists);
        PageDao.createTable(db, ifNotExists);
        CityTranslationDao.createTable(db, ifNotExists);
        ItemHasCategoryDao.createTable(db, ifNotExists);
        ItemParamDao.createTable(db, ifNotExists);
        ItemParamTranslationDao.createTable(db, ifNotExists);
        ItemHasItemParamStringDao.createTable(db, ifNotExists);
        ItemHasItemParamIntDao.createTable(db, ifNotExists);
        ItemParamEnumTranslationDao.createTable(db, ifNotExists);
        FilterDao.createTable(db, ifNotExists);
    }

    public static class DevOpenHelper extends SQLiteOpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // greenDAO's generated helper creates the tables without IF NOT EXISTS when the
            // database is first made; this one passes true.
            createAllTables(db, true);
        }

        // Unlike greenDAO's DevOpenHelper this drops nothing: it only adds the missing tables.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createAllTables(db, true);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ItemDao.class);
        registerDaoClass(ItemTranslationDao.class);
        registerDaoClass(ItemCategoryDao.class);
        registerDaoClass(ItemCategoryTranslationDao.class);
        registerDaoClass(MultimediaDao.class);
        registerDaoClass(MultimediaTranslationDao.class);
        registerDaoClass(EventDao.class);
        registerDaoClass(PageDao.class);
        registerDaoClass(CityTranslationDao.class);
        registerDaoClass(ItemHasCategoryDao.class);
        registerDaoClass(ItemParamDao.class);
        registerDaoClass(ItemParamTranslationDao.class);
        registerDaoClass(ItemHasItemParamStringDao.class);
        registerDaoClass(ItemHasItemParamIntDao.class);
        registerDaoClass(ItemParamEnumTranslationDao.class);
        registerDaoClass(FilterDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}

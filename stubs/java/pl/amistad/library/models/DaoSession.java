// Stand-in for the maker's library DaoSession (greenDAO 1.3.7 form): one DAO per table, sharing
// the session's identity scope.
package pl.amistad.library.models;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Generated DaoSessions also have a clear() that empties the identity scope of every DAO; this
 * stub has none.
 */
public class DaoSession extends AbstractDaoSession {

    private final ItemDao itemDao;
    private final ItemTranslationDao itemTranslationDao;
    private final ItemCategoryDao itemCategoryDao;
    private final ItemCategoryTranslationDao itemCategoryTranslationDao;
    private final MultimediaDao multimediaDao;
    private final MultimediaTranslationDao multimediaTranslationDao;
    private final EventDao eventDao;
    private final PageDao pageDao;
    private final CityTranslationDao cityTranslationDao;
    private final ItemHasCategoryDao itemHasCategoryDao;
    private final ItemParamDao itemParamDao;
    private final ItemParamTranslationDao itemParamTranslationDao;
    private final ItemHasItemParamStringDao itemHasItemParamStringDao;
    private final ItemHasItemParamIntDao itemHasItemParamIntDao;
    private final ItemParamEnumTranslationDao itemParamEnumTranslationDao;
    private final FilterDao filterDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        itemDao = new ItemDao(config(daoConfigMap, ItemDao.class, type), this);
        itemTranslationDao = new ItemTranslationDao(config(daoConfigMap, ItemTranslationDao.class, type), this);
        itemCategoryDao = new ItemCategoryDao(config(daoConfigMap, ItemCategoryDao.class, type), this);
        itemCategoryTranslationDao = new ItemCategoryTranslationDao(config(daoConfigMap, ItemCategoryTranslationDao.class, type), this);
        multimediaDao = new MultimediaDao(config(daoConfigMap, MultimediaDao.class, type), this);
        multimediaTranslationDao = new MultimediaTranslationDao(config(daoConfigMap, MultimediaTranslationDao.class, type), this);
        eventDao = new EventDao(config(daoConfigMap, EventDao.class, type), this);
        pageDao = new PageDao(config(daoConfigMap, PageDao.class, type), this);
        cityTranslationDao = new CityTranslationDao(config(daoConfigMap, CityTranslationDao.class, type), this);
        itemHasCategoryDao = new ItemHasCategoryDao(config(daoConfigMap, ItemHasCategoryDao.class, type), this);
        itemParamDao = new ItemParamDao(config(daoConfigMap, ItemParamDao.class, type), this);
        itemParamTranslationDao = new ItemParamTranslationDao(config(daoConfigMap, ItemParamTranslationDao.class, type), this);
        itemHasItemParamStringDao = new ItemHasItemParamStringDao(config(daoConfigMap, ItemHasItemParamStringDao.class, type), this);
        itemHasItemParamIntDao = new ItemHasItemParamIntDao(config(daoConfigMap, ItemHasItemParamIntDao.class, type), this);
        itemParamEnumTranslationDao = new ItemParamEnumTranslationDao(config(daoConfigMap, ItemParamEnumTranslationDao.class, type), this);
        filterDao = new FilterDao(config(daoConfigMap, FilterDao.class, type), this);

        registerDao(Item.class, itemDao);
        registerDao(ItemTranslation.class, itemTranslationDao);
        registerDao(ItemCategory.class, itemCategoryDao);
        registerDao(ItemCategoryTranslation.class, itemCategoryTranslationDao);
        registerDao(Multimedia.class, multimediaDao);
        registerDao(MultimediaTranslation.class, multimediaTranslationDao);
        registerDao(Event.class, eventDao);
        registerDao(Page.class, pageDao);
        registerDao(CityTranslation.class, cityTranslationDao);
        registerDao(ItemHasCategory.class, itemHasCategoryDao);
        registerDao(ItemParam.class, itemParamDao);
        registerDao(ItemParamTranslation.class, itemParamTranslationDao);
        registerDao(ItemHasItemParamString.class, itemHasItemParamStringDao);
        registerDao(ItemHasItemParamInt.class, itemHasItemParamIntDao);
        registerDao(ItemParamEnumTranslation.class, itemParamEnumTranslationDao);
        registerDao(Filter.class, filterDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public ItemDao getItemDao() {
        return itemDao;
    }

    public ItemTranslationDao getItemTranslationDao() {
        return itemTranslationDao;
    }

    public ItemCategoryDao getItemCategoryDao() {
        return itemCategoryDao;
    }

    public ItemCategoryTranslationDao getItemCategoryTranslationDao() {
        return itemCategoryTranslationDao;
    }

    public MultimediaDao getMultimediaDao() {
        return multimediaDao;
    }

    public MultimediaTranslationDao getMultimediaTranslationDao() {
        return multimediaTranslationDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public PageDao getPageDao() {
        return pageDao;
    }

    public CityTranslationDao getCityTranslationDao() {
        return cityTranslationDao;
    }

    public ItemHasCategoryDao getItemHasCategoryDao() {
        return itemHasCategoryDao;
    }

    public ItemParamDao getItemParamDao() {
        return itemParamDao;
    }

    public ItemParamTranslationDao getItemParamTranslationDao() {
        return itemParamTranslationDao;
    }

    public ItemHasItemParamStringDao getItemHasItemParamStringDao() {
        return itemHasItemParamStringDao;
    }

    public ItemHasItemParamIntDao getItemHasItemParamIntDao() {
        return itemHasItemParamIntDao;
    }

    public ItemParamEnumTranslationDao getItemParamEnumTranslationDao() {
        return itemParamEnumTranslationDao;
    }

    public FilterDao getFilterDao() {
        return filterDao;
    }
}

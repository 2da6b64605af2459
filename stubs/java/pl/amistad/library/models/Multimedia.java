// Stand-in for the maker's library entity Multimedia (table "multimedia"): an image, sound or
// YouTube video of an item; its translations are resolved through the DaoSession.
package pl.amistad.library.models;

import java.io.Serializable;
import java.util.List;

import de.greenrobot.dao.DaoException;

public class Multimedia implements Serializable {

    /** The codes stored in the type column. */
    public enum TYPE {
        IMAGE(1), SOUND(2), YOUTUBE(3);

        private final int type;

        TYPE(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    long id;
    Long itemId;
    int type;
    int ordinary;
    String author;
    String data;

    transient DaoSession daoSession;
    private List<MultimediaTranslation> multimediaTranslationList;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getOrdinary() {
        return ordinary;
    }

    public String getAuthor() {
        return author;
    }

    public String getData() {
        return data;
    }

    public MultimediaTranslation getMultimediaTranslationByLang(String lang) {
        if (multimediaTranslationList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<MultimediaTranslation> listNew = daoSession.getMultimediaTranslationDao().queryBuilder()
                    .where(MultimediaTranslationDao.Properties.MultimediaId.eq(id)).list();
            synchronized (this) {
                if (multimediaTranslationList == null) {
                    multimediaTranslationList = listNew;
                }
            }
        }
        for (MultimediaTranslation translation : multimediaTranslationList) {
            if (lang.equals(translation.lang)) {
                return translation;
            }
        }
        return null;
    }
}

// Stand-in for the maker's library entity Item (table "item"): a place, event or article, with its
// relations resolved through the DaoSession and cached as greenDAO does.
package pl.amistad.library.models;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import de.greenrobot.dao.DaoException;
import pl.amistad.library.utils.LangUtils;

public class Item implements Serializable {

    public enum TYPE {
        OBJECT("object");

        private final String type;

        TYPE(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    long id;
    Long categoryId;
    Long parentId;
    Long cityId;
    Long thumbId;
    String type;
    Double latitude;
    Double longitude;
    int recommended;
    String address;
    String postalCode;
    String email;
    String www;
    String phone;

    private double distance;

    transient DaoSession daoSession;
    private Multimedia thumb;
    private Long thumb__resolvedKey;
    private List<Multimedia> multimediaList;
    private List<ItemTranslation> itemTranslationList;

    public long getId() {
        return id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public Long getParentId() {
        return parentId;
    }

    public Long getCityId() {
        return cityId;
    }

    public String getType() {
        return type;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getRecommended() {
        return recommended;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getEmail() {
        return email;
    }

    public String getWww() {
        return www;
    }

    public String getPhone() {
        return phone;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    private DaoSession session() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        return daoSession;
    }

    /** The thumbnail is the multimedia row named by this item's thumb_id column (null: none). */
    public Multimedia getThumb() {
        Long __key = this.thumbId;
        if (thumb__resolvedKey == null || !thumb__resolvedKey.equals(__key)) {
            Multimedia thumbNew = session().getMultimediaDao().load(__key);
            synchronized (this) {
                thumb = thumbNew;
                thumb__resolvedKey = __key;
            }
        }
        return thumb;
    }

    public List<Multimedia> getMultimediaList() {
        if (multimediaList == null) {
            List<Multimedia> multimediaListNew = session().getMultimediaDao().queryBuilder()
                    .where(MultimediaDao.Properties.ItemId.eq(id))
                    .orderAsc(MultimediaDao.Properties.Ordinary, MultimediaDao.Properties.Id).list();
            synchronized (this) {
                if (multimediaList == null) {
                    multimediaList = multimediaListNew;
                }
            }
        }
        return multimediaList;
    }

    public List<Multimedia> getImageMultimediaList() {
        List<Multimedia> images = new ArrayList<Multimedia>();
        for (Multimedia multimedia : getMultimediaList()) {
            if (multimedia.getType() == Multimedia.TYPE.IMAGE.getType()) {
                images.add(multimedia);
            }
        }
        return images;
    }

    public ItemTranslation getItemTranslationByLang(String lang) {
        if (itemTranslationList == null) {
            List<ItemTranslation> itemTranslationListNew = session().getItemTranslationDao().queryBuilder()
                    .where(ItemTranslationDao.Properties.ItemId.eq(id)).list();
            synchronized (this) {
                if (itemTranslationList == null) {
                    itemTranslationList = itemTranslationListNew;
                }
            }
        }
        for (ItemTranslation translation : itemTranslationList) {
            if (lang.equals(translation.lang)) {
                return translation;
            }
        }
        return null;
    }

    /** "address, postal code city" with the city name in lang; parts that are missing are left out. */
    public String getFullAddress(String lang) {
        String city = "";
        if (cityId != null) {
            List<CityTranslation> cities = session().getCityTranslationDao().queryBuilder()
                    .where(CityTranslationDao.Properties.CityId.eq(cityId), CityTranslationDao.Properties.Lang.eq(lang)).list();
            if (!cities.isEmpty() && cities.get(0).getName() != null) {
                city = cities.get(0).getName();
            }
        }
        String street = address == null ? "" : address.trim();
        String place = ((postalCode == null ? "" : postalCode) + " " + city).trim();
        return street.isEmpty() || place.isEmpty() ? street + place : street + ", " + place;
    }

    public static class ItemDistanceComparator implements Comparator<Item> {
        @Override
        public int compare(Item lhs, Item rhs) {
            return Double.compare(lhs.getDistance(), rhs.getDistance());
        }
    }

    /** Alphabetical by the names in the current language. */
    public static class ItemNameComparator implements Comparator<Item> {
        @Override
        public int compare(Item lhs, Item rhs) {
            String lang = LangUtils.getCurrentLangString();
            return Collator.getInstance(new Locale(lang)).compare(lhs.getItemTranslationByLang(lang).getName(),
                    rhs.getItemTranslationByLang(lang).getName());
        }
    }
}

// Stand-in for the maker's library entity Event (table "event"): the dates of an event item and
// the place it happens at; the event's item is resolved through the DaoSession.
package pl.amistad.library.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import de.greenrobot.dao.DaoException;

public class Event {

    /** The stored format of date_start and date_end. */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    Long id;
    Long itemId;
    Long objectId;
    String dateStart;
    String dateEnd;

    transient DaoSession daoSession;
    private Item item;
    private Long item__resolvedKey;

    public Long getItemId() {
        return itemId;
    }

    public Long getObjectId() {
        return objectId;
    }

    public Item getItem() {
        Long __key = this.itemId;
        if (item__resolvedKey == null || !item__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Item itemNew = daoSession.getItemDao().load(__key);
            synchronized (this) {
                item = itemNew;
                item__resolvedKey = __key;
            }
        }
        return item;
    }

    private static Date parse(String date) {
        try {
            return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public Date getParsedDateStart() {
        return parse(dateStart);
    }

    /** An event without date_end ends when it starts. */
    public Date getParsedDateEnd() {
        return parse(dateEnd != null ? dateEnd : dateStart);
    }

    /** "01.06.2024 18:00", or a span: "01.06.2024 18:00 - 20:00", "01.06.2024 18:00 - 03.06.2024 22:00". */
    public String getPreparedDate() {
        Date start = getParsedDateStart();
        Date end = getParsedDateEnd();
        if (start == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);
        String text = format.format(start);
        if (end == null || end.equals(start)) {
            return text;
        }
        String endText = format.format(end);
        return text + " - " + (endText.startsWith(text.substring(0, 10)) ? endText.substring(11) : endText);
    }

    public static class EventDateComparator implements Comparator<Event> {
        @Override
        public int compare(Event lhs, Event rhs) {
            return lhs.getParsedDateStart().compareTo(rhs.getParsedDateStart());
        }
    }

    public static class EventDistanceComparator implements Comparator<Event> {
        @Override
        public int compare(Event lhs, Event rhs) {
            return new Item.ItemDistanceComparator().compare(lhs.getItem(), rhs.getItem());
        }
    }

    /** Alphabetical by the event items' names in the current language. */
    public static class EventNameComparator implements Comparator<Event> {
        @Override
        public int compare(Event lhs, Event rhs) {
            return new Item.ItemNameComparator().compare(lhs.getItem(), rhs.getItem());
        }
    }
}

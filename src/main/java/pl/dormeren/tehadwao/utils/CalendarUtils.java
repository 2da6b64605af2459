/*
 * Opens the system calendar's new-event screen, filled in from an Event. Start and end come from
 * its parsed dates and the title from the item's translation in the current language. The location
 * is the item's address, and the event is marked busy. API 14 and later use CalendarContract's
 * insert intent; older systems get an edit intent with the event item type and plain string keys.
 */
package pl.dormeren.tehadwao.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;

import pl.amistad.library.models.Event;
import pl.amistad.library.utils.LangUtils;

public class CalendarUtils {

    public static final long START_DATE = 1379264400000L;

    /**
     * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000.
     */
    private static final long DEFAULT_INTERVAL = 2 * 60 * 60 * 1000;

    /**
     * Also 7,200,000 ms, or two hours.
     */
    public static final long HOUR_TIME_SHIFT = 2 * 60 * 60 * 1000;

    public static void addToCalendar(Context context, Event event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getParsedDateStart().getTime())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getParsedDateEnd().getTime())
                    .putExtra(CalendarContract.Events.TITLE, event.getItem().getItemTranslationByLang(LangUtils.getCurrentLangString()).getName())
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, event.getItem().getAddress() + "")
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
            // NEW_TASK lets a non-activity context start the calendar screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Older systems take the same values under plain key names, with the event item MIME
            // type in place of a content URI.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("beginTime", event.getParsedDateStart().getTime());
            intent.putExtra("endTime", event.getParsedDateEnd().getTime());
            intent.putExtra("title", event.getItem().getItemTranslationByLang(LangUtils.getCurrentLangString()).getName());
            intent.putExtra("eventLocation", event.getItem().getAddress() + "");
            intent.putExtra("availability", CalendarContract.Events.AVAILABILITY_BUSY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

// Stand-in for the maker's library class comparators.EventDateComparator: events by start date, earliest first.
package pl.amistad.library.utils.comparators;

import java.util.Comparator;

import pl.amistad.library.models.Event;

public class EventDateComparator implements Comparator<Event> {

    @Override
    public int compare(Event first, Event second) {
        return first.getParsedDateStart().compareTo(second.getParsedDateStart());
    }
}

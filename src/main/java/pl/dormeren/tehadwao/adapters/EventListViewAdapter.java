/*
 * Shows a list of events and narrows it by category, distance, date range and name. Three lists
 * work together: events is the full set handed to the constructor and sorted there by date,
 * filteredEvents is what getCount, getItem and getView read, and preSearchedEvents is the starting
 * set for the text search run by the Filter. performSortAndFilter rebuilds filteredEvents from
 * events, sorts it and copies it into preSearchedEvents, so a later search looks only inside that
 * result. filterByCategory, setCurrentFilteredEvents and the sort methods change the shown rows
 * without touching that search baseline.
 */
package pl.dormeren.tehadwao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import pl.amistad.library.api.WebUtils;
import pl.amistad.library.gps.GpsService;
import pl.amistad.library.models.Event;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemTranslation;
import pl.amistad.library.utils.LangUtils;
import pl.amistad.library.utils.ScreenUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.DormerenApplication;
import pl.dormeren.tehadwao.activities.EventListActivity;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class EventListViewAdapter extends BaseAdapter implements Filterable {

	private Context context;
	/**
	 * Created lazily by getFilter; one instance is kept for the adapter's lifetime.
	 */
	private EventNameFilter eventsFilter;
	
	/**
	 * Holds the same list object the caller passed in, so the constructor's date sort reorders the
	 * caller's list too. The category filter and the combined filter both start from this list.
	 */
	private List<Event> events = new ArrayList<Event>();
	/**
	 * Rows the adapter shows. Some methods clear and refill it and others replace it with a new
	 * list, so a reference taken from getCurrentFilteredEvents can stop matching what is shown.
	 */
	private List<Event> filteredEvents = new ArrayList<Event>();

	/**
	 * Set by the constructor to the date-sorted full list and replaced at the end of
	 * performSortAndFilter.
	 */
	private List<Event> preSearchedEvents = new ArrayList<Event>();
	private boolean insidePlanner = false;
	
	/**
	 * Updated only by performSortAndFilter; filterByCategory leaves it unchanged.
	 */
	private long currentCategoryId = EventListActivity.ALL_EVENTS_CATEGORY_ID;
	
	/**
	 * Instantiate Adapter with context and event list. Distances are computed and the list is sorted by date.
	 * Raw Data array is filled to filtered array.
	 * @param context
	 * @param events
	 */
	
	public EventListViewAdapter(Context context, List<Event> events) {
		this.context = context;
		this.events = events;
		
		for (Event event : this.events) {
			// Distance is stored on the item so the distance comparator and the distance range
			// filter can read it; items without both coordinates keep whatever distance they
			// already had.
			if (event.getItem().getLatitude() != null && event.getItem().getLongitude() != null) {
				event.getItem().setDistance(GpsService.getDistanceToLocation(context, event.getItem().getLatitude(), event.getItem().getLongitude()));
			}
		}
		
		// Date order becomes the default order of every list later built from events.
		Collections.sort(events, new Event.EventDateComparator());
		
		// At first every event is shown, in date order.
		filteredEvents.addAll(events);
		// Only builds the filter object; no search runs here.
		getFilter();
		preSearchedEvents.addAll(filteredEvents);
	}
	
	@Override
	public int getCount() {
		return filteredEvents.size();
	}

	@Override
	public Event getItem(int position) {
		return filteredEvents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return filteredEvents.get(position).getItemId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Event event = filteredEvents.get(position);

		// Each call inflates a fresh row from event_list_row; the holder only groups the looked-up
		// views for this one row.
		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.event_list_row, parent, false);
		holder.firstLine = (TextView) rowView.findViewById(R.id.list_row_first_line);
		holder.firstLine.setTypeface(DormerenApplication.robotoLight);
		holder.secondLine = (TextView) rowView.findViewById(R.id.list_row_second_line);
		
		holder.fourthLine = (TextView) rowView.findViewById(R.id.list_row_fourth_line);
		holder.image = (ImageView) rowView.findViewById(R.id.list_row_image);
		
		Item item = filteredEvents.get(position).getItem();
		if (item != null) {
			
			// The name comes from the translation for the current app language.
			ItemTranslation translation = item.getItemTranslationByLang(LangUtils.getCurrentLangString());
			holder.firstLine.setText(translation.getName());

			holder.secondLine.setText(event.getPreparedDate());
			// The placeholder stays when the item has no thumbnail, and shows until the image
			// loader finishes otherwise.
			holder.image.setImageResource(R.drawable.plug);
			
			// The distance line appears only when the item has coordinates and the last known
			// location is not the DEFAULT_LOCATION object, compared by reference.
			if (item.getLatitude() != null && item.getLongitude() != null && GpsService.getLastKnowLocation(context) != GpsService.DEFAULT_LOCATION) {
				holder.fourthLine.setVisibility(View.VISIBLE);
				holder.fourthLine.setText(GpsService.getDistanceStringToLocation(context, item.getLatitude(), item.getLongitude()));
			} else {
				// INVISIBLE rather than GONE keeps the row layout the same as rows that show a
				// distance.
				holder.fourthLine.setVisibility(View.INVISIBLE);
				
			}
					
			if (event.getItem().getThumb() != null) {
				// The thumbnail is requested at a size taken from the largest screen dimension.
				ImageLoader.getInstance().displayImage(WebUtils.getObjectPhotoWithParams((int) event.getItem().getThumb().getId(), ScreenUtils.getMaxScreenSize(context)), 
						holder.image, UniversalImageUtils.littleThumbImageOptions);
			}
		}
		return rowView;
	}
		
	private String getPlaceString(long itemId) {
		Item loadedItem = ((BaseFragmentActivity) context).getDaoSession().getItemDao().load(itemId);
		if (loadedItem != null) {
			ItemTranslation itemTranslation = loadedItem.getItemTranslationByLang(LangUtils.getCurrentLangString());
			return itemTranslation.getName();	
		} else return null;
	}

	static class ViewHolder {
		TextView firstLine;
		TextView secondLine;
		TextView fourthLine;
		ImageView image;
	}

	/**
	 * Sorts only the shown list in place; events and the search baseline keep their order.
	 */
	public void sortByDistance() {
		Collections.sort(filteredEvents, new Event.EventDistanceComparator());
		notifyDataSetChanged();
	}

	public void sortAlphabetically() {
		Collections.sort(filteredEvents, new Event.EventNameComparator());
		notifyDataSetChanged();
	}

	public void sortByTime() {
		Collections.sort(filteredEvents, new Event.EventDateComparator());
		notifyDataSetChanged();
	}
	
	public long getCurrentCategoryId() {
		return currentCategoryId;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<Event> getCurrentFilteredEvents() {
		return filteredEvents;
	}

	/**
	 * A null argument is ignored. The contents are copied into the current list object, so later
	 * changes to the caller's list do not affect the rows.
	 */
	public void setCurrentFilteredEvents(List<Event> objects) {
		
		if (objects != null) {
			filteredEvents.clear();
			filteredEvents.addAll(objects);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Rebuilds the shown list from the full events list in date order, dropping any distance,
	 * date, name or sort applied earlier. Example: with categoryId 3 only events whose item has
	 * category 3 remain, while ALL_EVENTS_CATEGORY_ID shows every event.
	 */
	public void filterByCategory(long categoryId) {
		filteredEvents = new ArrayList<Event>();
		
		if (categoryId != EventListActivity.ALL_EVENTS_CATEGORY_ID) {
			for (Event event: events) {
				if (event.getItem().getCategoryId() == categoryId) {
					filteredEvents.add(event);
				}
			}			
		} else {
			filteredEvents.addAll(events);
		}		
		
		notifyDataSetChanged();		
	}
	
/*
 * Filtering results by name
 */
	@Override
	public Filter getFilter() {
		if (eventsFilter == null) {
			eventsFilter = new EventNameFilter();
		}
		return eventsFilter;
	}

	/**
	 * Android runs performFiltering on a worker thread and publishResults on the UI thread;
	 * tempEvents is scratch space reused on every call.
	 */
	private class EventNameFilter extends Filter {

		List<Event> tempEvents = new ArrayList<Event>();
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			tempEvents.clear();
			// Each search restarts from preSearchedEvents instead of narrowing the rows currently
			// shown.
			tempEvents.addAll(preSearchedEvents);
			
			FilterResults results = new FilterResults();
			// We implement here the filter logic
			if (constraint == null || constraint.toString().length() <= 0) {
				// No filter implemented we return all the list
				synchronized (this) {					
					// An empty or null query returns a copy of the whole baseline.
					results.values = new ArrayList<Event>(tempEvents);
					results.count = tempEvents.size();
				}
			} else {
				// We perform filtering operation
				ArrayList<Event> nItemList = new ArrayList<Event>();

				// Case-insensitive substring match on the translated name only. Example: the query
				// "Jazz" becomes "jazz" and matches a name "Summer Jazz Night".
				String constraintString = constraint.toString().toLowerCase();
				for (int i=0; i<tempEvents.size(); i++) {						
					if (tempEvents.get(i).getItem().getItemTranslationByLang(LangUtils.getCurrentLangString()).getName().toLowerCase().contains(constraintString)) {
						nItemList.add(tempEvents.get(i));
					}
				}

				results.values = nItemList;
				results.count = nItemList.size();
				return results;
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// The result list becomes the shown list, so later sorts and setCurrentFilteredEvents
			// work on it.
			if (results.count == 0) {
				filteredEvents = (ArrayList<Event>) results.values;
				notifyDataSetChanged();
			} else {
				filteredEvents = (ArrayList<Event>) results.values;
				notifyDataSetChanged();
			}
		}

	}
	
	/*
	 * Filtering by date, range, category and name
	 */
	
	public void performSortAndFilter(int sort, long categoryId, int distance, Calendar startCalendar, Calendar endCalendar, String name) {
		
		// Starts from a copy of events because the date step clears and refills the list it is
		// given; the copy keeps that from touching events. The steps run in the order distance,
		// category, date, name, each producing a narrower list.
		List<Event> tempEvents = new ArrayList<Event>();
		// A distance of zero or less skips the range filter.
		tempEvents.addAll(events);
		
		//distance
		if (distance > 0)
			tempEvents = getItemsFilteredByDistanceRange(tempEvents, distance);
		
		//category
		currentCategoryId = categoryId;
		// The category is recorded even when it is ALL_EVENTS_CATEGORY_ID; only a specific
		// category filters.
		if (categoryId != EventListActivity.ALL_EVENTS_CATEGORY_ID) {
			tempEvents = getItemsFilterdByCategoryId(tempEvents, categoryId);
		}
		
		//date
		if (startCalendar != null && endCalendar != null) {
			// Runs only when both calendars are given; if either is null the date filter is
			// skipped.
			tempEvents = getEventsFilteredByDateScopee(startCalendar, endCalendar, tempEvents);
		}
		
		// name
		if (name.length() > 0) {
			// name must be non-null; an empty string skips this step, otherwise name and tags are
			// matched in lower case.
			tempEvents = getItemsFilteredByTags(tempEvents, name.toLowerCase());
		}
		
		//filter
		filteredEvents.clear();
		// Refilled in place rather than replaced, so the sort methods below act on this same list.
		filteredEvents.addAll(tempEvents);
		
		//sort
		switch (sort) {
		// A sort value matching none of the three cases keeps the order the filters produced.
		case EventListActivity.SORT_BY_TIME:
			sortByTime();
			break;
			
		case EventListActivity.SORT_BY_DISTANCE:
			sortByDistance();
			break;
			
		case EventListActivity.SORT_ALPHABETICALLY:
			sortAlphabetically();
			break;
		}
		
		// The snapshot is taken after sorting, so later text searches start from this filtered,
		// sorted set and keep its order.
		preSearchedEvents = new ArrayList<Event>(filteredEvents);
	}
	
	/**
	 * Expects tag to be lower-cased already; keeps an event when its translated name or tags
	 * contain it. Example: "rock" keeps an event tagged "Rock, Live" even if its name is "Open
	 * Air".
	 */
	private List<Event> getItemsFilteredByTags(List<Event> objects, String tag) {

		List<Event> tempObjects = new ArrayList<Event>();
		
		for (Event event: objects) {
			ItemTranslation itemTranslation = event.getItem().getItemTranslationByLang(LangUtils.getCurrentLangString());
			if (itemTranslation.getName().toLowerCase().contains(tag) || itemTranslation.getTags().toLowerCase().contains(tag))
				tempObjects.add(event);
		}
		
		return tempObjects;
	}
	
	private List<Event> getItemsFilteredByDistanceRange(List<Event> objects, int distance) {
		// Values below 10 are multiplied by 100, and other values less 9 by 1000. For example, 5 becomes
		// 500, 10 becomes 1000 and 25 becomes 16000. Only items whose distance is strictly below
		// the result are kept.
		distance = distance < 10 ? distance*100 : (distance-9)*1000;

		List<Event> tempEvents = new ArrayList<Event>();
		for (Event object: objects) {
			if (object.getItem().getDistance() < distance)
				tempEvents.add(object);
		}
		
		return tempEvents;
	}
	
	/**
	 * Same test as filterByCategory, but applied to an already narrowed list instead of events.
	 */
	private List<Event> getItemsFilterdByCategoryId(List<Event> objects, long categoryId) {
		List<Event> tempEvents = new ArrayList<Event>();
		
		for (Event object: objects) {
			if (object.getItem().getCategoryId() == categoryId) {
				tempEvents.add(object);
			}
		}
		
		return tempEvents;
	}
	
	/**
	 * Reduces both calendars to year, month and day, so the time of day never affects the result.
	 * Calendar.MONTH counts from zero on both sides, so the comparisons still line up.
	 */
	private List<Event> getEventsFilteredByDateScopee(Calendar startCalendar, Calendar endCalendar, List<Event> tempEvents) {
		return getEventsFilteredByDateScope(startCalendar.get(Calendar.YEAR), 
				startCalendar.get(Calendar.MONTH), 
				startCalendar.get(Calendar.DAY_OF_MONTH), 
				
				endCalendar.get(Calendar.YEAR), 
				endCalendar.get(Calendar.MONTH), 
				endCalendar.get(Calendar.DAY_OF_MONTH), 
				
				tempEvents);
	}
	
	/**
	 * Keeps events that start between the selected start and end days inclusive, then appends
	 * events that start before the selected start and end on or after it. Dates compare field by
	 * field: year, then month, then day. Example for 10 to 12 March: an event on 12 March is kept,
	 * one from 5 to 11 March is kept as lasting, and one from 1 to 9 March or on 13 March is
	 * dropped. The list passed in is cleared, refilled and returned.
	 */
	public List<Event> getEventsFilteredByDateScope(int selectedStartYear, 
			int selectedStartMonth, 
			int selectedStartDay, 
			int selectedEndYear, 
			int selectedEndMonth, 
			int selectedEndDay,
			List<Event> tempEvents) {
		
		/*
		 * Receives selected period, returns array of events matching parttime or overtime
		 */
				
		List<Event> postStartEvents = new ArrayList<Event>();
		List<Event> postStartPreEndEvents = new ArrayList<Event>();
		
		List<Event> preStartEvents = new ArrayList<Event>();
		List<Event> lastingEvents = new ArrayList<Event>();
		
		Iterator<Event> iter = tempEvents.iterator();
		while (iter.hasNext()) {
			Event event = iter.next();
			// Dates are split in the default time zone that Calendar.getInstance uses.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(event.getParsedDateStart());
			
			int eventStartYear = calendar.get(Calendar.YEAR);
			int eventStartMonth = calendar.get(Calendar.MONTH);
			int eventStartDay = calendar.get(Calendar.DAY_OF_MONTH);
							
			calendar.setTime(event.getParsedDateEnd());
			
			//list of events that start on or after selectedStart
			if (eventStartYear > selectedStartYear) {
				postStartEvents.add(event);
			} else if (eventStartYear == selectedStartYear) {
				if (eventStartMonth > selectedStartMonth) {
					postStartEvents.add(event);
				} else if (eventStartMonth == selectedStartMonth) {
					if (eventStartDay >= selectedStartDay) {
						postStartEvents.add(event);
					} 
				}
			}
		}
		
		// Second pass narrows the on-or-after-start events to those starting on or before the
		// selected end day.
		iter = postStartEvents.iterator();
		while (iter.hasNext()) {
			Event event = iter.next();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(event.getParsedDateStart());
			
			int eventStartYear = calendar.get(Calendar.YEAR);
			int eventStartMonth = calendar.get(Calendar.MONTH);
			int eventStartDay = calendar.get(Calendar.DAY_OF_MONTH);
							
			calendar.setTime(event.getParsedDateEnd());
			
			//list of events that start on or before selectedEnd
			if (eventStartYear < selectedEndYear) {
				postStartPreEndEvents.add(event);
			} else if (eventStartYear == selectedEndYear) {
				if (eventStartMonth < selectedEndMonth) {
					postStartPreEndEvents.add(event);
				} else if (eventStartMonth == selectedEndMonth) {
					if (eventStartDay <= selectedEndDay) {
						postStartPreEndEvents.add(event);
					} 
				}
			}
		}
		
		//list of events that starts before selectedStart (not equal)
		iter = tempEvents.iterator();
		// Third pass over the whole input picks events starting strictly before the selected start
		// day, so they never overlap the first group.
		while (iter.hasNext()) {
			Event event = iter.next();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(event.getParsedDateStart());
			
			int eventStartYear = calendar.get(Calendar.YEAR);
			int eventStartMonth = calendar.get(Calendar.MONTH);
			int eventStartDay = calendar.get(Calendar.DAY_OF_MONTH);
							
			calendar.setTime(event.getParsedDateEnd());
			
			if (eventStartYear < selectedStartYear) {
				preStartEvents.add(event);
			} else if (eventStartYear == selectedStartYear) {
				if (eventStartMonth < selectedStartMonth) {
					preStartEvents.add(event);
				} else if (eventStartMonth == selectedStartMonth) {
					if (eventStartDay < selectedStartDay) {
						preStartEvents.add(event);
					} 
				}
			}
		}
		
		//list of preStart events lasting until selectedStart or later
		iter = preStartEvents.iterator();
		while (iter.hasNext()) {
			Event event = iter.next();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(event.getParsedDateStart());
			// Only the end date is read in this pass.
			calendar.setTime(event.getParsedDateEnd());
			
			int eventEndYear = calendar.get(Calendar.YEAR);
			int eventEndMonth = calendar.get(Calendar.MONTH);
			int eventEndDay = calendar.get(Calendar.DAY_OF_MONTH);

			// An event ending exactly on the selected start day still counts, because the day test
			// uses >=.
			if (eventEndYear > selectedStartYear) {
				lastingEvents.add(event);
			} else if (eventEndYear == selectedStartYear) {
				if (eventEndMonth > selectedStartMonth) {
					lastingEvents.add(event);
				} else if (eventEndMonth == selectedStartMonth) {
					if (eventEndDay >= selectedStartDay) {
						lastingEvents.add(event);
					} 
				}
			}
		}
		
		// The two groups are disjoint, so no event appears twice; in-range events come first, each
		// group in input order.
		tempEvents.clear();
		tempEvents.addAll(postStartPreEndEvents);
		tempEvents.addAll(lastingEvents);
		
		return tempEvents;
	}
	
}

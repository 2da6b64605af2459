/*
 * Shows events as swipeable pages, each built from the list row layout with the upper-cased name,
 * a photo and a click handler. When recommended is true the constructor keeps only events whose
 * item has a recommendation value above 1, highest first, and falls back to every event in date
 * order when none qualify; otherwise it copies the given list unchanged. A tap opens
 * EventDetailActivity on single-pane layouts, or EventListActivity with the item's category on
 * two-pane layouts, both with the item id as "event_id".
 */
package pl.dormeren.tehadwao.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.models.Event;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemTranslation;
import pl.amistad.library.utils.LangUtils;
import pl.amistad.library.utils.comparators.EventDateComparator;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.DormerenApplication;
import pl.dormeren.tehadwao.activities.EventDetailActivity;
import pl.dormeren.tehadwao.activities.EventListActivity;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class EventViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<Event> events = new ArrayList<Event>();
	private LayoutInflater layoutInflater;
	private boolean recommended;
	
	public EventViewPagerAdapter(Context context, List<Event> events, boolean recommended) {

		this.context = context;
		this.recommended = recommended;
		
		// Both paths copy into this adapter's own list, so sorting here never reorders the
		// caller's list.
		if (recommended)
			setProperEvents(events);
		else 
			this.events.addAll(events);
		
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	private void setProperEvents(List<Event> baseEvents) {
		
		for (Event baseEvent: baseEvents) {
			// Strictly above 1: an item with value 1 is left out, one with 2 is kept.
			if (baseEvent.getItem().getRecommended() > 1) {
				events.add(baseEvent);
			}
		}
		
		// No item qualified, so every event is shown in date order instead.
		if (events.size() == 0) {
			events.addAll(baseEvents);
			Collections.sort(events, new EventDateComparator());
		} else {
			// Highest value first; Collections.sort is stable, so equal values keep input order.
			Collections.sort(events, new EventRecommendedComparator());
		}
		
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// Final so the click listener below can read it.
		final Item item = events.get(position).getItem();
		
		ItemTranslation itemTranslation = item.getItemTranslationByLang(LangUtils.getCurrentLangString());
		
		View view = layoutInflater.inflate(R.layout.event_list_row, null);
		
		// The third line of the shared row layout is not used on pages.
		view.findViewById(R.id.list_row_third_line).setVisibility(View.GONE);
		
		((TextView) view.findViewById(R.id.list_row_first_line)).setText(itemTranslation.getName().toUpperCase());
		((TextView) view.findViewById(R.id.list_row_first_line)).setTypeface(DormerenApplication.robotoLight);
		((TextView) view.findViewById(R.id.list_row_second_line)).setTypeface(DormerenApplication.robotoLight);

		ImageView imageView = ((ImageView) view.findViewById(R.id.list_row_image));
		// The large placeholder stays when there is no thumbnail; otherwise the photo is requested
		// at the fixed GEO_400 size.
		imageView.setImageResource(R.drawable.plug_large);
		if (item.getThumb() != null) 
			ImageLoader.getInstance().displayImage(WebUtils.getObjectPhotoWithParams((int) item.getThumb().getId(), WebConstants.PHOTO_SIZE.GEO_400), imageView, UniversalImageUtils.imageOptions);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The twopane resource boolean decides which screen a tap opens.
				if (!context.getResources().getBoolean(R.bool.twopane)) {
					Intent intent = new Intent(context, EventDetailActivity.class);
					intent.putExtra("event_id", item.getId());
					
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, EventListActivity.class);
					intent.putExtra("arg_category_id", item.getCategoryId());
					intent.putExtra("event_id", item.getId());

					context.startActivity(intent);
				}
			}
		});
		
		container.addView(view);
		
		// The page view itself is the key object, which isViewFromObject and destroyItem rely on.
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	/**
	 * Orders by recommendation value, larger first; equal values compare as 0.
	 */
	private class EventRecommendedComparator implements Comparator<Event> {

		@Override
		public int compare(Event lhs, Event rhs) {
			if (lhs.getItem().getRecommended() > rhs.getItem().getRecommended())
				return -1;
			else if (lhs.getItem().getRecommended() < rhs.getItem().getRecommended())
				return 1;
			else return 0;
		}
	}
	
}

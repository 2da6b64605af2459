/*
 * Builds the detail screen of an event. onCreate loads the event, its item and any child events
 * through the activity's DAO session. onCreateView then inflates the layout and fills it through a
 * fixed series of setters, each reading the fields loaded there. The setters hide sections whose
 * data is missing, namely the photo, gallery count, distance, address, map button and linked place
 * row. They also wire buttons that share the text, open the full-screen map or open the place, and
 * the place row appears only for an event that names an object and has no child events.
 */
package pl.dormeren.tehadwao.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.gps.GpsService;
import pl.amistad.library.models.CityTranslationDao;
import pl.amistad.library.models.Event;
import pl.amistad.library.models.EventDao;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemDao;
import pl.amistad.library.models.ItemTranslation;
import pl.amistad.library.models.Multimedia;
import pl.amistad.library.models.MultimediaDao;
import pl.amistad.library.utils.LangUtils;
import pl.amistad.library.utils.ScreenUtils;
import pl.amistad.library.utils.StringUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.DormerenApplication;
import pl.dormeren.tehadwao.activities.ObjectDetailActivity;
import pl.dormeren.tehadwao.activities.ObjectDetailMapFullscreenPreviousActivity;
import pl.dormeren.tehadwao.activities.ObjectListActivity;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;
import pl.dormeren.tehadwao.adapters.PhotoViewPagerAdapter;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class EventDetailFragment extends AbsDetailFragment {

	/**
	 * Argument key holding the id of the event's item; the Event row is looked up by this ItemId.
	 */
	public static final String ARG_EVENT_ID = "event_id";
	private boolean showMap = true;
	private Event event;
	private Item object;
	/**
	 * Filled in onCreate with the Event of each child item; whether it is empty decides if the
	 * place row is shown.
	 */
	private List<Event> childEvents = new ArrayList<Event>();
	private List<Multimedia> pdfFiles = new ArrayList<Multimedia>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() must not be null here, and without the key every field stays unset.
		if (getArguments().containsKey(ARG_EVENT_ID)) {
			long id = getArguments().getLong(ARG_EVENT_ID);
			try {
				// Takes the first Event whose ItemId matches; an empty result throws from get(0)
				// and is caught below.
				event = ((BaseFragmentActivity) getActivity())
						.getDaoSession()
						.getEventDao()
						.queryBuilder()
						.where(EventDao.Properties.ItemId.eq(id))
						.list()
						.get(0);

				object = event.getItem();

				// Child items are those whose ParentId is this event's item id and whose Type is
				// "event". Each one is mapped to its own Event row by ItemId.
				List<Item> children = ((BaseFragmentActivity) getActivity())
						.getDaoSession()
						.getItemDao()
						.queryBuilder()
						.where(ItemDao.Properties.ParentId.eq(object.getId()),
								ItemDao.Properties.Type.eq("event")).list();

				for (Item item : children) {
					Log.w("Alex", "id " + item.getId() + ", parentId "
							+ item.getParentId());
					childEvents.add(((BaseFragmentActivity) getActivity())
							.getDaoSession()
							.getEventDao()
							.queryBuilder()
							.where(EventDao.Properties.ItemId.eq(item.getId()))
							.unique());

				}

			} catch (Exception e) {
				// Any failure in these lookups is printed and the remaining steps are skipped, so
				// the fields keep whatever was set before the exception.
				e.printStackTrace();
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.event_detail_fragment_better,
				container, false);
		((TextView) rootView.findViewById(R.id.detail_header))
				.setText(object.getItemTranslationByLang(
						LangUtils.getCurrentLangString()).getName());
		initScroll(rootView);
		setPhotoAndGallery(rootView);
		setPhotoPager(rootView);
		setDescription(rootView);
		setDistance(rootView);
		setAddress(rootView);
		setTime(rootView);
		setMapButton(rootView);
		// The place row needs an object id and no child events; otherwise both its title and the
		// row are hidden.
		if (event.getObjectId() != null&&childEvents.size()==0) {
			setObjectListRow(rootView);
		} else {
			rootView.findViewById(R.id.event_place_title).setVisibility(
					View.GONE);

			rootView.findViewById(R.id.object_list_row).setVisibility(View.GONE);
		}

		setShareButton(rootView);
		return rootView;
	}

	private void setShareButton(View rootView) {
		View shareView = rootView.findViewById(R.id.fab);
		shareView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The subject is the current-language name, and the text is the description parsed
				// from HTML, so it is sent as a styled CharSequence rather than as markup.
				ItemTranslation itemTranslation = object
						.getItemTranslationByLang(LangUtils.getCurrentLangString());
				Intent sharingIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						itemTranslation.getName());
				sharingIntent.putExtra(Intent.EXTRA_TEXT,
						Html.fromHtml(itemTranslation.getDescription()));

				startActivity(Intent.createChooser(sharingIntent,
						getString(R.string.share)));
			}
		});
	}

	private void setPhotoPager(View rootView) {
		ViewPager photoPager = (ViewPager) rootView
				.findViewById(R.id.photo_pager);
		// The pager shows the item's image multimedia list, and the circle indicator follows the
		// pager's pages.
		PhotoViewPagerAdapter photoViewPagerAdapter = new PhotoViewPagerAdapter(
				getActivity(), object.getImageMultimediaList(), object.getId());
		photoPager.setAdapter(photoViewPagerAdapter);

		CirclePageIndicator indicator = (CirclePageIndicator) rootView
				.findViewById(R.id.circle_indicator);
		indicator.setViewPager(photoPager);
	}

	private void setDescription(View rootView) {
		WebView objectDescriptionWebView = (WebView) rootView
				.findViewById(R.id.event_description);
		objectDescriptionWebView.getSettings().setDefaultTextEncodingName(
				"utf-8");
		// Uses the current-language description when that translation exists and its description
		// is neither null nor empty; otherwise it uses the English translation's description. Both
		// go through StringUtils.prepareHtmlString with the colour "#443f30" and load as UTF-8
		// with an empty base URL.
		if (object.getItemTranslationByLang(LangUtils.getCurrentLangString()) != null
				&& object.getItemTranslationByLang(
						LangUtils.getCurrentLangString()).getDescription() != null
				&& !object
						.getItemTranslationByLang(
								LangUtils.getCurrentLangString())
						.getDescription().equals("")) {
			objectDescriptionWebView.loadDataWithBaseURL(
					"",
					StringUtils
							.prepareHtmlString(
									object.getItemTranslationByLang(
											LangUtils.getCurrentLangString())
											.getDescription(), "#443f30"),
					"text/html", "UTF-8", null);
		} else {
			objectDescriptionWebView.loadDataWithBaseURL(
					"",
					StringUtils.prepareHtmlString(object
							.getItemTranslationByLang(
									LangUtils.LANG.ENGLISH.getLang())
							.getDescription(), "#443f30"), "text/html",
					"UTF-8", null);
		}
	}

	private void setPhotoAndGallery(View rootView) {
		// Counts the item's image-type multimedia rows, and that count drives both the main image
		// and the gallery icon.
		List<Multimedia> imageMultimedias = ((BaseFragmentActivity) getActivity())
				.getDaoSession()
				.getMultimediaDao()
				.queryBuilder()
				.where(MultimediaDao.Properties.ItemId.eq(object.getId()),
						MultimediaDao.Properties.Type.eq(Multimedia.TYPE.IMAGE
								.getType())).list();

		if (imageMultimedias.size() == 0) {
			((ImageView) rootView.findViewById(R.id.image)).setImageResource(R.drawable.plug_large);
		} else {
			ImageView objectPhotoImageView = (ImageView) rootView
					.findViewById(R.id.image);
		// With at least one image, the main photo is the item's thumb, requested at
		// ScreenUtils.getMaxScreenSize for this device and with the id cast to int.
		ImageLoader.getInstance().displayImage(
				WebUtils.getObjectPhotoWithParams((int) object.getThumb()
						.getId(), ScreenUtils.getMaxScreenSize(getActivity())),
				objectPhotoImageView, UniversalImageUtils.defaultPlugImageOptions);
		}
		setGalleryIcon((TextView) rootView.findViewById(R.id.gallery),
				rootView.findViewById(R.id.detail_gallery_container),
				imageMultimedias.size());

	}

	private void setGalleryIcon(TextView galleryIcon, final View galleryView,
			int numberOfImages) {
		// Fewer than two images hide the icon. With three images it reads "3", and a tap scrolls
		// to the gallery container through scrollToView.
		if (numberOfImages < 2) {
			galleryIcon.setVisibility(View.GONE);
		} else {
			galleryIcon.setText("" + numberOfImages);
			galleryIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scrollToView(galleryView);
				}
			});
		}
	}

	private void setDistance(View rootView) {
		TextView objectDistanceTextView = (TextView) rootView
				.findViewById(R.id.object_distance);

		// The location check uses ==, so only the very DEFAULT_LOCATION object returned by
		// getLastKnowLocation counts as having no fix and hides the distance.
		if (object.getLatitude() == null || object.getLongitude() == null
				|| GpsService.getLastKnowLocation(getActivity()) == GpsService.DEFAULT_LOCATION) {
			objectDistanceTextView.setVisibility(View.GONE);
		} else {
			objectDistanceTextView.setText(GpsService.getDistanceStringToLocation(getActivity(), object.getLatitude(), object.getLongitude()));
		}

	}

	private void setAddress(View rootView) {
		TextView objectAddressTextView = (TextView) rootView
				.findViewById(R.id.object_address_text_holder);

		// Stays "" when no city translation matches the item's city and the current language,
		// because get(0) on an empty list throws and is caught.
		String cityName = "";
		try {
			cityName = ((BaseFragmentActivity) getActivity())
					.getDaoSession()
					.getCityTranslationDao()
					.queryBuilder()
					.where(CityTranslationDao.Properties.CityId.eq(object.getCityId()),
							CityTranslationDao.Properties.Lang
									.eq(LangUtils.getCurrentLangString()))
					.list().get(0).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The address view is hidden only when there is neither an address nor a city name.
		if ((object == null || object.getAddress() == null || object
				.getAddress().compareTo("") == 0) && cityName.equals("")) {
			objectAddressTextView.setVisibility(View.GONE);
		} else {
			objectAddressTextView.setVisibility(View.VISIBLE);

			String objectFullAddress = null;
			{
				try {
					// A null address or postal code is left out, not written as "null".
					objectFullAddress = (object.getAddress() != null ? object.getAddress() + " " : "")
							+ (object.getPostalCode() != null ? object.getPostalCode() : "");
				} catch (Exception e) {
					e.printStackTrace();
					objectFullAddress = "";
				}
				if (objectFullAddress == null || objectFullAddress.equals("")) {
					if (cityName == null || cityName.equals("")) {
					} else {
					}
				}
				// For example, with address null, postal code "00-001" and city "X",
				// objectFullAddress is "00-001" and the text is "00-001 X". With address and
				// postal code both null it is "", and trim leaves "X".
				objectAddressTextView.setText((objectFullAddress + " "
						+ cityName).trim());
			}
		}
	}

	private void setMapButton(View rootView) {
		// Without both coordinates the map button is hidden; otherwise it opens
		// ObjectDetailMapFullscreenPreviousActivity with this item's id as "object_id".
		if (object.getLatitude() == null || object.getLongitude() == null) {
			rootView.findViewById(R.id.show_map).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.show_map).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							Intent i = new Intent(getActivity(),
									ObjectDetailMapFullscreenPreviousActivity.class);
							i.putExtra("object_id", object.getId());
							getActivity().startActivity(i);
						}
					});
		}
	}

	private void setTime(View rootView) {
		TextView objectTimeTextHolder = (TextView) rootView
				.findViewById(R.id.event_date);
		// The date text is whatever Event.getPreparedDate returns.
		objectTimeTextHolder.setText(event.getPreparedDate());
	}

	private void setObjectListRow(View rootView) {
		// This local object is the event's place, looked up by event.getObjectId(), and it shadows
		// the field holding the event's own item.
		Item object = ((BaseFragmentActivity) getActivity())
				.getDaoSession()
				.getItemDao()
				.queryBuilder()
				.where(ItemDao.Properties.Id.eq(event.getObjectId()))
				.unique();
		rootView.findViewById(R.id.object_list_row).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// On single-pane layouts the place opens in ObjectDetailActivity. On
						// two-pane layouts the place is fetched again so that ObjectListActivity
						// gets its category id along with the object id.
						if (!getResources().getBoolean(R.bool.twopane)) {
							Intent i = new Intent(getActivity(),
									ObjectDetailActivity.class);
							i.putExtra("object_id", event.getObjectId());
						startActivity(i);
						} else {
							Intent intent = new Intent(getActivity(),
									ObjectListActivity.class);
							Item place = ((BaseFragmentActivity) getActivity())
									.getDaoSession()
									.getItemDao()
									.queryBuilder()
									.where(ItemDao.Properties.Id.eq(event
											.getObjectId())).unique();

							intent.putExtra("object_category_id",
									place.getCategoryId());
							intent.putExtra("object_id", event.getObjectId());
							startActivity(intent);
						}
					}
				});

		TextView firstLine = (TextView) rootView
				.findViewById(R.id.list_row_first_line);
		firstLine.setTypeface(DormerenApplication.robotoLight);
		TextView secondLine = (TextView) rootView
				.findViewById(R.id.list_row_second_line);

		ImageView image = (ImageView) rootView
				.findViewById(R.id.list_row_image);

		// By its braces, everything below, the thumbnail included, sits inside this null check, so
		// a missing place leaves the row's text and image views as they were inflated.
		if (object != null) {
			ItemTranslation translation = object
					.getItemTranslationByLang(LangUtils.getCurrentLangString());
			if (translation != null) {
				firstLine.setText(translation.getName());
			}

			// The second line shows the place's full address in the current language and is hidden
			// when that address is null or empty.
			if (object.getFullAddress(LangUtils.getCurrentLangString()) == null
					|| object.getFullAddress(LangUtils.getCurrentLangString())
							.equals("")) {
				secondLine.setVisibility(View.GONE);
			} else {
				secondLine.setVisibility(View.VISIBLE);
				secondLine.setText(object.getFullAddress(LangUtils
						.getCurrentLangString()));
		}

		// The plug image is set first and is replaced by the GEO_400 thumbnail only when the place
		// has a thumb.
		image.setImageResource(R.drawable.plug);
		if (object.getThumb() != null) {
			ImageLoader.getInstance().displayImage(
					WebUtils.getObjectPhotoWithParams((int) object.getThumb()
							.getId(), WebConstants.PHOTO_SIZE.GEO_400), image,
					UniversalImageUtils.thumbImageOptions);
		}
		}
	}

}

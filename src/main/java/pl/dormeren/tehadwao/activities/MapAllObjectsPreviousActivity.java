/*
 * Shows a map with one marker per place in the chosen category, plus the user's own location. A
 * category spinner drives it: each selection clears the previous markers and the popup, queries
 * the local database for that category's items, builds an icon overlay and then frames those
 * items. Tapping a marker highlights it and opens a popup that leads to the detail screen. Marker
 * icons are read once per activity from the image loader's disc cache, and the overlay and popup
 * depend on the objects list and the overlay list keeping the same order.
 */
package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.gps.GpsService;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemCategory;
import pl.amistad.library.models.ItemCategoryDao;
import pl.amistad.library.models.ItemDao;
import pl.amistad.library.models.ItemHasCategory;
import pl.amistad.library.models.ItemHasCategoryDao;
import pl.amistad.library.models.ItemTranslation;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.DormerenApplication;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.adapters.CategorySpinnerAdapter;
import pl.dormeren.tehadwao.utils.MarkerUtils;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class MapAllObjectsPreviousActivity extends BaseSlidingFragmentActivity {

	private MapView mapMapView;
	private MyLocationNewOverlay myLocationNewOverlay;
	private View popUpView;
	private Drawable markerDrawable;
	private Drawable markerFocusedDrawable;
	/**
	 * Marker icon for each category id of type "object", filled by initMarkers before any markers
	 * are built.
	 */
	private HashMap<Long, Drawable> mMarkers;
	private long currentCategoryId = ALL_CATEGORIES_ID;
	private boolean firstCategorySpinnerSelection = true;
	/**
	 * Index of the marker whose popup was last opened, or -1 when none; it is reset on every
	 * category change because the overlay list is rebuilt.
	 */
	private int currentIndex = -1;
	/**
	 * The icon the focused marker had before it was swapped for the focused drawable, kept so the
	 * next tap can restore it.
	 */
	private Drawable currentTempDrawable;
	public static final String MAP_ACTIVITY_ARG = "map_activity";
	public static final long ALL_CATEGORIES_ID = -1;
	/**
	 * Ids of the spinner's categories; the all-categories query matches items against this list.
	 */
	List<Long> categoryIds = new ArrayList<Long>();
	/**
	 * Bounding box of the current markers, starting at opposite extremes so the first item sets
	 * every bound.
	 */
	public double maxLatitude = -Double.MAX_VALUE;
	public double minLatitude = Double.MAX_VALUE;
	public double maxLongitude = -Double.MAX_VALUE;
	public double minLongitude = Double.MAX_VALUE;
	ItemizedIconOverlay<OverlayItem> itemizedIconOverlay;
	private boolean firstRun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.map_all_objects_activity);
		setActionBarTitle(getString(R.string.map));
		disableTouchmodeSlidingMenu();
		// initMarkers runs inside this call, so the icon map is ready before the spinner's first
		// callback asks for markers.
		setMapAndResources();

		init();
		mapMapView.getOverlays().add(myLocationNewOverlay);

	}

	private void setCategorySpinner(final long id) {
		List<ItemCategory> categories = new ArrayList<ItemCategory>();

		categories.addAll(getDaoSession().getItemCategoryDao().queryBuilder().where(ItemCategoryDao.Properties.ParentId.isNotNull(), ItemCategoryDao.Properties.Type.eq("object"))
				.list());

		// The ids are collected after sorting, so categoryIds follows the spinner's order.
		Collections.sort(categories);
		for (ItemCategory itemCategory : categories) {
			categoryIds.add(itemCategory.getId());
		}

		final Spinner categorySpinner = (Spinner) findViewById(R.id.category_spinner);
		final CategorySpinnerAdapter spinnerAdapter = new CategorySpinnerAdapter(this, categories);

		categorySpinner.setAdapter(spinnerAdapter);
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {

				currentIndex = -1;
				mapMapView.removeAllViews();
				mapMapView.getOverlays().remove(itemizedIconOverlay);
				// The first callback is the spinner's initial selection, not a user choice, so it
				// only moves to the category requested through the intent.
				if (!firstCategorySpinnerSelection) {
					setMarkers(spinnerAdapter.getItemId(position));
					setSpinnerLeftImage(spinnerAdapter.getItemId(position));
					currentCategoryId = spinnerAdapter.getItemId(position);
				} else {
					// first callback: jump to the category requested by the intent
					firstCategorySpinnerSelection = false;
					categorySpinner.setSelection(spinnerAdapter.getItemPositionById(id));
					// When the requested category is at position 0, that position is already
					// selected and setSelection brings no second callback, so the markers are
					// loaded here. For any other position, the second callback takes the branch
					// above.
					if (spinnerAdapter.getItemPositionById(id) == 0) {
						setMarkers(spinnerAdapter.getItemId(position));
						setSpinnerLeftImage(spinnerAdapter.getItemId(position));
						currentCategoryId = spinnerAdapter.getItemId(position);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	private void setMapAndResources() {

		initMarkers();

		mapMapView = (MapView) findViewById(R.id.map);
		mapMapView.setMultiTouchControls(true);
		mapMapView.getController().setZoom(12);

		// Devices without multitouch cannot pinch to zoom, so they get on-screen zoom buttons
		// instead.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
			mapMapView.setBuiltInZoomControls(true);
		}

		myLocationNewOverlay = new MyLocationNewOverlay(this, new GpsMyLocationProvider(this), mapMapView);
		markerDrawable = getResources().getDrawable(R.drawable.marker);
		markerFocusedDrawable = getResources().getDrawable(R.drawable.marker_focused);
		popUpView = getLayoutInflater().inflate(R.layout.popup, mapMapView, false);

		findViewById(R.id.localize).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Following is turned on only once a fix exists; without one the user gets a GPS
				// toast.
				if (myLocationNewOverlay.getMyLocation() != null) {
					myLocationNewOverlay.enableFollowLocation();
				} else {
					Toast.makeText(MapAllObjectsPreviousActivity.this, R.string.gps_problem, Toast.LENGTH_SHORT).show();
				}
			}
		});

		mapMapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popUpView.isShown()) {
					mapMapView.removeView(popUpView);
				}
				// Returning false leaves the event to the map, so panning and zooming still work
				// after the popup is removed.
				return false;
			}
		});
	}

	private void initMarkers() {

		mMarkers = new HashMap<Long, Drawable>();

		List<ItemCategory> categories = getDaoSession().getItemCategoryDao().queryBuilder().where(ItemCategoryDao.Properties.Type.eq("object")).list();
		for (ItemCategory itemCategory : categories) {
			long catId = itemCategory.getId();

			String categoryPhotoPath = WebUtils.getCategoryMarker(catId);
			boolean noMarker = false;

			// Must match the folder the image loader caches into; otherwise every lookup fails and
			// every category falls back to the default marker.
			final String cacheDir = StorageUtils.getCacheDirectory(this).getPath() + "/cache";

			HashCodeFileNameGenerator hashCodeFileNameGenerator = new HashCodeFileNameGenerator();
			// look up the marker image already stored in the image loader's disc cache
			String categoryPhotoPathWithoutSufix = cacheDir + hashCodeFileNameGenerator.generate(categoryPhotoPath);
			Bitmap bitmapIconMarker = BitmapFactory.decodeFile(categoryPhotoPathWithoutSufix);
			// A missing file or a 1x1 image both count as having no marker image.
			if (bitmapIconMarker == null || (bitmapIconMarker.getWidth() == 1 && bitmapIconMarker.getHeight() == 1)) {
				noMarker = true;
			}

			Drawable iconMarker;
			if (noMarker) {
				iconMarker = getResources().getDrawable(R.drawable.marker);
			} else {
				// The cached image is scaled by MarkerUtils.scaleDown with 50 before it is wrapped
				// as a drawable.
				Bitmap scaled = MarkerUtils.scaleDown(this, bitmapIconMarker, 50, true);
				iconMarker = new BitmapDrawable(getResources(), scaled);
			}
			mMarkers.put(catId, iconMarker);
		}

	}

	@Override
	public void init() {
		// The flag is reset so that, after onNewIntent, the next spinner callback again applies
		// the category from the intent.
		firstCategorySpinnerSelection = true;
		if (getIntent().hasExtra("object_category_id")) {
			Log.w("Jan", "jest id " + getIntent().getLongExtra("object_category_id", ALL_CATEGORIES_ID));
			setCategorySpinner(getIntent().getLongExtra("object_category_id", ALL_CATEGORIES_ID));
		} else {
			setCategorySpinner(ALL_CATEGORIES_ID);
		}

		firstRun = false;
	}

	private void setSpinnerLeftImage(long id) {

		ImageView categoryImage = (ImageView) findViewById(R.id.category_image);
		// The all-categories entry has no photo, so the image is hidden but still takes up its
		// space.
		if (id == ALL_CATEGORIES_ID) {
			categoryImage.setVisibility(View.INVISIBLE);
		} else {

			categoryImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(WebUtils.getCategoryPhotoWithParams(id, WebConstants.PHOTO_SIZE.GEO_128), categoryImage, UniversalImageUtils.categoryImageOptions);
		}
	}

	private void setMarkers(long catId) {
		maxLatitude = -Double.MAX_VALUE;
		minLatitude = Double.MAX_VALUE;
		maxLongitude = -Double.MAX_VALUE;
		minLongitude = Double.MAX_VALUE;

		List<Item> tempObjects;
		// All categories means every item whose own category is in categoryIds. For one category,
		// the items linked to it through the item-category join table are added as well.
		if (catId == ALL_CATEGORIES_ID) {
			tempObjects = getDaoSession().getItemDao().queryBuilder().where(ItemDao.Properties.CategoryId.in(categoryIds)).list();
		} else {
			tempObjects = getDaoSession().getItemDao().queryBuilder().where(ItemDao.Properties.CategoryId.eq(catId)).list();
			List<ItemHasCategory> itemHasCategory = getDaoSession().getItemHasCategoryDao().queryBuilder().where(ItemHasCategoryDao.Properties.CategoryId.eq(catId)).list();
			for (ItemHasCategory itemCategory : itemHasCategory) {
				tempObjects.add(itemCategory.getItem());
			}
		}

		final List<Item> objects = new ArrayList<Item>();
		for (Item item : tempObjects) {
			// Items with no coordinates, a type other than "object" or a missing linked item are
			// dropped before the bounds are widened. For example, latitudes 50.0 and 50.2 give a
			// minimum of 50.0 and a maximum of 50.2.
			if (item != null && item.getLatitude() != null && item.getLongitude() != null && item.getType().equals("object")) {
				maxLatitude = Math.max(maxLatitude, item.getLatitude());
				minLatitude = Math.min(minLatitude, item.getLatitude());
				maxLongitude = Math.max(maxLongitude, item.getLongitude());
				minLongitude = Math.min(minLongitude, item.getLongitude());

				objects.add(item);
			}
		}

		// overlayItems is built in the same order as objects, so the index the overlay reports
		// also selects the matching Item in setPopup.
		final List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
		for (Item object : objects) {

			ItemTranslation itemTranslation = object.getItemTranslationByLang(LangUtils.getLocaleString(this));
			OverlayItem overlayItem = new OverlayItem(itemTranslation.getName(), object.getAddress(), new GeoPoint(object.getLatitude(), object.getLongitude()));

			overlayItem.setMarker(mMarkers.get(object.getCategoryId()));
			overlayItems.add(overlayItem);
		}

		itemizedIconOverlay = new ItemizedIconOverlay<OverlayItem>(overlayItems, markerDrawable, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
			@Override
			public boolean onItemSingleTapUp(int index, OverlayItem item) {

				// The size check skips restoring when currentIndex does not fit this overlay's
				// list.
				if (currentIndex != -1 && currentTempDrawable != null && overlayItems.size() > currentIndex) {
					overlayItems.get(currentIndex).setMarker(currentTempDrawable);
				}

				currentTempDrawable = item.getDrawable();
				item.setMarker(markerFocusedDrawable);
				setPopup(item, index, objects);
				return true; // We 'handled' this event.
			}

			@Override
			public boolean onItemLongPress(final int index, final OverlayItem item) {
				return false;
			}
		}, new DefaultResourceProxyImpl(this));

		mapMapView.getOverlays().add(itemizedIconOverlay);

		if (objects.size() > 0) {
			if (objects.size() > 1) {
				// The box arguments are north, east, south and west. fitMap waits for layout
				// before it zooms.
				fitMap(mapMapView, new BoundingBoxE6(maxLatitude, maxLongitude, minLatitude, minLongitude));
			} else {
				// A single object gives a box of zero size, so the map centres on it at zoom 12
				// instead.
				mapMapView.getController().setZoom(12);
				mapMapView.getController().animateTo(new GeoPoint(objects.get(0).getLatitude(), objects.get(0).getLongitude()));
			}
		} else {
			mapMapView.getController().setZoom(12);
			// With nothing to show, the map falls back to the service's default location.
			mapMapView.getController().animateTo(new GeoPoint(GpsService.DEFAULT_LOCATION.getLatitude(), GpsService.DEFAULT_LOCATION.getLongitude()));
		}

	}

	public void setPopup(OverlayItem item, final int index, final List<Item> objects) {
		// The popup is anchored by its bottom centre to the marker and raised
		// by popUpOffset.
		MapView.LayoutParams mapParams = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, // layout width
				ViewGroup.LayoutParams.WRAP_CONTENT, // layout height
				item.getPoint(), // Marker point
				MapView.LayoutParams.BOTTOM_CENTER, 0, DormerenApplication.popUpOffset);

		TextView titleTextView = ((TextView) popUpView.findViewById(R.id.list_row_first_line));
		TextView distanceTextView = ((TextView) popUpView.findViewById(R.id.list_row_third_line));
		ImageView imageImageView = ((ImageView) popUpView.findViewById(R.id.list_row_image));

		// Works only because objects and the overlay items share their order; index comes from the
		// overlay.
		distanceTextView.setText(GpsService.getDistanceStringToLocation(this, objects.get(index).getLatitude(), objects.get(index).getLongitude()));
		// The placeholder is set first, so a popup reused from another object never shows the old
		// thumbnail while the new one loads.
		imageImageView.setImageResource(R.drawable.plug);
		if (objects.get(index).getThumb() != null) {

			ImageLoader.getInstance().displayImage(WebUtils.getObjectPhotoWithParams((int) objects.get(index).getThumb().getId(), WebConstants.PHOTO_SIZE.GEO_256), imageImageView,
					UniversalImageUtils.thumbImageOptions);
		}

		titleTextView.setText(item.getTitle());
		// Tapping the marker whose popup is open closes the popup and puts back the plain marker
		// drawable.
		if (popUpView.isShown() && currentIndex == index) {
			mapMapView.removeView(popUpView);
			item.setMarker(markerDrawable);
		} else {
			// The popup is removed first so it can be added again with layout params anchored to
			// the new point.
			mapMapView.removeView(popUpView);
			popUpView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent startIntent = new Intent(MapAllObjectsPreviousActivity.this, ObjectDetailActivity.class);
					// The listener captures this call's index and objects, so a click opens the
					// object the popup was last built for.
					startIntent.putExtra("object_id", objects.get(index).getId());
					startActivity(startIntent);
				}
			});
			mapMapView.addView(popUpView, mapParams);

			mapMapView.getController().animateTo(item.getPoint());

			currentIndex = index;
		}
	}

	/**
	 * zoomToBoundingBox needs a measured map. A background thread checks every 100 ms until both
	 * sides are non-zero, then zooms on the UI thread. It stops waiting once the activity finishes.
	 */
	public void fitMap(final MapView mapView, final BoundingBoxE6 boundingBoxE6) {
		new Thread() {
			@Override
			public void run() {
				// wait until the map has been laid out before zooming to the box
				while ((mapView.getScreenRect(null).height() == 0 || mapView.getScreenRect(null).width() == 0) && !isFinishing()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				runOnUiThread(new Runnable() {
					public void run() {
						mapView.zoomToBoundingBox(boundingBoxE6);
					}
				});
			}
		}.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (myLocationNewOverlay != null) {
			// Location updates run only while the activity is in the foreground; onPause turns
			// them off again.
			myLocationNewOverlay.enableMyLocation(myLocationNewOverlay.getMyLocationProvider());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (myLocationNewOverlay != null) {
			myLocationNewOverlay.disableMyLocation();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes init read the category id from the new intent and not from the one that
		// started the activity.
		setIntent(intent);

		init();

	}

	@Override
	protected void onDestroy() {
		Log.w("heap", "onDestroy");
		// Frees the map's cached tiles before the activity is torn down.
		mapMapView.getTileProvider().clearTileCache();
		System.gc();
		super.onDestroy();
	}

}

/*
 * Shows one stored item on a full-screen osmdroid map with a tappable marker, a popup, a
 * my-location layer and buttons for directions and for following the user. onCreate first reads
 * category marker images from the image loader's disk cache into mMarkers. init then loads the
 * item named by the intent, builds the overlays and wires the buttons. Centering on the item waits
 * in goToPoint until the map has a size. Location updates follow the resume and pause callbacks,
 * and a new intent reruns init on the same activity.
 */
package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.gps.GpsNetworkMyLocationProvider;
import pl.amistad.library.gps.GpsService;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemCategory;
import pl.amistad.library.models.ItemCategoryDao;
import pl.amistad.library.models.ItemDao;
import pl.amistad.library.models.ItemTranslation;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.DormerenApplication;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.utils.MarkerUtils;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class ObjectDetailMapFullscreenPreviousActivity extends BaseSlidingFragmentActivity {
	public static final String ARG_OBJECT_ID = "object_id";
	private MapView objectMapView;
	/**
	 * Item loaded in init from the intent's id; the marker, popup, distance and directions all
	 * read it.
	 */
	private Item object;
	private MyLocationNewOverlay myLocationNewOverlay;
	/**
	 * Inflated once per init and then added to or removed from the map, so its isShown state tells
	 * whether the popup is open.
	 */
	private View popUpView;
	/**
	 * Marker drawable per category id, filled once in onCreate and not rebuilt when onNewIntent
	 * reruns init.
	 */
	private HashMap<Long, Drawable> mMarkers;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initMarkers must run first because init looks up the item's marker in mMarkers.
		initMarkers();
		init();

	}

	public void init() {
		if (getIntent().hasExtra(ARG_OBJECT_ID)) {
			long objectId = getIntent().getLongExtra(ARG_OBJECT_ID, 0);
			// The rest of init dereferences object, so the intent must carry an id that matches a
			// stored item.
			object = getDaoSession().getItemDao().queryBuilder()
					.where(ItemDao.Properties.Id.eq(objectId)).unique();
		}

		setContentView(R.layout.object_detail_map_fullscreen_activity);
		disableTouchmodeSlidingMenu();
		setActionBarTitle(getString(R.string.map));

		ItemTranslation translation = object
				.getItemTranslationByLang(LangUtils.getCurrentLangString());

		OverlayItem overlayItem = null;
		// Any exception while building the item leaves overlayItem null, and then no item marker
		// is drawn. Examples are a missing translation or a null coordinate being unboxed.
		try {
			overlayItem = new OverlayItem(translation.getName(),
					object.getAddress(), new GeoPoint(object.getLatitude(),
							object.getLongitude()));
		} catch (Exception e) {
		}

		List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();

		if (overlayItem != null)
			overlayItems.add(overlayItem);

		// mMarkers holds only categories of type "object"; for any other category id get returns
		// null.
		if (overlayItem != null)
			overlayItem.setMarker(mMarkers.get(object
							.getCategoryId()));


		// The overlay is built with this drawable, the same one initMarkers uses for categories
		// without a usable cached image.
		Drawable defaultMarker = getResources().getDrawable(R.drawable.marker);


		ItemizedIconOverlay<OverlayItem> overlay = new ItemizedIconOverlay<OverlayItem>(
				overlayItems,  defaultMarker,
				new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
					@Override
					public boolean onItemSingleTapUp(final int index,
							final OverlayItem item) {
						// A tap toggles the popup through setPopup; returning true consumes the
						// tap.
						setPopup(item);
						return true;
					}

					@Override
					public boolean onItemLongPress(final int index,
							final OverlayItem item) {
						// Long presses are not consumed.
						return false;
					}
				}, new DefaultResourceProxyImpl(this));

		if (overlayItem != null) {
			overlay.addItem(overlayItem);
		}

		objectMapView = (MapView) findViewById(R.id.object_detail_map);
		objectMapView.setMultiTouchControls(true);
		objectMapView.getController().setZoom(13);
		objectMapView.getOverlays().add(overlay);

		// Built-in zoom buttons are shown only on devices without multitouch, where pinch zoom is
		// unavailable.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
			objectMapView.setBuiltInZoomControls(true);
		}

		// The map falls back to GpsService.DEFAULT_LOCATION when either coordinate is null.
		if (object.getLatitude() == null || object.getLongitude() == null) {
			objectMapView.getController().animateTo(
					new GeoPoint(GpsService.DEFAULT_LOCATION.getLatitude(),
							GpsService.DEFAULT_LOCATION.getLongitude()));
		} else {
			// goToPoint animates only once the map has a size, while the default-location branch
			// animates straight away.
			goToPoint(objectMapView, new GeoPoint(object.getLatitude(), object
					.getLongitude()));
		}

		// The location layer is added after the item overlay, so osmdroid draws it above the
		// marker.
		myLocationNewOverlay = new MyLocationNewOverlay(this,
				new GpsNetworkMyLocationProvider(this), objectMapView);
		objectMapView.getOverlays().add(myLocationNewOverlay);

		findViewById(R.id.get_directions).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Directions are requested only when the item has both coordinates and
						// GpsService returns a last known location; both other cases show the same
						// turn_gps_on toast.
						if (object.getLatitude() != null
								&& object.getLongitude() != null) {
							Location lastLocation = GpsService
									.getLastKnowLocationWithoutDefault(ObjectDetailMapFullscreenPreviousActivity.this);
							if (lastLocation != null) {

								// The provider name is only a label; getDirections receives the
								// item's coordinates through this Location.
								Location l = new Location("object_location");
								l.setLatitude(object.getLatitude());
								l.setLongitude(object.getLongitude());
								GpsService
										.getDirections(
												ObjectDetailMapFullscreenPreviousActivity.this,
												l);

							} else {
								Toast.makeText(
										ObjectDetailMapFullscreenPreviousActivity.this,
										R.string.turn_gps_on, Toast.LENGTH_LONG)
										.show();
							}
						} else {
							Toast.makeText(
									ObjectDetailMapFullscreenPreviousActivity.this,
									R.string.turn_gps_on, Toast.LENGTH_LONG)
									.show();
						}
					}
				});

		// Inflated against the map so layout params can be resolved, but not attached; setPopup
		// adds it with map-anchored params.
		popUpView = getLayoutInflater().inflate(R.layout.popup, objectMapView,
				false);
		findViewById(R.id.localize).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Following starts only once the overlay has a fix; otherwise a
						// gps_problem toast is shown and nothing changes.
						if (myLocationNewOverlay.getMyLocation() != null) {
							myLocationNewOverlay.enableFollowLocation();
						} else {
							Toast.makeText(
									ObjectDetailMapFullscreenPreviousActivity.this,
									R.string.gps_problem, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

		objectMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Any touch on the map closes an open popup; returning false lets the map still
				// pan and zoom on the same touch.
				if (popUpView != null && popUpView.isShown()) {
					objectMapView.removeView(popUpView);
				}
				return false;
			}
		});
	}

	private void initMarkers() {
		mMarkers = new HashMap<Long, Drawable>();
	
		List<ItemCategory> categories = getDaoSession().getItemCategoryDao()
				.queryBuilder().where(ItemCategoryDao.Properties.Type.eq("object")).list();
	
		for (ItemCategory category : categories) {
		
			long categoryId = category.getId();
			String url = WebUtils.getCategoryMarker(categoryId);
			// Locates the marker URL's file in the image loader cache: the cache directory path,
			// then "/cache", then the hash-based name of the URL, joined with no separator. Only
			// files already cached are read; nothing is downloaded here.
			File imageFile = new File(StorageUtils.getCacheDirectory(this)
					.getPath()
					+ "/cache"
					+ new HashCodeFileNameGenerator().generate(url));
	
			Bitmap image = BitmapFactory.decodeFile(imageFile.getPath());
	
			// a missing or 1x1 cached image means the category has no marker of its own
			boolean markerNotFound = (image == null
					|| (image.getWidth() == 1 && image.getHeight() == 1));
	
			Drawable drawable;
			if (markerNotFound) {
				drawable = getResources().getDrawable(R.drawable.marker);
			} else {
				// Found images are scaled down by MarkerUtils with a size of 50 before being
				// wrapped for the map.
				Bitmap scaled = MarkerUtils.scaleDown(this, image, 50f, true);
				drawable = new BitmapDrawable(getResources(), scaled);
			}
			mMarkers.put(categoryId, drawable);
		}
	}

	/**
	 * Animates mapView to p from a background thread that polls every 100 ms until the map's
	 * screen rectangle has non-zero width and height, then posts the animation to the UI thread;
	 * before layout that rectangle is zero-sized.
	 */
	public void goToPoint(final MapView mapView, final GeoPoint p) {
		Thread t = new Thread() {
			@Override
			public void run() {
				// wait until the map has been laid out before animating
				while (mapView.getScreenRect(null).height() == 0
						|| mapView.getScreenRect(null).width() == 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupt is only logged; polling goes on until the map has a size.
						e.printStackTrace();
					}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mapView.getController().animateTo(p);
					}
				});
			}
		};
		t.start();
	}

	/**
	 * Fills the popup with the item's title, the distance to the stored item and its thumbnail,
	 * then toggles it: a shown popup is removed, otherwise it is added at the item's point and the
	 * map animates there.
	 */
	public void setPopup(final OverlayItem item) {
		// Anchored at the item's point by its bottom centre and shifted vertically by
		// DormerenApplication.popUpOffset.
		MapView.LayoutParams params = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER, 0,
				DormerenApplication.popUpOffset);
		TextView title = (TextView) popUpView.findViewById(R.id.list_row_first_line);
		TextView distance = (TextView) popUpView.findViewById(R.id.list_row_third_line);
		ImageView thumbImage = (ImageView) popUpView.findViewById(R.id.list_row_image);
		// Distance uses object's coordinates rather than the tapped item's; the only item on this
		// overlay is built from those same coordinates.
		distance.setText(GpsService.getDistanceStringToLocation(this, object.getLatitude(), object.getLongitude()));
		// Placeholder shown until the image loader replaces it; without a thumb it stays.
		thumbImage.setImageResource(R.drawable.plug);
		if(object.getThumb() != null) {
            ImageLoader.getInstance().displayImage(
                    WebUtils.getObjectPhotoWithParams((int) object.getThumb().getId(), WebConstants.PHOTO_SIZE.GEO_256), thumbImage,
                    UniversalImageUtils.thumbImageOptions);
        }
        title.setText(item.getTitle());
		if (popUpView.isShown()) {
			objectMapView.removeView(popUpView);
		} else {
			objectMapView.addView(popUpView, params);
			objectMapView.getController().animateTo(item.getPoint());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Location updates restart with the overlay's own provider on every resume and stop in
		// onPause while the activity is hidden.
		if (myLocationNewOverlay != null)
			myLocationNewOverlay.enableMyLocation(myLocationNewOverlay.getMyLocationProvider());
	}

	@Override
	public void onPause() {
		super.onPause();
		if (myLocationNewOverlay != null)
			myLocationNewOverlay.disableMyLocation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops map tiles cached by this map's tile provider.
		objectMapView.getTileProvider().clearTileCache();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so init reads the new item id; init then sets the content view
		// again and rebuilds every view and overlay, reusing mMarkers.
		setIntent(intent);
		init();
	}
}

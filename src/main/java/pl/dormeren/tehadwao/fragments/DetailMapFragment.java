/*
 * Shows one or more items as markers on a Google map and opens an item's detail screen from a
 * marker's info window. The factories store the item list as a serialized argument. onCreate reads
 * it back and registers the fragment as its own map callback. onGoogleMapReady then adds markers,
 * records marker ids against item and thumbnail ids, and sets the camera, the click listener and
 * the info window adapter. Marker icons come from a cached photo when one decodes, else from the
 * bundled marker drawable, and the info window adapter uses the same marker-id map to fetch a
 * photo for each window.
 */
package pl.dormeren.tehadwao.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.Multimedia;
import pl.amistad.library.models.MultimediaDao;
import pl.amistad.library.utils.FileDownloader;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.ObjectDetailActivity;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;
import pl.dormeren.tehadwao.utils.MarkerUtils;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class DetailMapFragment extends AbsMapFragment implements AbsMapFragment.Callbacks {
	public static final String TAG = DetailMapFragment.class.getName();
	/**
	 * Bundle key under which newInstance stores the item list and onCreate reads it back.
	 */
	private static final String ARG_MAP_ITEMS = "arg_map_items";

	private List<Item> mItems;
	/**
	 * Maps a marker's id to a pair of the item id and the thumbnail multimedia id, or -1 when the
	 * item has no thumb. It is filled only in the multi-item branch of onGoogleMapReady and read
	 * by the click listener and by MyInfoWindowAdapter.
	 */
	private HashMap<String, Pair<Long, Long>> markerIdToObjectIds = new HashMap<String, Pair<Long, Long>>();

	public DetailMapFragment() {
	}

	/**
	 * Wraps a single item in a list so both factories store the same argument shape, which sends
	 * onGoogleMapReady down its single-marker path.
	 */
	public static DetailMapFragment newInstance(Item item) {
		List<Item> items = new ArrayList<Item>();
		items.add(item);
		return DetailMapFragment.newInstance(items);
	}

	public static DetailMapFragment newInstance(List<Item> items) {
		DetailMapFragment fragment = new DetailMapFragment();
		Bundle args = new Bundle();

		// The cast requires the passed List implementation to be Serializable; the list built by
		// the single-item factory is an ArrayList, which is.
		args.putSerializable(ARG_MAP_ITEMS,
				(Serializable) items);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments mItems stays null.
		if (getArguments() != null) {
			mItems = (List<Item>) getArguments().getSerializable(
					ARG_MAP_ITEMS);
		}

		// Registers this fragment as the receiver of AbsMapFragment's callbacks, so
		// onGoogleMapReady below runs when the map is available.
		setCallbacks(this);
	}

	private static final String MAP_OPTIONS = "MapOptions";

	@Override
	public void onGoogleMapReady(final GoogleMap googleMap) {
		if (googleMap != null) {

			googleMap.setMyLocationEnabled(true);

			final CameraUpdate update;
			// One item gets a marker and a fixed zoom of 16 centred on its position. This marker
			// is not put into markerIdToObjectIds, so clicking its info window opens nothing and
			// no photo is fetched for it.
			if (mItems.size() == 1) {
				Item obj = mItems.get(0);
				MarkerOptions options = new MarkerOptions();

				options.title(obj
						.getItemTranslationByLang(
								LangUtils.getCurrentLangString())
						.getName());
				options.snippet(Html
						.fromHtml(
								obj.getItemTranslationByLang(
										LangUtils.getCurrentLangString())
										.getDescription()).toString());
				options.position(new LatLng(obj.getLatitude(), obj
						.getLongitude()));

				options.icon(getMarkerBitmapDescriptor(obj.getId()));
				// The anchor (0.25, 1.0) places the point a quarter of the icon's width from its
				// left edge, on its bottom edge, on the item's position.
				options.anchor(0.25f, 1.0f);

				getMap().addMarker(options);
				update = CameraUpdateFactory.newLatLngZoom(new LatLng(
						obj.getLatitude(), obj.getLongitude()), 16);
			} else {
				// With several items, only those with both coordinates get a marker, and each such
				// position widens the bounds the camera will fit.
				LatLngBounds.Builder builder = new LatLngBounds.Builder();

				for (Item obj : mItems) {
					if (obj.getLongitude() != null && obj.getLatitude() != null) {
						MarkerOptions options = new MarkerOptions();
						options.title(obj.getItemTranslationByLang(
								LangUtils.getCurrentLangString()).getName());
						options.snippet(Html
								.fromHtml(
										obj.getItemTranslationByLang(LangUtils
												.getCurrentLangString())
												.getDescription()).toString());
						options.position(new LatLng(obj.getLatitude(), obj
								.getLongitude()));
						options.icon(getMarkerBitmapDescriptor(obj.getId()));
						options.anchor(0.25f, 1.0f);

						com.google.android.gms.maps.model.Marker marker = googleMap
								.addMarker(options);
						// -1 marks an item with no thumb, and MyInfoWindowAdapter skips the photo
						// download for it.
						long multimediadId = -1;
						if (obj.getThumb() != null) {
							multimediadId = obj.getThumb().getId();
						}
						markerIdToObjectIds.put(marker.getId(),
								new Pair<Long, Long>(obj.getId(),
										multimediadId));
						builder.include(new LatLng(obj.getLatitude(), obj
								.getLongitude()));
					}
				}

				// Fits every included position, using the map_padding dimension as padding in
				// pixels.
				update = CameraUpdateFactory.newLatLngBounds(
						builder.build(),
						(int) getResources()
								.getDimension(R.dimen.map_padding));
			}

			if (mItems.size() > 0) {
				googleMap
						.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick(Marker marker) {
								// Resolves the clicked marker to its item id and opens
								// ObjectDetailActivity with that id as "object_id".
								if (markerIdToObjectIds.containsKey(marker.getId())) {
									long objectId = markerIdToObjectIds.get(
											marker.getId()).first;
									Intent i = new Intent(getActivity(),
											ObjectDetailActivity.class);
									i.putExtra("object_id", objectId);
									startActivity(i);
								}
							}
						});
			}

			// The camera move waits until the map has loaded, because a bounds update with padding
			// needs the map to have been laid out first.
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					googleMap.animateCamera(update);
				}

			});
			// A single info-window view is inflated here and handed to the adapter, which reuses
			// it for every marker.
			googleMap.setInfoWindowAdapter(new MyInfoWindowAdapter(
					getActivity().getLayoutInflater().inflate(
							R.layout.info_window_layout, null)));

		}
	}

	/**
	 * Picks the marker icon for an item. With no multimedia row for the item whose Author is
	 * "marker", it returns the bundled marker drawable; otherwise it looks for that photo in the
	 * image cache under the hashed name of its size-100 URL.
	 */
	private BitmapDescriptor getMarkerBitmapDescriptor(long itemId) {
		Multimedia multimedia = ((BaseFragmentActivity) getActivity())
				.getDaoSession()
				.getMultimediaDao()
				.queryBuilder()
				.where(MultimediaDao.Properties.ItemId.eq(itemId),
						MultimediaDao.Properties.Author.eq("marker")).unique();

		BitmapDescriptor bmd;
		if (multimedia == null) {
			bmd = BitmapDescriptorFactory.fromResource(R.drawable.marker);
		} else {
			String url = WebUtils.getObjectPhotoWithParams(multimedia.getId(),
					100);
			// The path follows the directory plus "/cache" plus hash-code scheme that the info
			// window adapter also uses for its downloads, so a file is found only if this exact
			// URL was saved earlier.
			String cacheDir = StorageUtils.getCacheDirectory(getActivity())
					.getPath() + "/cache";
			HashCodeFileNameGenerator hashCodeFileNameGenerator = new HashCodeFileNameGenerator();
			String cachePath = cacheDir + hashCodeFileNameGenerator.generate(url);
			Bitmap bitmapIconMarker = BitmapFactory.decodeFile(cachePath);
			// A missing file decodes to null, and a 1x1 bitmap is treated the same way, so both
			// fall back to the default drawable.
			boolean markerDoesntExist = ((bitmapIconMarker == null) || (bitmapIconMarker
					.getWidth() == 1 && bitmapIconMarker.getHeight() == 1));
			if (markerDoesntExist) {
				bmd = BitmapDescriptorFactory.fromResource(R.drawable.marker);
			} else {
				// A decoded photo is passed to MarkerUtils.scaleDown with 50 before it becomes the
				// icon.
				Bitmap scaledBitmapIcon = MarkerUtils.scaleDown(
						getActivity(), bitmapIconMarker, 50, true);
				bmd = BitmapDescriptorFactory.fromBitmap(scaledBitmapIcon);
			}
		}
		return bmd;
	}

	/**
	 * getInfoWindow returns a view, so the map draws it as the whole window and never consults
	 * getInfoContents. One inflated view is reused for every marker, so each window starts from the
	 * layout's plug image.
	 */
	public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		/**
		 * Inflated once in onGoogleMapReady and filled anew on each getInfoWindow call.
		 */
		private final View myContentsView;

		public MyInfoWindowAdapter(View myContentsView) {
			this.myContentsView = myContentsView;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public View getInfoWindow(final Marker marker) {
			// Each call overwrites the title, image and tag, because the view still holds the
			// previous marker's content.
			TextView tvTitle = ((TextView) myContentsView
					.findViewById(R.id.note));
			final ImageView iv = (ImageView) myContentsView.findViewById(R.id.image);

			tvTitle.setText(marker.getTitle());
			// A photo still loading for an earlier marker must not land in this marker's window.
			ImageLoader.getInstance().cancelDisplayTask(iv);
			iv.setImageResource(R.drawable.plug);
			iv.setTag(marker.getId());
			// Only markers recorded in markerIdToObjectIds with a thumb id other than -1 start a
			// download; all others keep the plug image.
			if (markerIdToObjectIds.containsKey(marker.getId())) {
				long multimediaId = markerIdToObjectIds.get(marker.getId()).second;

				if (multimediaId != -1) {
					final String url = WebUtils.getObjectPhotoWithParams(
							multimediaId, WebConstants.PHOTO_SIZE.GEO_256);

					// The cache path uses the same directory-plus-hash scheme as
					// getMarkerBitmapDescriptor, here for the GEO_256 size of the thumb.
					String cacheDir = StorageUtils.getCacheDirectory(
							getActivity().getApplicationContext()).getPath()
							+ "/cache";
					HashCodeFileNameGenerator hashCodeFileNameGenerator = new HashCodeFileNameGenerator();
					final String cachePath = cacheDir
							+ hashCodeFileNameGenerator.generate(url);
					// The photo is fetched into the cache path off the UI thread, then the loader
					// shows it by URL, unless another marker's window has taken the view meanwhile.
					// After an IOException the plug image set above stays.
					new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected Boolean doInBackground(Void... voids) {
							try {
								FileDownloader.downloadPhoto(url, cachePath, true);
								return true;
							} catch (IOException e) {
								return false;
							}
						}

						@Override
						protected void onPostExecute(Boolean downloaded) {
							if (downloaded && marker.getId().equals(iv.getTag())) {
								ImageLoader.getInstance().displayImage(url, iv,
										UniversalImageUtils.thumbImageOptions);
							}
						}
					}.execute();

				}
			}
			return myContentsView;
		}
	}

}

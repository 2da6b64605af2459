/*
 * Shows on a full-screen map every stored item whose type is "object", inside one
 * DetailMapFragment. init looks for a fragment already attached under DetailMapFragment.TAG, as
 * after recreation, and builds a new one with the item list only when none exists. onNewIntent
 * stores the new intent and calls init again, which then finds the existing fragment and leaves it
 * as it is.
 */
package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;

import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemDao;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.fragments.DetailMapFragment;

public class MapAllObjectsActivity extends BaseSlidingFragmentActivity {

	public static final long ALL_CATEGORIES_ID = -1;

	private long currentCategoryId = ALL_CATEGORIES_ID;

	public double maxLatitude = Double.MIN_VALUE;
	public double minLatitude = Double.MAX_VALUE;
	public double maxLongitude = Double.MIN_VALUE;
	public double minLongitude = Double.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.object_detail_map_fullscreen_with_fragment_activity);
		setActionBarTitle(getString(R.string.map));
		disableTouchmodeSlidingMenu();

		init();
	}

	@Override
	public void init() {
		// The query runs on every init call, even when an existing fragment is reused and the list
		// goes unused.
		List<Item> objects = getDaoSession().getItemDao().queryBuilder().where(ItemDao.Properties.Type.eq("object")).list();
		DetailMapFragment mapFragment = (DetailMapFragment) getSupportFragmentManager().findFragmentByTag(DetailMapFragment.TAG);
		// Reusing the tagged fragment avoids adding a second map on top of one the FragmentManager
		// restored.
		if (mapFragment == null) {
			mapFragment = DetailMapFragment.newInstance(objects);
			// The fragment goes into R.id.content under its tag so later init calls can find it.
			getSupportFragmentManager().beginTransaction().replace(R.id.content, mapFragment, DetailMapFragment.TAG).commit();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent rather than the one that
		// started the activity.
		setIntent(intent);
		init();
	}

}

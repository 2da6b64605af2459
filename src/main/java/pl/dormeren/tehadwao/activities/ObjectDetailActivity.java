/*
 * Hosts the place detail fragment for the id given in the "object_id" extra. Each new intent
 * builds and shows a fresh fragment.
 */
package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.fragments.ObjectDetailFragment;

public class ObjectDetailActivity extends BaseSlidingFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
		disableTouchmodeSlidingMenu();

	}

	@Override
	public void init() {
		// In landscape the activity finishes when the current view already has a detail container.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && findViewById(R.id.object_detail_container) != null) {
			finish();
		} else {
			setContentView(R.layout.object_detail_activity);
			setActionBarTitle(getString(R.string.places));
			Bundle arguments = new Bundle();
			System.out.println("int : " + getIntent());
			// A missing extra gives id 0, which is passed on to the fragment unchanged.
			long objectId = getIntent().getLongExtra("object_id", 0);
			arguments.putLong("object_id", objectId);
			ObjectDetailFragment fragment = new ObjectDetailFragment();
			fragment.setArguments(arguments);
			// replace swaps out any fragment from an earlier init, so repeated intents do not
			// stack details.
			getFragmentManager().beginTransaction().replace(R.id.object_detail_container, fragment).commit();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets init show the newly requested object.
		setIntent(intent);

		init();
	}

}

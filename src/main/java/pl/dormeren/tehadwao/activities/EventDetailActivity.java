/*
 * Hosts one EventDetailFragment for the event id from the intent, replacing the fragment whenever
 * a new intent arrives.
 */
package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.fragments.EventDetailFragment;

public class EventDetailActivity extends BaseSlidingFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail_activity);
		setActionBarTitle(getString(R.string.events));
		init();
	}

	@Override
	public void init() {
		Bundle arguments = new Bundle();
		// A missing extra yields id 0, which is handed to the fragment unchanged.
		long eventId = getIntent().getLongExtra("event_id", 0);
		arguments.putLong("event_id", eventId);
		EventDetailFragment eventDetailFragment = new EventDetailFragment();
		eventDetailFragment.setArguments(arguments);
		// replace swaps out any fragment already in the container, so repeated init calls leave a
		// single detail fragment.
		getFragmentManager().beginTransaction().replace(R.id.event_detail_container, eventDetailFragment).commit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Must come before init, which reads the event id through getIntent; without it the
		// original intent's id would be shown again.
		setIntent(intent);
		init();
	}
}

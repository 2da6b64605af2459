package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.os.Bundle;

import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;

public class ContactActivity extends BaseSlidingFragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_activity);
		setActionBarTitle(getString(R.string.contact));
		init();
	}
	
	@Override
	public void init() {
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		init();
	}
}

/*
 * Shows the "app-contact" page for the current language as styled text, reloading it on each new
 * intent.
 */
package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import pl.amistad.library.models.Page;
import pl.amistad.library.models.PageDao;
import pl.amistad.library.utils.LangUtils;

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
		Page page = getDaoSession()
				.getPageDao()
				.queryBuilder()
				.where(PageDao.Properties.Slug.eq("app-contact"), PageDao.Properties.Lang.eq(LangUtils.getCurrentLangString()))
				.unique();
		// Html.fromHtml turns the page markup into styled text; with no matching page the TextView
		// keeps its layout text.
		if (page != null)
			((TextView) findViewById(R.id.content_contact)).setText(Html.fromHtml(page.getContent()));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		init();
	}
}

/*
 * Shows the multimedia of one Item in a swipeable pager. The Item comes either serialized in the
 * launching intent or loaded by id through the DAO session. The title is set from the Item's
 * translation for the current language, and the pager then jumps to a requested page. When no Item
 * is found the activity finishes and returns before touching views that read it.
 */
package pl.dormeren.tehadwao.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import pl.amistad.library.models.Item;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;
import pl.dormeren.tehadwao.adapters.GalleryViewPagerAdapter;

public class GalleryActivity extends BaseFragmentActivity {

	public static final String ARG_OBJECT = "object";
	public static final String ARG_OBJECT_ID = "object_id";
	public static final String ARG_MULTIMEDIA_POSITION = "multimedia_position";

	private Item object;
	private int multimediaPosition = 0;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery_activity);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Page gap of 20, in pixels, which is the unit ViewPager.setPageMargin takes.
		viewPager.setPageMargin(20);

		// A serialized Item wins; otherwise the id is read from the extras, where Bundle.getLong
		// gives 0 for a missing key, and the null check below closes the activity if nothing was
		// loaded.
		if (getIntent().hasExtra(ARG_OBJECT)) {
			object = (Item) getIntent().getSerializableExtra(ARG_OBJECT);
		} else {
			long objectId = getIntent().getExtras().getLong(ARG_OBJECT_ID);
			object = getDaoSession().getItemDao().load(objectId);
		}

		// Defaults to 0, the first page, when the caller passes no position.
		if (getIntent().hasExtra(ARG_MULTIMEDIA_POSITION)) {
			multimediaPosition = getIntent().getIntExtra(
					ARG_MULTIMEDIA_POSITION, 0);
		}

		if (object != null) {
			if (object.getMultimediaList().size() < 1) {
				finish();
			}
			GalleryViewPagerAdapter adapter = new GalleryViewPagerAdapter(this,
					object);
			viewPager.setAdapter(adapter);
		} else {
			finish();
			// The return is required because the title lookup further down dereferences object.
			return;
		}

		findViewById(R.id.gallery_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		TextView galleryTitle = (TextView) findViewById(R.id.gallery_title);
		galleryTitle.setText(object.getItemTranslationByLang(LangUtils.getCurrentLangString()).getName());

		// Page 0 is already showing after setAdapter, so only other positions are applied, and
		// only after the adapter exists so the index refers to its pages.
		if (multimediaPosition != 0) {
			viewPager.setCurrentItem(multimediaPosition);
		}
	}
}

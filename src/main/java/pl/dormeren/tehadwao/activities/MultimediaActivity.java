/*
 * Entry screen offering two galleries: tapping the image tile opens the image gallery for a fixed
 * article id, and tapping the video tile opens the video screen.
 */
package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;

public class MultimediaActivity extends BaseSlidingFragmentActivity {

	public static final long IMAGE_ARTICLE_ID = 18;
	public static final long VIDEO_ARTICLE_ID = 19;

	private View mImageGallery;
	private View mVideoGallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.multimedia_activity);
		setActionBarTitle(getString(R.string.multimedia));
		init();
	}

	@Override
	public void init() {
		mImageGallery = findViewById(R.id.image_gallery);
		mVideoGallery = findViewById(R.id.video_gallery);

		mImageGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent startIntent = new Intent(MultimediaActivity.this, GalleryActivity.class);
				// The gallery takes the fixed image article id through the same "object_id" extra
				// used for places.
				startIntent.putExtra("object_id", IMAGE_ARTICLE_ID);
				startActivity(startIntent);
			}
		});

		mVideoGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent startIntent = new Intent(MultimediaActivity.this, VideoActivity.class);
				startActivity(startIntent);

			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The intent is not stored because init reads no extras; the call only binds the two click
		// listeners again.
		super.onNewIntent(intent);

		init();

	}

}

/*
 * Home screen with section buttons, an auto-advancing article slider, a language switch and a
 * contact panel that slides up from the bottom. The panel is filled from a stored page, and two
 * yes/no prompts can open UpdateActivity. onCreate builds the views and the slider runnable,
 * onResume restarts the runnable and may start one update check, and onPause removes it from the
 * shared Handler. The downloadArg flag, kept across recreation through saved state, records that
 * the user was already prompted; once true it suppresses both the first-run prompt and the update
 * check.
 */
package pl.dormeren.tehadwao.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.SlowViewPager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.kevinsawicki.http.HttpRequest;

import java.lang.reflect.Field;
import java.util.List;

import pl.amistad.library.api.WebUtils;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemDao;
import pl.amistad.library.models.Page;
import pl.amistad.library.models.PageDao;
import pl.amistad.library.utils.LangUtils;
import pl.amistad.library.utils.NetworkUtils;
import pl.amistad.library.utils.ScreenUtils;
import pl.amistad.library.utils.SharedPreferencesUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.adapters.SliderViewPagerAdapter;
import pl.dormeren.tehadwao.listeners.ChangeLangOnClickListener;
import pl.dormeren.tehadwao.models.LastModified;
import pl.dormeren.tehadwao.utils.AppConstants;
import pl.dormeren.tehadwao.views.FixedSpeedScroller;
import pl.dormeren.tehadwao.views.ParallaxPageTransformer;

public class IntroActivity extends BaseSlidingFragmentActivity implements View.OnClickListener {

	/**
	 * Milliseconds between automatic slider moves, passed to Handler.postDelayed.
	 */
	public static final int SLIDER_SCROLL_DELAY = 4000;
	public static final String FIRST_RUN_ARG = "first_run";
	/**
	 * Bundle key under which downloadArg is saved and restored.
	 */
	public static final String DOWNLOAD_ARG = "download_arg";

	private Runnable mRunnable;
	private Dialog languageDialog;
	private SlowViewPager mViewPager;
	private Handler mHandler = new Handler();
	/**
	 * Set true when the first-run prompt is shown or either prompt is answered; checked by
	 * showFirstRunDialog and onResume.
	 */
	private boolean downloadArg = false;
	/**
	 * Limits the update check to one per activity instance; not saved, so a recreated instance may
	 * check again.
	 */
	private boolean askedForUpdate = false;
	/**
	 * Written on the background thread in checkUpdateAvailability and read afterwards on the UI
	 * thread.
	 */
	private LastModified lastModified;
	private View mContactView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro_activity);
		getSupportActionBar().hide();
		disableTouchmodeSlidingMenu();

		// Restored before showFirstRunDialog runs below so a recreated activity does not prompt
		// again.
		if (savedInstanceState != null) {
			downloadArg = savedInstanceState.getBoolean(DOWNLOAD_ARG, false);
		}

		setOnClickListeners();
		// Also called from onResume; the flag this call sets at once keeps that second call from
		// opening another dialog.
		showFirstRunDialog();
		initViewPager();
		setLangImage();
		setContactView();
	}

	private void setContactView() {
		mContactView = findViewById(R.id.contact_container);
		findViewById(R.id.close_contact).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleContactViewVisibility();
			}
		});
		// Finds the page with slug "app-contact" in the current language; if none is stored the
		// panel keeps the text from its layout.
		Page page = getDaoSession()
				.getPageDao()
				.queryBuilder()
				.where(PageDao.Properties.Slug.eq("app-contact"), PageDao.Properties.Lang.eq(LangUtils.getCurrentLangString()))
				.unique();
		if (page != null) {
			TextView content = (TextView) mContactView.findViewById(R.id.content_contact);
			content.setText(Html.fromHtml(page.getContent()));
		}
	}

	/**
	 * Hide slides the panel down by one parent height over one second with acceleration; show
	 * slides it up from one parent height below with a slight overshoot, and fillAfter keeps its
	 * final position.
	 */
	private void toggleContactViewVisibility() {
		if (mContactView.getVisibility() == View.VISIBLE) {
			TranslateAnimation hide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
			hide.setInterpolator(new AccelerateInterpolator(2.0f));
			hide.setDuration(1000);
			mContactView.startAnimation(hide);
			// Visibility changes immediately while the started animation still draws the movement;
			// the next toggle reads this new state to pick a direction.
			mContactView.setVisibility(View.GONE);
		} else {
			TranslateAnimation show = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
			show.setInterpolator(new OvershootInterpolator(0.8f));
			show.setDuration(1000);
			show.setFillAfter(true);
			mContactView.startAnimation(show);
			mContactView.setVisibility(View.VISIBLE);
		}
	}

	private void setLangImage() {
		ImageView langImageView = (ImageView) findViewById(R.id.lang);
		langImageView.setOnClickListener(new ChangeLangOnClickListener(this, languageDialog, getApplication()));
		// The Polish flag is shown only for Polish, and the English flag for any other language.
		if (LangUtils.getCurrentLangString().equals(LangUtils.LANG.POLISH.getLang())) {
			langImageView.setImageResource(R.drawable.pl);
		} else {
			langImageView.setImageResource(R.drawable.en);
		}
	}

	private void initViewPager() {
		// Slides are the items whose category id equals AppConstants.ARTICLES_SLIDER_CATEGORY_ID.
		List<Item> slideArticles = getDaoSession().getItemDao().queryBuilder().where(ItemDao.Properties.CategoryId.eq(AppConstants.ARTICLES_SLIDER_CATEGORY_ID)).list();
		mViewPager = (SlowViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new SliderViewPagerAdapter(getSupportFragmentManager(), slideArticles));
		// Keeps up to three pages on each side alive, so auto-scrolling does not rebuild slide
		// fragments.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setPageMargin(ScreenUtils.convertDpToPixel(this, 6));
		mViewPager.setPageMarginDrawable(R.color.blue);
		// Puts a FixedSpeedScroller with an overshoot interpolator into ViewPager's private
		// mScroller field by reflection; if the field is missing or cannot be set, the exception
		// is ignored and the default scroller stays.
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext(), new OvershootInterpolator());
			mScroller.set(mViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		mViewPager.setPageTransformer(true, new ParallaxPageTransformer(R.id.sliding_image));
		// Ping-pong autoscroll, traced with 3 pages. Ticks set currentItem to 1 and then 2; at 2
		// the direction flips, and the next target is 3, which ViewPager clamps to page 2. Moving
		// back gives 1, then 0, then -1, clamped to 0, before it turns again. The turn depends on
		// the value 2, not on the page count.
		mRunnable = new Runnable() {

			private boolean rightToLeft = true;
			int currentItem = -2;

			@Override
			public void run() {

				// Sentinel: the first run only sets currentItem to 0, without moving or
				// rescheduling. onResume's immediate post uses this up, and the delayed post from
				// onCreate starts the cycle.
				if (currentItem == -2) {
					currentItem += 2;
				} else {
					if (rightToLeft) {
						rightToLeft = currentItem < 2 ? true : false;
						currentItem = ((mViewPager.getCurrentItem() + 1) >= mViewPager.getAdapter().getCount()) ? mViewPager.getAdapter()
								.getCount() : mViewPager.getCurrentItem() + 1;
					} else {
						rightToLeft = currentItem <= 0;
						currentItem = (mViewPager.getCurrentItem() + 1) > 0 ? mViewPager.getCurrentItem() - 1 : 0;
					}
					mViewPager.setCurrentItem(currentItem, true);
					// Each moving tick reschedules itself, so one chain keeps running until
					// onPause removes it.
					mHandler.postDelayed(this, SLIDER_SCROLL_DELAY);
				}
			}
		};
		// First tick after one delay; see the sentinel above.
		mHandler.postDelayed(mRunnable, SLIDER_SCROLL_DELAY);
	}

	private void initViewPagerScroll() {
		// Posts with no delay: after a pause this moves one page immediately and restarts the
		// four-second chain.
		mHandler.post(mRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showFirstRunDialog();
		initViewPagerScroll();
		// The check is skipped once prompted, once already checked in this instance, or when the
		// activity was launched with intent data.
		if (!downloadArg && !askedForUpdate && getIntent().getData() == null) {
			checkUpdateAvailability();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes every pending post of the runnable, so the slider stops while the screen is not
		// in front.
		mHandler.removeCallbacks(mRunnable);
	}

	private void showFirstRunDialog() {

		// Shown only when the launch extras contain FIRST_RUN_ARG (key presence only) and the flag
		// is still false; the flag is set before the dialog is built.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(FIRST_RUN_ARG) && !downloadArg) {
			downloadArg = true;
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both answers leave the flag true; only yes opens UpdateActivity.
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							startActivity(new Intent(IntroActivity.this, UpdateActivity.class));
							downloadArg = true;
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							downloadArg = true;
							dialog.dismiss();
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.first_run_question))
					.setPositiveButton(getString(R.string.yes), dialogClickListener)
					.setNegativeButton(getString(R.string.no), dialogClickListener).show();
		}
	}

	private void setOnClickListeners() {
		findViewById(R.id.intro_places).setOnClickListener(this);
		findViewById(R.id.intro_events).setOnClickListener(this);
		findViewById(R.id.intro_about_route).setOnClickListener(this);
		findViewById(R.id.intro_news).setOnClickListener(this);
		findViewById(R.id.intro_update).setOnClickListener(this);
		findViewById(R.id.intro_info).setOnClickListener(this);
		findViewById(R.id.intro_map).setOnClickListener(this);
		findViewById(R.id.intro_multimedia).setOnClickListener(this);
		findViewById(R.id.intro_contact).setOnClickListener(this);
	}

	/**
	 * Contact toggles the panel in place instead of opening a screen; ids not listed here do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.intro_about_route:
			startArticleAboutRouteListActivity();
			break;
		case R.id.intro_news:
			startArticleNewsListActivity();
			break;
		case R.id.intro_map:
			startMapActivity();
			break;
		case R.id.intro_places:
			startPlaceActivity();
			break;
		case R.id.intro_events:
			startEventListActivity();
			break;
		case R.id.intro_multimedia:
			startArticleMultimediaListActivity();
			break;
		case R.id.intro_contact:
			toggleContactViewVisibility();
			break;
		case R.id.intro_info:
			startInfoActivity();
			break;
		case R.id.intro_update:
			startUpdateActivity();
			break;
		}
	}

	/**
	 * Nothing to set up here; all setup runs in onCreate.
	 */
	@Override
	public void init() {
	}

	/**
	 * askedForUpdate is set before the connectivity test, so an offline start also skips the check
	 * for this instance. A background thread fetches the last-modified JSON into lastModified,
	 * then posts the comparison to the UI thread. Failures are swallowed; if the request fails,
	 * lastModified stays null and the exception this raises on the UI thread is caught, so no
	 * dialog appears.
	 */
	private void checkUpdateAvailability() {
		askedForUpdate = true;
		if (NetworkUtils.isConnected(this)) {
			try {
				final Thread t = new Thread() {
					public void run() {
						if (IntroActivity.this != null) {
							try {
								String response = HttpRequest.get(WebUtils.getLastModifiedUrl()).body();
								System.out.println(WebUtils.getLastModifiedUrl());
								ObjectMapper om = new ObjectMapper();
								System.out.println(response);
								lastModified = om.readValue(response, LastModified.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								runOnUiThread(new Runnable() {
									public void run() {
										if (IntroActivity.this != null) {
											try {
												// The server value is multiplied by 1000 before
												// comparing with the stored last update, e.g.
												// 1,500,000,000 becomes 1,500,000,000,000; only a
												// strictly newer value asks the user.
												Long lastModifiedMilis = lastModified.getLastModifiedTime() * 1000L;
												if (lastModifiedMilis > SharedPreferencesUtils
														.getLastUpdate(IntroActivity.this)) {
													DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															Log.d(IntroActivity.class.getName(), "last modified "
																	+ lastModified.getLastModifiedTime() * 1000L + " in shared "
																	+ SharedPreferencesUtils.getLastUpdate(IntroActivity.this));
															switch (which) {
																case DialogInterface.BUTTON_POSITIVE:
																	startActivity(new Intent(IntroActivity.this, UpdateActivity.class));
																	downloadArg = true;
																	break;

																case DialogInterface.BUTTON_NEGATIVE:
																	dialog.dismiss();
																	downloadArg = true;
																	break;
															}
														}
													};

													AlertDialog.Builder builder = new AlertDialog.Builder(IntroActivity.this);
													builder.setMessage(getString(R.string.update_availability))
															.setPositiveButton(getString(R.string.yes), dialogClickListener)
															.setNegativeButton(getString(R.string.no), dialogClickListener).show();
												}
											} catch (Exception e) {
											}
										}
									}
								});
							} catch (Exception e) {
							}
						}
					}
				};
				t.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restored before super so the flag matches the saved state, as it was in onCreate.
		downloadArg = savedInstanceState.getBoolean(DOWNLOAD_ARG, false);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so a recreated instance neither repeats the first-run prompt nor checks for
		// updates again.
		outState.putBoolean(DOWNLOAD_ARG, downloadArg);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

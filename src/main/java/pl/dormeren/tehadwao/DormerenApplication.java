/*
 * Sets up process-wide state when the app starts and exposes it to the rest of the program through
 * static fields and methods. This state covers the database session, the default GPS location, a
 * fixed map bounding box, the image loader, the language list, fonts, a popup offset in pixels and
 * analytics trackers. getDaoSession opens the database on first use with the context that onCreate
 * stores, so it must not be called before onCreate runs. Trackers are built on demand and cached
 * per TrackerName.
 */
package pl.dormeren.tehadwao;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.osmdroid.util.BoundingBoxE6;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.gps.GpsService;
import pl.amistad.library.models.DaoMaster;
import pl.amistad.library.models.DaoSession;
import pl.amistad.library.utils.FontUtils;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.utils.AppConstants;

public class DormerenApplication extends Application {

	public static int popUpOffset;
	public static Typeface robotoLight;
	public static Typeface robotoLightItalic;
	public static boolean isTripFullScreenMapActivityResumed = false;
	public static BoundingBoxE6 KRAINA_LESSOWYCH_BOUNDING_BOX;
	/**
	 * Application context stored by onCreate; initDormerenDatabase passes it to the open helper,
	 * so it is null until onCreate has run.
	 */
	private static Context context;
	public static enum TrackerName {
		APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
	}

	/**
	 * Read once when the class loads, which is before onCreate calls setDefaultLanguage(POLISH);
	 * onConfigurationChanged puts this captured value back as the default language.
	 */
	public static LangUtils.LANG defaultLang = LangUtils.getDefaultLang();

	private static DaoMaster.DevOpenHelper helper = null;
	private static SQLiteDatabase database = null;
	private static DaoMaster daoMaster = null;
	private static DaoSession daoSession = null;
	public Locale locale = null;

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Lazily opens the database on the first call and returns the cached session afterwards; if
	 * opening failed, this returns null and the next call tries again.
	 */
	public static DaoSession getDaoSession() {
		if (daoSession == null) initDormerenDatabase();
		return daoSession;
	}

	/**
	 * Opens or creates the "dormeren" database and builds a new session from it; on an exception
	 * the trace is printed and fields not yet reached keep their previous values.
	 */
	public static void initDormerenDatabase() {
		try {
			helper = new DaoMaster.DevOpenHelper(context, "dormeren", null);
			database = helper.getWritableDatabase();
			daoMaster = new DaoMaster(database);
			daoSession = daoMaster.newSession();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WebConstants.SERVER_URL = "http://api.example/";
		// Must come before any getDaoSession call, because the database helper is built with this
		// context.
		context = getApplicationContext();

		GpsService.DEFAULT_LOCATION.setLatitude(AppConstants.DEFAULT_LATITUDE);
		GpsService.DEFAULT_LOCATION.setLongitude(AppConstants.DEFAULT_LONGITUDE);

		KRAINA_LESSOWYCH_BOUNDING_BOX = new BoundingBoxE6(51.583333, 22.288887, 51.079463, 21.874284);
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).writeDebugLogs().threadPoolSize(2).build();
		ImageLoader.getInstance().init(config);

		List<LangUtils.LANG> availableLanguages = new ArrayList<LangUtils.LANG>();
		availableLanguages.add(LangUtils.LANG.POLISH);

		LangUtils.setAvailableLanguages(availableLanguages);
		LangUtils.setDefaultLanguage(LangUtils.LANG.POLISH);

		// Negative offset of 48 density-independent pixels: at density 2.0 this gives -(96 + 0.5)
		// = -96.5, and the int cast truncates toward zero to -96.
		popUpOffset = (int) -(48 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);

        robotoLight = Typeface.createFromAsset(getAssets(),  "Roboto-Light.ttf");
		robotoLightItalic = Typeface.createFromAsset(getAssets(),  "Roboto-LightItalic.ttf");

        FontUtils.setDefaultFonts(this, "Roboto-Regular.ttf");
        // Builds and caches the global tracker at start-up; the returned instance is not used
        // here.
        getTracker(TrackerName.GLOBAL_TRACKER);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change resets the default language to the value captured at class load,
		// then reapplies the locale.
		LangUtils.setDefaultLanguage(defaultLang);
		setLocale();
	}

	/**
	 * Works on a copy of the current configuration; the locale is overridden only when the locale
	 * field is non-null, otherwise the unchanged configuration is pushed back.
	 */
	private void setLocale() {
		Resources res = getResources();
		Configuration conf = new Configuration(res.getConfiguration());
		if (locale != null) {
			conf.locale = locale;
			Locale.setDefault(locale);
		}
		res.updateConfiguration(conf, res.getDisplayMetrics());
	}

	public Tracker getTracker() {
		return getTracker(TrackerName.GLOBAL_TRACKER);
	}


	/**
	 * Synchronized so two threads cannot both miss the cache and create two trackers for one name;
	 * each name maps to a single Tracker for the life of the application.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// With dry run off, hits are actually dispatched rather than only logged.
			analytics.setDryRun(false);
			analytics.getLogger().setLogLevel(1);

			Tracker tracker;
			// Only APP_TRACKER uses the tracking id string; GLOBAL_TRACKER and ECOMMERCE_TRACKER
			// are both built from the same global_tracker XML configuration.
			if (trackerId == TrackerName.APP_TRACKER) {
				tracker = analytics.newTracker(getString(R.string.ga_trackingId));
			} else {
				tracker = analytics.newTracker(R.xml.global_tracker);
			}
			mTrackers.put(trackerId, tracker);
		}

		return mTrackers.get(trackerId);
	}

}

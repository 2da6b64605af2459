// Stand-in for the maker's library class SharedPreferencesUtils: the app's stored settings.
package pl.amistad.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static final String FIRST_RUN = "first_run_done";
    private static final String VERSION_CODE = "application_version_code";
    private static final String LAST_UPDATE = "last_update";

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("pl.amistad.library", Context.MODE_PRIVATE);
    }

    // False on the very first call, true on every later one (the first call records the first run).
    public static boolean wasFirstRun(Context context) {
        SharedPreferences preferences = preferences(context);
        boolean wasFirstRun = preferences.getBoolean(FIRST_RUN, false);
        if (!wasFirstRun) {
            preferences.edit().putBoolean(FIRST_RUN, true).commit();
        }
        return wasFirstRun;
    }

    // -1 while none is stored, so it never equals an installed version code.
    public static int getApplicationVersionCode(Context context) {
        return preferences(context).getInt(VERSION_CODE, -1);
    }

    public static void setApplicationVersionCode(Context context, int versionCode) {
        preferences(context).edit().putInt(VERSION_CODE, versionCode).commit();
    }

    // Epoch milliseconds of the last finished update, 0 when there was none.
    public static long getLastUpdate(Context context) {
        return preferences(context).getLong(LAST_UPDATE, 0L);
    }

    public static void setLastUpdate(Context context) {
        preferences(context).edit().putLong(LAST_UPDATE, System.currentTimeMillis()).commit();
    }
}

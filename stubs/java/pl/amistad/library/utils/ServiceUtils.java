// Stand-in for the maker's library class ServiceUtils: whether a service of the app is running.
package pl.amistad.library.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}

// Stand-in for the maker's library class FileUtils: where the app keeps its files (paths without a trailing "/").
package pl.amistad.library.utils;

import android.content.Context;

import java.util.Locale;

import pl.amistad.library.api.WebConstants;

public class FileUtils {

    public static String getFilesDir(Context context) {
        return context.getFilesDir().getPath();
    }

    public static String getCacheDir(Context context) {
        return context.getCacheDir().getPath();
    }

    public static String getPagePath(Context context, String fileName) {
        return getFilesDir(context) + "/pages/" + fileName;
    }

    public static String getAudioPath(Context context, long multimediaId) {
        return getFilesDir(context) + "/audio/" + multimediaId;
    }

    public static String getIconPath(Context context, long categoryId, WebConstants.FILE_EXTENSION extension) {
        return getFilesDir(context) + "/icons/" + categoryId + "." + extension.name().toLowerCase(Locale.US);
    }
}

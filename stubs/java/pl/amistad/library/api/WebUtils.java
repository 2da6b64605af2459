// Stand-in for the maker's library class WebUtils: the data server's URLs.
package pl.amistad.library.api;

import java.util.Locale;

public class WebUtils {

    public static String getServerUrl() {
        return WebConstants.SERVER_URL.replaceAll("/+$", "");
    }

    public static String getLastModifiedUrl() {
        return getServerUrl() + "/last-modified";
    }

    public static String getUpdateUrl() {
        return getServerUrl() + "/update";
    }

    public static String getObjectPhotoWithParams(long multimediaId, WebConstants.PHOTO_SIZE size) {
        return getServerUrl() + "/multimedia/" + multimediaId + "?size=" + size.name().toLowerCase(Locale.US);
    }

    public static String getObjectPhotoWithParams(long multimediaId, int sizePx) {
        return getServerUrl() + "/multimedia/" + multimediaId + "?size=" + sizePx;
    }

    public static String getCategoryPhotoWithParams(long categoryId, WebConstants.PHOTO_SIZE size) {
        return getServerUrl() + "/category/" + categoryId + "/photo?size=" + size.name().toLowerCase(Locale.US);
    }

    public static String getCategoryMarker(long categoryId) {
        return getServerUrl() + "/category/" + categoryId + "/marker";
    }

    public static String getAudioWithParams(long multimediaId) {
        return getServerUrl() + "/audio/" + multimediaId;
    }
}

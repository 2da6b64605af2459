// Stand-in for the maker's library class StringUtils: wraps HTML content in a page for a WebView.
package pl.amistad.library.utils;

public class StringUtils {

    public static String prepareHtmlString(String html, String cssTextColor) {
        return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
                + "<style type=\"text/css\">body{color:" + cssTextColor + ";}</style></head><body>"
                + html + "</body></html>";
    }
}

package pl.dormeren.tehadwao.utils;

/**
 * The category ids below are fixed numeric ids that lookups elsewhere are compared against.
 */
public class AppConstants {

    public static final String DORMEREN_URL = "http://app.example/";

    public static final long PARAM_GROUP_IMPORTED_PLACE_ID = 1;

    public static final long ARTICLES_ABOUT_ROUTE_CATEGORY_ID = 4; // ID kategorii Artykułów z Informacjami o Trasie

    public static final long ARTICLES_INFORMATION_CATEGORY_ID = 5; // Articles from Information category

    public static final long ARTICLES_GALLERY_CATEGORY_ID = 8; // Articles from Gallery Category

    public static final long PLACES_CATEGORY_ID = 7; // ID kategorii miejsc

    public static final long EVENTS_CATEGORY_ID = 11; // ID kategorii wydarzeń

    public static final long ARTICLES_SLIDER_CATEGORY_ID = 9;// ID kategorii Articles from Slider

    public static final String MARKER_TAG = "marker";

    public static final String ICON_TAG = "icon";

    /**
     * Decimal degrees: latitude here and longitude below.
     */
    public static final double DEFAULT_LATITUDE = 53.120000;

    public static final double DEFAULT_LONGITUDE = 18.010000;

}

// Stand-in for the maker's library class WebConstants: the data server's address and the image sizes.
package pl.amistad.library.api;

public class WebConstants {

    // Set by the application when it starts.
    public static String SERVER_URL;

    public enum PHOTO_SIZE {
        GEO_128, GEO_256, GEO_400, DEFAULT
    }

    public enum FILE_EXTENSION {
        PNG
    }
}

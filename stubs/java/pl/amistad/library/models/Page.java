// Stand-in for the maker's library entity Page (table "page"): an HTML page by slug and language.
package pl.amistad.library.models;

public class Page {

    Long id;
    String slug;
    String lang;
    String content;
    String images;

    public String getContent() {
        return content;
    }

    /** Colon-separated relative paths of the page's images on the data server. */
    public String getImages() {
        return images;
    }
}

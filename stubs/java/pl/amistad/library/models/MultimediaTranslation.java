// Stand-in for the maker's library entity MultimediaTranslation (table "multimedia_translation"):
// a multimedia title in one language.
package pl.amistad.library.models;

import java.io.Serializable;

public class MultimediaTranslation implements Serializable {

    Long id;
    Long multimediaId;
    String lang;
    String title;

    public String getTitle() {
        return title;
    }
}

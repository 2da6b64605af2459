// Stand-in for the maker's library entity ItemTranslation (table "item_translation"): an item's
// name, description and tags in one language.
package pl.amistad.library.models;

import java.io.Serializable;

public class ItemTranslation implements Serializable {

    Long id;
    Long itemId;
    String lang;
    String name;
    String description;
    String tags;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTags() {
        return tags;
    }
}

// Stand-in for the maker's library entity ItemCategoryTranslation (table
// "item_category_translation"): a category's name in one language.
package pl.amistad.library.models;

public class ItemCategoryTranslation {

    Long id;
    Long itemCategoryId;
    String lang;
    String name;

    public String getName() {
        return name;
    }
}

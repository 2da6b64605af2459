// Stand-in for the maker's library entity ItemParamTranslation (table "item_param_translation"):
// a parameter's name in one language.
package pl.amistad.library.models;

public class ItemParamTranslation {

    Long id;
    Long itemParamId;
    String lang;
    String name;

    public String getName() {
        return name;
    }
}

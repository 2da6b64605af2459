// Stand-in for the maker's library entity ItemParamEnumTranslation (table
// "item_param_enum_translation"): the name of one value of an enum parameter in one language.
package pl.amistad.library.models;

public class ItemParamEnumTranslation {

    Long id;
    long itemParamEnumId;
    String lang;
    String name;

    ItemParamEnumTranslation() {
    }

    public ItemParamEnumTranslation(long itemParamEnumId, String lang, String name) {
        this.itemParamEnumId = itemParamEnumId;
        this.lang = lang;
        this.name = name;
    }

    public long getItemParamEnumId() {
        return itemParamEnumId;
    }

    public String getName() {
        return name;
    }
}

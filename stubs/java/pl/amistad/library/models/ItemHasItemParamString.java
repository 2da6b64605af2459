// Stand-in for the maker's library entity ItemHasItemParamString (table
// "item_has_item_param_string"): an item's text value of a parameter in one language.
package pl.amistad.library.models;

public class ItemHasItemParamString {

    Long id;
    Long itemId;
    Long itemParamId;
    String lang;
    String value;

    public String getValue() {
        return value;
    }
}

// Stand-in for the maker's library entity CityTranslation (table "city_translation"): a city name
// in one language.
package pl.amistad.library.models;

public class CityTranslation {

    Long id;
    Long cityId;
    String lang;
    String name;

    public String getName() {
        return name;
    }
}

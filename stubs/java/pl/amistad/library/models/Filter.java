// Stand-in for the maker's library entity Filter (table "filter"): only counted by the update.
package pl.amistad.library.models;

public class Filter {

    Long id;
}

// Stand-in for Play services' Maps API (not served by any registry): a marker on the map.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final String title;
    private final String snippet;
    private final LatLng position;

    // Public only so that GoogleMap, in another package, can make markers.
    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.title = options.title;
        this.snippet = options.snippet;
        this.position = options.position;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }
}

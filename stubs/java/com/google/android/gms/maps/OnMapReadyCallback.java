// Stand-in for Play services' Maps API (not served by any registry): told when the map exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

// Stand-in for Play services' Maps API (not served by any registry): a map that draws nothing
// but keeps its markers, listeners, info-window adapter and last camera move.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final ViewGroup mapView;
    private final List<Marker> markers = new ArrayList<Marker>();
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private CameraUpdate cameraUpdate;

    GoogleMap(ViewGroup mapView) {
        this.mapView = mapView;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markers.size(), options);
        markers.add(marker);
        return marker;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    // Runs once the map view has been attached and laid out.
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mapView.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        cameraUpdate = update;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public CameraUpdate getCameraUpdate() {
        return cameraUpdate;
    }

    // The stand-in's way of taking the user's tap on a marker: shows the adapter's info window
    // in the map view (null when the adapter gives none); a click on it reaches the listener.
    public View showInfoWindow(final Marker marker) {
        mapView.removeAllViews();
        if (infoWindowAdapter == null) {
            return null;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window != null) {
            mapView.addView(window);
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindowClickListener != null) {
                        infoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
        }
        return window;
    }
}

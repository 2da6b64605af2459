package pl.dormeren.tehadwao.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that hands its GoogleMap to the Callbacks set on it once the map exists; getMap
 * returns that same map afterwards.
 */
public class AbsMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    private Callbacks callbacks;
    private GoogleMap map;

    public interface Callbacks {
        void onGoogleMapReady(GoogleMap googleMap);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first: the callbacks may call getMap.
        map = googleMap;
        if (callbacks != null) {
            callbacks.onGoogleMapReady(googleMap);
        }
    }

    public GoogleMap getMap() {
        return map;
    }
}

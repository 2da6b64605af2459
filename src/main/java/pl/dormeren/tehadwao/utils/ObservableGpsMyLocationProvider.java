/*
 * Forwards each GPS fix from osmdroid's provider to the context it was built with. The context
 * must implement the nested listener interface, since the constructor casts it. The listener gets
 * getLastKnownLocation after the parent has handled the new fix.
 */
package pl.dormeren.tehadwao.utils;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;

public class ObservableGpsMyLocationProvider extends GpsMyLocationProvider {

    private ObservableGpsMyLocationProviderListener observableGpsMyLocationProviderListener;

    public ObservableGpsMyLocationProvider(Context context) {
        super(context);
        observableGpsMyLocationProviderListener = (ObservableGpsMyLocationProviderListener)context;
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        Log.w("Zenon", "observable");
        observableGpsMyLocationProviderListener.onLocationChanged(getLastKnownLocation());
    }

    public interface ObservableGpsMyLocationProviderListener  {
        public void onLocationChanged(Location location);
    }
}

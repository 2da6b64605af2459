// Stand-in for the maker's library class GpsNetworkMyLocationProvider: an osmdroid location provider
// fed by the GPS and network providers.
package pl.amistad.library.gps;

import android.content.Context;
import android.location.Location;

import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;

// osmdroid's GpsMyLocationProvider listens to both the "gps" and "network" providers; until one of
// them reports, the newest fix the location manager already holds is used.
public class GpsNetworkMyLocationProvider extends GpsMyLocationProvider {

    private final Context context;

    public GpsNetworkMyLocationProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Location getLastKnownLocation() {
        Location location = super.getLastKnownLocation();
        return location != null ? location : GpsService.getLastKnowLocationWithoutDefault(context);
    }
}

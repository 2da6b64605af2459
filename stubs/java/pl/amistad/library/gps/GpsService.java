// Stand-in for the maker's library class GpsService: the last known position, distances and directions.
package pl.amistad.library.gps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import java.util.Locale;

public class GpsService {

    // Returned (this very instance) when there is no fix; the app sets its coordinates.
    public static Location DEFAULT_LOCATION = new Location("default");

    public static Location getLastKnowLocation(Context context) {
        Location location = getLastKnowLocationWithoutDefault(context);
        return location != null ? location : DEFAULT_LOCATION;
    }

    // The newest last fix of the location manager's providers, null when none has one.
    public static Location getLastKnowLocationWithoutDefault(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    // Metres from the last known location.
    public static double getDistanceToLocation(Context context, double latitude, double longitude) {
        Location from = getLastKnowLocation(context);
        float[] results = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), latitude, longitude, results);
        return results[0];
    }

    public static String getDistanceStringToLocation(Context context, double latitude, double longitude) {
        double distance = getDistanceToLocation(context, latitude, longitude);
        if (distance < 1000) {
            return Math.round(distance) + " m";
        }
        return String.format(Locale.US, "%.1f km", distance / 1000);
    }

    public static void getDirections(Context context, Location destination) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("google.navigation:q=" + destination.getLatitude() + "," + destination.getLongitude()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

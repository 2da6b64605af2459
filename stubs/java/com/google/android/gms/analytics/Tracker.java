// Stand-in for Play services' Google Analytics (not served by any registry): a tracker that
// sends nothing.
package com.google.android.gms.analytics;

public final class Tracker {

    Tracker() {
    }
}

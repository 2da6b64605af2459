// Stand-in for Play services' Google Analytics (not served by any registry): its logger, which
// logs nothing.
package com.google.android.gms.analytics;

public final class Logger {

    Logger() {
    }

    public void setLogLevel(int level) {
    }
}

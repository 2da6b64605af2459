// Stand-in for Crashlytics (not served by any registry): start does nothing, no reports sent.
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void start(Context context) {
    }
}

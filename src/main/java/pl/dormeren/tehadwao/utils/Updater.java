/*
 * Runs the inherited update handling for each intent first, then logs a debug line tagged Updater.
 */
package pl.dormeren.tehadwao.utils;

import android.content.Intent;
import android.util.Log;

import pl.amistad.library.service.UpdateService;

public class Updater extends UpdateService{
    private static final String TAG = "Updater";

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);

        Log.d(TAG, "Updater have intent");
    }
}

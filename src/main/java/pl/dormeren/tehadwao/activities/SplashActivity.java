/*
 * Shows a splash layout and, on a background thread, prepares local data before handing off to
 * IntroActivity. When the stored first-run flag is set and the stored version code matches the
 * installed package's, the thread just waits 2.5 seconds. Otherwise it unpacks marker images from
 * a bundled zip into the cache directory and reads the bundled database.json into UpdateJson
 * entries. It then creates or updates each table and saves the current version code. The finally
 * block then starts IntroActivity with CLEAR_TOP, adding a first_run extra when the setup branch
 * ran, and finishes the splash.
 */
package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.amistad.library.database.DatabaseHelper;
import pl.amistad.library.utils.FileUtils;
import pl.amistad.library.utils.SharedPreferencesUtils;
import pl.amistad.library.utils.ZipUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;
import pl.dormeren.tehadwao.models.UpdateJson;

public class SplashActivity extends BaseFragmentActivity {
    /**
     * Written only by the worker thread in the setup branch and read in that same thread's finally
     * block, where it decides whether the first_run extra is added.
     */
    private boolean firstRun = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        setContentView(R.layout.splash_activity);

        // Unzipping and table writes run here instead of on the UI thread, so the splash layout
        // can draw while they happen.
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    try {

                        // Opened before the branch decision; the skip branch closes it explicitly,
                        // while the setup branch passes it to the JSON reader.
                        InputStream updateJsonFile = getAssets().open("database.json");
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = getPackageManager().getPackageInfo("pl.dormeren.tehadwao", PackageManager.GET_META_DATA);
                        } catch (PackageManager.NameNotFoundException e2) {
                            e2.printStackTrace();
                        }
                        // The installed package's versionCode is compared with the value stored by
                        // the last completed setup run.
                        int currentVersionCode = packageInfo.versionCode;

                        boolean wasFirstRun = SharedPreferencesUtils.wasFirstRun(SplashActivity.this);
                        // Skipping needs both conditions. With the flag set, a saved code of 5 and
                        // an installed code of 5 only sleep; an installed code of 6 reruns setup
                        // as an update.
                        if (wasFirstRun && currentVersionCode == SharedPreferencesUtils.getApplicationVersionCode(SplashActivity.this)) {
                            updateJsonFile.close();
                            Thread.sleep(2500);
                        } else {
                            firstRun = true;
                            //rozpakowanie markerów
                            ZipUtils.unzipAssets(SplashActivity.this, "markers.zip", FileUtils.getCacheDir(SplashActivity.this));
                            //updatowanie bazy danych
                            long time = System.currentTimeMillis();
                            ObjectMapper mapper = new ObjectMapper();
                            List<UpdateJson> updateJson = mapper.readValue(updateJsonFile, new TypeReference<ArrayList<UpdateJson>>() {
                            });
                            System.out.println(mapper.writeValueAsString(updateJson));
                            for (UpdateJson uj : updateJson) {
                                // Without a recorded first run the tables are created from
                                // structure and data; otherwise the existing tables are updated
                                // with them.
                                if (!wasFirstRun) {
                                    Log.w("Kamil", "create");
                                    DatabaseHelper.createTable(SplashActivity.this, uj.table, uj.structure, uj.data);
                                } else {
                                    Log.w("Kamil", "update");
                                    DatabaseHelper.updateTable(SplashActivity.this, uj.table, uj.structure, uj.data);
                                }
                            }

                            System.out.println(System.currentTimeMillis() - time);

                            // Saved only after every table is written, so an IOException earlier
                            // leaves the old code and the next start repeats the setup.
                            SharedPreferencesUtils.setApplicationVersionCode(SplashActivity.this, currentVersionCode);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                } catch (InterruptedException e) {
                } finally {
                    // The finally block runs whether setup succeeded, threw an IOException or was
                    // interrupted, so each of these paths leaves for IntroActivity.
                    Intent startIntent = new Intent();
                    if (SplashActivity.this.firstRun)
                        startIntent.putExtra("first_run", true);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startIntent.setClass(SplashActivity.this, IntroActivity.class);
                    SplashActivity.this.startActivity(startIntent);

                    // Finishing removes the splash, so Back from IntroActivity does not return to
                    // it.
                    SplashActivity.this.finish();
                }
            }
        };
        splashThread.start();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored and then replaced by an empty one, so later getIntent calls see
        // no action or extras.
        setIntent(intent);
        setIntent(new Intent());
    }
}

/*
 * Lets the user refresh local data and media from the server, driven by four checkboxes. With only
 * the data box checked, it first fetches a last-modified time and runs a data-only update when the
 * server is newer. With any media box checked, it updates directly. The update runs on a worker
 * thread: it downloads update.json, applies each table, downloads marker and page images and
 * optionally prefetches item photos. The volatile updateRunning flag, cleared by cancelling, gates
 * each stage. Success stores the last-update time and opens IntroActivity; any exception shows an
 * error snackbar instead.
 */
package pl.dormeren.tehadwao.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.kevinsawicki.http.HttpRequest;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.database.DatabaseHelper;
import pl.amistad.library.models.Filter;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemCategory;
import pl.amistad.library.models.Multimedia;
import pl.amistad.library.models.MultimediaDao;
import pl.amistad.library.models.Page;
import pl.amistad.library.utils.FakeImageSimpleImageLoadingListener;
import pl.amistad.library.utils.FileDownloader;
import pl.amistad.library.utils.FileUtils;
import pl.amistad.library.utils.NetworkUtils;
import pl.amistad.library.utils.ScreenUtils;
import pl.amistad.library.utils.SharedPreferencesUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.DormerenApplication;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.models.LastModified;
import pl.dormeren.tehadwao.models.UpdateJson;
import pl.dormeren.tehadwao.utils.MemoryUtils;

public class UpdateActivity extends BaseSlidingFragmentActivity {

    private final long minMemorySize = 20;
    /**
     * The horizontal dialog shows the download and photo stages. The spinner below covers the
     * table-update stage, which has no measurable progress.
     */
    private ProgressDialog progressDialog;
    private ProgressDialog progressSpinnerDialog;
    /**
     * Written by the worker thread in checkUpdateAvailable and read by the runnable it posts to
     * the UI thread.
     */
    private LastModified lastModified;
    private Thread updateMapThread;
    /**
     * Volatile because the cancel button and cancel listener clear it on the UI thread, while the
     * update thread polls it between stages.
     */
    private volatile boolean updateRunning = true;
    //progress
    private final AtomicInteger count = new AtomicInteger(0);
    /**
     * Advanced by the image-load callbacks on the UI thread and reset to 0 before each photo
     * stage.
     */
    private int progress = 0;
    private float updateSize = 1;
    private boolean updateAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_activity);
        setActionBarTitle(getString(R.string.update));
        init();
    }

    @Override
    public void init() {
        // Called from onCreate and again from onNewIntent, so the date label and button listener
        // are refreshed when the activity is reused.
        setDatabaseFrom();
        setUpdateButton();
    }

    /**
     * Displays the stored last-update time formatted as yyyy-MM-dd.
     */
    private void setDatabaseFrom() {
        ((TextView) findViewById(R.id.update_database_since)).setText(new SimpleDateFormat("yyyy-MM-dd").format(
                SharedPreferencesUtils.getLastUpdate(this)));
    }

    private void setUpdateButton() {
        View updateView = findViewById(R.id.update_button);
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateButtonCallback();
            }
        });
    }

    /**
     * Checks connectivity first; offline, it only shows a snackbar. Online, a worker fetches and
     * parses the last-modified JSON, then hands the comparison to the UI thread.
     */
    private void checkUpdateAvailable() {
        if (NetworkUtils.isConnected(this)) {
            Thread thread = null;
            try {
                thread = new Thread() {
                    @Override
                    public void run() {
                        if (UpdateActivity.this != null) {
                            try {
                                // The HTTP body is read synchronously, which is why this runs on
                                // its own thread.
                                String response = HttpRequest.get(WebUtils.getLastModifiedUrl()).body();
                                System.out.println(WebUtils.getLastModifiedUrl());
                                ObjectMapper mapper = new ObjectMapper();
                                lastModified = mapper.readValue(response, LastModified.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                System.out.println(lastModified.getLastModifiedTime() * 1000L + " ? " + SharedPreferencesUtils.getLastUpdate(UpdateActivity.this));
                                Log.d(UpdateActivity.class.getName(), "last modified " + lastModified.getLastModifiedTime() * 1000L + " in shared " + SharedPreferencesUtils.getLastUpdate(UpdateActivity.this));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (UpdateActivity.this != null) {
                                            try {
                                                // The server time is multiplied by 1000 to match the
                                                // unit of the stored last-update value. For example,
                                                // 1,500 becomes 1,500,000; if that is above a stored
                                                // 1,400,000, a data-only update starts, otherwise
                                                // the no-update snackbar shows.
                                                if (lastModified.getLastModifiedTime() * 1000L > SharedPreferencesUtils.getLastUpdate(UpdateActivity.this))
                                                    update(false, false, false);
                                                else

                                                    SnackbarManager.show(
                                                            Snackbar.with(UpdateActivity.this)
                                                                    .text(R.string.no_update_available)
                                                                    .textColorResource(R.color.yellow)
                                                                    .color(getResources().getColor(R.color.blue)),
                                                            UpdateActivity.this);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    }

                };
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            SnackbarManager.show(
                    Snackbar.with(this)
                            .text(R.string.no_internet_connection)
                            .textColorResource(R.color.yellow)
                            .color(getResources().getColor(R.color.blue)),
                    this);
        }
    }

    private void updateButtonCallback() {
        CheckBox updateData = (CheckBox) findViewById(R.id.data_update);
        CheckBox updatePhotos = (CheckBox) findViewById(R.id.photos_update);
        CheckBox updateGpx = (CheckBox) findViewById(R.id.gpx_update);
        CheckBox updateAudio = (CheckBox) findViewById(R.id.audio_update);

        // Media boxes take priority. Photos checked runs update(true, …) whatever the data box
        // says. With only data checked, availability is checked first. With nothing checked, the
        // empty else does nothing.
        if (!updatePhotos.isChecked() && !updateGpx.isChecked() && !updateAudio.isChecked())
            if (updateData.isChecked())
                checkUpdateAvailable();
            else ;
        else
            update(updatePhotos.isChecked(), updateGpx.isChecked(), updateAudio.isChecked());
    }

    /**
     * Requires a connection, otherwise it only shows a snackbar. It builds both dialogs on the UI
     * thread, then runs every stage on one worker thread that checks updateRunning before each
     * stage.
     */
    private void update(final boolean photos, final boolean gpx, final boolean audio) {
        if (NetworkUtils.isConnected(this)) {

            Log.d(UpdateActivity.class.getName(), "Rozpoczynam update dostępne miejsce free externam memory" + MemoryUtils.FreeExternalMemory());

            // Not cancelable and indeterminate, because table writes can't be interrupted midway
            // or measured.
            progressSpinnerDialog = new ProgressDialog(this);
            progressSpinnerDialog.setTitle(getString(R.string.update));
            progressSpinnerDialog.setMessage(getString(R.string.database_update_in_progress));
            progressSpinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressSpinnerDialog.setIndeterminate(true);
            progressSpinnerDialog.setCancelable(false);

            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.update));
            progressDialog.setMessage(getString(R.string.update_in_progress));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(0);
            // The Cancel button clears the flag before cancelling, so the worker stops at its next
            // check even if the cancel listener has not yet run.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateRunning = false;
                    progressDialog.cancel();
                }
            });
            progressDialog.show();
            // Set after show so the Back key can't dismiss the dialog; the only way out is the
            // Cancel button.
            progressDialog.setCancelable(false);
            new Thread() {
                // Dialog text must change on the UI thread, so the message is posted there.
                private void setProgressMessage(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage(message);
                        }
                    });
                }

                @Override
                public void run() {
                    try {
                        // Registered on the worker thread before any download. Cancelling clears
                        // the flag, shows the interrupted snackbar and stops the image loader's
                        // running tasks.
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                updateRunning = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SnackbarManager.show(
                                                Snackbar.with(UpdateActivity.this)
                                                        .text(R.string.update_interrupted)
                                                        .textColorResource(R.color.yellow)
                                                        .color(getResources().getColor(R.color.blue)),
                                                UpdateActivity.this);
                                    }
                                });
                                ImageLoader.getInstance().stop();
                            }
                        });
                        // Fixed values mark the stages of download and parsing; there is no
                        // per-byte progress.
                        progressDialog.setProgress(10);
				/* Pobieranie update.json */
                        File updateJsonFile = FileDownloader.download(WebUtils.getUpdateUrl(), FileUtils.getFilesDir(UpdateActivity.this) + "/update.json", false);

                        progressDialog.setProgress(30);


                        progressDialog.setProgress(40);


                        progressDialog.setProgress(45);

                        ObjectMapper mapper = new ObjectMapper();
                        List<UpdateJson> updateJson = mapper.readValue(updateJsonFile, new TypeReference<ArrayList<UpdateJson>>() {
                        });

                        // Checked after parsing, so a cancel during download skips all table
                        // writes.
                        if (updateRunning) {
                            // The horizontal dialog is swapped for the spinner while the tables
                            // are written.
                            progressDialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressSpinnerDialog.show();
                                }
                            });
                            for (UpdateJson uj : updateJson) {
                                DatabaseHelper.updateTable(UpdateActivity.this, uj.table, uj.structure, uj.data);
                            }
                            // Called only after every table from update.json has been updated.
                            DormerenApplication.initDormerenDatabase();
                            updateJsonFile.delete();
                        }

                        // An IOException from the marker downloads propagates to the catch below
                        // and ends the whole update.
                        if (updateRunning)
                            downloadMarkers();

                        if (updateRunning) {
                            // Each page's images field is a colon-separated list of server paths.
                            // Each non-empty path is downloaded from the server root and saved
                            // under its last segment. For "a/b.jpg:c/d.png", files b.jpg and d.png
                            // are saved; an empty entry, such as one from a leading colon, is
                            // skipped.
                            for (Page page : getDaoSession().getPageDao().loadAll()) {
                                String[] imagesArray = page.getImages().split(":");
                                for (String image : imagesArray) {
                                    if (image.compareTo("") != 0) {
                                        String[] img = image.split("/");
                                        FileDownloader.download(WebUtils.getServerUrl() + "/" + image, FileUtils.getPagePath(UpdateActivity.this, image.split("/")[img.length - 1]), true);
                                    }
                                }
                            }
                        }


                        // The photo stage runs only when the photos box was checked and nothing
                        // was cancelled.
                        if (photos && updateRunning) {
                            // The counter is reset before the horizontal dialog returns, so it
                            // does not briefly show the earlier 45.
                            progressDialog.setProgress(0);
                            progressDialog.setMax(1);
                            // Swaps back only when the spinner is up and the horizontal dialog is
                            // not, so a data-skipping path does not show it twice.
                            if (!progressDialog.isShowing() && progressSpinnerDialog.isShowing()) {
                                progressSpinnerDialog.dismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.show();
                                    }
                                });
                            }
                            //Pobierannie multimediów
                            final List<Item> items = getDaoSession().getItemDao().loadAll();
                            List<ItemCategory> itemCategories = getDaoSession().getItemCategoryDao().loadAll();
                            List<Filter> filters = getDaoSession().getFilterDao().loadAll();

                            // Each item with a thumbnail counts twice, once for the 256 size and
                            // once for the screen-size load, and each category and filter counts
                            // once. For example, 7 items with thumbnails, 3 categories and 2
                            // filters give 14 + 3 + 2 = 19.
                            int progressSum = 0;
                            for (Item item : items) {
                                if (item.getThumb() != null)
                                    progressSum += 2;
                            }
                            progressSum += itemCategories.size();
                            progressSum += filters.size();

                            progressDialog.setMax(progressSum);
                            setProgressMessage(getString(R.string.update_photos));
                            count.set(0);
                            progress = 0;
                            for (int i = 0; i < items.size(); i++) {
                                final Item item = items.get(i);
                                if (item.getThumb() != null && updateRunning) {
                                    final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).build();
                                    // Raised before posting, so the wait loop below can't see zero
                                    // while loads for this item are still being queued.
                                    count.addAndGet(3);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The image view is never attached. The load exists
                                            // only to fill the image loader's disk cache, since
                                            // cacheOnDisc is enabled in the options.
                                            ImageSize targetImageSize = new ImageSize(0, 0); // result Bitmap will be fit to this size
                                            ImageView fakeImage = new ImageView(UpdateActivity.this);
                                            fakeImage.setLayoutParams(new ViewGroup.LayoutParams(targetImageSize.getWidth(), targetImageSize.getHeight()));
                                            fakeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                            // The first of two loads per item, at the GEO_256
                                            // size.
                                            ImageLoader.getInstance().displayImage(WebUtils.getObjectPhotoWithParams((int) item.getThumb().getId(), WebConstants.PHOTO_SIZE.GEO_256), fakeImage, options, new FakeImageSimpleImageLoadingListener(fakeImage) {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {
                                                }
                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                    // Failure, completion and cancellation each count as
                                                    // one finished load, so progress moves forward and
                                                    // count falls either way.
                                                    count.decrementAndGet();
                                                    progress++;
                                                    progressDialog.setProgress(progress);
                                                }
                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    count.decrementAndGet();
                                                    progress++;
                                                    progressDialog.setProgress(progress);
                                                    Log.w("Kamil", "complete");
                                                }
                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {
                                                    count.decrementAndGet();
                                                    progress++;
                                                    progressDialog.setProgress(progress);
                                                }
                                            });


                                            ImageView fakeImageFull = new ImageView(UpdateActivity.this);
                                            // The second load per item, sized to the largest
                                            // screen dimension.
                                            ImageLoader.getInstance().displayImage(WebUtils.getObjectPhotoWithParams((int) item.getThumb().getId(), ScreenUtils.getMaxScreenSize(UpdateActivity.this)), fakeImageFull, options, new FakeImageSimpleImageLoadingListener(fakeImageFull) {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {
                                                }
                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                    count.decrementAndGet();
                                                    progress++;
                                                    progressDialog.setProgress(progress);
                                                }
                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    count.decrementAndGet();
                                                    progress++;
                                                    progressDialog.setProgress(progress);
                                                }
                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {
                                                    count.decrementAndGet();
                                                    progress++;
                                                    progressDialog.setProgress(progress);
                                                }
                                            });
                                        }
                                    }); // <- wymaga przesłania do UI threada
                                    // Drops the extra unit added above, leaving exactly one per
                                    // pending callback.
                                    count.decrementAndGet();
                                }
                            }
                        }
                        // Polls until every posted load has reported or the update is cancelled.
                        while (count.get() != 0 && updateRunning) {
                            Log.i("test", "yellow " + count);
                        }
                        // Stored only when not cancelled, so after an interrupted update the next
                        // availability check still sees the server as newer.
                        if (updateRunning)
                            SharedPreferencesUtils.setLastUpdate(UpdateActivity.this);
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        progressSpinnerDialog.dismiss();

                        // Started from the worker thread, so NEW_TASK is added alongside
                        // CLEAR_TOP.
                        Intent startIntent = new Intent(UpdateActivity.this, IntroActivity.class);
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Log.d(UpdateActivity.class.getName(), "Rozpoczynam activity dostępne miejsce free externam memory" + MemoryUtils.FreeExternalMemory());
                        UpdateActivity.this.startActivity(startIntent);

                    } catch (Exception e) {
                        // Any exception in any stage ends the update here. The dialogs close, an
                        // error snackbar appears, and no last-update time is stored.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        progressSpinnerDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SnackbarManager.show(
                                        Snackbar.with(UpdateActivity.this)
                                                .text(R.string.update_error)
                                                .textColorResource(R.color.yellow)
                                                .color(getResources().getColor(R.color.blue)),
                                        UpdateActivity.this);
                            }
                        });
                        Log.e(getClass().getName(), "Update Exception", e);
                        Log.e("Kamil", "exc: " + e);
                    }
                }
            }.start();
        } else {
            SnackbarManager.show(
                    Snackbar.with(this)
                            .text(R.string.no_internet_connection)
                            .textColorResource(R.color.yellow)
                            .color(getResources().getColor(R.color.blue)),
                    this);
        }
    }

    /**
     * Loads the multimedia rows whose author is "marker" and downloads each at size 100. The file
     * is placed in the image loader's cache directory, named by hashing the URL with the library's
     * hash-code generator. Any IOException propagates to the caller.
     */
    private void downloadMarkers() throws IOException {
        List<Multimedia> multimedias = getDaoSession().getMultimediaDao().queryBuilder().where(MultimediaDao.Properties.Author.eq("marker")).list();
        for (Multimedia markerMultimedia : multimedias) {
            String url = WebUtils.getObjectPhotoWithParams(markerMultimedia.getId(), 100);
            String cacheDirectory = StorageUtils.getCacheDirectory(getApplicationContext()).getPath() + "/cache";
            final HashCodeFileNameGenerator hashCodeFileNameGenerator = new HashCodeFileNameGenerator();
            FileDownloader.downloadPhoto(url, cacheDirectory + hashCodeFileNameGenerator.generate(url), true);

        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the horizontal dialog if one was created, so it does not outlive the
        // activity's window.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        init();
    }
}

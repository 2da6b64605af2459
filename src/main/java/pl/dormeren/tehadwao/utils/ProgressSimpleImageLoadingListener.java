/*
 * Ties a ProgressBar's visibility to one image load, as a listener passed to the image loader: it
 * is shown when loading starts and hidden by each of the three ending callbacks.
 */
package pl.dormeren.tehadwao.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Shows the given progress bar while an image loads and hides it when the load ends, fails or is
 * cancelled.
 */
public class ProgressSimpleImageLoadingListener extends SimpleImageLoadingListener {

    /**
     * Final and set once, so one listener instance drives one progress bar.
     */
    private final ProgressBar progressBar;

    public ProgressSimpleImageLoadingListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // GONE rather than INVISIBLE, so the bar frees its space once the image is shown.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        progressBar.setVisibility(View.GONE);
    }
}

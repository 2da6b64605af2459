// Stand-in for the maker's library class FakeImageSimpleImageLoadingListener: a UIL listener for a
// throwaway ImageView used only to fill the image cache.
package pl.amistad.library.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class FakeImageSimpleImageLoadingListener extends SimpleImageLoadingListener {

    // UIL holds its target view weakly; this strong reference keeps the fake image alive until the load ends.
    protected final ImageView fakeImage;

    public FakeImageSimpleImageLoadingListener(ImageView fakeImage) {
        this.fakeImage = fakeImage;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        fakeImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        fakeImage.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        fakeImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        fakeImage.setVisibility(View.GONE);
    }
}

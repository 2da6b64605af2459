// Stand-in for the maker's library class BitmapDownloaderTask: downloads an image to a file, then shows it.
package pl.amistad.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

public class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {

    private final ImageView imageView;

    public BitmapDownloaderTask(ImageView imageView) {
        this.imageView = imageView;
    }

    // params: the image URL and the file path to store it at.
    @Override
    protected Bitmap doInBackground(String... params) {
        File file = FileDownloader.download(params[0], params[1], true);
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}

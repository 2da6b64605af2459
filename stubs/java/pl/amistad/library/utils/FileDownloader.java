// Stand-in for the maker's library class FileDownloader: fetches a URL over HTTP into a file.
package pl.amistad.library.utils;

import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.io.IOException;

public class FileDownloader {

    // The callers pass flag true for images and false for update.json and audio; it changes nothing here.
    public static File download(String url, String targetPath, boolean flag) {
        try {
            return fetch(url, targetPath);
        } catch (IOException e) {
            Log.w("FileDownloader", "Download failed: " + url, e);
            return null;
        }
    }

    public static void downloadPhoto(String url, String targetPath, boolean flag) throws IOException {
        fetch(url, targetPath);
    }

    // An error status leaves an existing file as it was; a transfer cut short deletes the partial file.
    private static File fetch(String url, String targetPath) throws IOException {
        File file = new File(targetPath);
        file.getParentFile().mkdirs();
        try {
            HttpRequest request = HttpRequest.get(url);
            if (!request.ok()) {
                throw new IOException("HTTP " + request.code() + " for " + url);
            }
            try {
                request.receive(file);
            } catch (HttpRequest.HttpRequestException e) {
                file.delete();
                throw e;
            }
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
        return file;
    }
}

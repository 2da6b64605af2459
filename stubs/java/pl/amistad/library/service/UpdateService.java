// Stand-in for the maker's library class UpdateService: brings the server's tables into the database.
package pl.amistad.library.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.amistad.library.api.WebUtils;
import pl.amistad.library.database.DatabaseHelper;
import pl.amistad.library.utils.FileDownloader;
import pl.amistad.library.utils.FileUtils;
import pl.amistad.library.utils.SharedPreferencesUtils;
import pl.dormeren.tehadwao.models.UpdateJson;

public class UpdateService extends IntentService {

    private static final String TAG = "UpdateService";

    public UpdateService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File updateJsonFile = FileDownloader.download(WebUtils.getUpdateUrl(), FileUtils.getFilesDir(this) + "/update.json", false);
        if (updateJsonFile == null) {
            return;
        }
        try {
            List<UpdateJson> tables = new ObjectMapper().readValue(updateJsonFile, new TypeReference<List<UpdateJson>>() {
            });
            for (UpdateJson table : tables) {
                DatabaseHelper.updateTable(this, table.table, table.structure, table.data);
            }
            SharedPreferencesUtils.setLastUpdate(this);
        } catch (IOException e) {
            Log.e(TAG, "Update failed", e);
        } finally {
            updateJsonFile.delete();
        }
    }
}

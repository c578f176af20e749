package gifdata;

import android.content.Context;

import java.io.File;

import app.ApiConfig;
import app.net.HttpClient;
import app.util.FileUtils;
import appcontext.AppContextHolder;
import callback.KeyedDataSource;

/**
 * The GIF panel's stored data: its directory (sent history, at most 24 entries, and the discovery
 * categories) and the discovery record. A callback registered under a key gets the record's data
 * once (fetched from the server when none is saved), loaded off the main thread and handed on on
 * the main thread while it stays registered.
 */
public final class GifDataCache extends KeyedDataSource {
    public static final String DIR_NAME = "gif";

    public final GifDataRecord record = new GifDataRecord();

    public static String getDirectory() {
        Context context = AppContextHolder.get();
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** The saved categories; when none are saved, asks the server for them and saves its answer. */
    @Override
    protected Object load(String key) {
        synchronized (GifDataRecord.lock) {
            if (record.data == null) {
                record.data = record.loadData();
            }
            if (record.data != null) {
                return record.data;
            }
        }
        String answer = HttpClient.get(ApiConfig.Defaults.apiUrl + "gif/categories");
        synchronized (GifDataRecord.lock) {
            if (answer != null) {
                FileUtils.writeFile(getDirectory() + GifDataRecord.FILE_NAME, answer);
                record.data = record.loadData();
            }
            return record.data;
        }
    }
}

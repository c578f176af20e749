package gifdata;

import android.content.Context;

import java.io.File;

import appcontext.AppContextHolder;
import callback.KeyedDataSource;

/**
 * The GIF panel's stored data: its directory (sent history, at most 24 entries, and the discovery
 * categories) and the discovery record. A callback registered under a key gets the record's data
 * once, loaded off the main thread and handed on on the main thread while it stays registered.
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

    @Override
    protected Object load(String key) {
        synchronized (GifDataRecord.lock) {
            if (record.data == null) {
                record.data = record.loadData();
            }
            return record.data;
        }
    }
}

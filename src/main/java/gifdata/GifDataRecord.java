package gifdata;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import app.util.FileUtils;

/**
 * The GIF discovery categories as last saved in the GIF data directory (a JSON array of
 * {"keyword", "gif"} items). lock guards data between the loader and the readers.
 */
public final class GifDataRecord {
    public static final byte[] lock = new byte[0];
    public static final String FILE_NAME = "/discovery.txt";

    public JSONArray data;

    /** Reads the saved categories again; null when none are saved or the file is not a JSON array. */
    public JSONArray loadData() {
        synchronized (lock) {
            String text = FileUtils.readFile(GifDataCache.getDirectory() + FILE_NAME);
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                return null;
            }
        }
    }
}

package codec;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.GZIPOutputStream;

/** GZIP compression of log and statistic bodies before they are stored or uploaded. */
public final class ByteCompressor {

    private ByteCompressor() {
    }

    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The string value of key in a JSON object text (a sticker pack's config); "" when absent, null for bad JSON. */
    public static String getValue(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return null;
        }
    }
}

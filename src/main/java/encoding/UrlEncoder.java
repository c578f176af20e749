package encoding;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL-encodes form names and values. */
public final class UrlEncoder {
    private UrlEncoder() {
    }

    /** The encoded text, or null when the text is null or the charset is unknown. */
    public static String encode(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}

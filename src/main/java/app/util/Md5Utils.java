package app.util;

import com.brirevel.kb.dictionary.manager.DictionaryUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Lower-case hex md5 of a text (request signatures, cache names) or of a file's bytes. */
public final class Md5Utils {
    private Md5Utils() {
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The md5 of a text, as a cache file name. */
    public static String md5Of(String text) {
        return md5(text);
    }

    /** The md5 of the file's bytes, "" when it is no readable file. */
    public static String md5(File file) {
        return DictionaryUtils.md5(file);
    }
}

package media;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.util.FileUtils;
import globals.AppGlobals;
import report.ErrorReporter;

/**
 * Makes an entry of a sticker zip loadable by URI: the entry is unpacked once into the cache
 * (beside the other entries of the same zip) and its file URI is returned.
 */
public final class ZipUriUtils {
    private ZipUriUtils() {
    }

    public static String buildEntryUri(String zipPath, String entryName) {
        File zip = new File(zipPath);
        File dir = new File(AppGlobals.context.getCacheDir(), "zip_entries/" + zip.getName() + "_" + zip.lastModified());
        File out = new File(dir, entryName);
        if (!out.exists()) {
            ZipFile zipFile = null;
            InputStream in = null;
            OutputStream os = null;
            try {
                zipFile = new ZipFile(zip);
                ZipEntry entry = zipFile.getEntry(entryName);
                if (entry != null && out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    out.getParentFile().mkdirs();
                    in = zipFile.getInputStream(entry);
                    File tmp = new File(out.getPath() + ".tmp");
                    os = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                    os.close();
                    os = null;
                    tmp.renameTo(out);
                }
            } catch (IOException e) {
                ErrorReporter.report("media/ZipUriUtils", "buildEntryUri", e);
            } finally {
                FileUtils.closeQuietly(os);
                FileUtils.closeQuietly(in);
                FileUtils.closeQuietly(zipFile);
            }
        }
        return Uri.fromFile(out).toString();
    }
}

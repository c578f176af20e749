package com.brirevel.kb.dictionary.manager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.FileUtils;
import appcontext.AppContextHolder;

/**
 * Where the dictionary files of each locale live: filesDir/dict/LOCALE/ holds sys.dic (main word
 * list), emoji.dic, emoji_translate.dic and downloaded custom files; a download first lands as
 * NAME.tmpfile and is promoted on the next load. Mini dictionaries live under "mini" + LOCALE.
 * Bundled dictionaries ship in the assets under dict/LOCALE/.
 */
public final class DictionaryUtils {

    /** Runs dictionary checks and downloads off the main thread, one at a time. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** elapsedRealtime of the last scheduled dictionary refresh. */
    public static long lastScheduleTime;

    private DictionaryUtils() {
    }

    public static String localeFolder(String locale) {
        return locale == null ? "" : locale;
    }

    public static String dictDir(String locale) {
        Context context = AppContextHolder.getContext();
        return context.getFilesDir().getAbsolutePath() + File.separator + "dict" + File.separator + localeFolder(locale);
    }

    public static String miniDictDir(String locale) {
        return dictDir("mini" + locale);
    }

    public static String dictPath(String locale) {
        return dictDir(locale) + File.separator + "sys.dic";
    }

    public static String tmpPath(String locale) {
        return dictPath(locale) + ".tmpfile";
    }

    /** Where a promoted emoji.dic.tmpfile is copied to. */
    public static String emojiTmpPath(String locale) {
        return getEmojiDictionaryPath(locale);
    }

    public static String getSysDictionaryPath(String locale) {
        return dictPath(locale);
    }

    public static String getEmojiDictionaryPath(String locale) {
        return dictDir(locale) + File.separator + "emoji.dic";
    }

    public static String getCustomDictionaryPath(String locale, String name) {
        return dictDir(locale) + File.separator + name;
    }

    public static String getDictionaryPath(String locale) {
        return dictDir(locale);
    }

    public static String getDictionaryId(String locale) {
        return localeFolder(locale);
    }

    public static boolean hasFile(String locale, String name) {
        return !isEmpty(locale) && new File(dictDir(locale), name).isFile();
    }

    public static boolean hasTmpFile(String locale, String name) {
        return hasFile(locale, name);
    }

    public static boolean hasSystemDictionary(String locale, String name) {
        return hasFile(locale, name);
    }

    public static boolean dictionaryExists(String locale, String name) {
        return hasFile(locale, name);
    }

    public static boolean isDictionaryFileExist(String locale, String name) {
        return hasFile(locale, name);
    }

    public static boolean hasMiniDictionary(String locale) {
        return hasFile("mini" + locale, "sys.dic");
    }

    /** Whether the folder at path exists. */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Whether the folder at path holds a file called name. */
    public static boolean existsNamed(String path, String name) {
        return path != null && new File(path, name).isFile();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Makes a language's dictionary ready in path: the bundled dict/LOCALE/ files are copied there
     * when it has no sys.dic yet. Returns whether sys.dic is there afterwards.
     */
    public static boolean loadDictionary(String locale, String path) {
        if (isEmpty(locale)) return false;
        String dir = isEmpty(path) ? dictDir(locale) : path;
        if (!new File(dir, "sys.dic").isFile()) {
            Context context = AppContextHolder.getContext();
            String[] names;
            try {
                names = context.getAssets().list("dict/" + localeFolder(locale));
            } catch (java.io.IOException e) {
                names = null;
            }
            if (names != null) {
                for (String name : names) {
                    FileUtils.copyAsset(context, "dict/" + localeFolder(locale) + "/" + name, dir + File.separator + name);
                }
            }
        }
        return new File(dir, "sys.dic").isFile();
    }

    public static String getDisplayName(String locale) {
        if (isEmpty(locale)) return "";
        String[] parts = locale.split("[_-]");
        Locale l = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        return l.getDisplayName(l);
    }

    public static String getSysMd5(String locale) {
        return md5(new File(dictPath(locale)));
    }

    public static String getEmojiMd5(String locale) {
        return md5(new File(getEmojiDictionaryPath(locale)));
    }

    /** Hex MD5 of a file, "" when it can't be read. */
    public static String md5(File file) {
        if (!file.isFile()) return "";
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) digest.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

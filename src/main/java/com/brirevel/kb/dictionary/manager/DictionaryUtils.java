package com.brirevel.kb.dictionary.manager;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevel.kb.dictionary.bean.DictionaryBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ApiConfig;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import app.util.FileUtils;
import appcontext.AppContextHolder;
import dictionary.DictionaryUpdateTask;

/**
 * Where the dictionary files of each locale live: filesDir/dict/LOCALE/ holds sys.dic (main word
 * list), emoji.dic, emoji_translate.dic and downloaded custom files; a download first lands as
 * NAME.tmpfile and is promoted on the next load. Mini dictionaries live under "mini" + LOCALE.
 * Bundled dictionaries ship in the assets under dict/LOCALE/.
 * <p>
 * Updates: the server's dictionary list (a DictionaryBean: one entry per language with the url and
 * md5 of its sys, emoji and custom files) is fetched from ApiUrls "dict/list", kept in
 * filesDir/dict/dict_list.json, and each installed language whose files differ from the list is
 * downloaded again.
 */
public final class DictionaryUtils {

    /** Runs dictionary checks and downloads off the main thread, one at a time. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** elapsedRealtime of the last scheduled dictionary refresh. */
    public static long lastScheduleTime;

    /** The list used while none has been fetched or cached: no entries. */
    public static final DictionaryBean DEFAULT_BEAN = new DictionaryBean();
    /** The last dictionary list fetched from the server (or read from its cache). */
    public static volatile DictionaryBean dictionaryBean;
    /** Country code to the language of its mini dictionary ("IN" to "miniIN"), from the list. */
    public static final Map<String, String> localeDictMap = new ConcurrentHashMap<>();
    public static final Map<String, String> countryMiniDictionaries = localeDictMap;

    /** Sent when a downloaded dictionary file is in place. */
    public static final String INSTALL_ACTION = "com.brirevel.kb.inputmethod.dictionary.DictionaryInstallReceiver";
    /** Update checks closer together than this are skipped unless forced. */
    private static final long CHECK_INTERVAL = 6 * 60 * 60 * 1000L;
    private static final String LIST_CACHE = "dict_list.json";

    private DictionaryUtils() {
    }

    // ---- the dictionary list

    public static String listUrl() {
        return ApiConfig.Defaults.apiUrl + "dict/list";
    }

    /** The dictionary list for lang: the fetched one, else the cached one, else DEFAULT_BEAN. */
    public static DictionaryBean getDictionaryInfo(String lang) {
        DictionaryBean bean = dictionaryBean;
        if (bean == null) {
            String json = FileUtils.readFile(dictDir("") + File.separator + LIST_CACHE);
            bean = setList(json);
        }
        return bean == null ? DEFAULT_BEAN : bean;
    }

    /** Parses a list answer and makes it the current list; null when it holds no entries. */
    private static DictionaryBean setList(String json) {
        if (TextUtils.isEmpty(json)) return null;
        DictionaryBean bean;
        try {
            bean = new Gson().fromJson(json, DictionaryBean.class);
        } catch (RuntimeException e) {
            return null;
        }
        if (bean == null || bean.getData() == null || bean.getData().getList() == null) return null;
        for (DictionaryBean.DataEntity.ListEntity entity : bean.getData().getList()) {
            String language = entity.getLanguage();
            if (language != null && language.matches("mini[A-Z]{2}")) {
                localeDictMap.put(language.substring(4), language);
            }
        }
        dictionaryBean = bean;
        return bean;
    }

    /** The entry of lang in bean (matched ignoring case); an empty entry when there is none. */
    public static DictionaryBean.DataEntity.ListEntity findListEntity(String lang, DictionaryBean bean) {
        if (lang != null && bean != null && bean.getData() != null && bean.getData().getList() != null) {
            for (DictionaryBean.DataEntity.ListEntity entity : bean.getData().getList()) {
                if (lang.equalsIgnoreCase(entity.getLanguage())) return entity;
            }
        }
        return DictionaryBean.DataEntity.ListEntity.getDefaultListEntity();
    }

    /** The entry of lang in the current list, else the one of type (the subtype's name). */
    public static DictionaryBean.DataEntity.ListEntity getListEntity(String lang, String type) {
        DictionaryBean bean = getDictionaryInfo(lang);
        DictionaryBean.DataEntity.ListEntity entity = findListEntity(lang, bean);
        if (entity.getLanguage() == null && type != null && !type.equals(lang)) {
            entity = findListEntity(type, bean);
        }
        return entity;
    }

    /** The version of the current dictionary list (its md5), "" before one is known. */
    public static String getDictVersion() {
        DictionaryBean bean = getDictionaryInfo(null);
        return bean.getData() == null || bean.getData().getMd5() == null ? "" : bean.getData().getMd5();
    }

    /** The version of lang's installed dictionary: the md5 of its sys.dic, "" when absent. */
    public static String getDictionaryVersion(String lang) {
        return isEmpty(lang) ? "" : getSysMd5(lang);
    }

    /** Latin languages are those whose own name is written in Latin letters. */
    public static boolean isLatinLanguage(String lang) {
        if (isEmpty(lang)) return false;
        String[] parts = lang.split("[_-]");
        Locale l = new Locale(parts[0]);
        String name = l.getDisplayLanguage(l);
        if (name.isEmpty() || name.equalsIgnoreCase(parts[0])) return false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetter(c) && Character.UnicodeScript.of(c) != Character.UnicodeScript.LATIN) return false;
        }
        return true;
    }

    /** A language without its full sys.dic types with the mini dictionary of the country. */
    public static boolean needsMiniDict(String locale) {
        return !isEmpty(locale) && !hasFile(locale, "sys.dic");
    }

    /** Records an installed dictionary file under key; a null value records emoji_all.dic's md5. */
    public static void saveFlag(String key, String value) {
        if (value == null) {
            value = md5(new File(dictDir("en"), "emoji_all.dic"));
        }
        PrefUtils.putString(AppContextHolder.getContext(), key, value);
    }

    // ---- checks and downloads

    /** Checks for updates now, downloading whatever changed. */
    public static void requestDownload(boolean force) {
        checkUpdate(force);
    }

    public static void checkUpdate() {
        checkUpdate(false);
    }

    /**
     * Fetches the dictionary list (off the main thread) and runs a DictionaryUpdateTask for every
     * installed language, which downloads the files that differ from the list. Without force, a check within six hours of the last is skipped.
     */
    public static void checkUpdate(final boolean force) {
        long now = SystemClock.elapsedRealtime();
        if (!force && lastScheduleTime != 0 && now - lastScheduleTime < CHECK_INTERVAL) return;
        lastScheduleTime = now;
        executor.execute(() -> {
            if (!fetchList()) return;
            for (String lang : installedLanguages()) {
                new DictionaryUpdateTask(lang, lang, null, force).run();
            }
        });
    }

    /** Fetches the dictionary list and keeps it (and its cache file); false when none came. */
    private static boolean fetchList() {
        String json = HttpClient.get(listUrl());
        if (setList(json) == null) return false;
        FileUtils.writeStringToFile(dictDir("") + File.separator + LIST_CACHE, json);
        return true;
    }

    /**
     * Downloads the dictionaries of a language the user just added (off the main thread), with the
     * server's current list, or the cached one when it can't be fetched.
     */
    public static void downloadLanguage(final String lang, final HttpClient.SubtypeListener listener) {
        executor.execute(() -> {
            fetchList();
            new DictionaryUpdateTask(lang, lang, listener, false).run();
        });
    }

    /**
     * Makes sure each installed language has its dictionary: copies the bundled one where it is
     * missing, and checks for updates when one is still missing afterwards.
     */
    public static void checkDictionaries(boolean force) {
        boolean missing = false;
        for (String lang : installedLanguages()) {
            missing |= !loadDictionary(lang, dictDir(lang));
        }
        checkUpdate(force || missing);
    }

    /** Readies lang's dictionary: the bundled copy, else a download from bean. */
    public static void prepareDictionary(String lang, DictionaryBean bean) {
        if (!loadDictionary(lang, dictDir(lang))) {
            download(lang, bean);
        }
    }

    /** Downloads lang's files listed in bean, even when they look current. */
    public static void download(String lang, DictionaryBean bean) {
        download(lang, bean, true);
    }

    private static void download(String lang, DictionaryBean bean, boolean forced) {
        DictionaryBean.DataEntity.ListEntity entity = findListEntity(lang, bean);
        String language = entity.getLanguage();
        if (entity.getSys() != null) {
            downloadSysDictionary(lang, language, entity.getSys().getUrl(), getSysDictionaryPath(lang), entity.getSys().getMd5(), null, forced);
        }
        if (entity.getEmoji() != null) {
            downloadEmojiDictionary(lang, language, entity.getEmoji().getUrl(), getEmojiDictionaryPath(lang), entity.getEmoji().getMd5(), forced);
        }
        if (entity.getCustomItems() != null) {
            for (DictionaryBean.DataEntity.ListEntity.ExtEntity ext : entity.getCustomItems()) {
                downloadCustomDictionary(lang, language, ext.getUrl(), getCustomDictionaryPath(lang, ext.getName()), ext.getName(), ext.getMd5(), null, forced);
            }
        }
    }

    /** The languages with a dictionary folder (mini and extra dictionaries left out). */
    private static List<String> installedLanguages() {
        List<String> langs = new ArrayList<>();
        File[] dirs = new File(dictDir("")).listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                String name = dir.getName();
                if (!name.startsWith("mini") && !name.startsWith("supermini") && !name.equals("EMOJIT")) langs.add(name);
            }
        }
        return langs;
    }

    public static void downloadSysDictionary(String lang, String language, String url, String savePath, String md5,
                                             HttpClient.SubtypeListener listener, boolean forced) {
        downloadFile(lang, url, savePath, md5, listener, forced);
    }

    public static void downloadEmojiDictionary(String lang, String language, String url, String savePath, String md5, boolean forced) {
        downloadFile(lang, url, savePath, md5, null, forced);
    }

    public static void downloadCustomDictionary(String lang, String language, String url, String savePath, String name,
                                                String md5, HttpClient.SubtypeListener listener, boolean forced) {
        downloadFile(lang, url, savePath, md5, listener, forced);
    }

    /**
     * Fetches url into savePath + ".tmpfile" unless savePath already has this md5 (and the run is
     * not forced). A file with another md5 is dropped. With no file in use at savePath the download
     * takes its place at once; otherwise the dictionary load promotes the .tmpfile.
     */
    private static void downloadFile(String lang, String url, final String savePath, final String md5,
                                     final HttpClient.SubtypeListener listener, boolean forced) {
        if (isEmpty(url) || isEmpty(savePath)) return;
        if (!forced && !isEmpty(md5) && md5.equalsIgnoreCase(md5(new File(savePath)))) return;
        final HttpClient.SkinDownloadRequest request = new HttpClient.SkinDownloadRequest(lang, new HttpClient.SubtypeListener() {
            @Override
            public void onStart(HttpClient.SkinDownloadRequest r) {
                if (listener != null) listener.onStart(r);
            }

            @Override
            public void onDownloadStarted(HttpClient.SkinDownloadRequest r) {
                if (listener != null) listener.onDownloadStarted(r);
            }

            @Override
            public void onProgress(HttpClient.SkinDownloadRequest r, double progress) {
                if (listener != null) listener.onProgress(r, progress);
            }

            @Override
            public void onComplete(HttpClient.SkinDownloadRequest r) {
                File tmp = new File(r.savePath);
                if (!isEmpty(md5) && !md5.equalsIgnoreCase(md5(tmp))) {
                    tmp.delete();
                    onFailed(r);
                    return;
                }
                File target = new File(savePath);
                if (!target.exists()) {
                    tmp.renameTo(target);
                }
                // The keyboard's DictionaryInstallReceiver reloads the language it types in.
                Context context = AppContextHolder.getContext();
                Intent installed = new Intent(INSTALL_ACTION).setPackage(context.getPackageName())
                        .putExtra("extra_lang", lang).putExtra("extra_locale", lang)
                        .putExtra("extra_type", "1").putExtra("extra_from", true);
                context.sendBroadcast(installed);
                if (listener != null) listener.onComplete(r);
            }

            @Override
            public void onFailed(HttpClient.SkinDownloadRequest r) {
                if (listener != null) listener.onFailed(r);
            }

            @Override
            public void onCancelled(HttpClient.SkinDownloadRequest r) {
                if (listener != null) listener.onCancelled(r);
            }
        });
        request.url = url;
        request.savePath = savePath + ".tmpfile";
        request.md5 = md5;
        HttpClient.download(request);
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

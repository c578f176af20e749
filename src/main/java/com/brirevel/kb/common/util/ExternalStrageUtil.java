/*
 * Resolves and lazily caches the app's storage directories and picks one in order: the shared
 * preff.keyboard folder on external storage, then the app's external dirs, then an internal app
 * directory. getFileDir and getCacheDir apply the writability and mount checks that drive this
 * choice. getDirByName is the internal fallback that both reach. sdCardMounted is shared state:
 * getFileDir fills it on first use and SdBroadCastReceiver updates it on media eject and mount
 * broadcasts. The class also deletes directory trees, checks free space against a 10 MiB threshold
 * and keeps a uid file in both internal and external storage.
 */
package com.brirevel.kb.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.AppHolder;
import app.prefs.process.PrefUtils;
import app.util.FileUtils;
import com.brirevel.kb.util.DebugConfig;

import java.io.File;

import report.ErrorReporter;

public final class ExternalStrageUtil {
    /**
     * Each root is filled on first use and then reused. The fields are volatile so a value set on
     * one thread is seen by others, but two threads may both compute it at first.
     */
    public static volatile File appDataRoot;
    public static volatile File externalCacheRoot;
    public static volatile File externalFilesRoot;
    public static volatile File externalStorageRoot;
    public static volatile File internalFilesRoot;
    /**
     * null means not yet checked. Once set, only getFileDir's first call and SdBroadCastReceiver
     * change it.
     */
    public static volatile Boolean sdCardMounted;

    public static boolean isSdCardAvailable() {
        boolean available;
        try {
            // Only the exact "mounted" state counts as available. Read-only and other states do
            // not.
            available = "mounted".equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/common/util/ExternalStrageUtil", "checkSDCardAvailable", e);
            available = false;
        }
        return available;
    }

    /**
     * Deletes children depth-first and stops at the first failure, which leaves the remaining
     * children in place. It returns false for null input or when the directory cannot be listed.
     */
    public static boolean deleteFileOrDir(File file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            // The "dict" directory itself is not emptied before deletion
            if (file.getName().equals("dict")) {
                // File.delete returns false for a non-empty directory, so this succeeds only when
                // "dict" is already empty.
                boolean deleted = file.delete();
                return deleted;
            }
            String[] children = file.list();
            if (children == null) {
                return false;
            }
            for (int i = 0; i < children.length; i++) {
                if (!deleteFileOrDir(new File(file, children[i]))) {
                    return false;
                }
            }
        }
        boolean deleted = file.delete();
        return deleted;
    }

    /**
     * Returns the parent of the cached getDir result, which is the app's data directory.
     * getDirByName builds "app_" folders under it.
     */
    public static File getAppDataRoot(Context context) {
        if (appDataRoot == null) {
            appDataRoot = context.getDir(null, 0);
        }
        if (appDataRoot != null && DebugConfig.DEBUG) {
            appDataRoot.getAbsolutePath();
        }
        File file = appDataRoot;
        if (file != null) {
            return file.getParentFile();
        }
        return null;
    }

    /**
     * The first call returns the real external cache dir and caches its parent. It returns null
     * when no external cache is available, and the root is retried next time. Later calls rebuild
     * "<root>/cache" and create it if missing.
     */
    public static File getExternalCacheRoot() {
        File externalCacheDir;
        if (externalCacheRoot == null) {
            externalCacheDir = AppHolder.getApplication().getExternalCacheDir();
            if (externalCacheDir != null) {
                externalCacheRoot = externalCacheDir.getParentFile();
            }
            if (externalCacheRoot != null && DebugConfig.DEBUG) {
                externalCacheRoot.getAbsolutePath();
            }
        } else {
            externalCacheDir = new File(externalCacheRoot, "cache");
            if (!externalCacheDir.exists()) {
                externalCacheDir.mkdirs();
            }
            if (externalCacheRoot != null && DebugConfig.DEBUG) {
                externalCacheRoot.getAbsolutePath();
            }
        }
        return externalCacheDir;
    }

    /**
     * Order of fallback: the external cache dir, then "<storage root>/Android/data/cache" when
     * storage is mounted, then an internal "cache" dir from getDirByName.
     */
    @NonNull
    public static File getCacheDir(Context context) {
        File file;
        try {
            file = getExternalCacheRoot();
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/common/util/ExternalStrageUtil", "getExternalCacheDir", e);
            e.printStackTrace();
            file = null;
        }
        if (file == null && isSdCardAvailable()) {
            file = new File(getExternalStorageRoot().getAbsolutePath() + "/Android/data/cache");
            FileUtils.createDir(file.getAbsolutePath());
        }
        if (file == null) {
            return getDirByName(context, "cache");
        }
        return file;
    }

    /**
     * Works the same way as getExternalCacheRoot for the "files" dir. The first call can return
     * null when getExternalFilesDir is unavailable.
     */
    public static File getExternalFilesRoot(@NonNull Context context) {
        File file;
        if (externalFilesRoot == null) {
            file = context.getExternalFilesDir(null);
            if (file != null) {
                externalFilesRoot = file.getParentFile();
            }
        } else {
            file = new File(externalFilesRoot, "files");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        if (externalFilesRoot != null && DebugConfig.DEBUG) {
            externalFilesRoot.getAbsolutePath();
        }
        return file;
    }

    @NonNull
    public static File getFileDir(Context context, String name) {
        File file;
        boolean writable = true;
        boolean notChecked = sdCardMounted == null;
        // After the first call the cached flag is used rather than querying Environment, so it
        // reflects the last eject or mount broadcast.
        Boolean mounted = Boolean.valueOf(notChecked ? isSdCardAvailable() : sdCardMounted.booleanValue());
        sdCardMounted = mounted;
        if (mounted.booleanValue()) {
            File sharedDir = new File(getExternalStorageRoot() + "/Android/data/preff.keyboard");
            // Prefer the shared preff.keyboard directory unless the app is told to use its own
            if (sharedDir.exists() && sharedDir.canWrite() && !PrefUtils.getBoolean(context, "key_use_own_cache_dir", false)) {
                // For example, with name "skins" this gives "<storage
                // root>/Android/data/preff.keyboard/files/skins".
                file = new File(getExternalStorageRoot() + "/Android/data/preff.keyboard/files/" + name);
            } else {
                try {
                    file = new File(getExternalFilesRoot(context), name);
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/common/util/ExternalStrageUtil", "getExternalFilesDir", e);
                    file = null;
                }
                // Only an exception leads here: new File with a null parent still yields a File.
                if (file == null) {
                    file = new File(getExternalStorageRoot() + "/Android/data/" + context.getPackageName() + "/files/" + name);
                }
            }
            FileUtils.createDir(file.getAbsolutePath());
        } else {
            file = null;
        }
        // Any directory that is missing or not writable, including the unmounted case, falls back
        // to the internal directory for the same name.
        if (file == null || !file.exists() || !file.canWrite()) {
            writable = false;
        }
        if (!writable) {
            return getDirByName(context, name);
        }
        return file;
    }

    /** The folder name under the cache dir (external when it can be had), created if missing. */
    public static String getExternalCachePath(Context context, String name) {
        // Goes through getCacheDir's fallback chain, so the folder may end up in internal storage.
        File dir = new File(getCacheDir(context), name);
        FileUtils.createDir(dir.getAbsolutePath());
        return dir.getAbsolutePath();
    }

    public static String getExternalFilesPath(Context context, String name) {
        // getFileDir falls back to getDirByName, so a File is always returned here.
        return getFileDir(context, name).getAbsolutePath();
    }

    public static final File getExternalStorageRoot() {
        if (externalStorageRoot == null) {
            externalStorageRoot = Environment.getExternalStorageDirectory();
        }
        if (externalStorageRoot != null && DebugConfig.DEBUG) {
            externalStorageRoot.getAbsolutePath();
        }
        return externalStorageRoot;
    }

    @NonNull
    public static File getInternalFilesRoot(Context context) {
        if (internalFilesRoot == null) {
            internalFilesRoot = context.getFilesDir();
        }
        if (internalFilesRoot != null && DebugConfig.DEBUG) {
            internalFilesRoot.getAbsolutePath();
        }
        return internalFilesRoot;
    }

    /**
     * A name containing a separator is nested twice under the internal files root, so "a/b"
     * becomes "<files>/a/b/a/b". A plain name such as "cache" becomes "<data>/app_cache".
     * Context.getDir is used only when the data root is null. The directory is created when it
     * does not exist.
     */
    public static File getDirByName(Context context, String name) {
        File file;
        if (name.contains(File.separator)) {
            File eventDir = new File(getInternalFilesRoot(context), name);
            file = new File(eventDir.getAbsolutePath(), name);
        } else {
            File dataRoot = getAppDataRoot(context);
            if (dataRoot != null) {
                file = new File(dataRoot, "app_".concat(name));
            } else {
                file = context.getDir(name, 0);
            }
        }
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static long getSdAvailableSize() {
        long availableBlocks;
        int blockSize;
        // Returns 0 when storage is not mounted or StatFs rejects the path.
        if (Environment.getExternalStorageState().equals("mounted")) {
            try {
                String path = Environment.getExternalStorageDirectory().toString();
                StatFs statFs = new StatFs(path);
                statFs.restat(path);
                availableBlocks = statFs.getAvailableBlocks();
                blockSize = statFs.getBlockSize();
            } catch (IllegalArgumentException e) {
                ErrorReporter.report("com/brirevel/kb/common/util/ExternalStrageUtil", "getSDAvailableSize", e);
                e.toString();
                return 0L;
            }
            // availableBlocks is a long, so the product is computed in long. For example, 1000
            // blocks of 4096 bytes gives 4096000 bytes.
            return availableBlocks * blockSize;
        }
        return 0L;
    }

    public static boolean hasEnoughInternalSpace() {
        String path = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(path);
        statFs.restat(path);
        // 10485760 is 10 MiB, and the check is strictly greater. The casts keep the block product
        // from overflowing int.
        return ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize()) > 10485760;
    }

    public static boolean hasEnoughSdSpace() {
        // Uses the same 10 MiB threshold, and unmounted storage counts as 0.
        return getSdAvailableSize() > 10485760;
    }

    public static String readUid(Context context) {
        if (context == null) {
            return null;
        }
        // The internal copy wins. The external copy is read only when the internal one is empty,
        // and uidFilePath is appended to the external root without an added separator.
        String uid = FileUtils.readFile(context.getFilesDir() + File.separator + AppHolder.uidFilePath);
        return TextUtils.isEmpty(uid) ? FileUtils.readFile(getExternalStorageRoot().getAbsolutePath() + AppHolder.uidFilePath) : uid;
    }

    public static void writeUid(Context context, String uid) {
        try {
            // If the internal write throws, the external write is skipped and the exception is
            // only reported.
            FileUtils.writeFile(context.getFilesDir() + File.separator + AppHolder.uidFilePath, uid);
            FileUtils.writeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + AppHolder.uidFilePath, uid);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/common/util/ExternalStrageUtil", "writeUid", e);
        }
    }

    public static class SdBroadCastReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions leave the cached flag unchanged.
            if (action.equals("android.intent.action.MEDIA_EJECT")) {
                ExternalStrageUtil.sdCardMounted = Boolean.FALSE;
            } else if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
                ExternalStrageUtil.sdCardMounted = Boolean.TRUE;
            }
        }
    }
}

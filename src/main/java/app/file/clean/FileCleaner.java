/*
 * Base for cleaners that prune one directory tree once it grows too large. clean() acts at most
 * once per instance and only when the size at path reaches MAX_SIZE; it then deletes files
 * depth-first and removes directories left empty. Children that CleanManager maps to a cleaner of
 * their own go through that cleaner's clean(), so each keeps its own threshold and run-once rule.
 * Instances are ordered by path string.
 */
package app.file.clean;

import androidx.annotation.NonNull;

import app.util.FileUtils;

import clean.CleanManager;

import java.io.File;

public abstract class FileCleaner implements Comparable {
    public final long MAX_SIZE;
    public final String path;
    public boolean scanned;

    public FileCleaner(String path) {
        // 30 × 1024 × 1024 = 31,457,280 bytes.
        MAX_SIZE = 30 * 1024 * 1024;
        this.path = path;
        // The field is assigned before this check, but a null path still fails construction.
        if (path == null) {
            throw new NullPointerException("Path cannot be null.");
        }
    }

    public void deleteIfEmptyDir(File dir) {
        if (!dir.exists()) {
            return;
        }
        if (!dir.isDirectory()) {
            return;
        }
        String[] files = dir.list();
        if (files == null || files.length == 0) {
            FileUtils.deleteFile(dir);
        }
    }

    public void deleteFile(File file) {
        FileUtils.deleteFile(file);
    }

    public final void clean() {
        if (this.scanned) {
            return;
        }
        this.scanned = true;
        if (FileUtils.getSize(this.path) >= this.MAX_SIZE) {
            cleanRecursive(new File(this.path));
        }
    }

    // Entries with their own registered cleaner are handed to it instead of being walked here.
    public final void cleanRecursive(File path) {
        if (path.isDirectory()) {
            File[] fileArr = path.listFiles();
            if (fileArr != null) {
                for (File file : fileArr) {
                    FileCleaner cleaner = CleanManager.getInstance().findByPath(file.getAbsolutePath());
                    if (cleaner != null) {
                        cleaner.clean();
                    } else {
                        cleanRecursive(file);
                    }
                }
            }
            // Runs after the children are handled, so a directory this pass has emptied is removed
            // too.
            deleteIfEmptyDir(path);
        } else if (path.isFile()) {
            deleteFile(path);
        }
    }

    @Override
    public final int compareTo(@NonNull Object o) {
        FileCleaner other = (FileCleaner) o;
        return this.path.compareTo(other.path);
    }
}

package path;

import app.file.clean.FileCleaner;

/** A clean rule for one directory: over the size limit, its files are deleted (FileCleaner.clean). */
public final class PathCleaner extends FileCleaner {

    public PathCleaner(String path) {
        super(path);
    }
}

package com.brirevel.kb.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Compares two folder listings by file name: the names both hold, and the names only the source
 * holds. A null listing counts as empty.
 */
public final class FileListUtil {
    private FileListUtil() {
    }

    public static String[] commonFiles(String[] source, String[] dest) {
        return pick(source, dest, true);
    }

    public static String[] uniqueFiles(String[] source, String[] dest) {
        return pick(source, dest, false);
    }

    private static String[] pick(String[] source, String[] dest, boolean inDest) {
        List<String> destNames = dest == null ? new ArrayList<>() : Arrays.asList(dest);
        List<String> picked = new ArrayList<>();
        if (source != null) {
            for (String name : source) {
                if (destNames.contains(name) == inDest) {
                    picked.add(name);
                }
            }
        }
        return picked.toArray(new String[0]);
    }
}

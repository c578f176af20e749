/*
 * Accepts names that are exactly 36 characters long and contain a hyphen, the length of a
 * hyphenated UUID; no other characters are checked.
 */
package app.debug;

import java.io.File;
import java.io.FilenameFilter;

public final class UuidNameFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name != null && name.contains("-") && name.length() == 36;
    }
}

/*
 * Remembers whether file paths exist, so repeated checks skip the file system. Both maps are
 * insertion-ordered LinkedHashMaps wrapped for synchronized access, each dropping its oldest entry
 * once it grows past its cap. A cached answer is never refreshed here, so a file created or
 * deleted after its first check keeps its old status until evicted.
 */
package app.util;

import android.text.TextUtils;

import com.brirevel.kb.util.DebugConfig;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FileExistsCache {
	private static final Map<String, Boolean> deleteFileMap = Collections.synchronizedMap(new LinkedHashMap<String, Boolean>() {
		@Override
		public boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
			return size() > 12;
		}
	});

	public static final Map<String, Boolean> fileExistsCache = Collections.synchronizedMap(new LinkedHashMap<String, Boolean>() {
		@Override
		public boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
			return size() > 512;
		}
	});


	public static boolean isFileExists(File file) {
		String filePath = file.getAbsolutePath();
		boolean isExists;
		if (TextUtils.isEmpty(filePath)) {
			isExists = false;
		} else {
			// Lookup and store are separate locked calls, so two threads may both probe the same
			// path; the later put stays.
			Boolean cached = fileExistsCache.get(filePath);
			if (cached == null) {
				boolean isFileExists = FileUtils.exists(filePath);
				// add file exists status to cache
				fileExistsCache.put(filePath, isFileExists);
				cached = isFileExists;
			}

			if (DebugConfig.DEBUG) {
				// file exists cache size
				fileExistsCache.size();
			}
			isExists = cached;
		}
		return isExists;
	}
}

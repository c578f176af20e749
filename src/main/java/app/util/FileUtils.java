package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers for paths given as strings: read, write, copy, move, delete and unzip.
 */
public final class FileUtils {

	private FileUtils() {
	}

	public static boolean exists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean exists(File file) {
		return file != null && file.exists();
	}

	public static boolean isExist(String path) {
		return exists(path);
	}

	public static boolean fileExists(String path) {
		return exists(path);
	}

	/** A path names an existing folder. */
	public static boolean dirExists(String path) {
		return exists(path) && new File(path).isDirectory();
	}

	/** A path names an existing, non-empty file. */
	public static boolean isValidPath(String path) {
		return exists(path) && new File(path).isFile() && new File(path).length() > 0;
	}

	public static String joinPath(String dir, String name) {
		return new File(dir, name).getPath();
	}

	public static boolean createDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Creates the file, and the folders above it, when it is not there yet. */
	public static boolean createFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			createDir(parent.getPath());
		}
		return file.createNewFile();
	}

	public static boolean mkdirs(String path) {
		return createDir(path);
	}

	/** Makes the folders above the file at path when they are not there yet. */
	public static boolean ensureParentDir(String path) {
		File parent = new File(path).getParentFile();
		return parent == null || createDir(parent.getPath());
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Reads the reader to its end, then closes it. */
	public static String readToString(Reader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[4096];
		try {
			int n;
			while ((n = reader.read(buffer)) != -1) {
				text.append(buffer, 0, n);
			}
		} finally {
			closeQuietly(reader);
		}
		return text.toString();
	}

	public static String readString(Reader reader) throws IOException {
		return readToString(reader);
	}

	public static String readFully(Reader reader) throws IOException {
		return readToString(reader);
	}

	public static String readText(Reader reader) throws IOException {
		return readToString(reader);
	}

	public static String readAll(Reader reader) throws IOException {
		return readToString(reader);
	}

	/** The file's text, or null when it can't be read. */
	public static String readFile(String path) {
		if (!exists(path) || !new File(path).isFile()) {
			return null;
		}
		try {
			return readToString(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean writeBytes(byte[] bytes, String path, boolean append) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.isDirectory()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, append);
			out.write(bytes);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	public static boolean writeFile(String path, String content) {
		return writeBytes(content.getBytes(StandardCharsets.UTF_8), path, false);
	}

	public static boolean writeStringToFile(String path, String content) {
		return writeFile(path, content);
	}

	public static boolean writeString(String path, String content) {
		return writeFile(path, content);
	}

	public static long getFileSize(String path) {
		return path == null ? 0 : sizeOf(new File(path));
	}

	public static long getSize(String path) {
		return getFileSize(path);
	}

	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += sizeOf(child);
			}
		}
		return total;
	}

	/** Deletes a file, or a directory with everything in it. */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	public static boolean deleteFile(String path) {
		return path != null && deleteFile(new File(path));
	}

	private static boolean copy(InputStream in, String to) {
		File target = new File(to);
		File parent = target.getParentFile();
		if (parent != null && !parent.isDirectory()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			target.delete();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	public static boolean copyFile(String from, String to) {
		try {
			return copy(new FileInputStream(from), to);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean copyAsset(Context context, String assetPath, String to) {
		try {
			return copy(context.getAssets().open(assetPath), to);
		} catch (IOException e) {
			return false;
		}
	}

	/** Copies a file into dir, or a folder's whole content (sub-folders too) into dir. */
	public static boolean copyFileToDir(String from, String dir) {
		File source = new File(from);
		String[] children = source.list();
		if (children == null) {
			return copyFile(from, new File(dir, source.getName()).getPath());
		}
		boolean ok = true;
		for (String child : children) {
			File item = new File(source, child);
			ok &= copyFileToDir(item.getPath(), item.isDirectory() ? new File(dir, child).getPath() : dir);
		}
		return ok;
	}

	/** Copies an asset folder's whole content (sub-folders too) into dir; an asset file goes in by its name. */
	public static boolean copyAssetsToDir(Context context, String assetPath, String dir) {
		try {
			String[] children = context.getAssets().list(assetPath);
			if (children == null || children.length == 0) {
				return copyAsset(context, assetPath, new File(dir, new File(assetPath).getName()).getPath());
			}
			boolean ok = true;
			for (String child : children) {
				String childPath = assetPath + "/" + child;
				String[] grandChildren = context.getAssets().list(childPath);
				boolean isDir = grandChildren != null && grandChildren.length > 0;
				ok &= copyAssetsToDir(context, childPath, isDir ? new File(dir, child).getPath() : dir);
			}
			return ok;
		} catch (IOException e) {
			return false;
		}
	}

	/** Moves by rename, or by copy and delete where rename can't (another file system). */
	public static boolean moveFile(String from, String to) {
		File source = new File(from);
		File target = new File(to);
		File parent = target.getParentFile();
		if (parent != null && !parent.isDirectory()) {
			parent.mkdirs();
		}
		if (source.renameTo(target)) {
			return true;
		}
		return copyFile(from, to) && source.delete();
	}

	/** Extracts one entry of the zip to the given file; false when it is missing or can't be written. */
	public static boolean extractEntry(ZipFile zipFile, String entryName, String to) throws IOException {
		ZipEntry entry = zipFile.getEntry(entryName);
		return entry != null && !entry.isDirectory() && copy(zipFile.getInputStream(entry), to);
	}

	/** Unpacks the whole zip into the directory. */
	public static void unzip(String zipPath, String toDir) throws IOException {
		File dir = new File(toDir);
		String dirPath = dir.getCanonicalPath();
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(dir, entry.getName());
				String outPath = out.getCanonicalPath();
				if (!outPath.equals(dirPath) && !outPath.startsWith(dirPath + File.separator)) {
					throw new IOException("entry outside " + toDir + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else if (!copy(zip.getInputStream(entry), out.getPath())) {
					throw new IOException("can't write " + out);
				}
			}
		} finally {
			zip.close();
		}
	}
}

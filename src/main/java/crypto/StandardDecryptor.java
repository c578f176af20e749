/*
 * Groups three separate tasks: a constructor that inspects an encrypted file header, a static
 * lookup that reports a download's state as a percentage or status code, and a method that moves
 * the keyboard's candidate area into GIF mode. The callback and initialized fields are static, so
 * all instances share them.
 */
package crypto;

import android.text.TextUtils;

import app.App;

import app.candidate.control.InputViewSwitcher;

import app.prefs.process.CountPrefs;

import app.download.Download;
import app.download.DownloadManager;

import compat.CacheRecord;

import com.brirevel.kb.inputview.KeyboardContainer;
import com.brirevel.kb.inputview.convenient.gif.GifViewProvider;

import common.Sentinel;

import exceptions.CryptoException;

import java.io.File;

import model.EncryptedFileHeader;

import callback.DecryptionCallback;

import environment.AppEnvironment;

public final class StandardDecryptor {
    public static DecryptionCallback progressCallback;

    public StandardDecryptor() {
    }

    public static boolean initialized = false;

    /**
     * Rejects a null header before reading byte 3 of its header bytes. A header array shorter than
     * four bytes raises ArrayIndexOutOfBoundsException.
     */
    public StandardDecryptor(EncryptedFileHeader header) throws CryptoException {
        if (null == header) {
            throw new CryptoException("one of more of the input parameters were null in StandardDecryptor");
        }
        Object sentinel = Sentinel.INSTANCE;
        byte[] headerBytes = header.headerBytes;
        byte value = headerBytes[3];
        byte checkByte = headerBytes[3];
        if ((byte) (checkByte >> 8 & 0xff) <= 0
                && (byte) (checkByte >> 16 & 0xff) <= 0
                && (byte) (checkByte >> 24 & 0xff) <= 0) {
            throw new CryptoException("Wrong password!", 0);
        }
        throw new IllegalStateException("Invalid CRC in File Header");
    }

    /**
     * 查询文件的下载状态
     *
     * @param filename 文件名
     * @return 下载进度或状态码（101、102、104），无对应任务时返回 -1
     */
    public static int checkFileState(String filename) {
        // Stays -1 unless a live task, or a cached record in state 5, supplies a progress value.
        int downloadedPercent = -1;
        String filePath = "";
        try {
            // A live task takes precedence. The cache store is searched only when no task exists
            // for this name.
            Download download = DownloadManager.getInstance(App.getInstance()).getTask(filename);
            int state = 0;
            if(download != null) {
                state = download.getState();
                filePath = download.getFileName();
                downloadedPercent = (int)download.getProgress();
            } else {
                CacheRecord record = CacheRecord.find(AppEnvironment.getInstance().store, filename);
                // The assignment keeps the record's state only when it is 5. Any other cached
                // state, or a missing record, is reset to 0 and so returns -1.
                if(record != null && ( state = record.state) == 5) {
                    // The directory and file name are joined as they are, with no separator added.
                    filePath = record.directory + record.fileName;
                    downloadedPercent = record.progress;
                } else {
                    state = 0;
                }
            }
            // Maps states to results: 0 gives -1, 2 or 3 give the progress (a task at 42.7 reports
            // 42 because the cast truncates), 5 gives 101 only for an existing non-empty file, 8
            // gives 102, and 6 or 7 give 104. Other states fall through to -1.
            switch (state) {
                case 0:
                    return -1;
                case 2:
                case 3:
                    return downloadedPercent;
                case 5:
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists() && file.length() > 0) {
                            return 101;
                        }
                    }
                    break;
                case 8:
                    return 102;
                case 6:
                case 7:
                    return 104;
            }
        } catch (Throwable ignore) {
        }
        return -1;
    }

    /**
     * Acts only in switcher modes 7, 8, 11 or 0. Blank text stores GIF position 1 and switches to
     * mode 9. Other text is put into the shared GifViewProvider with its reload flag set and shown
     * as a candidate view in mode 8. Either way, the keyboard container, if present, is laid out
     * again.
     */
    public void showGifPosition(int pos, String text) {
        InputViewSwitcher switcher = InputViewSwitcher.instance;
        if (switcher.isModeActive(7)
                || switcher.isModeActive(8)
                || switcher.isModeActive(11)
                || switcher.isModeActive(0)) {
            // Only spaces are stripped, so text made only of tabs or newlines counts as non-blank.
            boolean b = text == null || TextUtils.isEmpty(text.replace(" ", ""));
            // The input engine is reset before either branch changes the view.
            switcher.ime.reset(null, 0);
            if (b) {
                CountPrefs.saveInt(App.getInstance(), 1, "key_keyboard_gif_last_position");
                switcher.switchMode(9);
            } else {
                switcher.currentMode = 8;
                GifViewProvider p = GifViewProvider.INSTANCE;
                p.position = pos;
                p.text = text;
                p.shouldReload = true;
                switcher.setCandidateView(switcher.createConvenientLayout(p, TextUtils.isEmpty(text), 256, false));
            }
            KeyboardContainer container = switcher.keyboardContainer;
            if (container != null) {
                container.updateLayout(false);
            }
        }
    }
}

package dispatch;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.brirevel.kb.LatinIME;

import java.io.File;

import app.candidate.control.InputViewSwitcher;
import app.share.theme.ShareResultListener;
import app.util.ShareHelper;

/**
 * How the keyboard host puts what a panel picked into the editor: text is committed; a GIF,
 * video or sticker file goes in as rich content where the editor takes its type, else it is
 * shared to the editor's app.
 */
public final class MediaSender {
    private MediaSender() {
    }

    public static void commitText(CharSequence text) {
        InputConnection ic = connection();
        if (ic != null && text != null) {
            ic.commitText(text, 1);
        }
    }

    public static void send(String path, String mimeType, ShareResultListener listener) {
        LatinIME ime = InputViewSwitcher.instance.latinIme;
        if (ime == null || path == null) {
            return;
        }
        EditorInfo info = ime.getCurrentInputEditorInfo();
        InputConnection ic = connection();
        boolean sent = false;
        if (info != null && ic != null && accepts(info, mimeType)) {
            File file = new File(path);
            Uri uri = ShareHelper.getUri(file);
            InputContentInfoCompat content = new InputContentInfoCompat(uri,
                    new ClipDescription(file.getName(), new String[]{mimeType}), null);
            sent = InputConnectionCompat.commitContent(ic, info, content,
                    InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null);
        }
        if (!sent) {
            String target = info == null || info.packageName == null ? ShareHelper.PACKAGE_MORE : info.packageName;
            sent = ShareHelper.shareImage(ime, listener, target, path, null);
        }
        // The sender's callback hears of a file that went out (its panel keeps it in its history).
        if (sent && listener != null) {
            listener.onCancel();
        }
    }

    private static boolean accepts(EditorInfo info, String mimeType) {
        for (String accepted : EditorInfoCompat.getContentMimeTypes(info)) {
            if (ClipDescription.compareMimeTypes(mimeType, accepted)) {
                return true;
            }
        }
        return false;
    }

    private static InputConnection connection() {
        LatinIME ime = InputViewSwitcher.instance.latinIme;
        return ime == null ? null : ime.getInputConnection();
    }
}

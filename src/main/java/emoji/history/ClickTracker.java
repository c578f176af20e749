package emoji.history;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.brirevel.kb.LatinIME;

import app.candidate.control.InputViewSwitcher;
import page.PageContext;

/**
 * Commits an emoji picked in the emoji panel (pages, history, banner) to the editor and puts it at
 * the front of the recent emojis.
 */
public final class ClickTracker {
    private static final char VARIATION_SELECTOR = '\uFE0F';

    /** Package names of the TikTok apps, whose editors get the TT emoji page. */
    private static final String[] TT_PACKAGES = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill", "com.ss.android.ugc.aweme"};

    private ClickTracker() {
    }

    public static void track(PageContext host, String text, View view, String type, boolean recordRecent) {
        commit(text, recordRecent);
    }

    public static void trackClick(PageContext host, String text, View view, String type, boolean recordRecent) {
        commit(text, recordRecent);
    }

    public static void handleEmojiClick(Context context, String text, View view, String type, boolean recordRecent) {
        commit(text, recordRecent);
    }

    /**
     * The emoji without its variation selectors, e.g. "\u2764\uFE0F" gives "\u2764".
     */
    public static String normalizeEmoji(String emoji) {
        return emoji == null ? null : emoji.replace(String.valueOf(VARIATION_SELECTOR), "");
    }

    /** Whether c starts an emoji (a surrogate pair or a symbol character), the picks this tracker commits. */
    public static boolean isTrackedChar(char c) {
        int type = Character.getType(c);
        return type == Character.SURROGATE || type == Character.OTHER_SYMBOL;
    }

    /**
     * True while the editor belongs to one of the TikTok apps.
     */
    public static boolean isTtEmojiEnabled() {
        InputViewSwitcher switcher = InputViewSwitcher.instance;
        String packageName = switcher == null ? null : switcher.getCurrentPackageName();
        if (packageName == null) {
            return false;
        }
        for (String tt : TT_PACKAGES) {
            if (tt.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private static void commit(String text, boolean recordRecent) {
        if (text == null || text.isEmpty()) {
            return;
        }
        InputViewSwitcher switcher = InputViewSwitcher.instance;
        LatinIME ime = switcher == null ? null : switcher.latinIme;
        InputConnection ic = ime == null ? null : ime.getInputConnection();
        if (ic != null) {
            // The word being typed stays as it is; the emoji goes after it.
            ic.finishComposingText();
            ic.commitText(text, 1);
        }
        if (ime != null && ime.controller != null) {
            ime.controller.inputLogic.resetState();
        }
        if (recordRecent) {
            EmojiViewProvider.instance.addItem(text);
        }
    }
}

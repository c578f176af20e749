package app.candidate.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import app.keyboard.Keyboard;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.inputview.KeyboardRegion;
import com.brirevel.kb.inputview.candidate.CandidateContainer;
import com.brirevel.kb.inputview.candidate.clipboard.ClipboardPopView;

import java.util.List;

/**
 * Owns the keyboard's input view: the candidate bar above, the keyboard region below, and which
 * panel (typing, emoji, clipboard, ...) is showing. The service reaches its views through the
 * shared instance, and the views reach the service through it.
 */
public final class InputViewSwitcher {

    public static final int MODE_TYPING = 0;

    public static final InputViewSwitcher instance = new InputViewSwitcher();
    public static final InputViewSwitcher sInstance = instance;

    public static InputViewSwitcher getInstance() {
        return instance;
    }

    public LatinIME ime;
    public LatinIME latinIme;
    public Context themeContext;
    public View inputView;
    public View mainInputView;
    public View activeView;
    public CandidateViewController candidateView;
    public KeyboardRegion keyboardRegion;
    public ClipboardPopView clipPopView;
    public Keyboard keyboard;
    public int currentMode = MODE_TYPING;
    public int lastMode = MODE_TYPING;
    public boolean shifted;
    public boolean shiftLocked;
    public boolean symbolsShown;
    public List<String> inlineSuggestions;
    /** The emoji search field and preview, while the search panel (mode 17) is built. */
    public com.brirevel.kb.inputview.emojisearch.EmojiSearchPreviewPage emojiSearchPage;

    /** Builds the input view: the candidate bar over the keyboard region. */
    public View createInputView(LatinIME service) {
        ime = service;
        latinIme = service;
        themeContext = service;
        LinearLayout root = new LinearLayout(service);
        root.setOrientation(LinearLayout.VERTICAL);
        CandidateContainer container = new CandidateContainer(service, null);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        candidateView = new CandidateViewController(service, container, service);
        keyboardRegion = new KeyboardRegion(service, null);
        root.addView(keyboardRegion, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputView = root;
        mainInputView = root;
        activeView = root;
        return root;
    }

    /** Picks letters or symbols for the editor (number and phone fields open on symbols). */
    public void loadKeyboard(EditorInfo info) {
        int inputClass = info == null ? 0 : info.inputType & android.text.InputType.TYPE_MASK_CLASS;
        symbolsShown = inputClass == android.text.InputType.TYPE_CLASS_NUMBER
                || inputClass == android.text.InputType.TYPE_CLASS_PHONE;
        shifted = false;
        shiftLocked = false;
        applyMode(MODE_TYPING, false);
    }

    public void onPressKey(int code) {
    }

    public void onReleaseKey(int code, boolean withSliding) {
    }

    /** Shift: off → on (one letter) → locked → off. */
    public void toggleShift() {
        if (!shifted) {
            shifted = true;
        } else if (!shiftLocked) {
            shiftLocked = true;
        } else {
            shifted = false;
            shiftLocked = false;
        }
        refreshMainInputView();
    }

    public void toggleSymbols() {
        symbolsShown = !symbolsShown;
        shifted = false;
        shiftLocked = false;
        refreshMainInputView();
    }

    public boolean isShifted() {
        return shifted;
    }

    /** A one-shot shift ends after the typed letter. */
    public void onCharacterTyped() {
        if (shifted && !shiftLocked) {
            shifted = false;
            refreshMainInputView();
        }
    }

    /** Actions the keyboard itself handles by code: other panels. */
    public void onActionKey(int code) {
        if (code == -16) {
            switchMode(MODE_TYPING);
        }
    }

    public boolean isModeActive(int mode) {
        return currentMode == mode;
    }

    public void applyMode(int mode, boolean refresh) {
        lastMode = currentMode;
        currentMode = mode;
        if (mode != MODE_TYPING) {
            hideClipboardPopup(false);
        }
        if (refresh) {
            refreshMainInputView();
        }
    }

    public void switchMode(int mode) {
        applyMode(mode, true);
    }

    public void refreshMainInputView() {
        if (mainInputView != null) {
            mainInputView.requestLayout();
            mainInputView.invalidate();
        }
    }

    public void requestInputLayout() {
        if (inputView != null) {
            inputView.requestLayout();
        }
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public String getCurrentPackageName() {
        EditorInfo info = ime == null ? null : ime.getCurrentInputEditorInfo();
        return info == null || info.packageName == null ? "" : info.packageName;
    }

    public boolean isClipboardShowing() {
        return clipPopView != null && clipPopView.getParent() != null && clipPopView.getVisibility() == View.VISIBLE;
    }

    public void hideClipboardPopup(boolean animate) {
        if (clipPopView != null && clipPopView.getParent() instanceof ViewGroup) {
            ((ViewGroup) clipPopView.getParent()).removeView(clipPopView);
        }
    }

    /** The emoji search shows only while typing in the plain keyboard. */
    public boolean canShowEmojiSearch() {
        return currentMode == MODE_TYPING && ime != null && ime.isInputViewShown();
    }

    public boolean isEmojiSearchActive() {
        return currentMode != MODE_TYPING && lastMode == MODE_TYPING && canShowEmojiSearch();
    }

    /** Left edge of the keyboard on screen (it moves in floating mode). */
    public int getLeftPosition() {
        if (keyboardRegion == null) {
            return 0;
        }
        int[] location = new int[2];
        keyboardRegion.getLocationOnScreen(location);
        return location[0];
    }

    /** Distance from the keyboard's bottom to the screen bottom. */
    public int getBottomOffset() {
        if (keyboardRegion == null) {
            return 0;
        }
        int[] location = new int[2];
        keyboardRegion.getLocationOnScreen(location);
        int screenHeight = keyboardRegion.getResources().getDisplayMetrics().heightPixels;
        return Math.max(0, screenHeight - (location[1] + keyboardRegion.getHeight()));
    }

    public void showInlineSuggestions(List<String> suggestions) {
        inlineSuggestions = suggestions;
        refreshMainInputView();
    }
}

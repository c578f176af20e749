package ime;

import android.view.View;
import android.view.ViewGroup;

import app.handwrite.FullScreenHandWriteManager;
import app.imagepipeline.executor.ShareUtils;
import app.input.ImeViewController;
import app.settings.SettingsManager;
import app.settings.SettingsValues;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.inputview.suggestions.MainSuggestionScrollView;

/** What the running keyboard service set up, for code that has no reference to it. */
public final class ImeHolder {

    public static final ImeHolder instance = new ImeHolder();

    public LatinIME ime;
    public ImeViewController imeViewController;
    public app.input.ImeWrapper imeWrapper;
    public ImeViewController viewController;
    public View inputView;
    public View keyboardView;
    /** The panels beside the keyboard in one-handed mode (left and right of it). */
    public View leftView;
    public View rightView;
    /** The candidate bar's suggestion views, published by CandidateViewController when it makes them. */
    public View mainSuggestionView;
    public View secondarySuggestionView;
    public MainSuggestionScrollView scrollSuggestionView;
    /** A list laid over the keyboard region (the expanded suggestion list), removed when a word is picked. */
    public View topView;

    /** Takes the list laid over the keyboard region away again and marks the candidates collapsed. */
    public void clearSuggestions() {
        View view = topView;
        topView = null;
        ShareUtils.sEnabled = false;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
            parent.requestLayout();
        }
    }

    public static ImeHolder getInstance() {
        return instance;
    }

    /** Whether the user's settings show suggestions (false before the settings are read). */
    public static boolean isSuggestionEnabled() {
        SettingsValues values = SettingsManager.getInstance().settings;
        return values != null && values.showSuggestions;
    }

    /** True while the keyboard's input view is on screen. */
    public boolean isActive() {
        return ime != null && ime.isInputViewShown();
    }

    /** Whether the field being edited asks for no voice input (the private IME option that hides the mic key). */
    public boolean isVoiceRestricted() {
        android.view.inputmethod.EditorInfo info = ime == null ? null : ime.getCurrentInputEditorInfo();
        String options = info == null ? null : info.privateImeOptions;
        return options != null && (options.contains("noMicrophoneKey") || options.matches("(?s)(.*[,\\s])?nm([,\\s].*)?"));
    }

    /** The keyboard settings the current settings carry (null before the settings are read). */
    public static keyboard.KeyboardParams getKeyboardParams() {
        SettingsValues values = SettingsManager.getInstance().settings;
        return values == null ? null : values.keyboardParams;
    }

    /** Width of the one-handed panel showing beside the keyboard, 0 when none shows. */
    public int getSideViewWidth() {
        View side = leftView != null && leftView.getVisibility() == View.VISIBLE ? leftView : rightView;
        return side != null && side.getVisibility() == View.VISIBLE ? side.getWidth() : 0;
    }

    /** Height the translate banner adds over the keyboard while it shows, else 0. */
    public static int getExtraHeight() {
        app.privacy2.TranslateBannerView banner = app.privacy2.TranslateManager.INSTANCE.getFloatView();
        if (!app.privacy2.TranslateManager.INSTANCE.isActive() || banner == null || !banner.isShowing()) {
            return 0;
        }
        ViewGroup.LayoutParams params = banner.getContainer().getLayoutParams();
        return params == null ? 0 : Math.max(0, params.height);
    }

    /** True while the full-screen handwriting layout is the keyboard. */
    public static boolean isFullScreenHandwriting() {
        return FullScreenHandWriteManager.isFullHandWrite();
    }
}

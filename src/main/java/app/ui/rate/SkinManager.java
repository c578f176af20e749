package app.ui.rate;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import com.android.inputmethod.latin.utils.ImeInfoUtils;
import com.brirevel.kb.skins.util.InputMethodGuide;

/**
 * State of the skin store home while the keyboard is not set up yet: the views that wait for it
 * (loading views, retry buttons, the set-up entry) and the guide that enables and selects it.
 */
public final class SkinManager {
    private static volatile SkinManager instance;

    /** Shown while the keyboard is not enabled and selected. */
    public final List<View> views = new ArrayList<>();
    /** Hidden once the keyboard has been enabled. */
    public final List<View> retryButtons = new ArrayList<>();
    /** The set-up entries on the store's tabs. */
    public final List<View> entryViews = new ArrayList<>();
    public final InputMethodGuide inputMethodGuide;

    private SkinManager() {
        inputMethodGuide = new InputMethodGuide(this);
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /** True when this keyboard is enabled and is the current input method. */
    public boolean isSkinReady(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null
                && ImeInfoUtils.isInputMethodEnabled(context, imm)
                && ImeInfoUtils.isDefault(context, imm);
    }

    /** The set-up entry is hidden once the keyboard is ready. */
    public boolean shouldHideEntry(Context context) {
        return isSkinReady(context);
    }

    /** Asks the user to set the keyboard up; its button starts the guide. */
    public void showImeSetup(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        GuideDialogFragment dialog = new GuideDialogFragment();
        dialog.callback = this;
        dialog.show(activity.getSupportFragmentManager(), "ime_setup_guide");
    }
}

package app.keyboard.core.skin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.ImeInfoUtils;

import app.AppContext;

/** Whether this keyboard is enabled and the default one, read again on refresh() (when a screen regains focus). */
public final class ImeSwitchHelper {
    private static final ImeSwitchHelper INSTANCE = new ImeSwitchHelper();

    public boolean enabled;
    public boolean isDefault;

    public static ImeSwitchHelper getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        Context context = AppContext.get();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        enabled = ImeInfoUtils.isInputMethodEnabled(context, imm);
        isDefault = ImeInfoUtils.isDefault(context, imm);
    }
}

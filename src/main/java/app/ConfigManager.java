package app;

import android.content.Context;

import app.input.GlobalState;
import app.input.ImeViewController;

import callbacks.ImeLaunchCallback;

import com.config.KeyboardFlavorConfig;
import com.brirevel.kb.util.EmojiBrandOverrides;

import helper.ImeInputHelper;

import settings.ImeConfig;

public final class ConfigManager {
    public static final ConfigManager INSTANCE = new ConfigManager();
    public ImeViewController callback;
    public ImeConfig config;

    /**
     * Sets the global context first. The compat prefix is set only when IS_NEED_COMPAT is true.
     */
    public final void init(Context context, ImeInputHelper helper) {
        GlobalState.appContext = context;

        if (KeyboardFlavorConfig.IS_NEED_COMPAT) {
            GlobalState.inputGlobalPrefix = "com.adamrocker.android.input." + EmojiBrandOverrides.getScheme() + ".global.";
        }

        // The helper is kept as the ImeConfig that getConfig returns.
        this.config = helper;
    }

    public static void setCallback(boolean isLaunchIme, ImeLaunchCallback callback) {
        GlobalState.holder = new GlobalState.FlagHolder(isLaunchIme, callback);
    }

    /**
     * Returns "unknown" when no callback is set or no editor is active.
     */
    public final String getPackageName() {
        if (callback == null || ImeViewController.getCurrentEditorInfo() == null)
            return "unknown";

        return ImeViewController.getCurrentEditorInfo().packageName;
    }

    public final ImeConfig getConfig() {
        return config;
    }
}

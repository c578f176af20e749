package helper;

import android.content.Context;

import app.SwitchConfigs;
import app.candidate.control.InputViewSwitcher;
import app.inputlogic.InputLogic;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.util.SplitKeyboardUtil;

import settings.ImeConfig;

/**
 * The keyboard service's answers to ImeConfig, made at start and handed to
 * ConfigManager.INSTANCE.init; getInstance() reaches the same one.
 */
public class ImeInputHelper implements ImeConfig {
    /** Screens narrower than this (dp) count as narrow. */
    private static final int NARROW_WIDTH_DP = 360;
    private static ImeInputHelper instance;
    private final Context context;

    public ImeInputHelper(Context context) {
        this.context = context.getApplicationContext();
        instance = this;
    }

    public static ImeInputHelper getInstance() {
        return instance;
    }

    @Override
    public boolean isNarrow() {
        return context.getResources().getConfiguration().screenWidthDp < NARROW_WIDTH_DP;
    }

    @Override
    public boolean isSplitLayout() {
        return SplitKeyboardUtil.isSplitKeyboardAvailable();
    }

    /** The server switch "candidate_emoji_entry" turns the candidate bar's emoji entry on. */
    @Override
    public boolean isEmojiEntryEnabled() {
        return SwitchConfigs.getBooleanValue("candidate_emoji_entry", false);
    }

    /** With a single language on there is nothing to switch to. */
    @Override
    public boolean isInputDisable() {
        return !subtype.SubtypeUtils.isSpecial();
    }

    /** The running keyboard's input logic, or null when the keyboard service is not up. */
    public InputLogic inputLogic() {
        LatinIME ime = InputViewSwitcher.instance.ime;
        return ime == null || ime.controller == null ? null : ime.controller.inputLogic;
    }
}

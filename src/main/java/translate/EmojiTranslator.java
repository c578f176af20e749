package translate;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.prefs.process.PrefUtils;

/** Turns what is typed into emoji in the candidate bar, when the user switched it on. */
public final class EmojiTranslator {
    /** Posted after each search edit: shows the candidate bar's emoji translation view. */
    public final Runnable translateTask = () -> {
        if (PrefUtils.getBoolean(App.getInstance(), "key_emoji_translate_user_enable", false)) {
            InputViewSwitcher.instance.showEmojiTranslation();
        }
    };
}

package stats;

import app.App;
import app.prefs.process.PrefUtils;

/** How often the emoji panel was opened from the candidate bar, kept in the app's preferences. */
public final class EmojiUsage {

    private static final EmojiUsage INSTANCE = new EmojiUsage();
    static final String KEY_OPEN_COUNT = "key_candidate_emoji_open_count";

    public static EmojiUsage getInstance() {
        return INSTANCE;
    }

    public synchronized void recordOpen() {
        App app = App.getInstance();
        PrefUtils.putInt(app, PrefUtils.getInt(app, 0, KEY_OPEN_COUNT) + 1, KEY_OPEN_COUNT);
    }
}

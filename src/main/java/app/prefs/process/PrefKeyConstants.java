package app.prefs.process;

/** Keys of values PrefUtils keeps itself. */
public final class PrefKeyConstants {
    /** The user id of this install. */
    public static final String KEY_ID = "key_user_id";
}

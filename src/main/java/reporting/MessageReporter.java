package reporting;

import android.text.TextUtils;
import android.util.Base64;

import com.minovik.business.MinovikContext;

import app.message.MessageBridge;

import app.prefs.process.MainProcessPrefs;

import text.NameBuilder;

public final class MessageReporter {

    public static boolean enabled = true;
    public static boolean initialized = false;

    /**
     * The enable flag is read from preferences only on the first call in the process and cached,
     * so later preference changes apply after a restart. It defaults to false.
     */
    public static void report(int eventCode, String message) {
        if (!initialized) {
            enabled = MainProcessPrefs.getBoolean(MinovikContext.context,
                    new String(Base64.decode("a2V5X2FkX2V4Y2VwdGlvbl9yZXBvcnRfc3dpdGNo\n", 0)),
                    false);
            initialized = true;
        }
        if (!enabled) {
            return;
        }
        // An empty extraInfo is replaced by a fixed fallback, so the report always has a value
        // after the separator.
        if (TextUtils.isEmpty(MinovikContext.extraInfo)) {
            MinovikContext.extraInfo = new String(Base64.decode("SE9TVF9BUFBfRU1QVFk=\n", 0));
        }
        MessageBridge.sender.sendMessage(new String(Base64.decode("cGx1dHVzX29yZGVyX3N0YXRpc3RpYw==\n", 0)), null, eventCode,
                NameBuilder.create(message).append(new String(Base64.decode("fA==\n", 0))).append(MinovikContext.extraInfo).toString());
    }

    static {
        new String(Base64.decode("SE9TVF9BUFBfRU1QVFk=\n", 0));
        new String(Base64.decode("U3RhdGlzdGljRXJyb3I=\n", 0));
    }
}

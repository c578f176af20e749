/*
 * Sends a fixed message through MessageBridge.sender and casts the reply to String. getArg returns
 * null for an out-of-range index or a null entry.
 */
package app.message;

import android.content.Context;

public final class GaidProvider {
    public static String getGaid(Context context) {
        Object result = MessageBridge.sender.sendMessage("minovik_order_get_gaid_immediately", null, context);
        return (String) getArg(0, result);
    }

    public static <P> P getArg(int index, Object... params) {
        boolean result = params.length == 0 || index >= params.length || params[index] == null;
        if (result) {
            return null;
        }
        return (P) params[index];
    }
}

/*
 * Holds the shared MessageSender in a static field. setSender must run before callers such as
 * GaidProvider use it.
 */
package app.message;

import app.valtatra.MinovikMessengerProxy;

public final class MessageBridge {
    public static MessageSender sender;

    public static void setSender(MinovikMessengerProxy sender) {
        MessageBridge.sender = sender;
    }
}

/*
 * Contract for sending a named message with an optional callback and arguments, and returning a
 * result object.
 */
package app.message;

public interface MessageSender {
    Object sendMessage(String msg, MessageCallback callback, Object... params);

    interface MessageCallback {
    }
}

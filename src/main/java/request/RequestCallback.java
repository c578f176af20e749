package request;

/**
 * Hears one GIF list request: started, a pending message while it waits, then success with the
 * source type and response body, or failure with the source type and a message.
 */
public interface RequestCallback {
    void onRequestStarted();

    void onRequestPending(String message);

    void onRequestSuccess(int sourceType, String body);

    void onRequestFailed(int sourceType, String message);
}

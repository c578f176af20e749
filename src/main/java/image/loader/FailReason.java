package image.loader;

/**
 * Why an image load failed; handed to the load callbacks.
 */
public final class FailReason {
    public static final FailReason EMPTY_URL = new FailReason("empty url");
    public static final FailReason REQUEST_ERROR = new FailReason("request error");
    public static final FailReason EMPTY_STREAM = new FailReason("empty stream");
    public static final FailReason DECODE_ERROR = new FailReason("decode error");
    public static final FailReason OUT_OF_MEMORY = new FailReason("out of memory");
    public static final FailReason ANIMATION_ERROR = new FailReason("animation error");

    public final String message;

    public FailReason(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}

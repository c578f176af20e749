package emojizip;

/** State of the one-colour emoji zip download. */
public final class EmojiZipHelper {
    /** Set while a download is queued or running, so that only one runs at a time. */
    public static volatile boolean isDownEmojiZip;

    private EmojiZipHelper() {
    }
}

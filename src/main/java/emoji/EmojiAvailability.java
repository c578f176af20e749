package emoji;

import android.graphics.Paint;

/** Whether the system font draws colour emoji at all. */
public final class EmojiAvailability {
    private EmojiAvailability() {
    }

    public static boolean isAvailable() {
        return new Paint().hasGlyph("\uD83D\uDE00");
    }
}

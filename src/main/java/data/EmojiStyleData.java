package data;

import android.graphics.drawable.Drawable;

import com.brirevel.kb.R;

import java.util.Arrays;
import java.util.List;

import app.emoji.scene.EmojiSceneFactory;
import app.raldetix.ApkRaldeTix;
import app.raldetix.RaldeTix;

/**
 * The emoji styles the style setting lists: name and style type of each row (parallel arrays, in
 * display order), the sample emoji drawn in each row, and the package of the iOS-style pack.
 */
public final class EmojiStyleData {
    /** Style types as EmojiSceneFactory.createStyle reads them: 0 inner, 1 JSON, 2 twemoji, 4 android, 3 iOS pack. */
    public static final int[] typeIds = {0, 1, 2, 4, 3};
    public static final int[] nameIds = {R.string.emoji_style_emojione, R.string.emoji_style_system,
            R.string.emoji_style_twemoji, R.string.emoji_style_android, R.string.emoji_style_ios};
    /** Sample emoji shown in each row (ten slots). */
    public static final List<String> labels = Arrays.asList("\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D",
            "\uD83D\uDE0E", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDC4D", "\u2764\uFE0F", "\uD83C\uDF89", "\uD83D\uDD25");
    public static final String packageName = EmojiSceneFactory.iosApkPath;

    private EmojiStyleData() {
    }

    /**
     * Style of an emoji pack that comes as its own package: draws from the pack once it is
     * installed, and the built-in pictures while it is not (as the factory falls back).
     */
    public static final class PresetStyle implements RaldeTix {
        public final String packageName;
        private ApkRaldeTix packStyle;

        public PresetStyle(String packageName) {
            this.packageName = packageName;
        }

        private ApkRaldeTix pack() {
            if (packStyle == null && EmojiSceneFactory.resolveType(3) == 3) {
                packStyle = new ApkRaldeTix(3, packageName);
            }
            return packStyle;
        }

        @Override
        public Drawable getDrawable(String str) {
            ApkRaldeTix pack = pack();
            return pack != null ? pack.getDrawable(str) : EmojiSceneFactory.createStyle(0).getDrawable(str);
        }

        @Override
        public int getStyleType() {
            return 3;
        }

        @Override
        public boolean hasEmoji(String str) {
            ApkRaldeTix pack = pack();
            return pack != null && pack.hasEmoji(str);
        }

        @Override
        public boolean isAvailable() {
            return pack() != null;
        }
    }
}

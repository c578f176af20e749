package keyboard.builder;

import app.keyboard.KeyInfo;
import com.android.inputmethod.keyboard.Key;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * What the builder gathers while it reads a layout: sizes and paddings from the Keyboard element,
 * the rows and keys, and the key styles; a Keyboard is made from it.
 */
public class KeyboardBuildParams {

    /** Keys in reading order: top to bottom, then left to right. */
    public static final Comparator<Key> KEY_ORDER = (a, b) -> {
        if (a.y != b.y) {
            return a.y < b.y ? -1 : 1;
        }
        if (a.x != b.x) {
            return a.x < b.x ? -1 : 1;
        }
        return Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
    };

    /** Touch offsets per row that the layout's touchPositionCorrectionData gives. */
    public static final class TouchPositionCorrection {
        public boolean enabled;
        public float[] xs = new float[0];
        public float[] ys = new float[0];
        public float[] radii = new float[0];

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /** Data is x, y, radius per row, as strings. */
        public void load(String[] data) {
            int rows = data.length / 3;
            xs = new float[rows];
            ys = new float[rows];
            radii = new float[rows];
            for (int i = 0; i < rows; i++) {
                xs[i] = Float.parseFloat(data[i * 3]);
                ys[i] = Float.parseFloat(data[i * 3 + 1]);
                radii[i] = Float.parseFloat(data[i * 3 + 2]);
            }
            enabled = rows > 0;
        }
    }

    public KeyInfo keyboardId;
    /** Size asked for by code that builds a keyboard itself (the number pad); 0 takes the KeyInfo's. */
    public int width;
    public int height;
    public boolean enabled = true;
    public boolean handwriteEnabled;
    public boolean dynamicKeyboard;
    public int keyboardType;
    public int themeId;

    public int occupiedWidth;
    public int occupiedHeight;
    public int topPadding;
    public int bottomPadding;
    public int leftPadding;
    public int rightPadding;
    public int horizontalGap;
    public int verticalGap;
    public int cornerRadius;
    public int keyMargin;
    public int numberRowTouchCorrection;
    public int baseWidth;
    public int baseHeight;
    public int ratioBaseHeight;
    public int defaultKeyWidth;
    public int defaultRowHeight;
    public float rowCount;
    public int moreKeysTemplate;
    public int maxMoreKeysColumn;
    public int gridWidth;
    public int gridHeight;

    /** The "!text/" texts for this build's locale (KeyboardBuilder sets the locale). */
    public final ConfigManager configManager = new ConfigManager();
    public final KeyboardStyle keyStyleSet = new KeyboardStyle();
    public final KeyboardStyle style = keyStyleSet;
    public final TouchPositionCorrection touchPositionCorrection = new TouchPositionCorrection();
    public final TreeSet<Key> sortedKeys = new TreeSet<>(KEY_ORDER);
    public final List<Key> keys = new ArrayList<>();
    public final List<Key> extraKeys = new ArrayList<>();
    public final List<Key> popupKeys = new ArrayList<>();
    public final List<KeyRow> rows = new ArrayList<>();

    public void addKey(Key key) {
        sortedKeys.add(key);
        keys.add(key);
        if (key.moreKeys != null && key.moreKeys.length > 0) {
            popupKeys.add(key);
        }
    }
}

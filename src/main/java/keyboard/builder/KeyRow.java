package keyboard.builder;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.util.Xml;

import com.brirevel.kb.keyboard.data.R;

import keyboard.rows.XmlRowInserter;

import java.util.ArrayDeque;

/**
 * One <Row> while it is being built: its top, height and the x where the next key goes, and the
 * key attributes (width) that the row and its includes hand down to their keys.
 */
public class KeyRow {

    /** Key attributes in force inside a row or an include within it. */
    public static final class RowAttributes {
        public final float defaultKeyWidth;

        public RowAttributes(TypedArray keyAttr, RowAttributes parent, int baseWidth) {
            float inherited = parent == null ? 0 : parent.defaultKeyWidth;
            defaultKeyWidth = keyAttr.getFraction(R.styleable.Keyboard_Key_keyWidth, baseWidth, baseWidth, inherited);
        }

        public RowAttributes(float defaultKeyWidth) {
            this.defaultKeyWidth = defaultKeyWidth;
        }
    }

    public final KeyboardBuildParams params;
    public final int y;
    public final int rowHeight;
    public final int shiftX;
    public final int shiftY;
    public float currentX;
    public int rowIndex;
    public boolean isEmojiRow;
    /** The inserter whose emoji action row this is; null for rows of the layout itself. */
    public XmlRowInserter emojiActionRow;
    /** The inserter that added this row; null for rows of the layout itself. */
    public XmlRowInserter rowSource;
    public final ArrayDeque<RowAttributes> attributesStack = new ArrayDeque<>();

    public KeyRow(Resources res, KeyboardBuildParams params, XmlResourceParser parser, int y, int shiftX, int shiftY) {
        this.params = params;
        this.y = y;
        this.shiftX = shiftX;
        this.shiftY = shiftY;
        TypedArray keyboardAttr = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
        TypedValue heightValue = keyboardAttr.peekValue(R.styleable.Keyboard_rowHeight);
        if (heightValue != null && heightValue.type == TypedValue.TYPE_FRACTION) {
            rowHeight = (int) keyboardAttr.getFraction(R.styleable.Keyboard_rowHeight, params.baseHeight, params.baseHeight, params.defaultRowHeight);
        } else if (heightValue != null && heightValue.type == TypedValue.TYPE_DIMENSION) {
            rowHeight = keyboardAttr.getDimensionPixelSize(R.styleable.Keyboard_rowHeight, params.defaultRowHeight);
        } else {
            rowHeight = params.defaultRowHeight;
        }
        keyboardAttr.recycle();
        TypedArray keyAttr = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
        attributesStack.push(new RowAttributes(keyAttr, new RowAttributes(params.defaultKeyWidth), params.baseWidth));
        keyAttr.recycle();
        currentX = 0;
    }

    /** Where the next key starts: rows place keys one after another. */
    public float getKeyX(TypedArray keyAttr) {
        return currentX;
    }

    /** The key's own keyWidth, else the row's; a key ends the row when it is wider than what is left. */
    public float getKeyWidth(TypedArray keyAttr, float keyX) {
        float width = keyAttr.getFraction(R.styleable.Keyboard_Key_keyWidth, params.baseWidth, params.baseWidth,
                attributesStack.peek().defaultKeyWidth);
        float remaining = params.occupiedWidth - params.rightPadding - keyX;
        return width <= 0 || width > remaining ? Math.max(0, remaining) : width;
    }

    /** Moves the x for the next key past the key just added. */
    public void advance(float keyX, float keyWidth) {
        currentX = keyX + keyWidth;
    }
}

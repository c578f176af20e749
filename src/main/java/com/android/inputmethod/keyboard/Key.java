package com.android.inputmethod.keyboard;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.keyboard.Keyboard;
import keyboard.builder.KeySpec;
import keyboard.builder.KeyStyle;
import keyboard.builder.KeyboardBuildParams;
import keyboard.builder.KeyRow;
import keyboard.builder.MoreKeySpec;

import com.brirevel.kb.keyboard.data.R;

/**
 * One key of a built keyboard: what it types (code or output text), what it shows (label, icon,
 * hint), where it is (x, y, width, height and the larger hit box that touches are matched
 * against), and the skin the current theme gives it.
 */
public class Key {

    /** The keys a skin draws with its own slot in the last row (space, enter, shift ...). */
    public static class SpecialKey extends Key {
        public SpecialKey(String keySpec, TypedArray keyAttr, KeyStyle style, KeyboardBuildParams params, KeyRow row) {
            super(keySpec, keyAttr, style, params, row);
        }
    }

    /** Empty room in a row: it takes width and types nothing. */
    public static class Spacer extends Key {
        public Spacer(TypedArray keyAttr, KeyStyle style, KeyboardBuildParams params, KeyRow row) {
            super(null, keyAttr, style, params, row);
        }
    }

    public static final int TYPE_CHARACTER = 0;
    public static final int TYPE_LETTER = 1;
    public static final int TYPE_FUNCTIONAL = 2;

    public int code;
    public String label;
    public String hintLabel;
    public String outputText;
    public String iconName;
    public int keyType;
    public int x;
    public int y;
    public int width;
    public int height;
    public int horizontalGap;
    public Rect hitBox = new Rect();
    public int row;
    public int column;
    public boolean inNumberRow;
    public boolean showsHintLabel;
    /** The key keeps its width at a row end instead of reaching the keyboard edge. */
    public boolean fixedWidth;
    public MoreKeySpec[] moreKeys;
    public int moreKeysColumnAndFlags;

    public Drawable icon;
    public Drawable background;
    public String sound;
    public String textColor;
    public Integer insetsLeft;
    public Integer insetsRight;
    public Integer insetsTop;
    public Integer insetsBottom;
    public Boolean showIcon;
    public String colorFilter;

    public Key(String keySpec, TypedArray keyAttr, KeyStyle style, KeyboardBuildParams params, KeyRow keyRow) {
        horizontalGap = params.horizontalGap;
        float keyX = keyRow.getKeyX(keyAttr);
        float keyWidth = keyRow.getKeyWidth(keyAttr, keyX);
        int keyY = keyRow.y;
        x = Math.round(keyX + horizontalGap / 2f);
        y = keyY;
        width = Math.round(keyWidth - horizontalGap);
        height = keyRow.rowHeight - params.verticalGap;
        hitBox.set(Math.round(keyX), keyY, Math.round(keyX + keyWidth) + 1, keyY + keyRow.rowHeight);
        keyRow.advance(keyX, keyWidth);
        row = keyRow.rowIndex;

        KeySpec spec = new KeySpec(keySpec);
        code = spec.code;
        label = spec.label;
        iconName = spec.iconName;
        outputText = spec.outputText;
        if (code > 0 && Character.isLetter(code)) {
            keyType = TYPE_LETTER;
        } else if (code < 0 && code != KeySpec.CODE_OUTPUT_TEXT || code == KeySpec.CODE_ENTER || code == KeySpec.CODE_SPACE) {
            keyType = TYPE_FUNCTIONAL;
        } else {
            keyType = TYPE_CHARACTER;
        }
        moreKeysColumnAndFlags = keyAttr.getInt(R.styleable.Keyboard_Key_maxMoreKeysColumn, params.maxMoreKeysColumn);
    }

    /** A copy placed where the original is; the builder moves it. */
    public Key(Key key) {
        code = key.code;
        label = key.label;
        hintLabel = key.hintLabel;
        outputText = key.outputText;
        iconName = key.iconName;
        keyType = key.keyType;
        x = key.x;
        y = key.y;
        width = key.width;
        height = key.height;
        horizontalGap = key.horizontalGap;
        hitBox = new Rect(key.hitBox);
        row = key.row;
        column = key.column;
        inNumberRow = key.inNumberRow;
        showsHintLabel = key.showsHintLabel;
        fixedWidth = key.fixedWidth;
        moreKeys = key.moreKeys;
        moreKeysColumnAndFlags = key.moreKeysColumnAndFlags;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public int getX() {
        return x;
    }

    /** Moves the key to x with the given width, keeping its hit box around it. */
    public void setHorizontalBounds(int newX, int newWidth, int gap) {
        x = newX;
        width = newWidth;
        hitBox.left = newX - gap / 2;
        hitBox.right = newX + newWidth + gap / 2;
    }

    /** Whether the point is on the key's hit box (the key with half the gaps around it). */
    public boolean isOnKey(int px, int py) {
        return hitBox.contains(px, py);
    }

    /** Squared distance from the point to the key's visible area; 0 inside it. */
    public int squaredDistanceToEdge(int px, int py) {
        int left = x;
        int right = x + width;
        int top = y;
        int bottom = y + height;
        int edgeX = px < left ? left : Math.min(px, right);
        int edgeY = py < top ? top : Math.min(py, bottom);
        int dx = px - edgeX;
        int dy = py - edgeY;
        return dx * dx + dy * dy;
    }

    /** The skin the theme gives the key; nulls clear it back to the view's defaults. */
    public void setSkin(Keyboard keyboard, Drawable icon, Drawable background, String sound, String textColor,
                        Integer insetsLeft, Integer insetsRight, Integer insetsTop, Integer insetsBottom,
                        Boolean showIcon, String colorFilter) {
        this.icon = icon;
        this.background = background;
        this.sound = sound;
        this.textColor = textColor;
        this.insetsLeft = insetsLeft;
        this.insetsRight = insetsRight;
        this.insetsTop = insetsTop;
        this.insetsBottom = insetsBottom;
        this.showIcon = showIcon;
        this.colorFilter = colorFilter;
    }

    public void logDebug() {
        Log.d("Key", toString());
    }

    @Override
    public String toString() {
        return "Key{code=" + code + ", label=" + label + ", row=" + row + ", column=" + column
                + ", x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + "}";
    }
}

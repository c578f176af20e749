package keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.keyboard.Keyboard;
import app.theme.ThemeConfig;
import com.android.inputmethod.keyboard.Key;
import keyboard.builder.KeySpec;
import keyboard.builder.ScaledTextSizes;

/**
 * Draws the keys of a Keyboard: each key's background (its skin's, else the view's) and its label
 * or icon; letters are drawn in upper case while the keyboard is shifted.
 */
public class KeyboardView extends View {

    public Keyboard keyboard;
    public final ScaledTextSizes textSizes = new ScaledTextSizes();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Drawable keyBackground;
    public Drawable functionalKeyBackground;
    public int keyTextColor = Color.BLACK;
    public int keyFillColor = Color.WHITE;
    public int functionalFillColor = Color.LTGRAY;
    public boolean shifted;
    /** Shifted for good (caps lock), not for one letter. */
    public boolean shiftLocked;
    public final Rect keyRect = new Rect();
    /** The skin's backgrounds of the space, enter and symbol keys (else the key's usual one). */
    public Drawable spacebarBackground;
    public Drawable enterBackground;
    public Drawable symbolBackground;
    /** The key sizes the skin is applied with. */
    public final ScaledTextSizes drawParams = textSizes;
    /** Where a theme's last-row background was drawn. */
    public final Rect lastLineBounds = new Rect();
    public ThemeConfig themeConfig;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        if (keyboard != null) {
            textSizes.setKeyHeight(keyboard.keyHeight);
        }
        requestLayout();
        invalidateAllKeys();
    }

    public void setShifted(boolean shifted) {
        this.shifted = shifted;
        invalidateAllKeys();
    }

    public void setKeyBackground(Drawable drawable) {
        keyBackground = drawable;
    }

    public void setFunctionalKeyBackground(Drawable drawable) {
        functionalKeyBackground = drawable;
    }

    public void setSpacebarBackground(Drawable drawable) {
        spacebarBackground = drawable;
    }

    public void setEnterBackground(Drawable drawable) {
        enterBackground = drawable;
    }

    public void setSymbolBackground(Drawable drawable) {
        symbolBackground = drawable;
    }

    public ThemeConfig getTheme() {
        return themeConfig;
    }

    /** Keeps the theme and its key text colour (if it sets one); subclasses take its backgrounds and icons. */
    public void setTheme(ThemeConfig theme) {
        themeConfig = theme;
        int color = theme == null ? 0 : theme.getColor("keyboard", "key_color");
        if (color != 0) {
            keyTextColor = color;
        }
    }

    public void refreshKeys() {
        invalidateAllKeys();
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void invalidateAllKeys() {
        // The key text sizes are worked out again: the font size setting may have changed them.
        if (keyboard != null && themeConfig != null) {
            keyboard.applySkin(themeConfig, drawParams);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? keyboard.keyboardWidth : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, keyboard.keyboardHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (keyboard == null) {
            return;
        }
        drawDividers(keyboard, canvas);
        for (Key key : keyboard.keys) {
            if (key instanceof Key.Spacer) {
                continue; // empty room in a row (the half key before "a"): nothing to draw
            }
            drawKey(key, canvas);
            drawVerticalDivider(key, canvas, keyboard);
        }
    }

    /** The theme's row dividers; true when a last-row background was drawn. None by default. */
    public boolean drawDividers(Keyboard keyboard, Canvas canvas) {
        return false;
    }

    /** The theme's divider beside a key. None by default. */
    public void drawVerticalDivider(Key key, Canvas canvas, Keyboard keyboard) {
    }

    /** The area a key's background fills. */
    public void computeKeyBounds(Key key, Keyboard keyboard, Rect rect) {
        rect.set(key.x, key.y, key.x + key.width, key.y + key.height);
    }

    /**
     * Draws what is on the space bar, in the key's own coordinates (0,0 is its top left): its icon
     * if the skin gives one; the bar carries no word of its own (subclasses add the language).
     */
    public void drawSpacebar(Key key, Canvas canvas, Paint paint, ScaledTextSizes params) {
        if (key.icon != null) {
            drawKeyTop(key, canvas, 0, 0);
        }
    }

    public void drawKey(Key key, Canvas canvas) {
        computeKeyBounds(key, keyboard, keyRect);
        boolean space = key.code == KeySpec.CODE_SPACE;
        Drawable background = key.background != null ? key.background
                : space && spacebarBackground != null ? spacebarBackground
                : key.code == KeySpec.CODE_ENTER && enterBackground != null ? enterBackground
                : key.keyType == Key.TYPE_FUNCTIONAL ? functionalKeyBackground : keyBackground;
        if (background != null) {
            background.setBounds(keyRect);
            background.draw(canvas);
        } else {
            paint.setColor(key.keyType == Key.TYPE_FUNCTIONAL ? functionalFillColor : keyFillColor);
            canvas.drawRect(keyRect, paint);
        }
        if (space) {
            paint.setColor(key.textColor != null ? Color.parseColor(key.textColor) : keyTextColor);
            paint.setTypeface(textSizes.typeface);
            int save = canvas.save();
            canvas.translate(key.x, key.y);
            drawSpacebar(key, canvas, paint, textSizes);
            canvas.restoreToCount(save);
            return;
        }
        drawKeyTop(key, canvas, key.x, key.y);
    }

    /** The key's icon or label, centred on the key placed at (left, top). */
    private void drawKeyTop(Key key, Canvas canvas, int left, int top) {
        keyRect.set(left, top, left + key.width, top + key.height);
        if (key.icon != null && !Boolean.FALSE.equals(key.showIcon)) {
            int size = Math.min(key.width, key.height) / 2;
            int cx = keyRect.centerX();
            int cy = keyRect.centerY();
            key.icon.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
            key.icon.draw(canvas);
            return;
        }
        // A key whose icon the theme doesn't have shows its name as a word ("shift" for shift_key).
        String label = key.label != null ? key.label : key.iconName == null ? null : key.iconName.replace("_key", "");
        if (label == null) {
            return;
        }
        if (shifted && key.keyType == Key.TYPE_LETTER) {
            label = label.toUpperCase();
        } else if (shifted && key.code == KeySpec.CODE_SHIFT) {
            // The shift word shows its state as the letters do: "Shift" for one capital, "SHIFT" locked.
            label = shiftLocked ? label.toUpperCase() : label.substring(0, 1).toUpperCase() + label.substring(1);
        }
        paint.setColor(key.textColor != null ? Color.parseColor(key.textColor) : keyTextColor);
        paint.setTypeface(textSizes.typeface);
        paint.setTextSize(label.length() == 1 ? textSizes.letterSize : textSizes.labelSize);
        // A word wider than its key ("delete" on a narrow phone) is drawn smaller, to fit with a margin.
        float room = key.width * 0.85f;
        float wide = paint.measureText(label);
        if (wide > room) {
            paint.setTextSize(paint.getTextSize() * room / wide);
        }
        float baseline = keyRect.centerY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(label, keyRect.centerX(), baseline, paint);
        if (key.hintLabel != null) {
            // The hint (a symbol the long press offers) small in the top-right corner.
            int hintColor = themeConfig == null ? 0 : themeConfig.getColor("keyboard", "hint_key_color");
            paint.setColor(hintColor != 0 ? hintColor : keyTextColor);
            paint.setTextSize(textSizes.hintSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(key.hintLabel, keyRect.right - textSizes.hintSize / 3f, keyRect.top - paint.ascent(), paint);
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }
}

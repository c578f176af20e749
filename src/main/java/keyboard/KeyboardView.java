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
import com.android.inputmethod.keyboard.Key;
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
    public final Rect keyRect = new Rect();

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

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void invalidateAllKeys() {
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
        for (Key key : keyboard.keys) {
            drawKey(key, canvas);
        }
    }

    public void drawKey(Key key, Canvas canvas) {
        keyRect.set(key.x, key.y, key.x + key.width, key.y + key.height);
        Drawable background = key.background != null ? key.background
                : key.keyType == Key.TYPE_FUNCTIONAL ? functionalKeyBackground : keyBackground;
        if (background != null) {
            background.setBounds(keyRect);
            background.draw(canvas);
        } else {
            paint.setColor(key.keyType == Key.TYPE_FUNCTIONAL ? functionalFillColor : keyFillColor);
            canvas.drawRect(keyRect, paint);
        }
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
        }
        paint.setColor(key.textColor != null ? Color.parseColor(key.textColor) : keyTextColor);
        paint.setTypeface(textSizes.typeface);
        paint.setTextSize(label.length() == 1 ? textSizes.letterSize : textSizes.labelSize);
        float baseline = keyRect.centerY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(label, keyRect.centerX(), baseline, paint);
    }
}

package com.brirevel.kb.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view whose text is drawn with an outline: strokeColor at strokeWidth, under the fill. */
public class StrokeTextView extends AppCompatTextView {
    public ColorStateList strokeColor;
    public int strokeWidth;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeColor != null && strokeWidth > 0 && getLayout() != null) {
            Paint paint = getPaint();
            canvas.save();
            int voffset = 0;
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int boxht = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
            int textht = getLayout().getHeight();
            if (gravity != Gravity.TOP && textht < boxht) {
                voffset = gravity == Gravity.BOTTOM ? boxht - textht : (boxht - textht) >> 1;
            }
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + voffset);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor.getColorForState(getDrawableState(), strokeColor.getDefaultColor()));
            getLayout().draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}

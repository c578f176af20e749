package com.brirevel.kb.inputview.fontsize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A seek bar that marks each step of its range with a dot in the node color. */
public class SeekBarWithNode extends AppCompatSeekBar {
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SeekBarWithNode(Context context, AttributeSet attrs) {
        super(context, attrs);
        nodePaint.setColor(Color.GRAY);
    }

    public void setNodeColor(int color) {
        nodePaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int max = getMax();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (max > 0 && width > 0) {
            float radius = getHeight() / 10f;
            float y = getHeight() / 2f;
            for (int i = 0; i <= max; i++) {
                canvas.drawCircle(getPaddingLeft() + width * i / (float) max, y, radius, nodePaint);
            }
        }
        super.onDraw(canvas);
    }
}

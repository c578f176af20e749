package com.brirevel.kb.common.redpoint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The red dot of a panel tab. Its key names the red point in RedPointManager; shouldShow asks the
 * manager, markClicked clears the point and hides the dot view.
 */
public class RedPointCandidateView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String key;
    private View redPointView;

    public RedPointCandidateView(Context context) {
        this(context, null);
    }

    public RedPointCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRedPointView(View view) {
        redPointView = view;
    }

    public boolean shouldShow(Context context) {
        return key != null && RedPointManager.instance.shouldShowRedPoint(context, key);
    }

    public void markClicked(Context context) {
        if (key != null) {
            RedPointManager.instance.clearRedPoint(context, key);
        }
        if (redPointView != null) {
            redPointView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}

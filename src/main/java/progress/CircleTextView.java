package progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text inside a filled round (or square) badge with a border, and a progress arc drawn over the
 * border. The public fields are set directly by callers, followed by invalidate().
 */
public class CircleTextView extends AppCompatTextView {
    public enum ShapeType { CIRCLE, RECTANGLE }

    public int backgroundColor;
    public float backgroundAlpha = 1f;
    public int borderColor;
    public int borderWidth;
    public int progressColor;
    public int padding;
    private ShapeType shape = ShapeType.CIRCLE;
    private int max;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setShape(ShapeType shape) {
        this.shape = shape;
        invalidate();
    }

    /** Shows progress of max as the part of the border covered by the progress color. */
    public void setProgress(int max, int progress) {
        this.max = max;
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = borderWidth / 2f;
        bounds.set(padding + half, padding + half, getWidth() - padding - half, getHeight() - padding - half);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        paint.setAlpha((int) (backgroundAlpha * 255));
        drawShape(canvas);
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            drawShape(canvas);
            if (max > 0) {
                paint.setColor(progressColor);
                canvas.drawArc(bounds, -90f, 360f * Math.min(progress, max) / max, false, paint);
            }
        }
        super.onDraw(canvas);
    }

    private void drawShape(Canvas canvas) {
        if (shape == ShapeType.CIRCLE) {
            canvas.drawOval(bounds, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
    }
}

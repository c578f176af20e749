package app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Thin divider lines between the items of a suggestion list: below each row for a vertical list,
 * after each item for a horizontal one. The last item gets none.
 */
public class SuggestionItemDecoration extends RecyclerView.ItemDecoration {
    public final int orientation;
    public int dividerWidth = 1;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SuggestionItemDecoration() {
        this(LinearLayout.VERTICAL);
    }

    public SuggestionItemDecoration(int orientation) {
        this.orientation = orientation;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else if (orientation == LinearLayout.HORIZONTAL) {
            outRect.set(0, 0, dividerWidth, 0);
        } else {
            outRect.set(0, 0, 0, dividerWidth);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            if (orientation == LinearLayout.HORIZONTAL) {
                float left = child.getRight();
                canvas.drawRect(left, child.getTop(), left + dividerWidth, child.getBottom(), paint);
            } else {
                float top = child.getBottom();
                canvas.drawRect(child.getLeft(), top, child.getRight(), top + dividerWidth, paint);
            }
        }
    }
}

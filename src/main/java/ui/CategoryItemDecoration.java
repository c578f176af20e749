package ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the tabs of a horizontal category strip: half the padding on each side of every item.
 */
public final class CategoryItemDecoration extends RecyclerView.ItemDecoration {
    private final int padding;

    public CategoryItemDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = padding / 2;
        outRect.right = padding / 2;
    }
}

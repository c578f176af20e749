package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;

/**
 * The candidate bar's emoji category strip (used where the themed convenient tab is not supported):
 * a category list that the convenient layout fills and a search button it wires.
 */
public class EmojiCategory extends LinearLayout {
    private RecyclerView categoryView;
    private ImageView imgSearch;

    public EmojiCategory(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        categoryView = findViewById(R.id.emoji_category_list);
        imgSearch = findViewById(R.id.iv_control_search);
    }

    public RecyclerView getCategoryView() {
        return categoryView;
    }

    public ImageView getImgSearch() {
        return imgSearch;
    }
}

/*
 * Holds the category bar of a symbol panel: a RecyclerView of categories and the search, add,
 * manage and manage-check controls. All of them are looked up once in onFinishInflate and handed
 * out through getters.
 */
package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.common.redpoint.RedPointCandidateView;
import com.brirevel.kb.emotion.R;

import ui.CategoryItemDecoration;

public class ConvienientCategoryView extends FrameLayout {

    public ImageView imgSearch;
    public RedPointCandidateView imgAdd;
    public ImageView imgManage;
    public ImageView imgManageSelect;
    public View imgManageContainer;
    public RecyclerView categoryView;

    public ConvienientCategoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView getCategoryView() {
        return categoryView;
    }

    public ImageView getImgSearch() {
        return imgSearch;
    }

    public RedPointCandidateView getImgAdd() {
        return imgAdd;
    }

    public ImageView getImgManage() {
        return imgManage;
    }

    public ImageView getImgManageSelect() {
        return imgManageSelect;
    }

    public View getImgManageContainer() {
        return imgManageContainer;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Every getter returns null until inflation finishes, because the fields are filled only
        // here. The item decoration spaces categories by the emoji_category_padding dimension and
        // is added on each onFinishInflate call.
        categoryView = findViewById(R.id.symbol_view_category);
        categoryView.addItemDecoration(new CategoryItemDecoration(getResources().getDimensionPixelOffset(R.dimen.emoji_category_padding)));
        imgSearch = findViewById(R.id.symbol_view_search);
        imgAdd = findViewById(R.id.symbol_view_add);
        imgManage = findViewById(R.id.symbol_view_manage);
        imgManageSelect = findViewById(R.id.symbol_view_manage_check);
        imgManageContainer = findViewById(R.id.symbol_manage_container);
    }
}

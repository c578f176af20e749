/*
 * A FrameLayout holding a category view holder and its red-point item in lateinit fields behind
 * read-only getters; reading either getter before its field is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.brirevel.kb.sticker.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.convenient.RedPointItem
import com.brirevel.kb.inputview.convenient.ConvenientCategoryAdapter
import kotlin.jvm.JvmOverloads

class CategoryFixedView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {
    lateinit var mCategoryViewHolder: ConvenientCategoryAdapter.CategoryViewHolder
    lateinit var mItem: RedPointItem

    val categoryViewHolder: ConvenientCategoryAdapter.CategoryViewHolder
        get() = mCategoryViewHolder

    val item: RedPointItem
        get() = mItem
}

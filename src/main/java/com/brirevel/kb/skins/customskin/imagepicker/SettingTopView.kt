package com.brirevel.kb.skins.customskin.imagepicker

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The picker's top bar: an icon at the start (quit) and the screen's title beside it.
 */
class SettingTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val leftIcon = ImageView(context)
    private val titleView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val iconSize = dp(48f)
        addView(leftIcon, LayoutParams(iconSize, iconSize))
        leftIcon.scaleType = ImageView.ScaleType.CENTER
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setImageResource(resId: Int) {
        leftIcon.setImageResource(resId)
    }

    fun setLeftIconClickListener(listener: View.OnClickListener) {
        leftIcon.setOnClickListener(listener)
    }

    /** Gives the bar the height of an action bar. */
    fun setup() {
        minimumHeight = dp(56f)
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}

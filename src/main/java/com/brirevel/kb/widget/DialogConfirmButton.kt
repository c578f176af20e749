/*
 * Styles a dialog's positive button once, at construction, picking the yes background and text
 * colour from the current theme and the system night mode. When there is no current theme it sets
 * nothing and the XML attributes stay.
 */
package com.brirevel.kb.widget

import android.content.Context
import android.util.AttributeSet
import com.brirevel.kb.R
import com.brirevel.kb.util.NightModeUtils
import app.theme.DefaultTheme
import app.theme.ThemeManager
import kotlin.jvm.JvmOverloads

class DialogConfirmButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = android.R.attr.textViewStyle) : ScaleTextView(
    context, attrs, 0
) {
    init {
        val currentTheme = ThemeManager.getInstance().currentTheme
        if (currentTheme != null) {
            val confirmBackgroundId = R.drawable.dialog_button_yes_bg
            val confirmTextColorId = R.color.general_dialog_content_yes_btn_text_color
            val backgroundResId: Int
            val textColorId: Int
            // The dark-skin pair is used for a DefaultTheme whose isBlackTheme is true; every
            // other theme falls back to the normal yes resources.
            if (currentTheme is DefaultTheme) {
                if (currentTheme.isBlackTheme) {
                    backgroundResId = R.drawable.dialog_dark_skin_button_yes_bg
                    textColorId = R.color.general_dark_skin_dialog_content_yes_btn_text_color
                } else {
                    backgroundResId = confirmBackgroundId
                    textColorId = confirmTextColorId
                }
            } else {
                backgroundResId = confirmBackgroundId
                textColorId = confirmTextColorId
            }
            // System night mode wins over the theme result above, so backgroundResId and
            // textColorId are used only outside night mode.
            if (NightModeUtils.isNightMode(context)) {
                setBackgroundResource(R.drawable.dialog_dark_skin_button_yes_bg)
                setTextColor(getResources().getColor(R.color.general_dark_skin_dialog_content_yes_btn_text_color))
            } else {
                setBackgroundResource(backgroundResId)
                setTextColor(getResources().getColor(textColorId))
            }
        }
    }
}

/*
 * Draws one cell of the sub-candidate grid: a themed icon and a label for a ToolbarMenuItem.
 * setCandidateItem either fills the cell or blanks and hides it. Colors come from the current
 * theme through the companion factories, which wrap drawables in TintedDrawable color-state tints.
 * Unavailable items are drawn at 35% alpha.
 */
package com.brirevel.kb.inputview.candidate.subcandidate

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.emoji.scene.EmojiSpans
import app.cache.ByteUtils
import app.candidate.menu.ToolbarMenuItem
import app.theme.ThemeConfig
import app.theme.ThemeManager
import com.brirevel.kb.R
import com.brirevel.kb.inputview.convenient.emoji.EmojiTextView
import com.brirevel.kb.util.ColorStateUtils
import emoji.history.EmojiViewProvider
import tint.TintedDrawable

class SubCandidateItemView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var iconView: ImageView? = null
    var labelView: EmojiTextView? = null
    var itemDrawable: Drawable? = null
    @JvmField
    var candidateItem: ToolbarMenuItem? = null
    var layoutView: View? = null
    /**
     * "Selected" here reads the item's isUnavailable flag. A selected item is drawn at 35% alpha.
     */
    val isCandidateSelected: Boolean
        get() = if (candidateItem != null) {
            candidateItem!!.isUnavailable()
        } else false

    /**
     * Must run before setCandidateItem, which dereferences labelView and layoutView with !!.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        iconView = findViewById(R.id.icon)
        labelView = findViewById(R.id.label)
        layoutView = findViewById(R.id.sub_candidate_layout)
    }

    /**
     * A null item blanks the label and hides the cell but leaves candidateItem and itemDrawable
     * unchanged, so isCandidateSelected still reports the previous item.
     */
    fun setCandidateItem(item: ToolbarMenuItem?) {
        if (item == null) {
            labelView!!.setAlpha(1f)
            layoutView!!.setAlpha(1f)
            labelView!!.setText("")
            layoutView!!.setVisibility(INVISIBLE)
            return
        }
        layoutView!!.setVisibility(VISIBLE)
        // The view's selected state comes from item.isSelected(), which is separate from
        // isCandidateSelected.
        setSelected(item.isSelected())
        candidateItem = item
        itemDrawable = item.getIconDrawable(context)
        // candidateItem is already set here; without an icon the cell is cleared and hidden like an
        // empty cell.
        if (itemDrawable == null) {
            labelView!!.setAlpha(1f)
            layoutView!!.setAlpha(1f)
            iconView?.setAlpha(1f)
            iconView?.setImageDrawable(null)
            labelView!!.setText("")
            layoutView!!.setVisibility(INVISIBLE)
            return
        }
        val emojiProvider = EmojiViewProvider.instance.getScene(context)
        val label = StringBuilder()
        // A titleRes of -1 means no title and yields an empty string.
        val titleText: String = item.titleRes.let {
            return@let if (it != -1) 
            context.getString(it) else ""
        }
        // Splits on a literal "|" and rejoins the parts with no separator, so "a|b" becomes "ab".
        val titleArray = titleText.split("\\|".toRegex()).toTypedArray()
        for (part in titleArray) {
            label.append(part)
        }
        val ret = label.toString()
        //convert emoji code to image
        val emojiLabel: SpannableString? = if (emojiProvider?.style?.needsTrailingSpace(ret) == true) {
            EmojiSpans.build(emojiProvider, "$ret ")
        } else {
            EmojiSpans.build(emojiProvider, ret)
        }
        // Falls back to the plain title when the emoji span is null or empty.
        labelView!!.text = if (!TextUtils.isEmpty(emojiLabel)) emojiLabel else titleText
        val theme = ThemeManager.getInstance().currentTheme
        if (theme != null) {
            if (labelView != null) {
                val iconColor = theme.getColor("convenient", "tab_icon_color")
                val iconViewTextColor: Int
                // White MIUI and dynamic themes use title_text_color; other themes use
                // tab_icon_color.
                iconViewTextColor = if (theme.getInt("convenient", "white_miui_theme_type") == 1 || theme.isDynamicTheme) {
                    theme.getColor("convenient", "title_text_color")
                } else {
                    iconColor
                }
                labelView!!.setTextColor(iconViewTextColor)
            }
            if (iconView != null) {
                // isCandidateSelected is passed as the enabled argument, so unavailable items get
                // one fixed normal color and available items get the selected/pressed color list.
                val drawable: Drawable = createSelectorIconDrawable(theme, isCandidateSelected, itemDrawable)
                iconView!!.setImageDrawable(drawable)
                val subCandidateOvalDrawable: Drawable = resources.getDrawable(R.drawable.background_sub_candidate_oval)
                val bgDrawable: Drawable = createIconDrawable(theme, subCandidateOvalDrawable)
                if (layoutView != null) {
                    layoutView!!.setBackgroundDrawable(bgDrawable)
                    // Layout and icon alpha are set only when layoutView exists, while label alpha
                    // is always set.
                    layoutView!!.alpha = if (isCandidateSelected) 0.35f else 1.0f
                    iconView!!.setAlpha(if (isCandidateSelected) 0.35f else 1.0f)
                }
                labelView!!.setAlpha(if (isCandidateSelected) 0.35f else 1.0f)
            }
        }
    }

    companion object {
        @JvmStatic
        fun createIconDrawable(theme: ThemeConfig, icon: Drawable): TintedDrawable {
            val iconColor = theme.getColor("convenient", "setting_icon_background_color")
            var iconBackgroundColor = ByteUtils.scaleColorAlpha(0.12f, iconColor)
            if (theme.isCustomTheme) {
                val configColor = theme.getColor("keyboard", "hint_key_color")
                if (configColor != 0) {
                    iconBackgroundColor = configColor
                }
            }
            val colorStateList: ColorStateList = ColorStateUtils.createIconColorList(iconColor, iconBackgroundColor)
            return TintedDrawable(icon, colorStateList)
        }

        @JvmStatic
        fun createSelectorIconDrawable(theme: ThemeConfig?, enabled: Boolean, icon: Drawable?): TintedDrawable {
            // Without a theme the icon is tinted with color 0, which is fully transparent in ARGB.
            if (theme == null) {
                val colorList: ColorStateList = ColorStateUtils.createSingleColorList(0)
                return TintedDrawable(icon, colorList)
            }
            val iconColorStateList: ColorStateList = theme.getColorStateList("convenient", "tab_icon_color")
            // -0x1 is opaque white, used when the list has no color for a state.
            val pressedColor = iconColorStateList.getColorForState(
                intArrayOf(
                    android.R.attr.state_pressed,
                    android.R.attr.state_enabled
                ), -0x1
            )
            // An empty state array returns the list's color for the no-state case.
            val normalColor = iconColorStateList.getColorForState(intArrayOf(), -0x1)
            val colorStateList = if (enabled) {
                ColorStateUtils.createSingleColorList(normalColor)
            } else {
                val selectedColor = iconColorStateList.getColorForState(intArrayOf(android.R.attr.state_selected), -0x1)
                // The third color comes from title_text_color in white MIUI or dynamic themes and
                // is the normal icon color otherwise.
                val selectedPressedColor: Int = if (theme.getInt("convenient", "white_miui_theme_type") == 1 || theme.isDynamicTheme) {
                    theme.getColor("convenient", "title_text_color")
                } else {
                    normalColor
                }
                ColorStateUtils.createSelectedColorList(selectedColor, pressedColor, selectedPressedColor)
            }
            return TintedDrawable(icon, colorStateList)
        }
    }
}

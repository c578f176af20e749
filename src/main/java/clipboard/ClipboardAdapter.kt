/*
 * Feeds a RecyclerView that shows the clipboard panel: a header row at position 0, a tips and
 * add-clip row at position 1, and one row per clip after that, so clip i sits at adapter position
 * i + 2. Callers fill clipList and the colour and style fields. The RecyclerView then calls
 * getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder, and binding reads those
 * fields, so they must be set before rows are bound, or the rows bound again after the fields
 * change. Taps and long presses go out through itemClickListener and itemLongClickListener with
 * the adapter position. Preferences record whether the tips and the ripple hint have been shown
 * and whether the toolbar clipboard entry is switched on.
 */
package clipboard

import android.content.res.ColorStateList
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.config.AppFlavorConfig
import com.brirevel.kb.R
import com.brirevel.kb.inputview.candidate.clipboard.ClipManager
import com.brirevel.kb.util.AppPackages
import com.brirevel.kb.util.ColorStateUtils
import com.brirevel.kb.util.FlipDeviceUtil
import com.brirevel.kb.util.FoldableDeviceUtil
import com.brirevel.kb.util.SwitchStyler
import com.brirevel.kb.widget.RippleLayout
import com.brirevel.kb.widget.switchbutton.SwitchButton

import app.App
import app.AppConfigHolder
import app.SwitchConfigs
import app.toolbar.CandidateConfigManager
import emoji.history.EmojiViewProvider
import keyboard.floating.FloatingController
import app.candidate.control.KeyboardModeState
import app.prefs.process.PrefUtils
import app.emoji.scene.EmojiScene
import app.emoji.scene.EmojiSpans
import app.theme.ThemeConfig
import app.util.ColorStateUtil
import app.util.DensityUtil

import widget.LayoutItemLongClickListener
import ui.LayoutItemListener
import tint.TintedDrawable

class ClipboardAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Colour fields use 0 as "not set": a zero value leaves the inflated view's own colour in
     * place, so fully transparent black cannot be applied through them.
     */
    var textColor = 0
    var tipsTextColor = 0
    /**
     * Switches drawables, margins, paddings and switch colours between two variants during
     * binding.
     */
    var miuiStyle = false
    var rippleColor = 0
    var backgroundColor = 0
    var tipsBackgroundTint: ColorStateList? = null
    var deleteIconTint: ColorStateList? = null
    var deleteIconDrawable: TintedDrawable? = null
    var itemClickListener: LayoutItemListener? = null
    var itemLongClickListener: LayoutItemLongClickListener? = null
    /**
     * Preference key that marks the tips box as already shown; it is written the first time a
     * TipsHolder is created.
     */
    val tipsShownKey = "key_has_show_clip_board_tips"
    /**
     * Backing list for the clip rows. Counting, lookup and binding dereference it with !!, so it
     * must not be null while the adapter is attached.
     */
    var clipList: ArrayList<ClipManager.ClipData>? = ArrayList()
    val inflater: LayoutInflater
    val emojiScene: EmojiScene
    /**
     * When null, the header switch keeps whatever colours its layout gives it.
     */
    var themeConfig: ThemeConfig? = null

    /**
     * Holds an empty header layout; binding does nothing for it.
     */
    inner class EmptySwitchHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Maps an adapter position to a clip by skipping the two fixed rows, so position 4 returns
     * clipList[2]; positions 0 and 1 give a negative index and throw.
     */
    fun getClipData(pos: Int): ClipManager.ClipData {
        return clipList!![pos - 2]
    }

    /**
     * Header row with the toolbar-clipboard switch and a ripple hint around it.
     */
    inner class SwitchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val switchText: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.clip_board_switch_text)!!
        val switchButton: SwitchButton = itemView.findViewById<SwitchButton>(R.id.clip_board_switch_button)!!
        val miuiSwitchButton: SwitchButton = itemView.findViewById<SwitchButton>(R.id.miui_clip_board_switch_button)!!
        val switchDivider: View = itemView.findViewById<View>(R.id.clip_board_switch_divider)!!
        val rippleLayout: RippleLayout

        init {
            rippleLayout = itemView.findViewById<RippleLayout>(R.id.ripple_layout)!!
            // When one ripple round ends, the view is redrawn and the ripple preference is set, so
            // later binds no longer enable the animation.
            rippleLayout.setOnRippleCompleteListener(RippleLayout.OnRippleCompleteListener {
                it.invalidate()
                PrefUtils.putBoolean(App.getInstance(), "key_had_show_clipboard_ripple", true)
            })
        }
    }

    /**
     * Row for one clip; taps on the row and on the pin icon share one handler and are told apart
     * by the view passed on.
     */
    inner class ClipItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val deleteButton: ImageButton = itemView.findViewById<ImageButton>(R.id.delete_image_btn)!!
        val contentText: TextView = itemView.findViewById<TextView>(R.id.text_view)!!
        val pinIcon: ImageView = itemView.findViewById<ImageView>(R.id.pin_icon)!!
        val itemDecoration: View = itemView.findViewById<View>(R.id.item_decoration)!!

        init {
            pinIcon.setOnClickListener(this)
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener {
                itemLongClickListener?.showDeleteDialog(this)
                // The press is consumed only when a long-click listener exists; otherwise it falls
                // through to default handling.
                itemLongClickListener != null
            }
        }

        override fun onClick(v: View) {
            if (itemClickListener == null) {
                return
            }
            val pos = adapterPosition
            // The holder can be detached, or its position pending after a data change, and in that
            // case the tap is dropped.
            if (pos == RecyclerView.NO_POSITION) {
                return
            }
            itemClickListener!!.onItemClick(pos, v)
        }
    }

    /**
     * Row at position 1 with the one-time tips box and the add-new-clip entry.
     */
    inner class TipsHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val tipsLayout: FrameLayout = itemView.findViewById<FrameLayout>(R.id.clip_board_tips_layout)!!
        val tipsDeleteIcon: ImageView = tipsLayout.findViewById<ImageView>(R.id.clip_board_tips_delete)!!
        val addNewClipIcon: ImageView = itemView.findViewById<ImageView>(R.id.clip_board_add_new_clip_icon)!!
        val addNewClipText: TextView = itemView.findViewById<TextView>(R.id.clip_board_add_new_clip_text)!!
        val addNewClipLayout: View = itemView.findViewById<View>(R.id.add_new_clip_layout)!!
        val addNewClipDivider: View = itemView.findViewById<View>(R.id.add_new_clip_divider)!!

        init {
            tipsDeleteIcon.setOnClickListener(this)
            addNewClipLayout.setOnClickListener(this)
            // && binds tighter than ||, so the entry shows when the screen is portrait or is an
            // unfolded foldable not in compact mode, and also neither a flip large screen nor a
            // draggable floating keyboard is in use.
            addNewClipLayout.visibility = if ((!DensityUtil.isLandscape(context) || FoldableDeviceUtil.isFoldableUnfolded() && !KeyboardModeState.isCompactMode()) && !FlipDeviceUtil.isFlipLargeScreen() && !FloatingController.instance.isDraggable()) View.VISIBLE else View.GONE
            // The flag is written as soon as the tips are first shown, so the box appears only in
            // the first TipsHolder ever created; any later holder starts with it hidden, even if
            // the user never closed it.
            val hasShown = PrefUtils.getBoolean(context, tipsShownKey, false)
            if (!hasShown) {
                PrefUtils.putBoolean(context, tipsShownKey, true)
            }
            tipsLayout.visibility = if (hasShown) View.GONE else View.VISIBLE
        }

        override fun onClick(v: View) {
            // Closing the tips only hides the box in this holder and brings the divider back;
            // nothing is persisted here.
            if (v.id == R.id.clip_board_tips_delete) {
                tipsLayout.visibility = View.GONE
                addNewClipDivider.visibility = View.VISIBLE
            } else {
                if (itemClickListener == null) {
                    return
                }
                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) {
                    return
                }
                // Only the add-new-clip layout reaches here, so the listener gets position 1
                // together with that view.
                itemClickListener!!.onItemClick(pos, v)
            }
        }
    }

    companion object {
        const val defaultFlag = 0
    }

    /**
     * The inflater and emoji scene are fetched once; a null scene fails here with an exception
     * rather than later during binding.
     */
    init {
        inflater = LayoutInflater.from(context)
        emojiScene = EmojiViewProvider.instance.getScene(context)!!
    }

    override fun getItemCount(): Int {
        // Two fixed rows precede the clips: an empty list still yields 2, and 3 clips yield 5.
        return clipList!!.size + 2
    }

    /**
     * Type 3 is the header, 1 the tips row and 2 a clip; onCreateViewHolder treats every type
     * other than 2 and 3 as tips.
     */
    override fun getItemViewType(pos: Int): Int {
        return when (pos) {
            0 -> 3
            1 -> 1
            else -> 2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                val item = inflater.inflate(R.layout.item_clipboard, parent, false)
                ClipItemHolder(item)
            }
            3 -> {
                // With the custom toolbar switch on, or on a flip large screen, the header is an
                // empty placeholder and no switch is shown.
                if (SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false) || FlipDeviceUtil.isFlipLargeScreen()) {
                    val emptyView = inflater.inflate(R.layout.layout_clip_board_switch_empty, parent, false)
                    EmptySwitchHolder(emptyView)
                } else {
                    val item = inflater.inflate(R.layout.layout_clip_board_switch_item, parent, false)
                    SwitchHolder(item)
                }
            }
            else -> {
                val tipsView = inflater.inflate(R.layout.layout_clip_board_item_tip, parent, false)
                TipsHolder(tipsView)
            }
        }
    }

    /**
     * Binding branches on the holder class, not on the position; an EmptySwitchHolder passes
     * through every branch untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ClipItemHolder) {
            val clipData = clipList!![position - 2]
            var isClipContentLimited = false
            var clipText = clipData.content
            // Clips longer than 100 characters are cut to their first 100 before emoji spans are
            // built, and "..." is appended once the text is set, so a 150-character clip shows 100
            // characters plus the ellipsis.
            if (clipText.length > 100) {
                isClipContentLimited = true
                clipText = clipText.substring(0, 100)
            }
            var displayContent: CharSequence = clipText
            val spannable = EmojiSpans.build(emojiScene, clipText)
            // EmojiSpans.build may return null, and then the plain, possibly cut, string is shown.
            if (spannable != null) {
                displayContent = spannable
            }
            val itemText = holder.contentText
            // Empty content skips both setting the text and the ellipsis.
            if (!TextUtils.isEmpty(displayContent)) {
                itemText.text = displayContent
                if (isClipContentLimited) {
                    itemText.append("...")
                }
            }
            if (textColor != 0) {
                itemText.setTextColor(textColor)
            }
            if (backgroundColor != 0) {
                holder.itemDecoration.setBackgroundColor(backgroundColor)
            }
            val deleteIconTint = deleteIconTint
            val deleteBtn = holder.deleteButton
            // The delete icon is replaced only when a tint is set; its drawable is loaded fresh on
            // every bind and wrapped with that tint.
            if (deleteIconTint != null) {
                val deleteImageId = if (miuiStyle) R.drawable.preff_miui_icon_delete_item else R.drawable.ic_clip_delete
                val unWrapDrawable = context.resources.getDrawable(deleteImageId)
                val wrapDrawable = TintedDrawable(unWrapDrawable, deleteIconTint)
                deleteBtn.setImageDrawable(wrapDrawable)
            }
            // The delete button opens the same dialog as a long press on the row.
            deleteBtn.setOnClickListener { itemLongClickListener?.showDeleteDialog(holder) }
            // Pinned clips get the locked thumbtack and unpinned ones the plain thumbtack, each in
            // its miuiStyle or default variant.
            val pinImageId = if (clipData.pinned) if (miuiStyle) R.drawable.preff_miui_icon_pined else R.drawable.thumbtack_lock else if (miuiStyle) R.drawable.preff_miui_icon_unpin else R.drawable.thumbtack
            val unWrapDrawable = context.resources.getDrawable(pinImageId)
            val imageView = holder.pinIcon
            imageView.setImageDrawable(unWrapDrawable)
            // With a text colour set, the untinted pin drawable just assigned is replaced by a
            // tinted copy of the same resource.
            if (textColor != 0) {
                val pinLocked = if (miuiStyle) R.drawable.preff_miui_icon_pined else R.drawable.thumbtack_lock
                val pinUnLocked = if (miuiStyle) R.drawable.preff_miui_icon_unpin else R.drawable.thumbtack
                val extraPinDrawable = if (clipData.pinned) pinLocked else pinUnLocked
                val extraDrawable = context.resources.getDrawable(extraPinDrawable)
                // rippleColor tints the pin only for a pinned clip in miuiStyle with rippleColor
                // set; every other case uses textColor.
                var tintColor = (if (miuiStyle && rippleColor != 0 && extraPinDrawable == pinLocked) rippleColor else textColor)
                val tintCsl = ColorStateUtils.fromColor(tintColor)
                val wrapExtraDrawable = TintedDrawable(extraDrawable, tintCsl)
                imageView.setImageDrawable(wrapExtraDrawable)
            }
        } else if (holder is TipsHolder) {
            // In miuiStyle the divider is hidden while the tips box is visible; otherwise the
            // divider always shows.
            if (miuiStyle && holder.tipsLayout .visibility == View.VISIBLE) {
                holder.addNewClipDivider .visibility = View.GONE
            } else {
                holder.addNewClipDivider .visibility = View.VISIBLE
            }
            var lp = holder.tipsLayout.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                if (miuiStyle) {
                    // In miuiStyle the box gets a 12dp top margin only when the add-new-clip entry
                    // is hidden, and 8dp on the other sides; the default style uses 12dp on all
                    // four sides.
                    lp.topMargin = if (holder.addNewClipLayout .visibility == View.GONE) DensityUtil.dpToPx(context, 12.0f) else 0
                    val tmpMargin = DensityUtil.dpToPx(context, 8.0f)
                    lp.bottomMargin = tmpMargin
                    lp.marginStart = tmpMargin
                    lp.marginEnd = tmpMargin
                } else {
                    val tmpMargin = DensityUtil.dpToPx(context, 12.0f)
                    lp.topMargin = tmpMargin
                    lp.bottomMargin = tmpMargin
                    lp.setMarginStart(tmpMargin)
                    lp.setMarginEnd(tmpMargin)
                }
                // Assigning the layout params again makes the view lay itself out with the changed
                // margins.
                holder.tipsLayout .layoutParams = lp
            }
            if (miuiStyle) {
                val tmpPadding = DensityUtil.dpToPx(context, 4.0f)
                holder.tipsLayout .setPaddingRelative(tmpPadding, tmpPadding, tmpPadding, tmpPadding)
            } else {
                holder.tipsLayout .setPaddingRelative(0, 0, 0, 0)
            }
            lp = holder.tipsDeleteIcon.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                if (miuiStyle) {
                    val tmpMargin = DensityUtil.dpToPx(context, 2.0f)
                    lp.topMargin = tmpMargin
                    lp.marginEnd = tmpMargin
                } else {
                    lp.topMargin = 0
                    lp.marginEnd = 0
                }
                holder.tipsDeleteIcon.layoutParams = lp
            }
            // Only the top and end padding of the close icon are set: 14dp in miuiStyle and 6dp
            // otherwise.
            val tmpPadding = if (miuiStyle) DensityUtil.dpToPx(context, 14.0f) else DensityUtil.dpToPx(context, 6.0f)
            holder.tipsDeleteIcon .setPaddingRelative(0, tmpPadding, tmpPadding, 0)
            // These colour steps run in order, and later ones overwrite earlier ones. The
            // add-new-clip text ends up in rippleColor if set, else tipsTextColor, else textColor,
            // while the tips title and content use tipsTextColor over textColor.
            if (textColor != 0) {
                holder.addNewClipText .setTextColor(textColor)
                holder.tipsLayout.findViewById<TextView>(R.id.clip_board_tips_title)!!.setTextColor(textColor)
                holder.tipsLayout.findViewById<TextView>(R.id.clip_board_tips_content)!!.setTextColor(textColor)
            }
            if (tipsTextColor != 0) {
                holder.addNewClipText .setTextColor(tipsTextColor)
                holder.tipsLayout.findViewById<TextView>(R.id.clip_board_tips_title)!!.setTextColor(
                        tipsTextColor)
                holder.tipsLayout.findViewById<TextView>(R.id.clip_board_tips_content)!!.setTextColor(
                        tipsTextColor)
            }
            if (backgroundColor != 0) {
                holder.addNewClipDivider .setBackgroundColor(backgroundColor)
            }
            val tintCsl = tipsBackgroundTint
            // A fresh background drawable is tinted on each bind, and the box is marked selected.
            if (tintCsl != null) {
                val bg = context.resources.getDrawable(
                        R.drawable.background_clip_board_tips_area)
                val tintedBg = TintedDrawable(bg, tintCsl)
                holder.tipsLayout.isSelected = true
                holder.tipsLayout.setBackgroundDrawable(tintedBg)
            }
            if (rippleColor != 0) {
                val editImageId = if (miuiStyle) R.drawable.preff_miui_pen_outline else R.drawable.clip_board_pen_outline
                val unWrapDrawable = context.resources.getDrawable(editImageId)
                val rippleCsl = ColorStateUtils.fromColor(rippleColor)
                val wrapDrawable = TintedDrawable(unWrapDrawable, rippleCsl)
                holder.addNewClipIcon .setImageDrawable(wrapDrawable)
                holder.addNewClipText .setTextColor(rippleColor)
            }
            val deleteIconDrawable = deleteIconDrawable
            // The same drawable instance is set on the close icon of every bound tips row.
            if (deleteIconDrawable != null) {
                val deleteImageView = holder.tipsLayout.findViewById<ImageView>(R.id.clip_board_tips_delete)!!
                deleteImageView.setImageDrawable(deleteIconDrawable)
            }
            val res = context.resources
            val firstTip = res.getString(R.string.clip_board_tips_content1)
            val secondTip = res.getString(R.string.clip_board_tips_content2)
            // The tip content is built from two string resources as a numbered two-line list,
            // replacing the layout's own text.
            holder.tipsLayout.findViewById<TextView>(R.id.clip_board_tips_content)!!.text = "1. $firstTip\n2. $secondTip"
        } else if (holder is SwitchHolder) {
            if (textColor != 0) {
                holder.switchText .setTextColor(textColor)
            }
            if (backgroundColor != 0) {
                holder.switchDivider .setBackgroundColor(backgroundColor)
            }
            val miuiSwitch = holder.miuiSwitchButton
            // The plain switch is always hidden; all state and styling go to the other
            // SwitchButton.
            holder.switchButton .visibility = View.GONE
            miuiSwitch.visibility = View.VISIBLE
            // With the custom toolbar switch on, the checked state follows the toolbar's own
            // clipboard setting; otherwise it comes from ClipboardVisibility.
            val checkValue = if (SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false)) CandidateConfigManager.hasClipboard else ClipboardVisibility.shouldShowClipboard()
            miuiSwitch.setChecked(checkValue)
            // The ripple hint keeps being enabled until this key reads true; a finished round of
            // the hint writes it.
            if (!PrefUtils.getBoolean(App.getInstance(), "key_had_show_clipboard_ripple", false)) {
                val rippleColorOfG = (rippleColor)
                val rippleLayout = holder.rippleLayout
                rippleLayout.setRippleColor(rippleColorOfG)
                rippleLayout.setAnimEnabled(true)
            }
            miuiSwitch.setIsClipPath(true)
            // The listener is attached after setChecked, so on a newly created holder the initial
            // state is not written back to preferences.
            miuiSwitch.setOnCheckedChangeListener(SwitchCheckedListener)
            val theme = themeConfig
            if (theme != null) {
                if (miuiStyle) {
                    val offColor = App.getInstance().resources.getColor(R.color.checkbox_switch_circle_uncheck_color)
                    val backgroundOnColor = theme.getColor("candidate", "highlight_color")
                    val convenientOnColorExtra = theme.getColor("convenient", "normal_highlight_color")
                    // A zero convenient highlight colour falls back to the candidate highlight
                    // colour for the checked track.
                    val convenientOnColor = if (convenientOnColorExtra != 0) convenientOnColorExtra else backgroundOnColor
                    val circleThumbLightColor = theme.getColor("convenient", "setting_icon_background_color")
                    val circleThumbColor = circleThumbLightColor
                    val convenientOffColor = theme.getColor("convenient", "tab_background")
                    miuiSwitch.setBackColor(ColorStateUtil.fromCheckedColors(convenientOnColor, convenientOffColor))
                    // Track colours come from the theme for both states, and the unchecked thumb
                    // always uses the app's resource colour; a non-zero switcher_circle_color then
                    // replaces the checked thumb colour.
                    miuiSwitch.setThumbColor(ColorStateUtil.fromCheckedColors(circleThumbColor, offColor))
                    val switcherThumbColor = theme.getColor("convenient", "switcher_circle_color")
                    if (switcherThumbColor != 0) {
                        miuiSwitch.setThumbColor(ColorStateUtil.fromCheckedColors(switcherThumbColor, offColor))
                    }
                } else {
                    // Outside miuiStyle, the switch gets a preset style chosen only by whether the
                    // theme is dark.
                    if (theme.isDarkTheme) {
                        SwitchStyler.applyStyle(miuiSwitch)
                    } else {
                        SwitchStyler.applyDefaultStyle(miuiSwitch)
                    }
                }
            }
        }
    }

    /** The header switch shows or hides the clipboard item on the toolbar. */
    object SwitchCheckedListener : android.widget.CompoundButton.OnCheckedChangeListener {
        /**
         * Stores the new state under the key that shouldShowClipboard reads, so the toggled value
         * takes precedence over its computed default afterwards.
         */
        override fun onCheckedChanged(button: android.widget.CompoundButton, isChecked: Boolean) {
            PrefUtils.putBoolean(App.getInstance(), "key_should_show_convenient_clipboard", isChecked)
        }
    }

    /**
     * Computes the switch's checked state when no toolbar configuration governs it.
     */
    object ClipboardVisibility {

        /**
         * 检查当前应用是否应该显示剪贴板
         */
        fun shouldShowClipboard(): Boolean {
            // 检查各个应用的版本条件
            val oldMainUser = AppConfigHolder.getApplication().packageName == AppPackages.MAIN && App.getInstance().getPrevVersionCode() <= 565
            // Each check pairs one package name with a highest previous version code. A user
            // counts as old only if the running package matches and the previously installed
            // version code is at or below that number.
            val oldOpUser = AppConfigHolder.getApplication().packageName == "com.brirevel.kb.op" && App.getInstance().getPrevVersionCode() <= 2063
            val oldLiteUser = AppConfigHolder.getApplication().packageName == "com.facemoji.lite.xiaomi.gp" && App.getInstance().getPrevVersionCode() <= 791
            val oldXmUser = AppConfigHolder.getApplication().packageName == "com.brirevel.kb.xm" && App.getInstance().getPrevVersionCode() <= 2071

            // 检查是否为旧用户
            val isOldUser = oldMainUser || oldOpUser || oldLiteUser || oldXmUser

            // 检查默认开关状态
            val switchDefault = if (!App.getInstance().startupState.isFirstStart && isOldUser && SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false)) {
                // Only on a start that is not the first, for an old user with the custom toolbar
                // switch on, does the default follow whether the new-user toolbar icon list
                // contains "clipboard".
                AppFlavorConfig.TOOLBAR_ICON_CONFIG_NEW_USER.contains("clipboard")
            } else {
                // Expanded, the default is (CLIPBOARD_DEFAULT_SWITCH or a flippable screen) and
                // not a foldable device, so a foldable device defaults to off whatever the flavor
                // setting is.
                !(!AppFlavorConfig.CLIPBOARD_DEFAULT_SWITCH && !FlipDeviceUtil.isFlippableScreen() || FoldableDeviceUtil.isFoldableDevice())
            }

            // 已保存的配置优先，否则使用默认值
            return PrefUtils.getBoolean(App.getInstance(), "key_should_show_convenient_clipboard", switchDefault)
        }
    }
}

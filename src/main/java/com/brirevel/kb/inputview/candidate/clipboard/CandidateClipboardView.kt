/*
 * Shows the clipboard history as a vertical RecyclerView and turns taps on its rows into pasting a
 * clip, toggling its pin, or opening the add-clip popup; showDeleteDialog builds a confirmation
 * dialog for a row. ClipManager holds the clip data and calls back through the IClipDataListener
 * methods, which post their work with CandidateViewUtils.post before touching the adapter. The
 * adapter's clipList holds only clip rows while adapter positions also count mHeaderCount header
 * rows, so every list index is the position minus mHeaderCount. Setup happens in onFinishInflate;
 * attach registers this view with ClipManager and ThemeManager again, and detach unregisters it
 * and saves the clips.
 */
package com.brirevel.kb.inputview.candidate.clipboard

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.App
import app.ViewActionRunnable
import app.cache.ByteUtils
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardHeightManager
import app.candidate.control.KeyboardModeState
import app.emoji.banner.EmojiBannerManager
import app.inputlogic.InputLogic
import app.keyboard.Keyboard
import app.keyboard.controls.OneHandedManager
import app.promo.ClipboardClickListener
import app.zenrimex.PanelToggleClickListener
import app.theme.ThemeConfig
import app.theme.ThemeListener
import app.theme.ThemeManager
import app.ui.AlertDialogBuilder
import app.util.ColorStateUtil
import app.util.DensityUtil
import app.util.ViewUtil
import app.privacy2.TranslateManager
import clipboard.ClipboardAdapter
import com.brirevel.kb.LatinIME
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.util.CandidateViewUtils
import com.brirevel.kb.util.ClickThrottle
import com.brirevel.kb.util.ColorStateUtils
import com.brirevel.kb.util.FlipDeviceUtil
import com.brirevel.kb.util.FoldableDeviceUtil
import com.brirevel.kb.util.NightModeUtils
import com.brirevel.kb.util.ToastHelper
import drag.guard.DragUtils
import floating.drag.DragKeyboardController
import java.lang.ref.WeakReference
import keyboard.floating.FloatingController
import toolbar.ToolbarState
import router.AppRouterHolder
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Toast
import minovik.MinovikUtils
import service.ServiceLocator
import sessionlog.SessionLogHelper
import ui.LayoutItemListener
import widget.LayoutItemLongClickListener
import tint.TintedDrawable

/**
 * Implements the adapter, manager and theme callback interfaces so each of them can call this view
 * directly.
 */
class CandidateClipboardView(
    @JvmField val context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs), View.OnClickListener, ThemeListener,
    LayoutItemListener, LayoutItemLongClickListener, IClipDataListener {

    /**
     * Set in onFinishInflate; every notify call checks it and isComputingLayout, because
     * RecyclerView throws when told of changes while it computes a layout.
     */
    @JvmField
    var recyclerView: RecyclerView? = null
    /**
     * Created in onFinishInflate; its positions include the header rows, its clipList does not.
     */
    @JvmField
    var clipAdapter: ClipboardAdapter? = null
    /**
     * Shared ClipManager.instance: set on inflate and on attach, set to null on detach.
     */
    @JvmField
    var clipManager: ClipManager? = null
    @JvmField
    var latinIme: LatinIME? = null
    /**
     * Keeps the latest delete dialog without stopping it from being garbage collected.
     */
    @JvmField
    var mDialogRef: WeakReference<Dialog>? = null
    // Number of rows shown above the clip items
    @JvmField
    var mHeaderCount = 1

    /**
     * Chooses by the tapped view's id: the pin icon toggles pinning, the add-new-clip row opens
     * the popup, and any other view pastes the row's clip. A tap for which
     * ClickThrottle.isFastClick(500L) returns true is dropped before anything is logged.
     */
    override fun onItemClick(pos: Int, view: View) {
        if (clipAdapter == null) return
        val clickThrottle = ClickThrottle.isFastClick(500L)
        if (clickThrottle) return
        logStatistics()
        if (view.id == R.id.pin_icon) {
            if (clipManager == null) {
                return
            }
            val itemCount = clipAdapter!!.itemCount
            // Header rows and positions past the end are ignored; with mHeaderCount 2 and 5 items,
            // only positions 2 to 4 act.
            if (pos < mHeaderCount || pos >= itemCount) return
            val clipData = clipAdapter!!.getClipData(pos)
            if (clipData.pinned) {
                clipManager!!.unpinClip(clipData)
                // The target is pinnedCount read after unpinClip returns, plus the headers; with
                // pinnedCount 2 and two headers the clip moves to position 4.
                moveItem(pos, clipManager!!.pinnedCount + mHeaderCount, false)
                StatisticHelper.report(201075, "unpin")
            } else {
                // When the pinned list is full, a toast is shown and nothing is pinned.
                if (clipManager!!.isPinnedFull) {
                    ToastHelper.getInstance()
                        .showToast(R.string.clip_board_pined_upper_limit, 0)
                    return
                }
                // The clip moves to the first row below the headers only when pinClip reports
                // success.
                if (clipManager!!.pinClip(clipData)) {
                    moveItem(pos, mHeaderCount, true)
                    StatisticHelper.report(201075, "pin")
                }
            }
            return
        }
        if (view.id == R.id.add_new_clip_layout) {
            // The same pinned-limit toast blocks the add-new-clip row.
            if (clipManager!!.isPinnedFull) {
                ToastHelper.getInstance().showToast(R.string.clip_board_pined_upper_limit, Toast.LENGTH_SHORT)
                return
            }
            val addTextView = view.findViewById<TextView>(R.id.clip_board_add_new_clip_text)!!
            addTextView.startAnimation(
                createClickAnimation()
            )

            // A press and a release of key code -16 go through the keyboard's action listener
            // before any popup work.
            latinIme!!.controller.actionListener.onPressKey(-16, 0, 0, false)
            latinIme!!.controller.actionListener.onReleaseKey(
                -16,
                false
            )
            val instance = InputViewSwitcher.instance
            // While translation is active only a toast is shown, but the report at the end of this
            // branch still runs.
            if (TranslateManager.instance.isActive()) {
                ToastHelper.getInstance().showToast(R.string.translate_is_open_text, Toast.LENGTH_SHORT)
            } else {
                val layoutId = R.layout.miui_layout_clipboard_pop_view
                var clipPopview: ClipboardPopView? = instance.clipPopView
                // An existing popup is detached and cleared, so the check below always inflates a
                // new one.
                if (null != clipPopview) {
                    ViewUtil.removeFromParent(clipPopview)
                    instance.clipPopView = null
                }
                if (null == instance.clipPopView) {
                    val theme = ThemeManager.getInstance().currentTheme
                    val blackType =
                        null != theme && theme.getInt("convenient", "black_miui_theme_type") == 1
                    val id = if (blackType)
                        R.layout.black_miui_layout_clipboard_pop_view
                    else
                        layoutId
                    var layoutResourceId = id
                    // Night mode forces the black layout even when the theme does not ask for it.
                    if (NightModeUtils.isNightMode(instance.themeContext)) {
                        layoutResourceId = R.layout.black_miui_layout_clipboard_pop_view
                    }
                    instance.clipPopView = LayoutInflater
                        .from(instance.themeContext).inflate(layoutResourceId, null) as ClipboardPopView

                    var clipWidth = ViewGroup.LayoutParams.MATCH_PARENT
                    var clipHeight = ViewGroup.LayoutParams.MATCH_PARENT
                    // In drag or floating mode the popup takes the keyboard's width; otherwise it
                    // fills the parent.
                    if (DragKeyboardController.getInstance()
                            .isEnabled() || FloatingController.instance.isDraggable()
                    ) {
                        clipWidth = KeyboardHeightManager.getKeyboardWidth(instance.themeContext)
                    }

                    if (DragKeyboardController.getInstance()
                            .isEnabled() || FloatingController.instance.isDraggable()
                    ) {
                        // In the same modes the popup wraps its height and has its background
                        // removed.
                        clipHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                        instance.clipPopView!!.background = null
                    }

                    val params = FrameLayout.LayoutParams(
                        clipWidth, clipHeight
                    )
                    instance.clipPopView!!.layoutParams = params
                }

                val clipLayout = instance.clipPopView

                clipLayout!!.visibility = View.VISIBLE

                // The vertical anchor is the bottom offset in drag or floating mode and the
                // keyboard top otherwise.
                val rootTop =
                    if (DragKeyboardController.getInstance()
                            .isEnabled() || FloatingController.instance.isDraggable()
                    ) instance.getBottomOffset() else instance.keyboardTop

                // In one-handed mode the popup starts at the left edge instead of the keyboard's
                // left position.
                val left = if (OneHandedManager.isActive()) {
                    0
                } else {
                    instance.getLeftPosition()
                }

                val previewPlacer = instance.previewPlacer
                // Limit the top offset so that 275dp of the popup stays on screen
                val maxTop = DensityUtil.getScreenHeight() -
                        DensityUtil.getStatusBarHeight(clipLayout.context) -
                        DensityUtil.dpToPx(clipLayout.context, 275.0f)

                // The top passed is the smaller of rootTop and maxTop; with a 2400px screen, a
                // 100px status bar and 275dp equal to 825px, maxTop is 1475, so a rootTop of 1600
                // becomes 1475.
                instance.placePreview(
                    clipLayout,
                    previewPlacer,
                    left,
                    if (rootTop >= maxTop) maxTop else rootTop,
                    true
                )

                // Since && binds tighter than ||, the first group needs one-handed mode or an
                // unfolded foldable together with keyboardMode 3; any of the three cases also
                // requires full-screen handwriting before requestInputLayout runs.
                if (((KeyboardModeState.oneHandedEnabled
                            || FoldableDeviceUtil.isFoldableUnfolded()) &&
                            KeyboardModeState.keyboardMode == 3 ||
                            FlipDeviceUtil.isFlipLargeScreen() ||
                            KeyboardModeState.keyboardMode == 1) &&
                    Keyboard.isFullScreenHandwrite(null)
                ) {
                    instance.requestInputLayout()
                }

                // Hides the hashtag bar, translation view and suggestion bar, toolbar, and the
                // emoji banner when it is enabled, and resets an emoji search page that is
                // showing.
                instance.hideHashTagBar()
                instance.hideTranslationView()
                MinovikUtils.flushPending()

                // Clears the word composer and the input logic state of the running IME, if there
                // is one.
                val latinIME = instance.ime
                latinIME?.apply {
                    (controller.inputLogic as InputLogic).wordComposer.reset()
                    (controller.inputLogic as InputLogic).resetState()
                }

                instance.hideSuggestionBar()
                val emojiSearchPreviewPage = instance.emojiSearchPage
                if (null != emojiSearchPreviewPage
                    && emojiSearchPreviewPage.isShowing
                ) {
                    emojiSearchPreviewPage.reset()
                }

                ToolbarState.getInstance().hide()
                if (EmojiBannerManager.getInstance()
                        .loadEnabledState()
                ) {
                    EmojiBannerManager.getInstance().hideBanner()
                }

            }
            StatisticHelper.report(101397, null)
        } else {
            val itemCount = clipAdapter!!.itemCount
            if (pos < mHeaderCount || pos >= itemCount) return
            val content = clipAdapter!!.getClipData(pos).content
            val clipType = clipAdapter!!.getClipData(pos).type
            val pinnedCount = clipManager!!.pinnedCount
            // Builds type|position|pinnedCount, where a type 1 clip reports its position minus
            // pinnedCount; a type 1 clip at position 5 with 2 pinned gives "1|3|2".
            val builder = StringBuilder()
            builder.append(clipType).append("|")
                .append(if (clipType == 1) pos - pinnedCount else pos).append("|")
                .append(pinnedCount)
            SessionLogHelper.getInstance().enablePickupFlag()
            // Empty or null content pastes nothing and skips both reports and the animation.
            if (!TextUtils.isEmpty(content)) {
                // The word being typed stays: the clip follows it instead of taking its place.
                latinIme!!.reset(null, 0)
                // The clip's text is committed through InputLogic.onTextInput after reset(null,
                // 0).
                latinIme!!.controller.inputLogic.onTextInput(content)
                StatisticHelper.report(100533, null)
                StatisticHelper.report(201073, builder.toString())
                val textView = view.findViewById<TextView>(R.id.text_view)!!
                textView.startAnimation(createClickAnimation())
            }
        }
    }

    /**
     * Returns early when there is no IME or its input view is not shown; otherwise shows a dialog
     * that fills the window, with a mask, a cancel button and a delete button.
     */
    override fun showDeleteDialog(clipViewHolder: RecyclerView.ViewHolder) {
        var deleteDialogLayoutId = R.layout.item_clipboard_delete_dialog
        val theme = ThemeManager.getInstance().currentTheme
        val blackType =
            theme != null && theme.getInt("convenient", "black_miui_theme_type") == 1
        deleteDialogLayoutId =
            if (blackType) R.layout.black_item_clipboard_delete_dialog
            else deleteDialogLayoutId

        val deleteDialog = LayoutInflater.from(App
            .getInstance()).inflate(deleteDialogLayoutId, null)
        val instance = InputViewSwitcher.instance
        val therLatinIme = instance.ime
        if (therLatinIme == null || !therLatinIme.isInputViewShown) {
            return
        }

        // The reference is stored right after creation, before the content and window are set up.
        val dialog = AlertDialogBuilder(therLatinIme).createDialog(true)
        mDialogRef = WeakReference(dialog)

        dialog.setContentView(deleteDialog)
        val window = dialog.window
        val params = window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        val therView = instance.inputView ?: return
        // An input method service has no activity window, so the dialog is attached through the
        // input view's window token as an attached dialog.
        params.token = therView.windowToken
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        window.attributes = params
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        if (deleteDialog != null) {
            val buttonMask = deleteDialog.findViewById<View>(R.id.mask)!!
            val cancelButton = deleteDialog.findViewById<TextView>(R.id.txt_cancel)!!
            val deleteButton = deleteDialog.findViewById<TextView>(R.id.txt_delete)!!

            // The mask and the delete button get listeners built with this view and the numbers 2
            // and 1, the delete one also with the row's holder; cancel only dismisses.
            buttonMask.setOnClickListener(PanelToggleClickListener(this, 2))
            cancelButton.setOnClickListener { dialog.dismiss() }
            deleteButton.setOnClickListener(
                ClipboardClickListener(
                    1,
                    this, clipViewHolder
                )
            )
        }

        MinovikUtils.flushPending()
        // Shown through the latinIme field's actionHandler, so nothing is shown while that field
        // is null.
        val keyboardDialogManager = latinIme?.actionHandler
        keyboardDialogManager?.showDialogSafely(dialog)
    }

    /**
     * Replaces the adapter's list with the loaded one and redraws every row; does nothing if the
     * adapter is gone.
     */
    override fun onClipListLoaded(clipboards: java.util.ArrayList<ClipManager.ClipData>) {
        CandidateViewUtils.post {
            val adapter = clipAdapter ?: return@post
            adapter.clipList = clipboards
            adapter.notifyDataSetChanged()
        }
    }

    override fun onClipInserted(clipData: ClipManager.ClipData) {
        // A new clip goes first among the normal clips, right below the pinned ones.
        CandidateViewUtils.post {
            val manager = clipManager ?: return@post
            if (clipAdapter != null) {
                insertItem(clipData, manager.pinnedCount + mHeaderCount)
            }
        }

    }

    /**
     * pinnedCount is an adapter position; the list index is that minus mHeaderCount, so position 5
     * with two headers inserts at index 3. The list changes even when the notify is skipped.
     */
    fun insertItem(clipData: ClipManager.ClipData, pinnedCount: Int) {
        if (null != clipAdapter!!.clipList) {
            clipAdapter!!.clipList!!.add(
                pinnedCount - mHeaderCount,
                clipData
            )
        }
        if (null != recyclerView && !recyclerView!!.isComputingLayout) {
            clipAdapter!!.notifyItemRangeInserted(pinnedCount, 1)
        }
    }

    /**
     * Positions are adapter positions and both are reduced by mHeaderCount for the list. After the
     * move notice, every row between the two positions is rebound: a move from 6 to 2 rebinds 5
     * rows starting at 2.
     */
    fun moveItem(fromPos: Int, toPos: Int, pin: Boolean) {
        if (null != clipAdapter!!.clipList) {
            val data = clipAdapter!!.clipList!!.removeAt(
                fromPos - mHeaderCount
            )
            // Type 2 marks a pinned clip and type 1 an unpinned one; the paste log in onItemClick
            // depends on type 1.
            data.type = if (pin) 2 else 1
            clipAdapter!!.clipList!!.add(toPos - mHeaderCount, data)
        }
        if (null != recyclerView && !recyclerView!!.isComputingLayout) {
            clipAdapter!!.notifyItemMoved(fromPos, toPos)
            clipAdapter!!.notifyItemRangeChanged(
                Math.min(fromPos, toPos),
                Math.abs(fromPos - toPos) + 1
            )
            if (pin) {
                // After pinning, the list scrolls to the first clip row, where the pinned clip now
                // sits.
                recyclerView!!.scrollToPosition(mHeaderCount)
            }
        }
    }

    /**
     * Takes an adapter position and removes list index pos minus mHeaderCount.
     */
    fun removeItem(pos: Int) {
        if (null != clipAdapter!!.clipList) {
            clipAdapter!!.clipList!!.removeAt(pos - mHeaderCount)
        }
        if (null != recyclerView) {
            if (!recyclerView!!.isComputingLayout) {
                clipAdapter!!.notifyItemRemoved(pos)
            }
        }
    }

    /**
     * Posts a ViewActionRunnable built with this view and 2.
     */
    override fun refreshList() {
        CandidateViewUtils.post(ViewActionRunnable(this,
            2))
    }

    /**
     * Left empty; row taps reach onItemClick through the adapter's item click listener.
     */
    override fun onClick(v: View) {
    }

    /**
     * The convenient background is applied only when DragUtils.canStartDrag allows it, and is
     * removed otherwise; a sub_candidate_item_page_bg drawable set further down replaces either.
     */
    override fun onThemeChanged(theme: ThemeConfig) {
        val background = theme.getDrawable("convenient",
            "background")
        if (null != background) {
            if (DragUtils.canStartDrag(this)) {
                setBackgroundDrawable(background)
            } else {
                setBackgroundDrawable(null)
            }
        }
        if (null != clipAdapter) {
            clipAdapter!!.themeConfig = theme
        }
        val isMiuiStyle = theme.getInt(
            "convenient",
            "miui_theme_type"
        ) == 1
        clipAdapter!!.miuiStyle = isMiuiStyle
        val pageBackground = theme.getDrawable("convenient",
            "sub_candidate_item_page_bg")
        if (null != pageBackground) {
            setBackground(pageBackground)
        }

        val originColor = theme
            .getColor("convenient", "setting_icon_color")

        val iconColor = theme.getColor("convenient", "sub_candidate_normal_text_color")
        val validColor = originColor
        // Text color is sub_candidate_normal_text_color, falling back to setting_icon_color when
        // the theme gives 0.
        val highlightColor = if (iconColor == 0) validColor else iconColor

        var rippleColor = theme.getColor("candidate", "highlight_color")
        val rippleColorFromTheme = theme.getColor("convenient", "normal_highlight_color")
        // The convenient normal_highlight_color wins over the candidate highlight_color unless it
        // is 0.
        rippleColor = if (rippleColorFromTheme == 0) rippleColor else rippleColorFromTheme

        val tipsTextColorTheme = theme.getColor("convenient", "normal_icon_text_color")
        // Each tips color is applied only when nonzero; candidate_clip_tips_text_color is set
        // last, so it wins when both exist.
        if (tipsTextColorTheme != 0) {
            clipAdapter!!.tipsTextColor = tipsTextColorTheme
        }
        val tipsColorTheme = theme.getColor("convenient", "candidate_clip_tips_text_color")
        if (tipsColorTheme != 0) {
            clipAdapter!!.tipsTextColor = tipsColorTheme
        }
        clipAdapter!!.textColor = highlightColor
        clipAdapter!!.rippleColor = rippleColor

        val deleteLineColor = theme.getColor("convenient", "divider_color")
        clipAdapter!!.backgroundColor = deleteLineColor

        // 153 of 255 is 60 percent alpha for the normal state, with the ripple color as the
        // pressed state.
        val deleteColor = ColorStateUtil.withAlpha(highlightColor, 153)
        val deleteTextColor = ColorStateUtils.createColorStateList(deleteColor, rippleColor)
        clipAdapter!!.deleteIconTint = deleteTextColor

        val mTipsBgColor = if (isMiuiStyle) theme.getColor("convenient", "background")
        else theme.getColor("convenient", "setting_icon_background_color")
        // The pressed tips background is the base color with its alpha scaled by 0.12.
        val pressedColor = ByteUtils.scaleColorAlpha(0.12f, mTipsBgColor)

        val tipsBackgroundColor = ColorStateUtils.createColorStateList(mTipsBgColor, pressedColor)
        clipAdapter!!.tipsBackgroundTint = tipsBackgroundColor

        // 102 and 204 give the delete icon 40 and 80 percent alpha for normal and pressed.
        val normalDeleteColor = ColorStateUtil.withAlpha(highlightColor, 102)
        val pressedDeleteColor = ColorStateUtil.withAlpha(highlightColor, 204)

        val deleteIconDrawable = context.resources.getDrawable(if (isMiuiStyle) {
            R.drawable.miui_clip_pop_delete
        } else {
            R.drawable.clip_pop_delete
        })

        val deleteTint = ColorStateUtils.createColorStateList(normalDeleteColor, pressedDeleteColor)

        clipAdapter!!.deleteIconDrawable = TintedDrawable(deleteIconDrawable, deleteTint)
    }

    /**
     * The manager listener is set before notifyListChanged, so any callback from that call reaches
     * this view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        latinIme = InputViewSwitcher.instance.ime
        clipManager = ClipManager.instance
        clipManager!!.listener = this
        clipManager!!.notifyListChanged()
        EventLogger.logEvent(101395, null)
        ThemeManager.getInstance().addThemeListener(this, true)
    }

    /**
     * Unregisters from ClipManager and ThemeManager, saves the clips, then drops the manager
     * reference.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The listener is cleared and the clips saved on detach. clipManager is assigned in
        // onFinishInflate and again in onAttachedToWindow.
        clipManager!!.listener = null
        clipManager!!.saveClipData()
        clipManager = null
        ThemeManager.getInstance().removeThemeListener(this)
    }

    /**
     * Finds the list, creates the adapter and makes this view its click and long-click listener.
     * mHeaderCount becomes 2 before the manager listener is set, so every callback uses two header
     * rows.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        recyclerView = findViewById(R.id.clip_board_recycle_view)
        // The panel is made for the running keyboard: its rows paste through it from the start.
        latinIme = InputViewSwitcher.instance.ime
        clipAdapter = ClipboardAdapter(context)

        clipAdapter!!.itemClickListener = this
        clipAdapter!!.itemLongClickListener = this

        val layoutManager = LinearLayoutManager(
            getContext(), LinearLayoutManager.VERTICAL, false
        )
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = clipAdapter
        mHeaderCount = 2

        clipManager = ClipManager.instance
        clipManager!!.listener = this
        clipManager!!.notifyListChanged()
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Logs the current skin id, "Clipboard" and the flip large-screen flag, joined by "|".
         */
        @JvmStatic
        fun logStatistics() {
            val mode = (ServiceLocator.getInstance()
                .skinProvider as AppRouterHolder)
                .getCurrentSkinId() + "|" + "Clipboard" + "|" + FlipDeviceUtil
                .isFlipLargeScreen()
            EventLogger.logEvent(201123, mode)
        }
    }

    /** A short press-in of the tapped row's text. */
    private fun createClickAnimation(): Animation {
        // Shrinks to 90 percent around the center over 100 ms, then reverses once, so the press
        // takes 200 ms.
        val animation = ScaleAnimation(
            1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 100L
        animation.repeatCount = 1
        animation.repeatMode = Animation.REVERSE
        return animation
    }
}

/*
 * Builds and shows a popup of predicted stickers and text-art items above the keyboard. Callers
 * add items to a container through addStickerItem and addTextArtItem. Each item is sized itemWidth
 * by itemHeight and wired to a click listener that calls back into dismissPopup. showPopup shows
 * popupWindow at the bottom end of the keyboard region, at the height computePopupY returns, and
 * then schedules dismissTask. popupWindow is never created here, so it must be assigned before
 * showPopup, which does nothing while it is null.
 */
package app.predict.sticker

import android.animation.Animator
import android.content.Context
import android.content.res.Configuration
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.App
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardHeightManager
import app.prefs.process.PrefUtils
import app.theme.ThemeManager
import app.zenrimex.SwitchTask
import app.util.DensityUtil
import scroll.ItemScrollHelper
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.inputview.convenient.aa.AABean
import com.brirevel.kb.inputview.convenient.gif.widget.GlideImageView
import com.brirevel.kb.util.CandidateViewUtils
import com.brirevel.kb.util.DebugConfig
import floating.drag.DragKeyboardController
import com.brirevel.kb.util.FoldableDeviceUtil
import keyboard.floating.FloatingController
import toolbar.ToolbarState
import predict.tasks.PredictEntry
import predict.tasks.StickerPredictSource
import globals.AppGlobals
import com.bumptech.glide.Glide
import report.ErrorReporter

class StickerPredictPopupWindow(val context: Context){
    /**
     * These values are read once from app resources when the class loads, truncated to whole
     * pixels, and shared by all instances.
     */
    companion object {
        val xOffset = App.getInstance().resources.getDimension(R.dimen.predict_sticker_x_offset).toInt()
        val yOffset = App.getInstance().resources.getDimension(R.dimen.predict_sticker_y_offset).toInt()
        val itemHeight = App.getInstance().resources.getDimension(R.dimen.predict_sticker_height).toInt()
        val itemWidth = App.getInstance().resources.getDimension(R.dimen.predict_sticker_width).toInt()
        val itemWidthMax = App.getInstance().resources.getDimension(R.dimen.predict_sticker_width_max).toInt()
    }

    /**
     * Cleared back to null whenever dismissPopup closes the window.
     */
    var popupWindow: PopupWindow? = null
    val stickerItems = arrayListOf<PredictEntry>()
    val textArtItems = arrayListOf<AABean>()
    /**
     * Used only to preload sticker URLs while WhatsApp is active.
     */
    val scrollHelper = ItemScrollHelper()
    /**
     * Re-posted on every successful show, so it runs 5000 ms after the latest show.
     */
    val dismissTask = SwitchTask(this, 4)

    fun addTextArtItem(container: ViewGroup, keyword: String, bean: AABean) {
        // Inflated without a parent, so explicit layout params are supplied when the view is
        // added.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_text_art_predict_item, null)
        val text = view.findViewById<TextView>(R.id.predict_aa_item_text)!!
        val params = LinearLayout.LayoutParams(itemWidth, itemHeight)
        params.marginEnd = context.resources.getDimensionPixelOffset(R.dimen.predict_sticker_margin_end)
        container.addView(view, params)
        view.setOnTouchListener(ItemPressListener())
        view.setOnClickListener(TextArtPredictClickListener(keyword, bean, this))
        var dimension: Float
        // Night mode is read from the app's configuration, not from the context passed in; a
        // dynamic theme takes precedence over it.
        val isNight: Boolean = (App.getInstance().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        if (ThemeManager.getInstance().currentTheme?.isDynamicTheme == true) {
            text.setTextColor(context.resources.getColor(R.color.material_dynamic_primary10))
        } else if (isNight) {
            text.setTextColor(context.resources.getColor(R.color.custom_skin_color_1))
        } else {
            text.setTextColor(context.resources.getColor(R.color.custom_skin_color_2))
        }
        dimension = context.resources.getDimension(R.dimen.aa_item_text_size)
        val textArtSize = context.resources.getDimension(R.dimen.aa_text_art_item_text_size)
        if (bean.isTextArt) {
            dimension = textArtSize
        }
        // The estimated height of one line is (size + 7e-8) / linePadding, and the block is that
        // value times the number of lines.
        val linePadding = 0.7535
        val textPaint = TextPaint()
        textPaint.textSize = dimension
        val line: List<String> = bean.text.split("\n")
        // split always yields at least one line, so the 0f fallback is not reached for real text.
        val width = line.map {
            textPaint.measureText(it, 0, it.length)
        }.maxOrNull() ?: 0f
        // Shrink the text so the widest line and all lines fit into the item
        if (width >= itemWidth) {
            // Text width grows linearly with size, so this scales the widest line to 90% of
            // itemWidth; e.g. size 30 with a 120 px line and itemWidth 100 gives 30 × 100 × 0.9 /
            // 120 = 22.5.
            dimension = (dimension * itemWidth * 0.9f) / width
        }
        // The height is estimated from the size already shrunk for width; e.g. 22.5 px over 2
        // lines gives about 59.7, and with itemHeight 50 the size becomes 22.5 × 50 × 0.9 / 59.7 ≈
        // 17.
        val height = ((dimension + 7e-8) / linePadding).toFloat() * line.size
        if (height > itemHeight) {
            dimension = (dimension * itemHeight * 0.9f) / height
        }
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension)
        text.text = bean.text
        // The log reads "keyword|package|text" when the keyword is non-empty and uploading is
        // enabled, and otherwise "|package|text".
        EventLogger.logEvent(201199, (if (keyword.isNotEmpty() && PrefUtils.getBoolean(AppGlobals.appContext, "key_sticker_predict_keyword_is_upload", false)) "$keyword|" else "|")
            + InputViewSwitcher.instance.getCurrentPackageName() + "|" + bean.text)
    }

    fun addStickerItem(container: ViewGroup, keyword: String, entry: PredictEntry) {
        // The layout root must be a GlideImageView, or this cast throws.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_sticker_predict_item, container, false) as GlideImageView
        val param = LinearLayout.LayoutParams(itemWidth, itemHeight)
        param.marginEnd = context.resources.getDimensionPixelOffset(R.dimen.predict_sticker_margin_end)
        container.addView(view, param)
        val url = entry.getUrl()
        // The loading drawable is shown at once, before Glide starts the request.
        view.setImageResource(R.drawable.skin_gallery_list_loading_predict)
        val target = GlideImageView.LoadTarget(view, ImageView.ScaleType.FIT_CENTER)
        // Glide treats Int.MIN_VALUE as its original-size marker, so the image is decoded at full
        // size and fit by the target's FIT_CENTER.
        Glide.with(context).load(url).crossFade()
            .placeholder(R.drawable.skin_gallery_list_loading_predict)
            .override(Int.MIN_VALUE, Int.MIN_VALUE)
            .into(target)
        // Preloading happens only for StickerPredictSource entries and only while WhatsApp is
        // active.
        if (entry is StickerPredictSource && StickerUtils.isWhatsappActive()) {
            entry.getUrl()?.let { scrollHelper.preload(it) }
        }
        view.setOnTouchListener(ItemPressListener())
        view.setOnClickListener(
            StickerPredictClickListener(
                entry,
                keyword,
                this
            )
        )
        EventLogger.logEvent(201197, entry.buildPredictKey())
    }


    fun dismissPopup(useAnimation: Boolean) {
        // Returns early when there is no window or it is not showing, so a call after dismissal
        // does nothing.
        if (popupWindow?.isShowing != true) return
        if (useAnimation) {
            // The content shrinks to zero over 100 ms. The window is dismissed and nulled only in
            // onAnimationEnd, so it still counts as showing while the animation runs.
            popupWindow?.contentView?.animate()?.scaleX(0f)?.scaleY(0f)?.setDuration(100)?.setInterpolator(
                AccelerateInterpolator())?.setListener(object :  Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    popupWindow?.dismiss()
                    popupWindow = null
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        } else {
            popupWindow?.dismiss()
            popupWindow = null
        }
    }

    /**
     * Returns the popup's distance from the bottom of the screen, which showAtLocation uses with
     * BOTTOM gravity. It is a sum of stacked heights; e.g. bar 150, hidden suggestion bar, toolbar
     * 120, navigation bar 48 and yOffset 10 give 328 before the keyboard and foldable additions.
     */
    fun computePopupY(): Int {
        var y = KeyboardHeightManager.getBarHeight(App.getInstance())
        val inputViewSwitcher = InputViewSwitcher.instance

        val suggestionBar = inputViewSwitcher.candidateOverride
        // Hidden or absent bars add nothing, because the safe call makes the comparison false.
        if (suggestionBar?.visibility == View.VISIBLE) {
            y += suggestionBar.height
        }

        val emojiSearchContainer = inputViewSwitcher.emojiSearchPage?.container
        if (emojiSearchContainer?.visibility == View.VISIBLE) {
            y += emojiSearchContainer.height
        }

        y += ToolbarState.getState().height

        y += DensityUtil.getNavigationBarHeight(App.getInstance()) + yOffset
        // The keyboard offset is added only when DragKeyboardController is disabled and the floating keyboard
        // is not draggable.
        if (!DragKeyboardController.getInstance().isEnabled && !FloatingController.instance
                .isDraggable()
        ) {
            y += KeyboardHeightManager.getOffset(App.getInstance())
        }

        if (FoldableDeviceUtil.isFoldableDevice()) {
            // The 40 dp are converted to pixels for the current density.
            y += DensityUtil.dpToPx(context, 40F)
        }

        return y
    }


    fun showPopup(){
        try {
            // The keyboard region serves as the parent view for showAtLocation; the position
            // itself comes from gravity and offsets.
            val view = InputViewSwitcher.instance.keyboardRegion
            // With END | BOTTOM gravity, xOffset is measured from the end edge and y from the
            // bottom edge.
            popupWindow?.showAtLocation(view, Gravity.END or Gravity.BOTTOM, xOffset, computePopupY())
        } catch (e: Exception) {
            ErrorReporter.report("com/brirevel/kb/sticker/StickerPredictPopupWindow", "showPopup", e)
            if (DebugConfig.DEBUG) {
                DebugConfig.printError(e)
            }
            return
        }
        try {
            // Removing before posting keeps at most one pending dismissTask, so a repeated show
            // restarts the 5000 ms delay.
            CandidateViewUtils.removeCallbacks(dismissTask)
            CandidateViewUtils.postDelayed(dismissTask, 5000L)
        } catch (e: Exception) {
            ErrorReporter.report("com/brirevel/kb/sticker/StickerPredictPopupWindow", "showPopup", e)
            if (DebugConfig.DEBUG) {
                DebugConfig.printError(e)
            }
        }

    }

}

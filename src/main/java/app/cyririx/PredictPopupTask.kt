/*
 * Shows a popup of sticker and text-art suggestions for the word just typed, or releases the popup
 * when there are none. run does work only for a nonzero predictType, which needs helper to be a
 * PredictHelper and predictInput to be a CharSequence. predict normalizes the input, skips a
 * repeat of the last word, and collects deduplicated candidates from the sticker and text-art
 * caches according to the helper's flags. It lifts out the item recorded for the word, then
 * rebuilds the popup shared through InputViewSwitcher. The window is sized by item count, its
 * background follows the theme or dark mode, and it appears with a scale-up animation.
 */
package app.cyririx

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.PopupWindow
import app.App
import app.candidate.control.InputViewSwitcher
import app.predict.sticker.PopupScrollListener
import app.predict.sticker.StickerPredictPopupWindow
import app.searchlaunch.WindowCompat
import app.sticker.StickerInfo
import app.theme.ThemeManager
import com.android.inputmethod.latin.utils.CollectionUtils
import com.brirevel.kb.R
import com.brirevel.kb.inputview.convenient.aa.AABean
import com.brirevel.kb.predict.PredictHelper
import com.brirevel.kb.predict.StickerPredictManager
import com.brirevel.kb.predict.TextArtPredictStore
import com.brirevel.kb.widget.ScrollChangeHorizontalScrollView
import predict.tasks.PredictEntry
import predict.tasks.StickerPredictSource
import java.util.Locale

internal class PredictPopupTask(
    private val predictType: Int,
    private val helper: PredictHelper?,
    private val predictInput: Any?,
) : Runnable {
    override fun run() {
        when (predictType) {
            0 -> {
                // The finished-callback: the only caller
                // passes no helper, so there is nothing to call.
            }
            else -> predict()
        }
    }

    private fun predict() {
        // Both force-casts throw if helper is null or predictInput is not a CharSequence.
        val predictHelper = helper!!
        val text = predictInput as CharSequence
        // This trims characters up to and including space from both ends, lowercases in the
        // default locale and strips apostrophes, e.g. " Don't " becomes "dont".
        val trimmed = text.toString().trim { it <= ' ' }
        val predictWord = Regex("'").replace(trimmed.lowercase(Locale.getDefault()), "")
        val lastPredictInput = predictHelper.lastPredictInput
        // A word equal to the last one returns before lastPredictInput is updated, so unchanged
        // text never rebuilds the popup.
        if (TextUtils.equals(predictWord, lastPredictInput)) {
            return
        }
        predictHelper.lastPredictInput = predictWord
        var stickerCache = mutableListOf<PredictEntry>()
        var textArtCache = mutableListOf<AABean>()
        // Stickers are gathered only when hasPendingSave is set. Otherwise the sticker list stays
        // empty.
        if (predictHelper.hasPendingSave) {
            @Suppress("UNCHECKED_CAST")
            val sourceList = StickerPredictManager.instance.cache[predictWord] as List<StickerInfo>?
            val stickerCachex = mutableListOf<PredictEntry>()
            if (sourceList != null) {
                for (src in sourceList) {
                    // Each cached StickerInfo is wrapped with the word as its keyword. contains
                    // then relies on PredictEntry equality to keep duplicates out.
                    val entry = StickerPredictSource().also {
                        it.keyword = predictWord
                        it.config = src
                    }
                    if (!stickerCachex.contains(entry)) {
                        stickerCachex.add(entry)
                    }
                }
            }
            stickerCache = stickerCachex
        }
        // Text art is gathered only when recordDirty is set. Duplicate beans, judged by equals,
        // are kept once in first-seen order.
        if (predictHelper.recordDirty) {
            val sourceList = TextArtPredictStore.instance.cache[predictWord]
            val artCache = mutableListOf<AABean>()
            if (sourceList != null) {
                for (bean in sourceList) {
                    if (!artCache.contains(bean)) {
                        artCache.add(bean)
                    }
                }
            }
            textArtCache = artCache
        }
        val emptySticker = CollectionUtils.isNullOrEmpty(stickerCache)
        // When there are no candidates of either kind, the popup is released instead of
        // shown.
        if (emptySticker && CollectionUtils.isNullOrEmpty(textArtCache)) {
            InputViewSwitcher.instance.releasePredictPopup(true)
        } else {
            val switcher = InputViewSwitcher.instance
            // The popup object is created once and then reused from the switcher on later calls.
            var popup = switcher.predictPopup
            if (popup == null) {
                popup = StickerPredictPopupWindow(switcher.inputView.context)
                switcher.predictPopup = popup
            }
            if (stickerCache.isNotEmpty() || textArtCache.isNotEmpty()) {
                // Nothing to do when the same items are already on screen
                if (stickerCache == popup.stickerItems && textArtCache == popup.textArtItems) {
                    // Identical lists skip the rebuild only while the window is actually showing.
                    // Otherwise the popup is rebuilt from scratch.
                    val popupWindow = popup.popupWindow
                    if (popupWindow != null && popupWindow.isShowing) {
                        return
                    }
                }
                popup.stickerItems.clear()
                popup.textArtItems.clear()
                val records = switcher.predictHelper?.predictRecords
                val record = records?.get(predictWord)
                var recordStickerSource: PredictEntry? = null
                var recordTextArt: AABean? = null
                // The item recorded for this word is taken out and shown first
                if (record != null) {
                    if (record.type == "sticker") {
                        // When several items match, the last matching index wins. A record with no
                        // match leaves both record slots null, and any type other than "sticker"
                        // is looked up among the text art.
                        var idx = -1
                        for ((i, item) in stickerCache.withIndex()) {
                            if (item.getKeyword() == record.primary) idx = i
                        }
                        recordStickerSource = if (idx >= 0) stickerCache.removeAt(idx) else null
                    } else {
                        var idx = -1
                        for ((i, item) in textArtCache.withIndex()) {
                            if (item.text == record.secondary) idx = i
                        }
                        recordTextArt = if (idx >= 0) textArtCache.removeAt(idx) else null
                    }
                }
                // The row holds 10 items in total, and a recorded item takes one slot. For
                // example, a record plus 12 stickers gives 9 stickers and no text art. With no
                // record, 3 stickers and 8 text-art beans give 3 stickers and 7 beans.
                val reserved =
                    if (recordStickerSource == null && recordTextArt == null) {
                        10
                    } else {
                        9
                    }
                for ((i, item) in stickerCache.withIndex()) {
                    if (i < reserved) popup.stickerItems.add(item)
                }
                val remain = reserved - popup.stickerItems.size
                if (remain > 0) {
                    for ((i, item) in textArtCache.withIndex()) {
                        if (i < remain) popup.textArtItems.add(item)
                    }
                }
                // The previous window is dismissed before a new PopupWindow replaces
                // popup.popupWindow below.
                popup.dismissPopup(false)
                var view = LayoutInflater.from(popup.context)
                    .inflate(R.layout.layout_sticker_predict_popup, null)
                var scrollView = view as ScrollChangeHorizontalScrollView
                var content = scrollView
                    .findViewById<View>(R.id.popup_content)
                val contentGroup = content as ViewGroup
                val config = App.getInstance().resources.configuration
                // Masking uiMode with 0x30 keeps the night-mode bits, and 32 is
                // Configuration.UI_MODE_NIGHT_YES.
                val darkMode = (config.uiMode and 0x30) == 32
                val theme = ThemeManager.getInstance().currentTheme
                // A dynamic theme takes precedence over dark mode. mutate keeps the color change
                // from reaching other users of the same drawable.
                if (theme != null && theme.isDynamicTheme()) {
                    val background = popup.context.resources.getDrawable(
                        R.drawable.background_sticker_popup
                    ).mutate() as GradientDrawable
                    background.setColor(popup.context.resources.getColor(R.color.material_dynamic_primary100))
                    scrollView.background = background
                } else if (darkMode) {
                    scrollView.setBackgroundResource(R.drawable.background_sticker_popup_dark_mode)
                } else {
                    scrollView.setBackgroundResource(R.drawable.background_sticker_popup)
                }
                if (recordStickerSource != null) {
                    popup.addStickerItem(contentGroup, predictWord, recordStickerSource)
                } else if (recordTextArt != null) {
                    popup.addTextArtItem(contentGroup, predictWord, recordTextArt)
                }
                if (popup.stickerItems.isNotEmpty()) {
                    for (item in popup.stickerItems) {
                        // Stickers with a null keyword get no view here but are still counted in
                        // itemCount below.
                        if (item.getKeyword() == null) {
                            continue
                        }
                        popup.addStickerItem(contentGroup, predictWord, item)
                    }
                }
                if (popup.textArtItems.isNotEmpty()) {
                    for (item in popup.textArtItems) {
                        popup.addTextArtItem(contentGroup, predictWord, item)
                    }
                }
                scrollView.setScrollChangeListener(
                    PopupScrollListener(popup)
                )
                // For example, a record plus 1 sticker gives 2 items and a width of two items.
                // Three or more use itemWidthMax, and 0 or 1 use a single itemWidth.
                val itemCount = (if (recordStickerSource == null && recordTextArt == null) 0 else 1) +
                        popup.stickerItems.size +
                        popup.textArtItems.size
                val width =
                    when {
                        itemCount == 2 -> StickerPredictPopupWindow.itemWidth * 2
                        itemCount > 2 -> StickerPredictPopupWindow.itemWidthMax
                        else -> StickerPredictPopupWindow.itemWidth
                    }
                // The padding dimension is doubled for the two sides and added to both width and
                // height.
                val padding = App.getInstance().resources
                    .getDimensionPixelOffset(R.dimen.predict_sticker_padding) * 2
                val window = PopupWindow(scrollView, width + padding, StickerPredictPopupWindow.itemHeight + padding)
                popup.popupWindow = window
                // clipToOutline exists only from API 21, so it sits behind this version check
                // together with the window setup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WindowCompat.configurePopupWindow(window)
                    scrollView.clipToOutline = true
                }
                popup.showPopup()
                // The view starts at zero scale after showing and grows to full size over 100 ms.
                // It pivots at (width, itemHeight), near its bottom-right corner.
                scrollView.scaleX = 0.0F
                scrollView.scaleY = 0.0F
                scrollView.pivotX = width.toFloat()
                scrollView.pivotY = StickerPredictPopupWindow.itemHeight.toFloat()
                scrollView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(100L)
                    .setInterpolator(DecelerateInterpolator())
            }
        }
    }
}

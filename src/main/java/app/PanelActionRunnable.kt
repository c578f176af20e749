/*
 * Runs one deferred UI action, chosen by the integer type given at construction, with obj cast to
 * whatever that action expects. Type 0 builds or refreshes the emoji banner for a new editor. Type
 * 1 prefetches an operation banner image and records whether it may show. Type 2 replays a drag
 * long press, and type 3 starts a top-apps callback. A type other than 0 to 3 does nothing. For
 * types 0 to 2, obj must be the cast type, otherwise run throws.
 */
package app

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardHeightManager
import app.candidate.drag.DraggableItemAdapter
import appcontext.AppContextHolder
import app.emoji.banner.EmojiBannerManager
import globals.AppGlobals
import image.loader.ImageLoader
import app.input.InputBootstrap
import app.promo.ActionClickListener
import report.ErrorReporter
import app.suggest7.TopAppsCallback
import app.theme.ThemeManager
import com.brirevel.kb.emotion.R
import com.brirevel.kb.inputview.convenient.emoji.emojioperation.EmojiOperationBannerManager
import com.brirevel.kb.util.DebugConfig

class PanelActionRunnable(private val obj: Any?, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val editorInfo = obj as EditorInfo
                val emojiBannerManager = EmojiBannerManager.getInstance()
                InputViewSwitcher.instance.inputView
                // Banner work happens only while the banner feature is enabled. The editor info is
                // stored even when input is inactive.
                if (emojiBannerManager.isEnabled) {
                    emojiBannerManager.editorInfo = editorInfo
                    if (emojiBannerManager.isInputActive) {
                        val view = emojiBannerManager.bannerView
                        if (view != null) {
                            if (view.parentView != null) {
                                val stub = view.bannerStub
                                if (stub != null) {
                                    // The banner is inflated from its stub only once. Later runs
                                    // find bannerView set and only reinitialise it.
                                    if (view.bannerView == null) {
                                        val bannerView = stub.inflate()
                                        view.bannerView = bannerView
                                        view.containerLayout = bannerView!!.findViewById<View>(R.id.emoji_banner) as LinearLayout
                                        // Without a running input service no bar height is read,
                                        // and the height falls back to 0.
                                        val barHeight: Int? = if (InputBootstrap.instance.service == null) {
                                            null
                                        } else {
                                            KeyboardHeightManager.getBarHeight(AppContextHolder.getContext())
                                        }
                                        view.contentHeight = barHeight ?: 0
                                        val bannerParams = view.bannerView!!.layoutParams
                                        val emojiHeight = view.contentHeight
                                        // A height of 0 leaves the layout's own height in place.
                                        if (emojiHeight > 0) {
                                            bannerParams.height = emojiHeight
                                        }
                                        view.bannerView!!.layoutParams = bannerParams
                                        val size: Int? = view.recentEmojis?.size
                                        // At most eight recent emojis get cells: 12 recents give 8
                                        // cells, 5 recents give 5.
                                        val count = Math.min(8, size!!)
                                        var i = 0
                                        while (i < count) {
                                            // Each cell is inflated without a parent. Its layout
                                            // params are supplied when it is added to the
                                            // container.
                                            val inflate = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.layout_emoji_banner_item, null)
                                            // Width 0 with weight 1 splits the row evenly among
                                            // the cells.
                                            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f).apply {
                                                gravity = Gravity.CENTER
                                            }
                                            val emoji = inflate.findViewById<View>(R.id.emoji_banner_item) as TextView
                                            emoji.setText(view.recentEmojis?.get(i), TextView.BufferType.NORMAL)
                                            // The click listener gets action 1, the tapped cell
                                            // and the banner view.
                                            emoji.setOnClickListener(ActionClickListener(1, emoji, view))
                                            view.containerLayout?.addView(inflate, layoutParams)
                                            i++
                                        }
                                        view.applyBackground(ThemeManager.getInstance().currentTheme)
                                    } else {
                                        view.initBanner()
                                    }
                                }
                            }
                            // This runs for any existing banner view, whether it was just built,
                            // reinitialised or has no parent view.
                            view.onThemeChanged(ThemeManager.getInstance().currentTheme)
                        }
                        // The editor info is handed to the banner view as well, then the banner
                        // refreshes.
                        emojiBannerManager.bannerView?.editorInfo = editorInfo
                        emojiBannerManager.updateBanner()
                    }
                }
                return
            }
            1 -> {
                val imageUrl = obj as String
                try {
                    ImageLoader.getInstance(AppGlobals.context).prefetch(imageUrl)
                    // The pending flag is set only if the prefetch call returns without throwing.
                    // On failure the exception is reported and the flag cleared.
                    EmojiOperationBannerManager.bannerShowPending = true
                } catch (ex: Exception) {
                    ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/emojioperation/EmojiOperationBannerManager", "preloadBannerImage\$lambda\$10", ex)
                    EmojiOperationBannerManager.bannerShowPending = false
                    if (DebugConfig.DEBUG) {
                        ex.message
                    }
                }
                return
            }
            2 -> {
                val dragListener = obj as DraggableItemAdapter.DragTouchListener
                val motionEvent = dragListener.lastEvent
                // The long press is replayed only if a last event was recorded. The last touched
                // view is passed as it is.
                if (motionEvent != null) {
                    val onLongPress = dragListener.onLongPress
                    val view = dragListener.lastTouchedView
                    onLongPress(motionEvent, view)
                }
                return
            }
            3 -> {
                // A null callback is allowed and simply skipped.
                val callback = obj as TopAppsCallback?
                if (callback != null) {
                    callback.onStart()
                }
                return
            }
            else -> {
                // The finished-callback: every caller passes
                // no callback here (obj is null), so there is nothing to call.
                return
            }
        }
    }
}

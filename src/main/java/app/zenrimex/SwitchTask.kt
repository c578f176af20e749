package app.zenrimex

import app.App
import app.candidate.control.KeyboardModeState
import app.predict.sticker.StickerPredictPopupWindow
import com.brirevel.kb.inputview.emojisearch.EmojiSearchPreviewPage
import floating.drag.DragKeyboardController
import image.loader.ImageLoader
import promo.mushroom.MushroomOperationBean
import app.suggest7.TopAppsCallback

/**
 * One Runnable covers several actions; target must have the type that its branch casts to, or run
 * throws ClassCastException.
 */
class SwitchTask(private val target: Any, private val type: Int) : Runnable {
    override fun run() {
        when (this.type) {
            0 -> {
                val panel = target as HalfZenriMex2
                panel.mSugTopVisiblePos?.notifyVisibleItems()
            }
            1 -> {
                val mushroomOperationBean = target as MushroomOperationBean
                // Only warms the caches, so the icon shows at once when the operation appears.
                ImageLoader.getInstance(App.getInstance()).prefetch(mushroomOperationBean.icon)
            }
            2 -> {
                val emojiSearchPreviewPage = target as EmojiSearchPreviewPage
                // The height is pushed only while the keyboard is shown and dragging is enabled.
                if (KeyboardModeState.isKeyboardShown() && DragKeyboardController.getInstance().isEnabled()) {
                    val measuredHeight = emojiSearchPreviewPage.pageView.measuredHeight
                    DragKeyboardController.getInstance().keyboardHeight = measuredHeight
                }
            }
            // Type 3 tolerates a null target; any type not listed treats target as a
            // StickerPredictPopupWindow.
            3 -> (target as TopAppsCallback?)?.onStart()
            else -> (target as StickerPredictPopupWindow).dismissPopup(true)
        }
    }
}

/*
 * Passes the PredictItem elements of a loosely typed list to the predictor for image preloading,
 * dropping any other elements.
 */
package predict.tasks

import com.brirevel.kb.predict.PredictItem
import com.brirevel.kb.predict.StickerPredictManager

class StickerListUpdate(
    private val predictor: StickerPredictManager,
    private val stickers: List<*>
) : Runnable {

    override fun run() {

        predictor.preloadStickerImages(stickers.filterIsInstance<PredictItem>())
    }
}

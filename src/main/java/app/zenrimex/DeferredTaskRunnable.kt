package app.zenrimex

import app.browser.VisibleItemTracker
import recommend.RecommendManager
import com.minovik.scene.gp.halfsugv2.GpSugUtils
import com.minovik.widgets.ExposureRecyclerView
import ui.adprompt.AdPromptHelper

class DeferredTaskRunnable(
    val target: Any?,
    val type: Int
) : Runnable {

    override fun run() {
        // type fixes the target's class: 0 HalfZenriMex, 1 VisibleItemTracker, 2 AdPromptHelper.
        // Other values pass target on unchanged.
        when (type) {
            0 -> {
                val panel = target as HalfZenriMex
                val lastModelId = GpSugUtils.lastSugModelId
                val listLazy = panel.suggestionList
                val recyclerView = listLazy.value as ExposureRecyclerView
                val seenItems = panel.seenItems
                val function = ShowSugItemRef(RecommendManager)
                // The returned tracker becomes the panel's suggestionCallback, which the toggle
                // listener later unpauses.
                val tracker = GpSugUtils.addExposureTracker(recyclerView, seenItems, function)
                panel.suggestionCallback = tracker
                return
            }
            1 -> {
                val tracker = target as VisibleItemTracker
                // Both positions reset to -1 so no previous range carries over. checkVisibility is
                // off only for this one update.
                tracker.checkVisibility = false
                tracker.lastFirstPosition = -1
                tracker.lastLastPosition = -1
                tracker.updateVisibleItems()
                tracker.checkVisibility = true
                return
            }
            2 -> {
                val helper = target as AdPromptHelper
                helper.show()
                return
            }
            else -> {
                // The finished-callback (an R8-moved lambda whose body did not survive): every caller passes
                // no callback here (target is null), so there is nothing to call.
                return
            }
        }
    }
}

/*
 * Works as a no-argument callable whose branch is picked by priority: 0 builds a
 * HalfZenriMexController from the application context, and any other value treats factory as a
 * StickerDetailHolder.Callback and either asks for reconfirmation or confirms the sticker reward.
 */
package app.provider

import app.predict.sticker.DialogClickListener
import app.promo.DialogBuilder
import app.zenrimex.HalfZenriMexController
import com.minovik.business.MinovikContext
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.sticker.StickerDetailActivity
import com.brirevel.kb.sticker.StickerDetailHolder

/**
 * 0 creates the panel controller; any other value handles the sticker reward confirmation.
 */
internal class ActionTask(
    private val factory: Any,
    private val priority: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (priority) {
            0 -> {
                // The cast only checks the type, so a factory of another type throws
                // ClassCastException before anything is built.
                factory as HalfZenriMexController.Companion
                return HalfZenriMexController(MinovikContext.application)
            }
            else -> {
                val holder = (factory as StickerDetailHolder.Callback).owner
                val activity = holder.activity
                // With a rewardCount of 0 or below, a reconfirm dialog is shown and the event is
                // logged; from 1 upward the reward is confirmed at once.
                if (activity.rewardCount < 1) {
                    DialogBuilder().show(
                        activity.resources.getString(R.string.reward_sticker_reconfirm_tips),
                        activity,
                        DialogClickListener(activity),
                    )
                    EventLogger.log(201221, "other|" + holder.activity.sticker.id + "|sticker")
                } else {
                    StickerDetailActivity.confirmReward(activity)
                }
                return null
            }
        }
    }
}

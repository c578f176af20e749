/*
 * Handles two kinds of click in one listener, chosen by kind. Kind 0 treats target as a
 * OneHandedView and switches it to a narrowed one-handed layout by updating OneHandedManager's
 * shared model and then refreshing the view. Any other kind treats target as a StickerAdapter. It
 * reads the item index from the clicked view's tag, serializes that item to JSON, and, unless the
 * click is throttled, opens the sticker detail screen above the skin index screen. It then logs
 * the item's package name.
 */
package app.keyboard.controls

import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.candidate.control.InputViewSwitcher
import app.input.InputBootstrap
import com.google.gson.Gson
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.inputview.onehanded.OneHandedView
import com.brirevel.kb.skins.SkinIndexActivity
import com.brirevel.kb.skins.content.itemdata.StickerItem
import com.brirevel.kb.sticker.StickerDetailActivity
import com.brirevel.kb.util.ClickThrottle
import dimen.DensityUtils
import client.ClientInfo
import impl.PatchSourceImpl
import service.ServiceLocator
import stickers.StickerAdapter

/**
 * The type of target must match kind, or the cast in onClick throws ClassCastException.
 */
class ActionClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val v = target as OneHandedView
                // Example: when the keyboard is not on the left and its container is 1000 px wide,
                // transX is round(199.99998) = 200; on the left, transX is 0. The factor is just
                // under 1 - 0.8, the ratio set here.
                OneHandedManager.updateModel(
                    transX = if (!OneHandedManager.model.isKbdLeft) {
                        DensityUtils.round(v.getKeyboardContainer().width * 0.19999999f)
                    } else {
                        0
                    },
                    bottomTransY = v.bottomTransY,
                    ratio = 0.8f
                )
                // The view is laid out and refreshed only after updateModel has written the new
                // values.
                v.updateLayout()
                v.getDisplayState().convenientBackground = false
                v.refreshViews()
                InputViewSwitcher.instance.scheduleEmojiPreviewLayout()
            }

            else -> {
                val a = target as StickerAdapter
                // The tag must be an Int index into mData. A negative tag makes the click do
                // nothing at all, including the logging below.
                val k = view.tag as Int
                if (k >= 0) {
                    val holder = a.mData[k] as StickerAdapter.StickerItemHolder
                    val entity = holder.getItem()
                    // 配置必须是 ClientInfo
                    InputBootstrap.instance.service as ClientInfo
                    val adapter = InputViewSwitcher.instance.convenientLayout.convenientCategoryAdapter
                    val count = adapter.itemCount
                    for (k in 0 until count) {
                        if (entity.packageX == adapter.categories[k].key) {
                            break
                        }
                    }
                    val patchSource = ServiceLocator.getInstance().getPatchSource()
                    // The JSON string serves twice: it is parsed back to read packageX, and it is
                    // sent to the detail screen as the "data" extra.
                    val userBehaviorInfoJson = Gson().toJson(holder.getItem())
                    patchSource as PatchSourceImpl
                    // The throttle gates only the navigation; the EventLogger call below runs on
                    // every click that has a non-negative tag.
                    if (!ClickThrottle.isFastClick() && userBehaviorInfoJson != null) {
                        val context = a.context
                        if (context != null) {
                            // The package name is lowercased here for the statistic event. An
                            // empty name skips both the event and the navigation.
                            val packageXName = Gson().fromJson(userBehaviorInfoJson, StickerItem::class.java).packageX.toLowerCase()
                            if (!TextUtils.isEmpty(packageXName)) {
                                StatisticHelper.addEvent(200110, packageXName)
                                val skinIndex = Intent(context, SkinIndexActivity::class.java)
                                skinIndex.putExtra("extra_entry_type", -2)
                                skinIndex.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                val detail = Intent(context, StickerDetailActivity::class.java)
                                detail.putExtra("extra_entry_type", -2)
                                detail.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                detail.putExtra("data", userBehaviorInfoJson)
                                // startActivities puts the last intent on top, so the detail
                                // screen shows with the skin index beneath it for back navigation.
                                context.startActivities(arrayOf(skinIndex, detail))
                            }
                        }
                    }
                    // The package name is logged as stored, not lowercased.
                    EventLogger.logEvent(
                        201166,
                        holder.getItem().packageX
                    )
                }
            }
        }
    }
}

/*
 * Builds a vertical panel of entry tiles that is rebuilt from an inflated layout on each
 * refreshView call. That call may put a promotion tile first, may show one operation card with
 * four of the captured child views around it, and places the rest in a CustomLayout. The children
 * present on the first call are kept in childList and reused on later calls, and childIndex,
 * advanced by getNextView, marks how many of them have been placed. Operations are picked in
 * rotation through OperationManager's bean list, and preferences keep the last shown id and a
 * daily show count. After three rotated picks in one local day it falls back to pickDefault.
 */
package com.brirevel.kb.inputview.candidate.subcandidate

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.inputview.convenient.gif.widget.GlideImageView
import com.brirevel.kb.skins.content.itemdata.SkinItem
import com.brirevel.kb.skins.content.itemdata.StickerItem
import com.brirevel.kb.skins.data.ApkSkinProvider
import com.brirevel.kb.skins.data.StickerDataManager
import app.util.ColorStateUtil
import com.brirevel.kb.util.DeviceUtil
import com.brirevel.kb.util.ExceptionUtil
import com.brirevel.kb.util.ThreadUtil
import com.brirevel.kb.util.ViewUtil
import com.brirevel.kb.widget.CustomLayout
import theme.ThemeSettings
import display.ScreenUtil
import display.StateUtil
import imageloader.ImageLoader
import tint.TintedDrawable
import target.ImageViewTarget
import packages.PackageUtil
import ads.AdReporter
import operations.BeanUtil
import operations.OperationBean
import operations.OperationManager
import operations.ShowRunnable
import org.json.JSONObject
import viewutil.DensityUtil
import viewutil.ResourceCache
import viewutil.ViewRecycler
import skinconfig.DarkSkinConfig
import skinconfig.SkinConfigHolder
import skinconfig.SkinManager
import keys.PrefKeys
import mushroom.AdClickListener
import mushroom.LoadAdTask
import mushroom.OperationClickListener
import mushroom.TouchFeedbackListener
import transform.ImageTransform
import app.prefs.process.PrefUtils
import app.AppContext
import settings.AppSettings
import crash.CrashReporter
import colors.ColorUtil
import java.util.TimeZone
import kotlin.math.min

class MushroomOperationLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * Holds the views handed out as tiles. It is filled from the layout's own children on the
     * first refresh and reused on every later one, and a promotion tile may be inserted at index
     * 0.
     */
    private val childList = ArrayList<View>()
    /**
     * Position in childList up to which views have already been placed. It is reset to 0 on each
     * refresh, and both getNextView and the final fill loop start scanning from it.
     */
    private var childIndex = 0
    /**
     * Set by the inflate call in refreshView, so it must not be read before the first refresh.
     */
    private lateinit var rootView: View

    /**
     * Clears and rebuilds the whole panel. The view is kept GONE while it is rebuilt and made
     * VISIBLE only at the end.
     */
    fun refreshView() {
        // Reset the daily show count when the last refresh was on another day
        val lastTimestamp = PrefUtils.getLong(System.currentTimeMillis(), AppContext.get(), "key_mushroom_operation_date_timestamp")
        val now = System.currentTimeMillis()
        val timeZone = TimeZone.getDefault()
        val diff = now - lastTimestamp
        // Counts as the same day only when the two times are less than 24h apart and have the same
        // local day number, which is (time + zone offset) / 86,400,000. For example, 23:00 and
        // 01:00 the next day are 2h apart but have different day numbers, so the count resets.
        val sameDay =  diff < 24 * 60 * 60 * 1000 && diff > -24 * 60 * 60 * 1000 && (now + timeZone.getOffset(now)) / (24 * 60 * 60 * 1000) == (lastTimestamp + timeZone.getOffset(lastTimestamp)) / (24 * 60 * 60 * 1000)
        if (!sameDay) {
            PrefUtils.putInt(AppContext.get(), 0, "key_mushroom_operation_show_time")
        }
        // The timestamp is rewritten on every refresh, so the next call compares against this one.
        PrefUtils.putLong(now, AppContext.get(), "key_mushroom_operation_date_timestamp")
        visibility = GONE
        childIndex = 0
        // On the first refresh the inflated XML children are captured. On later refreshes the same
        // views are passed to ViewRecycler before being reattached.
        if (childList.isEmpty()) {
            for (i in 0 until childCount) {
                childList.add(getChildAt(i))
            }
        } else {
            for (view in childList) {
                ViewRecycler.recycle(view)
            }
        }
        removeAllViews()
        // Inflates into this view, so from here on the new layout is this view's only content.
        rootView = inflate(context, R.layout.mushroom_entry_operation_view, this)
        var operationViewParent = rootView.findViewById<View>(R.id.operation_view_parent)!!
        var customLayout = rootView.findViewById<CustomLayout>(R.id.custom_layout)!!
        setPaddingRelative(0, itemMargin, 0, 0)
        // Drops a leading ImageView, such as a promotion tile added on an earlier refresh, so that
        // tiles do not pile up at the front. This reads index 0, so childList must not be empty
        // here.
        if (childList[0] is ImageView) {
            childList.removeAt(0)
        }


        var promotionBean = if (OperationManager.instance.hasPromotion()) OperationManager.instance.promotionBean
        else null
        // A promotion is used only when the manager reports one and BeanUtil accepts it. Otherwise
        // no promotion tile is built.
        promotionBean = if ((promotionBean != null) && BeanUtil.isValid(promotionBean)) promotionBean else null
        // 导购按钮
        if (promotionBean != null) {
            val promotionView = GlideImageView(context)
            // Same square size as the other tiles, with a bottom margin of itemMargin.
            promotionView.layoutParams = LayoutParams(itemSize, itemSize).also {
                it.setMargins(0, 0, 0, itemMargin)
            }
            ViewUtil.setRippleColor(promotionView, 0x1A000000)

            ImageLoader.with(context).load(promotionBean.imageUrl).transform(ImageTransform(context),
                GlideImageView.RoundedTransform(context, 8))
                .into(promotionView)
            // An impression event is sent each time the tile is built, which happens once per
            // refresh while the promotion is valid.
            AdReporter.getInstance().sendMessage("minovik_order_kb_promotion_ad_imp", null,
                promotionBean.title, promotionBean.extra)
            promotionView.setOnClickListener(AdClickListener(promotionBean, this, 0))
            // Inserted first, so getNextView hands it out before any captured child.
            childList.add(0, promotionView)
        }
        var operation : OperationBean? = null
        // When the manager forbids operations, the card is hidden further down, since operation
        // stays null.
        if ((!OperationManager.instance.canShowOperation())) {
            operation = null
        } else {
            var showTime =
                PrefUtils.getInt(AppContext.get(), 0, "key_mushroom_operation_show_time")
            // Fewer than three rotated picks so far today. Otherwise only the default operation is
            // used.
            if (showTime < 3) {
                var index = 0
                val lastId =
                    PrefUtils.getString(AppContext.get(), PrefKeys.PREF_NAME, "key_mushroom_operation_last_id", "")
                // Start right after the last shown operation
                OperationManager.instance.beanList.forEachIndexed { position, item ->
                    if (TextUtils.equals(item.id, lastId)) {
                        // If the last id appears more than once, the last match wins. If it is
                        // absent, the scan starts at index 0.
                        index = position + 1
                    }
                }
                var picked = false
                // Examines each bean at most once, wrapping around. For example, with beans [A, B,
                // C] and last id B, index starts at 2, so C, A and B are tried in that order.
                for (i in 0 until OperationManager.instance.beanList.size) {
                    operation =
                        OperationManager.instance.beanList[index % OperationManager.instance.beanList.size]
                    // Keeps index in range before adding 1, so it never grows past size and the
                    // next modulo wraps cleanly.
                    index = (index % OperationManager.instance.beanList.size) + 1
                    if ((!BeanUtil.isValid(operation)) || operation.isDisabled) {
                        continue
                    }

                    // Beans already shown twice are passed over without being picked, and the loop
                    // moves on.
                    if (operation.showCount < 2) {
                        // Skip operations whose skin or sticker is already downloaded
                        var downloaded = false
                        try {
                            // jsonData is expected to be JSON with a "type" field and a "data"
                            // field. Any parse or lookup failure is reported and counted as not
                            // downloaded, so the bean stays eligible.
                            val jsonObject = JSONObject(operation.jsonData)
                            val type = jsonObject.optString("type")
                            if (type == "skinActivity") {
                                val item = Gson().fromJson(jsonObject.optString("data"), SkinItem::class.java)
                                downloaded = ApkSkinProvider.instance.isInstalled(item.packageX)
                            } else if (type == "stickerActivity") {
                                val item = Gson().fromJson(jsonObject.optString("data"), StickerItem::class.java)
                                for (sticker in StickerDataManager.getInstance().getDownloadedStickers()) {
                                    if (sticker.packageName == item.packageX) {
                                        downloaded = true
                                        break
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            CrashReporter.report(e,
                                "com/brirevel/kb/inputview/candidate/operation/MushroomOperationBeanKt",
                                "isDownloaded")
                            ExceptionUtil.handle(e)
                            downloaded = false
                        }
                        if (downloaded) {
                            continue
                        }
                        // If the image is not cached yet, ShowRunnable is posted to the main
                        // thread for this bean and the next bean is tried. The bean can be picked
                        // on a later refresh.
                        if (ResourceCache.get(operation.imageUrl) == null) {
                            ThreadUtil.mainHandler.post(ShowRunnable(operation))
                            continue
                        }
                        // The pick is persisted: its id becomes the rotation anchor for the next
                        // refresh, its showCount grows, and the daily count is saved.
                        PrefUtils.putString(AppContext.get(), PrefKeys.PREF_NAME, "key_mushroom_operation_last_id",
                            operation.id)
                        operation.showCount++
                        showTime++
                        PrefUtils.putInt(AppContext.get(), showTime, "key_mushroom_operation_show_time")
                        picked = true
                        break
                    }
                }
                // If no bean passed every check, the default operation is used. Until then,
                // operation held the last bean examined.
                if (!picked) {
                    operation = OperationManager.instance.pickDefault()
                }
            } else {
                operation = OperationManager.instance.pickDefault()
            }
        }

        // The card is also hidden while StateUtil reports a locked state.
        if (operation == null || StateUtil.isLocked()) {
            operationViewParent.visibility = GONE
        } else {
            operationViewParent.visibility = VISIBLE
            val place = rootView.findViewById<View>(R.id.theme_operation_place)!!
            val iv = rootView.findViewById<ShapeableImageView>(R.id.iv_theme_operation)!!
            val tvTheme = rootView.findViewById<TextView>(R.id.tv_theme_operation)!!
            // The card spans two tiles plus one gap. For example, with itemSize 216px and spacing
            // 43px, width is 475px.
            val width = (itemSize*2 + getItemSpacing())
            // Height follows a fixed width-to-height ratio, so 475px gives 341px. On tablets it is
            // capped at 120dp.
            var height = (width / 1.3893806f).toInt()
            height =  if (DeviceUtil.isTablet()) {
                min(height, DensityUtil.dp2px(AppContext.get(), 120f))
            } else {
                height
            }

            (place.layoutParams as LinearLayout.LayoutParams).apply {
                this.width = width
                this.marginStart = getItemSpacing()
            }

            (iv.layoutParams as LinearLayout.LayoutParams).apply {
                this.height = height
            }
            var skin : SkinConfigHolder? = null
            if (SkinManager.getInstance().skin.also { skin = it } != null) {
                tvTheme.setTextColor(skin!!.getColor("convenient", "setting_icon_text_color"))
                val stateListColor = resources.getDrawable(R.drawable.background_sub_candidate_oval)
                val color2 =
                    if (skin is DarkSkinConfig && ((skin as DarkSkinConfig).isDarkTheme
                            || (skin as DarkSkinConfig).isTransparent)) Color.parseColor("#99FFFFFF")
                    else skin!!.getColor("convenient", "setting_icon_background_color")

                // The pressed or secondary colour is the base colour at 12% alpha. Dark or
                // transparent dark skins use a fixed translucent white as the base. Without a
                // skin, no background or touch listener is set.
                val color3 = ColorUtil.adjustAlpha(color2, 0.12f)
                val stateListColor1 = ColorStateUtil.createStateList(color2, color3)
                place.background = TintedDrawable(stateListColor, stateListColor1)
                val drawable = stateListColor
                place.setOnTouchListener(TouchFeedbackListener(iv, drawable, color3, place, color2))
            }
            tvTheme.text = operation.title
            // This id gets a bundled drawable. Every other id loads operation.imageUrl through
            // ImageLoader.
            if (operation.id == "SkinIndexID") {
                iv.setImageResource(R.drawable.mushroom_default_img)
            } else {
                val request = ImageLoader.with(context).from(String::class.java)
                request.model = operation.imageUrl
                request.modelSet = true
                // The request is marked not cacheable, and both override dimensions are set to
                // Int.MIN_VALUE.
                request.cacheable = false
                request.override(Int.MIN_VALUE, Int.MIN_VALUE)
                request.into(ImageViewTarget(iv))
            }
            val preStatisticMsg = operation.jsonData
            // Builds a pipe-joined tag from the bean's JSON. For skins it is
            // "|type|id|package|lock", for stickers "|type|id|package|encoded package", and for
            // other types just "|type|id".
            fun getReportMsg(operation: OperationBean): String {
                try {
                    val builder = StringBuilder()
                    val jsonObject = JSONObject(operation.jsonData)
                    val type = jsonObject.optString("type")
                    val jsonContent = jsonObject.optString("data")
                    val gson = Gson()
                    var reportItemId = ""
                    builder.append("|$type")
                    builder.append("|${operation.id}")

                    if (type == "skinActivity") {
                        val item = gson.fromJson(jsonContent, SkinItem::class.java)
                        builder.append("|${item.packageX}")
                        builder.append("|${item.lock}")
                    } else if (type == "stickerActivity") {
                        val item = gson.fromJson(jsonContent, StickerItem::class.java)
                        builder.append("|${item.packageX}")
                        builder.append("|${PackageUtil.encodePackage(item.packageX)}")
                    }
                    reportItemId = builder.toString()
                    return reportItemId
                } catch (e: Exception) {
                    CrashReporter.report(e, "com/brirevel/kb/inputview/candidate/subcandidate/MushroomOperationLayout",
                        "getReportMsg")
                }
                // Reached only after a parsing failure, so the show event is then reported as
                // plain "show".
                return ""
            }
            val reportMsg = getReportMsg(operation)
            // The same tag is reported as the show event and passed to the click listener,
            // together with the raw jsonData.
            StatisticHelper.report(201251, "show$reportMsg")
            place.setOnClickListener(OperationClickListener(reportMsg, operation, preStatisticMsg,
                this))
            val v1 = rootView.findViewById<LinearLayout>(R.id.operation_vg1)!!
            val v2 = rootView.findViewById<LinearLayout>(R.id.operation_vg2)!!

            (v1.layoutParams as LinearLayout.LayoutParams).apply {
                this.marginStart = getItemSpacing()
                this.marginEnd = getItemSpacing()
            }

            // Tiles are handed out in order: first to the head of v1, then the head of v2, then
            // the tails of v1 and v2. getNextView returns null once no visible child is left.
            v1.addView(getNextView(), 0, LinearLayout.LayoutParams(itemSize, itemSize))
            v2.addView(getNextView(), 0, LinearLayout.LayoutParams(itemSize, itemSize))

            // The tail tiles sit 12dp below the head tiles.
            v1 .addView(getNextView(), LinearLayout.LayoutParams(itemSize, itemSize).also {
                it.topMargin = DensityUtil.dp2px(AppContext.get(), 12f)
            })
            v2 .addView(getNextView(), LinearLayout.LayoutParams(itemSize, itemSize).also {
                it.topMargin = DensityUtil.dp2px(AppContext.get(), 12f)
            })
            // The ad task runs only while this preference flag is set.
            if (PrefUtils.getBoolean(AppContext.get(), "key_operation_load_ad", false)) {
                PackageUtil.helper.execute(LoadAdTask())
            }
        }


        // Remaining visible children go into the custom layout
        var child: View
        // When the card is hidden, childIndex is still 0, so every visible child goes here.
        // Invisible children are skipped in both cases.
        for (i in childIndex until childList.size) {
            child = childList[i]
            if (child.visibility == View.VISIBLE) {
                val params = LinearLayout.LayoutParams(itemSize, itemSize)
                params.bottomMargin = DensityUtil.dp2px(AppContext.get(), 12f)
                customLayout.addView(child, params)
            }
        }
        // Resets orientation and size so the rebuilt panel wraps its height and fills the parent's
        // width. This needs existing layoutParams.
        visibility = VISIBLE
        orientation = VERTICAL
        layoutParams.height = LayoutParams.WRAP_CONTENT
        layoutParams.width = LayoutParams.MATCH_PARENT
    }

    /**
     * Scans forward from childIndex for the next VISIBLE view and moves childIndex past it, so no
     * view is returned twice in one refresh. It returns null when none is left.
     */
    private fun getNextView(): View? {
        for (i in childIndex until childList.size) {
            val view = childList[i]
            if (view.visibility == View.VISIBLE) {
                childIndex = i + 1
                return view
            }
        }
        return null
    }

    companion object {
        /**
         * Computed once from the density when the companion is first used.
         */
        val itemMargin = DensityUtil.dp2px(AppContext.get(), 12f)
        private val itemSize = DensityUtil.dp2px(AppContext.get(), 72f)
        /**
         * Splits the screen width left after four tiles into five equal gaps. For example, (1080 −
         * 4 × 216) / 5 = 43px. When the theme setting is enabled, a MARGIN_RATIO share of the
         * width is first removed from each side.
         */
        private fun getItemSpacing(): Int {
            return if ((AppSettings.getInstance().themeSettings as ThemeSettings).isEnabled()) {
                (ScreenUtil.getScreenWidth(AppContext.get()) - (ScreenUtil.getScreenWidth(AppContext.get()) * DeviceUtil.MARGIN_RATIO).toInt() *2 - itemSize*4) / 5
            } else {
                (ScreenUtil.getScreenWidth(AppContext.get()) - itemSize*4)/5
            }
        }
    }
}

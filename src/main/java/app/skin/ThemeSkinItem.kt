/*
 * Models a theme backed by drawable resources as a selectable skin: it fixes its share, box and
 * icon drawables, applies itself through ThemeManager, loads list previews and shares a preview
 * image. Both apply methods call applyCurrentTheme first. Only if this skin is not already the
 * active type-1 theme do they then save incognito restore data, switch ThemeManager to type 1 with
 * this name, store a change source and flag a pending theme change. ThemeManager and isCurrentSkin
 * match by name, while themeId names share files, answers getSkinId and goes into the log.
 */
package app.skin

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.ImageView
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.config.KeyboardFlavorConfig
import com.facebook.drawee.view.SimpleDraweeView
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.util.ExternalStrageUtil
import com.brirevel.kb.keyboard.R
import com.brirevel.kb.util.AppStateUtils
import share.ShareThemeHelper
import app.skin.theme.PlaceholderColors
import app.input.GlobalState
import com.facebook.drawee.drawable.RoundedColorDrawable
import app.prefs.process.PrefUtils
import app.util.ShareHelper
import skin.preview.SkinKeyboardPreviewFragment
import app.theme.ThemeManager
import app.util.BitmapDecoder
import app.util.DensityUtil
import app.util.FrescoImageLoader
import java.io.File
import java.util.Random

class ThemeSkinItem(shareRes: Int, boxRes: Int, iconRes: Int, name: String?, val themeId: String) : BaseSkin(name) {

    val shareRes: Int
    val boxRes: Int
    val iconRes: Int

    /**
     * With the KeyboardFlavorConfig flag on, "black" gets its own fixed drawables and "preff" the
     * default fixed set, ignoring the constructor's resource ids; every other skin keeps the ids
     * passed in.
     */
    init {
        if (isMiuiSkin(name)) {
            if (TextUtils.equals(name, "black")) {
                this.boxRes = R.drawable.skin_preff_miui_black_box
                this.iconRes = R.drawable.skin_preff_miui_black_icon
                this.shareRes = R.drawable.skin_preff_miui_black_share
            } else {
                this.boxRes = R.drawable.skin_preff_miui_box
                this.iconRes = R.drawable.skin_preff_miui_icon
                this.shareRes = R.drawable.skin_preff_miui_share
            }
        } else {
            this.shareRes = shareRes
            this.boxRes = boxRes
            this.iconRes = iconRes
        }
    }

    companion object {
        @JvmStatic
        fun isMiuiSkin(name: String?): Boolean {
            return KeyboardFlavorConfig.USE_MIUI_KEYBOARD && (TextUtils.equals(name, "preff") || TextUtils.equals(name, "black"))
        }
    }

    /**
     * currentTab is stored as the change source, and both events are logged on every real switch.
     */
    override fun applyTheme(currentTab: Int, context: Context) {
        applyCurrentTheme(0)
        val themeId = ThemeManager.getInstance().themeId
        val themeType = ThemeManager.getInstance().themeTypeSetting
        // Re-applying the already active type-1 theme stops after applyCurrentTheme and writes
        // nothing; e.g. the same name under type 2 still switches.
        if (!TextUtils.equals(this.name, themeId) || 1 != themeType) {
            // In incognito mode this theme is also saved as the one to restore, always with type
            // 1.
            if (AppStateUtils.isIncognitoMode()) {
                PrefUtils.setString(GlobalState.appContext, "key_last_theme_id_for_incognito_mode", name)
                PrefUtils.setInt(GlobalState.appContext, 1, "key_last_theme_type_for_incognito_mode")
            }
            ThemeManager.getInstance().setThemeType(1)
            ThemeManager.getInstance().setThemeId(name)
            PrefUtils.setInt(context, currentTab, "key_change_theme_source")
            EventLogger.logEvent(101289, null)
            ThemeManager.getInstance().setNeedChangeTheme(true)
            EventLogger.logEvent(200053, this.themeId)
        }
    }

    override fun onPrepare(context: Context) {

    }

    override fun getSkinId(): String {
        return themeId
    }

    /**
     * Compares by name, not themeId, and only while the active theme type is 1.
     */
    override fun isCurrentSkin(): Boolean {
        return if (ThemeManager.getInstance().themeTypeSetting == 1) {
            val id = ThemeManager.getInstance().themeId
            name.equals(id)
        } else {
            false
        }
    }

    /**
     * The share image lives in the tmp directory under themeId, with a fixed suffix for the
     * special skins. It is decoded from shareRes and written only when no file is there, so an
     * earlier copy is reused.
     */
    override fun shareSkin(context: Context, packet: String, fragment: SkinKeyboardPreviewFragment) {
        var shareFile =
            File(ExternalStrageUtil.getFileDir(context, "tmp").toString() + "/" + themeId)
        if (isMiuiSkin(this.name)) {
            shareFile =
                File(ExternalStrageUtil.getFileDir(context, "tmp").toString() + "/" + themeId + "_miui" + "_share_3")
        }
        // 若文件不存在，则从资源文件中读取并写入
        if (!shareFile.isFile || !shareFile.exists()) {
            val bitmap = BitmapFactory.decodeResource(context.resources, shareRes)
            // If tryWriteBitmap fails, the path is recomputed (normal skins move to getDirByName's
            // tmp directory) and the bitmap is written again with writeBitmap.
            if (!BitmapDecoder.tryWriteBitmap(shareFile.absolutePath, bitmap)) { // 写入失败，换个目录再写
                shareFile =
                    File(ExternalStrageUtil.getDirByName(context, "tmp").toString() + "/" + themeId)
                if (isMiuiSkin(this.name)) {
                    shareFile =
                        File(ExternalStrageUtil.getFileDir(context, "tmp").toString() + "/" + themeId + "_miui" + "_share_3")
                }
                BitmapDecoder.writeBitmap(shareFile.absolutePath, bitmap)
            }
        }
        // Without a usable share copy, the unprocessed image file is shared instead.
        val dst =
            ShareThemeHelper.buildImageUrl(context, shareFile.toString())
        // A non-empty result from buildImageUrl is shared as a file path; two escaped character
        // sequences fill the share text's format placeholders.
        ShareHelper.share(
            context,
            packet,
            if (TextUtils.isEmpty(dst)) shareFile.absolutePath else File(dst).absolutePath,
            String.format(
                ShareHelper.getString(context, R.string.gallery_share_change_download_skin_text_new),
                "\uD83D\uDC49", "\uD83D\uDE00\uD83D\uDC95"
            ),
            "default_skin",
            fragment
        )
    }

    override fun loadPreview(preview: SimpleDraweeView) {
        FrescoImageLoader.loadImageWithOptions(
            preview, Uri.parse("res:///$iconRes"), false, null,
            true
        )
        if ("dynamic" == name) {
            preview.setBackgroundResource(R.drawable.preff_dynamic_theme_view_skin_bg)
        } else {
            preview.background = null
        }
    }

    override fun loadBoxPreview(preview: ImageView) {
        val radom = Random().nextInt(100)
        val index = ((System.currentTimeMillis() % 12).toInt() + radom) % 12
        val color: Int = PlaceholderColors.itemPlaceholderColors[index]
        val placeholder =
            RoundedColorDrawable(preview.context.resources.getColor(color))
        placeholder.setRadius(
            DensityUtil.dpToPx(
                preview.context,
                getGridSpan().toFloat()
            ).toFloat()
        )
        // 使用resouce
        preview.setImageResource(boxRes)
        // Corners are rounded by clipping to an outline whose radius is getGridSpan in dp
        // converted to pixels; a radius of 0 or less leaves the view unclipped, and the outline
        // uses the view's size at the time it is computed.
        val finalRadius =
            DensityUtil.dpToPx(preview.context, getGridSpan().toFloat())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (finalRadius > 0) {
                preview.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, finalRadius.toFloat())
                    }
                }
                preview.clipToOutline = true
            }
        }
        if ("dynamic" == name) {
            preview.setBackgroundResource(R.drawable.preff_dynamic_skin_box_bg)
        } else {
            preview.background = null
        }


    }

    override val isHasDynamicPreview: Boolean
        get() = false

    /**
     * Same flow as applyTheme, but the caller chooses the value passed to applyCurrentTheme while
     * the stored change source is always 0. Incognito data is saved only if saveIncToSp, and the
     * extra event is logged only if isFromZenriMex.
     */
    fun applyThemeNow(
        mTheme: Context,
        isFromZenriMex: Boolean,
        SOURCE_EMOJISWITCH_KEYTABLE: Int,
        saveIncToSp: Boolean
    ) {
        applyCurrentTheme(SOURCE_EMOJISWITCH_KEYTABLE)
        val themeId = ThemeManager.getInstance().themeId
        val themeType = ThemeManager.getInstance().themeTypeSetting

        if (!TextUtils.equals(this.name, themeId) || 1 != themeType) {
            if (AppStateUtils.isIncognitoMode() && saveIncToSp) {
                PrefUtils.setString(GlobalState.appContext, "key_last_theme_id_for_incognito_mode", name)
                PrefUtils.setInt(GlobalState.appContext, 1, "key_last_theme_type_for_incognito_mode")
            }
            ThemeManager.getInstance().setThemeType(1)
            ThemeManager.getInstance().setThemeId(name)
            PrefUtils.setInt(mTheme, 0, "key_change_theme_source")
            ThemeManager.getInstance().setNeedChangeTheme(true)
            if (isFromZenriMex) {
                EventLogger.logEvent(101290, null)
            }
            EventLogger.logEvent(200053, this.themeId)

        }
    }
}

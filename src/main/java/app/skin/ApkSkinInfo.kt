package app.skin

import android.content.Context
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import skin.preview.SkinKeyboardPreviewFragment

/**
 * One skin the user has (built in, an installed skin APK, a gallery zip or a custom skin) as the
 * skin lists show, apply, share and delete it. name is the skin's name: the package of an APK
 * skin, the theme name of a built-in one.
 */
abstract class ApkSkinInfo(@JvmField val name: String?) {
    @JvmField var id: String? = name
    @JvmField var packageName: String? = name
    /** False hides the skin from the lists (e.g. the piano skin for a language without piano). */
    @JvmField var enabled: Boolean = true

    open fun getSkinName(): String? = name

    /** Saves this skin as the current theme; source says where the user applied it. */
    abstract fun applyTheme(source: Int, context: Context)

    /** Runs before the skin is shown in a preview; skins with nothing to load keep this. */
    open fun onPrepare(context: Context) {}

    abstract fun getSkinId(): String?

    abstract fun isCurrentSkin(): Boolean

    abstract fun shareSkin(context: Context, packet: String, fragment: SkinKeyboardPreviewFragment)

    abstract fun loadPreview(preview: SimpleDraweeView)

    abstract fun loadBoxPreview(preview: ImageView)

    open val isHasDynamicPreview: Boolean
        get() = false

    /** Skins made of files override this with a check that the files are there. */
    open fun isAvailable(): Boolean = true

    /** Only skins the user added can be deleted; built-in ones can't. */
    open fun isDeletable(): Boolean = false

    open fun delete(context: Context) {
        throw UnsupportedOperationException("skin $name can't be deleted")
    }

    /** The list marks the skin that is applied now. */
    fun isSelected(): Boolean = isCurrentSkin()
}

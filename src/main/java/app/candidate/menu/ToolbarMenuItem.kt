/*
 * Base for the candidate toolbar items: it holds the title and icon resources and a menu id,
 * tracks selection, highlight, refresh and menu visibility flags, and turns bindView into a call
 * of the subclass's onToolbarAction. The key, taken from overrideKey or else the class name,
 * drives red-point lookups. Equality and hashing go by class, so all instances of one subclass
 * count as one entry in a set or map.
 */
package app.candidate.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.brirevel.kb.EventListener
import com.brirevel.kb.common.redpoint.RedPointManager
import com.brirevel.kb.util.FoldableDeviceUtil
import com.brirevel.kb.util.SmartConnectUtil
import app.candidate.drag.VibratorHelper
import app.dorritec.KeyboardActionListener
import app.theme.ThemeConfig
import candidate.toolbar.ItemRenderer

abstract class ToolbarMenuItem(
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
    @DrawableRes val toolbarIconRes: Int,
    val menuId: String
) : ItemRenderer, EventListener {
    @JvmField
    var selected = false
    @JvmField
    var highlighted = false
    @JvmField
    var needsRefresh = false
    @JvmField
    var visibleOnMenu = true
    @JvmField
    val iconScale: Float = 1.6f

    /**
     * The -1 values are the no-resource sentinel that getIconDrawable checks.
     */
    constructor() : this(-1, -1, -1, "")

    open fun getIconDrawable(context: Context): Drawable? {
        if (iconRes == -1) {
            return null
        }
        val resources = context.resources
        return ResourcesCompat.getDrawable(resources, iconRes, null)
    }

    open val subKey: String
        get() = ""
    @JvmField
    var overrideKey: String? = null
    final override val key: String
        get() = overrideKey ?: javaClass.name

    @CallSuper
    final override fun bindView(v: View, action: KeyboardActionListener, isFromHwKeyboard: Boolean) {
        // While VibratorHelper.enabled is set, taps do not run the item's action.
        if (VibratorHelper.enabled) {
            return
        }
        onToolbarAction(v, action, isFromHwKeyboard)
    }

    override fun getThemedDrawable(themeConfig: ThemeConfig?, context: Context, colorKey: String?): Drawable? {
        return getIconDrawable(context)
    }

    open fun isUnavailable(): Boolean {
        return false
    }

    override fun hasRedPoint(context: Context): Boolean {
        return RedPointManager.instance.shouldShowRedPoint(context, key)
    }

    open fun isSelected(): Boolean = selected

    open fun onHoverClick(v: View, isFromHwKeyboard: Boolean) {
    }

    abstract fun onToolbarAction(v: View, action: KeyboardActionListener, isFromHwKeyboard: Boolean)

    open fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun onEvent(eventType: EventListener.EventType?) {}

    /**
     * Two distinct instances of the same subclass compare equal; hashCode agrees by using the
     * class name.
     */
    final override fun equals(other: Any?): Boolean = this === other || (other != null && javaClass == other.javaClass)

    final override fun hashCode(): Int = javaClass.name.hashCode()

    companion object {
        @JvmStatic
        fun isLargeScreen(context: Context?): Boolean {
            // A null context or configuration counts as not large.
            return if (context?.resources?.configuration == null) {
                false
            } else {
                val screenLayout = context.resources.configuration.screenLayout
                // The low four bits of screenLayout are the size class; 3 or more means large or
                // extra-large, and foldable devices and SmartConnectUtil night mode are excluded.
                screenLayout and 15 >= 3 &&
                !FoldableDeviceUtil.isFoldableDevice() &&
                !SmartConnectUtil.isNightMode()
            }
        }
    }
}

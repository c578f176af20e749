package ui.theme.colors

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Base64
import app.refresh.ColorSource
import app.theme.ColorSourceImpl
import app.theme.DefaultTheme
import app.theme.ThemeManager
import app.util.ColorStateUtil as ColorUtils
import com.minovik.R
import com.minovik.business.MinovikContext
import kotlin.Lazy as LazyValue
import kotlin.lazy as lazyValue

class ThemeColors(source: ColorSource) {
    /**
     * These initializers read theme, which is assigned further down. They work only because they
     * run on first use, after construction.
     */
    private val backgroundColor: LazyValue<Int?> = lazyValue { (theme as ColorSourceImpl?)?.backgroundColor() }
    private val textColor: LazyValue<Int?> = lazyValue { (theme as ColorSourceImpl?)?.textColor() }
    private val pressedColor: LazyValue<Int?> = lazyValue { (theme as ColorSourceImpl?)?.pressedColor() }
    private val defaultColor: LazyValue<Int?> = lazyValue { (theme as ColorSourceImpl?)?.defaultColor() }
    private val skinIconTextColor: LazyValue<Int?> = lazyValue {
        if (theme != null) {
            val themeManager = ThemeManager.getInstance()
            themeManager?.currentTheme?.getColor("convenient", "skin_icon_text_color") ?: 0
        } else {
            null
        }
    }
    private val selectedColor: Int =
        android.graphics.Color.parseColor(String(Base64.decode("IzhDMDAwMDAw\n", 0)))
    private val panelDefaultColor: Int = MinovikContext.context
        .resources
        .getColor(R.color.color_gp_sug_panel_default_V2)

    private val suggestionColor: Int =
        android.graphics.Color.parseColor(String(Base64.decode("I0Q5MDAwMDAw\n", 0)))
    private val disabledColor: Int =
        android.graphics.Color.parseColor(String(Base64.decode("IzBEODRGRg==\n", 0)))
    private val noColor: Int = Color.WHITE

    private val theme: ColorSource? = source
    /**
     * Precondition: source must be a ColorSourceImpl, or this cast throws ClassCastException
     * during construction.
     */
    private val isDarkTheme: Boolean = (source as ColorSourceImpl).isDarkTheme()

    companion object {
        /**
         * 按比例缩放颜色的 alpha 值，alpha 为 0 时使用 256
         */
        @JvmStatic
        fun blendAlpha(factor: Float, color: Int): Int {
            val alpha = Color.alpha(color)
            // Scales alpha by factor: alpha 200 with 0.4f gives 80. A fully transparent color gets
            // 256, which is passed unscaled to ColorUtils.withAlpha.
            return ColorUtils.withAlpha(color, (if (alpha == 0) 256 else alpha * factor).toInt())
        }
    }

    fun getBackgroundDrawable(): Drawable? = if (
        theme != null &&
        (theme as ColorSourceImpl).isDarkTheme()
    ) {
        (theme as ColorSourceImpl).backgroundDrawable()
    } else {
        null
    }

    fun getTextColor(): Int {
        val isWhiteTheme = theme != null &&
                ThemeManager.getInstance()
                    ?.currentTheme
                    ?.let { it is DefaultTheme && it.isWhiteTheme } == true

        return when {
            // The white default theme always uses white and ignores the source's text color.
            isWhiteTheme -> noColor
            else -> textColor.value ?: noColor
        }
    }

    fun getPressedColor(): Int {
        val baseColor = getDefaultColor()
        // On dark themes the pressed color is the default color at 40% of its alpha.
        return if (theme != null && (theme as ColorSourceImpl).isDarkTheme()) {
            blendAlpha(0.4f, baseColor)
        } else {
            baseColor
        }
    }

    fun getSkinIconTextColor(): Int {
        val iconTextColor = skinIconTextColor.value ?: selectedColor
        // When the icon text color equals the suggestion text color, its alpha is scaled by 0.7.
        val adjustedColor = if (iconTextColor == getSuggestionTextColor()) {
            blendAlpha(0.7f, iconTextColor)
        } else {
            iconTextColor
        }
        return adjustedColor
    }

    fun getDefaultColor(): Int {
        // Dark themes always use panelDefaultColor. Light themes use it for the white default
        // theme, or when the source gives no background color.
        if (!isDarkTheme) {
            val isWhiteTheme = theme != null &&
                    ThemeManager.getInstance()
                        ?.currentTheme
                        ?.let { it is DefaultTheme && it.isWhiteTheme } == true
            return if (isWhiteTheme) {
                panelDefaultColor
            } else {
                backgroundColor.value ?: panelDefaultColor
            }
        }
        return panelDefaultColor
    }

    /**
     * A state list without a selected entry yields -1, which is opaque white as an ARGB int, not
     * null. Only a null result falls back to suggestionColor.
     */
    fun getSuggestionTextColor(): Int = when {
        theme != null && (theme as ColorSourceImpl).usesCandidateColor() -> {
            ThemeManager.getInstance()
                ?.let {
                    it.currentTheme
                        ?.getColorStateList("candidate", "suggestion_text_color")
                        ?.getColorForState(
                            intArrayOf(android.R.attr.state_selected),
                            -1
                        )
                }

        }

        else -> defaultColor.value
    } ?: suggestionColor

    /** Dark themes keep white text on the accent button. */
    val forceWhiteText: Boolean get() = isDarkTheme
    val colorSource: ColorSource? get() = theme
    val defaultAccentColor: Int get() = disabledColor
    /** The skin's own accent, when it has one. */
    val accentColor: Int? get() = skinIconTextColor.value
}

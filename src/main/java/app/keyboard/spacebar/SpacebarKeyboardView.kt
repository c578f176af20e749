/*
 * Draws the spacebar of a canvas keyboard view: a language or mode label, optional arrow icons on
 * either side of it, and a globe icon in the top-right corner. For themes whose frame type is 1,
 * it also draws horizontal row dividers, a vertical divider in the last row and a last-row
 * background. setTheme loads the drawables, colours and frame type from the theme, and the divider
 * paths have nothing to draw until it runs. If setTheme has not run, drawSpacebar lazily creates
 * plain white arrows and the bundled globe. The label's text size is worked out on every draw from
 * the key height, the keyboard's height ratio, the locale tag, and the device and theme modes.
 * computeKeyBounds stretches last-row keys to the keyboard bottom, which matches the area the
 * vertical divider and last-row background cover.
 */
package app.keyboard.spacebar

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import keyboard.builder.ScaledTextSizes
import app.candidate.control.KeyboardHeightManager
import app.candidate.control.KeyboardModeState
import com.android.inputmethod.keyboard.Key
import com.brirevel.kb.keyboard.R
import com.brirevel.kb.util.ColorStateUtils
import com.brirevel.kb.util.FlipDeviceUtil
import app.ConfigManager
import app.graphics.ColorFilters
import tint.TintedDrawable
import app.input.GlobalState
import app.input.ImeViewController
import app.keyboard.Keyboard
import keyboard.KeyboardView
import keyboard.builder.KeySpec
import locale.LocaleUtils
import settings.ImeConfig
import share.DefaultShareStatus
import subtype.SubtypeUtils
import app.theme.ApkTheme
import app.theme.DefaultTheme
import app.theme.ThemeConfig
import app.theme.ThemeManager
import app.theme2.ColorResolver
import app.util.ColorStateUtil
import app.util.DensityUtil
import voice.VoiceEntryConfig
import java.util.Locale
import kotlin.math.min

/**
 * Canvas keyboard view that draws the spacebar language label, the arrow and globe icons
 * on the spacebar, and the themed row dividers.
 */
open class SpacebarKeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0,
) : KeyboardView(context, attrs, defStyle) {

    /**
     * Arrow icons drawn left and right of the label. setTheme rebuilds them on each theme change,
     * and drawSpacebar may rebuild them again on each draw when the default theme's icon tint
     * applies.
     */
    var spaceLeftIcon: TintedDrawable? = null
    var spaceRightIcon: TintedDrawable? = null
    var spaceTopDrawable: Drawable? = null
    /**
     * Globe icon drawn in the spacebar's top-right corner; setTheme recolours it with SRC_IN, so
     * only its shape survives.
     */
    var earthDrawable: Drawable? = null

    // The label gets a shadow only when the radius is > 0
    var shadowRadius = 0f
    /**
     * Colour used both for the label's shadow layer and for the icon shadow copies drawn by
     * drawSpaceIcon.
     */
    var shadowColor = 0

    /**
     * Row dividers used for frame type 1. Index 1 and 2 go above rows 1 and 2. Index 3 goes above
     * row 3 unless that is the last row. Index 4 goes above the last row when that row is row 3 or
     * row 4.
     */
    var dividerHorizontal1: Drawable? = null
    var dividerHorizontal2: Drawable? = null
    var dividerHorizontal3: Drawable? = null
    var dividerHorizontal4: Drawable? = null
    /**
     * Drawn at the left edge of each last-row key whose hit box starts to the right of the
     * keyboard's left padding.
     */
    var dividerVertical: Drawable? = null
    /**
     * Filled behind the last row, from the middle of its top gap down to the keyboard bottom.
     * drawDividers returns true only when this is drawn.
     */
    var lastLineBackground: Drawable? = null

    /**
     * Read from the theme; only the value 1 enables the dividers and the last-row background.
     */
    var frameType = 0

    // Spacebar style variant, refreshed on every spacebar draw
    var layoutVariant = 2

    /**
     * Default style passed to obtainStyledAttributes; a subclass can override it to read the same
     * attributes from another style.
     */
    open val mainKeyboardView: Int
        get() = R.style.MainKeyboardView

    init {
        // The default radius of -1 keeps the label shadow off until a style or setTheme supplies a
        // positive radius.
        val array = context.obtainStyledAttributes(attrs, R.styleable.MainKeyboardView, defStyle, mainKeyboardView)
        shadowRadius = array.getFloat(R.styleable.MainKeyboardView_languageOnSpacebarTextShadowRadius, -1.0f)
        shadowColor = array.getColor(R.styleable.MainKeyboardView_languageOnSpacebarTextShadowColor, 0)
        array.getFraction(R.styleable.MainKeyboardView_languageOnSpacebarTextRatio, 1, 1, 1.0f)
        array.getDimensionPixelOffset(R.styleable.MainKeyboardView_languageOnSpacebarMargin, 0)
        array.recycle()
    }

    /**
     * Returns the keyboard's current height as a fraction of the full height for the orientation.
     * Example: 600 against 800 gives 0.75, and 900 against 800 gives 1. The landscape total is
     * used only when the device is landscape and the keyboard is not reported shown. While the
     * keyboard is shown, the numerator is the scaled height rather than the full keyboard height.
     */
    private fun getSpaceRegionRatio(): Float {
        val landscape = DensityUtil.isLandscape(GlobalState.appContext)
            && !KeyboardModeState.isKeyboardShown()

        val totalHeight = if (landscape) {
            KeyboardHeightManager.updateOnConfigChange(GlobalState.appContext)
            KeyboardHeightManager.landscapeTotalHeight.toFloat()
        } else {
            KeyboardHeightManager.updateOnConfigChange(GlobalState.appContext)
            KeyboardHeightManager.portraitTotalHeight.toFloat()
        }

        KeyboardHeightManager.updateOnConfigChange(GlobalState.appContext)

        val keyboardHeight = if (KeyboardModeState.isKeyboardShown()) {
            KeyboardHeightManager.scaledHeight.toFloat()
        } else {
            KeyboardHeightManager.keyboardTotalHeight.toFloat()
        }

        // The ratio never exceeds 1, so dividing a key height by it in drawSpacebar can only keep
        // or enlarge the text.
        return if (keyboardHeight < totalHeight) {
            keyboardHeight / totalHeight
        } else {
            1.0f
        }
    }

    // Draws the vertical divider on the left edge of keys in the last row (frame type 1 only).
    final override fun drawVerticalDivider(key: Key, canvas: Canvas, keyboard: Keyboard) {
        // Nothing is drawn unless the theme set frame type 1 and supplied a vertical divider.
        if (frameType != 1 || dividerVertical == null) {
            return
        }

        val keyRowIndex = key.row
        val keyRows = keyboard.rows

        // Only last-row keys qualify: rows has exactly key.row + 1 entries when the key's row is
        // the final one.
        if (keyRows == null || keyRows.size != keyRowIndex + 1) {
            return
        }

        val keyLeft = key.hitBox.left
        // The leftmost key of the row gets no divider, because its left edge sits at the padding.
        if (keyLeft > keyboard.paddingLeft) {
            // The divider starts half a vertical gap above the key, which is the same top edge
            // computeKeyBounds uses.
            val dividerBottom = key.y - keyboard.verticalGap / 2
            val keyboardHeight = keyboard.keyboardHeight
            // Example: keyboard height 1000, a key at y 800 and a gap of 20 give dividerBottom 790
            // and shiftY 10. The bounds then span 10 to 200 below the translated origin, that is
            // canvas y 800 to 990, inset 1% at both ends.
            val shiftY = (keyboardHeight * 0.01).toInt()

            dividerVertical!!.setBounds(
                -dividerVertical!!.intrinsicWidth / 2,
                shiftY,
                dividerVertical!!.intrinsicWidth / 2,
                keyboardHeight - dividerBottom - shiftY
            )

            // Translate, draw, then translate back, so that later draws see the original canvas
            // origin.
            canvas.translate(keyLeft.toFloat(), dividerBottom.toFloat())
            dividerVertical!!.draw(canvas)
            canvas.translate(-keyLeft.toFloat(), -dividerBottom.toFloat())
        }
    }

    override fun drawSpacebar(key: Key, canvas: Canvas, paint: Paint, params: ScaledTextSizes?) {
        // The base class draws first, so the label and icons drawn here paint over what it
        // rendered.
        super.drawSpacebar(key, canvas, paint, params)

        // This is read before the key-code check, so the field holds the latest value even for
        // keys that return early.
        layoutVariant = VoiceEntryConfig.getVoiceEntryIndex()

        // Only the space key and key code -47 get a label; any other key returns after the base
        // drawing.
        if (key.code != KeySpec.CODE_SPACE && key.code != -47) {
            return
        }

        // Compact layouts and layout types 7, 8 and 9 draw no label. ImeViewController.spacebarLabelShown is
        // set true only once a label is going to be drawn.
        val shouldSkipDraw = getKeyboard()!!.keyboardId.elementId == 9 ||
            getKeyboard()!!.keyboardId.elementId == 7 ||
            getKeyboard()!!.keyboardId.elementId == 8

        if (shouldSkipDraw) {
            ImeViewController.spacebarLabelShown = false
            return
        }

        // These lazily created white icons and the bundled globe cover a draw that happens before
        // setTheme has built the themed versions.
        if (spaceLeftIcon == null) {
            spaceLeftIcon = TintedDrawable(
                resources.getDrawable(R.drawable.space_left),
                ColorStateList.valueOf(Color.WHITE)
            )
        }

        if (spaceRightIcon == null) {
            spaceRightIcon = TintedDrawable(
                resources.getDrawable(R.drawable.space_right),
                ColorStateList.valueOf(Color.WHITE)
            )
        }

        if (earthDrawable == null) {
            earthDrawable = resources.getDrawable(R.drawable.space_earth)
        }

        if (spaceTopDrawable == null) {
            spaceTopDrawable = resources.getDrawable(R.drawable.space_top)
        }

        // Alpha is reset to full on each draw, so an alpha left on these drawables by another path
        // does not carry into this one.
        spaceLeftIcon!!.setAlpha(255)
        spaceRightIcon!!.setAlpha(255)
        earthDrawable!!.setAlpha(255)

        // A key whose icon name is space_key_default shows only its icon, so the label flag is
        // cleared and nothing more is drawn.
        if ("space_key_default" == key.iconName) {
            ImeViewController.spacebarLabelShown = false
            return
        }

        ImeViewController.spacebarLabelShown = true

        val code = key.code
        val keyWidth = key.width
        var keyHeight = key.height

        // Centre alignment makes the x passed to drawText the horizontal midpoint of the label.
        paint.setTextAlign(Paint.Align.CENTER)

        val selectedLocale = getKeyboard()!!.keyboardId.imeInfo
        val keyboard = getKeyboard()
        // For handwriting keyboards, layout ids 4 to 8 fall through to the plain locale branches,
        // while other ids use the display-name branch.
        val shouldShowHandwriteLabel = if (keyboard != null && Keyboard.isHandwrite(keyboard.keyboardId)) {
            val layoutIndex = keyboard.keyboardId.elementId
            layoutIndex != 4 &&
                layoutIndex != 5 &&
                layoutIndex != 6 &&
                layoutIndex != 7 &&
                layoutIndex != 8
        } else {
            false
        }

        var localeAbbr: String? = ""

        // The label is chosen in this order: fixed labels for the two handwriting layout names, a
        // fixed label for the two pinyin layout names, a display name for eligible handwriting
        // keyboards, a localized subtype name, and finally the upper-cased language part of the
        // locale tag.
        if (code == KeySpec.CODE_SPACE) {
            if (keyboard != null && TextUtils.equals(
                    keyboard.keyboardId.layoutName,
                    "keyboard_layout_set_full_key_handwrite"
                )
            ) {
                localeAbbr = "手写"
            } else if (keyboard != null && TextUtils.equals(
                    keyboard.keyboardId.layoutName,
                    "keyboard_layout_set_full_key_full_screen_handwrite"
                )
            ) {
                localeAbbr = "手写"
            } else if (keyboard != null && (
                    "keyboard_layout_set_full_key_pinyin" == keyboard.keyboardId.layoutName ||
                        "keyboard_layout_set_split_full_key_pinyin" == keyboard.keyboardId.layoutName
                    )
            ) {
                localeAbbr = "拼音"
            } else if (shouldShowHandwriteLabel) {
                val displayName = if (SubtypeUtils.hasLocalizedName(selectedLocale)) {
                    SubtypeUtils.getLocalizedName(selectedLocale)!!
                } else {
                    val displayNameValue = SubtypeUtils.getDisplayName(selectedLocale)
                    // Display names holding both '→' and '(' are cut at the '('. English names
                    // also drop spaces, so "English (UK)" becomes "English". Other names stay as
                    // they are.
                    val languageIndex = displayNameValue.indexOf('→')
                    val countryIndex = displayNameValue.indexOf('(')
                    when {
                        languageIndex != -1 && countryIndex != -1 -> {
                            displayNameValue.substring(0, displayNameValue.indexOf('('))
                        }
                        displayNameValue.contains("English") -> {
                            if (displayNameValue.contains('(')) {
                                displayNameValue.substring(0, displayNameValue.indexOf('('))
                                    .replace(" ", "")
                            } else {
                                displayNameValue
                            }
                        }
                        else -> displayNameValue
                    }
                }
                localeAbbr = displayName
            } else if (SubtypeUtils.hasLocalizedName(selectedLocale)) {
                localeAbbr = SubtypeUtils.getLocalizedName(selectedLocale)
            } else {
                // Example: the tag en-US_qwerty splits to en-US, is cut at the dash and becomes
                // EN; the tag fr_CA becomes FR.
                val parts = selectedLocale.localeTag.split("_")
                if (parts.isNotEmpty()) {
                    val firstPart = parts[0]
                    if (firstPart.indexOf('-') != -1) {
                        val dashIndex = firstPart.indexOf('-')
                        localeAbbr = firstPart.substring(0, dashIndex).uppercase(Locale.getDefault())
                    } else {
                        localeAbbr = firstPart.uppercase(Locale.getDefault())
                    }
                }
            }
        } else {
            // Key code -47 draws its own key label instead of a locale name.
            localeAbbr = key.label
        }

        // The keyboard's share of its full height: dividing by it keeps the label's size when the
        // keyboard is made lower.
        val keyboardRefHeight = getSpaceRegionRatio()

        val languageTag = selectedLocale.localeTag
        var textSize: Float

        // The base size is the key height divided by the height ratio, times a factor chosen by
        // locale tag, then by orientation and layout. Example: key height 120, ratio 0.75 and the
        // default factor 0.21 give 33.6.
        when {
            languageTag == "ml_IN" || languageTag == "pt_BR" || languageTag == "pt_PT" ||
                languageTag == "de_CH" || languageTag == "eu_ES" || languageTag == "fr_CA" ||
                languageTag == "es_419" || languageTag == "az_AZ" || languageTag == "in" ||
                languageTag == "uz" || languageTag == "en_TT" -> {
                // These tags use a factor of 0.19 with layout variant 2 and 0.18 otherwise.
                textSize = keyHeight / keyboardRefHeight * (if (layoutVariant == 2) 0.19f else 0.18f)
            }
            else -> {
                textSize = if (languageTag == "ar") {
                    keyHeight / keyboardRefHeight * 0.24f
                } else if (languageTag == "th") {
                    keyHeight / keyboardRefHeight * 0.3f
                } else if (languageTag == "ka_GE") {
                    keyHeight / keyboardRefHeight * if (layoutVariant == 2) 0.14f else 0.13f
                } else if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT &&
                    !KeyboardModeState.isKeyboardShown()
                ) {
                    keyHeight / keyboardRefHeight * 0.27f
                } else if (languageTag == "zh_TW" && layoutVariant != 2) {
                    keyHeight / keyboardRefHeight * 0.13f
                } else {
                    keyHeight / keyboardRefHeight * 0.21f
                }
            }
        }

        val labelLength = localeAbbr!!.length
        // This lets labels of up to 18 characters grow by 4/3 and makes longer labels shrink with
        // their length. Example: 33.6 becomes 44.8 for short labels, but 33.6 × 24 / 20 = 40.32
        // for 20 characters. An empty label divides by zero to infinity, so the first term wins.
        textSize = min((textSize * 12.0f) / 9.0f, (textSize * 24.0f) / labelLength)

        val horizontalOffset: Int
        val theme = ThemeManager.getInstance().currentTheme

        // The piano skin shrinks the text to 90%, shifts the label and icons 2 dp left, and uses
        // 85% of the key height, which moves both label and icons upward.
        if (theme != null && theme is ApkTheme && TextUtils.equals(theme.skinName, "piano")) {
            textSize = (textSize * 0.9).toFloat()
            horizontalOffset = DensityUtil.dpToPx(context, 2.0f)
            keyHeight = (keyHeight * 0.85).toInt()
        } else {
            horizontalOffset = 0
        }

        // While the keyboard is shown, the text scales by KeyboardModeState's keyboard ratio.
        if (KeyboardModeState.isKeyboardShown()) {
            textSize *= KeyboardModeState.getKeyboardRatio()
        }

        if (FlipDeviceUtil.isFlipLargeScreen()) {
            textSize *= 0.8f
        }

        paint.setTextSize(textSize)

        val descent = paint.descent()
        // Centres the text box vertically, given that ascent is negative. Example: ascent -30,
        // descent 8 and key height 120 give textY 79 and a baseline of 71. The text then spans 41
        // to 79 around the key centre at 60.
        val textY = (-paint.ascent() + descent) / 2.0f + keyHeight / 2.0f

        // The shadow sits one pixel right and down, or directly under the text when
        // DefaultShareStatus is enabled; drawSpaceIcon uses the same offsets. clearShadowLayer
        // stops a shadow left on the passed paint from applying to this label.
        if (shadowRadius > 0.0f) {
            val offsetX = if (DefaultShareStatus.isEnabled()) 0.0f else 1.0f
            val offsetY = if (!DefaultShareStatus.isEnabled()) 1.0f else 0.0f

            paint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor)
        } else {
            paint.clearShadowLayer()
        }

        // Layout variant 0 colours the label with the theme's function key colour at 80% of its
        // alpha, so 255 becomes 204. The empty state array selects the list's default colour, and
        // without a theme the paint's own colour is kept.
        if (layoutVariant == 0) {
            var themeColor = paint.color
            val currentTheme = themeConfig

            if (currentTheme != null) {
                val colorForState = currentTheme.getColorStateList("keyboard", "function_key_color")
                    .getColorForState(IntArray(0), themeColor)
                val alpha = Color.alpha(colorForState)
                themeColor = ColorStateUtil.withAlpha(colorForState, (alpha * 0.8f).toInt())
            }

            paint.typeface = paint.typeface
            paint.isAntiAlias = true
            paint.setColor(themeColor)
        }

        // The x position is the key's centre minus the piano offset; the y position is the
        // baseline computed above.
        canvas.drawText(localeAbbr, keyWidth / 2.0f - horizontalOffset, textY - descent, paint)

        val configManager = ConfigManager.INSTANCE
        if (code == KeySpec.CODE_SPACE) {
            // Side arrows appear only for CODE_SPACE with a layout variant other than 0, when
            // SubtypeUtils.isSpecial holds and the device is not a large flip screen.
            if (layoutVariant != 0 && SubtypeUtils.isSpecial() && !FlipDeviceUtil.isFlipLargeScreen()) {
                val currentTheme = themeConfig

                // On a default theme with icon tint enabled and API 25 or later, the arrows are
                // rebuilt on each draw in the neutral variant 80 colour, replacing the ones
                // setTheme made.
                if (currentTheme is DefaultTheme && currentTheme.isIconTintEnabled() &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                ) {
                    spaceLeftIcon = TintedDrawable(
                        resources.getDrawable(R.drawable.space_left),
                        ColorStateUtils.fromColor(ColorResolver.getNeutralVariant80Color())
                    )
                    spaceRightIcon = TintedDrawable(
                        resources.getDrawable(R.drawable.space_right),
                        ColorStateUtils.fromColor(ColorResolver.getNeutralVariant80Color())
                    )
                }

                val totalTextWidth = paint.measureText(localeAbbr)
                // Each icon is iconHeight wide and iconWidth tall; for example, text size 40 makes
                // each icon 14 wide and 24 tall.
                val iconWidth = (0.6f * textSize).toInt()
                val iconHeight = (iconWidth * 0.6).toInt()

                val useSmallMargin = DensityUtil.isLandscape(GlobalState.appContext) &&
                    !KeyboardModeState.isKeyboardShown()
                val marginDp = if (useSmallMargin || layoutVariant != 1) {
                    16.0f
                } else {
                    10.0f
                }

                // The free width is the key width minus the label width minus a margin of 16 dp,
                // or 10 dp for layout variant 1 outside the landscape-not-shown case. iconStartX
                // is half the free width minus the icon's width, but at least 5 dp. Example at
                // density 3: key 500, label 80 and a 48 px margin give 372, so iconStartX is
                // max(172, 15) = 172 and iconY is 48.
                val spaceWidth = keyWidth - totalTextWidth - DensityUtil.dpToPx(context, marginDp)
                val iconStartX = Math.max((spaceWidth / 2.0f - iconHeight).toInt(), DensityUtil.dpToPx(context, 5.0f))
                val iconY = (keyHeight - iconWidth) / 2

                val leftIconX = iconStartX - horizontalOffset

                // The shadow copy is drawn first, so the icon itself paints over it.
                drawSpaceIcon(
                    canvas, spaceLeftIcon!!, leftIconX, iconY,
                    iconHeight, iconWidth, shadowRadius, shadowColor, paint
                )
                spaceLeftIcon!!.setBounds(leftIconX, iconY, leftIconX + iconHeight, iconY + iconWidth)
                spaceLeftIcon!!.draw(canvas)

                // The right icon mirrors the left: it ends iconStartX from the key's right edge.
                // Example: 500 - 172 = 328, so it spans 314 to 328.
                val rightIconEnd = keyWidth - iconStartX - horizontalOffset
                val rightIconX = rightIconEnd - iconHeight

                drawSpaceIcon(
                    canvas, spaceRightIcon!!, rightIconX, iconY,
                    iconHeight, iconWidth, shadowRadius, shadowColor, paint
                )
                spaceRightIcon!!.setBounds(rightIconX, iconY, rightIconEnd, iconY + iconWidth)
                spaceRightIcon!!.draw(canvas)
            }

            // The globe is drawn only for CODE_SPACE, when ImeConfig input is not disabled and the
            // device is not a large flip screen.
            if (!(configManager.config as ImeConfig).isInputDisable() && !FlipDeviceUtil.isFlipLargeScreen()) {
                // The globe is a square 90% of the text size, inset from the top-right corner by 7
                // and 10 dp on dynamic themes, or 5 and 4 dp otherwise. Example at density 3 on a
                // non-dynamic theme: size 36, x = 500 - 15 - 36 = 449, y = 12.
                val globeSize = (textSize * 0.9).toInt()
                val isDynamicTheme = DefaultTheme.isDynamicThemeOf(ThemeManager.getInstance().currentTheme)
                val globeOffsetX = DensityUtil.dpToPx(GlobalState.appContext, if (isDynamicTheme) 7.0f else 5.0f)
                val globeOffsetY = DensityUtil.dpToPx(GlobalState.appContext, if (isDynamicTheme) 10.0f else 4.0f)

                val globeX = keyWidth - globeOffsetX - globeSize

                drawSpaceIcon(
                    canvas, earthDrawable!!, globeX, globeOffsetY, globeSize, globeSize,
                    shadowRadius, shadowColor, paint
                )
                earthDrawable!!.setBounds(globeX, globeOffsetY, globeX + globeSize, globeSize + globeOffsetY)
                earthDrawable!!.draw(canvas)
            }
        }
    }

    // The icon's shadow: a copy in the shadow colour, offset like the label's shadow (only when the radius is > 0).
    private fun drawSpaceIcon(
        canvas: Canvas, icon: Drawable, x: Int, y: Int, width: Int, height: Int,
        radius: Float, color: Int, paint: Paint,
    ) {
        // The icon is copied through its constant state and the copy is mutated, so the filter and
        // alpha set below stay off the original icon drawn afterwards. Nothing is drawn if the
        // icon has no constant state.
        val shadow = icon.constantState?.newDrawable(resources)?.mutate()
        if (radius <= 0f || shadow == null) {
            return
        }
        val offset = if (DefaultShareStatus.isEnabled()) 0 else 1
        // SRC_IN keeps the icon's shape and replaces its colours with the shadow colour; the
        // shadow's alpha follows the paint's alpha.
        shadow.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        shadow.alpha = paint.alpha
        shadow.setBounds(x + offset, y + offset, x + width + offset, y + height + offset)
        shadow.draw(canvas)
    }

    // Draws the horizontal row dividers and the last-row background (frame type 1 only).
    final override fun drawDividers(keyboard: Keyboard, canvas: Canvas): Boolean {
        // Returns true only when the last-row background gets drawn; it returns false when frame
        // type is not 1 or rows is null.
        if (frameType != 1) return false
        val keyRows = keyboard.rows ?: return false
        val rowCount = keyRows.size
        // The loop starts at 1 because the first row has no divider above it. With 4 rows, row 3
        // is last and takes dividerHorizontal4. With 5 rows, row 3 takes dividerHorizontal3 and
        // row 4 takes dividerHorizontal4. Rows from index 5 onward get no divider.
        for (i in 1 until rowCount) {
            val rowY = keyRows[i].y - keyboard.verticalGap / 2
            val dividerDrawable: Drawable? = when (i) {
                1 -> dividerHorizontal1
                2 -> dividerHorizontal2
                3 -> if (i == rowCount - 1) dividerHorizontal4 else dividerHorizontal3
                4 -> dividerHorizontal4
                else -> null
            }
            val keyboardWidth = keyboard.keyboardWidth
            if (dividerDrawable != null) {
                // The bounds lie entirely above y 0, so after translating to rowY the divider's
                // bottom edge sits in the middle of the gap above the row.
                dividerDrawable.setBounds(0, -dividerDrawable.intrinsicHeight, keyboardWidth, 0)
                canvas.translate(0f, rowY.toFloat())
                dividerDrawable.draw(canvas)
                canvas.translate(0f, -rowY.toFloat())
            }
            // On the last row, the background fills from rowY to the keyboard bottom.
            // lastLineBounds records that same area in keyboard coordinates before returning true.
            if (i == rowCount - 1) {
                val background = lastLineBackground
                if (background != null) {
                    val keyboardHeight = keyboard.keyboardHeight
                    background.setBounds(0, 0, keyboardWidth, keyboardHeight - rowY)
                    canvas.translate(0f, rowY.toFloat())
                    background.draw(canvas)
                    canvas.translate(0f, -rowY.toFloat())
                    lastLineBounds.set(0, rowY, keyboardWidth, keyboardHeight)
                    return true
                }
            }
        }
        return false
    }

    // Keys in the last row extend down to the bottom of the keyboard.
    final override fun computeKeyBounds(key: Key, keyboard: Keyboard, rect: Rect) {
        // The bounds cover the key plus half the horizontal gap on each side and half the vertical
        // gap above it. Example: x 100, width 80 and gap 10 give left 95 and right 185. Last-row
        // keys reach keyboardHeight; other keys stop at their hit box bottom.
        val hitBox = key.hitBox
        val left = key.x - key.horizontalGap / 2
        val top = key.y - keyboard.verticalGap / 2
        val keyRows = keyboard.rows
        val height = (if (keyRows != null && keyRows.size == key.row + 1) keyboard.keyboardHeight else hitBox.bottom) - top
        val width = key.width + key.horizontalGap
        rect.left = left
        rect.top = top
        rect.bottom = top + height
        rect.right = left + width
    }

    override fun setKeyboard(keyboard: Keyboard?) {
        // The current theme's skin is applied to each newly set keyboard. If there is no theme
        // yet, nothing is applied here and setTheme applies it later.
        super.setKeyboard(keyboard)
        val theme = getTheme()
        if (theme != null) {
            getKeyboard()!!.applySkin(theme, drawParams)
        }
    }

    override fun setTheme(theme: ThemeConfig) {
        super.setTheme(theme)

        setKeyBackground(theme.getDrawable("keyboard", "key_background"))
        setFunctionalKeyBackground(theme.getDrawable("keyboard", "function_key_background"))
        setSpacebarBackground(theme.getDrawable("keyboard", "space_bar_key_background"))
        setEnterBackground(theme.getDrawable("keyboard", "enter_key_background"))
        setSymbolBackground(theme.getDrawable("keyboard", "symbol_key_background"))

        theme.getColor("keyboard", "space_key_color")
        // The theme's shadow values replace the ones read from style attributes in init.
        shadowColor = theme.getColor("keyboard", "key_shadow_color")
        shadowRadius = theme.getInt("keyboard", "key_shadow_radius").toFloat()
        val colorStateList = theme.getColorStateList("keyboard", "space_key_color")
        val mainTextColor = theme.getColor("keyboard", "hint_key_color")

        // The globe falls back to the bundled drawable when the theme supplies none.
        earthDrawable = resources.getDrawable(R.drawable.space_earth)
        val earthDrawableTheme = theme.getDrawable("keyboard", "keyboard_earth_icon")
        if (earthDrawableTheme != null) {
            earthDrawable = earthDrawableTheme
        }

        earthDrawable!!.setColorFilter(ColorFilters.forColor(mainTextColor))

        // The alpha comes from the function key colour and is scaled by theme kind: 0.4 for preff
        // or white default themes, 0.45 for black, and 0.72 for non-default themes. Other default
        // themes keep it unchanged. Example: 255 becomes 102, 114 or 183.
        var alpha = Color.alpha(theme.getColor("keyboard", "function_key_color"))

        if (theme is DefaultTheme) {
            val defaultTheme = theme
            if (defaultTheme.isPreffOrWhiteTheme()
            ) {
                alpha = (alpha * 0.4f).toInt()
            } else if (defaultTheme.isBlackTheme) {
                alpha = (alpha * 0.45f).toInt()
            }
        } else {
            alpha = (alpha * 0.72f).toInt()
        }

        val colorWithAlpha = ColorStateUtil.withAlpha(mainTextColor, alpha)
        // SRC_IN paints the globe's shape purely in the hint key colour at the scaled alpha,
        // replacing the filter set just above.
        earthDrawable!!.setColorFilter(colorWithAlpha, PorterDuff.Mode.SRC_IN)

        // Share status selects the preff arrow drawables; both arrow sets are tinted with the
        // theme's space key colour list.
        if (DefaultShareStatus.isEnabled()) {
            spaceLeftIcon = TintedDrawable(
                resources.getDrawable(R.drawable.space_left_preff),
                colorStateList
            )
            spaceRightIcon = TintedDrawable(
                resources.getDrawable(R.drawable.space_right_preff),
                colorStateList
            )
        } else {
            spaceLeftIcon = TintedDrawable(
                resources.getDrawable(R.drawable.space_left),
                colorStateList
            )
            spaceRightIcon = TintedDrawable(
                resources.getDrawable(R.drawable.space_right),
                colorStateList
            )
            spaceTopDrawable = resources.getDrawable(R.drawable.space_top)
        }

        frameType = theme.getInt("keyboard", "frame_type")

        // All divider drawables are cleared first, so switching to a theme without frame type 1
        // leaves none from the previous theme.
        dividerHorizontal1 = null
        dividerHorizontal2 = null
        dividerHorizontal3 = null
        dividerHorizontal4 = null
        dividerVertical = null
        lastLineBackground = null

        if (frameType == 1) {
            dividerHorizontal1 = theme.getDrawable("keyboard", "divider_horizontal_1")
            dividerHorizontal2 = theme.getDrawable("keyboard", "divider_horizontal_2")
            dividerHorizontal3 = theme.getDrawable("keyboard", "divider_horizontal_3")
            dividerHorizontal4 = theme.getDrawable("keyboard", "divider_horizontal_4")
            dividerVertical = theme.getDrawable("keyboard", "divider_vertical")
            lastLineBackground = theme.getDrawable("keyboard", "last_line_background")
        }

        // The skin is applied and the keys refreshed last, after every drawable and colour above
        // has been set.
        val keyboard = getKeyboard()
        keyboard?.applySkin(theme, drawParams)
        refreshKeys()
    }
}

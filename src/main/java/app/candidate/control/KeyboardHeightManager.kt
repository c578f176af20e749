/*
 * Works out the keyboard's pixel geometry: its width, the height of the suggestion bar, the key
 * area below the bar (the offset) and their scaled copies for drag, floating and one-handed modes.
 * computeSizes turns the real screen edges into portrait and landscape total, max and min heights
 * from the ratio tables, and loads the user's saved input heights. updateLayout then derives the
 * width, the bar height, the offset and the scaled values from those, but only after markDirty or
 * setKeyboardHeight has set layoutDirty. Every public getter runs updateLayout first, so reads
 * pick up a pending relayout, and setKeyboardHeight clamps a new height and stores it back to
 * preferences.
 */
package app.candidate.control

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import app.App
import app.AppConfigHolder
import app.AppHolder
import app.ConfigManager
import app.SwitchConfigs
import app.handwrite.FullScreenHandWriteManager
import app.input.GlobalState
import app.keyboard.controls.OneHandedManager
import app.prefs.process.PrefUtils
import app.theme.ThemeManager
import app.util.CloudSwitchHelper
import app.util.DensityUtil
import appcontext.AppContextHolder
import com.config.KeyboardDataFlavorConfig
import com.brirevel.kb.bean.ConvenientPageHeightConfig
import com.brirevel.kb.util.FlipDeviceUtil
import com.brirevel.kb.util.FoldableDeviceUtil
import com.brirevel.kb.util.SmartConnectUtil
import floating.drag.DragKeyboardController
import ime.ImeHolder
import app.theme.StyleResolver
import keyboard.floating.FloatingController
import keyboard.settings.AbTestSettings
import keys.PrefKeys
import router.AppRouterHolder
import helper.ImeInputHelper
import screen.ScreenModeChecker
import service.ServiceLocator
import share.DefaultShareStatus

/**
 * All state lives in this singleton's mutable fields, and none of the writes or reads are
 * synchronized.
 */
object KeyboardHeightManager {
    /**
     * The four shortEdge sizes that buildSizeSuffix picks from to form layout resource suffixes.
     */
    @JvmField
    val sizeBreakpoints = intArrayOf(480, 540, 720, 1080)

    @JvmField
    val landscapeRatios = floatArrayOf(0.5444f, 0.5989f, 0.4628f, 0.1111f)

    @JvmField
    val foldableLandscapeRatios = floatArrayOf(0.353f, 0.455f, 0.372f, 0.1111f)

    @JvmField
    val foldablePortraitRatios = floatArrayOf(0.414f, 0.455f, 0.372f, 0.059375f)

    @JvmField
    val phoneRatios = floatArrayOf(0.3896f, 0.4427f, 0.315798f, 0.055375f)

    /**
     * Each ratio table is indexed the same way: 0 is total, 1 is max and 2 is min height as a
     * fraction of the short screen edge, used in computeSizes; 3 is the bar height, used in
     * updateLayout. This table is chosen once, when the object is first loaded, depending on the
     * A/B group.
     */
    @JvmField
    val portraitRatios: FloatArray =
        if (!DefaultShareStatus.isActive() && "keyboardHeight" == AbTestSettings.abName && "B" == AbTestSettings.abGroup) floatArrayOf(
            0.661323f,
            0.774969f,
            0.552792f,
            0.113925f
        )
        else floatArrayOf(0.7111f, 0.8333f, 0.5944f, 0.1225f)

    /**
     * When set, updateLayout runs its full pass and then clears the flag; otherwise updateLayout
     * returns right after its init step.
     */
    @Volatile
    @JvmField
    var layoutDirty = true

    /**
     * Set by overrideWidth. While it is set, updateLayout keeps the override width in landscape as
     * long as the keyboard is not shown, and landscape navigation-bar trimming is skipped.
     */
    @Volatile
    @JvmField
    var heightOverridden = false

    /**
     * Makes the next updateLayout call computeSizes and reapply the portrait extra height before
     * the dirty check.
     */
    @Volatile
    @JvmField
    var initPending = true

    /**
     * Unscaled keyboard width in pixels, reset by each full updateLayout pass unless an override
     * holds.
     */
    @JvmField
    var keyboardWidth = 0

    /**
     * Always keyboardOffset + suggestionBarHeight after an updateLayout pass.
     */
    @JvmField
    var keyboardTotalHeight = 0

    /**
     * Height of the key area below the suggestion bar, in pixels.
     */
    @JvmField
    var keyboardOffset = 0

    @JvmField
    var suggestionBarHeight = 0

    /**
     * keyboardTotalHeight divided by the orientation's total height from computeSizes.
     */
    @JvmField
    var keyboardHeightRatio = 0f

    /**
     * The scaled* fields are written only when the resolved mode is 2, 3 or 4, so in other modes
     * they keep their previous values; getters return them while the keyboard is shown.
     */
    @JvmField
    var scaledWidth = 0

    @JvmField
    var scaledHeight = 0

    @JvmField
    var scaledOffset = 0

    @JvmField
    var scaledBarHeight = 0

    @JvmField
    var scaledHeightRatio = 0f

    /**
     * User-chosen portrait height of bar plus keys; defaults to portraitTotalHeight when nothing
     * is saved.
     */
    @JvmField
    var portraitInputHeight = 0

    /**
     * True while extraHeight has been added to the four portrait heights, so the amount is added
     * or removed once as the portrait full-height switch flips.
     */
    @JvmField
    var portraitInputHeightFull = false

    @JvmField
    var landscapeInputHeight = 0

    /**
     * 20 dp, reset to 0 by updateLayout while the keyboard is shown.
     */
    @JvmField
    var extraHeight = DensityUtil.dpToPx(GlobalState.getAppContext(), 20f)

    /**
     * Density at the last size computation, compared in updateLayout to detect a display change.
     */
    @JvmField
    var screenDensity = 0f

    /**
     * Set in updateLayout when the 6 dp default-height trim has already written keyboardOffset.
     */
    @JvmField
    var defaultHeightAdjusted = false

    /**
     * Portrait and landscape total, max and min heights are set by computeSizes; setKeyboardHeight
     * clamps input heights between min and max.
     */
    @JvmField
    var portraitTotalHeight = 0

    @JvmField
    var portraitMaxHeight = 0

    @JvmField
    var portraitMinHeight = 0

    @JvmField
    var landscapeTotalHeight = 0

    @JvmField
    var landscapeMaxHeight = 0

    @JvmField
    var landscapeMinHeight = 0

    @JvmField
    var unusedFloatFlag = 0

    @JvmField
    var cachedRatio: Float? = null

    /**
     * Cached key_keyboard_dynamic preference; null until first read while GlobalState is enabled.
     */
    @JvmField
    var dynamicKeyboard: Boolean? = null

    /** The user's key font scale (key_keyboard_font_size, 1.0 normal), -1 when unset; SettingsManager keeps it current. */
    @JvmField
    var fontSizeRatio: Float = PrefUtils.getFloat(GlobalState.getAppContext(), "key_keyboard_font_size", -1.0f)

    /**
     * Only relays to updateLayout.
     */
    @JvmStatic
    fun updateOnConfigChange(context: Context) {
        val orientation = context.resources.configuration.orientation
        updateLayout(context)
    }

    /**
     * Recomputes the layout fields in this order: init if pending, then return unless dirty, then
     * screen-size change, width, portrait extra height, bar height and offset, total and ratio,
     * and finally the scaled values for the active mode.
     */
    @JvmStatic
    fun updateLayout(context: Context) {
        // Read before the dirty check, so every call updates extraHeight, even when no relayout
        // follows.
        if (KeyboardModeState.isKeyboardShown()) {
            extraHeight = 0
        } else {
            extraHeight = DensityUtil.dpToPx(GlobalState.getAppContext(), 20f)
        }
        defaultHeightAdjusted = false
        var densityChanged = false
        // densityChanged marks that sizes were just computed, so the width check below will not
        // recompute them a second time on the same pass.
        if (initPending) {
            initPending = false
            computeSizes(context)
            setPortraitInputHeight(portraitInputHeight)
            screenDensity = DensityUtil.getDensity(context)
            densityChanged = true
        }
        // Everything after this line runs once for each markDirty or setKeyboardHeight call.
        if (!layoutDirty) return
        layoutDirty = false

        val resources = context.resources
        // Holds only when a width is already known, the display width differs from it and the
        // density also changed since the last computation.
        val widthChanged =
            keyboardWidth != 0 && keyboardWidth != resources.displayMetrics.widthPixels && !densityChanged && screenDensity != DensityUtil.getDensity(
                context
            )
        // Flippable screens recompute sizes on every dirty pass, whatever the width.
        val sizeChanged = widthChanged || FlipDeviceUtil.isFlippableScreen()

        if (sizeChanged) {
            screenDensity = DensityUtil.getDensity(context)
            computeSizes(context)
            ThemeManager.getInstance().refreshKeyboardTheme()
        }
        // Skips the width reset only when an override is active, the screen is in landscape and
        // the keyboard is not shown.
        if (!heightOverridden || resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE || KeyboardModeState.isKeyboardShown()) {
            // In landscape mode 2, excluding large flip screens, the width is the shorter real
            // edge; for example on a 2400 x 1080 display it becomes 1080.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && (!KeyboardModeState.oneHandedEnabled && !FoldableDeviceUtil.isFoldableUnfolded() || KeyboardModeState.keyboardMode != 3) && !FlipDeviceUtil.isFlipLargeScreen() && KeyboardModeState.keyboardMode == 2
            ) {
                keyboardWidth = Math.min(DensityUtil.getRealWidth(), DensityUtil.getRealHeight())
            } else {
                // Falls back first to the input service's resources and then to the real screen
                // width when the context reports a width of 0.
                keyboardWidth = resources.displayMetrics.widthPixels
                if (keyboardWidth == 0) {
                    val serviceContext = ImeHolder.instance.ime
                    if (serviceContext != null) {
                        val svcResources = serviceContext.getResources()
                        if (svcResources != null) {
                            keyboardWidth = svcResources.displayMetrics.widthPixels
                        }
                    }
                }
                if (keyboardWidth == 0) {
                    keyboardWidth = DensityUtil.getRealWidth()
                }
            }
        }
        // After computeSizes the portrait heights are fresh and lack extraHeight, so it is added
        // again; otherwise it is added or removed only when the full-height switch disagrees with
        // portraitInputHeightFull.
        if (sizeChanged) {
            if (CloudSwitchHelper.isPortraitFullHeight(AppContextHolder.getContext())) {
                portraitTotalHeight += extraHeight
                portraitMaxHeight += extraHeight
                portraitMinHeight += extraHeight
                portraitInputHeight += extraHeight
                portraitInputHeightFull = extraHeight != 0
            } else {
                portraitInputHeightFull = false
            }
        } else if (CloudSwitchHelper.isPortraitFullHeight(AppContextHolder.getContext())) {
            // Example: with extraHeight 0, nothing is added and the flag stays false, so a later
            // call with 20 dp adds it then.
            if (!portraitInputHeightFull) {
                portraitTotalHeight += extraHeight
                portraitMaxHeight += extraHeight
                portraitMinHeight += extraHeight
                portraitInputHeight += extraHeight
            }
            portraitInputHeightFull = portraitInputHeightFull || extraHeight != 0
        } else {
            // Removes the same amount that was added, which assumes extraHeight has not changed
            // since it was added.
            if (portraitInputHeightFull) {
                portraitTotalHeight -= extraHeight
                portraitMaxHeight -= extraHeight
                portraitMinHeight -= extraHeight
                portraitInputHeight -= extraHeight
            }
            portraitInputHeightFull = portraitInputHeightFull && extraHeight == 0
        }
        // Persists the flag so the stored portrait values can be read back with the same meaning.
        PrefUtils.putBoolean(
            context,
            "key_keyboard_input_height_portrait_is_full",
            portraitInputHeightFull
        )

        // The landscape branch; compact mode uses the portrait branch even in landscape.
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT && !KeyboardModeState.isCompactMode()) {
            val shortEdge = minOf(DensityUtil.getRealHeight(), DensityUtil.getRealWidth())
            (ServiceLocator.getInstance().skinProvider as AppRouterHolder)
            if (App.getInstance().isMultiDisplay() && SmartConnectUtil.isNightMode()) {
                suggestionBarHeight = DensityUtil.dpToPx(GlobalState.getAppContext(), 40f)
            } else if (KeyboardModeState.isFloatingMode()) {
                suggestionBarHeight = DensityUtil.dpToPx(GlobalState.getAppContext(), 40f)
            } else if (FoldableDeviceUtil.isFoldableDevice()) {
                suggestionBarHeight = DensityUtil.dpToPx(
                    GlobalState.getAppContext(),
                    if (FoldableDeviceUtil.isPadLayout()) 40f else 44f
                )
            } else {
                // Example: short edge 1080 × 0.1111 gives a bar of 119 px.
                suggestionBarHeight = (shortEdge * landscapeRatios[3]).toInt()
            }
            // Offset is the saved landscape input height minus the bar, so bar plus keys equals
            // landscapeInputHeight.
            keyboardOffset = landscapeInputHeight - suggestionBarHeight
            // Outside foldables and multi-display night mode, and with no width override, the
            // landscape width becomes the real width minus the navigation bar height.
            if (DensityUtil.hasNavigationBar(GlobalState.getAppContext())) {
                if (!heightOverridden && !FoldableDeviceUtil.isFoldableDevice()) {
                    (ServiceLocator.getInstance()
                        .skinProvider as AppRouterHolder)
                    if (!App.getInstance()
                            .isMultiDisplay() || !SmartConnectUtil.isNightMode()
                    ) {
                        val windowManager =
                            GlobalState.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val display = windowManager.defaultDisplay
                        val realMetrics = DisplayMetrics()
                        display.getRealMetrics(realMetrics)
                        keyboardWidth =
                            realMetrics.widthPixels - DensityUtil.getNavigationBarHeight(
                                GlobalState.getAppContext()
                            )
                    }
                }
            }
        } else {
            (ServiceLocator.getInstance()
                .skinProvider as AppRouterHolder)
            if (App.getInstance()
                    .isMultiDisplay() && SmartConnectUtil.isNightMode()
            ) {
                suggestionBarHeight = DensityUtil.dpToPx(GlobalState.getAppContext(), 40f)
            } else if (KeyboardModeState.isFloatingMode()) {
                suggestionBarHeight = DensityUtil.dpToPx(GlobalState.getAppContext(), 40f)
            } else if (FlipDeviceUtil.isFlipLargeScreen()) {
                suggestionBarHeight = DensityUtil.dpToPx(GlobalState.getAppContext(), 36f)
            } else if (FoldableDeviceUtil.isFoldableDevice()) {
                suggestionBarHeight = DensityUtil.dpToPx(
                    GlobalState.getAppContext(),
                    if (FoldableDeviceUtil.isPadLayout()) 40f else 44f
                )
            } else {
                // Phone portrait bar comes from the long edge; example 2400 × 0.055375 gives 132
                // px.
                val longEdge = maxOf(DensityUtil.getRealHeight(), DensityUtil.getRealWidth())
                suggestionBarHeight = (longEdge * phoneRatios[3]).toInt()
                // The trim takes 6 dp from both the bar and the offset, so the total ends up 12 dp
                // below portraitInputHeight, and the flag stops the plain offset assignment below.
                if (shouldAdjustDefaultHeight()) {
                    suggestionBarHeight = (longEdge * phoneRatios[3]).toInt() - DensityUtil.dpToPx(
                        GlobalState.getAppContext(), 6.0f
                    )
                    keyboardOffset =
                        portraitInputHeight - suggestionBarHeight - DensityUtil.dpToPx(
                            GlobalState.getAppContext(),
                            6.0f
                        )
                    defaultHeightAdjusted = true
                }
            }
            if (!defaultHeightAdjusted) {
                keyboardOffset = portraitInputHeight - suggestionBarHeight
            }
        }
        // Every branch above leaves bar and offset set, so the total is their sum.
        keyboardTotalHeight = keyboardOffset + suggestionBarHeight
        // Example: total 850 over portraitTotalHeight 767 gives about 1.108.
        keyboardHeightRatio = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT || KeyboardModeState.isCompactMode()) {
            (keyboardTotalHeight * 1.0f) / portraitTotalHeight
        } else {
            (keyboardTotalHeight * 1.0f) / landscapeTotalHeight
        }
        // Mode 1 (no scaling) is used for one-handed mode on unsupported setups and on large flip screens
        val modeResolved =
            if ((!KeyboardModeState.oneHandedEnabled && !FoldableDeviceUtil.isFoldableUnfolded() || KeyboardModeState.keyboardMode != 3) && !FlipDeviceUtil.isFlipLargeScreen()) KeyboardModeState.keyboardMode
            else 1

        // Mode 2 scales by the drag controller's ratio and writes the scaled size back to that
        // controller.
        if (modeResolved == 2) {
            val ratio = DragKeyboardController.getInstance().getScaleRatio()
            // Example: width 1800 on an unfolded foldable gives base 1080; with ratio 0.9
            // scaledWidth is 972.
            val baseWidth =
                if (FoldableDeviceUtil.isFoldableUnfolded()) (keyboardWidth * 0.6).toInt() else keyboardWidth
            // On unfolded foldables keyboardWidth itself is narrowed to 60% when this pass reset
            // it, so unscaled reads also see the narrowed width.
            if (!heightOverridden || resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE || KeyboardModeState.isKeyboardShown()) {
                keyboardWidth = baseWidth
            }
            scaledWidth = (ratio * baseWidth).toInt()
            scaledHeight = (keyboardTotalHeight * ratio).toInt()
            scaledOffset = (keyboardOffset * ratio).toInt()
            scaledBarHeight = (suggestionBarHeight * ratio).toInt()
            scaledHeightRatio = keyboardHeightRatio * ratio
            DragKeyboardController.getInstance().keyboardWidth = scaledWidth
            DragKeyboardController.getInstance().keyboardHeight = scaledHeight
        } else if (modeResolved == 4) {
            val controller = FloatingController.instance
            // Mode 4 uses a fixed 0.6 factor; the floating controller's end margin equals the
            // scaled width.
            scaledWidth = (keyboardWidth * 0.6f).toInt()
            val marginStart = (keyboardWidth * 0.6f).toInt()
            scaledHeight = (keyboardTotalHeight * 0.6f).toInt()
            scaledOffset = (keyboardOffset * 0.6f).toInt()
            scaledBarHeight = (suggestionBarHeight * 0.6f).toInt()
            scaledHeightRatio = keyboardHeightRatio * 0.6f
            controller.endMargin = marginStart
        } else if (modeResolved == 3) {
            // Mode 3 scales every dimension by the one-handed model's ratio; keyboardWidth itself
            // is left unscaled.
            val ratio = OneHandedManager.model.ratio
            scaledWidth = (keyboardWidth * ratio).toInt()
            scaledHeight = (keyboardTotalHeight * ratio).toInt()
            scaledOffset = (keyboardOffset * ratio).toInt()
            scaledBarHeight = (suggestionBarHeight * ratio).toInt()
            scaledHeightRatio = keyboardHeightRatio * ratio
        }
    }

    /**
     * Scaled bar while the keyboard is shown, unscaled otherwise.
     */
    @JvmStatic
    fun getBarHeight(context: Context): Int {
        updateOnConfigChange(context)
        return if (KeyboardModeState.isKeyboardShown()) scaledBarHeight else suggestionBarHeight
    }

    /**
     * Example: theme ratio 1.2 and font size 0.9 give 1.08; an unset font size of -1 leaves the
     * theme value as is.
     */
    @JvmStatic
    fun getTextSizeRatio(): Float {
        // The theme's ratio applies only while GlobalState is enabled; the user's font size scales
        // on top of it.
        var ratio = 1.0f
        if (GlobalState.isEnabled()) {
            val theme = ThemeManager.getInstance().currentTheme
            val value = (theme as? StyleResolver)?.getFloat("keyboard", "key_text_size_ratio")?.value
            if (value != null) {
                ratio = value
            }
        }
        if (fontSizeRatio > 0f) {
            ratio *= fontSizeRatio
        }
        return ratio
    }

    /**
     * Resized input views, full-screen handwriting, expanded mode and the dynamic keyboard all
     * take the path through getOffset, which applies the 1.1 growth and the page-height share.
     */
    @JvmStatic
    fun getKeyboardViewHeight(context: Context): Int {
        updateOnConfigChange(context)
        val dyn = isDynamicKeyboard()
        (ConfigManager.INSTANCE.config as ImeInputHelper)
        val switcher = InputViewSwitcher.instance
        var height = 0
        // These modes rebuild the height from bar plus adjusted offset instead of the stored
        // total. ImeHolder's extra height (the translate banner) is added in every case.
        if (switcher.needsKeyboardResize(switcher.currentMode) || ImeHolder.isFullScreenHandwriting() || ScreenModeChecker.isExpandedMode(
                GlobalState.getAppContext()
            ) || dyn
        ) {
            val offset = getOffset(context)
            height = getBarHeight(context) + offset
        } else if (KeyboardModeState.isKeyboardShown()) {
            height = scaledHeight
        } else {
            height = keyboardTotalHeight
        }
        // Zero-based heights are possible only if the layout was never computed; the result adds
        // the holder's extra height on top.
        return ImeHolder.getExtraHeight() + height
    }

    /**
     * Bar plus offset, where the caller decides expanded growth and full-screen handwriting
     * scaling still applies.
     */
    @JvmStatic
    fun getInputAreaHeight(context: Context, expanded: Boolean): Int {
        updateOnConfigChange(context)
        val offset = computeOffset(context, expanded, false)
        return getBarHeight(context) + offset
    }

    /**
     * Unlike getKeyboardViewHeight, picks scaled values from the drag and floating controllers'
     * state rather than from whether the keyboard is shown, and adds no extra height.
     */
    @JvmStatic
    fun getKeyboardHeight(context: Context, forceHandwrite: Boolean = ScreenModeChecker.isExpandedMode(GlobalState.getAppContext())): Int {
        updateLayout(context)
        val dynamic = isDynamicKeyboard()
        // The default argument matches the expanded check, so in expanded mode handwriting scaling
        // is skipped unless the caller passes false.
        val height =
            if (ScreenModeChecker.isExpandedMode(GlobalState.getAppContext()) || dynamic) {
                val offset = computeOffsetWith(forceHandwrite, context)
                getBarHeight(context) + offset
            } else if (DragKeyboardController.getInstance().isEnabled() || FloatingController.instance.isDraggable()) {
                scaledHeight
            } else {
                keyboardTotalHeight
            }
        return height
    }

    /**
     * Scaled width while shown; in mode 3 this is keyboardWidth times the one-handed ratio.
     */
    @JvmStatic
    fun getKeyboardWidth(context: Context): Int {
        updateOnConfigChange(context)
        return if (KeyboardModeState.isKeyboardShown()) scaledWidth else keyboardWidth
    }

    /**
     * Expanded flag follows the current screen mode; handwriting scaling is never forced off here.
     */
    @JvmStatic
    fun getOffset(context: Context): Int {
        return computeOffset(context, ScreenModeChecker.isExpandedMode(GlobalState.getAppContext()), false)
    }

    /**
     * Starts from the stored offset, then applies in turn the 1.1 growth, full-screen handwriting
     * scaling and the page-height share.
     */
    @JvmStatic
    fun computeOffset(context: Context, expanded: Boolean, forceHandwrite: Boolean): Int {
        updateOnConfigChange(context)
        var offset = 0
        val dyn = isDynamicKeyboard()
        offset = if (KeyboardModeState.isKeyboardShown()) scaledOffset else keyboardOffset
        // The 1.1 growth applies only to the unscaled offset, so a shown keyboard's scaled offset
        // is left as is; example 600 becomes 660.
        if (expanded || dyn) {
            if (!KeyboardModeState.isKeyboardShown()) {
                offset = (offset * 1.1f).toInt()
            }
        }
        // Example: 660 scaled by HEIGHT_RATIO; skipped when the caller passes forceHandwrite.
        if (!forceHandwrite && ImeHolder.isFullScreenHandwriting()) {
            offset = (FullScreenHandWriteManager.HEIGHT_RATIO * offset).toInt()
        }
        (ConfigManager.INSTANCE.config as ImeInputHelper)
        val switcher = InputViewSwitcher.instance
        if (switcher.needsKeyboardResize(switcher.currentMode)) {
            // Loads the page-height config once and caches it in PageHeightState; a missing config
            // keeps the 0.16 share.
            if (!PageHeightState.enabled) {
                PageHeightState.config =
                    SwitchConfigs.getObjectValue(
                        ConvenientPageHeightConfig::class.java,
                        "key_convenient_page_height_config"
                    )
                PageHeightState.enabled = true
            }
            val pageConfig = PageHeightState.config
            // Example: real height 2400, offset 600, share 0.16 gives (1800 × 0.16) + 600 = 888.
            val ratio = if (pageConfig != null && !pageConfig.useNewStyle) {
                0.24f
            } else {
                0.16f
            }
            // Grow the offset by a share of the remaining screen height
            offset = ((DensityUtil.getRealHeight() - offset) * ratio + offset).toInt()
        }
        return offset
    }

    @JvmStatic
    fun computeOffsetWith(forceHandwrite: Boolean, context: Context): Int {
        // The Boolean goes in as forceHandwrite, while the expanded argument follows expanded mode.
        return computeOffset(
            context,
            ScreenModeChecker.isExpandedMode(GlobalState.getAppContext()),
            forceHandwrite
        )
    }

    /**
     * The suffix flag is true only in one-handed mode without drag mode.
     */
    @JvmStatic
    fun getLayoutSuffix(context: Context): String {
        val landscape = KeyboardModeState.oneHandedEnabled && !DragKeyboardController.getInstance().isEnabled()
        return buildSizeSuffix(context, landscape)
    }

    /**
     * Builds a string such as "_port_" or "_land_" followed by one of the sizeBreakpoints entries,
     * using the smaller display dimension.
     */
    @JvmStatic
    fun buildSizeSuffix(context: Context, landscape: Boolean): String {
        val resources = context.resources
        val minDim = Math.min(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        // Starts at the last index, so a dimension that matches no breakpoint selects 1080.
        var bestIndex = 3
        for (i in 0 until 4) {
            if (minDim < sizeBreakpoints[i]) {
                bestIndex = i
            }
        }
        return (if (landscape) "_land_" else "_port_") + sizeBreakpoints[bestIndex]
    }

    /**
     * Same one-handed test as getLayoutSuffix, without the size part.
     */
    @JvmStatic
    fun getOrientationSuffix(): String {
        val landscape = KeyboardModeState.oneHandedEnabled && !DragKeyboardController.getInstance().isEnabled()
        return if (landscape) "_land" else "_port"
    }

    /**
     * Setting both flags makes the next getter rerun computeSizes and then the full layout pass.
     */
    @JvmStatic
    fun markDirty() {
        layoutDirty = true
        initPending = true
    }

    /**
     * Fills the six total, max and min heights from the short screen edge and the ratio tables,
     * then loads the saved input heights, defaulting to the totals, and applies any saved ratios
     * on top.
     */
    @JvmStatic
    fun computeSizes(context: Context) {
        val screenWidth: Int
        val screenHeight: Int
        (ServiceLocator.getInstance()
            .skinProvider as AppRouterHolder)
        // Multi-display night mode measures the given context; other cases use the real display
        // size.
        if (App.getInstance().isMultiDisplay() && SmartConnectUtil.isNightMode()) {
            // Falls back to the real screen size when the context reports no size
            screenWidth = (context.resources?.displayMetrics?.widthPixels ?: 0).takeIf { it != 0 }
                ?: DensityUtil.getRealWidth()
            screenHeight = (context.resources?.displayMetrics?.heightPixels ?: 0).takeIf { it != 0 }
                ?: DensityUtil.getRealHeight()
        } else {
            screenWidth = DensityUtil.getRealWidth()
            screenHeight = DensityUtil.getRealHeight()
        }
        // Edges are independent of orientation, so both orientations get the same portrait and
        // landscape numbers.
        val longEdge = maxOf(screenWidth, screenHeight)
        val shortEdge = minOf(screenWidth, screenHeight)
        val displayHeight = DensityUtil.getScreenWidth()
        val wm = AppHolder.getApplication()
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val size = Point()
        wm?.defaultDisplay?.getSize(size)
        val effectiveHeight = maxOf(displayHeight, size.y)
        // True only for three exact short-edge and height pairs.
        val presetScreen =
            shortEdge == 720 && effectiveHeight == 1184 || shortEdge == 480 && effectiveHeight == 800 || shortEdge == 1080 && effectiveHeight == 1920

        // Used only for those pairs inside the dynamicHeight test group; the else case below
        // cannot be reached because presetScreen is required.
        if (!DefaultShareStatus.isActive() && "dynamicHeight" == AbTestSettings.abName && "yes" == AbTestSettings.abGroup && presetScreen) {
            // Preset portrait ratios for the known screen sizes of the dynamic height test
            val presetRatios = when {
                shortEdge == 720 && effectiveHeight == 1184 ->
                    floatArrayOf(0.6222f, 0.7708f, 0.5498f, 0.1225f)

                shortEdge == 480 && effectiveHeight == 800 ->
                    floatArrayOf(0.6888f, 0.7833f, 0.5587f, 0.1225f)

                shortEdge == 1080 && effectiveHeight == 1920 ->
                    floatArrayOf(0.7f, 0.7954f, 0.5674f, 0.1225f)

                else -> floatArrayOf(0.7333f, 0.8333f, 0.5944f, 0.1225f)
            }
            // Example: short edge 720 × 0.6222 gives portraitTotalHeight 447.
            portraitTotalHeight = (presetRatios[0] * shortEdge).toInt()
            portraitMaxHeight = (presetRatios[1] * shortEdge).toInt()
            // Screens whose long edge is below 961 px get a min height equal to the total, so
            // resizing cannot go below the default.
            portraitMinHeight =
                if (longEdge >= 961) (shortEdge * presetRatios[2]).toInt() else portraitTotalHeight
        } else {
            // Default path example on 1080 x 2400: total 767, max 899, min 641.
            val portraitSet = if (FoldableDeviceUtil.isFoldableUnfolded()) foldablePortraitRatios else portraitRatios
            portraitTotalHeight =
                (portraitSet[0] * shortEdge).toInt()
            portraitMaxHeight =
                (portraitSet[1] * shortEdge).toInt()
            portraitMinHeight = if (longEdge >= 961) {
                (portraitSet[2] * shortEdge).toInt()
            } else {
                portraitTotalHeight
            }
        }
        // Landscape path example on 1080 x 2400: total 587, max 646, min 499.
        val landscapeSet = if (FoldableDeviceUtil.isFoldableUnfolded()) foldableLandscapeRatios else landscapeRatios
        landscapeTotalHeight =
            (landscapeSet[0] * shortEdge).toInt()
        landscapeMaxHeight =
            (landscapeSet[1] * shortEdge).toInt()
        landscapeMinHeight = if (longEdge >= 961) {
            (landscapeSet[2] * shortEdge).toInt()
        } else {
            landscapeTotalHeight
        }

        val portraitRatioOverride: Float
        val landscapeRatioOverride: Float

        // Large flip screens ignore saved heights, taking 47.9% of the display height for
        // portrait; the 0 ratios skip the overrides, and landscapeInputHeight keeps its previous
        // value.
        if (FlipDeviceUtil.isFlipLargeScreen()) {
            val windowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.getDefaultDisplay()
            val specified = Point()
            display.getSize(specified)
            portraitInputHeight = (0.479f * specified.y).toInt()
            portraitRatioOverride = 0f
            landscapeRatioOverride = 0f
        } else if (FoldableDeviceUtil.isFoldableUnfolded()) {
            // Unfolded foldables keep their own saved keys, separate from the normal screen.
            portraitInputHeight = PrefUtils.getInt(
                portraitTotalHeight,
                context,
                PrefKeys.PREFS_NAME,
                "key_foldable_device_unfold_keyboard_input_height_portrait"
            )
            landscapeInputHeight = PrefUtils.getInt(
                landscapeTotalHeight,
                context,
                PrefKeys.PREFS_NAME,
                "key_foldable_device_unfold_keyboard_input_height_landscape"
            )
            portraitRatioOverride =
                PrefUtils.getFloat(context, "key_foldable_device_unfold_keyboard_input_height_ratio_portrait", -1f)
            landscapeRatioOverride =
                PrefUtils.getFloat(context, "key_foldable_device_unfold_keyboard_input_height_ratio_landscape", -1f)
        } else {
            portraitInputHeight = PrefUtils.getInt(
                portraitTotalHeight,
                context,
                PrefKeys.PREFS_NAME,
                "key_keyboard_input_height_portrait"
            )
            landscapeInputHeight = PrefUtils.getInt(
                landscapeTotalHeight,
                context,
                PrefKeys.PREFS_NAME,
                "key_keyboard_input_height_landscape"
            )
            portraitRatioOverride =
                PrefUtils.getFloat(context, "key_keyboard_input_height_ratio_portrait", -1f)
            landscapeRatioOverride =
                PrefUtils.getFloat(context, "key_keyboard_input_height_ratio_landscape", -1f)
        }
        // A saved ratio wins over the saved pixel height, so the choice follows screen size;
        // example 1.1 × 587 gives 645.
        if (landscapeRatioOverride > 0f) {
            landscapeInputHeight = (landscapeTotalHeight * landscapeRatioOverride).toInt()
        }
        if (portraitRatioOverride > 0f) {
            portraitInputHeight = (portraitTotalHeight * portraitRatioOverride).toInt()
        }
    }

    /**
     * Adds extraHeight to the portrait heights that computeSizes just wrote, and sets the input
     * height from the argument plus extraHeight.
     */
    @JvmStatic
    fun setPortraitInputHeight(height: Int) {
        // Unlike updateLayout, adds without checking portraitInputHeightFull, which fits its place
        // right after computeSizes.
        if (CloudSwitchHelper.isPortraitFullHeight(AppContextHolder.getContext())) {
            portraitTotalHeight += extraHeight
            portraitMaxHeight += extraHeight
            portraitMinHeight += extraHeight
            portraitInputHeight = height + extraHeight
            portraitInputHeightFull = extraHeight != 0
        } else {
            portraitInputHeightFull = false
        }
    }

    /**
     * Once read, the cached value is reused while GlobalState is enabled; otherwise the preference
     * is read on every call.
     */
    @JvmStatic
    fun isDynamicKeyboard(): Boolean {
        if (GlobalState.isEnabled()) {
            if (dynamicKeyboard == null) {
                dynamicKeyboard = PrefUtils.getBoolean(
                    GlobalState.getAppContext(),
                    "key_keyboard_dynamic",
                    false
                )
            }
            return dynamicKeyboard!!
        } else {
            return PrefUtils.getBoolean(GlobalState.getAppContext(), "key_keyboard_dynamic", false)
        }
    }

    /**
     * True only when the flavor flag is set and the build type and install version code pass the
     * thresholds below.
     */
    @JvmStatic
    fun shouldAdjustDefaultHeight(): Boolean {
        if (!KeyboardDataFlavorConfig.IS_NEED_ADJUST_DEFAULT_HEIGHT) {
            return false
        } else {
            val context = GlobalState.getAppContext()
            // A missing install code reads as 0, which fails both thresholds.
            val code = PrefUtils.getInt(0, context, PrefKeys.PREFS_NAME, "key_install_version_code")
            return TextUtils.equals(AppConfigHolder.buildType, "Pre_transsion") && code > 571 || TextUtils.equals(
                AppConfigHolder.buildType,
                "android_global_mi_gp"
            ) && code > 811
        }
    }

    /**
     * Writes pixel heights under the key set that matches the fold state, the same keys
     * computeSizes reads.
     */
    @JvmStatic
    fun saveInputHeights() {
        if (FoldableDeviceUtil.isFoldableUnfolded()) {
            PrefUtils.putInt(
                GlobalState.getAppContext(),
                portraitInputHeight,
                "key_foldable_device_unfold_keyboard_input_height_portrait"
            )
            PrefUtils.putInt(
                GlobalState.getAppContext(),
                landscapeInputHeight,
                "key_foldable_device_unfold_keyboard_input_height_landscape"
            )
        } else {
            PrefUtils.putInt(
                GlobalState.getAppContext(),
                portraitInputHeight,
                "key_keyboard_input_height_portrait"
            )
            PrefUtils.putInt(
                GlobalState.getAppContext(),
                landscapeInputHeight,
                "key_keyboard_input_height_landscape"
            )
        }
    }

    /**
     * Stores input height as a fraction of the total so computeSizes can restore it on a different
     * screen size.
     */
    @JvmStatic
    fun saveInputHeightRatios() {
        val portraitRatioValue = (portraitInputHeight.toFloat() / portraitTotalHeight).toFloat()
        val landscapeRatioValue = (landscapeInputHeight.toFloat() / landscapeTotalHeight).toFloat()
        if (FoldableDeviceUtil.isFoldableUnfolded()) {
            PrefUtils.putFloat(
                GlobalState.getAppContext(),
                "key_foldable_device_unfold_keyboard_input_height_ratio_portrait",
                portraitRatioValue
            )
            PrefUtils.putFloat(
                GlobalState.getAppContext(),
                "key_foldable_device_unfold_keyboard_input_height_ratio_landscape",
                landscapeRatioValue
            )
        } else {
            PrefUtils.putFloat(
                GlobalState.getAppContext(),
                "key_keyboard_input_height_ratio_portrait",
                portraitRatioValue
            )
            PrefUtils.putFloat(
                GlobalState.getAppContext(),
                "key_keyboard_input_height_ratio_landscape",
                landscapeRatioValue
            )
        }
    }

    /**
     * Clamps the requested height for the current orientation, scales the other orientation by the
     * same factor and clamps it too, saves both, and marks the layout dirty.
     */
    @JvmStatic
    fun setKeyboardHeight(keyboardHeight: Int, context: Context) {
        var requestedHeight = keyboardHeight
        val dynamic = isDynamicKeyboard()
        // Undoes the 1.1 offset growth of computeOffset; the +1 makes up for truncation. Example:
        // 900 with bar 100 gives 727 + 100 + 1 = 828.
        if (ScreenModeChecker.isExpandedMode(GlobalState.getAppContext()) || dynamic) {
            requestedHeight = ((requestedHeight - getBarHeight(context)) / 1.1f).toInt()
            requestedHeight = getBarHeight(context) + requestedHeight + 1
        }
        // While the keyboard is shown nothing is stored, and only layoutDirty is set.
        if (!KeyboardModeState.isKeyboardShown()) {
            // Drag mode uses the portrait limits even in landscape.
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT || DragKeyboardController.getInstance()
                    .isEnabled()
            ) {
                if (requestedHeight <= portraitMaxHeight) {
                    if (requestedHeight < portraitMinHeight) {
                        requestedHeight = portraitMinHeight
                    }
                } else {
                    requestedHeight = portraitMaxHeight
                }
                // Example: portrait 800 to 900 gives ratio 1.125, so landscape 400 becomes 450
                // before clamping.
                val ratio = requestedHeight.toFloat() / portraitInputHeight
                portraitInputHeight = requestedHeight
                landscapeInputHeight = (landscapeInputHeight * ratio).toInt()
                if (landscapeInputHeight <= landscapeMaxHeight) {
                    if (landscapeInputHeight < landscapeMinHeight) {
                        landscapeInputHeight = landscapeMinHeight
                    }
                } else {
                    landscapeInputHeight = landscapeMaxHeight
                }
            } else {
                // Landscape resize: the same clamp and proportional update, with the orientations
                // swapped.
                if (requestedHeight <= landscapeMaxHeight) {
                    if (requestedHeight < landscapeMinHeight) {
                        requestedHeight = landscapeMinHeight
                    }
                } else {
                    requestedHeight = landscapeMaxHeight
                }
                val ratio = requestedHeight.toFloat() / landscapeInputHeight
                landscapeInputHeight = requestedHeight
                portraitInputHeight = (portraitInputHeight * ratio).toInt()
                if (portraitInputHeight <= portraitMaxHeight) {
                    if (portraitInputHeight < portraitMinHeight) {
                        portraitInputHeight = portraitMinHeight
                    }
                } else {
                    portraitInputHeight = portraitMaxHeight
                }
            }
            // Saves both forms, so later size changes restore the ratios.
            saveInputHeightRatios()
            saveInputHeights()
        }
        // Set in every case, so the next getter recomputes offsets and scaled values.
        layoutDirty = true
    }

    /**
     * Ignored while the keyboard is shown; otherwise the width stays until clearHeightOverride, in
     * the cases that updateLayout's override check keeps it.
     */
    @JvmStatic
    fun overrideWidth(width: Int) {
        if (!KeyboardModeState.isKeyboardShown()) {
            keyboardWidth = width
            heightOverridden = true
        }
    }

    /**
     * Lets the next dirty updateLayout pass recompute the width and trim the navigation bar in
     * landscape again.
     */
    @JvmStatic
    fun clearHeightOverride() {
        heightOverridden = false
    }
}

/*
 * Resolves keyboard skin values (colors, color lists, drawables, numbers, strings, fonts, patches
 * and tap effects) from the resources of one installed package, reached through the package
 * context built in init. initConfigurationFromContext reads the skin's XML configuration into
 * themeConfig, then loads tap previews and the SkinLoader. The resolve methods then look items up
 * by model and name through findItem and follow "model@name" refs recursively. Each item is read
 * either as a literal "#" color or as a named resource, from this package or, for parent items,
 * from appContext. Color lists and drawables are stored in colorStateCache and drawableCache, and
 * several flags and backgrounds are loaded once on first use and kept in fields.
 */
package app.theme

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.TextUtils
import androidx.core.content.res.ResourcesCompat
import app.candidate.control.KeyboardHeightManager
import app.input.GlobalState
import app.keyboard.KeyInfo
import app.keyboard.spacebar.TapEffect
import app.keyboard.spacebar.TapEffectUtil
import app.keyboard.spacebar.TapPreviewLoader
import app.util.FileUtils
import app.util.PreferenceUtil
import app.util.ResourceIds
import assets.AssetDrawableLoader
import dynamic.DynaBackgroundDrawable
import text.NameBuilder as CacheKeyBuilder
import text.NameBuilder
import com.config.KeyboardFlavorConfig
import report.ErrorReporter
import org.json.JSONArray
import org.json.JSONException
import org.xmlpull.v1.XmlPullParserException
import skin.SkinLoader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import text.StringUtils
import theme.KeyboardPatchSelector
import tint.TintedDrawable

/**
 * Each instance is bound to packageName for its lifetime; when no context can be made for it,
 * context and skinName both stay null.
 */
open class ApkTheme(themeContext: Context?, val packageName: String, name: String?) : StyleResolver(themeContext) {
    /**
     * The given context when its package matches packageName, otherwise a context created for
     * packageName, or null if that package cannot be found; every skin resource lookup goes
     * through it.
     */
    val context: Context?
    private var typeface: Typeface? = null
    /**
     * Set to true before the first load attempt, so a font that fails to load is not tried again
     * and getTypeface keeps returning null.
     */
    private var isTypefaceLoad = false
    /**
     * Filled by initConfigurationFromContext from the raw "tap_preview" resource and returned as
     * is by getTapPreviews.
     */
    private var tapPreviews: ArrayList<*>? = null
    /**
     * Null means the flag has not been computed yet; after the first hasDynamicBackground call the
     * value is kept, so later preference changes are not seen by this instance.
     */
    private var dynamicBackground: Boolean? = null
    /**
     * Created on the first getDynaBackground call while dynamic backgrounds are on, then reused.
     */
    private var dynaBackgroundDrawable: DynaBackgroundDrawable? = null
    /**
     * Same lazy, read-once rule as dynamicBackground, for the "kbd_animation_bg" preference.
     */
    private var animationBackground: Boolean? = null
    /**
     * Portrait animation background, loaded at most once by getKeyboardBackground; landBackground
     * below is its landscape counterpart.
     */
    private var portBackground: Drawable? = null
    private var landBackground: Drawable? = null
    /**
     * Built in init with this theme, loaded at the end of initConfigurationFromContext and
     * released in release.
     */
    private val resourceHelper: SkinLoader

    /**
     * Needs context and skinName from init. Example: skinName "black" with the flavor flag on
     * looks up xml "skin_black_miui_config"; any other name, or the flag off, uses
     * "skin_<name>_config".
     */
    final override fun initConfigurationFromContext() {
        var configResName = "skin_" + skinName + "_config"
        if (KeyboardFlavorConfig.USE_MIUI_KEYBOARD) {
            if (TextUtils.equals("preff", skinName) || TextUtils.equals("black", skinName)) {
                configResName = "skin_" + skinName + "_miui_config"
            }
        }
        val res = context!!.resources
        // ResourceIds.getIdentifier yields a positive id only when the resource exists, so a value
        // of zero or less takes the logging branch and themeConfig is left as it was.
        var configResId: Int = ResourceIds.getIdentifier(context, "xml", configResName)
        if (configResId > 0) {
            val parser = res.getXml(configResId)
            try {
                // A parse or read error is reported and leaves themeConfig unchanged, after which
                // the parser is still closed below.
                this.themeConfig = ThemeConfigurations.parse(parser, null, appContext, false)
            } catch (e: XmlPullParserException) {
                ErrorReporter.report("com/brirevel/kb/theme/ApkTheme", "initConfigurationFromContext", e)
                e.printStackTrace()
            } catch (e: IOException) {
                ErrorReporter.report("com/brirevel/kb/theme/ApkTheme", "initConfigurationFromContext", e)
                e.printStackTrace()
            }

            parser.close()
        } else {
            logError("initConfigurationFromContext fail", "initConfigurationFromContext: Didn't find the theme configuration. Please check in :" + context!!.packageName + "-->" + skinName)
        }
        // Tap previews are loaded whether or not the configuration was found; configResId is
        // reused here for the raw resource id.
        configResId = ResourceIds.getIdentifier(context, "raw", "tap_preview")
        tapPreviews = TapPreviewLoader.load(configResId, context)
        resourceHelper.load()
    }

    /**
     * The choice of patch for this theme, keyboard type, orientation and key is left entirely to
     * KeyboardPatchSelector.
     */
    override fun getPatch(type: String, isVertical: Boolean, model: String, keyInfo: KeyInfo?): JSONArray? {
        return KeyboardPatchSelector.selectPatch(this, type, isVertical, model, keyInfo)
    }

    final override fun getTapPreviews(): ArrayList<*>? {
        return tapPreviews
    }

    /**
     * Returns null when the name is not a drawable of the skin package or when loading it throws;
     * the exception is reported, not rethrown.
     */
    final override fun getDrawableByName(name: String): Drawable? {
        val drawableId: Int = ResourceIds.getIdentifier(context, "drawable", name)
        if (drawableId > 0) {
            try {
                return context!!.resources.getDrawable(drawableId)
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/theme/ApkTheme", "getDrawable", e)
            }
        }
        return null
    }

    /**
     * Only "color" items give a value: a "#" string through Color.parseColor, otherwise a color
     * resource found by name. Other types and missing names return null rather than throwing.
     * Example: ref "candidate@text" resolves as resolveColor("candidate", "text").
     */
    final override fun resolveColor(model: String?, name: String?): DrawableHolder<Int?>? {
        val item = findItem(model!!, name!!)
        if (item == null) {
            return null
        }
        val ref = item.ref
        if (!ref.isNullOrEmpty()) {
            // Trailing empty parts are dropped, so "a@b@" still counts as two parts, while "a@b@c"
            // or a ref with no "@" gives null.
            val subModules = ref.split("@").dropLastWhile { it.isEmpty() }
            if (subModules.size != 2) {
                return null
            }
            return resolveColor(subModules[0], subModules[1])
        }
        var res: Int
        // Parent items read from appContext's resources, all others from the skin package.
        val resContext = if (item.isParent) appContext else context!!
        val resources = resContext.resources
        if ("color" == item.type) {
            val value = item.value
            if (value.startsWith("#")) {
                return DrawableHolder(Color.parseColor(value))
            }
            res = ResourceIds.getIdentifier(resContext, "color", value)
            if (res > 0) {
                return DrawableHolder(resources.getColor(res))
            }
        }
        return null
    }

    /**
     * Order: the dynamic system color first, then the cache, then a ref, then a literal or named
     * color. Unlike resolveColor, an item that resolves to nothing throws instead of returning
     * null.
     */
    final override fun resolveColorStateList(model: String?, name: String?): DrawableHolder<ColorStateList?>? {
        val item = findItem(model!!, name!!)
        if (item == null) {
            return null
        }
        val value = item.value
        if (item.dynamic) {
            var colorStateList: ColorStateList? = null
            // The dynamic lookup runs only for a DefaultTheme in dynamic mode on API level S or
            // higher with a named value. It reads the color from the app's own resources, not the
            // skin package; if none is found, the normal path below is used.
            if (this is DefaultTheme && this.isDynamicTheme && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !TextUtils.isEmpty(value) && !value.startsWith("#")) {
                val colorId: Int = ResourceIds.getIdentifier(GlobalState.appContext, "color", value)
                if (colorId > 0) {
                    colorStateList = ResourcesCompat.getColorStateList(GlobalState.appContext.resources, colorId, null)
                }
            }

            if (colorStateList != null) return DrawableHolder(colorStateList)
        }
        // The key is the plain concatenation of model and name, e.g. "keyboard" and "key" give
        // "keyboardkey".
        val cacheKey = model + name

        // Cached by model and name
        var cacheHolder: DrawableHolder<ColorStateList?>? = colorStateCache[cacheKey]
        if (cacheHolder != null) {
            return cacheHolder
        }
        val ref = item.ref
        // A ref result is returned without being stored under this item's key; the referenced item
        // is cached under its own key by the recursive call.
        if (!ref.isNullOrEmpty()) {
            val refModules = ref.split("@").dropLastWhile { it.isEmpty() }
            return if (refModules.size != 2) null else resolveColorStateList(refModules[0], refModules[1])
        }
        var res: Int
        val resContext = if (item.isParent) appContext else context!!
        val resources = resContext.resources
        var result: DrawableHolder<ColorStateList?>? = null
        if ("color" == item.type) {
            if (value.startsWith("#")) {
                // A literal color becomes a one-state list whose empty state set matches every
                // view state.
                result = DrawableHolder(ColorStateList(arrayOf(IntArray(0)),
                        intArrayOf(Color.parseColor(value))))
            } else {
                res = ResourceIds.getIdentifier(resContext, "color", value)
                if (res > 0) {
                    result = DrawableHolder(resources.getColorStateList(res))
                }
            }
        }
        // Reached for non-color types or a color name missing from the resources.
        if (result == null) {
            throw UnsupportedOperationException("无法从该配置文件中读取对应Color属性.")
        }
        // Only items that are both no-cache and dynamic skip the cache
        if (!item.noCache || !item.dynamic) {
            colorStateCache[cacheKey] = result
        }
        return result
    }

    override fun resolveDrawable(model: String?, name: String?, isCache: Boolean): DrawableHolder<Drawable?>? {
        val item = findItem(model!!, name!!)
        if (item == null) {
            return null
        }
        var cacheKey = StringUtils.concat(model, name)
        val customIntervalBg = "candidate" == model && "background" == name
        // Candidate and keyboard backgrounds add the layout suffix from KeyboardHeightManager to
        // the key, so each keyboard height layout keeps its own cached background.
        if (customIntervalBg || "keyboard" == model && "background" == name) {
            cacheKey = CacheKeyBuilder.create(model, name).append(KeyboardHeightManager.getLayoutSuffix(appContext)).toString()
        }

        // Dynamic items never read from the cache, so each call resolves them again.
        if (isCache && !item.dynamic) {
            val cache = drawableCache[cacheKey]
            if (cache != null) {
                return cache
            }
        }
        var result: DrawableHolder<Drawable?>? = null
        val ref = item.ref
        if (!ref.isNullOrEmpty()) {
            val refModules = ref.split("@").dropLastWhile { it.isEmpty() }
            if (refModules.size == 2) {
                // The referenced drawable is resolved with caching off; a malformed ref leaves
                // result null and ends in the exception below.
                result = resolveDrawable(refModules[0], refModules[1], false)
            }
        } else {
            val resContext = if (item.isParent) appContext else context!!
            val resources = resContext.resources
            val colorListName = item.colorList
            val value = item.value
            var res: Int
            if ("drawable" == item.type) {
                // "@null" yields a holder with a null value; this counts as found, so it neither
                // throws nor falls back.
                if ("@null" == value) {
                    result = DrawableHolder(null)
                } else {
                    var drawableId = -1
                    // Backgrounds first try the value with the layout suffix appended, e.g. value
                    // "bg" looks up "bg" plus the current suffix.
                    val model_candidate_bg = "candidate" == model && "background" == name
                    if (model_candidate_bg) {
                        drawableId = ResourceIds.getIdentifier(resContext, "drawable", NameBuilder.create(value).append(KeyboardHeightManager.getLayoutSuffix(appContext)).toString())
                    } else {
                        val model_keyboard_bg = "keyboard" == model && "background" == name
                        if (model_keyboard_bg) {
                            drawableId = ResourceIds.getIdentifier(resContext, "drawable", NameBuilder.create(value).append(KeyboardHeightManager.getLayoutSuffix(appContext)).toString())
                        }
                    }
                    //动态取色走这
                    if (item.dynamic) {
                        // For dynamic items the plain name replaces the suffixed lookup, and
                        // colorListName names the tint color list.
                        drawableId = ResourceIds.getIdentifier(resContext, "drawable", value)
                        val colorId = ResourceIds.getIdentifier(resContext, "color", colorListName)

                        // The tinted path needs both the drawable and the color list to exist in
                        // the skin context, then looks both names up again in the app context. If
                        // either lookup or load fails, it falls through to the plain lookup below.
                        if (drawableId > 0 && colorId > 0) {
                            var dynamicDrawable: Drawable? = if (this is DefaultTheme && this.isDynamicTheme && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(colorListName)) {
                                val drawableIdDynamic = ResourceIds.getIdentifier(GlobalState.appContext, "drawable", value)
                                val colorIdDynamic = ResourceIds.getIdentifier(GlobalState.appContext, "color", colorListName)
                                if (drawableIdDynamic <= 0 || colorIdDynamic <= 0) {
                                    null
                                } else {
                                    val drawable = ResourcesCompat.getDrawable(resContext.resources ?: GlobalState.appContext.resources, drawableIdDynamic, null)
                                    val colorStateList = ResourcesCompat.getColorStateList(GlobalState.appContext.resources, colorIdDynamic, null)
                                    if (drawable == null || colorStateList == null) null else TintedDrawable(drawable, colorStateList)
                                }
                            } else {
                                null
                            }
                            if (dynamicDrawable != null) return DrawableHolder(dynamicDrawable)
                        } else if (drawableId > 0) {
                            val currentDrawable = if (this is DefaultTheme && this.isDynamicTheme && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && drawableId > 0) {
                                ResourcesCompat.getDrawable(GlobalState.appContext.resources, drawableId, null)
                            } else {
                                null
                            }
                            if (currentDrawable != null) {
                                return DrawableHolder(currentDrawable)
                            }
                        }
                    }
                    // Fallback when the suffixed lookup failed or was not tried: e.g. "bg" plus
                    // suffix is missing, so plain "bg" is looked up.
                    if (drawableId <= 0) {
                        drawableId = ResourceIds.getIdentifier(resContext, "drawable", value)
                    }
                    if (drawableId > 0) {
                        result = DrawableHolder(resources.getDrawable(drawableId))
                    }
                }
            } else if ("color" == item.type) {
                // A color value of 0 from the dynamic lookup is treated as not found and falls
                // through to the skin's own value.
                if (item.dynamic) {
                    val dynamicColorId = if (this is DefaultTheme && this.isDynamicTheme && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !TextUtils.isEmpty(value) && !value.startsWith("#")) {
                        ResourceIds.getIdentifier(GlobalState.appContext, "color", value)
                    } else {
                        -1
                    }
                    val drawable = if (dynamicColorId > 0) {
                        val color = ResourcesCompat.getColor(GlobalState.appContext.resources, dynamicColorId, null)
                        if (color == 0) null else ColorDrawable(color)
                    } else {
                        null
                    }
                    if (drawable != null) {
                        return DrawableHolder(drawable)
                    }
                }
                if (value.startsWith("#")) {
                    result = DrawableHolder(ColorDrawable(Color.parseColor(value)))
                } else {
                    res = ResourceIds.getIdentifier(resContext, "color", value)
                    if (res > 0) {
                        // A named color resource is loaded through getDrawable, giving a drawable
                        // of that color.
                        result = DrawableHolder(resources.getDrawable(res))
                    }
                }
            }
        }
        // Thrown for types other than drawable and color, unresolved names, or malformed refs.
        if (result == null) {
            throw UnsupportedOperationException("Unable to find the Drawable.Model:" + model + ",Name:" + name + ",Theme:" + skinName)
        }
        if (isCache) {
            // StateListDrawable results and noCache items are not stored; everything else resolved
            // with isCache true is stored under cacheKey.
            if (result.value !is StateListDrawable) {
                if (!item.noCache) {
                    drawableCache[cacheKey] = result
                }
            }
        }
        return result
    }

    /**
     * Two themes are equal when their skin names match; packageName is not compared.
     */
    final override fun equals(skin: Any?): Boolean {
        return if (skin is ApkTheme) TextUtils.equals(this.skinName, skin.skinName) else false
    }

    /**
     * Tries "fonts/font.otf" and then "fonts/font.ttf" from the skin package's assets, only on the
     * first call; each failure is reported.
     */
    override fun getTypeface(): Typeface? {
        val themeContext = context
        if (!this.isTypefaceLoad) {
            this.isTypefaceLoad = true
            try {
                this.typeface = Typeface.createFromAsset(themeContext!!.resources.assets, "fonts/font.otf")
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/theme/ApkTheme", "getTypeface", e)
                try {
                    this.typeface = Typeface.createFromAsset(themeContext!!.resources.assets, "fonts/font.ttf")
                } catch (err: Exception) {
                    ErrorReporter.report("com/brirevel/kb/theme/ApkTheme", "getTypeface", err)
                    e.message
                }

            }
        }
        return this.typeface
    }

    //float值
    final override fun getFloat(model: String, name: String): DrawableHolder<Float>? {
        val item = findItem(model, name)
        if (item == null) {
            return null
        }
        val ref = item.ref
        if (ref.isNullOrEmpty()) {
            val type = item.type
            if ("float" == type) {
                return DrawableHolder(item.value.toFloat())
            } else {
                throw UnsupportedOperationException("无法从该配置文件中读取对应Float属性.")
            }
        } else {
            val refModules = ref.split("@").dropLastWhile { it.isEmpty() }
            return if (refModules.size != 2) {
                null
            } else getFloat(refModules[0], refModules[1])
        }
    }

    /**
     * Same rules as getFloat for "int" items; toInt throws on text such as "1.5".
     */
    final override fun resolveInt(model: String, name: String): DrawableHolder<Int>? {
        val item = findItem(model, name)
        if (item == null) {
            return null
        }
        val ref = item.ref
        if (ref.isNullOrEmpty()) {
            val type = item.type
            if ("int" == type) {
                return DrawableHolder(item.value.toInt())
            } else {
                throw UnsupportedOperationException("无法从该配置文件中读取对应Int属性.")
            }
        } else {
            val refModules = ref.split("@").dropLastWhile { it.isEmpty() }
            return if (refModules.size != 2) {
                null
            } else resolveInt(refModules[0], refModules[1])
        }
    }

    /**
     * True only when dynamic themes are enabled and the "kbd_dyna_bg" preference is set; computed
     * once per instance.
     */
    override fun hasDynamicBackground(): Boolean {
        if (this.dynamicBackground == null) {
            this.dynamicBackground = isDynamicThemeEnabled() && PreferenceUtil.getBoolean(context!!, "kbd_dyna_bg")
        }

        return this.dynamicBackground!!
    }

    /**
     * Refs are followed as above; a non-string item throws, and a string item returns its raw
     * value.
     */
    final override fun getString(model: String?, name: String?): DrawableHolder<String>? {
        val item = findItem( model!!, name!!)
        if (item == null) {
            return null
        }
        val ref = item.ref
        if (!ref.isNullOrEmpty()) {
            val refModules = ref.split("@").dropLastWhile { it.isEmpty() }
            return if (refModules.size != 2) {
                null
            } else getString(refModules[0], refModules[1])
        }
        return if ("string" != item.type) {
            throw UnsupportedOperationException("无法从该配置文件中读取对应String属性.")
        } else DrawableHolder(item.value)
    }

    final override fun isReady(): Boolean {
        // Like the file themes, a skin is ready only when its configuration can be read; else
        // ThemeManager applies the default theme in its place.
        return context != null && ResourceIds.getIdentifier(context, "xml", "skin_" + skinName + "_config") > 0
    }

    /**
     * Handles only keyboard/background; any other pair, or no asset loaded, returns null. A
     * dynamic background takes precedence, and the animation background is tried only when dynamic
     * backgrounds are off.
     */
    final override fun getKeyboardBackground(model: String, name: String): DrawableHolder<Drawable?>? {
        if ("keyboard" == model && "background" == name) {
            if (this.hasDynamicBackground()) {
                val dynamicDrawable = this.getDynaBackground()
                if (dynamicDrawable != null) {
                    return DrawableHolder(dynamicDrawable)
                }
            } else {
                if (this.hasAnimationBackground()) {
                    var animationDrawable: Drawable? = null
                    if (this.hasAnimationBackground()) {
                        // The port asset is used when the screen is in portrait, otherwise
                        // the land asset. Each is loaded at most once.
                        animationDrawable = if (context!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (this.portBackground == null) {
                                this.portBackground = AssetDrawableLoader.load(context!!, "assets://kbd_animation_bg/port")
                            }
                            this.portBackground
                        } else {
                            if (this.landBackground == null) {
                                this.landBackground = AssetDrawableLoader.load(context!!, "assets://kbd_animation_bg/land")
                            }
                            this.landBackground
                        }

                        if (animationDrawable != null) {
                            return DrawableHolder(animationDrawable)
                        }
                    }
                }
            }
        }

        return null
    }

    final override fun getSkinLoader(): SkinLoader {
        return resourceHelper
    }

    /**
     * The raw resource is read as a JSON array. Empty text or malformed JSON gives null, the
     * latter reported; any other Throwable is reported and rethrown. The stream is closed in every
     * case.
     */
    override fun getKeyboardPatch(name: String): JSONArray? {
        val resId = ResourceIds.getIdentifier(context, "raw", name)
        if (resId > 0) {
            val inputStream: InputStream? = context!!.resources.openRawResource(resId)
            try {
                val json = FileUtils.readAll(InputStreamReader(inputStream))
                if (TextUtils.isEmpty(json)) {
                    return null
                }
                return JSONArray(json)
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/theme/ApkTheme", "getKeyboardPatch", e)
                e.printStackTrace()
            } catch (e: Throwable) {
                ErrorReporter.report("com/brirevel/kb/theme/ApkTheme", "getKeyboardPatch", e)
                throw e
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    ErrorReporter.report("com/brirevel/kb/theme/ApkTheme", "getKeyboardPatch", e)
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * The "tap_effect" value names a raw resource by its text before the first ":", e.g. "click:1"
     * uses raw "click". An empty value leaves tapEffect untouched; otherwise type is reset to 0
     * and the effect is built from this package.
     */
    final override fun applyTapEffect(tapEffect: TapEffect) {
        val rawResName = readValue("tap_effect")
        if (TextUtils.isEmpty(rawResName)) {
            return
        }
        val rawRes = rawResName.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val resId: Int = ResourceIds.getIdentifier(context, "raw", rawRes[0])
        tapEffect.type = 0
        tapEffect.effect = TapEffectUtil.createEffect(resId, context)
        tapEffect.context = context
    }

    final override fun onThemeChanged() {}

    /**
     * Base-class state is released first, then the SkinLoader.
     */
    final override fun release() {
        super.release()
        this.resourceHelper.release()
    }

    /**
     * Open so subclasses can decide differently; the preference is read once and kept.
     */
    open fun hasAnimationBackground(): Boolean {
        if (this.animationBackground == null) {
            this.animationBackground = PreferenceUtil.getBoolean(context!!, "kbd_animation_bg")
        }

        return this.animationBackground!!
    }

    /**
     * Returns null whenever dynamic backgrounds are off; otherwise creates the drawable once from
     * the "kbd_dyna_bg" assets and reuses it.
     */
    final override fun getDynaBackground(): Drawable? {
        if (!this.hasDynamicBackground()) {
            return null
        } else {
            if (this.dynaBackgroundDrawable == null) {
                this.dynaBackgroundDrawable = DynaBackgroundDrawable(context!!, "assets://kbd_dyna_bg")
            }

            return this.dynaBackgroundDrawable
        }
    }

    /**
     * themeContext must not be null. For another package, a context is created with
     * CONTEXT_IGNORE_SECURITY; a missing package is reported and leaves context null, so isReady
     * returns false.
     */
    init {
        context = if (themeContext!!.packageName == packageName) {
            themeContext
        } else {
            try {
                themeContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY)
            } catch (e: PackageManager.NameNotFoundException) {
                ErrorReporter.report("com/brirevel/kb/theme/ApkTheme", "<init>", e)
                e.printStackTrace()
                null
            }
        }
        // Without a context the skin name is cleared as well.
        skinName = if (context != null) name else null
        // Created last so the loader sees this theme with context and skinName already set.
        resourceHelper = SkinLoader(this)
    }
}

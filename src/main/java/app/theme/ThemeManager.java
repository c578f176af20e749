/*
 * Holds the keyboard's active theme and the selected theme id and type, builds the theme object
 * for that selection, and colors the IME window's navigation bar from it. applyCurrentTheme asks
 * createTheme to probe storage for the stored kind and id, then hands the result to switchTheme.
 * switchTheme starts a worker thread running ThemeSwitchRunnable, which loads the theme and posts
 * ThemeApplyRunnable to replace currentTheme, notify listeners and call computeNavBarColors. The
 * id, type and previous id are read from preferences once and then served from volatile caches,
 * and the setters write both the cache and the preference.
 */
package app.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.MainThread;

import com.config.KeyboardFlavorConfig;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.util.AppStateUtils;

import app.AppHolder;
import app.backup.CustomThemeBackup;
import app.backup.ZipThemeBackup;
import app.candidate.control.KeyboardModeState;
import report.ErrorReporter;
import ime.ImeHolder;
import app.input.GlobalState;
import app.input.ImeWrapper;
import app.media.AppDataUtil;
import app.path.ThemePaths;
import keys.PrefKeys;
import app.prefs.process.PrefUtils;
import share.DefaultShareStatus;
import app.skin.ThemeSkinItem;
import app.storage.StorageHelper;
import app.themetype.ThemeTypeProvider;
import app.util.BitmapDecoder;
import app.util.CloudSwitchHelper;
import app.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ThemeManager implements ThemeTypeProvider {
    public static volatile ThemeManager instance;
    // The background color that changed with the theme.
    public int navBarColor = 0;
    /**
     * Second bar color, picked when updateNavBarColor gets flag true; computeNavBarColors resets
     * it to 0 first and then sets it.
     */
    public int navBarColorOverride = 0;
    /**
     * Last color handed to the window, so updateNavBarColor can skip repeats.
     */
    public int appliedNavBarColor = 0;

    /**
     * Copy-on-write, so notifyThemeChanged can iterate while listeners are added or removed.
     */
    public final CopyOnWriteArrayList<ThemeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced by ThemeApplyRunnable on the UI thread after loading. It is volatile because the
     * switch and backup threads read it too.
     */
    public volatile ThemeConfig currentTheme = null;

    /**
     * Null means not yet read from preferences. getThemeId and getThemeTypeSetting fill these on
     * first use, and setThemeId and setThemeType overwrite them.
     */
    public volatile String themeIdCache = null;
    public volatile Integer themeTypeCache = null;

    public int cachedThemeType;
    public volatile Boolean needChangeTheme = null;

    public volatile String preThemeIdCache = null;
    /** Set while the user switches the skin from inside the app (rather than an outside package). */
    public volatile boolean switchSkinByMyself = false;

    public boolean themeLoaded = false;

    /**
     * Double-checked lazy creation; the volatile field makes the built instance visible to other
     * threads. Any throwable is reported and rethrown.
     */
    public static ThemeManager getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (ThemeManager.class) {
            try {
                if (instance != null) {
                    return instance;
                }

                instance = new ThemeManager();
            } catch (Throwable t) {
                ErrorReporter.report("com/brirevel/kb/theme/ThemeManager", "getInstance", t);
                throw t;
            }
        }

        return instance;
    }

    /**
     * Each theme id has its own key, e.g. id black reads key_theme_type_black.
     */
    public static int getSavedThemeType(String themeId) {
        return PrefUtils.getInt(0, GlobalState.appContext, PrefKeys.PREF_FILE, "key_theme_type_" + themeId);
    }

    /**
     * True when the current theme has a search icon that is a BitmapDrawable holding a bitmap, or
     * a StateListDrawable with a current drawable. Any other drawable kind, or no theme, gives
     * false.
     */
    public static boolean hasCandidateSearchIcon() {
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;

        Drawable searchIcon = theme == null ? null :
                theme.getDrawable("candidate", "candidate_icon_search");

        return searchIcon != null
                && (searchIcon instanceof BitmapDrawable ?
                    ((BitmapDrawable) searchIcon).getBitmap() != null :
                    (searchIcon instanceof StateListDrawable
                            && ((StateListDrawable) searchIcon).getCurrent() != null));
    }

    @Override
    public int getCachedThemeType() {
        return cachedThemeType;
    }

    /**
     * Codes: 0 for no theme, for an unknown kind or after an error; 1 for a dark default theme and
     * 2 for a light one. A custom zip theme gives its nonzero button type, else 3 or 4.
     */
    @Override
    public int getThemeType() {
        if (currentTheme == null) {
            return 0;
        }

        if (currentTheme instanceof DefaultTheme) {
            return ((DefaultTheme) currentTheme).darkTheme ? 1 : 2;
        } else if (currentTheme instanceof CustomZipTheme) {
            try {
                StyleResolver.DrawableHolder buttonHolder = ((CustomZipTheme) currentTheme).getButtonAttr("keyboard", "keyboard_button_type");
                int type = buttonHolder == null ? 0 : (int) buttonHolder.value;
                if (type != 0) {
                    return type;
                }

                // A missing first row or first key throws inside the try, which reports the error
                // and returns 0.
                JSONArray keysAttrArray = ((CustomZipTheme) currentTheme).getKeysAttribute("keyboard_10_9_9");
                String layout = null;
                if (keysAttrArray != null) {
                    JSONArray jsonArray = keysAttrArray.optJSONArray(0);
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    layout = jsonObject.optString("background");
                }

                ThemeResources.Entry keyBackgroundEntry = ((CustomZipTheme) currentTheme).getResourceEntry("keyboard", "key_background");
                String keyBackground = keyBackgroundEntry == null ? "@null" : keyBackgroundEntry.value;
                if (DefaultShareStatus.isEnabled()) {
                    keyBackground = keyBackgroundEntry == null ? "@null" : keyBackgroundEntry.value;
                }

                // Without a key background in the layout, an explicit key_background resource
                // gives 3. The values @null and skin_base_keyboard_function_key_background give 4.
                if (TextUtils.isEmpty(layout)) {
                    if (!(keyBackground.equals("@null") || keyBackground.equals("skin_base_keyboard_function_key_background"))) {
                        return 3;
                    }
                    return 4;
                } else {
                    return 3;
                }
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/theme/ThemeManager", "getThemeType", e);
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * The stored type selects the theme kind. Types 2 to 5 yield null when their files or backups
     * are missing, and any other type builds a DefaultTheme.
     */
    public StyleResolver createTheme(Context context) {
        StyleResolver theme;

        int type = getThemeTypeSetting();
        String themeId = getThemeId();

        switch (type) {
            case 2:
                theme = FileUtils.exists(ThemePaths.getThemePath(themeId)) ?
                        new FileTheme(context, themeId) : null;
                break;
            case 3:
                // The id must be two parts joined by a colon, e.g. a:b builds ApkTheme(context,
                // "a", "b"); an id with no colon or with two colons yields null.
                String[] splits = themeId.split("\\:");
                theme = splits.length != 2 ? null : new ApkTheme(context, splits[0], splits[1]);
                break;
            case 4:
                theme = null;
                if (DefaultShareStatus.isEnabled()) {
                    theme = new ZipTheme(context, themeId);
                } else if (FileUtils.exists(ExternalStrageUtil.getFileDir(context, "gallery").toString() + "/" + themeId)) {
                    theme = new ZipTheme(context, themeId);
                } else if (FileUtils.exists(ExternalStrageUtil.getDirByName(context, "gallery") + "/" + themeId)) {
                    theme = new ZipTheme(context, themeId);
                }
                // A backed-up zip theme is built even when none of the checks above matched.
                if (ZipThemeBackup.isBackedUp(themeId)) {
                    theme = new ZipTheme(context, themeId);
                }
                break;
            // Locations are probed in order: the app gallery path, then the external gallery dir.
            // Next come the prefixed and external gallery paths if storage access is granted, then
            // a backup, then the path saved as key_last_ugc_theme_path.
            case 5:
                if (FileUtils.exists(AppDataUtil.getGalleryPath() + themeId)) {
                    theme = new CustomZipTheme(context, themeId);

                } else if (FileUtils.exists(ExternalStrageUtil.getDirByName(GlobalState.appContext, "gallery") + File.separator + themeId)) {
                    theme = new CustomZipTheme(context, themeId);
                } else {
                    if (StorageHelper.hasStorageAccess() && (FileUtils.exists(AppDataUtil.getPrefixedGalleryPath() + themeId) || FileUtils.exists(AppDataUtil.getExternalGalleryPath() + themeId))) {
                        theme = new CustomZipTheme(context, themeId);

                    } else if (CustomThemeBackup.isBackedUp(themeId)) {
                        theme = new CustomZipTheme(context, themeId);
                    } else if (FileUtils.exists(PrefUtils.getString(GlobalState.appContext, PrefKeys.PREF_FILE, "key_last_ugc_theme_path", "") + themeId)) {
                        theme = new CustomZipTheme(context, themeId);
                    } else {
                        theme = null;
                    }
                }
                break;
            default:
                theme = new DefaultTheme(context, themeId);
                break;
        }

        return theme;
    }

    /**
     * The preference is read only while the cache is null; after that the cached id is returned.
     */
    public String getThemeId() {
        return themeIdCache == null ?
                themeIdCache = PrefUtils.getString(GlobalState.appContext,
                        PrefKeys.PREF_FILE,
                        "key_current_theme_id", DefaultTheme.resolveThemeName())
                : themeIdCache;
    }

    public int getThemeTypeSetting() {
        return themeTypeCache == null ?
                themeTypeCache = PrefUtils.getInt(1, GlobalState.appContext,
                        PrefKeys.PREF_FILE, "key_current_theme_type")
                : themeTypeCache;
    }

    public String getPreThemeId() {
        return preThemeIdCache == null ?
                preThemeIdCache = PrefUtils.getString(GlobalState.appContext,
                        PrefKeys.PREF_FILE, "key_pre_theme_id", null)
                : preThemeIdCache;
    }

    /**
     * Clears the need-change flag and resets the stored change source to 0 before choosing a
     * theme.
     */
    public void applyCurrentTheme(Context context) {
        setNeedChangeTheme(false);

        PrefUtils.putInt(context, 0,
                "key_change_theme_source");

        ThemeConfig theme = null;
        // In incognito mode, a selection other than black with type 1 is saved under the incognito
        // keys. The black theme is then applied through ThemeSkinItem, and a broadcast is sent
        // instead of switching here.
        if (AppHolder.incognitoThemeEnabled && AppStateUtils.isIncognitoMode()) {
            String savedThemeId = getThemeId();
            int savedType = getThemeTypeSetting();

            if (!TextUtils.equals(savedThemeId, "black")
                    || 1 != savedType) {
                PrefUtils.putString(GlobalState.appContext,
                        "key_last_theme_id_for_incognito_mode", savedThemeId);
                PrefUtils.putInt(GlobalState.appContext,
                        savedType, "key_last_theme_type_for_incognito_mode");

                ThemeSkinItem skinItem =
                        new ThemeSkinItem(0, 0, 0, "black", "");
                skinItem.applyThemeNow(GlobalState.appContext, false, 1, false);
                Intent localIntent = new Intent();
                localIntent.setPackage(GlobalState.appContext.getPackageName());
                localIntent.setAction("preff.action.update.theme");
                GlobalState.appContext.sendBroadcast(localIntent);
                return;
            }
        }

        theme = createTheme(context);
        // A null theme means its files were not found. It is logged, replaced by the default
        // theme, and that default is also applied as the saved selection before switching.
        if (theme == null || theme.isValid()) {
            if (theme == null) {
                EventLogger.logEvent(200397,
                        "theme is null type=" + PrefUtils.getInt(1, context,
                                PrefKeys.PREF_FILE, "key_current_theme_type") + "&id="
                                + PrefUtils.getString(context, PrefKeys.PREF_FILE,
                                "key_current_theme_id", DefaultTheme.resolveThemeName()));
                String newThemeId = DefaultTheme.resolveThemeName();
                theme = new DefaultTheme(context, newThemeId);
                ThemeSkinItem skinItem =
                        new ThemeSkinItem(0, 0, 0, DefaultTheme.resolveThemeName(), "");
                skinItem.applyThemeNow(context, true, 0, true);
            }
            switchTheme(theme);
        } else {
            ThemeSkinItem skinItem =
                    new ThemeSkinItem(0, 0, 0, DefaultTheme.resolveThemeName(), "");
            skinItem.applyThemeNow(context, true, 0, true);
        }
    }

    /**
     * True only when the app state is enabled and the current id's saved theme type is 1.
     */
    public boolean isThemeTypeOne() {
        String themeId = getThemeId();
        return GlobalState.isEnabled()
                && getSavedThemeType(themeId) == 1;
    }

    /**
     * Each non-null listener gets the current theme; ThemeApplyRunnable calls this right after
     * swapping currentTheme.
     */
    @MainThread
    public void notifyThemeChanged() {
        for (ThemeListener listener : listeners) {
            if (null != listener) {
                listener.onThemeChanged(currentTheme);
            }
        }
    }

    /**
     * Samples a single row, third from the bottom. If the most repeated color covers more than 10
     * percent of the row it is returned. Otherwise a background bitmap gets defColor and any other
     * bitmap gets the average RGB. An invalid or recycled bitmap, or one too short for that row,
     * gives black.
     */
    public static int getDominantColor(Bitmap bmp, boolean isBgBitmap, int defColor) {
        if (!BitmapDecoder.isValid(bmp) || bmp.isRecycled()) {
            return Color.BLACK;
        }
        Map<Integer, Integer> map = new HashMap<>();
        int sr = 0;
        int sg = 0, sb = 0;
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        int max = 0;
        int mc = 0;

        int[] pixels = new int[w];
        try {
            bmp.getPixels(pixels, 0, w, 0, h - 3, w, 1);
        } catch (IllegalArgumentException ex) {
            ErrorReporter.report("com/brirevel/kb/theme/ThemeManager", "calculateNavBarColor", ex);
            return Color.BLACK;
        }

        int count = 0;
        // max and mc change only on a repeated color, so a color seen once never becomes max.
        for (int nextColor : pixels) {
            Integer c = map.get(nextColor);
            if (c == null) {
                map.put(nextColor, 1);
            } else {
                map.put(nextColor, ++c);
                if (c > mc) {
                    mc = c;
                    max = nextColor;
                }
            }

            sr += Color.red(nextColor);
            sg += Color.green(nextColor);
            sb += Color.blue(nextColor);
            count++;
        }
        // For a 100-pixel row, a color seen 11 times gives mc 11 > 10 and is returned.
        if (mc > count * 0.1d) {
            return max;
        } else if (isBgBitmap) {
            return defColor;
        } else {
            return Color.rgb(sr / count, sg / count, sb / count);
        }
    }

    /**
     * The identity check compares against the theme still shown, because currentTheme changes only
     * when ThemeApplyRunnable runs. Loading happens on a new thread, not the caller's.
     */
    public void switchTheme(final ThemeConfig theme) {
        if (currentTheme == theme) {
            return;
        }
        ManagerTracker tracker = ManagerTracker.getInstance();
        String themeType = "";
        if (theme != null) {
            if (theme instanceof CustomZipTheme) {
                themeType = "ZipCustomTheme";
            } else if (theme instanceof ZipTheme) {
                themeType = "ZipTheme";
            } else if (theme instanceof DefaultTheme) {
                themeType = "DefaultTheme";
            } else if (theme instanceof ApkTheme) {
                themeType = "ApkTheme";
            } else if (theme instanceof FileTheme) {
                themeType = "FileTheme";
            }
        }

        // Starts the tracker log with the kind name plus _1 and posts message 1 after 4000 ms;
        // ThemeApplyRunnable removes that message when it runs.
        if (GlobalState.isEnabled()) {
            ManagerTracker.log = new StringBuffer(themeType.concat("_1"));
            if (tracker.handler == null) {
                tracker.handler = new ManagerTracker.TrackHandler(tracker, Looper.getMainLooper());
            }
            Handler handler = tracker.handler;
            handler.sendMessageDelayed(handler.obtainMessage(1), 4000L);
        }

        final long startTime = System.currentTimeMillis();
        ManagerTracker.recordProcess(2);
        new Thread(new ThemeSwitchRunnable(this, startTime, theme)).start();
    }

    public void refreshKeyboardTheme() {
        if (null != currentTheme) {
            currentTheme.refresh();
        }
    }

    /**
     * Updates the cache together with the preference, so getThemeId returns the new id at once.
     */
    public void setThemeId(String value) {
        themeIdCache = value;
        PrefUtils.putString(GlobalState.appContext,
                "key_current_theme_id", value);
    }

    public void setThemeType(int value) {
        themeTypeCache = value;
        PrefUtils.putInt(GlobalState.appContext, value,
                "key_current_theme_type");
    }

    /**
     * With fireNow, the listener is also called at once with the current theme, which may be null.
     */
    @MainThread
    public void addThemeListener(ThemeListener listener, boolean fireNow) {
        listeners.add(listener);

        if (fireNow) {
            listener.onThemeChanged(currentTheme);
        }
    }

    @MainThread
    public void removeThemeListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    /**
     * First picks a base color from dark mode or the default theme's darkness. Solid-color themes
     * then take the divider and background colors. A nonzero MIUI color is used for both values.
     * Otherwise the base comes from the keyboard background and the override from tab_background.
     */
    public void computeNavBarColors(ThemeConfig theme) {
        navBarColorOverride = 0;
        if (theme != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (KeyboardFlavorConfig.IS_DARKMODE_PREFF) {
                    if (CloudSwitchHelper.isDarkMode(GlobalState.appContext)) {
                        navBarColor = (currentTheme instanceof DefaultTheme) && ((DefaultTheme) currentTheme).preffTheme ? Color.WHITE : Color.BLACK;
                    } else {
                        navBarColor = (currentTheme instanceof DefaultTheme) && ((DefaultTheme) currentTheme).darkTheme ? Color.BLACK : Color.WHITE;
                    }
                } else {
                    navBarColor = currentTheme instanceof DefaultTheme ?
                            (((DefaultTheme) currentTheme).darkTheme ? Color.BLACK : Color.WHITE) : Color.WHITE;
                }
                // Read from currentTheme, which ThemeApplyRunnable has already set to the theme
                // passed in.
                int drawableMiuiNabBar = currentTheme.getColor("keyboard", "miui_nav_background_color");

                if (theme.isSolidColorTheme()) {
                    navBarColor = theme.getColor("convenient", "divider_color");
                    navBarColorOverride = theme.getColor("convenient", "background");
                } else {
                    if (drawableMiuiNabBar != 0) {
                        navBarColor = drawableMiuiNabBar;
                        navBarColorOverride = drawableMiuiNabBar;
                    } else {
                        Drawable drawable = theme.getDrawable("keyboard", "background");
                        if (drawable instanceof ColorDrawable) {
                            navBarColor = ((ColorDrawable) drawable).getColor();
                        } else if (drawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            // Custom zip backgrounds pass true, so a bitmap without a dominant
                            // color gives black instead of its average.
                            navBarColor = getDominantColor(bitmap, theme instanceof CustomZipTheme, Color.BLACK);
                        } else {
                            navBarColor = Color.BLACK;
                        }
                        if (theme instanceof CustomZipTheme) {
                            navBarColorOverride = navBarColor;
                        } else {
                            navBarColorOverride = theme.getColor("convenient", "tab_background");
                            // A translucent tab color, e.g. alpha 128 in 0x80FFFFFF, falls back to
                            // the base color.
                            if (Color.alpha(navBarColorOverride) < 255) {
                                navBarColorOverride = navBarColor;
                            }
                        }
                    }
                }
            }
            // Pushes the base color (flag false) to the window.
            updateNavBarColor(false, theme);
        }
    }

    /**
     * When CHANGE_NAV_COLOR_WITH_THEME is set, themes other than custom zip use their
     * tab_background color and ignore the flag.
     */
    public void updateNavBarColor(boolean flag, ThemeConfig theme) {
        int colorToSet;
        if (KeyboardFlavorConfig.CHANGE_NAV_COLOR_WITH_THEME) {
            if (theme instanceof CustomZipTheme) {
                colorToSet = flag ? navBarColorOverride : navBarColor;
            } else {
                colorToSet = theme.getColor("convenient", "tab_background");
            }
        } else {
            colorToSet = flag ? navBarColorOverride : navBarColor;
        }
        // In mode 2 the window gets transparent, but appliedNavBarColor still records colorToSet,
        // so a repeat of the same color is skipped even there.
        if (appliedNavBarColor != colorToSet) {
            appliedNavBarColor = colorToSet;
            if (KeyboardModeState.getMode() == 2) {
                setNavigationBarColor(GlobalState.appContext.getResources().getColor(android.R.color.transparent));
            } else {
                setNavigationBarColor(colorToSet);
            }
        }
    }

    /**
     * E.g. a:piano is true; null, an empty id or a:b is false.
     */
    public static boolean isPianoTheme(String themeId) {
        return !TextUtils.isEmpty(themeId) && themeId.endsWith(":piano");
    }

    /**
     * Does nothing when there is no IME service, dialog or window.
     */
    public static void setNavigationBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImeWrapper imeWrapper = ImeHolder.instance.imeWrapper;
            if (imeWrapper != null) {
                InputMethodService service = imeWrapper.service;
                if (service != null && service.getWindow() != null) {
                    Window window = service.getWindow().getWindow();
                    if (window == null) {
                        return;
                    }
                    View decorView = window.getDecorView();
                    try {
                        window.setNavigationBarColor(color);
                        int flag = decorView.getSystemUiVisibility();
                        // Weighted luma of the color: white gives 255 and sets the light-bar flag,
                        // and black gives 0 and clears it. The flag is cleared when luma is below
                        // 178.5, where 1 - luma / 255 exceeds 0.3.
                        double rgb = Color.red(color) * 0.299
                                + Color.green(color) * 0.587
                                + Color.blue(color) * 0.114;
                        if (1.0 - rgb / 255.0 > 0.3) {
                            flag &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        } else {
                            flag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        }
                        decorView.setSystemUiVisibility(flag);
                    } catch (Exception e) {
                        ErrorReporter.report("com/brirevel/kb/theme/ThemeManager", "setNavigationBarColor", e);
                    }
                }
            }
        }
    }

    /**
     * Without a theme, this falls back to the flag that ThemeApplyRunnable stored for the last
     * applied theme.
     */
    public static boolean isMiuiTheme(ThemeConfig theme) {
        if (null == theme) {
            return PrefUtils.getBoolean(GlobalState.appContext, "key_cur_is_miui_theme", false);
        }

        return theme.getInt("convenient", "miui_theme_type") == 1;
    }

    /**
     * Sets the volatile field and the key_need_change_theme preference together.
     */
    public void setNeedChangeTheme(boolean value) {
        needChangeTheme = value;
        PrefUtils.putBoolean(GlobalState.appContext, "key_need_change_theme", value);
    }

}

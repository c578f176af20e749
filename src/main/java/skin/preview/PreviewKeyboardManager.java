/*
 * Drives the keyboard skin preview and turns a finished preview into an installed custom skin.
 * Callers set the adjustable fields, then call updateTheme, updateSkinPath or updateFont.
 * initPreview builds an asset- or file-backed preview theme from themePath and copies those fields
 * into it. setTheme hands that theme to ThemeManager, and refreshViews pushes it to the attached
 * keyboard view and container, with PreviewHandler coalescing theme-change notifications on the
 * main thread. applyCustomSkin resolves missing colors from the theme and starts a
 * SkinApplyThread, which copies skin resources into a per-account gallery folder, slices the
 * background into candidate, convenient and keyboard images, records the skin, then schedules
 * SkinSubmitTask and StartSelfActivityTask.
 */
package skin.preview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;
import com.brirevel.kb.R;
import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.inputview.KeyboardContainer;
import com.brirevel.kb.inputview.KeyboardRegion;
import com.brirevel.kb.skins.customskin.CustomSkinActivity;
import com.brirevel.kb.skins.customskin.CustomSkinBuilder;
import com.brirevel.kb.util.FileListUtil;
import com.brirevel.kb.util.SkinPreviewPlayer;

import candidate.toolbar.InputPanel;

import app.App;
import app.AppConfigHolder;
import app.candidate.control.KeyboardHeightManager;
import app.theme.AssetPreviewTheme;
import app.theme.ThemeAttributes;
import app.theme.StyleResolver;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.theme.ZipPreviewTheme;
import app.util.BackgroundExecutor;
import app.util.BitmapDecoder;
import app.util.ColorStateUtil;
import app.util.FileUtils;
import app.util.PreferenceUtil;
import app.util.RunnableCallable;
import app.util.TaskExecutor;
import app.feedback.FeedbackSoundManager;
import app.input.GlobalState;
import app.prefs.process.PrefUtils;
import app.prefs.process.SkinProcessPrefs;
import app.skin.CustomSkinInfo;
import account.request.AccountManager2;
import ads.crash.ResourceUtil;
import floating.drag.DragKeyboardController;
import keyboard.floating.FloatingController;
import tracker.EventTracker;
import task.CallableTask;
import scheduler.TaskScheduler;
import experiment.ExperimentManager;
import app.mmkv.MmkvSwitch;
import blur.BlurHelper;
import app.skin.SkinRecord;
import strings.PathJoiner;
import report.ErrorReporter;
import text.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PreviewKeyboardManager {
    /**
     * Asset path of the borderless skin. initPreview falls back to it when themePath is null, only
     * this path gets key colors detected from the keyboard bitmap, and SkinApplyThread marks a
     * build as borderless when its skin path equals it.
     */
    private static final String BORDERLESS_SKIN_PATH = "assets/button/0_borderless";
    /** The skin last added to the local skin table, so one apply inserts it once. */
    static String lastAddedSkinId;

    public final int keyboardWidth;
    public final int keyboardHeight;

    /**
     * Theme last handed to the views; written only by setTheme, which ignores null and the
     * instance already held.
     */
    public ThemeConfig theme;
    public MainKeyboardView keyboardView;
    /**
     * Paired with keyboardView: theme switches and refresh messages happen only when both are
     * non-null.
     */
    public InputPanel skinLoader;
    public KeyboardContainer keyboardContainer;
    /**
     * Rebuilt by every initPreview call; each setter call casts it to ThemeAttributes, so whatever
     * initPreview creates must implement that type or a ClassCastException follows.
     */
    public StyleResolver previewKeyboard;
    public KeyboardRegion keyboardRegion;
    /**
     * keyboardBitmap feeds the preview themes and the borderless color test; backgroundBitmap is
     * what applyCustomSkin crops for the apply thread and must be non-null by then.
     */
    public Bitmap keyboardBitmap;
    public Bitmap backgroundBitmap;
    public Bitmap keyBackgroundBitmap;
    /**
     * Preview style recorded by initPreview; values 1 to 3 swap in a default key drawable in
     * captureBitmap, and any value below 4 makes applyCustomSkin build a dark skin.
     */
    public int previewTheme;
    public String themePath;
    public String skinPath;
    public String fontPath;
    /**
     * Boxed so it may be null; initPreview passes it to setGestureTrailColor, and applyCustomSkin
     * passes it in the thread's font size slot, where null becomes 0.
     */
    public Integer keyboardPadding;
    public int candidateMarginTop;
    public int candidateMarginBottom;
    public int candidateHeight;
    public int bottomRowHeight;
    public int keyboardMarginBottom;
    /**
     * Zero means not set: initPreview may fill the key colors for the borderless skin,
     * applyCustomSkin falls back to the theme's keyboard values, and keyboardColor takes a zip
     * theme's key_color. keyAlpha starts fully opaque; any other value is reported when a skin is
     * applied.
     */
    public int keyColor = 0, hintKeyColor = 0, keyAlpha = 0xff, keyboardColor = 0;
    public int shadowAlpha = 0;
    public int shadowRadius = 92;
    public String tapEffect;
    public int keyGapX;
    public int keyGapY;
    public int functionKeyAlpha = 0xff;
    public int hintTextAlpha;
    /**
     * Each queued holder makes updateTheme run one extra rebuild with a null path after its own
     * work.
     */
    public final ConcurrentLinkedQueue<EmptyHolder> pendingUpdates = new ConcurrentLinkedQueue<>();
    /**
     * Bound to the main looper, so refresh messages run on the UI thread whichever thread calls
     * refreshViews.
     */
    public final PreviewHandler handler;

    /**
     * The handler is created here so refreshViews can post from the start, and the shared preview
     * sound player is prepared before any sound is played.
     */
    public PreviewKeyboardManager(int width, int height) {
        keyboardWidth = width;
        keyboardHeight = height;
        handler = new PreviewHandler(this);
        SkinPreviewPlayer.prepareSkinPreviewPlayer();
    }

    /**
     * Renders the keyboard region into a bitmap. For preview styles 1, 2 and 3 the candidate and
     * key drawables are first replaced by the white, black or line default key background and a
     * theme change is announced; other styles keep theirs. The given view is used only when
     * keyboardRegion exists, and null falls back to the region itself. Returns null when there is
     * no region or the view yields no drawing cache.
     */
    public final Bitmap captureBitmap(View bg) {
        switch (previewTheme) {
            case 1:
                ((ThemeAttributes) previewKeyboard).setCandidateDrawable(App.getInstance().getResources().getDrawable(R.drawable.skin_preview_white_default_keyboard_key_background));
                ((ThemeAttributes) previewKeyboard).setKeyDrawable(App.getInstance().getResources().getDrawable(R.drawable.skin_preview_white_default_keyboard_key_background));
                ThemeManager.getInstance().notifyThemeChanged();
                break;
            case 2:
                ((ThemeAttributes) previewKeyboard).setCandidateDrawable(App.getInstance().getResources().getDrawable(R.drawable.skin_preview_black_default_keyboard_key_background));
                ((ThemeAttributes) previewKeyboard).setKeyDrawable(App.getInstance().getResources().getDrawable(R.drawable.skin_preview_black_default_keyboard_key_background));
                ThemeManager.getInstance().notifyThemeChanged();
                break;
            case 3:
                ((ThemeAttributes) previewKeyboard).setCandidateDrawable(App.getInstance().getResources().getDrawable(R.drawable.skin_preview_line_default_keyboard_key_background));
                ((ThemeAttributes) previewKeyboard).setKeyDrawable(App.getInstance().getResources().getDrawable(R.drawable.skin_preview_line_default_keyboard_key_background));
                ThemeManager.getInstance().notifyThemeChanged();
                break;
        }
        View v = keyboardRegion;
        if (v != null) {
            if (bg == null) {
                bg = v;
            }
            // The cache is built synchronously and destroyed only after cropBitmap has read it
            // into a full-size bitmap in the decoder's default config.
            bg.setDrawingCacheEnabled(true);
            bg.buildDrawingCache();
            Bitmap src = bg.getDrawingCache();
            if (src != null) {
                Bitmap cropped = BitmapDecoder.cropBitmap(src, 0.0f, 0.0f, src.getWidth(), src.getHeight(), null, BitmapDecoder.defaultConfig);
                bg.destroyDrawingCache();
                return cropped;
            }
            return null;
        }
        return null;
    }

    /**
     * Three independent steps: post message 1 so ThemeManager announces a change (only with both
     * view and skin loader attached), re-set the held theme on the keyboard view when both exist,
     * and tell the container, which may receive a null theme.
     */
    public final void refreshViews() {
        MainKeyboardView kv = keyboardView;
        if (kv != null && skinLoader != null) {
            handler.sendEmptyMessage(1);
        }
        MainKeyboardView view = keyboardView;
        if (view != null && theme != null) {
            view.setTheme(theme);
        }
        KeyboardContainer kc = keyboardContainer;
        if (kc != null) {
            kc.onThemeChanged(theme);
        }
    }

    /**
     * Keeps its manager through LeakGuardHandlerWrapper; getOwnerInstance yields null once the
     * manager is gone, and the message is then dropped.
     */
    public static final class PreviewHandler extends LeakGuardHandlerWrapper<PreviewKeyboardManager> {
        public PreviewHandler(PreviewKeyboardManager manager) {
            super(manager, Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            PreviewKeyboardManager manager = getOwnerInstance();
            if (manager == null) {
                return;
            }
            // Removing the other queued 1 messages collapses a burst of refreshViews calls into
            // one notifyThemeChanged: three quick calls queue three messages, and handling the
            // first removes the other two.
            if (msg.what == 1) {
                removeMessages(1);
                ThemeManager.getInstance().notifyThemeChanged();
            }
        }
    }

    /**
     * Builds and installs a custom skin off the main thread. The activity is held softly; run does
     * nothing if it has been collected or either bitmap is null. Otherwise the thread recycles
     * both bitmaps it was given once done, so callers must not use them afterwards.
     */
    public static final class SkinApplyThread extends Thread {
        public final SoftReference<Activity> activityRef;
        public final Bitmap backgroundBitmap;
        public final int backgroundAlpha;
        public final boolean hasBackground;
        public final Bitmap previewBitmap;
        public final int keyboardColorValue;
        public final String skinPathValue;
        public final int candidateAlpha;
        public final String skinName;
        public final String skinTitle;
        public final boolean isBorderless;
        public final boolean isDark;
        public final int keyColorValue;
        public final boolean isFunctionKeyShown;
        public final String fontPathValue;
        public final int tapEffectValue;
        public final Integer candidateValue;
        public final Integer fontSizeValue;
        public final String mainSkinPath;
        public final String keyConfigPath;
        public final int themeType;
        public final String tapEffectPath;
        public final int themeVersion;
        public final int iconX;
        public final int iconY;
        public final int iconSize;
        public final int marginA;
        public final int marginB;
        public final int marginC;
        public final int marginD;

        /**
         * Several builder values are fixed here instead of passed in: no candidate value, name,
         * title or font path, tap effect 0, candidate alpha 128 and function keys hidden. The
         * three trailing parameters go to marginB, marginC and marginD whatever their names say.
         */
        public SkinApplyThread(CustomSkinActivity customSkinActivity, Bitmap previewBitmap, Bitmap backgroundBitmap, int skinKeyColor, String skinPath, Integer fontSize, String mainSkinPath, String keyConfigPath, boolean hasBackground, int backgroundAlpha, boolean isDark, int keyColor, int themeType, String tapEffectPath, int themeVersion, int iconX, int iconY, int iconSize, int marginA, int finalhintTextAlpha, int finalhCandidateHeight, int finalbottomRowHeight) {
            this.activityRef = new SoftReference<>(customSkinActivity);
            this.previewBitmap = previewBitmap;
            this.backgroundBitmap = backgroundBitmap;
            this.keyboardColorValue = skinKeyColor;
            this.skinPathValue = skinPath;
            this.fontSizeValue = fontSize;
            this.candidateValue = null;
            this.skinName = null;
            this.skinTitle = null;
            // Always true for threads built here, so run always takes the blurred candidate
            // branches at both sizes.
            this.isBorderless = true;
            this.tapEffectValue = 0;
            this.mainSkinPath = mainSkinPath;
            this.keyConfigPath = keyConfigPath;
            this.hasBackground = hasBackground;
            this.backgroundAlpha = backgroundAlpha;
            this.candidateAlpha = 128;
            this.isDark = isDark;
            this.keyColorValue = keyColor;
            this.isFunctionKeyShown = false;
            this.fontPathValue = null;
            this.themeType = themeType;
            this.tapEffectPath = tapEffectPath;
            this.themeVersion = themeVersion;
            this.iconX = iconX;
            this.iconY = iconY;
            this.iconSize = iconSize;
            this.marginA = marginA;
            this.marginB = finalhintTextAlpha;
            this.marginC = finalhCandidateHeight;
            this.marginD = finalbottomRowHeight;
        }

        /**
         * Runs in four stages: build the skin files when the preview and background are unrecycled
         * and a skin path exists, schedule the submit task, apply and record the skin, then
         * recycle both bitmaps and open SelfActivity. If the build stage is skipped,
         * customSkinInfo stays null: the submit task does nothing, no skin is recorded, and
         * SelfActivity still opens with empty extras.
         */
        @Override
        public final void run() {
            CustomSkinInfo customSkinInfo = null;
            Activity activity = this.activityRef.get();
            if (activity != null && this.backgroundBitmap != null && this.previewBitmap != null) {
                // Logs byte counts and configs of both bitmaps while they are still alive; the
                // same event name is tracked again, without data, at the end.
                if (EventTracker.enabled) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("mPreview", previewBitmap.getByteCount());
                    bundle.putString("mPreview-config", previewBitmap.getConfig().name());
                    bundle.putInt("mBackground", backgroundBitmap.getByteCount());
                    bundle.putString("mBackground-config", backgroundBitmap.getConfig().name());
                    EventTracker.trackWithBundle(bundle, "event_apply_skin");
                }
                CustomSkinBuilder customSkinBuilder = new CustomSkinBuilder();
                customSkinBuilder.previewBitmap = this.previewBitmap;
                customSkinBuilder.backgroundBitmap = this.backgroundBitmap;
                String skinPathValue =customSkinBuilder.skinPath= this.skinPathValue;
                customSkinBuilder.keyboardColor = this.keyboardColorValue;
                customSkinBuilder.keyColor=this.keyColorValue;
                customSkinBuilder.candidateValue = this.candidateValue;
                customSkinBuilder.skinName = this.skinName;
                customSkinBuilder.skinTitle = this.skinTitle;
                customSkinBuilder.isBorderless = this.isBorderless;
                customSkinBuilder.tapEffectValue = this.tapEffectValue;
                customSkinBuilder.mainSkinPath = this.mainSkinPath;
                customSkinBuilder.keyConfigPath = this.keyConfigPath;
                customSkinBuilder.hasBackground = this.hasBackground;
                customSkinBuilder.backgroundAlpha =
                        this.backgroundAlpha;
                customSkinBuilder.candidateAlpha =this.candidateAlpha;
                customSkinBuilder.isDark = this.isDark;
                customSkinBuilder.isFunctionKeyShown =this.isFunctionKeyShown;
                customSkinBuilder.fontPath = this.fontPathValue;
                customSkinBuilder.themeType =        this.themeType;
                customSkinBuilder.tapEffectPath = this.tapEffectPath;
                customSkinBuilder.themeVersion = this.themeVersion;
                customSkinBuilder.iconX =this.iconX;
                customSkinBuilder.iconY = this.iconY;
                customSkinBuilder.iconSize =    this.iconSize;
                customSkinBuilder.marginA = this.marginA;
                customSkinBuilder.marginB = this.marginB;
                customSkinBuilder.marginC = this.marginC;
                Integer fontSize = this.fontSizeValue;
                // A null font size is stored as 0, since the builder field is an int.
                customSkinBuilder.fontSize = fontSize == null ? 0 : fontSize.intValue();
                customSkinBuilder.marginD = this.marginD;
                // Compared with the builder's skin path, which is the value applyCustomSkin passed
                // as themePath.
                customSkinBuilder.isBorderlessSkin = TextUtils.equals(PreviewKeyboardManager.BORDERLESS_SKIN_PATH, skinPathValue);
                Bitmap builderBackground;
                // Rechecks the bitmaps because they may have been recycled since the thread was
                // created; the skin path is needed for the first copy below.
                if (customSkinBuilder.previewBitmap != null && !customSkinBuilder.previewBitmap.isRecycled() && (builderBackground = customSkinBuilder.backgroundBitmap) != null && !builderBackground.isRecycled() && customSkinBuilder.skinPath != null) {
                    // A fresh random id per apply names the gallery folder and the box, icon and
                    // share images, so two applies with identical settings produce two separate
                    // skins.
                    customSkinBuilder.skinId = UUID.randomUUID().toString();
                    customSkinBuilder.boxName = PathJoiner.join(new StringBuilder("skin_"), customSkinBuilder.skinId, "_box");
                    customSkinBuilder.iconName =PathJoiner.join(new StringBuilder("skin_"), customSkinBuilder.skinId, "_icon");
                    customSkinBuilder.shareName = PathJoiner.join(new StringBuilder("skin_"), customSkinBuilder.skinId, "_share");
                    AccountManager2.getInstance().getClass();
                    // Files go under an account-specific folder, <account dir>gallery/<skinId>,
                    // with images in its res/drawable subfolder; both folders are created before
                    // any copy.
                    String accountId = AccountInfo.accountDirName(AccountManager2.getCurrentAccount(), true);
                    File fileDir = ExternalStrageUtil.getFileDir(activity, accountId + "gallery");
                    File galleryDir = new File(fileDir, customSkinBuilder.skinId);
                    StringBuilder sb = new StringBuilder();
                    sb.append(fileDir);
                    sb.append(File.separator);
                    sb.append(customSkinBuilder.skinId).append(File.separator).append("res").append(File.separator);
                    sb.append("drawable");
                    File resDir = new File(sb.toString());
                    galleryDir.mkdirs();
                    resDir.mkdirs();
                    // A path starting with assets/ names APK assets, so the assets/ part is
                    // removed and the asset folder is copied; any other path is copied from the
                    // file system. The main skin, key config and tap effect paths below follow the
                    // same rule, and empty ones are skipped.
                    if (customSkinBuilder.skinPath.startsWith("assets/")) {
                        FileUtils.copyAssetsToDir(activity, customSkinBuilder.skinPath.replace("assets/", ""), galleryDir.toString());
                    } else {
                        FileUtils.copyFileToDir(customSkinBuilder.skinPath, galleryDir.toString());
                    }
                    if (!TextUtils.isEmpty(customSkinBuilder.mainSkinPath)) {
                        if (customSkinBuilder.mainSkinPath.startsWith("assets/")) {
                            FileUtils.copyAssetsToDir(activity, customSkinBuilder.mainSkinPath.replace("assets/", ""), galleryDir.toString());
                        } else {
                            FileUtils.copyFileToDir(customSkinBuilder.mainSkinPath, galleryDir.toString());
                        }
                    }
                    if (!TextUtils.isEmpty(customSkinBuilder.keyConfigPath)) {
                        // merge key configs that already exist in the target, copy the rest
                        if (customSkinBuilder.keyConfigPath.startsWith("assets/")) {
                            String srcPath = customSkinBuilder.keyConfigPath;
                            String destPath = galleryDir.toString();
                            AssetManager assetManager = activity.getAssets();
                            String assetPath = srcPath.replace("assets/", "") + "/res/raw";
                            File destDir = new File(StringUtils.join(destPath, "/res/raw"));
                            String destRawPath = destDir.getPath();
                            String[] destFiles = destDir.list();
                            try {
                                String[] results = assetManager.list(assetPath);
                                // destFiles was listed from res/raw before this step, so it holds
                                // whatever the earlier copies placed there; with nothing there,
                                // the whole config folder is copied into the gallery root instead
                                // of merging.
                                if (destFiles != null && destFiles.length > 0) {
                                    for (String fileName : FileListUtil.commonFiles(results, destFiles)) {
                                        JSONArray savedKeySet = ResourceUtil.loadJsonArrayFromAssets(activity, assetPath + File.separator + fileName);
                                        JSONArray keys = ResourceUtil.loadJsonArrayFromSdcard(destRawPath + File.separator + fileName);
                                        if (keys != null && savedKeySet != null) {
                                            JSONArray jsonArrayMerge = new JSONArray();
                                            // Merging stops at the shorter array: with 5 saved
                                            // entries and 3 existing ones, 3 merged entries are
                                            // written and the extra 2 saved entries are dropped. A
                                            // file is rewritten only when at least one pair
                                            // merged, and left alone when either side fails to
                                            // load.
                                            for (int i = 0; i < savedKeySet.length() && i < keys.length(); i++) {
                                                jsonArrayMerge.put(ResourceUtil.joinSounds(savedKeySet.getJSONArray(i), keys.getJSONArray(i)));
                                            }
                                            if (jsonArrayMerge.length() > 0) {
                                                FileUtils.writeStringToFile(destRawPath + File.separator + fileName, jsonArrayMerge.toString());
                                            }
                                        }
                                    }
                                    for (String fileName : FileListUtil.uniqueFiles(results, destFiles)) {
                                        FileUtils.copyAsset(activity, assetPath + File.separator + fileName, destRawPath + File.separator + fileName);
                                    }
                                } else {
                                    FileUtils.copyAssetsToDir(activity, customSkinBuilder.keyConfigPath.replace("assets/", ""), destPath);
                                }
                            } catch (IOException e) {
                                ErrorReporter.report("com/brirevel/kb/skins/customskin/CustomSkinBuilder", "mergeKeyConfigs", e);
                                e.printStackTrace();
                            } catch (JSONException e) {
                                ErrorReporter.report("com/brirevel/kb/skins/customskin/CustomSkinBuilder", "mergeKeyConfigs", e);
                                e.printStackTrace();
                            }
                        } else {
                            String srcPath = customSkinBuilder.keyConfigPath;
                            String destPath = galleryDir.toString();
                            String srcRawPath = StringUtils.join(srcPath, "/res/raw/");
                            File srcDir = new File(srcRawPath);
                            File destDir = new File(StringUtils.join(destPath, "/res/raw"));
                            String destRawPath = destDir.getPath();
                            String[] destFiles = destDir.list();
                            try {
                                String[] srcFiles = srcDir.list();
                                // Same merge for a file system config, except that a file is
                                // merged only when its existing copy has entries, and only
                                // JSONException is caught here.
                                if (destFiles != null && destFiles.length > 0) {
                                    String[] common = FileListUtil.commonFiles(srcFiles, destFiles);
                                    if (common != null && common.length > 0) {
                                        for (String fileName : common) {
                                            JSONArray savedKeySet = ResourceUtil.loadJsonArrayFromSdcard(srcRawPath + File.separator + fileName);
                                            JSONArray destKeys = ResourceUtil.loadJsonArrayFromSdcard(destRawPath + File.separator + fileName);
                                            JSONArray keys = new JSONArray();
                                            if (destKeys != null && savedKeySet != null && destKeys.length() > 0) {
                                                int length = savedKeySet.length();
                                                if (length > 0) {
                                                    for (int i = 0; i < length && i < destKeys.length(); i++) {
                                                        keys.put(ResourceUtil.joinSounds(savedKeySet.getJSONArray(i), destKeys.getJSONArray(i)));
                                                    }
                                                }
                                            }
                                            if (keys.length() > 0) {
                                                FileUtils.writeStringToFile(destRawPath + File.separator + fileName, keys.toString());
                                            }
                                        }
                                    }
                                    String[] srcOnly = FileListUtil.uniqueFiles(srcFiles, destFiles);
                                    if (srcOnly != null && srcOnly.length > 0) {
                                        for (String fileName : srcOnly) {
                                            FileUtils.copyFile(srcRawPath + File.separator + fileName, destRawPath + File.separator + fileName);
                                        }
                                    }
                                } else {
                                    // With nothing in res/raw yet, the whole config folder is
                                    // copied into the gallery root.
                                    FileUtils.copyFileToDir(customSkinBuilder.keyConfigPath, destPath);
                                }
                            } catch (JSONException e) {
                                ErrorReporter.report("com/brirevel/kb/skins/customskin/CustomSkinBuilder", "mergeKeyConfigs", e);
                                e.printStackTrace();
                            }
                        }
                    }
                    // Tap effect files are copied into res/raw rather than the gallery root.
                    if (!TextUtils.isEmpty(customSkinBuilder.tapEffectPath)) {
                        if (customSkinBuilder.tapEffectPath.startsWith("assets/")) {
                            FileUtils.copyAssetsToDir(activity, customSkinBuilder.tapEffectPath.replace("assets/", ""), galleryDir.toString() + "/res/raw");
                        } else {
                            FileUtils.copyFileToDir(customSkinBuilder.tapEffectPath, galleryDir.toString() + "/res/raw");
                        }
                    }
                    // Two suffixes from buildSizeSuffix, with true and false: crops cut from the
                    // raw background below are saved with the false one, crops from the resized
                    // background with the true one.
                    String sizeSuffix = KeyboardHeightManager.buildSizeSuffix(activity, true);
                    String landSizeSuffix = KeyboardHeightManager.buildSizeSuffix(activity, false);
                    // The unscaled preview is saved twice, as the banner preview and under the
                    // share name.
                    BitmapDecoder.saveBitmap(customSkinBuilder.previewBitmap, resDir.getAbsolutePath(), "apk_banner_preview");
                    BitmapDecoder.saveBitmap(customSkinBuilder.previewBitmap, resDir.getAbsolutePath(), customSkinBuilder.shareName);
                    int suggestionHeight = KeyboardHeightManager.getBarHeight(activity);
                    int backgroundWidth = customSkinBuilder.backgroundBitmap.getWidth();
                    int backgroundHeight = customSkinBuilder.backgroundBitmap.getHeight();
                    int keyboardWidth = KeyboardHeightManager.getKeyboardWidth(activity);
                    // The stored number row setting is overridden by the experiment value only
                    // when experiments and MMKV are both on; the input area height depends on
                    // either the number row or the dynamic keyboard setting being on.
                    boolean key_number_row_enabled = PrefUtils.getBoolean(GlobalState.appContext,"key_number_row_enabled", false);
                    if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
                        key_number_row_enabled = ExperimentManager.getBoolean("key_number_row_enabled", key_number_row_enabled);
                    }
                    boolean dynamic = PrefUtils.getBoolean(GlobalState.appContext,"key_keyboard_dynamic", false);
                    int inputAreaHeight = KeyboardHeightManager.getInputAreaHeight(activity, key_number_row_enabled || dynamic);
                    float keyboardAspect = ((float) keyboardWidth) * 1.0f / ((float) inputAreaHeight);
                    float backgroundAspect = ((float) backgroundWidth) * 1.0f / ((float) backgroundHeight);
                    int cropHeight;
                    int cropWidth;
                    int cropBarHeight;
                    // Fits the keyboard's aspect ratio into the background, centred: when the
                    // keyboard is relatively wider the full background width is kept, otherwise
                    // the full height. Example: background 1080x1920, keyboard 1080x800 and bar
                    // 120 give ratios 1.35 and 0.56, so the crop is 1080x800 at x 0, y 560 with a
                    // 120 bar. A 2000x800 background and 1000x500 keyboard give ratios 2.0 and
                    // 2.5, so the crop is 1600x800 at x 200, y 0 with a 192 bar.
                    if (keyboardAspect > backgroundAspect) {
                        cropWidth = (keyboardWidth * backgroundWidth) / keyboardWidth;
                        cropHeight = (inputAreaHeight * backgroundWidth) / keyboardWidth;
                        cropBarHeight = (suggestionHeight * backgroundWidth) / keyboardWidth;
                    } else {
                        cropHeight = (inputAreaHeight * backgroundHeight) / inputAreaHeight;
                        cropWidth = (keyboardWidth * backgroundHeight) / inputAreaHeight;
                        cropBarHeight = (suggestionHeight * backgroundHeight) / inputAreaHeight;
                    }
                    int cropX = (backgroundWidth - cropWidth) / 2;
                    int cropY = (backgroundHeight - cropHeight) / 2;
                    // Borderless skins get a blurred candidate bar with a translucent black and
                    // then a translucent white layer drawn over it; the cut and the blurred bitmap
                    // are both recycled after saving.
                    if (customSkinBuilder.isBorderless) {
                        Bitmap backCandiBitmap = BitmapDecoder.subBitmap(customSkinBuilder.backgroundBitmap, cropX, cropY, cropWidth, cropBarHeight);
                        Bitmap blurBitmap = BlurHelper.blur(activity, backCandiBitmap, 220);
                        Canvas canvas = new Canvas(blurBitmap);
                        canvas.drawColor(Color.parseColor("#32000000"));
                        canvas.drawColor(Color.parseColor("#20ffffff"));
                        BitmapDecoder.saveBitmap(blurBitmap, resDir.getAbsolutePath(), "skin_candidate_background" + landSizeSuffix);
                        blurBitmap.recycle();
                        backCandiBitmap.recycle();
                    } else {
                        Bitmap candidateBitmap = BitmapDecoder.subBitmap(customSkinBuilder.backgroundBitmap, cropX, cropY, cropWidth, cropBarHeight);
                        BitmapDecoder.saveBitmap(candidateBitmap, resDir.getAbsolutePath(), "skin_candidate_background" + landSizeSuffix);
                        candidateBitmap.recycle();
                    }
                    // The convenient background is the part of the crop below the bar, blurred and
                    // tinted like the bar; in the first example it starts at y 680 and is 680
                    // high.
                    Bitmap convenientBitmap = BitmapDecoder.subBitmap(customSkinBuilder.backgroundBitmap, (float) cropX, (float) (cropY + cropBarHeight), (float) cropWidth, (float) (cropHeight - cropBarHeight));
                    Bitmap convenientBlurBitmap = BlurHelper.blur(activity, convenientBitmap, 220);
                    Canvas convenientCanvas = new Canvas(convenientBlurBitmap);
                    convenientCanvas.drawColor(Color.parseColor("#32000000"));
                    convenientCanvas.drawColor(Color.parseColor("#20ffffff"));
                    BitmapDecoder.saveBitmap(convenientBlurBitmap, resDir.getAbsolutePath(), "skin_convenient_background" + landSizeSuffix);
                    convenientBlurBitmap.recycle();
                    convenientBitmap.recycle();
                    // The whole centred crop, bar included, becomes the keyboard background.
                    Bitmap slicedBitmap = BitmapDecoder.subBitmap(customSkinBuilder.backgroundBitmap, (float) cropX, (float) cropY, (float) cropWidth, (float) cropHeight);
                    BitmapDecoder.saveBitmap(slicedBitmap, resDir.getAbsolutePath(), "skin_keyboard_background" + landSizeSuffix);
                    slicedBitmap.recycle();
                    // updateLayout runs before each read of layout values; while drag or floating
                    // mode is on, the scaled width and bar height are used instead of the normal
                    // ones.
                    KeyboardHeightManager.updateLayout(activity);
                    int portraitKeyboardWidth = (!DragKeyboardController.getInstance().isEnabled() && !FloatingController.instance.isDraggable()) ? KeyboardHeightManager.keyboardWidth : KeyboardHeightManager.scaledWidth;
                    int portraitKeyboardHeight = KeyboardHeightManager.getKeyboardHeight(activity, false);
                    KeyboardHeightManager.updateLayout(activity);
                    int portraitSuggestionHeight = (!DragKeyboardController.getInstance().isEnabled() && !FloatingController.instance.isDraggable()) ? KeyboardHeightManager.suggestionBarHeight : KeyboardHeightManager.scaledBarHeight;
                    // A mutable copy of the background is resized to the portrait keyboard size;
                    // the portrait images are written only when that gives a non-empty bitmap.
                    Bitmap backPortraitBitmap = BitmapDecoder.resizeBitmap(portraitKeyboardWidth, portraitKeyboardHeight, customSkinBuilder.backgroundBitmap.copy(customSkinBuilder.backgroundBitmap.getConfig(), true));
                    if (backPortraitBitmap != null && backPortraitBitmap.getWidth() > 0 && backPortraitBitmap.getHeight() > 0) {
                        int portrait_width = backPortraitBitmap.getWidth();
                        int portrait_height = backPortraitBitmap.getHeight();
                        // Bar height is scaled by width or height using the same ratio test, but
                        // against the original keyboardWidth and inputAreaHeight. Example: a
                        // 1080x900 result has ratio 1.2, below 1.35, so a 120 bar becomes
                        // 120*1080/1080 = 120.
                        int portraitSuggestionBarHeight = keyboardAspect > (((float) portrait_width) * 1.0f) / ((float) portrait_height) ? (portraitSuggestionHeight * portrait_width) / keyboardWidth : (portraitSuggestionHeight * portrait_height) / inputAreaHeight;
                        if (customSkinBuilder.isBorderless) {
                            // Both branches cut the bar from the top of the resized image; only
                            // the borderless one blurs it, with a slightly stronger white layer
                            // than the earlier crops.
                            slicedBitmap = BitmapDecoder.cropBitmap(backPortraitBitmap, 0.0f, 0.0f, (float) backPortraitBitmap.getWidth(), (float) portraitSuggestionBarHeight, null, backPortraitBitmap.getConfig());
                            Bitmap blurbitmap = BlurHelper.blur(activity, slicedBitmap, 220);
                            Canvas portraitCanvas = new Canvas(blurbitmap);
                            portraitCanvas.drawColor(Color.parseColor("#32000000"));
                            portraitCanvas.drawColor(Color.parseColor("#25ffffff"));
                            BitmapDecoder.saveBitmap(blurbitmap, resDir.getAbsolutePath(), "skin_candidate_background" + sizeSuffix);
                            slicedBitmap.recycle();
                        } else {
                            slicedBitmap = BitmapDecoder.cropBitmap(backPortraitBitmap, 0.0f, 0.0f, (float) backPortraitBitmap.getWidth(), (float) portraitSuggestionBarHeight, null, backPortraitBitmap.getConfig());
                            BitmapDecoder.saveBitmap(slicedBitmap, resDir.getAbsolutePath(), "skin_candidate_background" + sizeSuffix);
                            slicedBitmap.recycle();
                        }
                        // The area below the bar is cut twice: once blurred and tinted for the
                        // convenient background, once unchanged for the keyboard background.
                        Bitmap portraitConvenientBlurBitmap = BlurHelper.blur(activity, BitmapDecoder.cropBitmap(backPortraitBitmap, 0.0f, (float) portraitSuggestionBarHeight, (float) backPortraitBitmap.getWidth(), (float) (backPortraitBitmap.getHeight() - portraitSuggestionBarHeight), null, backPortraitBitmap.getConfig()), 220);
                        Canvas portraitConvenientCanvas = new Canvas(portraitConvenientBlurBitmap);
                        portraitConvenientCanvas.drawColor(Color.parseColor("#32000000"));
                        portraitConvenientCanvas.drawColor(Color.parseColor("#25ffffff"));
                        BitmapDecoder.saveBitmap(portraitConvenientBlurBitmap, resDir.getAbsolutePath(), "skin_convenient_background" + sizeSuffix);
                        slicedBitmap = BitmapDecoder.cropBitmap(backPortraitBitmap, 0.0f, (float) portraitSuggestionBarHeight, (float) backPortraitBitmap.getWidth(), (float) (backPortraitBitmap.getHeight() - portraitSuggestionBarHeight), null, backPortraitBitmap.getConfig());
                        BitmapDecoder.saveBitmap(slicedBitmap, resDir.getAbsolutePath(), "skin_keyboard_background" + sizeSuffix);
                        slicedBitmap.recycle();
                    }
                    int preview_width = customSkinBuilder.previewBitmap.getWidth();
                    int preview_height = customSkinBuilder.previewBitmap.getHeight();
                    Matrix previewMatrix = new Matrix();
                    // The box image is the preview scaled to 483 pixels wide with its aspect ratio
                    // kept; a 1080x600 preview becomes about 483x268.
                    float scalePreviewBox = (483.0f * 1.0f) / ((float) preview_width);
                    previewMatrix.postScale(scalePreviewBox, scalePreviewBox);
                    Bitmap scaledPreviewBitmap = Bitmap.createBitmap(customSkinBuilder.previewBitmap, 0, 0, preview_width, preview_height, previewMatrix, false);
                    Bitmap boxPreviewBitmap = BitmapDecoder.cropBitmap(scaledPreviewBitmap, 0.0f, 0.0f, (float) scaledPreviewBitmap.getWidth(), (float) scaledPreviewBitmap.getHeight(), null, scaledPreviewBitmap.getConfig());
                    BitmapDecoder.saveBitmap(boxPreviewBitmap, resDir.getAbsolutePath(), customSkinBuilder.boxName);
                    boxPreviewBitmap.recycle();
                    scaledPreviewBitmap.recycle();
                    Matrix previewIcoMatrix = new Matrix();
                    // The icon comes from the preview stretched to about 493x367, then a 230
                    // square cut from the centre and raised by 13: for a 493x367 bitmap the square
                    // starts at x 131, y 55.
                    previewIcoMatrix.postScale(493.0f / ((float) preview_width), 367.0f / ((float) preview_height));
                    Bitmap previewIcoBitmap = Bitmap.createBitmap(customSkinBuilder.previewBitmap, 0, 0, preview_width, preview_height, previewIcoMatrix, false);
                    int previewIcoWidth = previewIcoBitmap.getWidth();
                    int previewIcoHeight = previewIcoBitmap.getHeight();
                    int iconSize = 230;
                    float previewIcoOffsetX = (float) ((previewIcoWidth - iconSize) / 2);
                    float previewIcoOffsetY = (float) (((previewIcoHeight - iconSize) / 2) - 13);
                    float previewIcoSizeWidth = (float) iconSize;
                    Bitmap cropBitmap = BitmapDecoder.cropBitmap(previewIcoBitmap, previewIcoOffsetX, previewIcoOffsetY, previewIcoSizeWidth, previewIcoSizeWidth, null, previewIcoBitmap.getConfig());
                    BitmapDecoder.saveBitmap(cropBitmap, resDir.getAbsolutePath(), customSkinBuilder.iconName);
                    cropBitmap.recycle();
                    previewIcoBitmap.recycle();
                    // writeFiles runs only after all images are saved, and the skin info is
                    // created only after it, so a non-null customSkinInfo marks a completed build.
                    customSkinBuilder.writeFiles(activity, galleryDir, customSkinBuilder.backgroundBitmap);
                    customSkinInfo = new CustomSkinInfo(customSkinBuilder.skinId);
                }
                // The submit task is scheduled even when customSkinInfo is null; it then does
                // nothing.
                TaskExecutor taskExecutor = TaskExecutor.instance;
                SkinSubmitTask skinSubmitTask = new SkinSubmitTask(customSkinInfo);
                taskExecutor.getClass();
                RunnableCallable runnableCallable = new RunnableCallable(skinSubmitTask);
                TaskScheduler.execute(new CallableTask<>(runnableCallable, 10), TaskScheduler.defaultExecutor, null);
                if (customSkinInfo != null) {
                    // The new skin is applied, then one row with its id and the current time is
                    // inserted into the local skin table unless that id equals the last inserted
                    // one; an insert failure is reported and does not stop the thread.
                    customSkinInfo.applyTheme(4, activity);
                    SkinRecord skinRecord = new SkinRecord(customSkinInfo.id, System.currentTimeMillis());
                    ContentResolver contentResolver = activity.getContentResolver();
                    try {
                        String skinId = skinRecord.skinId;
                        if (!TextUtils.equals(skinId, lastAddedSkinId)) {
                            ContentValues contentValues = skinRecord.toContentValues();
                            contentResolver.insert(SkinRecord.CONTENT_URI, contentValues);
                            lastAddedSkinId = skinId;
                        }
                    } catch (Exception e) {
                        ErrorReporter.report("com/brirevel/kb/database/LocalSkinOperator", "addSkin", e);
                        e.printStackTrace();
                    }
                }
                // Both bitmaps are recycled only here, after every use above; the crops made from
                // them were recycled as they were saved.
                this.previewBitmap.recycle();
                this.backgroundBitmap.recycle();
                // Extras carry the id, title and origin only for a built skin;
                // StartSelfActivityTask then opens SelfActivity and finishes the activity on the
                // background executor.
                Bundle extras = new Bundle();
                if (customSkinInfo != null) {
                    extras.putString("id", customSkinInfo.id);
                    activity.getBaseContext();
                    extras.putString("title", customSkinInfo.getSkinName());
                    extras.putString("jump_from", "CustomSkinActivity");
                }
                new Intent().putExtras(extras);
                StartSelfActivityTask startSelfActivityTask = new StartSelfActivityTask(activity, extras);
                BackgroundExecutor.execute(startSelfActivityTask);
                // Reported for every run that passed the initial guard, whether or not the build
                // succeeded.
                StatisticHelper.report(100595,null);
                if (EventTracker.enabled) {
                    EventTracker.track((Bundle) null, "event_apply_skin");
                }
            }
        }
    }

    /**
     * Starts the asynchronous skin build from the current preview. A non-null newBackground
     * replaces the stored background first; backgroundBitmap must then be non-null, as its size is
     * read directly. The thread gets the given preview bitmap and the cropBitmap result over the
     * whole background, and recycles both when done.
     */
    public final void applyCustomSkin(@NonNull CustomSkinActivity customSkinActivity, boolean hasBackground, Bitmap bitmap, Bitmap newBackground) {
        if (newBackground != null) {
            backgroundBitmap = newBackground;
        }
        Bitmap backBitmap = backgroundBitmap;
        backBitmap = BitmapDecoder.cropBitmap(backBitmap, 0.0f, 0.0f, (float) backBitmap.getWidth(), (float) backBitmap.getHeight(), null, backBitmap.getConfig());
        if (keyAlpha != 255) {
            StatisticHelper.report(100396,null);
        }
        // the theme's function key color is only used when no key color was set before
        int functionKeyColor = keyColor;
        // keyColor and hintKeyColor fallbacks are written back to the fields, so later applies
        // reuse the theme values; functionKeyColor lives only for this call.
        if (keyColor == 0 && theme != null) {
            keyColor = theme.getInt("keyboard", "key_color");
        }
        if (functionKeyColor == 0 && theme != null) {
            functionKeyColor = theme.getInt("keyboard", "function_key_color");
        }
        if (hintKeyColor == 0 && theme != null) {
            hintKeyColor = theme.getInt("keyboard", "hint_key_color");
        }
        // Preview styles 0 to 3 count as dark, 4 and above as light.
        boolean isDark = previewTheme < 4;
        // Arguments bind by position: the thread sees themePath as its skin path, tapEffect as
        // main skin path, skinPath as key config path, keyAlpha as background alpha, hintKeyColor
        // as key color, functionKeyColor as theme type and fontPath as tap effect path. The
        // remaining gap, margin, alpha and height fields fill the version, icon and margin slots
        // in order.
        SkinApplyThread skinApplyThread = new SkinApplyThread(customSkinActivity, bitmap, backBitmap, keyColor, themePath, keyboardPadding, tapEffect, skinPath, hasBackground, keyAlpha, isDark, hintKeyColor, functionKeyColor, fontPath, keyGapX, keyGapY, keyboardMarginBottom, hintTextAlpha, candidateHeight, candidateMarginTop, candidateMarginBottom, bottomRowHeight);
        skinApplyThread.start();
    }

    /**
     * Null and the instance already held are ignored. ThemeManager is switched only when a
     * keyboard view and skin loader are attached, but the field is updated regardless, so a theme
     * set before the views attach is still used later by refreshViews.
     */
    public final void setTheme(ThemeConfig themeConfig) {
        if (themeConfig != null && theme != themeConfig) {
            MainKeyboardView kv = keyboardView;
            if (kv != null && skinLoader != null) {
                EventLogger.logEvent(101292, null);
                ThemeManager.getInstance().switchTheme(themeConfig);
            }
            theme = themeConfig;
        }
    }

    /**
     * Rebuilds the preview for a new theme path, then re-applies the current skin path without
     * sound and the tap effect, so both carry over to the new preview theme.
     */
    public final void updateTheme(int previewTheme, String themePath) {
        this.themePath = themePath;
        initPreview(previewTheme, App.getInstance());
        if (!TextUtils.isEmpty(skinPath)) {
            updateSkinPath(skinPath, false);
        }
        if (!TextUtils.isEmpty(tapEffect)) {
            StyleResolver styleResolver = previewKeyboard;
            if (styleResolver != null) {
                ((ThemeAttributes) styleResolver).setThemePath(tapEffect);
            }
            MainKeyboardView kv = keyboardView;
            if (kv != null) {
                if (theme != null) {
                    kv.setTheme(theme);
                }
            }
        }
        // Takes one queued holder per call; a hit runs updateTheme(0, null), whose null path makes
        // initPreview use the borderless default and report the fallback. That call polls again,
        // so the queue drains one entry per level of recursion.
        EmptyHolder pending = pendingUpdates.poll();
        if (pending != null) {
            updateTheme(0, null);
        }
    }

    /**
     * Stores the path even when loading fails. For asset paths the assets/ part is removed and
     * font.ttf is used if present, else font.otf; assets/fonts/a looks for fonts/a/font.ttf first.
     * File paths follow the same ttf-then-otf rule. Any failure, or an empty path, sets a null
     * typeface on the preview theme.
     */
    public final void updateFont(String path, boolean refresh) {
        fontPath = path;
        Typeface typeface = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                if (path.startsWith("assets")) {
                    String strReplaceFirst = path.replaceFirst("assets/", "");
                    String assetFontPath = strReplaceFirst + File.separator + "font.ttf";
                    if (!PreferenceUtil.assetExists(App.getInstance(), assetFontPath)) {
                        assetFontPath = strReplaceFirst + File.separator + "font.otf";
                    }
                    typeface = Typeface.createFromAsset(App.getInstance().getAssets(), assetFontPath);
                } else {
                    String fontFilePath = path + File.separator + "font.ttf";
                    if (!FileUtils.exists(fontFilePath)) {
                        fontFilePath = path + File.separator + "font.otf";
                    }
                    typeface = Typeface.createFromFile(fontFilePath);
                }
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/skins/preview/PreviewKeyboardManager", "updateFont", e);
                typeface = null;
            }
        }
        StyleResolver styleResolver = previewKeyboard;
        if (styleResolver != null) {
            ((ThemeAttributes) styleResolver).setTypeface(typeface);
        }
        // Only refresh true pushes the change to the views; initPreview passes true.
        if (refresh) {
            refreshViews();
        }
    }

    /**
     * Stores the path but acts only when a preview theme exists: it sets the patch path and resets
     * feedback sounds. For a non-empty path with a keyboard view it then optionally plays the
     * skin's preview sound, re-applies the skin to the current keyboard and installs a
     * PreviewKeyListener.
     */
    public final void updateSkinPath(String path, boolean playSound) {
        skinPath = path;
        if (previewKeyboard != null) {
            ((ThemeAttributes) previewKeyboard).setPatchPath(path);
            FeedbackSoundManager.getInstance().reset();
            if (!TextUtils.isEmpty(skinPath) && keyboardView != null) {
                if (playSound) {
                    // Asset sounds are read from <path without assets/>/res/raw/preview.ogg and
                    // play without a volume set here; file sounds use the stored preview volume.
                    if (path.startsWith("assets")) {
                        Context context = App.getInstance();
                        String userPreviewThemePath = path.replaceFirst("assets/", "") + "/res/raw/preview.ogg";
                        if (context != null && userPreviewThemePath != null) {
                            SkinPreviewPlayer.prepareSkinPreviewPlayer();
                            try {
                                AssetFileDescriptor afd = context.getAssets().openFd(userPreviewThemePath);
                                SkinPreviewPlayer.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                SkinPreviewPlayer.player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                                SkinPreviewPlayer.player.prepare();
                                SkinPreviewPlayer.player.start();
                            } catch (Exception e) {
                                ErrorReporter.report("com/brirevel/kb/util/MediaPlayerUtil", "playSound", e);
                                e.printStackTrace();
                            }
                        }
                    } else {
                        String previewSoundFilePath = path + "/res/raw/preview.ogg";
                        // The stored volume is a percentage, default 10, so it becomes 0.1 on both
                        // channels.
                        int musicVolume = SkinProcessPrefs.getSkinInt(AppConfigHolder.getApplication(), 10, "key_custom_skin_preview_music_volume");
                        SkinPreviewPlayer.prepareSkinPreviewPlayer();
                        FileInputStream fileInputStream = null;
                        try {
                            fileInputStream = new FileInputStream(new File(previewSoundFilePath));
                            SkinPreviewPlayer.player.setDataSource(fileInputStream.getFD());
                            SkinPreviewPlayer.player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                            SkinPreviewPlayer.player.prepare();
                            SkinPreviewPlayer.player.setVolume(musicVolume / 100.0f, musicVolume / 100.0f);
                            SkinPreviewPlayer.player.start();
                        } catch (Exception e) {
                            ErrorReporter.report("com/brirevel/kb/util/MediaPlayerUtil", "playSound", e);
                            e.printStackTrace();
                            if (fileInputStream != null) {
                                FileUtils.closeQuietly(fileInputStream);
                            }
                            fileInputStream = null;
                        } catch (Throwable th) {
                            ErrorReporter.report("com/brirevel/kb/util/MediaPlayerUtil", "playSound", th);
                            if (fileInputStream != null) {
                                FileUtils.closeQuietly(fileInputStream);
                            }
                            throw th;
                        }
                        if (fileInputStream != null) {
                            FileUtils.closeQuietly(fileInputStream);
                        }
                    }
                }
                // After the patch path change the skin is re-applied with the view's own theme and
                // draw params, and the key listener is replaced after every non-empty path.
                MainKeyboardView mv = keyboardView;
                ThemeConfig theme = mv.getTheme();
                if (theme != null && mv.getKeyboard() != null) {
                    mv.getKeyboard().applySkin(theme, mv.drawParams);
                }
                MainKeyboardView kv = keyboardView;
                kv.setKeyboardActionListener(new PreviewKeyListener(kv));
            }
        }
    }

    /**
     * Replaces previewKeyboard with a new theme built from themePath and the current bitmaps:
     * asset-backed for assets/ paths, file-backed otherwise. It then sets the key colors, copies
     * the manager's fields into the theme, reloads the font, installs the theme through setTheme
     * and records the style type.
     */
    public final void initPreview(int type, Context context) {
        if (context == null) {
            context = App.getInstance();
        }
        // A null path does not fail the call: the borderless skin is used and the fallback is
        // reported.
        if (themePath == null) {
            themePath = BORDERLESS_SKIN_PATH;
            StatisticHelper.report(200397, "updatePreviewTheme fail");
        }
        if (themePath.startsWith("assets/")) {
            previewKeyboard = new AssetPreviewTheme(context.getApplicationContext(), themePath.replace("assets/", ""), keyboardBitmap, keyBackgroundBitmap);
        } else {
            previewKeyboard = new ZipPreviewTheme(context.getApplicationContext(), themePath, keyboardBitmap, keyBackgroundBitmap);
        }
        // Only the borderless skin derives key colors from the keyboard bitmap: a shrunk copy is
        // tested for darkness, giving white keys (-1, 0xFFFFFFFF) on a dark image and black
        // (0xFF000000) otherwise, with hints at alpha 0xb3. An invalid or recycled bitmap leaves
        // the previous colors, and every other skin clears all three.
        if (TextUtils.equals(themePath, BORDERLESS_SKIN_PATH)) {
            if (BitmapDecoder.isValidBitmap(keyboardBitmap) && !keyboardBitmap.isRecycled()) {
                Bitmap sBitamp = BitmapDecoder.shrinkBitmap(36,keyboardBitmap);
                boolean isDarkBg = ColorStateUtil.isDarkBitmap(sBitamp);
                sBitamp.recycle();
                if (isDarkBg) {
                    keyColor = -1;
                } else {
                    keyColor = -16777216;
                }
                hintKeyColor = ColorStateUtil.withAlpha(keyColor, 0xb3);
                keyboardColor = keyColor;
            }
        } else {
            keyColor = 0;
            hintKeyColor = 0;
            keyboardColor = 0;
        }
        // Non-zero key colors are set with the flag true; otherwise white keys and 0xB3FFFFFF
        // hints are set with it false. The setters that follow pass the manager's current fields
        // through, so adjustments survive a theme switch.
        if (keyColor != 0) {
            ((ThemeAttributes) previewKeyboard).setKeyColor(keyColor, true);
            ((ThemeAttributes) previewKeyboard).setHintKeyColor(hintKeyColor, true);
        } else {
            ((ThemeAttributes) previewKeyboard).setKeyColor(-1, false);
            ((ThemeAttributes) previewKeyboard).setHintKeyColor(-0x4c000001, false);
        }
        ((ThemeAttributes) previewKeyboard).setPreviewKeyColor(null);
        ((ThemeAttributes) previewKeyboard).setGestureTrailColor(keyboardPadding);
        ((ThemeAttributes) previewKeyboard).setDividerHorizontal(null);
        ((ThemeAttributes) previewKeyboard).setDividerVertical(null);
        ((ThemeAttributes) previewKeyboard).setDividerColor(0);
        ((ThemeAttributes) previewKeyboard).clearEffects();
        ((ThemeAttributes) previewKeyboard).setLastLineBackgroundColor(null);
        ((ThemeAttributes) previewKeyboard).setKeyBackgroundOpacity(keyAlpha);
        ((ThemeAttributes) previewKeyboard).resetBrightness();
        ((ThemeAttributes) previewKeyboard).disableBgEffect();
        ((ThemeAttributes) previewKeyboard).clearBgEffectPath();
        ((ThemeAttributes) previewKeyboard).setKeyPreviewRadius(keyGapX);
        ((ThemeAttributes) previewKeyboard).setDividerAlpha(keyGapY);
        ((ThemeAttributes) previewKeyboard).setKeyBorderWidth(candidateHeight);
        ((ThemeAttributes) previewKeyboard).setKeyTextAlpha(keyboardMarginBottom);
        ((ThemeAttributes) previewKeyboard).setKeyShadowRadius(hintTextAlpha);
        ((ThemeAttributes) previewKeyboard).setBgAlpha(candidateMarginTop);
        ((ThemeAttributes) previewKeyboard).setKeyTextSize(candidateMarginBottom);
        ((ThemeAttributes) previewKeyboard).setGestureTrailRadius(bottomRowHeight);
        // The font is reloaded into the new theme with a view refresh before setTheme installs it,
        // so that refresh still uses the previously held theme.
        if (!TextUtils.isEmpty(fontPath)) {
            updateFont(fontPath, true);
        }
        setTheme(previewKeyboard);
        // Recorded only after setTheme, so the style captureBitmap reads changes together with the
        // installed theme.
        previewTheme = type;
        // Zip themes fill a missing keyboard color from their key_color; asset themes keep 0.
        if (keyboardColor == 0 && (previewKeyboard instanceof ZipPreviewTheme)) {
            keyboardColor = previewKeyboard.getInt("keyboard", "key_color");
        }
    }

    /**
     * Carries no data; only its presence in pendingUpdates matters.
     */
    public static final class EmptyHolder {
    }
}

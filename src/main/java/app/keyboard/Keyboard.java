/*
 * Holds one built keyboard layout: sizes, gaps and key lists copied from KeyboardBuildParams, plus
 * caches built on demand. The constructor keeps only a weak reference to the params and queues a
 * ProximityInitTask. getNearbyKeys builds the proximity grid itself if it is still missing, and
 * both paths meet in the double-checked initProximityInfo. getKey and containsKey share the
 * keysByCode cache under that cache's own lock. applySkin rescales text sizes on every call and,
 * when handed a new or changed theme, matches each key to an entry of the theme's JSON key layout
 * to set its icon, background, sound and insets. The static handwrite checks fall back to the
 * current keyboard's id when given null.
 */
package app.keyboard;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.candidate.control.InputViewSwitcher;
import cps.CpsEligibility;
import report.ErrorReporter;
import keys.EmojiActionKey;
import app.feedback.FeedbackSoundManager;
import config.AppConfig2;
import subtype.ImeInfo;
import locale.LocaleUtils;
import app.theme.ApkTheme;
import app.theme.BaseTheme;
import app.theme.DefaultTheme;
import app.theme.LayoutStore;
import app.candidate.control.KeyboardHeightManager;
import app.skin.PreviewSkin;
import app.theme.StyleResolver;
import app.theme.ThemeConfig;
import app.theme.ZipPreviewTheme;
import app.util.TaskExecutor;
import com.android.inputmethod.keyboard.Key;
import com.google.gson.Gson;
import com.brirevel.kb.skins.data.SkinConfigBean;
import keyboard.builder.KeyRow;
import keyboard.builder.KeyboardBuildParams;
import keyboard.builder.KeySpec;
import keyboard.builder.KeyboardStyle;
import keyboard.builder.ScaledTextSizes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Keyboard {
    public final int keyboardWidth;
    public final int keyboardHeight;
    public final int keyWidth;
    public final int keyHeight;
    public final int keyboardType;
    public final int paddingLeft;
    public final int paddingTop;
    /**
     * Identifies the layout; applySkin reads its mode, layout name, language info and number-row
     * flag, and toString returns its text.
     */
    public final KeyInfo keyboardId;
    public final List<Key> extraKeys;
    /**
     * Code-to-key cache filled by getKey. A stored null records a code known to be absent, so a
     * repeated miss skips the scan. Every access is synchronized on this array.
     */
    public final SparseArray<Key> keysByCode = new SparseArray<Key>();
    public final KeyboardStyle style;
    /**
     * rowGap, verticalGap and gapCopy all hold the same params.verticalGap value.
     */
    public final int verticalGap;
    public final int rowGap;
    public final int keyMargin;
    public final int gapCopy;
    public final boolean enabled;
    /**
     * Not set by the constructor; applySkin passes its current value to getKeyboardLayout.
     */
    public String languageName;
    public final List<Key> keys;
    public final List<KeyRow> rows;
    public final List<Key> popupKeys;
    public final int cornerRadius;
    /**
     * Volatile so the unlocked first check in initProximityInfo sees a fully built object once
     * another thread has published it.
     */
    public volatile ProximityInfo proximityInfo;
    /**
     * Weak, so the params can be collected; after that the grid can no longer be built and
     * getNearbyKeys returns the empty list.
     */
    public final WeakReference<KeyboardBuildParams> paramsRef;
    /**
     * Theme last applied by applySkin; a call with the same, unchanged theme only rescales text
     * sizes and leaves key skins as they are.
     */
    public WeakReference<ThemeConfig> layoutRef;
    public final  boolean handwriteEnabled;
    /**
     * Holds the keyboard weakly so a queued task does not keep a discarded keyboard alive; it does
     * nothing if the keyboard is gone by the time it runs.
     */
    public static final class ProximityInitTask implements Runnable {
        public final WeakReference<Keyboard> ref;

        public ProximityInitTask(Keyboard keyboard) {
            this.ref = new WeakReference<>(keyboard);
        }

        @Override
        public final void run() {
            Keyboard keyboard = this.ref.get();
            if (keyboard != null) {
                keyboard.initProximityInfo();
            }
        }
    }
    /**
     * True for either the handwrite or the full-screen handwrite layout name, and only on full-key
     * layouts. A null id falls back to the current keyboard's id, and the method returns false
     * when there is none.
     */
    public static boolean isHandwriteLayout(KeyInfo layoutId) {
        if (layoutId == null) {
            Keyboard keyboard = InputViewSwitcher.instance.getKeyboard();
            if (keyboard == null) {
                return false;
            }
            layoutId = keyboard.keyboardId;
            if (layoutId == null) {
                return false;
            }
        }
        if (!layoutId.isFullKey()) {
            return false;
        }
        String layoutName = layoutId.layoutName;
        return "keyboard_layout_set_full_key_handwrite".equals(layoutName) || "keyboard_layout_set_full_key_full_screen_handwrite".equals(layoutName);
    }

    /**
     * Same null fallback and full-key requirement as isHandwriteLayout, but matches only the plain
     * handwrite layout name.
     */
    public static boolean isHandwrite(KeyInfo layoutId) {
        if (layoutId == null) {
            Keyboard keyboard = InputViewSwitcher.instance.getKeyboard();
            if (keyboard == null) {
                return false;
            }
            layoutId = keyboard.keyboardId;
            if (layoutId == null) {
                return false;
            }
        }
        if (!layoutId.isFullKey()) {
            return false;
        }
        String layoutName = layoutId.layoutName;
        return "keyboard_layout_set_full_key_handwrite".equals(layoutName);
    }

    /**
     * Same null fallback and full-key requirement as isHandwriteLayout, but matches only the
     * full-screen handwrite layout name.
     */
    public static boolean isFullScreenHandwrite(KeyInfo layoutId) {
        if (layoutId == null) {
            Keyboard keyboard = InputViewSwitcher.instance.getKeyboard();
            if (keyboard == null) {
                return false;
            }
            layoutId = keyboard.keyboardId;
            if (layoutId == null) {
                return false;
            }
        }
        if (!layoutId.isFullKey()) {
            return false;
        }
        String layoutName = layoutId.layoutName;
        return "keyboard_layout_set_full_key_full_screen_handwrite".equals(layoutName);
    }

    /**
     * Copies the params into final fields. Only the key list is copied into a new list; extraKeys,
     * rows and popupKeys are unmodifiable views over the params' own lists, so changes made to
     * those lists later still show through.
     */
    public Keyboard(KeyboardBuildParams params) {
        this.keyboardId = params.keyboardId;
        this.enabled = params.enabled;
        this.keyboardHeight = params.occupiedHeight;
        this.keyboardWidth = params.occupiedWidth;
        this.paddingTop = params.topPadding;
        this.paddingLeft = params.leftPadding;
        this.keyHeight = params.defaultRowHeight;
        this.keyWidth = params.defaultKeyWidth;
        this.keyboardType = params.keyboardType;
        this.style = params.style;
        this.rowGap = params.verticalGap;
        this.verticalGap = params.verticalGap;
        this.gapCopy = this.verticalGap;
        this.cornerRadius = params.cornerRadius;
        this.keyMargin = params.keyMargin;
        this.keys = Collections.unmodifiableList(new ArrayList<>(params.keys));
        this.extraKeys = Collections.unmodifiableList(params.extraKeys);
        this.rows = Collections.unmodifiableList(params.rows);
        this.popupKeys = Collections.unmodifiableList(params.popupKeys);
        this.paramsRef = new WeakReference<>(params);

        // The grid build is queued before handwriteEnabled is assigned, but initProximityInfo
        // reads only fields set above, so that order does not affect it.
        TaskExecutor.executeTask(new ProximityInitTask(this), false);
        this.handwriteEnabled = params.handwriteEnabled;
    }

    /**
     * Loads, but does not play, a theme's named sound, choosing the source by theme kind; an empty
     * name loads nothing.
     */
    public static void playSound(LayoutStore layout, String soundName) {
        if (TextUtils.isEmpty(soundName)) {
            return;
        }
        FeedbackSoundManager soundEngine = FeedbackSoundManager.getInstance();
        
        // APK themes load the sound as a raw resource through their own context.
        if (layout instanceof ApkTheme) {
            soundEngine.loadRawSound(((ApkTheme) layout).getContext(), soundName);
        } else if (layout instanceof BaseTheme) {
            BaseTheme theme = (BaseTheme) layout;
            if (theme instanceof ZipPreviewTheme) {
                String path = ((ZipPreviewTheme) theme).patchPath;
                // A path starting with "assets" loses its first "assets/" and loads from the asset
                // tree: "assets/skins/blue" becomes "skins/blue/res/raw/". Any other path is read
                // from the file system under "/res/raw/".
                if (path.startsWith("assets")) {
                    path = path.replaceFirst("assets/", "");
                    soundEngine.loadAssetSound(path + "/res/raw/", soundName);
                } else {
                    soundEngine.loadSoundFromPath(path + "/res/raw/", soundName);
                }
            } else {
                soundEngine.loadSoundFromPath(theme.basePath + "/res/raw/", soundName);
            }
        } else if (layout instanceof PreviewSkin) {
            String path = ((PreviewSkin) layout).rootPath;
            if (path.startsWith("assets")) {
                path = path.replaceFirst("assets/", "");
                soundEngine.loadAssetSound(path + "/res/raw/", soundName);
            } else {
                soundEngine.loadSoundFromPath(path + "/res/raw/", soundName);
            }
        }
    }

    /**
     * CODE_UNSPECIFIED returns null without touching the cache.
     */
    public final Key getKey(int keyCode) {
        if (keyCode == KeySpec.CODE_UNSPECIFIED) {
            return null;
        }
        synchronized (this.keysByCode) {
            try {
                int keyIndex = this.keysByCode.indexOfKey(keyCode);
                // A cached null also has an index here, so a code known to be absent returns null
                // without a scan.
                if (keyIndex >= 0) {
                    return this.keysByCode.valueAt(keyIndex);
                }
                // On a cache miss, the first key in list order with this code is cached and
                // returned. If none matches, null is cached, so a second getKey(-5) on a layout
                // without -5 is answered from the cache. Any throwable is reported and rethrown.
                for (Key key : this.keys) {
                    if (key.getCode() == keyCode) {
                        this.keysByCode.put(keyCode, key);
                        return key;
                    }
                }
                this.keysByCode.put(keyCode, null);
                return null;
            } catch (Throwable th) {
                ErrorReporter.report("com/android/inputmethod/keyboard/Keyboard", "getKey", th);
                throw th;
            }
        }
    }

    /**
     * Returns the candidate keys for the grid cell under a point, building the grid on this thread
     * if the background task has not yet done so.
     */
    public final List<Key> getNearbyKeys(int x, int y) {
        // Clamps the point into the keyboard: with width 1080, x = -20 becomes 0 and x = 2000
        // becomes 1079.
        int clampedX = Math.max(0, Math.min(x, this.keyboardWidth - 1));
        int clampedY = Math.max(0, Math.min(y, this.keyboardHeight - 1));
        if (this.proximityInfo == null) {
            initProximityInfo();
        }
        ProximityInfo proximityInfo = this.proximityInfo;
        List emptyList = ProximityInfo.EMPTY_LIST;
        if (proximityInfo == null) {
            return emptyList;
        }
        List<Key>[] map = proximityInfo.gridNeighbors;
        if (map != null) {
            if (clampedX >= 0 && clampedX < proximityInfo.width) {
                if (clampedY >= 0 && clampedY < proximityInfo.height) {
                    // The cell index is row * gridWidth + column. For example, with cellWidth 108,
                    // cellHeight 60 and gridWidth 10, the point (250, 130) falls in row 2 and
                    // column 2, giving cell 22.
                    int rowStart = (clampedY / proximityInfo.cellHeight) * proximityInfo.gridWidth;
                    int cell = (clampedX / proximityInfo.cellWidth) + rowStart;
                    // The grid's own list is returned, not a copy; an index past gridSize, or a
                    // missing grid, yields the shared empty list.
                    if (cell < proximityInfo.gridSize) {
                        return map[cell];
                    }
                }
            }
        }
        return emptyList;
    }

    /**
     * Compares by identity. A match found in the key list has its code cached.
     */
    public final boolean containsKey(Key key) {
        // getKey takes the same monitor again here, which Java's reentrant locks allow. It caches
        // the first key in the list that has this code, which can be a different object when codes
        // repeat.
        synchronized (this.keysByCode) {
            if (this.keysByCode.indexOfValue(key) >= 0) {
                return true;
            }
            for (Key mKey : this.keys) {
                if (mKey == key) {
                    getKey(mKey.getCode());
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * Builds the grid at most once, using double-checked locking on this keyboard. If the params
     * were collected the field stays null and the call returns quietly. A throwable is reported
     * and rethrown, leaving the field null so a later call tries again.
     */
    public final void initProximityInfo() {
        if (this.proximityInfo == null) {
            synchronized (this) {
                try {
                    if (this.proximityInfo == null && this.paramsRef != null) {
                        KeyboardBuildParams keyboardBuildParams = this.paramsRef.get();
                        if (keyboardBuildParams != null) {
                            this.proximityInfo = new ProximityInfo(keyboardBuildParams.keyboardId.locale.toString(), keyboardBuildParams.gridWidth, keyboardBuildParams.gridHeight, this.keyboardWidth, this.keyboardHeight, this.keyWidth, this.keyHeight, this.keys, keyboardBuildParams.touchPositionCorrection);
                        }
                    }
                    return;
                } catch (Throwable th) {
                    ErrorReporter.report("com/android/inputmethod/keyboard/Keyboard", "initProximityInfo", th);
                    throw th;
                }
            }
        }
    }

    public final void applySkin(@NonNull ThemeConfig config, @NonNull ScaledTextSizes sizes) {
        // Only a StyleResolver theme can supply a typeface; otherwise the sizes' default typeface
        // is restored.
        Typeface charTypeface = config instanceof StyleResolver ? ((StyleResolver) config).getTypeface() : null;
        if (charTypeface != null) {
            sizes.typeface = charTypeface;
        } else {
            sizes.typeface = sizes.defaultTypeface;
        }

        // A non-positive ratio counts as 1. Each size is base times ratio, truncated: base 40 with
        // ratio 1.5 gives 60. These sizes are updated on every call, even when the key skins are
        // left alone.
        float scaleX = KeyboardHeightManager.getTextSizeRatio();
        if (scaleX <= 0.0f) {
            scaleX = 1.0f;
        }
        sizes.letterSize = (int) (sizes.baseLetterSize * scaleX);
        sizes.labelSize = (int) (sizes.baseLabelSize * scaleX);
        sizes.hintSize = (int) (sizes.baseHintSize * scaleX);
        sizes.largeLetterSize = (int) (sizes.baseLargeLetterSize * scaleX);
        sizes.shiftedHintSize = (int) (sizes.baseShiftedHintSize * scaleX);
        sizes.previewSize = (int) (sizes.basePreviewSize * scaleX);
        sizes.symbolSize = (int) (sizes.baseSymbolSize * scaleX);
        sizes.functionalSize = (int) (sizes.baseFunctionalSize * scaleX);
        JSONArray keyLayout;
        LayoutStore layoutSpecValue;
        String iconPath;
        boolean hideBackground;
        // Key skins are redone only for a different theme, a theme whose previous reference was
        // collected, or one that reports a change; otherwise the method ends here.
        if (this.layoutRef == null || config != this.layoutRef.get() || config.hasChanged()) {
            this.layoutRef = new WeakReference<>(config);
            // A theme that is not a LayoutStore goes straight to the loop at the end, which clears
            // every key's skin.
            if (config instanceof LayoutStore) {
                layoutSpecValue = (LayoutStore) config;
                KeyInfo layoutId = this.keyboardId;
                boolean inSmileyOrSymbolsMode = layoutId.mode == 9;
                String skinKey = layoutId.layoutName;
                // Modes 7, 8 and 9 take the "keyboard_10_9_9" branch below; all other modes use a
                // per-language key layout.
                if (!inSmileyOrSymbolsMode && layoutId.mode != 7 && layoutId.mode != 8) {

                    ImeInfo imeInfo = layoutId.imeInfo;
                    String currentLanguage = imeInfo.id;
                    // These four ids skip the "keyboard_language_" lookup and use
                    // getKeyboardLayout directly.
                    if ("Russian".equals(currentLanguage)
                            || "Russian_Extra".equals(currentLanguage)
                            || "East_Slavic".equals(currentLanguage)
                            || "Ukrainian".equals(currentLanguage)) {
                        keyLayout = null;
                    } else {
                        keyLayout = layoutSpecValue.getKeyLayout("keyboard_language_" + imeInfo.id);
                    }
                    if (keyLayout == null) {
                        // The number-row argument is true only for full-key layouts with the
                        // number row on.
                        keyLayout = layoutSpecValue.getKeyboardLayout(this.languageName,
                                layoutId.isFullKey()
                                        && layoutId.numberRowEnabled,
                                skinKey, layoutId);
                    }

                    if (keyLayout != null) {
                        // Finds the largest column in the skin's last row, or -1 if no key lands
                        // there. On full-key layouts with a number row, key rows are shifted up by
                        // one unless CPS is eligible (CpsEligibility).
                        int keyboardRowstotal = keyLayout.length();
                        int keyRowsIndex = -1;
                        for (Key key : this.keys) {
                            int row = key.row;
                            if (layoutId.isFullKey() && layoutId.numberRowEnabled
                                    && !CpsEligibility.isEligible()) {
                                row--;
                            }
                            // For example, with a four-row skin, the largest column among keys
                            // whose adjusted row is 3 becomes keyRowsIndex.
                            if (row == keyboardRowstotal - 1) {
                                keyRowsIndex = Math.max(keyRowsIndex, key.column);
                            }
                        }
                        JSONArray numberBank;
                        // The separate number-row skin is consulted only when the number row is
                        // on.
                        if (layoutId.numberRowEnabled) {
                            numberBank = layoutSpecValue.getKeyLayout("keyboard_number_row");
                        } else {
                            numberBank = null;
                        }
                        Gson gson = new Gson();
                        for (Key key : this.keys) {
                            // Number-row keys take row 0, or row 1 when the layout name contains
                            // "dvorak". Other keys move up one row under the same full-key,
                            // number-row and CPS condition used above.
                            int row = key.inNumberRow ? skinKey.indexOf("dvorak") != -1 ? 1 : 0
                                    : (layoutId.isFullKey() && layoutId.numberRowEnabled
                                    && !CpsEligibility.isEligible()) ? key.row - 1 : key.row;

                            JSONArray rowJson = null;
                            // With a number-row skin, number-row keys index into that array
                            // instead of the language layout.
                            if (numberBank != null && key.inNumberRow) {
                                rowJson = numberBank;
                            } else {
                                rowJson = keyLayout.optJSONArray(row);
                            }

                            if (rowJson != null) {
                                int rowCount = rowJson.length();
                                int keyIdx = key.column;
                                // Last-row keys are mapped to fixed slots. Space and SpecialKey
                                // keys take slot 1. Any other key takes slot 2 at column 0 when
                                // there are at least 3 entries, slot 3 with code -11 when there
                                // are at least 4, slot 4 at column keyRowsIndex when there are at
                                // least 5, and slot 0 otherwise. In a 5-entry row, for example,
                                // the rightmost plain key goes to slot 4 and a middle key to slot
                                // 0.
                                if (row == keyboardRowstotal - 1) {
                                    keyIdx = !(key instanceof Key.SpecialKey)
                                            && key.getCode() != KeySpec.CODE_SPACE ? key.column == 0 && rowCount >= 3 ?
                                            2 :
                                            key.getCode() == -11 && rowCount >= 4 ?
                                                    3 : key.column == keyRowsIndex && rowCount >= 5 ?
                                                    4 : 0 : 1;
                                }
                                // An EmojiActionKey always reads slot 0, whichever row it is in.
                                if (key instanceof EmojiActionKey) {
                                    keyIdx = 0;
                                }
                                JSONObject keyJson = rowJson.optJSONObject(keyIdx);
                                // A key whose row or slot has no entry is left with the skin it
                                // already had, since no setSkin call reaches it.
                                if (keyJson != null) {
                                    SkinConfigBean bean =
                                            gson.fromJson(keyJson.toString(),
                                                    SkinConfigBean.class);
                                    // With 3 or 4 entries in the last row, the sound comes from
                                    // the entry at the key's real column, not the remapped slot,
                                    // when that entry exists.
                                    if ((rowCount == 3 || rowCount == 4)
                                            && row == keyboardRowstotal - 1
                                            && rowJson.optJSONObject(key.column) != null) {
                                        bean.sound = rowJson.optJSONObject(
                                                key.column).optString("sound");
                                    }
                                    playSound(layoutSpecValue, bean.sound);
                                    Drawable icon =
                                            TextUtils.isEmpty(bean.icon)
                                                    ? null : layoutSpecValue.getDrawable(bean.icon);
                                    Drawable background =
                                            TextUtils.isEmpty(bean.background)
                                                    ? null :
                                                    layoutSpecValue.getDrawable(bean.background);
                                    key.setSkin(this, icon, background,
                                            bean.sound, bean.color, bean.insetsLeft,
                                            bean.insetsRight, bean.insetsTop, bean.insetsBottom,
                                            bean.showIcon, bean.colorFilter);
                                }
                            }
                        }
                        // Returning here skips the final loop, so unmatched keys are not cleared.
                        return;
                    }
                } else if ((layoutSpecValue instanceof LayoutStore)) {
                    keyLayout = layoutSpecValue.getKeyLayout("keyboard_10_9_9");
                    if (keyLayout != null) {
                        // Default backgrounds come from the first entry of the second-to-last row
                        // and the third entry of the last row of "keyboard_10_9_9". The skin must
                        // provide both entries, because the chained calls do not check for null.
                        String spaceRowImageName = keyLayout.optJSONArray(
                                keyLayout.length() - 2).optJSONObject(0)
                                .optString("background");
                        String controlRowImageName = keyLayout.optJSONArray(
                                keyLayout.length() - 1).optJSONObject(2)
                                .optString("background");
                        JSONArray jsonArray = layoutSpecValue.getKeyboardLayout(this.languageName, false,
                                skinKey, layoutId);
                        Gson gson = new Gson();
                        // Any theme other than DefaultTheme on a special layout loses every key
                        // background in this branch.
                        hideBackground =
                                !(config instanceof DefaultTheme)
                                        && layoutId.isSpecialLayout();
                        for (Key key : this.keys) {
                            if (jsonArray != null) {
                                iconPath = null;
                                // Here keys index the language layout by their raw row and column,
                                // with no remapping; a key without an entry is skipped and keeps
                                // its old skin.
                                JSONArray jsonArray2 = jsonArray.optJSONArray(key.row);
                                if (jsonArray2 == null) {
                                    continue;
                                }
                                JSONObject jsonObject = jsonArray2.optJSONObject(key.column);
                                if (jsonObject == null) {
                                    continue;
                                }
                                SkinConfigBean bean = gson.fromJson(jsonObject.toString(), SkinConfigBean.class);
                                playSound(layoutSpecValue, bean.sound);
                                Drawable icon = TextUtils.isEmpty(bean.icon) ? null : layoutSpecValue.getDrawable(bean.icon);
                                // The background comes from the key's own entry first. Failing
                                // that, key types 2, 9 and 8 take the second-to-last-row image and
                                // all other keys the last-row image.
                                if (!TextUtils.isEmpty(bean.background)) {
                                    iconPath = bean.background;
                                } else if (key.keyType == 2
                                        || key.keyType == 9
                                        || key.keyType == 8) {
                                    iconPath = spaceRowImageName;
                                } else {
                                    iconPath = controlRowImageName;
                                }
                                Drawable background = TextUtils.isEmpty(iconPath) ? null : layoutSpecValue.getDrawable(iconPath);
                                if (hideBackground) {
                                    background = null;
                                }
                                key.setSkin(this, icon, background, bean.sound, bean.color, bean.insetsLeft, bean.insetsRight, bean.insetsTop, bean.insetsBottom, bean.showIcon, bean.colorFilter);
                            } else {
                                if (key.keyType == 2
                                        || key.keyType == 9
                                        || key.keyType == 8) {
                                    iconPath = spaceRowImageName;
                                } else {
                                    iconPath = controlRowImageName;
                                }
                                Drawable background = TextUtils.isEmpty(iconPath) ? null : !hideBackground ? layoutSpecValue.getDrawable(iconPath) : null;
                                key.setSkin(this, null, background, null, null, null, null, null, null, null, null);
                            }
                        }
                        return;
                    }
                }
            }

            // Reached when the layout store returned no usable layout, or the theme is not a
            // LayoutStore, and clears every key's skin.
            for (Key key : this.keys) {
                key.setSkin(this, null, null, null, null, null, null, null, null, null, null);
            }
        }
    }
    /**
     * Sets the same label on every key flagged to show a hint label, leaving all other keys
     * untouched.
     */
    public final void setHintLabel(String str) {
        for (Key mKey : this.keys) {
            if (mKey.showsHintLabel) {
                mKey.hintLabel = str;
            }
        }
    }

    @Override
    public final String toString() {
        return this.keyboardId.toString();
    }

}

/*
 * Builds, once per process, two static sets of emoji strings that scenes hide, and holds the
 * per-instance style that subclasses read. The first constructor call fills removedEmojis from a
 * bundled JSON array. It fills forbiddenEmojis from the country-matched EmojiConfig list, or
 * DefaultEmojiList, plus entries from a second asset. Later constructions find both fields
 * non-null and skip loading, and both loads hold the class lock, so concurrent first constructions
 * build each set once. isRemoved and isForbiddenEmoji only read the sets, and report false for any
 * value while a set is still null.
 */
package app.emoji.scene;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brirevel.kb.EmojiConfig;
import com.brirevel.kb.util.EmojiBrandOverrides;
import com.brirevel.kb.util.AppStateUtils2;
import com.brirevel.kb.util.DebugConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;

import app.util.CountryDetector;
import app.util.FileUtils;

import emojidata.DefaultEmojiList;

import org.json.JSONArray;
import org.json.JSONException;

import app.AppConfigHolder;
import app.EmojiConfigLoader;

import globals.AppGlobals;

import report.ErrorReporter;

import app.raldetix.RaldeTix;

/**
 * Concrete scenes supply categories and pages; this base keeps the removal filters and the style
 * given through setStyle.
 */
public abstract class AbstractFilterScene implements EmojiScene {

    /**
     * Shared by every scene; null until loadRemovedEmojiData runs, then kept for the life of the
     * process.
     */
    public static HashSet removedEmojis;
    /**
     * Shared by every scene; built once by the first constructor from the country config and the
     * forbidden-emoji asset.
     */
    public static HashSet forbiddenEmojis;
    public static int androidSdkVersion;
    /**
     * Set by setStyle and returned by getStyle; null until a style is set.
     */
    public RaldeTix raldeTix;
    /**
     * Left null here; MessengerScene fills it with its category arrays, shared across all its
     * instances.
     */
    public static JSONArray emojiData;

    public AbstractFilterScene(Context context) {
        // Checked without the lock; loadRemovedEmojiData re-checks under it, so two threads
        // passing here still load once.
        if (removedEmojis == null) {
            androidSdkVersion = Build.VERSION.SDK_INT;
            String lowerCaseManufacturer = Build.MANUFACTURER.toLowerCase();
            String lowerCaseModel = Build.MODEL.toLowerCase();
            if (TextUtils.isEmpty(EmojiBrandOverrides.brandPrefix)) {
                EmojiBrandOverrides.brandPrefix = "hua";
            }
            if (TextUtils.isEmpty(EmojiBrandOverrides.brandSuffix)) {
                EmojiBrandOverrides.brandSuffix = "wei";
            }
            if (lowerCaseManufacturer.contains(EmojiBrandOverrides.brandPrefix + EmojiBrandOverrides.brandSuffix)) {
                if (androidSdkVersion > 22) {
                    if (lowerCaseModel.contains("nexus")) ;
                }
            } else {
                if (lowerCaseManufacturer.contains("samsung")) ;
                else {
                    if (lowerCaseManufacturer.contains("lg")) ;
                }
            }
            loadRemovedEmojiData(context);
        }
        // Double-checked: the outer test skips the lock once the set exists, and the inner test
        // stops a thread that waited on the lock from rebuilding it.
        if (forbiddenEmojis == null) {
            synchronized (AbstractFilterScene.class) {
                try {
                    if (forbiddenEmojis == null) {
                        HashSet<String> emptySet = new HashSet();
                        // The field is assigned before it is filled, so if anything below throws,
                        // it stays non-null and later constructions do not retry the load.
                        forbiddenEmojis = emptySet;
                        HashSet set = emptySet;
                        EmojiConfig emojiConfig = null;
                        String appCountry = CountryDetector.getCountry(AppConfigHolder.getApplication());
                        if (EmojiConfigLoader.forbiddenEmojiConfigs != null) {
                            int i = 0;
                            int configCount = EmojiConfigLoader.forbiddenEmojiConfigs.length;
                            // Takes the first config, in array order, whose country string
                            // contains the app country as a substring; e.g. app country "FR"
                            // matches a config whose country string is "BE,FR".
                            while (true) {
                                if (i >= configCount) {
                                    break;
                                }
                                EmojiConfig e = EmojiConfigLoader.forbiddenEmojiConfigs[i];

                                if (e.getCountry().contains(appCountry)) {
                                    emojiConfig = e;
                                    break;
                                }

                                i++;
                            }
                        }
                        // 没有匹配的国家配置或配置为空时使用默认列表
                        List list = null;
                        if (emojiConfig != null) {
                            list = emojiConfig.getEmoji();
                        }
                        // A matched config whose getEmoji returns null is treated like no match,
                        // falling back to DefaultEmojiList.EMOJIS.
                        if (list == null) {
                            list = DefaultEmojiList.EMOJIS;
                        }
                        set.addAll(list);
                        InputStream inputStream = null;
                        try {
                            try {
                                // Reads through AppGlobals.context, not the constructor's context;
                                // the asset's entries are added on top of the list above.
                                inputStream = AppGlobals.context.getAssets().open("emoji/forbiddenEmojis.json");
                                String str = FileUtils.readString(new InputStreamReader(inputStream));
                                if (str != null) {
                                    forbiddenEmojis.addAll(EmojiConfigLoader.findEmojisByCountry(str));
                                }
                            } catch (IOException e) {
                                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/AbstractFilterScene",
                                        "loadForbiddenData", e);
                                DebugConfig.printStackTrace(e);
                            }
                        } catch (Throwable th) {
                            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/AbstractFilterScene",
                                    "loadForbiddenData", th);
                            AppStateUtils2.closeQuietly(inputStream);
                            throw th;
                        }
                        AppStateUtils2.closeQuietly(inputStream);
                    }
                } catch (Throwable t) {
                    ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/AbstractFilterScene",
                            "loadForbiddenData", t);
                    throw t;
                }
            }
        }
    }

    /**
     * Reads the static field once into a local so the null check and the lookup use the same set.
     */
    public static boolean isForbiddenEmoji(String str) {
        HashSet hashSet = forbiddenEmojis;
        return hashSet != null && hashSet.contains(str);
    }

    /**
     * Idempotent: the check inside the class lock means only the first caller parses the asset;
     * later callers return at once.
     */
    public static void loadRemovedEmojiData(Context context) {
        synchronized (AbstractFilterScene.class) {
            try {
                if (removedEmojis == null) {
                    // Assigned before parsing, so a missing asset or bad JSON leaves an empty set,
                    // and the file is not read again.
                    removedEmojis = new HashSet();
                    InputStream inputStream = null;
                    try {
                        try {
                            inputStream = context.getAssets().open("emoji/RemoveEmojis.json");
                            String json = FileUtils.readString(new InputStreamReader(inputStream));
                            JSONArray jSONArray = new JSONArray(json);
                            for (int i = 0; i < jSONArray.length(); i++) {
                                removedEmojis.add(jSONArray.optString(i));
                            }
                        } catch (IOException e) {
                            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/AbstractFilterScene",
                                    "loadRemovedEmojiData", e);
                            e.printStackTrace();
                        } catch (JSONException e) {
                            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/AbstractFilterScene",
                                    "loadRemovedEmojiData", e);
                            e.printStackTrace();
                        }
                    } catch (Throwable th) {
                        ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/AbstractFilterScene",
                                "loadRemovedEmojiData", th);
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/AbstractFilterScene",
                                        "loadRemovedEmojiData", e);
                                e.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/AbstractFilterScene",
                                    "loadRemovedEmojiData", e);
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Throwable t) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/AbstractFilterScene",
                        "loadRemovedEmojiData", t);
                throw t;
            }
        }
    }

    @Override
    public final RaldeTix getStyle() {
        return this.raldeTix;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Hidden when the value is in either static set; subclasses may override this with their own
     * rule, as MessengerScene does.
     */
    @Override
    public boolean isRemoved(String str) {
        HashSet hashSet = removedEmojis;
        return (hashSet != null && hashSet.contains(str)) || isForbiddenEmoji(str);
    }

    @Override
    public final void setStyle(RaldeTix raldeTix) {
        this.raldeTix = raldeTix;
    }
}

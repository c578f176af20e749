/*
 * Decides whether small red point badges show for keyboard entries named by string keys, stores
 * badge data sent as beans or JSON into preferences, and clears a badge once it has been acted on.
 * The save methods write a "red_point_" value per key, plus an optional style image path and
 * "start-end" time range. shouldShowRedPoint reads those values once into three in-memory caches,
 * checks the image file and time window, and then falls back to fixed per-key rules. clearRedPoint
 * empties the stored value and drops the key from every cache. The emoji badge alternates between
 * a ranking badge and a sticker badge through two instance flags and clear timestamps held in
 * RedPointTimeManager, so the emoji branches of the check and the clear must stay in step.
 */
package com.brirevel.kb.common.redpoint;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.inputmethod.EditorInfo;


import app.App;
import app.AppConfigHolder;
import app.ConfigManager;

import globals.AppGlobals;
import app.editor.EditorInfoHolder;

import bridge.preff.kb.sticker.RedPointTimeManager;

import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.config.KeyboardFlavorConfig;
import com.google.gson.Gson;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.inputview.convenient.gif.GifRedPointConfig;
import com.brirevel.kb.popupwindow.update.UpdateInfoBean;
import com.brirevel.kb.sticker.recommdsticker.RecommendStickerManager;
import com.brirevel.kb.sticker.recommdsticker.StickerSuggestManager;

import emojiguide.EmojiRankingGuide;

import emojiranking.EmojiRankingImageState;
import app.ranking.EmojiRankingManager;

import app.util.FileUtils;

import gifgroup.GifGroup;
import gifgroup.HahamojiManager;

import app.input.GlobalState;
import app.candidate.control.InputViewSwitcher;

import helper.ImeInputHelper;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.candidate.control.KeyboardModeState;

import locale.LocaleUtils;

import app.net.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import keys.PrefKeys;

import prefs.MultiProcessPrefs;
import app.prefs.process.PrefUtils;

import recommend.RecommendItem;

import stickerguide.StickerGuide;

import config.AppConfig2;

import timeutil.DateParser;

import update.AppUpdateOffer;

import app.upgrade.UpgradeVersionManager;

public final class RedPointManager {
    /**
     * Shared single instance; getInstance returns it, and clearRedPoint calls its
     * shouldShowRedPoint directly.
     */
    public static final RedPointManager instance = new RedPointManager();

    /**
     * "candidate_theme" always has showings left. For any other key, a positive limit count also
     * records the key in shownRedPointKeys.
     */
    public static boolean hasShowingsLeft(String key) {
        if ("candidate_theme".equals(key)) {
            return true;
        }
        Context appContext = GlobalState.appContext;
        // The key is appended with no separator, so the key "gif" reads the counter
        // "red_point_limitgif".
        String limitKey = "red_point_limit" + key;
        if (PrefUtils.getInt(5, appContext, PrefKeys.fileName, limitKey) > 0) {
            // Keys are recorded on every passing check; being a set, repeated checks leave one
            // entry.
            shownRedPointKeys.add(key);
            return true;
        }
        return false;
    }

    /**
     * Fallback value passed to PrefUtils.getString when looking up "red_point_" plus a key, so a
     * key listed here can count as having a value with nothing saved for it.
     */
    public static final HashMap<String, String> defaultRedPointValues = new HashMap<>();
    /**
     * Filled by hasShowingsLeft; nothing in this class removes entries.
     */
    public static final HashSet<String> shownRedPointKeys = new HashSet<>();
    /**
     * This flag and showStickerRedPoint are set as a pair, one true and one false, when the emoji
     * check picks a badge type; clearRedPoint turns the active one off.
     */
    public boolean showRankingRedPoint = false;
    public boolean showStickerRedPoint = false;
    public boolean emojiRedPointEnabled = true;
    /**
     * Only Boolean.TRUE is ever stored, for keys whose saved value was non-empty on first lookup.
     * A key whose value is empty is never cached, so preferences are read again on each call.
     */
    public final HashMap<String, Boolean> pointCache = new HashMap<>();
    /**
     * Holds the raw "start-end" string saved for a key; only non-empty values are cached.
     */
    public final HashMap<String, String> timeCache = new HashMap<>();
    /**
     * Holds the local image path saved for a key; isStyleValid needs the file to exist.
     */
    public final HashMap<String, String> styleCache = new HashMap<>();

    static {
        defaultRedPointValues.put("subcandidate_custom_theme_add", "show");
    }

    public static RedPointManager getInstance() {
        return instance;
    }

    /**
     * True when the stored counter is above zero; a counter that was never written reads as 0 and
     * gives false.
     */
    public static boolean isRedPointSet(String key) {
        int i;
        if (PrefUtils.getInt(0, GlobalState.appContext, PrefKeys.fileName, key) > 0) {
            i = 1;
        } else {
            i = 0;
        }
        key.equals("key_theme_new");
        if (i != 0) {
            return true;
        }
        return false;
    }

    /**
     * Server data from the caches is checked first; if it does not give true, the answer comes
     * from rules chosen by the key's content. Some rules write preferences as a side effect, such
     * as first-show timestamps, so calling this method is not read-only.
     */
    public final boolean shouldShowRedPoint(Context context, String key) {
        // An empty key is rejected here; a null key would throw NullPointerException at isEmpty.
        if (key.isEmpty()) {
            return false;
        }
        // A cached TRUE is still refused when the style image is missing or the time window has
        // passed; the call then falls through to the key rules below.
        if (this.pointCache.containsKey(key)) {
            boolean isStyleValid = isStyleValid(key);
            boolean isTimeValid = isTimeValid(key);
            if (isStyleValid && isTimeValid && this.pointCache.get(key).booleanValue()) {
                return true;
            }
        } else {
            String prefKey = "red_point_" + key;
            String defaultValue = "";
            if (defaultRedPointValues.containsKey(key)) {
                defaultValue = defaultRedPointValues.get(key);
            }
            // TextUtils.isEmpty treats both null and "" as empty, so either means no server badge
            // for this key.
            boolean hasValue = !TextUtils.isEmpty(PrefUtils.getString(context, PrefKeys.fileName, prefKey, defaultValue));
            if (hasValue) {
                String time = PrefUtils.getString(context, PrefKeys.fileName, "red_point_time" + key, null);
                String style = PrefUtils.getString(context, PrefKeys.fileName, "red_point_style" + key, null);
                // TRUE is cached before the style and time checks, so later calls take the cached
                // branch even when this first check fails.
                this.pointCache.put(key, Boolean.TRUE);
                // An absent time or style is left out of its cache, and isTimeValid and
                // isStyleValid treat a missing entry as valid.
                if (!TextUtils.isEmpty(time)) {
                    this.timeCache.put(key, time);
                }
                if (!TextUtils.isEmpty(style)) {
                    this.styleCache.put(key, style);
                }
                boolean isStyleValid2 = isStyleValid(key);
                boolean isTimeValid2 = isTimeValid(key);
                if (isStyleValid2 && isTimeValid2) {
                    return true;
                }
            }
        }
        UpgradeVersionManager upgradeVersionManager = UpgradeVersionManager.INSTANCE;
        ConfigManager configManager = ConfigManager.INSTANCE;
        // This test must stay ahead of the "candidate" test, because every "subcandidate" key also
        // contains "candidate"; reversed, "subcandidate_theme_add" would reach the candidate
        // branch and return false.
        if (key.contains("subcandidate")) {
            if (key.equals("subcandidate_mushroom_upgrade")) {
                return upgradeVersionManager.shouldUpgrade();
            }
            if (key.equals("subcandidate_custom_theme_add")) {
                // Shown only while the user has not opened the custom theme layout and the
                // key_custom_theme_enter counter is above zero.
                if (!PrefUtils.getBoolean(GlobalState.appContext, "key_user_enter_custom_thme_layout", false) && isRedPointSet("key_custom_theme_enter")) {
                    return true;
                }
                return false;
            } else if (key.equals("subcandidate_theme_add")) {
                return isRedPointSet("key_theme_new");
            } else {
                if (key.equals("subcandidate_mushroom_update")) {
                    ((ImeInputHelper) configManager.config).getClass();
                    UpdateInfoBean updateInfo = AppUpdateOffer.getUpdateInfo();
                    // Shown only for a valid offer whose code is above the installed versionCode,
                    // whose countries match, and whose item was not clicked. With version 120
                    // installed, an offer with code 121 passes the version test; the click flag is
                    // keyed by code, so a later offer with code 122 shows again.
                    if (!AppUpdateOffer.isValid(updateInfo)) {
                        return false;
                    }
                    int code = updateInfo.code;
                    if (AppConfigHolder.versionCode >= code || !AppUpdateOffer.isCountryMatched(updateInfo.countries)) {
                        return false;
                    }
                    return !PrefUtils.getBoolean(App.getInstance(), "key_had_click_update_item_view_" + code, false);
                } else if (key.equals("subcandidate_mushroom_font_size") && PrefUtils.getBoolean(context, "key_is_show_keyboard_set_font_size_red_point", true) && !KeyboardModeState.isKeyboardShown()) {
                    return true;
                } else {
                    return false;
                }
            }
        } else if (key.contains("candidate")) {
            // There is no early false here; if neither sticker test passes, the equality checks
            // below all fail and the method reaches the final false of this branch.
            if (key.equals("candidate_sticker")) {
                if (isRedPointSet("key_sticker_download")) {
                    return true;
                }
                StickerGuide.getInstance().getClass();
                ((ImeInputHelper) configManager.config).getClass();
                if (StickerSuggestManager.getInstance().shouldShowRedPoint() || isRedPointSet("key_keyboard_sticker_new_suggest")) {
                    return true;
                }
            }
            if (key.equals("candidate_gif")) {
                ((ImeInputHelper) configManager.config).getClass();
                // The GifRedPointConfig Booleans are lazy caches: null means not yet read, and
                // once loaded they are reused without being read again here.
                if (GifRedPointConfig.showToolbarGifIcon == null) {
                    GifRedPointConfig.showToolbarGifIcon = PrefUtils.getBoolean(AppGlobals.context, "key_show_toolbar_gif_icon", false);
                }
                if (!GifRedPointConfig.showToolbarGifIcon.booleanValue()) {
                    return false;
                }
                if (GifRedPointConfig.redPointSwitch == null) {
                    GifRedPointConfig.redPointSwitch = PrefUtils.getBoolean(AppGlobals.context, "key_gif_candidate_red_point_show_switch", true);
                }
                if (!GifRedPointConfig.redPointSwitch.booleanValue() || InputViewSwitcher.instance.ime == null) {
                    return false;
                }
                EditorInfo editorInfo = EditorInfoHolder.getCurrentEditorInfo();
                // Without a current editor, or for editors InputTypeUtils treats as sensitive, the
                // gif badge is never shown.
                if (editorInfo == null || InputTypeUtils.isSensitiveEditor(editorInfo)) {
                    return false;
                }
                GifGroup.Group group = GifGroup.currentHolder.get();
                // Shown only when the current gif group is the default group and the gif
                // convenient page has not been shown yet.
                if (group == null || GifGroup.defaultId.intValue() != group.getId() || PrefUtils.getBoolean(AppGlobals.context, "key_gif_convenient_page_show", false)) {
                    return false;
                }
                long showTime = PrefUtils.getLong(0L, AppGlobals.context, "key_gif_candidate_red_point_show_time");
                // The gif red point is shown for one day at most
                if (showTime > 0L && System.currentTimeMillis() - showTime > 86400000L) {
                    return false;
                }
                // The call that first reaches this point stores the start time and still returns
                // true. If it stores T, a call at T plus 23 hours returns true and one at T plus
                // 25 hours returns false.
                if (showTime == 0L) {
                    PrefUtils.putLong(System.currentTimeMillis(), AppGlobals.context, "key_gif_candidate_red_point_show_time");
                }
                return true;
            } else if (key.equals("candidate_search")) {
                // Reads the unprefixed "candidate_search" value, which clearRedPoint resets to "".
                return "show".equals(PrefUtils.getString(context, PrefKeys.fileName, "candidate_search", ""));
            } else {
                if (key.equals("candidate_mushroom")) {
                    // Holds 1 or 0 as a boolean: on while the font-size flag is set and the
                    // keyboard is not shown.
                    int fontSizeFlag;
                    if (PrefUtils.getBoolean(context, "key_is_show_keyboard_set_font_size_red_point", true) && !KeyboardModeState.isKeyboardShown()) {
                        fontSizeFlag = 1;
                    } else {
                        fontSizeFlag = 0;
                    }
                    if (fontSizeFlag != 0) {
                        long firstShowTime = PrefUtils.getLong(0L, context, "key_keyboard_set_font_size_red_point_first_show_time");
                        long currentTimeMillis = System.currentTimeMillis();
                        // The first sighting records the time. More than 86,400,000 ms later the
                        // flag is written false for good and this call treats it as off, which
                        // also hides the subcandidate_mushroom_font_size badge.
                        if (firstShowTime == 0L) {
                            PrefUtils.putLong(currentTimeMillis, context, "key_keyboard_set_font_size_red_point_first_show_time");
                        } else if (currentTimeMillis - firstShowTime > 86400000L) {
                            PrefUtils.putBoolean(context, "key_is_show_keyboard_set_font_size_red_point", false);
                            fontSizeFlag = 0;
                        }
                    }
                    ((ImeInputHelper) configManager.config).getClass();
                    // In this flavor the badge shows when an upgrade is due and the stored
                    // yyyyMMdd date differs from today. clearRedPoint stores today's date, so a
                    // cleared badge stays hidden until the date changes.
                    if (KeyboardFlavorConfig.IS_GP_UPDATE) {
                        if (upgradeVersionManager.shouldUpgrade()) {
                            // The date is read from preferences once and then kept on the manager;
                            // clearRedPoint updates both copies.
                            if (upgradeVersionManager.key == null) {
                                upgradeVersionManager.key = PrefUtils.getString(GlobalState.appContext, PrefKeys.fileName, "mushroom_show_red_point_date", "");
                            }
                            if (!upgradeVersionManager.key.equals(DateFormat.format("yyyyMMdd", new Date()).toString())) {
                                return true;
                            }
                        }
                    } else {
                        // Same offer checks as subcandidate_mushroom_update, but with a click flag
                        // of its own, so clicking one item leaves the other badge in place.
                        UpdateInfoBean updateInfo = AppUpdateOffer.getUpdateInfo();
                        if (AppUpdateOffer.isValid(updateInfo)) {
                            int code = updateInfo.code;
                            if (AppConfigHolder.versionCode < code && AppUpdateOffer.isCountryMatched(updateInfo.countries) && !PrefUtils.getBoolean(App.getInstance(), "key_had_click_mushroom_candidate_item_" + code, false)) {
                                return true;
                            }
                        }
                    }
                    // With no upgrade badge, the result is the font-size flag after the one-day
                    // expiry above.
                    if (fontSizeFlag == 0) {
                        return false;
                    }
                    return true;
                }
            }
            // Reached by any other "candidate" key and by candidate_sticker when its tests fail.
            return false;
        } else if (key.equals("key_emoji")) {
            // While this field is false the emoji point is never shown. It starts as true.
            if (!this.emojiRedPointEnabled) {
                return false;
            }
            // Once a badge type has been chosen, it is reported without any new checks until
            // clearRedPoint turns its flag off.
            if (this.showRankingRedPoint || this.showStickerRedPoint) {
                return true;
            }
            EmojiRankingGuide.getInstance().getClass();
            ((ImeInputHelper) configManager.config).getClass();
            EmojiRankingManager rankingManager = EmojiRankingManager.getInstance();
            rankingManager.getClass();
            // The ranking badge needs every condition in turn: the feature on, the ranking
            // updated, its show flag set, now within the start and end times, at most a day after
            // the stored show time, the image downloaded with its file present, and more than
            // INTERVAL since the sticker badge was cleared.
            if (EmojiRankingManager.isEnabled()) {
                if (rankingManager.rankingUpdated == null) {
                    rankingManager.rankingUpdated = MultiProcessPrefs.getBoolean(AppGlobals.context, "key_emoji_ranking_updated", false);
                }
                if (rankingManager.rankingUpdated) {
                    if (rankingManager.showRedPoint == null) {
                        rankingManager.showRedPoint = MultiProcessPrefs.getBoolean(AppGlobals.context, "key_emoji_ranking_show_red_point", false);
                    }
                    if (rankingManager.showRedPoint) {
                        long startTime = rankingManager.getStartTime();
                        long endTime = rankingManager.getEndTime();
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis >= startTime && currentTimeMillis <= endTime) {
                            if (rankingManager.redPointShowTime == null) {
                                rankingManager.redPointShowTime = PrefUtils.getLong(0L, AppGlobals.context, "key_emoji_red_point_show_time");
                            }
                            // The show time falls back to 0 when never stored, so now minus 0
                            // exceeds 86,400,000 and the ranking badge is not shown.
                            if (currentTimeMillis - rankingManager.redPointShowTime <= 86400000L) {
                                EmojiRankingImageState imageState = EmojiRankingImageState.getInstance();
                                if (imageState.imageDownloaded == null) {
                                    imageState.imageDownloaded = PrefUtils.getBoolean(AppGlobals.context, "key_emoji_ranking_img_download_succ", false);
                                }
                                // redPointReady is stored on the ranking manager as a side effect
                                // of this check.
                                rankingManager.redPointReady = imageState.imageDownloaded && FileUtils.exists(rankingManager.getImagePath());
                                if (rankingManager.redPointReady) {
                                    RedPointTimeManager rankingTimeManager = RedPointTimeManager.getInstance();
                                    if (rankingTimeManager.stickerClearTime == null) {
                                        rankingTimeManager.stickerClearTime = PrefUtils.getLong(0L, GlobalState.appContext, "sticker_red_point_clear");
                                    }
                                    // The ranking red point waits for the sticker red point's interval to pass
                                    if (System.currentTimeMillis() - rankingTimeManager.stickerClearTime > RedPointTimeManager.INTERVAL) {
                                        // Choosing the ranking badge turns off the sticker flag
                                        // and the ranking guide, and records the type in memory
                                        // and in preferences for the idle path below.
                                        this.showRankingRedPoint = true;
                                        this.showStickerRedPoint = false;
                                        EmojiRankingGuide.getInstance().showGuide = Boolean.FALSE;
                                        PrefUtils.putBoolean(GlobalState.appContext, "show_emoji_ranking_guide", false);
                                        RedPointTimeManager.getInstance().lastType = "ranking_red_point";
                                        PrefUtils.putString(GlobalState.appContext, "last_red_point_type", "ranking_red_point");
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            StickerGuide.getInstance().getClass();
            ((ImeInputHelper) configManager.config).getClass();
            StickerSuggestManager suggestManager = StickerSuggestManager.getInstance();
            suggestManager.getClass();
            RecommendItem recommendItem = RecommendStickerManager.getInstance().recommendItem;
            String itemId;
            if (recommendItem != null) {
                itemId = recommendItem.getId();
            } else {
                itemId = "";
            }
            // The sticker badge needs a current recommendation with a non-empty id.
            if (!TextUtils.isEmpty(itemId)) {
                // The click flag is cached for the item current at first read; clearRedPoint sets
                // it back to null so the next check reads the flag of the current item.
                if (suggestManager.emojiClicked == null) {
                    suggestManager.emojiClicked = PrefUtils.getBoolean(AppGlobals.context, "key_emoji_click_" + itemId, false);
                }
                if (!suggestManager.emojiClicked && RecommendStickerManager.getInstance().hasNewRecommend()) {
                    // The event is logged whenever an unclicked new recommendation is found, even
                    // if the interval test below then holds the badge back.
                    EventLogger.logEvent(101310, (String) null);
                    RedPointTimeManager stickerTimeManager = RedPointTimeManager.getInstance();
                    if (stickerTimeManager.rankingClearTime == null) {
                        stickerTimeManager.rankingClearTime = PrefUtils.getLong(0L, GlobalState.appContext, "ranking_red_point_clear");
                    }
                    // The sticker badge waits more than INTERVAL after the ranking badge was last
                    // cleared, mirroring the ranking side.
                    if (System.currentTimeMillis() - stickerTimeManager.rankingClearTime > RedPointTimeManager.INTERVAL) {
                        this.showStickerRedPoint = true;
                        this.showRankingRedPoint = false;
                        RedPointTimeManager.getInstance().lastType = "sticker_red_point";
                        PrefUtils.putString(GlobalState.appContext, "last_red_point_type", "sticker_red_point");
                        StickerGuide.getInstance().showStickerRedPoint = Boolean.FALSE;
                        PrefUtils.putBoolean(GlobalState.appContext, "show_sticker_red_point", false);
                        return true;
                    }
                }
            }
            // Reached when neither badge is chosen. The instance flags start false in each new
            // instance while last_red_point_type survives in preferences, so a type recorded
            // earlier has its clear time stamped to now, starting the other type's INTERVAL wait,
            // and the record is then emptied.
            RedPointTimeManager timeManager = RedPointTimeManager.getInstance();
            if (timeManager.lastType == null) {
                timeManager.lastType = PrefUtils.getString(GlobalState.appContext, PrefKeys.fileName, "last_red_point_type", "");
            }
            if (!TextUtils.isEmpty(timeManager.lastType)) {
                long now = System.currentTimeMillis();
                if ("ranking_red_point".equals(timeManager.lastType)) {
                    timeManager.rankingClearTime = now;
                    PrefUtils.putLong(now, GlobalState.appContext, "ranking_red_point_clear");
                }
                if ("sticker_red_point".equals(timeManager.lastType)) {
                    timeManager.stickerClearTime = now;
                    PrefUtils.putLong(now, GlobalState.appContext, "sticker_red_point_clear");
                }
                timeManager.lastType = "";
                PrefUtils.putString(GlobalState.appContext, "last_red_point_type", "");
            }
            return false;
        } else {
            if (key.equals("hahamoji_new_content")) {
                ((ImeInputHelper) configManager.config).getClass();
                HahamojiManager.getInstance().getClass();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !App.getInstance().runtime.limited) {
                    MultiProcessPrefs.getBoolean(App.getInstance(), "key_had_removed_hahamoji", false);
                }
            }
            // Every key that matches no rule above, hahamoji_new_content included, ends here as
            // false unless the cached server data already returned true.
            return false;
        }
    }

    // A style whose image file is missing is not valid
    public final boolean isStyleValid(String key) {
        // A key with no cached style passes. A cached path must be non-empty and point to an
        // existing file, so a badge saved by saveRedPointData stays hidden until its image
        // download has written the file.
        if (this.styleCache.containsKey(key)) {
            String stylePath = this.styleCache.get(key);
            if (TextUtils.isEmpty(stylePath) || !FileUtils.exists(stylePath)) {
                return false;
            }
        }
        return true;
    }

    // The time is stored as "start-end"
    public final boolean isTimeValid(String key) {
        if (this.timeCache.containsKey(key)) {
            String timeRange = this.timeCache.get(key);
            if (!TextUtils.isEmpty(timeRange)) {
                // Both ends are parsed with DateParser in the keyboard's locale and compared
                // inclusively with now. A value without a '-' leaves one element, so reading
                // split[1] throws ArrayIndexOutOfBoundsException.
                String[] split = timeRange.split("-");
                Locale locale = LocaleUtils.toLocale(AppConfig2.getImeInfo().localeTag);
                long currentTimeMillis = System.currentTimeMillis();
                long startTime = DateParser.parse(split[0], locale);
                long endTime = DateParser.parse(split[1], locale);
                if (currentTimeMillis < startTime || currentTimeMillis > endTime) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void clearRedPoint(Context context, String key) {
        // A null key is ignored with no change.
        if (key != null) {
            // The theme counter is reset to zero only while the badge is currently showing.
            if (key.equals("subcandidate_theme_add") && instance.shouldShowRedPoint(GlobalState.appContext, "subcandidate_theme_add")) {
                PrefUtils.putInt(GlobalState.appContext, 0, "key_theme_new");
            }
            if (key.equals("candidate_mushroom")) {
                UpgradeVersionManager upgradeVersionManager = UpgradeVersionManager.INSTANCE;
                String charSequence = DateFormat.format("yyyyMMdd", new Date()).toString();
                // The date is written only in the flavor whose check reads it.
                if (KeyboardFlavorConfig.IS_GP_UPDATE) {
                    upgradeVersionManager.key = charSequence;
                    PrefUtils.putString(GlobalState.appContext, "mushroom_show_red_point_date", charSequence);
                }
            }
            // Only one of the two emoji flags should be true, and the ranking flag is tested
            // first.
            if ("key_emoji".equals(key)) {
                boolean rankingShown = this.showRankingRedPoint;
                ConfigManager configManager = ConfigManager.INSTANCE;
                if (rankingShown) {
                    EmojiRankingGuide.getInstance().getClass();
                    ((ImeInputHelper) configManager.config).getClass();
                    // Hides the ranking badge persistently, turns the ranking guide on and stamps
                    // the ranking clear time, which starts the INTERVAL the sticker badge must
                    // wait out.
                    EmojiRankingManager.getInstance().showRedPoint = Boolean.FALSE;
                    MultiProcessPrefs.putBoolean(AppGlobals.context, "key_emoji_ranking_show_red_point", false);
                    EmojiRankingGuide.getInstance().showGuide = Boolean.TRUE;
                    PrefUtils.putBoolean(GlobalState.appContext, "show_emoji_ranking_guide", true);
                    RedPointTimeManager rankingTimeManager = RedPointTimeManager.getInstance();
                    long rankingClearTime = System.currentTimeMillis();
                    rankingTimeManager.rankingClearTime = rankingClearTime;
                    PrefUtils.putLong(rankingClearTime, GlobalState.appContext, "ranking_red_point_clear");
                    this.showRankingRedPoint = false;
                } else if (this.showStickerRedPoint) {
                    StickerGuide.getInstance().getClass();
                    ((ImeInputHelper) configManager.config).getClass();
                    StickerSuggestManager suggestManager = StickerSuggestManager.getInstance();
                    suggestManager.getClass();
                    RecommendItem recommendItem = RecommendStickerManager.getInstance().recommendItem;
                    String itemId;
                    if (recommendItem != null) {
                        itemId = recommendItem.getId();
                    } else {
                        itemId = "";
                    }
                    // Marks the current recommendation as clicked by id, so that item does not
                    // bring the sticker badge back; a new item id starts unclicked.
                    if (!TextUtils.isEmpty(itemId)) {
                        PrefUtils.putBoolean(AppGlobals.context, "key_emoji_click_" + itemId, true);
                    }
                    suggestManager.emojiClicked = null;
                    EventLogger.logEvent(101311, (String) null);
                    StickerGuide.getInstance().showStickerRedPoint = Boolean.TRUE;
                    PrefUtils.putBoolean(GlobalState.appContext, "show_sticker_red_point", true);
                    RedPointTimeManager stickerTimeManager = RedPointTimeManager.getInstance();
                    long currentTimeMillis = System.currentTimeMillis();
                    // Stamping the sticker clear time starts the INTERVAL the ranking badge must
                    // wait out.
                    stickerTimeManager.stickerClearTime = currentTimeMillis;
                    PrefUtils.putLong(currentTimeMillis, GlobalState.appContext, "sticker_red_point_clear");
                    this.showStickerRedPoint = false;
                }
            }
            if ("candidate_search".equals(key)) {
                PrefUtils.putString(context, "candidate_search", "");
            }
            // Every non-null key ends here: its stored value becomes "" and all three caches drop
            // it, so the next check reads preferences again and finds no value.
            PrefUtils.putString(context, "red_point_" + key, "");
            this.pointCache.remove(key);
            this.timeCache.remove(key);
            this.styleCache.remove(key);
        }
    }

    /**
     * Writes only to preferences; entries already in the instance caches stay as they are until
     * clearRedPoint removes them. A null bean is ignored, and a null list from getData would throw
     * at size().
     */
    public static void saveRedPointData(Context context, RedPointBean redPointBean) {
        if (redPointBean != null) {
            List<RedPointBean.DataBean> data = redPointBean.getData();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                RedPointBean.DataBean dataBean = data.get(i);
                if (dataBean != null) {
                    String key = dataBean.getKey();
                    String value = dataBean.getValue();
                    String style = dataBean.getStyle();
                    String time = dataBean.getTime();
                    String container = dataBean.getContainer();
                    String redDir = ExternalStrageUtil.getDirByName(GlobalState.appContext, "red").getPath();
                    // With container "abc" the image path is the red directory plus
                    // "/abc/red_point.png".
                    String imagePath = redDir + "/" + container + "/red_point.png";
                    // The path is saved before the download starts, so isStyleValid reports false
                    // until the file exists. A container such as "../x" resolves outside the red
                    // directory, fails isInsideDir, and the style is saved as null.
                    if (!TextUtils.isEmpty(container) && !TextUtils.isEmpty(style) && isInsideDir(redDir, imagePath)) {
                        PrefUtils.putString(context, "red_point_style" + key, imagePath);
                        HttpClient.SkinDownloadRequest skinDownloadRequest = new HttpClient.SkinDownloadRequest();
                        skinDownloadRequest.url = style;
                        skinDownloadRequest.savePath = imagePath;
                        HttpClient.download(skinDownloadRequest);
                    } else {
                        PrefUtils.putString(context, "red_point_style" + key, null);
                    }
                    // Time and style are written even for an entry with an empty key; only the
                    // value below needs a non-empty key.
                    if (!TextUtils.isEmpty(time)) {
                        PrefUtils.putString(context, "red_point_time" + key, time);
                    } else {
                        PrefUtils.putString(context, "red_point_time" + key, null);
                    }
                    if (!TextUtils.isEmpty(key)) {
                        PrefUtils.putString(context, "red_point_" + key, value);
                        // A "Gallery" value is also stored under candidate_theme, the key
                        // hasShowingsLeft always accepts.
                        if (key.equals("Gallery")) {
                            PrefUtils.putString(context, "red_point_candidate_theme", value);
                        }
                    }
                }
            }
        }
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            // Canonical paths resolve ".." and symbolic links before comparing, and failing to
            // resolve a path gives false.
            String base = new File(dir + "/").getCanonicalPath();
            // The trailing separator stops a sibling from matching: with base "/x/red" the prefix
            // is "/x/red/", so "/x/red2/a" fails.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return new File(path).getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Stores only key and value per entry, with no style or time, and leaves the caches untouched.
     */
    public static void saveRedPointJson(Context context, JSONArray jSONArray) {
        new Gson();
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject optJSONObject = jSONArray.optJSONObject(i);
            if (optJSONObject != null) {
                // optString gives "" for a missing field, so entries without a key are skipped and
                // a missing value is stored as "".
                String key = optJSONObject.optString("key");
                String value = optJSONObject.optString("value");
                if (!TextUtils.isEmpty(key)) {
                    PrefUtils.putString(context, "red_point_" + key, value);
                    if (key.equals("Gallery")) {
                        PrefUtils.putString(context, "red_point_candidate_theme", value);
                    }
                }
            }
        }
    }

    // Counts up to 3, then resets to 0
    public static void cycleRedPointCount(Context context, String key) {
        // A missing or zero counter stays as it is, so a badge that has not started is not started
        // here.
        int count = PrefUtils.getInt(0, context, PrefKeys.fileName, key);
        if (count > 0) {
            // From 1 the stored counter goes 2, 3, then 0, and stays 0. isRedPointSet reads the
            // same counter, so the badge lasts through counts 1 to 3 and then stops.
            if (count < 3) {
                count++;
            } else {
                count = 0;
            }
            PrefUtils.putInt(context, count, key);
            key.equals("key_theme_new");
        }
    }
}

/*
 * Supplies the emoji categories, their tab icons and their pages for one scene, and decides for
 * each emoji whether it is hidden. The constructor fills the inherited emojiData once from a JSON
 * asset chosen by the update-banner flag. getCategories and getPages then both walk that array,
 * and each puts a Tt entry first under the same ClickTracker check, so tab positions and page
 * positions line up. Each MessengerEmojiPage receives this scene, whose isRemoved holds the
 * filtering rules.
 */
package app.emoji.scene;

import app.KeyboardLayoutUtils;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;

import com.brirevel.kb.emotion.R;

import app.convenient.Page;
import app.convenient.RedPointItem;
import app.emojifilter.EmojiGlyphCache;
import app.raldetix.RaldeTix;
import app.util.FileUtils;
import report.ErrorReporter;
import emoji.history.ClickTracker;
import emoji.history.MessengerEmojiPage;
import emoji.tt.TtEmojiPage;
import globals.AppGlobals;
import emoji.EmojiUpdateBanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class NormalScene extends AbstractFilterScene {

    public NormalScene(Context context) {
        super(context);
        // The array is checked once without the lock and again inside it, so no lock is taken once
        // it is loaded, and when several threads construct scenes together only the first one
        // parses the asset.
        if (emojiData != null) {
            return;
        }
        synchronized (NormalScene.class) {
            if (emojiData != null) {
                return;
            }
            InputStream is = null;
            // EmojiUpdateBanner picks the asset: the newer resource file when its flag is set,
            // otherwise the older one.
            try {
                is = context.getAssets().open(EmojiUpdateBanner.getShouldShowEmojiUpdateBanner() ? "emoji/whatsapp_emoji_resources.json" : "emoji/old_whatsapp_emoji_resources.json");
                if (is == null) {
                    return;
                }
                InputStreamReader reader = new InputStreamReader(is);
                // A null result skips parsing and leaves emojiData null.
                String data = FileUtils.readString(reader);
                if (data != null) {
                    emojiData = new JSONArray(data);
                    // below Android M the eighth category is dropped
                    if (androidSdkVersion < Build.VERSION_CODES.M) {
                        // Only an array of exactly eight categories is trimmed, and index 7 is the
                        // last of the eight; with seven or nine categories nothing is removed.
                        if (emojiData.length() == 8) {
                            emojiData.remove(7);
                        }
                    }
                }
            }
            catch (IOException e) {
                // On a read or parse failure the error is reported and emojiData stays null, so
                // the next scene constructed tries the load again, and until then getCategories
                // and getPages yield no asset categories.
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/NormalScene", "loadEmojiData", e);
                e.toString();
            }
            catch (JSONException e) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/NormalScene", "loadEmojiData", e);
                e.toString();
            }
            finally {
                // Closing runs on success and on failure alike; a failed close is only reported.
                if (is != null) {
                    try {
                        is.close();
                    }
                    catch (IOException e) {
                        ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/NormalScene", "loadEmojiData", e);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * An emoji is hidden when it is forbidden, or when the glyph cache can render neither it nor
     * its ClickTracker-normalized form. Past those checks, every emoji is kept when there is no
     * raldeTix or its style type is 1; otherwise only emojis that raldeTix contains stay. Example:
     * a renderable emoji that raldeTix of style 2 lacks returns true.
     */
    @Override
    public boolean isRemoved(String emoji) {
        if (isForbiddenEmoji(emoji)) {
            return true;
        }
        if (!EmojiGlyphCache.canRender(emoji) && !EmojiGlyphCache.canRender(ClickTracker.normalizeEmoji(emoji))) {
            return true;
        }
        final RaldeTix raldeTix = this.raldeTix;
        if (raldeTix == null) {
            return false;
        }
        if (raldeTix.getStyleType() == 1) {
            return false;
        }
        if (raldeTix.hasEmoji(emoji)) {
            return false;
        }
        return true;
    }

    /**
     * Builds one tab per JSON category, led by a disabled Tt tab of type 1 when ClickTracker
     * enables it, which is the same condition under which getPages adds its Tt page.
     */
    @Override
    public List<RedPointItem> getCategories(Context context) {
        List<RedPointItem> items = new ArrayList<>();
        boolean isDefaultTheme = KeyboardLayoutUtils.isDefaultTheme();
        TypedArray categoryIcons;
        categoryIcons = isDefaultTheme ? context.getResources().obtainTypedArray(R.array.white_black_normal_emoji_categories) : context.getResources().obtainTypedArray(R.array.normal_emoji_categories);
        // The tab count is the smaller of the icon count and the category count: nine icons and
        // eight categories give eight tabs, and a null emojiData gives none.
        int count = categoryIcons.length();
        count = emojiData == null ? 0 : (emojiData.length() > count ? categoryIcons.length() : emojiData.length());
        // add Tt category
        if (ClickTracker.isTtEmojiEnabled()) {
            RedPointItem item = new RedPointItem(1, null);
            item.iconResId = R.drawable.convenient_emoji_tt;
            item.enabled = false;
            items.add(item);
        }
        TypedArray accessibilityCategoriesTitle = AppGlobals.context.getResources()
                .obtainTypedArray(R.array.accessibility_categories_title);
        // Icon i pairs with JSON category i; a missing resource id falls back to 0.
        for (int i = 0; i < count; i++) {
            int resId = categoryIcons.getResourceId(i, 0);
            RedPointItem item = RedPointItem.create(resId);
            accessibilityCategoriesTitle.getString(i);
            items.add(item);
        }
        // Both TypedArrays go back to the resource pool here and must not be read afterwards.
        categoryIcons.recycle();
        accessibilityCategoriesTitle.recycle();
        return items;
    }

    /**
     * Page order mirrors getCategories: the optional Tt page comes first, then one
     * MessengerEmojiPage per JSON category. Each page takes its title and type from the resource
     * arrays at the same index, so those arrays must hold at least as many entries as emojiData.
     */
    @Override
    public List<Page> getPages() {
        List<Page> pages = new ArrayList<>();
        Resources resources = AppGlobals.context.getResources();
        TypedArray categoryStrings = resources.obtainTypedArray(R.array.normal_emoji_categories_title);
        TypedArray categoryTypes = resources.obtainTypedArray(R.array.normal_emoji_categories_type);
        if (ClickTracker.isTtEmojiEnabled()) {
            pages.add(new TtEmojiPage());
        }
        // The null check in the loop condition makes a failed load return an empty list, or only
        // the Tt page.
        for (int i = 0; emojiData != null && i < emojiData.length(); i++) {
            try {
                JSONArray category = emojiData.getJSONArray(i);
                Page page = new MessengerEmojiPage(this, category, categoryStrings.getString(i),
                        categoryTypes.getString(i));
                pages.add(page);
            }
            catch (JSONException e) {
                // A malformed category is reported and skipped while the loop goes on, so the
                // returned list holds one page fewer.
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/NormalScene", "getPages", e);
                emojiData.toString();
            }
        }
        categoryStrings.recycle();
        categoryTypes.recycle();
        return pages;
    }
}

/*
 * Provides the emoji pages and category tabs for a scene with no Tt entry, using the inherited
 * emojiData that the constructor loads once from the JSON asset chosen by the update-banner flag.
 * isRemoved keeps emojis by raldeTix membership, and for style type 1 it also keeps any emoji the
 * glyph cache can render. getCategories sizes its tabs from the icon resources, while getPages
 * makes one MessengerEmojiPage per JSON category, so the two lists come from different sources.
 */
package app.emoji.scene;

import app.KeyboardLayoutUtils;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.brirevel.kb.emotion.R;

import app.convenient.Page;
import app.convenient.RedPointItem;
import app.emojifilter.EmojiGlyphCache;
import app.raldetix.RaldeTix;
import app.util.FileUtils;
import report.ErrorReporter;
import emoji.history.MessengerEmojiPage;
import globals.AppGlobals;
import emoji.EmojiUpdateBanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class WhatsappScene extends AbstractFilterScene {
    public WhatsappScene(Context context) {
        super(context);
        // This is the same double-checked load as in the other scene: it is skipped once the array
        // exists and checked again under the class lock, so constructors that run at the same time
        // parse the asset only once.
        if (emojiData != null) {
            return;
        }
        synchronized (WhatsappScene.class) {
            if (emojiData != null) {
                return;
            }
            InputStream is = null;
            try {
                is = context.getAssets().open(EmojiUpdateBanner.getShouldShowEmojiUpdateBanner() ? "emoji/whatsapp_emoji_resources.json" : "emoji/old_whatsapp_emoji_resources.json");
                InputStreamReader reader = new InputStreamReader(is);
                String data = FileUtils.readString(reader);
                // TextUtils.isEmpty rejects both null and an empty string, and either leaves
                // emojiData null.
                if (!TextUtils.isEmpty(data)) {
                    emojiData = new JSONArray(data);
                }
            }
            catch (IOException e) {
                // On a read or parse failure the error is reported and emojiData stays null, so a
                // later constructor tries again.
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/WhatsappScene", "loadEmojiData", e);
                e.toString();
            } catch (JSONException e) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/WhatsappScene", "loadEmojiData", e);
                e.toString();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/WhatsappScene", "loadEmojiData", e);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Here the glyph cache alone never hides an emoji. Forbidden emojis are hidden, and with no
     * raldeTix all others stay. For style type 1 an emoji is hidden only when the glyph cache
     * cannot render it and raldeTix lacks it, so a renderable but absent emoji gives false. Any
     * other style keeps only the emojis raldeTix contains.
     */
    @Override
    public boolean isRemoved(String emoji) {
        if (isForbiddenEmoji(emoji)) {
            return true;
        }
        final RaldeTix raldeTix = this.raldeTix;
        if (raldeTix == null) {
            return false;
        }
        if (raldeTix.getStyleType() == 1) {
            return !EmojiGlyphCache.canRender(emoji) && !raldeTix.hasEmoji(emoji);
        }
        if (raldeTix.hasEmoji(emoji)) {
            return false;
        }
        return true;
    }

    @Override
    public List<RedPointItem> getCategories(Context context) {
        List<RedPointItem> items = new ArrayList<>();
        boolean isDefaultTheme = KeyboardLayoutUtils.isDefaultTheme();
        TypedArray categoryIcons = isDefaultTheme ? context.getResources().obtainTypedArray(R.array.white_black_normal_emoji_categories) : context.getResources().obtainTypedArray(R.array.normal_emoji_categories);
        TypedArray accessibilityCategoriesTitle = AppGlobals.context.getResources().obtainTypedArray(R.array.accessibility_categories_title);
        // The tab count comes from the icon array alone and not from emojiData, so eight icons
        // give eight tabs however many categories were loaded.
        for (int i = 0, count = categoryIcons.length(); i < count; ++i) {
            final int resId = categoryIcons.getResourceId(i, 0);
            RedPointItem item = RedPointItem.create(resId);
            accessibilityCategoriesTitle.getString(i);
            items.add(item);
        }
        // Both TypedArrays are returned to the resource pool and must not be read after this
        // point.
        categoryIcons.recycle();
        accessibilityCategoriesTitle.recycle();
        return items;
    }

    @Override
    public List<Page> getPages() {
        List<Page> pages = new ArrayList<Page>();
        Resources resources = AppGlobals.context.getResources();
        TypedArray categoryStrings = resources.obtainTypedArray(R.array.normal_emoji_categories_title);
        TypedArray categoryTypes = resources.obtainTypedArray(R.array.normal_emoji_categories_type);
        // Expects the constructor's load to have succeeded, because emojiData is read here without
        // a null check. The title and type for category i come from index i of the resource
        // arrays.
        for (int i = 0; i < emojiData.length(); i++) {
            try {
                final JSONArray category = emojiData.getJSONArray(i);
                final Page page = new MessengerEmojiPage(this, category, categoryStrings.getString(i), categoryTypes.getString(i));
                pages.add(page);
            }
            catch (JSONException e) {
                // A malformed category is reported and skipped, and the loop goes on with the next
                // one.
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/WhatsappScene", "getPages", e);
                emojiData.toString();
            }
        }
        categoryStrings.recycle();
        categoryTypes.recycle();
        return pages;
    }
}

/*
 * A scene that shows emoji in categories read from a bundled JSON asset, one inner array per
 * category. The constructor first runs the superclass loaders, then parses the asset once into the
 * shared static emojiData under its own class lock. getCategories and getPages both read emojiData
 * and return empty lists while it is null; categories take icons from resource arrays, and pages
 * take titles and types, index by index. isRemoved replaces the superclass rule with one that also
 * asks whether the current style can draw the emoji.
 */
package app.emoji.scene;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.brirevel.kb.emotion.R;

import emoji.EmojiUpdateBanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;

import app.KeyboardLayoutUtils;

import service.ServiceLocator;

import app.convenient.Page;
import app.convenient.RedPointItem;

import emoji.history.MessengerEmojiPage;

import app.emojifilter.EmojiGlyphCache;

import app.raldetix.RaldeTix;

import globals.AppGlobals;

import report.ErrorReporter;

public final class MessengerScene extends AbstractFilterScene {

    public MessengerScene(final Context context) {
        super(context);
        if (emojiData == null) {
            // Double-checked like the superclass loads, but under MessengerScene.class, a
            // different lock from the one the filter loads hold.
            synchronized (MessengerScene.class) {
                try {
                    if (emojiData == null) {
                        InputStream inputStream = null;
                        try {
                            try {
                                final AssetManager assetManager = context.getAssets();

                                EmojiUpdateBanner instance = EmojiUpdateBanner.Companion.getInstance();
                                // The flag is read only at first load; changing it later does not
                                // switch files while emojiData is set.
                                String filename = !EmojiUpdateBanner.getShouldShowEmojiUpdateBanner() ?
                                        "emoji/old_messager_emoji_resources.json" :
                                        "emoji/messager_emoji_resources.json";

                                inputStream = assetManager.open(filename);
                                final String emojiDataStr = FileUtils.readString(new InputStreamReader(inputStream));
                                // Empty text leaves emojiData null, so the next construction tries
                                // the load again; unlike the filter sets, the field is set only
                                // after a successful parse.
                                if (!TextUtils.isEmpty(emojiDataStr)) {
                                    emojiData = new JSONArray(emojiDataStr);
                                }
                            } catch (final IOException e) {
                                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/MessengerScene",
                                        "loadEmojiData", e);
                                e.toString();
                            } catch (final JSONException e) {
                                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/MessengerScene",
                                        "loadEmojiData", e);
                                e.toString();

                            }
                        } catch (final Throwable th) {
                            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/MessengerScene",
                                    "loadEmojiData", th);
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/MessengerScene",
                                            "loadEmojiData", e);
                                    e.printStackTrace();
                                }
                            }
                            throw th;
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/MessengerScene",
                                        "loadEmojiData", e);
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (final Throwable t) {
                    ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/MessengerScene",
                            "loadEmojiData", t);
                    throw t;
                }
            }
        }
    }

    @Override
    public final boolean isRemoved(final String value) {
        // Order matters: the forbidden set is checked first and ends the test; removedEmojis is
        // never consulted here.
        final boolean forbidden = AbstractFilterScene.isForbiddenEmoji(value);
        if (forbidden) {
            return true;
        }

        final RaldeTix style = this.getStyle();
        // For any style other than type 1, an emoji the style lacks is hidden; e.g. a type 0 style
        // without the value returns true.
        if (style != null && style.getStyleType() != 1 && !style.hasEmoji(value)) {
            return true;
        }

        if (style != null && style.getStyleType() == 1) {
            // Type 1 hides an emoji only when both EmojiGlyphCache.canRender and the style say no,
            // so an emoji the system can draw stays visible.
            boolean removed = !EmojiGlyphCache.canRender(value) && !style.hasEmoji(value);
            if (removed) {
                return true;
            }
        }

        // With no style set, only the forbidden check applies.
        return false;
    }

    @Override
    public final List<RedPointItem> getCategories(final Context context) {
        if (emojiData == null) {
            return Collections.emptyList();
        }
        final List<RedPointItem> categoryItems = new ArrayList();

        boolean isDefaultTheme = KeyboardLayoutUtils.isDefaultTheme();
        final TypedArray accessibilityCategoryTitles = AppGlobals.context.getResources().obtainTypedArray(R.array.accessibility_categories_title);
        // The default theme uses the white_black icon set. Icon index i belongs to data category i,
        // which is page i in getPages.
        final TypedArray categoryIcons = isDefaultTheme ? context.getResources().obtainTypedArray(R.array.white_black_normal_emoji_categories) : context.getResources().obtainTypedArray(R.array.normal_emoji_categories);
        // Tabs are capped by the shorter of data and icons: with 9 categories and 8 icons, 8 tabs
        // are made while getPages may build 9 pages.
        int size = Math.min(emojiData.length(), categoryIcons.length());
        for (int i = 0; i < size; i++) {
            // A missing icon resource gives id 0 to RedPointItem.create.
            final RedPointItem redPointItem = RedPointItem.create(categoryIcons.getResourceId(i, 0));
            final String categoryTitle = accessibilityCategoryTitles.getString(i);
            categoryItems.add(redPointItem);
        }
        // TypedArrays must be recycled after use; both are released before returning.
        categoryIcons.recycle();
        accessibilityCategoryTitles.recycle();
        return categoryItems;
    }

    @Override
    public final List<Page> getPages() {
        if (emojiData == null) {
            return Collections.emptyList();
        }
        final List<Page> pages = new ArrayList();
        final Resources resources = AppGlobals.context.getResources();
        final TypedArray categoryTitles = resources.obtainTypedArray(R.array.normal_emoji_categories_title);
        final TypedArray categoryTypes = resources.obtainTypedArray(R.array.normal_emoji_categories_type);
        // The title and type arrays are indexed by the same i as the data, so all three must list
        // categories in the same order.
        for (int i = 0; i < MessengerScene.emojiData.length(); i++) {
            try {
                final JSONArray jsonArray = emojiData.getJSONArray(i);
                final String title = categoryTitles.getString(i);
                final String type = categoryTypes.getString(i);
                final Page page = new MessengerEmojiPage(this, jsonArray, title, type);
                pages.add(page);
            } catch (final JSONException e) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/scene/MessengerScene", "getPages", e);
                MessengerScene.emojiData.toString();
            }
        }
        categoryTitles.recycle();
        categoryTypes.recycle();
        return pages;
    }
}

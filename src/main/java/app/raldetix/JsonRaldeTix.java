/*
 * Emoji style that, when built, submits a background loader with this instance and the app
 * context. It counts as available only for style type 1 once colorMap is non-null, which the
 * constructor never sets itself.
 */
package app.raldetix;


import app.AppConfigHolder;
import app.emojifilter.EmojiGlyphCache;

import globals.AppGlobals;

import org.json.JSONObject;

import app.util.TaskExecutor;

public final class JsonRaldeTix extends AbstractRaldeTix {

    public JSONObject colorMap;

    public JsonRaldeTix(int type) {
        super(type, AppConfigHolder.getApplication().getPackageName());
        TaskExecutor.submit(new EmojiColorMapLoader(this, AppGlobals.context));
    }

    @Override
    public boolean isAvailable() {
        return this.styleType == 1 && this.colorMap != null;
    }

    @Override
    public boolean hasEmoji(String text) {
        // Text counts only when the glyph cache cannot render it and emojiMap has it as a key.
        return emojiMap != null && !EmojiGlyphCache.canRender(text) && emojiMap.has(text);
    }

}

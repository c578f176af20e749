/*
 * Contract a keyboard emoji scene fulfils: its category tabs and pages, an enabled flag, a
 * settable style and a per-emoji removal test.
 */
package app.emoji.scene;

import android.content.Context;

import java.util.List;

import app.convenient.RedPointItem;
import app.convenient.Page;

import app.raldetix.RaldeTix;

/**
 * Emoji场景,比如消息场景
 */
public interface EmojiScene {

    List<RedPointItem> getCategories(Context context);

    List<Page> getPages();

    boolean isEnabled();

    void setStyle(RaldeTix style);

    RaldeTix getStyle();

    boolean isRemoved(String value);
}

package keys;

import android.content.res.TypedArray;

import com.android.inputmethod.keyboard.Key;

import keyboard.builder.KeyRow;
import keyboard.builder.KeyStyle;
import keyboard.builder.KeyboardBuildParams;

/**
 * A key of the emoji row that acts rather than types (the "!icon/emoji_action_key" keys): it is
 * functional, and its skin always comes from the row's first entry (Keyboard's skin setup).
 */
public class EmojiActionKey extends Key {
    public EmojiActionKey(String keySpec, TypedArray keyAttr, KeyStyle style, KeyboardBuildParams params, KeyRow keyRow) {
        super(keySpec, keyAttr, style, params, keyRow);
        keyType = TYPE_FUNCTIONAL;
    }
}

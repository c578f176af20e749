package keys;

import android.content.res.TypedArray;

import com.android.inputmethod.keyboard.Key;

import keyboard.builder.KeyRow;
import keyboard.builder.KeyStyle;
import keyboard.builder.KeyboardBuildParams;

/** A gap in a row ("!icon/empty_key|!code/key_empty"): it takes its width but shows and types nothing. */
public class EmptyKey extends Key {
    public EmptyKey(String keySpec, TypedArray keyAttr, KeyStyle style, KeyboardBuildParams params, KeyRow keyRow) {
        super(keySpec, keyAttr, style, params, keyRow);
        label = null;
        iconName = null;
    }

    /** A touch on the gap goes to no key. */
    @Override
    public boolean isOnKey(int px, int py) {
        return false;
    }
}

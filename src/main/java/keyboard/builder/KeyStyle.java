package keyboard.builder;

import android.content.res.TypedArray;
import android.util.SparseArray;

/**
 * Attribute values of a named <key-style/>: a key that names the style takes the style's value
 * for every attribute it does not set itself.
 */
public class KeyStyle {

    public final String name;
    public final SparseArray<Object> values = new SparseArray<>();

    public KeyStyle(String name) {
        this.name = name;
    }

    /** The key's own string, else the style's. */
    public String getString(TypedArray keyAttr, int index) {
        if (keyAttr.hasValue(index)) {
            return keyAttr.getString(index);
        }
        Object value = values.get(index);
        return value == null ? null : value.toString();
    }

    /** The key's own integer, else the style's, else defValue. */
    public int getInt(TypedArray keyAttr, int index, int defValue) {
        if (keyAttr.hasValue(index)) {
            return keyAttr.getInt(index, defValue);
        }
        Object value = values.get(index);
        return value instanceof Integer ? (Integer) value : defValue;
    }

    /** Copies every attribute the style element sets. */
    public void readFrom(TypedArray keyAttr) {
        for (int i = 0; i < keyAttr.getIndexCount(); i++) {
            int index = keyAttr.getIndex(i);
            int type = keyAttr.getType(index);
            if (type >= android.util.TypedValue.TYPE_FIRST_INT && type <= android.util.TypedValue.TYPE_LAST_INT) {
                values.put(index, keyAttr.getInt(index, 0));
            } else {
                values.put(index, keyAttr.getString(index));
            }
        }
    }
}

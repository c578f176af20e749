/*
 * Entry whose red-point badge is decided by RedPointManager under a key that defaults to the class
 * name.
 */
package app.convenient;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;


import com.brirevel.kb.common.redpoint.RedPointManager;

public class RedPointItem implements app.redpoint.RedPointItem {


    public final int type;
    public int iconResId;
    public String name;
    public String key;

    public boolean enabled = true;
    public boolean clicked = false;

    public WeakReference<View> viewRef;
    public boolean shown = false;

    public RedPointItem(int type, String key) {
        this.type = type;
        this.key = key;
    }

    public static RedPointItem create(int iconResId) {
        // Type 1 with a null key, so getKey returns the class name, and every item made here
        // shares one badge key.
        RedPointItem item = new RedPointItem(1, null);
        item.iconResId = iconResId;
        return item;
    }

    @Override
    public boolean hasRedPoint(Context context) {
        return RedPointManager.instance.shouldShowRedPoint(context, getKey());
    }

    // falls back to the class name when no key was given
    @Override
    public final String getKey() {
        return key == null ? getClass().getName() : key;
    }
}

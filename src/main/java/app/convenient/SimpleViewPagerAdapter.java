/*
 * Final adapter that adds nothing to ViewPagerAdapter; the keyboard listener is passed on as the
 * page host.
 */
package app.convenient;

import android.content.Context;

import java.util.ArrayList;

import app.keyboard.KeyboardListener;

public final class SimpleViewPagerAdapter extends ViewPagerAdapter {
    public SimpleViewPagerAdapter(
            Context context,
            ArrayList pages,
            KeyboardListener pageHost) {
        super(context, pages, pageHost);
    }
}

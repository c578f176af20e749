/*
 * A toolbar item that also takes part in red-point tracking. It binds itself to a view with a
 * keyboard action listener and supplies a drawable for a given theme and color key.
 */
package candidate.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.dorritec.KeyboardActionListener;
import app.theme.ThemeConfig;
import app.redpoint.RedPointItem;

public interface ItemRenderer extends RedPointItem {
    void bindView(View view, KeyboardActionListener keyboardListener, boolean z);
    Drawable getThemedDrawable(ThemeConfig themeConfig, Context context, String str);
}

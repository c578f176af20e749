/*
 * Contract the pager adapter uses for each page's view, title, activation and scrollbar behavior.
 */
package app.convenient;

import android.content.Context;
import android.view.View;

import page.PageContext;

public interface Page {
    View getView(Context context, PageContext pageHost);

    String getTitle();

    void setActive(boolean activated);

    void setAwakenScrollBars(boolean canAwaken);

    void setVerticalScrollbar(boolean enableScrollbar);
}

/*
 * Base for pages that list ITEM values. Subclasses build the view, add entries one at a time
 * through bindItem, and report emptiness through isEmpty2, which ItemPage uses to choose a
 * placeholder. Scrollbar switches act on contentView, which subclasses set, not on the root view
 * that BasePage caches.
 */
package app.convenient;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevel.kb.emotion.R;

import tint.TintedDrawable;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

public abstract class ItemListPage<ITEM> extends BasePage {
    public FrameLayout container;

    public View contentView;

    /**
     * Inflates the empty-list placeholder. When a theme is set, its ranking text color tints both
     * the text and the image drawable; otherwise the layout defaults stay.
     */
    public static View createNoRecentView(Context context) {
        View view = View.inflate(context, R.layout.layout_convenient_no_recent, null);
        ImageView imageView = view.findViewById(R.id.img);
        TextView textView = view.findViewById(R.id.text);
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if (theme != null) {
            ColorStateList color = theme.getColorStateList("convenient", "ranking_text_color");
            textView.setTextColor(color);
            imageView.setImageDrawable(new TintedDrawable(imageView.getDrawable(), color));
        }
        return view;
    }

    public boolean loaded = false;

    public abstract boolean isEmpty2();

    public abstract void bindItem(ITEM item);
    public abstract void clearItems();

    @Override
    public final void setAwakenScrollBars(boolean canAwaken) {
        applyAwakenScrollBars(contentView, canAwaken);
    }

    @Override
    public final void setVerticalScrollbar(boolean enableScrollbar) {
        View view = contentView;
        if (view != null) {
            // A null contentView makes this a no-op, and a matching state skips the invalidate.
            if (view.isVerticalScrollBarEnabled() == enableScrollbar) return;

            if (enableScrollbar) {
                view.setVerticalScrollBarEnabled(true);
            } else {
                view.setVerticalScrollBarEnabled(false);
            }
            view.invalidate();
        }
    }
}

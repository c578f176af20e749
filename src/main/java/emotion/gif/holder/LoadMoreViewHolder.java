/*
 * Builds the load-more cell of the GIF list. The constructor adds a line of search hint text,
 * then, when a theme is set, paints the cell background, tints the arrow drawable and colours the
 * text from that theme.
 */
package emotion.gif.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.util.ColorStateUtils;

import tint.TintedDrawable;

import service.ServiceLocator;

public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        TextView itemText = itemView.findViewById(R.id.item_load_more_text);
        // append keeps the layout's text and adds the search hint on a new line after it.
        itemText.append("\n" + itemView.getContext().getString(R.string.item_text_search_gif));
        ImageView imageView = itemView.findViewById(R.id.item_load_more);
        // throws if the theme provider is missing
        ServiceLocator.getInstance().themeProvider.getClass();
        ThemeConfig currentTheme = ThemeManager.getInstance().currentTheme;
        if (currentTheme != null) {
            Drawable background = itemView.getBackground();
            // Only a GradientDrawable background is recoloured, which keeps its shape and corners;
            // any other background is left unchanged.
            if (background instanceof GradientDrawable) {
                // A theme type of 1 takes the plain background colour; any other value takes the
                // item background colour.
                boolean isThirdPartySkin = currentTheme.getInt("convenient", "miui_theme_type") == 1;
                int itemBackground = isThirdPartySkin ? currentTheme.getColor("convenient", "background")
                        : currentTheme.getColor("convenient", "aa_item_background");
                ((GradientDrawable) background).setColor(itemBackground);
            }
            int rankingTextColor = currentTheme.getColor("convenient", "ranking_text_color");
            // The ranking text colour at alpha 138 of 255, about 54%; for example, 0xFF202020
            // becomes 0x8A202020.
            int textColor = Color.argb(138, Color.red(rankingTextColor), Color.green(rankingTextColor), Color.blue(rankingTextColor));
            Drawable drawable = itemView.getResources().getDrawable(R.drawable.emoji_search_load_more_rtl);
            // The same colour tints the drawable and the text, so the two match.
            imageView.setImageDrawable(new TintedDrawable(drawable, ColorStateUtils.colorStateListOf(textColor)));
            itemText.setTextColor(textColor);
        }
    }
}

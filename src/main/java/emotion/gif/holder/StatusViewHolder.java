/*
 * Sets up a status cell with an error image and a message text. The constructor clears the layout
 * background and, when a theme is set, tints the image and colours the text with the theme's
 * search hint colour.
 */
package emotion.gif.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.util.ColorStateUtils;

import tint.TintedDrawable;

import service.ServiceLocator;

public final class StatusViewHolder extends RecyclerView.ViewHolder {
    /**
     * The only view kept after construction; its text colour is set here when a theme exists.
     */
    public final TextView dataText;

    public StatusViewHolder(View itemView) {
        super(itemView);
        RelativeLayout statusLayout = itemView.findViewById(R.id.status_layout);
        ImageView statusImg = itemView.findViewById(R.id.status_img);
        dataText = itemView.findViewById(R.id.data_text);
        // 0 is fully transparent, so whatever lies behind the cell shows through.
        statusLayout.setBackgroundColor(0);
        // throws if the theme provider is missing
        ServiceLocator.getInstance().themeProvider.getClass();
        ThemeConfig currentTheme = ThemeManager.getInstance().currentTheme;
        if (currentTheme != null) {
            // One colour serves both the error image tint and the message text, so they match.
            int hintColor = currentTheme.getColor("convenient", "gif_search_hint_color");
            Drawable drawable = itemView.getResources().getDrawable(R.drawable.page_load_error);
            statusImg.setImageDrawable(new TintedDrawable(drawable, ColorStateUtils.colorStateListOf(hintColor)));
            dataText.setTextColor(hintColor);
        }
    }
}

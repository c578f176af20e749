/*
 * Sets up a loading cell. The loading layout is shown, and the inner progress image starts hidden
 * and is kept in loadingView. When a theme is set, the layout background and the image view's
 * loading drawable are coloured from it; with no theme, the layout's own colours stay.
 */
package emotion.gif.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.util.ColorStateUtils;

import tint.TintedDrawable;

import service.ServiceLocator;

public final class LoadingViewHolder extends RecyclerView.ViewHolder {
    /** The progress image hidden at first; shown while the cell's item is selected. */
    public final View loadingView;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        RelativeLayout loadingLayout = itemView.findViewById(R.id.loading_layout);
        ImageView loadingImageView = itemView.findViewById(R.id.loading_image_view);
        // loadingView and loadingImageView refer to the same view.
        loadingView = loadingImageView;
        ImageView imageView = itemView.findViewById(R.id.image_view);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImageView.setVisibility(View.GONE);
        // throws if the theme provider is missing
        ServiceLocator.getInstance().themeProvider.getClass();
        ThemeConfig currentTheme = ThemeManager.getInstance().currentTheme;
        if (currentTheme != null) {
            // Only a GradientDrawable background takes this colour, which keeps its shape and
            // corners; any other background is left unchanged.
            int aaItemBackground = currentTheme.getColor("convenient", "aa_item_background");
            Drawable background = loadingLayout.getBackground();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(aaItemBackground);
            }
            int rankingTextColor = currentTheme.getColor("convenient", "ranking_text_color");
            // The ranking text colour at alpha 138 of 255, about 54% opacity; for example,
            // 0xFFFFFFFF becomes 0x8AFFFFFF.
            int textColor = Color.argb(138, Color.red(rankingTextColor), Color.green(rankingTextColor), Color.blue(rankingTextColor));
            Drawable drawable = itemView.getResources().getDrawable(R.drawable.skin_gallery_list_loading);
            // The tint goes on image_view, not on the hidden progress image in loadingView.
            imageView.setImageDrawable(new TintedDrawable(drawable, ColorStateUtils.colorStateListOf(textColor)));
        }
    }
}

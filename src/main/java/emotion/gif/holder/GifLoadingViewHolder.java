/*
 * Sets up a GIF cell whose loading indicator is an image view. The constructor makes that image
 * the GIF view's loading view and turns off the GIF view's error background, then tints the
 * indicator from the current theme when one is set.
 */
package emotion.gif.holder;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.widget.GlideImageView;

import tint.TintedDrawable;

import service.ServiceLocator;

public final class GifLoadingViewHolder extends RecyclerView.ViewHolder {
    public final GlideImageView gifImage;

    public GifLoadingViewHolder(View itemView) {
        super(itemView);
        ImageView imageView = itemView.findViewById(R.id.loading_lansaro);
        gifImage = itemView.findViewById(R.id.item_gif);
        gifImage.setLoadingView(imageView);
        gifImage.showErrorBackground = false;
        // throws if the theme provider is missing
        ServiceLocator.getInstance().themeProvider.getClass();
        ThemeConfig currentTheme = ThemeManager.getInstance().currentTheme;
        if (currentTheme != null) {
            Drawable drawable = imageView.getDrawable();
            ColorStateList colorList = currentTheme.getColorStateList("convenient", "ranking_text_color");
            // Wraps the layout's drawable so it follows the theme's ranking text colour states.
            imageView.setImageDrawable(new TintedDrawable(drawable, colorList));
            // Alpha 0.2 leaves the tinted indicator at a fifth of full opacity; with no theme, it
            // keeps its layout drawable and alpha.
            imageView.setAlpha(0.2f);
        }
    }
}

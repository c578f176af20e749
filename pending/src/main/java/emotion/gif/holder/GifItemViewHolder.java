/*
 * Holds one GIF cell of a RecyclerView. The constructor finds the GIF image view, rounds its
 * corners by 8 dp, hides the cell's loading view and hands it to the image view, then colours the
 * cell from the current theme when one is set.
 */
package emotion.gif.holder;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import app.util.DensityUtil;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.widget.GlideImageView;
import com.brirevel.kb.inputview.convenient.gif.widget.LoadingView;

import globals.AppGlobals;

import service.ServiceLocator;

public final class GifItemViewHolder extends RecyclerView.ViewHolder {
    public final GlideImageView gifImage;

    public GifItemViewHolder(View itemView) {
        super(itemView);
        gifImage = itemView.findViewById(R.id.item_gif);
        gifImage.setRound(DensityUtil.dpToPx(AppGlobals.context, 8.0f));
        LoadingView loadingView = itemView.findViewById(R.id.page_loading_gif);
        // The loading view starts hidden, and the image view is given it to control.
        loadingView.setVisibility(View.GONE);
        gifImage.setLoadingView(loadingView);
        // throws if the theme provider is missing
        ServiceLocator.getInstance().themeProvider.getClass();
        ThemeConfig currentTheme = ThemeManager.getInstance().currentTheme;
        // With no current theme, the image and loading view keep their layout colours.
        if (currentTheme != null) {
            gifImage.setBackgroundColor(currentTheme.getColor("convenient", "aa_item_background"));
            int rankingTextColor = currentTheme.getColor("convenient", "ranking_text_color");
            // Keeps the theme's ranking text colour but at alpha 138 of 255, about 54% opacity;
            // for example, opaque white 0xFFFFFFFF becomes 0x8AFFFFFF.
            int color = Color.argb(138, Color.red(rankingTextColor), Color.green(rankingTextColor), Color.blue(rankingTextColor));
            loadingView.setColor(color);
        }
    }
}

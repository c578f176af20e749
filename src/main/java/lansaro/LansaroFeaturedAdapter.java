/*
 * Adapts sticker pack cards for a RecyclerView, using either a featured layout or an all-packs
 * grid layout, chosen once in the constructor. Theme colors are read at construction. The text
 * color is applied when each view holder is created, and a color state list tints each card when
 * it is bound. Bound items are stored as view tags, so the shared click listener can read the
 * LansaroPack. Featured cards share one minLines value that only grows, which keeps their title
 * heights matched.
 */
package lansaro;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ByteUtils;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.DensityUtil;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.widget.GlideImageView;
import com.brirevel.kb.util.ColorStateUtils;

import service.ServiceLocator;

import java.util.List;

import tint.TintedDrawable;

public final class LansaroFeaturedAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final boolean isFeatured;
    public List<LansaroPack> items;
    public View.OnClickListener itemClickListener;
    public int textColor;

    public ColorStateList background;

    public int minLines;

    public LansaroFeaturedAdapter(Context context, boolean isFeatured) {
        this.context = context;
        this.isFeatured = isFeatured;
        // getClass only dereferences prefs, so the constructor throws NullPointerException when
        // prefs is not set.
        ServiceLocator.getInstance().prefs.getClass();
        // With no current theme, textColor stays 0 and background stays null.
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if (theme != null) {
            ServiceLocator.getInstance().prefs.getClass();
            if (theme instanceof DefaultTheme) {
                textColor = theme.getColor("keyboard", "key_color");
            } else {
                textColor = theme.getColor("convenient",
                        "tab_icon_color");
            }
            int color = theme.getColor("convenient",
                    "aa_item_background");
            // Built from the item color and a copy of it with alpha scaled by 0.05f.
            background = ColorStateUtils.createColorStateList(color, ByteUtils.scaleColorAlpha(0.05f, color));
        }

    }

    @Override
    public final int getItemCount() {
        if (this.items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FeaturedViewHolder viewHolder = (FeaturedViewHolder) holder;
        if (items == null) {
            return;
        }
        LansaroPack item = items.get(position);
        // A null item, or one without a packId, returns early, so a recycled view keeps its
        // previous image, title and tag.
        if (item == null || item.packId == null) {
            return;
        }

        String coverUrl = item.coverUrl;
        viewHolder.gifView.loadImageCenterCrop(coverUrl, false);
        String title = item.title;
        TextView titleView = viewHolder.titleView;
        titleView.setText(title);
        if (!isFeatured) {
            int smallSpace = DensityUtil.dpToPx(context, 4.0F);
            int largeSpace = DensityUtil.dpToPx(context, 12.0F);
            ViewGroup.MarginLayoutParams params =
                    (GridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            // Even positions get 12 dp at the start and 4 dp at the end, and odd positions the
            // reverse; position 3 gets 4 dp and 12 dp.
            boolean isEvenPosition = position % 2 == 0;
            int leftMargin = isEvenPosition ? largeSpace : smallSpace;
            int rightMargin = isEvenPosition ? smallSpace : largeSpace;
            params.setMarginStart(leftMargin);
            params.setMarginEnd(rightMargin);
        } else {
            // The work is posted so getLineCount runs after the title is laid out. minLines then
            // holds the largest line count seen by this adapter.
            titleView.post(new Runnable() {
                @Override
                public final void run() {
                    int lines = viewHolder.titleView.getLineCount();
                    if (lines > minLines) {
                        minLines = lines;
                    }
                    viewHolder.titleView.setMinLines(minLines);
                }
            });
        }
        viewHolder.itemView.setTag(item);
        View itemBg = viewHolder.backgroundView;
        Drawable bgDrawable = itemBg.getBackground();
        itemBg.setBackgroundDrawable(new TintedDrawable(bgDrawable, background));

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(context).inflate(isFeatured ?
                        R.layout.item_lansaro_featured_pack :
                        R.layout.item_lansaro_all_pack, parent, false);
        // The listener is read when the view is created, so it must be set before the RecyclerView
        // creates holders; later changes do not reach existing views.
        itemView.setOnClickListener(this.itemClickListener);
        return new FeaturedViewHolder(itemView);
    }

    public final class FeaturedViewHolder extends RecyclerView.ViewHolder {

        public final GlideImageView gifView;
        public final TextView titleView;
        public final View backgroundView;

        public FeaturedViewHolder(View itemView) {
            super(itemView);
            this.gifView = itemView.findViewById(R.id.item_gif);
            this.gifView.showErrorBackground = false;
            this.titleView = itemView.findViewById(R.id.title);
            this.backgroundView = itemView.findViewById(R.id.lansaro_pack_item_bg);
            // Reads textColor from the enclosing adapter.
            this.titleView.setTextColor(textColor);
        }
    }
}

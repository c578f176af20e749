/*
 * Grid adapter for downloadable stickers on the crop screen. Each CustomSkinResourceVo in
 * resources becomes an item showing its icon, with a download badge and dimmed image until
 * downloaded and a progress bar while downloading. Margins and item height come from one
 * StickerLayout, and portrait or landscape values are chosen at each bind from the current
 * orientation. updateDownloadStatus lets the owner change one item's status and redraw it, and
 * clicks go to listener with the adapter position. resources must be set before any bind;
 * getItemCount reports 0 while it is null.
 */
package com.brirevel.kb.skins.customskin.cropper.page;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import compat.CompatHelper;

import com.brirevel.kb.R;
import com.brirevel.kb.inputview.convenient.gif.widget.GlideImageView;
import com.brirevel.kb.skins.customskin.vo.CustomSkinResourceVo;

import java.util.List;

import monitor.ClickTracker;
import app.predict.sticker.StickerLayout;
import app.util.DensityUtil;
import app.util.FileUtils;

import ui.LayoutItemListener;

public final class ServerStickerAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final StickerLayout layoutConfig;
    public LayoutItemListener listener;
    public List<CustomSkinResourceVo> resources;

    public ServerStickerAdapter(Context context) {
        this.context = context;
        // Built once per adapter, so later changes to the layout config are not picked up.
        this.layoutConfig = CompatHelper.createKeyMetrics(0);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_crop_server_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomSkinResourceVo vo = resources.get(position);
        final int status = vo.getDownloadStatus();
        final String icon = vo.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            // The icon is treated as a local file path, and if that file does not exist, null is
            // passed to loadImage.
            String loadPath = FileUtils.exists(icon) ? "file://" + icon : null;
            final StickerViewHolder viewHolder = (StickerViewHolder) holder;
            viewHolder.image.loadImage(loadPath, true, ImageView.ScaleType.FIT_CENTER, null);
        }
        final int resultSize = resources.size();
        // status 0: not downloaded yet
        if (status == 0) {
            // Any status other than 0 shows the image at full opacity with no badge.
            StickerViewHolder viewHolder = (StickerViewHolder) holder;
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            viewHolder.image.setAlpha(0.3f);
        } else {
            StickerViewHolder viewHolder = (StickerViewHolder) holder;
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.image.setAlpha(1.0f);
        }
        // status 2: downloading
        if (status == 2) {
            StickerViewHolder viewHolder = (StickerViewHolder) holder;
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            StickerViewHolder viewHolder = (StickerViewHolder) holder;
            // For example, status 2 shows the progress bar at full opacity with no badge, while
            // status 0 shows the badge with a dimmed image and no progress bar.
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        View button = holder.itemView;
        int resultCount = resultSize;
        int vertical;
        int horizontal;
        int rowMargin;
        int columnCount;
        Context currentThemedContext = context;
        int orientation = currentThemedContext.getResources().getConfiguration().orientation;
        StickerLayout cfg = layoutConfig;
        // Landscape takes the End and horizontal-gap values and landscapeSpanCount; portrait takes
        // the Start and vertical-gap values and spanCount. vertical is the outer edge margin,
        // rowMargin the gap between rows, and horizontal is applied on both sides.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            vertical = DensityUtil.dpToPx(currentThemedContext, cfg.paddingEnd);
            horizontal = DensityUtil.dpToPx(currentThemedContext, cfg.marginEnd);
            rowMargin = DensityUtil.dpToPx(currentThemedContext, cfg.horizontalGap);
            columnCount = cfg.landscapeSpanCount;
        } else {
            vertical = DensityUtil.dpToPx(currentThemedContext, cfg.paddingStart);
            horizontal = DensityUtil.dpToPx(currentThemedContext, cfg.marginStart);
            rowMargin = DensityUtil.dpToPx(currentThemedContext, cfg.verticalGap);
            columnCount = cfg.spanCount;
        }
        GridLayoutManager.LayoutParams param = (GridLayoutManager.LayoutParams) button.getLayoutParams();
        // Holders are recycled, so both margins are reset before this item's row decides them.
        param.topMargin = 0;
        param.bottomMargin = 0;
        // Positions in the first row, those below columnCount, get the edge margin on top; every
        // other row gets the row gap.
        param.topMargin = (position < columnCount) ? vertical : rowMargin;
        // items of the last row get the edge margin at the bottom
        int last = resultCount % columnCount;
        if (last == 0) last = columnCount;
        if (position >= resultCount - last) {
            param.bottomMargin = vertical;
        } else {
            param.bottomMargin = 0;
        }
        // Layout type 0 leaves itemSize at 0; the item then keeps its own height instead of none.
        float h = cfg.itemSize;
        if (h > 0) {
            param.height = DensityUtil.dpToPxAdjusted(currentThemedContext, h);
        }
        param.setMarginStart(horizontal);
        param.setMarginEnd(horizontal);
    }

    /**
     * index is a decimal position string. An empty or null string, or "-1", is ignored; any other
     * value must parse and lie within resources, or parseInt or get throws.
     */
    public final void updateDownloadStatus(int downloadView, String index) {
        if (!TextUtils.isEmpty(index)) {
            int i = Integer.parseInt(index);
            if (i != -1) {
                resources.get(i).setDownloadStatus(downloadView);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return resources != null ? resources.size() : 0;
    }

    public final class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final GlideImageView image;

        public final ProgressBar progressBar;
        public final ImageView downloadIcon;

        public StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.crop_sticker_img);
            progressBar = itemView.findViewById(R.id.crop_sticker_progress_bar);
            downloadIcon = itemView.findViewById(R.id.crop_sticker_download_iv);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            ClickTracker.trackClick(v);
            if (listener != null) {
                int position = getAdapterPosition();
                // During removal or before layout, the holder has no position, and the click is
                // dropped rather than sent with -1.
                if (position == RecyclerView.NO_POSITION) return;
                listener.onItemClick(position, v);
            }
        }
    }
}

/*
 * Shows one installed skin per grid cell and decides which overlay icons the cell carries. The
 * full bind loads the skin's preview, shows the selected mark for the current skin and shows the
 * delete icon only for a deletable skin in edit mode. It also installs the click listeners, while
 * the payload bind refreshes just those two icons. The adapter kept here is the one
 * SkinDeleteClickListener edits, and the listener passed in is the one DisabledAwareClickListener
 * forwards ordinary clicks to.
 */
package skin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;
import com.brirevel.kb.skins.widget.CustomContributeBar;

import java.util.List;

import items.SkinItem;
import mybox.MyBoxSkinPage;
import app.skin.ApkSkinInfo;
import app.util.DensityUtil;
import rows.SkinAdapter;

public final class SkinItemDelegate extends SkinAdapter.Binder<Object, RecyclerView.ViewHolder> {
    /**
     * Shared with SkinDeleteClickListener, which replaces this adapter's items when a skin is
     * deleted.
     */
    public final SkinAdapter adapter;
    /**
     * Holds the page's item click listener given to the constructor; DisabledAwareClickListener
     * calls it for taps outside edit mode.
     */
    public final View.OnClickListener deleteListener;

    public SkinItemDelegate(SkinAdapter skinListAdapter, MyBoxSkinPage.ItemClickListener itemClickListener) {
        this.adapter = skinListAdapter;
        this.deleteListener = itemClickListener;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new SkinItemViewHolder(inflater.inflate(R.layout.item_one_skin, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final Object obj) {
        SkinItemViewHolder skinItemViewHolder = (SkinItemViewHolder) viewHolder;
        SkinItem skinItem = (SkinItem) obj;

        Context context = skinItemViewHolder.itemView.getContext();
        ApkSkinInfo apkSkinInfo = skinItem.skin;
        ImageView imageView = skinItemViewHolder.skinImage;
        imageView.setVisibility(View.VISIBLE);
        View contributeBar = skinItemViewHolder.contributeBar;
        // The contribute bar is made visible here and hidden again after the preview load starts,
        // so it always ends up gone after a full bind.
        contributeBar.setVisibility(View.VISIBLE);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        apkSkinInfo.loadBoxPreview(imageView);
        contributeBar.setVisibility(View.GONE);
        // A selected skin never shows the delete icon, even in edit mode.
        if (apkSkinInfo.isSelected()) {
            skinItemViewHolder.selectedImage.setVisibility(View.VISIBLE);
            skinItemViewHolder.deleteImage.setVisibility(View.GONE);
        } else {
            skinItemViewHolder.selectedImage.setVisibility(View.GONE);
            skinItemViewHolder.deleteImage.setVisibility(View.GONE);
            if (apkSkinInfo.isDeletable() && skinItem.editMode) {
                skinItemViewHolder.deleteImage.setVisibility(View.VISIBLE);
            } else {
                skinItemViewHolder.deleteImage.setVisibility(View.GONE);
            }
        }
        // New listeners are attached on each bind, so a recycled cell acts on the item it shows
        // now.
        skinItemViewHolder.itemView.setOnClickListener(new DisabledAwareClickListener(this, skinItem));
        // The skin is stored as the row's tag, where it can be read back from the view alone.
        skinItemViewHolder.itemView.setTag(skinItem.skin);
        skinItemViewHolder.deleteImage.setOnClickListener(new SkinDeleteClickListener(this, skinItem, apkSkinInfo, context));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object d, @NonNull List<Object> payloads) {
        SkinItemViewHolder skinItemViewHolder = (SkinItemViewHolder) holder;
        SkinItem skinItem = (SkinItem) d;
        // An empty payload list means a full rebind. Any payload only updates the selected and
        // delete icons and leaves the preview, listeners and tag as they were.
        if (payloads.isEmpty()) {
            onBindViewHolder(skinItemViewHolder, skinItem);
            return;
        }
        Context context = skinItemViewHolder.itemView.getContext();
        ApkSkinInfo apkSkinInfo = skinItem.skin;
        if (apkSkinInfo.isSelected()) {
            skinItemViewHolder.selectedImage.setVisibility(View.VISIBLE);
            skinItemViewHolder.deleteImage.setVisibility(View.GONE);
            return;
        }
        skinItemViewHolder.selectedImage.setVisibility(View.GONE);
        if (apkSkinInfo.isDeletable() && skinItem.editMode) {
            skinItemViewHolder.deleteImage.setVisibility(View.VISIBLE);
        } else {
            skinItemViewHolder.deleteImage.setVisibility(View.GONE);
        }
    }

    public static final class SkinItemViewHolder extends RecyclerView.ViewHolder {
        public final CustomContributeBar contributeBar;
        public final ImageView skinImage;
        public final ImageView selectedImage;
        public final ImageView deleteImage;

        public SkinItemViewHolder(View view) {
            super(view);
            Context context = view.getContext();
            this.contributeBar = view.findViewById(R.id.contribute_layout);
            ImageView skinImage = view.findViewById(R.id.skin_img);
            this.skinImage = skinImage;
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            // Example: on a 1080-pixel-wide screen where 40 dp is 120 pixels, (1080 - 120) / 3 =
            // 320, and 320 * 14 / 21 = 213.33, which is cast down to 213 pixels.
            ViewGroup.LayoutParams layoutParams = skinImage.getLayoutParams();
            // Three columns across the width minus margins, in a 21:14 ratio.
            layoutParams.height = (int) (((widthPixels - DensityUtil.dpToPx(context, 40.0f)) / 3.0d) * 14.0d / 21.0d);
            ImageView selectedImage = view.findViewById(R.id.skin_selected_img);
            this.selectedImage = selectedImage;
            ViewGroup.LayoutParams selectedParams = selectedImage.getLayoutParams();
            // The selected overlay gets the same height as the preview, so it covers exactly the
            // same area.
            selectedParams.height = (int) (((widthPixels - DensityUtil.dpToPx(context, 40.0f)) / 3.0d) * 14.0d / 21.0d);
            this.deleteImage = view.findViewById(R.id.img_delete);
        }
    }
}

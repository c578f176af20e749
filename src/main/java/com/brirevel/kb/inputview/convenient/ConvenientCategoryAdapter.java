package com.brirevel.kb.inputview.convenient;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;

import app.convenient.RedPointItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The category strip of the emoji/GIF/sticker panel: one tab per RedPointItem, an icon (or the
 * name for type 0), the selected tab shown selected. A tab's tag is its position, for the click
 * listener. With showFixedCategory, item 0 sits in the fixed view outside the strip.
 */
public final class ConvenientCategoryAdapter extends RecyclerView.Adapter<ConvenientCategoryAdapter.CategoryViewHolder> {

    /** Set while the first category is shown in the fixed view. */
    public interface FixedCategoryCallback {
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final int type;
        public final ImageView iconView;
        public final TextView textView;

        public CategoryViewHolder(int type, View itemView) {
            super(itemView);
            this.type = type;
            iconView = itemView.findViewById(R.id.symbol_view_category);
            textView = itemView.findViewById(R.id.symbol_view_category_text);
        }

        public void bind(RedPointItem item, boolean selected) {
            if (textView != null) {
                textView.setText(item.name);
            }
            if (iconView != null && item.iconResId != 0) {
                iconView.setImageResource(item.iconResId);
            }
            itemView.setSelected(selected);
            itemView.setEnabled(item.enabled);
            item.viewRef = new WeakReference<>(itemView);
        }
    }

    public final Context context;
    public List<RedPointItem> items;
    public int selectedPosition = -1;
    public int checkedPosition = -1;
    public View.OnClickListener itemClickListener;
    public Drawable itemBackground;
    public boolean showFixedCategory;
    public FixedCategoryCallback fixedCategoryCallback;
    /** Tab colours set by the host; 0 keeps the look of the layouts and theme. */
    public int indicatorColor;
    public int selectedColor;
    public int normalColor;

    public ConvenientCategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Selects the tab at position and redraws the old and the new one.
     */
    public void updateSelection(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.gl_item_convenient_category_text : R.layout.gl_item_convenient_category;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        view.setOnClickListener(itemClickListener);
        return new CategoryViewHolder(viewType, view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        RedPointItem item = items.get(position);
        holder.bind(item, position == selectedPosition || position == checkedPosition);
        holder.itemView.setTag(position);
        boolean selected = position == selectedPosition || position == checkedPosition;
        if (selected && indicatorColor != 0) {
            holder.itemView.setBackgroundColor((indicatorColor & 0x00FFFFFF) | 0x33000000);
        } else if (itemBackground != null && itemBackground.getConstantState() != null) {
            holder.itemView.setBackground(itemBackground.getConstantState().newDrawable());
        }
        int color = selected ? selectedColor : normalColor;
        if (color != 0) {
            if (holder.iconView != null) {
                holder.iconView.setColorFilter(color);
            }
            if (holder.textView != null) {
                holder.textView.setTextColor(color);
            }
        }
        // The fixed view shows item 0, so its tab in the strip is hidden.
        boolean hidden = showFixedCategory && position == 0;
        holder.itemView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}

package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.emoji.scene.EmojiScene;
import app.emoji.scene.EmojiSpans;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of an emoji page: one emoji per cell, tagged with an EmojiItem for the click
 * listener. Emojis the scene removes for the target app are left out.
 */
public final class EmojiHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final EmojiScene scene;
    public final View.OnClickListener clickListener;
    public final ArrayList<String> items = new ArrayList<>();

    public EmojiHistoryAdapter(Context context, EmojiScene scene, View.OnClickListener clickListener) {
        this.context = context;
        this.scene = scene;
        this.clickListener = clickListener;
    }

    public void setItems(List<String> emojis) {
        items.clear();
        for (String emoji : emojis) {
            if (scene == null || !scene.isRemoved(emoji)) {
                items.add(emoji);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if (theme != null) {
            cell.setTextColor(theme.getColor("convenient", "ranking_text_color"));
        }
        cell.setOnClickListener(clickListener);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String emoji = items.get(position);
        // The scene's emoji style draws the emojis it has images for.
        CharSequence styled = EmojiSpans.build(scene, emoji);
        ((TextView) holder.itemView).setText(styled != null ? styled : emoji);
        holder.itemView.setTag(new EmojiItem(emoji));
    }
}

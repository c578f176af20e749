package skin.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;
import com.brirevel.kb.skins.content.itemdata.SkinItem;
import com.brirevel.kb.skins.detail.SkinDetailActivity;
import com.google.gson.Gson;

import entries.SkinItemEntry;
import rows.SkinAdapter;

/** A related-skin cell of the skin detail grid: the skin's title on its placeholder colour; a tap opens that skin's detail. */
public class SkinRelatedHolder extends SkinAdapter.Binder<SkinItemEntry, SkinRelatedHolder.SkinItemHolder> {
    public static class SkinItemHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        private final Drawable defaultBackground;

        public SkinItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.skin_name);
            defaultBackground = name.getBackground();
        }
    }

    @Override
    public SkinItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SkinItemHolder(inflater.inflate(R.layout.item_skin_related, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SkinItemHolder holder, @NonNull SkinItemEntry entry) {
        if (entry.color != 0) {
            holder.name.setBackgroundResource(entry.color);
        } else {
            holder.name.setBackground(holder.defaultBackground);
        }
        holder.name.setText(entry.item.title);
        holder.itemView.setOnClickListener(v -> open(v.getContext(), entry.item));
    }

    static void open(Context context, SkinItem skin) {
        Intent intent = new Intent(context, SkinDetailActivity.class);
        intent.putExtra("skin_bean", new Gson().toJson(skin));
        intent.putExtra("skin_from", SkinItem.createSource(skin.source));
        context.startActivity(intent);
    }
}

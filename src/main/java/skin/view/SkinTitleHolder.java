package skin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;

import entries.SkinTitleEntry;
import rows.SkinAdapter;

/** Shows a section title row of a skin list. */
public class SkinTitleHolder extends SkinAdapter.Binder<SkinTitleEntry, SkinTitleHolder.TitleHolder> {
    public static class TitleHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.skin_title);
        }
    }

    @Override
    public TitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TitleHolder(inflater.inflate(R.layout.item_skin_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TitleHolder holder, @NonNull SkinTitleEntry item) {
        holder.title.setText(item.title);
    }
}

package skin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;

import entries.LoadingItem;
import rows.SkinAdapter;

/** The progress row at the end of a skin list while its next page loads. */
public class SkinFooterHolder extends SkinAdapter.Binder<LoadingItem, SkinFooterHolder.FooterHolder> {
    public static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public FooterHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FooterHolder(inflater.inflate(R.layout.item_skin_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FooterHolder holder, @NonNull LoadingItem item) {
        holder.itemView.setVisibility(View.VISIBLE);
    }
}

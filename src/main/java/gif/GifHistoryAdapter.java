package gif;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.data.GifLocalEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of recently sent GIFs. Each cell shows the preview; the clickable cell background is
 * tagged with its position. The pressed cell (a send in progress) is shown checked.
 */
public final class GifHistoryAdapter extends RecyclerView.Adapter<GifViewHolder> {
    public final Context context;
    public List<GifLocalEntry> gifList = new ArrayList<>();
    public View.OnClickListener onItemClickListener;
    public int pressedPosition = -1;

    public GifHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return gifList == null ? 0 : gifList.size();
    }

    @NonNull
    @Override
    public GifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_gif_view, parent, false);
        itemView.findViewById(R.id.item_bg).setOnClickListener(onItemClickListener);
        return new GifViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GifViewHolder holder, int position) {
        GifLocalEntry entry = gifList.get(position);
        holder.setChecked(position == pressedPosition);
        if (entry != null) {
            holder.imageView.loadImageCenterCrop(entry.previewUrl, true);
        }
        holder.itemView.findViewById(R.id.item_bg).setTag(position);
    }
}

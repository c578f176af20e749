package app.predict.sticker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Square cells of a sticker pack grid. items holds the sticker names; a cell is tagged with its
 * name, which the click listener reads to send that sticker. Subclasses say where an item's image
 * is (bindSticker, a file URI).
 */
public abstract class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final StickerLayout layout;
    public final String imgSuffix;
    public List<String> items = new ArrayList<>();
    public View.OnClickListener onItemClickListener;
    public boolean showInDetail;

    public StickerAdapter(Context context, StickerLayout layout, String imgSuffix) {
        this.context = context;
        this.layout = layout;
        this.imgSuffix = imgSuffix;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView cell = new ImageView(context);
        cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int columns = Math.max(1, landscape ? layout.landscapeSpanCount : layout.spanCount);
        int size = parent.getWidth() > 0 ? parent.getWidth() / columns : ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    public final void bindSticker(RecyclerView.ViewHolder holder, int position, String uri) {
        ImageView cell = (ImageView) holder.itemView;
        cell.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(uri).getPath()));
        cell.setTag(items.get(position));
        cell.setOnClickListener(onItemClickListener);
    }
}

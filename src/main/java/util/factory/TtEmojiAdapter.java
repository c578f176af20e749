package util.factory;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.inputview.convenient.emoji.tt.TtEmojiTextView;

import org.json.JSONArray;

import emoji.data.EmojiItem;

/**
 * Grid cells of the TT emoji page: one code of the JSON asset ("[smile]") per cell, drawn by
 * TtEmojiTextView and tagged with an EmojiItem for the click listener.
 */
public final class TtEmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final JSONArray content;
    public final View.OnClickListener listener;

    public TtEmojiAdapter(Context context, JSONArray content, View.OnClickListener listener) {
        this.context = context;
        this.content = content;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return content == null ? 0 : content.length();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TtEmojiTextView cell = new TtEmojiTextView(context, null);
        cell.setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        cell.setOnClickListener(listener);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String code = content.optString(position);
        ((TtEmojiTextView) holder.itemView).setText(code);
        holder.itemView.setTag(new EmojiItem(code));
    }
}

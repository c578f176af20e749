package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;
import com.brirevel.kb.kdblayout.LayoutWrapper;

import java.util.ArrayList;

import listener.LayoutItemListener;
import subtype.AreaCollection;

/**
 * The layouts a language offers, one card each; a click goes to itemListener, which toggles the
 * card's selection through selectPosition. One layout always stays selected; in single mode
 * selecting one drops the others.
 */
public final class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.LayoutHolder> {
    public final Activity activity;
    public final boolean single;
    public final ArrayList<LayoutWrapper> wrappers;
    public final ArrayList<LayoutWrapper> selected;
    public final AreaCollection mixedInput;
    public final String keyboardId;
    public LayoutItemListener itemListener;

    public LayoutAdapter(Activity activity, boolean single, ArrayList<LayoutWrapper> wrappers,
                         ArrayList<LayoutWrapper> selected, AreaCollection mixedInput, String keyboardId) {
        this.activity = activity;
        this.single = single;
        this.wrappers = wrappers;
        this.selected = selected;
        this.mixedInput = mixedInput;
        this.keyboardId = keyboardId;
        for (LayoutWrapper wrapper : selected) {
            wrapper.selected = true;
        }
    }

    public void selectPosition(int pos) {
        LayoutWrapper wrapper = wrappers.get(pos);
        if (wrapper.selected && selected.size() > 1) {
            wrapper.selected = false;
            selected.remove(wrapper);
        } else if (!wrapper.selected) {
            if (single) {
                for (LayoutWrapper other : selected) {
                    other.selected = false;
                }
                selected.clear();
            }
            wrapper.selected = true;
            selected.add(wrapper);
        }
        notifyDataSetChanged();
    }

    public ArrayList<LayoutWrapper> getSelectedWrappers() {
        return selected;
    }

    @Override
    public LayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LayoutHolder(LayoutInflater.from(activity).inflate(R.layout.item_kbd_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(LayoutHolder holder, int position) {
        LayoutWrapper wrapper = wrappers.get(position);
        holder.name.setText(wrapper.layout.replace('_', ' '));
        holder.name.setSelected(wrapper.selected);
        holder.name.setBackgroundColor(wrapper.selected ? Color.parseColor("#FFBBDEFB") : Color.parseColor("#FFEEEEEE"));
        holder.itemView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return wrappers.size();
    }

    public static final class LayoutHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public LayoutHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.kbd_layout_name);
        }
    }
}

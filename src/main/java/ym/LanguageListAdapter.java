package ym;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import config.AppConfig2;
import subtype.ImeInfo;

/**
 * The first-run language list: the keyboard's languages of the user's area (all of them when the
 * area is unknown or has none), each row ticked on or off by a tap. Languages already added start
 * ticked.
 */
public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.Holder> {

    /** One row: the language it stands for. */
    public static class LanguageItem {
        public final ImeInfo info;

        public LanguageItem(ImeInfo info) {
            this.info = info;
        }
    }

    public final List<LanguageItem> originalItems = new ArrayList<>();
    public final LinkedHashSet<LanguageItem> selectedItems = new LinkedHashSet<>();
    /** Filled by the screen with what was chosen, for the statistics event. */
    public final StringBuilder resultBuilder = new StringBuilder();
    private final LayoutInflater inflater;

    public LanguageListAdapter(Context context, String area) {
        inflater = LayoutInflater.from(context);
        List<ImeInfo> all = AppConfig2.getImeInfos();
        for (ImeInfo info : all) {
            if (!TextUtils.isEmpty(area) && area.equalsIgnoreCase(info.area)) {
                originalItems.add(new LanguageItem(info));
            }
        }
        if (originalItems.isEmpty()) {
            for (ImeInfo info : all) {
                originalItems.add(new LanguageItem(info));
            }
        }
        for (LanguageItem item : originalItems) {
            if (AppConfig2.isAdded(item.info.id)) {
                selectedItems.add(item);
            }
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder((CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LanguageItem item = originalItems.get(position);
        holder.view.setText(item.info.getDisplayName());
        holder.view.setChecked(selectedItems.contains(item));
        holder.view.setOnClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            LanguageItem clicked = originalItems.get(at);
            if (!selectedItems.remove(clicked)) {
                selectedItems.add(clicked);
            }
            notifyItemChanged(at);
        });
    }

    @Override
    public int getItemCount() {
        return originalItems.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView view;

        Holder(CheckedTextView view) {
            super(view);
            this.view = view;
        }
    }
}

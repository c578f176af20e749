package rows;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over rows of several classes; each row class is registered with the binder that makes and fills its view. */
public class SkinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Makes the view holder of one row class and fills it with a row. */
    public abstract static class Binder<T, VH extends RecyclerView.ViewHolder> {
        public abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

        public abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

        /** A partial rebind (payloads from notifyItemRangeChanged); a binder without one rebinds fully. */
        public void onBindViewHolder(@NonNull VH holder, @NonNull T item, @NonNull List<Object> payloads) {
            onBindViewHolder(holder, item);
        }
    }

    public List<Object> items = new ArrayList<>();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<Binder<?, ?>> binders = new ArrayList<>();

    public <T> void register(Class<T> rowClass, Binder<? super T, ?> binder) {
        classes.add(rowClass);
        binders.add(binder);
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("no binder for " + item.getClass().getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((Binder<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType())).onBindViewHolder(holder, items.get(position));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ((Binder<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType())).onBindViewHolder(holder, items.get(position), payloads);
    }
}

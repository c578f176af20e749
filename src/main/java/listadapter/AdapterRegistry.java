package listadapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** The rows of a list adapter and, by row class, the binder that makes each row's view. */
public class AdapterRegistry {
    public List<Object> items = new ArrayList<>();
    public final TypePool typePool = new TypePool();

    /** Makes (or reuses) the view of one row. */
    public interface ItemBinder {
        View getView(Object item, View convertView, ViewGroup parent);
    }

    /** Row classes and their binders: binders.get(i) binds rows of classes.get(i). */
    public static class TypePool {
        public final List<Class<?>> classes = new ArrayList<>();
        public final List<ItemBinder> binders = new ArrayList<>();

        /** The index of the binder for this row, or -1 when no class of the pool matches. */
        public int indexOf(Object item) {
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isInstance(item)) {
                    return i;
                }
            }
            return -1;
        }
    }
}

package listadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** A ListView adapter over data.items that hands each row to the binder its class is registered with. */
public class BaseItemAdapter extends BaseAdapter {
    public final AdapterRegistry data = new AdapterRegistry();

    @Override
    public int getCount() {
        return data.items == null ? 0 : data.items.size();
    }

    @Override
    public Object getItem(int position) {
        return data.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, data.typePool.classes.size());
    }

    @Override
    public int getItemViewType(int position) {
        return Math.max(0, data.typePool.indexOf(getItem(position)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        int index = data.typePool.indexOf(item);
        if (index < 0) {
            throw new IllegalStateException("no binder for " + item.getClass().getName());
        }
        return data.typePool.binders.get(index).getView(item, convertView, parent);
    }
}

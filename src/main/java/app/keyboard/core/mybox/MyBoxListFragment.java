package app.keyboard.core.mybox;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** A page of "my box": the names of the user's own items, read again on refresh(). */
public abstract class MyBoxListFragment extends Fragment {
    public final ArrayList<String> items = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    /** The item names, read from where the app keeps them. */
    public abstract List<String> load(Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.BLACK);
                return view;
            }
        };
        list.setAdapter(adapter);
        refresh();
        return list;
    }

    public void refresh() {
        if (getContext() == null) {
            return;
        }
        items.clear();
        items.addAll(load(getContext()));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}

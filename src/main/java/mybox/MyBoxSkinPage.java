package mybox;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;
import com.brirevel.kb.database.DuKeyboardProvider;
import com.brirevel.kb.skins.data.ApkSkinProvider;

import java.util.ArrayList;
import java.util.List;

import app.skin.ApkSkinInfo;
import app.skin.CustomSkinInfo;
import app.skin.SkinRecord;
import items.SkinItem;
import items.SkinSectionItem;
import rows.SkinAdapter;
import skin.view.SkinItemDelegate;
import skins.LocalSkin;

/**
 * The skin page of "my box": the installed skin APKs, then the user's own skins (file themes and
 * custom skins), three to a row. A tap applies a skin; a long press turns edit mode on and off, in
 * which deletable skins show their delete button (an APK skin's starts the system uninstall).
 */
public class MyBoxSkinPage extends Fragment {
    public final SkinAdapter adapter = new SkinAdapter();
    public boolean editMode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        GridLayoutManager grid = new GridLayoutManager(inflater.getContext(), 3);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.items.get(position) instanceof SkinSectionItem ? 3 : 1;
            }
        });
        list.setLayoutManager(grid);
        adapter.register(SkinSectionItem.class, new SectionBinder());
        adapter.register(SkinItem.class, new SkinItemDelegate(adapter, new ItemClickListener()));
        list.setAdapter(adapter);
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnLongClickListener(v -> {
                    setEditMode(!editMode);
                    return true;
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        refresh();
        return list;
    }

    /** Reads the skins again: the installed skin packages, the file themes and the custom skins. */
    public void refresh() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ApkSkinProvider.instance.reload();
        List<Object> rows = new ArrayList<>();
        addSection(rows, context.getString(R.string.mybox_installed_skins), new ArrayList<>(ApkSkinProvider.instance.skins));
        List<ApkSkinInfo> own = new ArrayList<>();
        for (String id : skinIds(context, Uri.parse(DuKeyboardProvider.ThemeUris.CONTENT_URI))) {
            own.add(new LocalSkin(id));
        }
        for (String id : skinIds(context, SkinRecord.CONTENT_URI)) {
            own.add(new CustomSkinInfo(id));
        }
        // A deleted skin's files are gone while its row stays in the table.
        own.removeIf(skin -> !skin.isAvailable());
        addSection(rows, context.getString(R.string.mybox_my_skins), own);
        adapter.setItems(rows);
    }

    private void addSection(List<Object> rows, String title, List<ApkSkinInfo> skins) {
        if (skins.isEmpty()) {
            return;
        }
        rows.add(new SkinSectionItem(title));
        for (ApkSkinInfo skin : skins) {
            SkinItem item = new SkinItem(skin);
            item.editMode = editMode;
            rows.add(item);
        }
    }

    /** The skin ids of one table of the skin provider, newest first. */
    private static List<String> skinIds(Context context, Uri uri) {
        List<String> ids = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(uri, new String[]{"skinid"}, null, null, "time DESC")) {
            while (c != null && c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    public void setEditMode(boolean on) {
        editMode = on;
        for (Object row : adapter.items) {
            if (row instanceof SkinItem) {
                ((SkinItem) row).editMode = on;
            }
        }
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "edit");
    }

    /** A row tap outside edit mode: applies the row's skin (its tag) and moves the selected mark. */
    public final class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ((ApkSkinInfo) view.getTag()).applyTheme(0, view.getContext());
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "selected");
        }
    }

    private static final class SectionBinder extends SkinAdapter.Binder<SkinSectionItem, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            TextView title = new TextView(inflater.getContext());
            title.setTextColor(Color.BLACK);
            return new RecyclerView.ViewHolder(title) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull SkinSectionItem item) {
            ((TextView) holder.itemView).setText(item.title);
        }
    }
}

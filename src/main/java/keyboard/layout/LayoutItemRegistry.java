/*
 * Collects layout items for a builder host. addItem rejects null or an item already present;
 * otherwise it appends the item and returns whatever its loadRows reports, keeping the item even
 * when that is false.
 */
package keyboard.layout;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

public final class LayoutItemRegistry {
    public final BuilderHost host;
    public final ArrayList items = new ArrayList();
    public final HashMap namedItems = new HashMap();
    public final SparseArray<XmlRow> rowsById = new SparseArray<>();

    public boolean active;

    public LayoutItemRegistry(@NonNull BuilderHost host) {
        this.host = host;
    }

    public final boolean addItem(LayoutItem item) {
        if (item == null || items.contains(item)) return false;
        items.add(item);
        return item.loadRows();
    }
}

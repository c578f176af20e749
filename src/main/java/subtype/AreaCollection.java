package subtype;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The languages typed together in mixed input for one area: selectedAreas holds them in order
 * (keyed by ImeInfo id), availableAreas the area's other languages that may be swapped in.
 */
public class AreaCollection implements Serializable {
    public final String area;
    public final LinkedHashMap<String, ImeInfo> selectedAreas = new LinkedHashMap<>();
    public final LinkedHashMap<String, ImeInfo> availableAreas = new LinkedHashMap<>();
    /** Arrays of the two maps, rebuilt after a caller nulls them on change. */
    public ImeInfo[] selectedCache;
    public ImeInfo[] availableCache;

    public AreaCollection(String area) {
        this.area = area;
    }

    public ImeInfo[] getSelected() {
        if (selectedCache == null) {
            selectedCache = selectedAreas.values().toArray(new ImeInfo[0]);
        }
        return selectedCache;
    }

    public ImeInfo[] getAvailable() {
        if (availableCache == null) {
            availableCache = availableAreas.values().toArray(new ImeInfo[0]);
        }
        return availableCache;
    }

    /** The ids of the selected languages, in order. */
    public String[] getLocales() {
        ImeInfo[] selected = getSelected();
        String[] ids = new String[selected.length];
        for (int i = 0; i < selected.length; i++) {
            ids[i] = selected[i].id;
        }
        return ids;
    }

    /** The layout each selected language types with, in order. */
    public String[] getLayouts() {
        ImeInfo[] selected = getSelected();
        String[] names = new String[selected.length];
        for (int i = 0; i < selected.length; i++) {
            names[i] = selected[i].layoutName;
        }
        return names;
    }
}

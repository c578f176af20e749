/*
 * Handles a tap in the popup list of areas by replacing the area the popup was opened for with the
 * tapped one. The constructor captures the activity, the candidate array, the area being replaced
 * and the popup. onItemClick then rewrites the selected map of the activity's areaData collection
 * and moves the replaced area back to the available map. It then persists the collection through
 * AppConfig2 and refreshes the list before dismissing the popup, logging one statistic event
 * before the change and one after.
 */
package com.brirevel.kb.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.brirevel.kb.common.statistic.StatisticHelper;

import java.util.ArrayList;
import java.util.List;

import keys.PrefKeys;
import app.prefs.process.PrefUtils;
import config.AppConfig2;
import subtype.ImeInfo;

public final class AreaItemClickListener implements AdapterView.OnItemClickListener {
    public final PopupWindow popupWindow;
    public final ImeInfo currentArea;
    public final ImeInfo[] areas;
    public final MixedInputLanguageActivity activity;

    public AreaItemClickListener(MixedInputLanguageActivity activity,
                                 ImeInfo[] areas,
                                 ImeInfo currentArea,
                                 PopupWindow popupWindow) {
        this.activity = activity;
        this.areas = areas;
        this.currentArea = currentArea;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logs the key_current_area preference as stored before this change, or "none" when it is
        // unset.
        StatisticHelper.logEvent(200362, PrefUtils.getPrefStringWithDefault(activity, PrefKeys.PREF_FILE, "key_current_area", "none"));
        activity.areaChanged = true;
        ImeInfo area = areas[position];
        MixedInputLanguageActivity.AreaData adapter = activity.areaData;
        StringBuilder s = new StringBuilder();
        List<ImeInfo> list = new ArrayList<>(adapter.collection.selectedAreas.values());
        adapter.collection.selectedAreas.clear();
        // Rebuild the selected areas in order, swapping the current area for the picked one
        for (int i = 0; i < list.size(); ++i) {
            ImeInfo areaInfo = list.get(i);
            // Each old id is followed by '&' and the last one by '>', so the event string reads
            // old list then new list; e.g. old [a, b] with b replaced by c gives "a&b>" here.
            s.append(areaInfo.id)
                    .append(i == list.size() - 1 ? ">" : "&");
            // Matching is by id; removing and re-adding at i keeps the list size, so the index
            // loop still reaches every entry.
            if (areaInfo.id.equals(currentArea.id)) {
                list.remove(i);
                list.add(i, area);
                adapter.collection.selectedAreas.put(area.id, area);
            } else {
                adapter.collection.selectedAreas.put(areaInfo.id, areaInfo);
            }
        }
        for (ImeInfo areaInfo : adapter.collection.selectedAreas.values()) {
            s.append(areaInfo.id)
                    .append("&");
        }
        // Drops the trailing '&' of the new list, so the example becomes "a&b>a&c" when the map
        // iterates in insertion order, before the comma and current-area preference are appended.
        s.deleteCharAt(s.length() - 1);
        StatisticHelper.logEvent(200363, s.append("," + PrefUtils.getPrefStringWithDefault(activity, PrefKeys.PREF_FILE, "key_current_area", "none")).toString());
        // The swap is mirrored in the available map: the picked area leaves it and the replaced
        // one returns to it.
        adapter.collection.availableAreas.remove(area.id);
        adapter.collection.availableAreas.put(currentArea.id, currentArea);
        adapter.collection.selectedCache = null;
        adapter.collection.availableCache = null;
        AppConfig2.setMixedCollection(adapter.collection);
        activity.areaData.notifyDataSetChanged();
        popupWindow.dismiss();
    }
}

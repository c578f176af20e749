/*
 * Deletes one skin from the skin list when its delete icon is clicked. The click works on a copy
 * of the adapter's items: it removes the skin's row and drops a section header left with no skins.
 * It then swaps the copy into the adapter and tells the adapter which range went away. Only after
 * the list is updated is the skin itself deleted, in a way chosen by its type, with a statistic
 * report unless it matches none of the listed types.
 */
package skin.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.skins.data.ApkSkinProvider;
import com.brirevel.kb.util.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

import app.App;
import items.SkinItem;
import items.SkinSectionItem;
import app.skin.ApkSkin;
import app.skin.ApkSkinInfo;
import skins.GallerySkin;
import skins.LocalSkin;
import skins.ProviderApkSkin;
import monitor.ClickTracker;
import rows.SkinAdapter;

public final class SkinDeleteClickListener implements View.OnClickListener {
    public final SkinItemDelegate owner;
    public final SkinItem item;
    public final ApkSkinInfo skin;
    public final Context context;

    public SkinDeleteClickListener(SkinItemDelegate skinItemDelegate, SkinItem skinItem, ApkSkinInfo apkSkinInfo, Context context) {
        this.owner = skinItemDelegate;
        this.item = skinItem;
        this.skin = apkSkinInfo;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ClickTracker.trackClick(view);
        // A second click inside the throttle window is dropped, so one deletion does not run
        // twice.
        if (ClickThrottle.isFastDoubleClick()) {
            return;
        }
        SkinItemDelegate skinItemDelegate = owner;
        List<?> list = skinItemDelegate.adapter.items;
        // With no item list there is nothing to remove, and the click does nothing.
        if (list != null) {
            int position = list.indexOf(item);
            ArrayList newItems = new ArrayList<>();
            newItems.addAll(list);
            // Index -1 means the row is not in the current list, so nothing is changed.
            if (position == -1) {
                return;
            }
            // A skin that is not deletable keeps its row and only produces the failure toast.
            if (!skin.isDeletable()) {
                Toast.makeText(this.context, R.string.mybox_skin_delete_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            newItems.remove(position);
            int removedCount = 1;
            // A section item directly followed by another one has no skins left, so it goes too.
            for (int index = 1; index < newItems.size(); index++) {
                // Example: deleting skin1 from [SectionA, skin1, SectionB, skin2] leaves
                // [SectionA, SectionB, skin2]. Index 1 finds SectionB right after SectionA, so
                // SectionA at 0 is removed, and position 0 with count 2 covers the old rows 0 and
                // 1. The break means only the first such pair is handled.
                if ((newItems.get(index) instanceof SkinSectionItem) && ((newItems.get(index - 1) instanceof SkinSectionItem))) {
                    newItems.remove(index - 1);
                    position = index - 1;
                    removedCount = 2;
                    break;
                }
            }
            SkinAdapter adapter = skinItemDelegate.adapter;
            // The adapter gets the new list before the notify call, so the removal it reports
            // matches the items it now holds.
            adapter.items = newItems;
            adapter.notifyItemRangeRemoved(position, removedCount);
            ApkSkinInfo apkSkinInfo = skin;
            // The row is already gone from the list here.
            if (apkSkinInfo.isDeletable()) {
                boolean isProviderSkin = apkSkinInfo instanceof ProviderApkSkin;
                String id = apkSkinInfo.id;
                // Provider skins are checked first. They are deleted with the application context,
                // removed from the provider's list, marked as not installed and announced through
                // notifyChanged.
                if (isProviderSkin) {
                    ApkSkinProvider apkSkinProvider = ApkSkinProvider.instance;
                    apkSkinInfo.delete(App.getInstance());
                    apkSkinProvider.skins.remove(apkSkinInfo);
                    ApkSkinProvider.setInstalled(id, false);
                    apkSkinProvider.notifyChanged();
                    StatisticHelper.report(200100, id);
                    return;
                }
                // Local and apk skins report 200100, and gallery skins report 200099, before
                // deleting. A skin of none of these types is deleted with no report.
                if (apkSkinInfo instanceof LocalSkin) {
                    StatisticHelper.report(200100, id);
                    apkSkinInfo.delete(view.getContext());
                    return;
                } else if (apkSkinInfo instanceof GallerySkin) {
                    StatisticHelper.report(200099, id);
                    apkSkinInfo.delete(context);
                    return;
                } else if (apkSkinInfo instanceof ApkSkin) {
                    StatisticHelper.report(200100, id);
                    apkSkinInfo.delete(view.getContext());
                    return;
                } else {
                    apkSkinInfo.delete(view.getContext());
                    return;
                }
            }
            // This is reached only when isDeletable() returns false at the second check after
            // having returned true at the first. By then the row is already gone from the list.
            Toast.makeText(this.context, R.string.mybox_skin_delete_failed, Toast.LENGTH_SHORT).show();
        }
    }
}

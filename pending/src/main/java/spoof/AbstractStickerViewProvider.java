/*
 * Builds the row of tab icons for a sticker panel, in a fixed order: a sticker-list tab, a hot
 * tab, one tab per package in the stored sticker order, a disabled dynamic tab when the built-in
 * package is absent from that order, one tab per custom sticker entry, an optional extra tab and a
 * final settings tab. The order list and the page count are kept in static caches filled on first
 * use under a lock, so every instance shares them. The page count limits how many order and custom
 * tabs are appended.
 */
package spoof;

import android.content.Context;

import app.KeyboardLayoutUtils;

import builder.StickerBuilder;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.ConvenientViewProvider;
import com.brirevel.kb.skins.data.SkinDataManager;
import com.brirevel.kb.util.AppFlavor;

import app.convenient.RedPointItem;

import app.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.StickerItem2;

import org.json.JSONArray;
import org.json.JSONObject;

import report.ErrorReporter;

import service.ServiceLocator;

import app.predict.sticker.StickerUtils;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

public abstract class AbstractStickerViewProvider extends ConvenientViewProvider {
    /**
     * Package name of the built-in sticker pack, which varies with the app flavor; getCategories
     * compares each ordered package against it to decide whether the dynamic tab is needed.
     */
    public static final String stickerPackageKey = "com.example.android.input." + AppFlavor.getFlavorName() + ".global.sticker.emotionalemojisticker";

    /**
     * Custom sticker entries, each read for icon_path and is_new; null or empty adds no custom
     * tabs.
     */
    public JSONArray customStickerArray = null;
    public final HashMap itemMap = new HashMap<>();
    /**
     * -1 marks the count as not yet computed; once set, this code does not recompute it, so later
     * changes to extraPageCount or the order are not reflected.
     */
    public static int pageNumCache = -1;
    public static int extraPageCount = 0;
    public static ArrayList orderCache = null;

    /**
     * Loads the sticker order once with double-checked locking. A failure is logged and rethrown,
     * which leaves the cache null so the next call tries again.
     */
    public static List getOrder() {
        if (orderCache == null) {
            synchronized (AbstractStickerViewProvider.class) {
                try {
                    if (orderCache == null) {
                        orderCache = SkinDataManager.getInstance().getStickerOrder();
                    }
                } catch (Throwable e) {
                    ErrorReporter.log("com/brirevel/kb/inputview/convenient/spoof/AbstractStickerViewProvider", "getOrder", e);
                    throw e;
                }
            }
        }
        return orderCache;
    }

    /**
     * The page count is extraPageCount plus the order size, computed once; with extraPageCount 0
     * and five ordered packages it is 5.
     */
    public static int getPageNum() {
        if (pageNumCache == -1) {
            synchronized (StickerViewProvider.class) {
                try {
                    if (pageNumCache == -1) {
                        pageNumCache = extraPageCount + ((ArrayList) getOrder()).size();
                    }
                } catch (Throwable e) {
                    ErrorReporter.log("com/brirevel/kb/inputview/convenient/spoof/AbstractStickerViewProvider", "getPageNum", e);
                    throw e;
                }
            }
        }
        return pageNumCache;
    }

    @Override // com.brirevel.kb.inputview.convenient.ConvenientViewProvider
    public RedPointItem[] getCategories(Context context) {
        String format;
        JSONArray jSONArray = this.customStickerArray;
        // Custom entries raise the limit, so a page count of 3 with 2 custom entries gives a
        // pageNum of 5.
        int length = jSONArray != null ? jSONArray.length() : 0;
        int pageNum = getPageNum() + length;
        ArrayList arrayList = new ArrayList();
        ServiceLocator.getInstance();
        ThemeConfig currentTheme = ThemeManager.getInstance().currentTheme;
        // A theme whose convenient section reports type 1 gets the alternate add icon; with no
        // current theme the regular list icon is used.
        RedPointItem create = RedPointItem.create(currentTheme != null && currentTheme.getInt("convenient", "miui_theme_type") == 1 ? R.drawable.preff_miui_icon_sticker_add : R.drawable.convenient_sticker_list_tab);
        create.shown = true;
        arrayList.add(create);
        ServiceLocator.getInstance();
        // With the default theme the hot tab is not marked as shown.
        if (KeyboardLayoutUtils.isDefaultTheme()) {
            arrayList.add(RedPointItem.create(R.drawable.white_black_convenient_hot_normal));
        } else {
            RedPointItem create2 = RedPointItem.create(R.drawable.convenient_hot_normal);
            create2.shown = true;
            arrayList.add(create2);
        }
        List order = getOrder();
        ArrayList arrayList2 = (ArrayList) order;
        int size = arrayList2.size();
        // Set when the built-in package appears in the order; it decides between adding the
        // dynamic tab and giving its slot back further down.
        boolean z10 = false;
        int i10 = 0;
        while (i10 < size) {
            StickerItem2 stickerItem2 = (StickerItem2) arrayList2.get(i10);
            String str2 = stickerItem2.packageName;
            if (str2.equals(stickerPackageKey)) {
                z10 = true;
            }
            // Type 0 packages keep their icon as a drawable resource inside the named package,
            // addressed through StickerBuilder; other types read sticker_tab.png from the
            // package's folder under the sticker directory.
            if (stickerItem2.type == 0) {
                String str3 = stickerItem2.packageName;
                StickerBuilder stickerBuilder = new StickerBuilder();
                stickerBuilder.packageName = str3;
                stickerBuilder.prepare();
                stickerBuilder.path = "drawable/sticker_tab";
                format = stickerBuilder.build().toString();
            } else {
                format = FileUtils.joinPath(SkinDataManager.getStickerDir(context, stickerItem2.packageName), "sticker_tab.png");
            }
            String str4 = format;
            // Only order positions below pageNum get a tab, but the built-in check above still
            // runs for every entry.
            if (i10 < pageNum) {
                RedPointItem redPointItem = new RedPointItem(0, null);
                redPointItem.iconUrl = str4;
                redPointItem.packageName = str2;
                arrayList.add(redPointItem);
            }
            i10++;
        }
        // Number of tabs already placed; the dynamic tab is not counted when the built-in package exists
        int size2 = ((ArrayList) order).size();
        // Worked example with extraPageCount 0: three ordered packages without the built-in one
        // and two custom entries give a pageNum of 5. The dynamic tab is added since 3 < 5, the
        // first custom tab raises size2 to 4 and is added, and the second raises it to 5 and is
        // left out. With the built-in package among the three, size2 starts at 2, so both custom
        // tabs fit.
        if (!z10) {
            RedPointItem create3 = RedPointItem.create(R.drawable.spoof_dynamic_tab);
            create3.enabled = false;
            if (size2 < pageNum) {
                arrayList.add(create3);
            }
        } else {
            size2--;
        }
        if (this.customStickerArray != null && this.customStickerArray.length() > 0) {
            for (int i11 = 0; i11 < this.customStickerArray.length(); i11++) {
                try {
                    // A malformed entry throws before size2 is incremented, so it is logged and
                    // skipped without using up a slot.
                    JSONObject jSONObject = this.customStickerArray.getJSONObject(i11);
                    // Custom icons are local files, so the stored path gets a file scheme prefix.
                    String g10 = "file://" + jSONObject.optString("icon_path");
                    RedPointItem redPointItem2 = new RedPointItem(0, null);
                    redPointItem2.iconUrl = g10;
                    redPointItem2.isNew = jSONObject.optBoolean("is_new");
                    size2++;
                    if (size2 < pageNum) {
                        arrayList.add(redPointItem2);
                    }
                } catch (Exception e) {
                    ErrorReporter.log("com/brirevel/kb/inputview/convenient/spoof/AbstractStickerViewProvider", "getCategories", e);
                    e.printStackTrace();
                }
            }
        }
        // This extra tab is not limited by pageNum; its icon follows the theme id, and the white
        // and black themes get their own variants.
        if (StickerUtils.isLansaroStickerEnabled()) {
            int i12 = R.drawable.icn_lansaro;
            ServiceLocator.getInstance();
            String themeId = ThemeManager.getInstance().getThemeId();
            if ("white".equals(themeId)) {
                i12 = R.drawable.icn_lansaro_dark;
            } else if ("black".equals(themeId)) {
                i12 = R.drawable.icn_lansaro_light;
            }
            arrayList.add(RedPointItem.create(i12));
        }
        // The settings tab is always last and always marked as shown.
        RedPointItem create4 = RedPointItem.create(R.drawable.icon_sticker_setting);
        create4.shown = true;
        arrayList.add(create4);
        return (RedPointItem[]) arrayList.toArray(new RedPointItem[0]);
    }
}

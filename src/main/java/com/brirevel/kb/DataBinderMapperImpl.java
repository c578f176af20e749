/*
 * Maps layout resource ids to generated data-binding classes for twelve layouts. LAYOUT_IDS turns
 * each R.layout id into a local index from 1 to 12. getDataBinder looks up the id, requires the
 * root view's tag to be the exact "layout/<name>_0" string for that layout, and constructs the
 * matching binding. getLayoutId goes the other way, from a tag string back to a resource id, by
 * rebuilding each expected tag from the resource entry name. Unknown layouts yield null or 0
 * rather than an exception.
 */
package com.brirevel.kb;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import globals.AppGlobals;

import binding.ActivitySkinIndexBinding;
import binding.ActivitySwitchToolBinding;
import binding.ActivityWebBinding;
import binding.FragmentSkinListBinding;
import binding.FragmentWebBinding;
import binding.GalleryBannerBinding;
import binding.ItemBannerIconBinding;
import binding.ItemGalleryBinding;
import binding.ItemGalleryBottomBinding;
import binding.ItemGalleryTitleBinding;
import binding.LayoutItemSwitchToolBinding;
import binding.LayoutThemeBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are R.layout ids and values are the case indexes used by getDataBinder's switch.
     * Indexes must stay positive, because 0 is what SparseIntArray.get returns for an absent key.
     */
    public static final SparseIntArray LAYOUT_IDS;

    static {
        // The initial capacity of 12 matches the entry count. A new layout needs a put here, a
        // case in the switch, and a root tag that follows the same naming rule so getLayoutId can
        // find it.
        LAYOUT_IDS = new SparseIntArray(12);

        LAYOUT_IDS.put(R.layout.activity_skin_index, 1);
        LAYOUT_IDS.put(R.layout.activity_switch_tool, 2);
        LAYOUT_IDS.put(R.layout.activity_web, 3);
        LAYOUT_IDS.put(R.layout.fragment_skin_list, 4);
        LAYOUT_IDS.put(R.layout.fragment_web, 5);
        LAYOUT_IDS.put(R.layout.gallery_banner, 6);
        LAYOUT_IDS.put(R.layout.item_banner_icon, 7);
        LAYOUT_IDS.put(R.layout.item_gallery, 8);
        LAYOUT_IDS.put(R.layout.item_gallery_bottom, 9);
        LAYOUT_IDS.put(R.layout.item_gallery_title, 10);
        LAYOUT_IDS.put(R.layout.layout_item_switch_tool, 11);
        LAYOUT_IDS.put(R.layout.layout_theme, 12);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Dependent mappers are consulted for layouts this mapper does not know; the build's
        // libraries (jetpackmvvm included) declare no binding layouts, so there are none.
        return new ArrayList<DataBinderMapper>(0);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        // An id missing from the table gives 0 and falls through to return null without reading
        // the view's tag.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every stored index from 1 to 12 has a case that either returns a binding or throws,
            // so the final return is reached only for layouts absent from LAYOUT_IDS.
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/activity_skin_index_0".equals(tag)) {
                        return new ActivitySkinIndexBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for activity_skin_index is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/activity_switch_tool_0".equals(tag)) {
                        return new ActivitySwitchToolBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for activity_switch_tool is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/activity_web_0".equals(tag)) {
                        return new ActivityWebBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/fragment_skin_list_0".equals(tag)) {
                        return new FragmentSkinListBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_skin_list is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/fragment_web_0".equals(tag)) {
                        return new FragmentWebBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/gallery_banner_0".equals(tag)) {
                        return new GalleryBannerBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for gallery_banner is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/item_banner_icon_0".equals(tag)) {
                        return new ItemBannerIconBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for item_banner_icon is invalid. Received: " + tag);
                }
                case 8: {
                    if ("layout/item_gallery_0".equals(tag)) {
                        return new ItemGalleryBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for item_gallery is invalid. Received: " + tag);
                }
                case 9: {
                    if ("layout/item_gallery_bottom_0".equals(tag)) {
                        return new ItemGalleryBottomBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for item_gallery_bottom is invalid. Received: " + tag);
                }
                case 10: {
                    if ("layout/item_gallery_title_0".equals(tag)) {
                        return new ItemGalleryTitleBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for item_gallery_title is invalid. Received: " + tag);
                }
                case 11: {
                    if ("layout/layout_item_switch_tool_0".equals(tag)) {
                        return new LayoutItemSwitchToolBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for layout_item_switch_tool is invalid. Received: " + tag);
                }
                case 12: {
                    if ("layout/layout_theme_0".equals(tag)) {
                        return new LayoutThemeBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for layout_theme is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views.length == 0) {
            return null;
        }
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /** The layout whose root carries TAG ("layout/<name>_0"), or 0. */
    @Override
    public int getLayoutId(String tag) {
        // A null tag skips the loop and returns 0. Each pass asks the resources for one key's
        // entry name, so the cost grows with the table size and AppGlobals.context must be set.
        // For example, "layout/item_gallery_0" returns R.layout.item_gallery. Keys are visited in
        // SparseIntArray order, which is ascending resource id.
        for (int i = 0; tag != null && i < LAYOUT_IDS.size(); i++) {
            int id = LAYOUT_IDS.keyAt(i);
            if (tag.equals("layout/" + AppGlobals.context.getResources().getResourceEntryName(id) + "_0")) {
                return id;
            }
        }
        return 0;
    }

    /** The layouts declare no variables: BR holds only _all (0). */
    @Override
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}

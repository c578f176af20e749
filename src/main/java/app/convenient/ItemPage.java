/*
 * Links a convenient item to the ItemListPage that shows its entries; items are added through that
 * page, and recycle unlinks it.
 */
package app.convenient;

import com.brirevel.kb.inputview.convenient.BaseConvenientItem;

public abstract class ItemPage<ITEM> extends BaseConvenientItem {
    public ItemListPage<ITEM> listPage;

    @Override
    public int getCount() {
        // Reports one cell, the placeholder, when no page is bound or it is empty; a bound page
        // holding three items gives 0.
        return listPage == null || listPage.isEmpty2() ? 1 : 0;
    }

    public final boolean addItem(ITEM item) {
        if (listPage != null) {
            listPage.bindItem(item);
            return true;
        } else {
            return false;
        }
    }

    public void recycle(boolean clear) {
        if (listPage != null) {
            if (clear) {
                listPage.clearItems();
            }
            listPage = null;
        }
        if (reference != null) {
            reference.clear();
            reference = null;
        }
    }
}

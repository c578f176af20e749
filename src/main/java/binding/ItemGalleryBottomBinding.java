package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** The binding of layout/item_gallery_bottom.xml: its root; the layout binds no variables. */
public class ItemGalleryBottomBinding extends ViewDataBinding {

    public ItemGalleryBottomBinding(View root) {
        super(null, root, 0);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}

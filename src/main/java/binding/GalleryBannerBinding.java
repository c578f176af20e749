package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** The binding of layout/gallery_banner.xml: its root; the layout binds no variables. */
public class GalleryBannerBinding extends ViewDataBinding {

    public GalleryBannerBinding(View root) {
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

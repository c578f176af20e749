package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.brirevel.kb.R;

/** The binding of layout/activity_skin_index.xml: its root and the views the code reads; the layout binds no variables. */
public class ActivitySkinIndexBinding extends ViewDataBinding {
    public final android.widget.FrameLayout fragmentContainer;
    public final android.widget.RelativeLayout themesTab;
    public final android.widget.RelativeLayout stickerTab;
    public final android.widget.RelativeLayout settingTab;
    public final android.widget.ImageView themeIcon;

    public ActivitySkinIndexBinding(View root) {
        super(null, root, 0);
        this.fragmentContainer = root.findViewById(R.id.fragment_container);
        this.themesTab = root.findViewById(R.id.themes);
        this.stickerTab = root.findViewById(R.id.sticker);
        this.settingTab = root.findViewById(R.id.setting);
        this.themeIcon = root.findViewById(R.id.theme_icon);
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

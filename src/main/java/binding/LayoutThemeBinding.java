package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.brirevel.kb.R;

/** The binding of layout/layout_theme.xml: its root and the views the code reads; the layout binds no variables. */
public class LayoutThemeBinding extends ViewDataBinding {
    public final com.google.android.material.appbar.AppBarLayout appBar;
    public final com.google.android.material.tabs.TabLayout tabLayout;
    public final android.widget.ImageView skinEntry;
    public final android.view.View placeholderStart;
    public final android.view.View placeholderEnd;
    public final android.widget.Button actionButton;
    public final android.widget.ImageView menuButton;
    public final android.widget.FrameLayout tipsContainer;
    public final android.widget.TextView tipsBubble;
    public final app.skin.theme.ThemeBannerView banner;
    public final android.widget.ProgressBar loadingView;
    public final android.view.View fadeOverlay;
    public final android.view.ViewStub networkErrorStub;

    public LayoutThemeBinding(View root) {
        super(null, root, 0);
        this.appBar = root.findViewById(R.id.app_bar);
        this.tabLayout = root.findViewById(R.id.tab_layout);
        this.skinEntry = root.findViewById(R.id.skin_entry);
        this.placeholderStart = root.findViewById(R.id.placeholder_start);
        this.placeholderEnd = root.findViewById(R.id.placeholder_end);
        this.actionButton = root.findViewById(R.id.action_button);
        this.menuButton = root.findViewById(R.id.menu_button);
        this.tipsContainer = root.findViewById(R.id.tips_container);
        this.tipsBubble = root.findViewById(R.id.tips_bubble);
        this.banner = root.findViewById(R.id.banner);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.fadeOverlay = root.findViewById(R.id.fade_overlay);
        this.networkErrorStub = root.findViewById(R.id.network_error_vs);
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

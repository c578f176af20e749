package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.brirevel.kb.R;

/** The binding of layout/activity_switch_tool.xml: its root and the views the code reads; the layout binds no variables. */
public class ActivitySwitchToolBinding extends ViewDataBinding {
    public final android.widget.ImageView backBtn;
    public final android.widget.EditText editText;
    public final android.widget.ImageView clearBtn;
    public final android.widget.Button searchBtn;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    public ActivitySwitchToolBinding(View root) {
        super(null, root, 0);
        this.backBtn = root.findViewById(R.id.back_btn);
        this.editText = root.findViewById(R.id.edit_text);
        this.clearBtn = root.findViewById(R.id.clear_btn);
        this.searchBtn = root.findViewById(R.id.search_btn);
        this.recyclerView = root.findViewById(R.id.recycler_view);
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

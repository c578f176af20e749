package app.base;

import android.util.SparseArray;

import androidx.lifecycle.ViewModel;

/**
 * What a data-binding screen inflates: its layout, the view model bound to it and further binding
 * variables by variable id.
 */
public class DataBindingConfig {
    public final int layout;
    public final ViewModel viewModel;
    public final SparseArray<Object> bindingParams = new SparseArray<>();

    public DataBindingConfig(int layout, ViewModel viewModel) {
        this.layout = layout;
        this.viewModel = viewModel;
    }
}

/*
 * A DialogFragment base with a fixed no-title day/night style whose content view comes from
 * createView. Subclasses override createView; the default returns null, which leaves the dialog
 * without content.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brirevel.kb.R;

import app.App;

public class BaseDialogFragment extends DialogFragment {
    public BaseDialogFragment() {
        // Set in the constructor so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.NoTitleDayNightDialog);
    }

    /** The content view for subclasses that build it from an inflater alone; none by default. */
    @Nullable
    public View createView(@NonNull LayoutInflater inflater) {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The container and saved state are not passed on, so createView sees only the inflater.
        return createView(inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App instance = App.instance;
    }
}

package app.ui;

import androidx.fragment.app.DialogFragment;

import com.brirevel.kb.R;

import app.App;

public class BaseDialogFragment extends DialogFragment {
    public BaseDialogFragment() {
        // Set in the constructor so every dialog is created with the no-title day/night style.
        setStyle(STYLE_NORMAL, R.style.NoTitleDayNightDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App instance = App.instance;
    }
}

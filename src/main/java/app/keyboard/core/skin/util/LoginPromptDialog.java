package app.keyboard.core.skin.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brirevel.kb.R;

import app.keyboard.core.skin.model.SkinItem;
import app.ui.BaseDialogFragment;

/** Tells a signed-in user that the custom skin "skin_id" is saved to their account; a tap closes it. */
public class LoginPromptDialog extends BaseDialogFragment {
    public SkinItem skinItem;
    public OnLoginListener listener;

    public interface OnLoginListener {
    }

    public static LoginPromptDialog showPrompt(FragmentManager fm, String skinId) {
        LoginPromptDialog dialog = new LoginPromptDialog();
        Bundle args = new Bundle();
        args.putString("skin_id", skinId);
        dialog.setArguments(args);
        fm.beginTransaction().add(dialog, "LoginPromptDialog").commitAllowingStateLoss();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setTextColor(0xFF212121);
        view.setPadding(48, 48, 48, 48);
        view.setText(getString(R.string.login_prompt_skin_saved, getArguments().getString("skin_id", "")));
        view.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}

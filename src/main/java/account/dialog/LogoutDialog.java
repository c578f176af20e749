/*
 * Asks the user to confirm logging out. Cancel only closes the dialog. Logout clears the account
 * through AccountManager2, refreshes the host screen's user info when that screen can show it,
 * then closes.
 */
package account.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.ui.BaseDialogFragment;

import account.request.AccountManager2;

import com.brirevel.kb.R;
import com.brirevel.kb.self.SelfActivity;
import com.brirevel.kb.util.ActivityStateUtil;

public class LogoutDialog extends BaseDialogFragment {

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(this.getContext(), R.layout.logout_dialog, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView logout = (TextView) view.findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs before the screen update, so the refreshed user info reflects the
                // logged-out state.
                AccountManager2.getInstance().logout();

                FragmentActivity activity = getActivity();
                // Only a SelfActivity that is still usable gets the update; passing null clears
                // the displayed user, and other hosts are left unchanged.
                if (activity instanceof SelfActivity) {
                    if (!ActivityStateUtil.isContextUnusable(activity)) {
                        ((SelfActivity) activity).updateUserInfo(null);
                    }
                }

                dismiss();
            }
        });
        return view;
    }
}

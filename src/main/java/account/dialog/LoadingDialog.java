/*
 * Shows a spinning progress dialog while a login runs. If the user backs out, it marks the account
 * manager's current login flow as cancelled.
 */
package account.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.BaseDialogFragment;

import account.request.LoginCancelHandler;

import com.brirevel.kb.R;

public class LoadingDialog extends BaseDialogFragment {

    /**
     * Must be a LoginCancelHandler when set, because onCancel casts it to that type; null means
     * cancelling only closes the dialog.
     */
    public LoadingDialog.LoadingCallback callback;

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Setting the cancelled flag on the active flow lets the login in progress know the user
        // gave up.
        if (callback != null) {
            ((LoginCancelHandler) callback).manager.currentFlow.setCancelled(true);
        }
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(this.getContext(), R.layout.loading_dialog_view, null);
        ImageView loading = (ImageView) view.findViewById(R.id.img);
        TextView textView = (TextView) view.findViewById(R.id.tipTextView);
        textView.setText(getString(R.string.dialog_loading));
        Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.skin_picker_loading);
        loading.startAnimation(loadingAnimation);
        // Back press still cancels (which reaches onCancel), but a tap outside does not, so the
        // spinner cannot be dismissed by accident.
        setCancelable(true);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        return view;
    }

    /**
     * Has no methods; it only types the callback field.
     */
    public interface LoadingCallback {}
}

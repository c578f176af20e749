package consent;

import android.app.Dialog;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.widget.TextView;

import com.brirevel.kb.R;

import app.dialog.BaseDialog;
import app.prefs.process.PrefUtils;

/**
 * Asks for consent before the keyboard's search opens. Agreeing stores key_share_status_enabled,
 * which the search entries check to skip this dialog, and calls onAccepted; declining dismisses.
 */
public class ConsentDialog extends BaseDialog implements View.OnClickListener {

    public interface Callback {
        default void onShown() {
        }

        void onAccepted();

        default void onDeclined() {
        }
    }

    private final Callback callback;
    /** Where the dialog was opened from, e.g. "search_icon". */
    public final String source;

    public ConsentDialog(InputMethodService ime, Callback callback, String source) {
        setContext(ime);
        this.callback = callback;
        this.source = source;
    }

    @Override
    public Dialog createDialog() {
        Dialog dialog = new Dialog(getContext(), R.style.dialogNoTitleDim);
        View view = View.inflate(getContext(), R.layout.dialog_default, null);
        ((TextView) view.findViewById(android.R.id.title)).setText(R.string.search_consent_title);
        ((TextView) view.findViewById(android.R.id.message)).setText(R.string.search_consent_message);
        TextView ok = view.findViewById(R.id.dialog_ok);
        ok.setText(R.string.search_consent_agree);
        ok.setOnClickListener(this);
        TextView cancel = view.findViewById(R.id.dialog_cancel);
        cancel.setText(R.string.search_consent_decline);
        cancel.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> callback.onShown());
        return dialog;
    }

    @Override
    public void onClick(View v) {
        boolean accepted = v.getId() == R.id.dialog_ok;
        if (accepted) {
            PrefUtils.putBoolean(getContext(), "key_share_status_enabled", true);
        }
        if (getDialogRef() != null && getDialogRef().get() != null) {
            getDialogRef().get().dismiss();
        }
        if (accepted) {
            callback.onAccepted();
        } else {
            callback.onDeclined();
        }
    }
}

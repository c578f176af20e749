package app.predict.sticker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * A text field in a dialog where a just-downloaded sticker package can be tried in the keyboard.
 * The package reaches the keyboard through the field's private IME options; set before the dialog
 * is first shown, pendingPackageName is applied when the field is made.
 */
public final class StickerTryDialog extends Dialog {
    public EditText inputView;
    public String pendingPackageName;

    public StickerTryDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputView = new EditText(getContext());
        inputView.setHint(com.brirevel.kb.R.string.sticker_detail_try_hint);
        if (pendingPackageName != null) {
            inputView.setPrivateImeOptions("preff_extapk_sticker:" + pendingPackageName);
        }
        setContentView(inputView);
        inputView.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}

/*
 * Builds a recommendation dialog for the input method service with a ProvinceView as its content,
 * and this class is the view's dispatch callback. Touches outside the dialog do not cancel it.
 * Each time the view attaches to a window, a main-process preference flag records that the
 * recommendation was shown.
 */
package recommend;

import android.app.Dialog;
import android.inputmethodservice.InputMethodService;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.App;
import app.dialog.BaseDialog;

import com.brirevel.kb.R;

import app.prefs.process.MainProcessPrefs;

import province.ProvinceView;

public class LanguageRecommendDialog extends BaseDialog implements ProvinceView.DispatchCallback {
    public LanguageRecommendDialog(@NonNull final InputMethodService inputMethodService) {
        super();
        this.context = inputMethodService;
    }

    @Override
    public int getType() {
        // Returns the fixed type 4 that identifies this dialog to BaseDialog.
        return 4;
    }

    @Override
    public void dismiss() {
        // Dismisses only when the dialog reference exists and still holds a dialog; otherwise it
        // does nothing.
        if (getDialogRef() != null && getDialogRef().get() != null) {
            getDialogRef().get().dismiss();
        }
    }

    @Nullable
    @Override
    public Dialog createDialog() {
        ProvinceView provinceView = new ProvinceView(context);
        provinceView.setCallback(this);
        Dialog dialog = new Dialog(context, R.style.RecommendDialogStyle);
        // The shown flag is set on window attach rather than at build time, so a dialog that is
        // built but never displayed is not recorded.
        provinceView.addOnAttachStateChangeListener(new RecommendShownListener());
        dialog.setContentView(provinceView);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    static final class RecommendShownListener implements View.OnAttachStateChangeListener {
        @Override
        public void onViewAttachedToWindow(final View view) {
            MainProcessPrefs.putBoolean(App.getInstance(), "language_recommend_shown", true);
        }

        @Override
        public void onViewDetachedFromWindow(final View view) {

        }
    }
}

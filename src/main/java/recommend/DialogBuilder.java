package recommend;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticEvent;

import java.lang.ref.WeakReference;

import app.ui.AlertDialogBuilder;

/**
 * Builds the dialog telling that skins stay black while incognito mode is on, for a screen
 * (type names the screen in the show/OK events). It closes only through its OK button.
 */
public class DialogBuilder {
    public final Activity activity;
    public final String type;
    public DialogInterface.OnDismissListener onDismissListener;

    public DialogBuilder(Activity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    public Dialog build() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.black_incognito_mode_dialog, null);
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.customView = contentView;
        final Dialog dialog = builder.createDialog(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        contentView.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticEvent event = new StatisticEvent(201432);
                event.put(type, "type");
                event.send();
                dialog.dismiss();
            }
        });
        dialog.setOnShowListener(new DialogShowListener(this));
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

    /** Keeps one prompt on screen: showing a new one closes the one shown before. */
    public static final class PromptManager {
        private static WeakReference<Dialog> current;

        public static void show(Dialog dialog) {
            Dialog previous = current == null ? null : current.get();
            if (previous != null && previous.isShowing()) {
                previous.dismiss();
            }
            current = new WeakReference<>(dialog);
            dialog.show();
        }
    }
}

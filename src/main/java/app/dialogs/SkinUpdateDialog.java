/*
 * Offers to apply a stored skin update list. DialogManager queues it with priority 3. onShown
 * records the show time that the manager's daily reset and gap checks read. The yes button hands
 * the stored JSON array to GalleryData.updateSkins, clearing the stored list first.
 */
package app.dialogs;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.skins.data.GalleryData;
import com.brirevel.kb.util.DebugConfig;

import app.App;
import report.ErrorReporter;
import app.prefs.process.PrefUtils;
import keys.PrefKeys;
import app.ui.BaseDialogFragment;

import org.json.JSONArray;
import org.json.JSONException;

public class SkinUpdateDialog extends BaseDialogFragment implements ManagedDialog {
    @Override
    public final int getPriority() {
        // This is the largest value among the shown dialogs, so it is polled after the CCPA and
        // update dialogs.
        return 3;
    }

    @Override
    public final void onShown() {
        StatisticHelper.report(100186, null);
        App app = App.getInstance();
        // Writing the time here rather than at queue time makes the gap start from the actual
        // show.
        PrefUtils.putLong(System.currentTimeMillis(), app, "key_skin_update_list_show_time");
    }

    @Override
    public final DialogFragment getFragment() {
        return this;
    }

    @Override
    public final String getDialogTag() {
        return "SkinUpdateDialog";
    }

    @Override
    @NonNull
    public final View createView(@NonNull LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_skin_update, null);
        FrameLayout rootLayout = (FrameLayout) view.findViewById(R.id.root_layout);
        ((TextView) view.findViewById(R.id.skin_update_content_tv)).setText("\ud83c\udf89" + getString(R.string.skin_update_content) + "\ud83d\udc7b\ud83c\udf88");
        TextView noButton = (TextView) view.findViewById(R.id.skin_update_no_tv);
        noButton.setText(R.string.dialog_button_update_later);
        // Declining only dismisses the dialog. The list stays stored, so the manager may offer it
        // again while its counters allow.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        TextView yesButton = (TextView) view.findViewById(R.id.skin_update_yes_tv);
        yesButton.setText(R.string.dialog_button_update_skin);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticHelper.report(100187, null);
                // The list is read again at tap time rather than taken from when the dialog was
                // queued.
                String updateInfo = PrefUtils.getString(App.getInstance(), PrefKeys.PREF_NAME, "key_skin_update_list", "");
                // An empty list skips the update, and the tap only dismisses the dialog.
                if (!TextUtils.isEmpty(updateInfo)) {
                    // The list is cleared before parsing, so a list that fails to parse is
                    // reported once and not kept.
                    PrefUtils.putString(App.getInstance(), "key_skin_update_list", "");
                    try {
                        GalleryData.updateSkins(App.getInstance(), new JSONArray(updateInfo));
                    } catch (JSONException e) {
                        ErrorReporter.report("com/brirevel/kb/dialog/SkinUpdateDialog$2", "onClick", e);
                        DebugConfig.logException(e);
                    }
                }
                dismissAllowingStateLoss();
            }
        });

        // A tap outside the buttons reports its own event and dismisses the dialog, leaving the
        // list stored.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticHelper.report(100188, null);
                dismissAllowingStateLoss();
            }
        });

        return view;
    }
}

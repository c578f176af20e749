package permissionui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevel.kb.R;

import app.ui.BaseDialogFragment;

/**
 * Asks the user to allow the given permission groups in the system's app settings: it names each
 * group, "Settings" opens this app's details page there; closing calls closeListener.
 */
public class PermissionGuideFragment extends BaseDialogFragment {
    public String[] permissionGroups;
    public View.OnClickListener closeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        TextView text = new TextView(inflater.getContext());
        text.setTextColor(0xFF212121);
        text.setText(getString(R.string.permission_guide_text, groupLabels()));
        root.addView(text);
        Button settings = new Button(inflater.getContext());
        settings.setId(R.id.permission_guide_settings);
        settings.setText(R.string.permission_guide_settings);
        settings.setOnClickListener(v -> {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", v.getContext().getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            dismissAllowingStateLoss();
        });
        root.addView(settings);
        return root;
    }

    /** The groups' names as the system labels them ("Microphone"), the raw name when it has none. */
    public String groupLabels() {
        StringBuilder out = new StringBuilder();
        PackageManager pm = requireContext().getPackageManager();
        for (String group : permissionGroups == null ? new String[0] : permissionGroups) {
            CharSequence label;
            try {
                label = pm.getPermissionGroupInfo(group, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                label = group;
            }
            out.append(out.length() == 0 ? "" : ", ").append(label);
        }
        return out.toString();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (closeListener != null) {
            closeListener.onClick(getView());
        }
    }
}

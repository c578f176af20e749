package app.ui.rate;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;

import app.App;
import app.ui.BaseDialogFragment;
import monitor.ClickTracker;

/**
 * Dialog fragment showing an activation guide whose single button closes the dialog and, after a
 * delay, asks the callback's input method guide to check the IME status.
 */
public class GuideDialogFragment extends BaseDialogFragment {
    public static final int defaultValue;
    public final Handler handler = new Handler();
    public SkinManager callback;

    static {
        defaultValue = 0;
    }

    @Nullable
    @Override
    public final View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popwindow_block_guide, null);
        Button btn = view.findViewById(R.id.active_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ClickTracker.track(v);
                // Dismissing with state loss allowed lets the click work even after the host's
                // state has been saved.
                dismissAllowingStateLoss();
                // The check runs 400 ms after dismissal, on the handler made when this fragment
                // was created; a null callback at that time skips it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.inputMethodGuide.checkImeStatus(App.getInstance());
                        }
                    }
                }, 400L);

                StatisticHelper.report(100506, null);
            }
        });
        return view;
    }
}

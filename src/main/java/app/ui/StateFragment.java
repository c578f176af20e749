/*
 * A fragment whose view is the container built by a StatusViewController. The controller is
 * created on attach or view creation, and cleared when the view is destroyed. It supplies a
 * loading view and either a power-save or a network-error view with a refresh button. Refresh and
 * becoming visible both call the controller's onResume.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.util.PowerSaveUtils;

public abstract class StateFragment extends VisibilityAwareFragment implements StatusViewController.StatusCallback {
    /**
     * Non-null from onAttach or onCreateView until onDestroyView.
     */
    public StatusViewController stateHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The controller is created only once. onDestroyView clears it, and onCreateView makes a new
        // one.
        if (this.stateHelper == null) {
            this.stateHelper = new StatusViewController(activity, this);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.stateHelper == null) {
            this.stateHelper = new StatusViewController(getActivity(), this);
        }
        StatusViewController statusViewController = this.stateHelper;
        // No controller means no view.
        if (statusViewController != null) {
            return statusViewController.createContainer();
        }
        return null;
    }

    @Override
    public final void onDestroyView() {
        // Cleared before super, so onBecomeVisible does nothing once the view is gone.
        this.stateHelper = null;
        super.onDestroyView();
    }

    @Override
    public final View createLoadingView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Not attached here (false), leaving placement to the controller.
        return layoutInflater.inflate(R.layout.layout_load_loading, viewGroup, false);
    }

    @Override
    public final void onLoadingViewAttached(View view) {
    }

    @Override
    public final void onErrorShown(View view) {
    }

    @Override
    public final void onContentReady() {
    }

    @Override
    public final void onContentShown(View view) {
    }

    @Override
    public final View createErrorView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Reports statistic 100324 each time an error view is built, whatever the cause.
        StatisticHelper.report(100324, null);
        if (PowerSaveUtils.isPowerSaveMode2(viewGroup.getContext())) {
            // In power-save mode the message goes to the controller and a power-save view is
            // returned. This view has no refresh button.
            stateHelper.pendingErrorMessage = viewGroup.getContext().getString(R.string.power_save_error);
            return PowerSaveUtils.createPowerSaveView(layoutInflater, viewGroup, false);
        }

        View inflatedView = layoutInflater.inflate(R.layout.layout_network_error, viewGroup, false);
        inflatedView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Retrying reuses onBecomeVisible, so a refresh resumes the controller.
                onBecomeVisible();
            }
        });

        return inflatedView;
    }

    @Override
    public final void hideLoadingView() {
    }

    @Override
    public final void onBecomeVisible() {
        StatusViewController statusViewController = this.stateHelper;
        if (statusViewController != null) {
            statusViewController.onResume();
        }
    }
}

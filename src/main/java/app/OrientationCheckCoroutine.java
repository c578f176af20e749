package app;

import android.content.res.Configuration;
import android.content.res.Resources;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares the current orientation with the one last recorded by the view model.
 */
public final class OrientationCheckCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final OrientationViewModel viewModel;

    public OrientationCheckCoroutine(OrientationViewModel orientationViewModel) {
        this.viewModel = orientationViewModel;
    }

    @Override
    @Nullable
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        Resources resources = App.getInstance().getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            OrientationViewModel viewModel = this.viewModel;
            // A null configuration counts as a change. The change posts TRUE to keyboardVisible
            // and then records the new orientation, or 0 when the configuration is null.
            if (configuration == null || viewModel.orientation != configuration.orientation) {
                viewModel.keyboardVisible.postValue(Boolean.TRUE);
                Configuration latestConfiguration = resources.getConfiguration();
                viewModel.orientation = latestConfiguration != null ? latestConfiguration.orientation : Configuration.ORIENTATION_UNDEFINED;
            }
        }
        return Unit.INSTANCE;
    }
}

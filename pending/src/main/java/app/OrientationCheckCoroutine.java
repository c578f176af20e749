package app;

import android.content.res.Configuration;
import android.content.res.Resources;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares the current orientation with the one last recorded by the view model.
 */
public final class OrientationCheckCoroutine extends or.g_2 implements Function2 {
    public final OrientationViewModel viewModel;

    public OrientationCheckCoroutine(OrientationViewModel orientationViewModel, mr.d_2<? super OrientationCheckCoroutine> continuation) {
        super(2, (mr.d_2) continuation);
        this.viewModel = orientationViewModel;
    }

    @Override
    @NotNull
    public final mr.d_2<Unit> b(@Nullable Object obj, @NotNull mr.d_2<?> continuation) {
        // Builds a fresh instance for each run, sharing the same view model.
        return (mr.d_2<Unit>) (mr.d_2) new OrientationCheckCoroutine(this.viewModel, (mr.d_2) continuation);
    }

    @Override
    @Nullable
    public final Object e(@NotNull Object obj) {
        ir.m_2.b(obj);
        Resources resources = App.getInstance().getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            OrientationViewModel viewModel = this.viewModel;
            // A null configuration counts as a change. The change posts TRUE to keyboardVisible
            // and then records the new orientation, or 0 when the configuration is null.
            if (configuration == null || viewModel.orientation != configuration.orientation) {
                viewModel.keyboardVisible.i(Boolean.TRUE);
                Configuration configuration2 = resources.getConfiguration();
                viewModel.orientation = configuration2 != null ? configuration2.orientation : 0;
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Creates a new instance and runs it with Unit.INSTANCE.
        return ((OrientationCheckCoroutine) (Object) b((fs.e0_2) obj, (mr.d_2) obj2)).e(Unit.INSTANCE);
    }
}

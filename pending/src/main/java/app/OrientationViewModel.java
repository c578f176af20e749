package app;

import androidx.lifecycle.u_2;

import app.result.ExceptionHandlerViewModel;

import org.jetbrains.annotations.NotNull;

/**
 * orientationLive and keyboardVisibleLive are the same objects as their sources.
 */
public final class OrientationViewModel extends ExceptionHandlerViewModel {

    public int orientation;
    @NotNull
    public final PushChannelUtil store = new PushChannelUtil();
    @NotNull
    public final u_2<Boolean> orientationState = new u_2<>();
    @NotNull
    public final u_2 orientationLive = orientationState;
    @NotNull
    public final u_2<Boolean> keyboardVisible = new u_2<>(Boolean.FALSE);
    @NotNull
    public final u_2 keyboardVisibleLive = keyboardVisible;

    @NotNull
    public final void launchOrientationCheck() {
        fs.e0_2 scope = androidx.lifecycle.m0_2.a(this);
        kotlinx.coroutines.scheduling.c_2 defaultDispatcher = fs.s0_2.a;
        fs.f_2.b(scope, kotlinx.coroutines.internal.o_2.a, 0, new OrientationCheckCoroutine(this, null), 2);
    }

    @NotNull
    public final u_2 getKeyboardVisibleLive() {
        return keyboardVisibleLive;
    }
}

package app;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.result.ExceptionHandlerViewModel;

import org.jetbrains.annotations.NotNull;

/**
 * orientationLive and keyboardVisibleLive are the same objects as their sources.
 */
public final class OrientationViewModel extends ExceptionHandlerViewModel {

    public int orientation;
    @NotNull
    public final MutableLiveData<Boolean> orientationState = new MutableLiveData<>();
    @NotNull
    public final MutableLiveData<Boolean> orientationLive = orientationState;
    @NotNull
    public final MutableLiveData<Boolean> keyboardVisible = new MutableLiveData<>(Boolean.FALSE);
    @NotNull
    public final MutableLiveData<Boolean> keyboardVisibleLive = keyboardVisible;

    @NotNull
    public final void launchOrientationCheck() {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getMain(), CoroutineStart.DEFAULT,
                new OrientationCheckCoroutine(this));
    }

    @NotNull
    public final MutableLiveData<Boolean> getKeyboardVisibleLive() {
        return keyboardVisibleLive;
    }
}

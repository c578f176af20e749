/*
 * Holds LiveData for the skin index screen. Most observable values are also exposed under a second
 * name that points at the same object.
 */
package skin.index;

import androidx.lifecycle.MutableLiveData;

import app.result.ExceptionHandlerViewModel;

import org.jetbrains.annotations.NotNull;

public final class SkinIndexViewModel extends ExceptionHandlerViewModel {
    /**
     * A plain flag, not observable, that defaults to false.
     */
    public boolean isLoading;
    @NotNull
    public final MutableLiveData<Integer> packsInfo;
    /**
     * Untyped, so it accepts values of any type.
     */
    @NotNull
    public final MutableLiveData featuredPacks;
    @NotNull
    public final MutableLiveData<Boolean> featuredStatus;
    @NotNull
    public final MutableLiveData<Boolean> featuredStatusLive;

    @NotNull
    public final MutableLiveData<Boolean> loadingState;
    @NotNull
    public final MutableLiveData<Boolean> loadingStateLive;

    @NotNull
    public final MutableLiveData<Integer> index;
    @NotNull
    public final MutableLiveData<Integer> indexLive;

    @NotNull
    public final MutableLiveData<Integer> selectedIndex;
    @NotNull
    public final MutableLiveData<Integer> selectedIndexLive;

    @NotNull
    public final MutableLiveData<Integer> progress;
    @NotNull
    public final MutableLiveData<Integer> progressLive;

    {
        // The instance initializer runs before the constructor body, so packsInfo is ready before
        // the other fields are assigned.
        packsInfo = new MutableLiveData<>();
    }

    public SkinIndexViewModel() {
        new MutableLiveData<>();
        this.featuredPacks = new MutableLiveData<>();
        this.featuredStatus = new MutableLiveData<Boolean>();
        // Each Live field is the same object as its source, so a value set through either name
        // reaches the observers of both.
        this.featuredStatusLive = this.featuredStatus;
        this.loadingState = new MutableLiveData<Boolean>();
        this.loadingStateLive = this.loadingState;
        new MutableLiveData<>();
        this.index = new MutableLiveData<Integer>();
        this.indexLive = this.index;
        this.selectedIndex = new MutableLiveData<Integer>();
        this.selectedIndexLive = this.selectedIndex;
        this.progress = new MutableLiveData<Integer>();
        this.progressLive = this.progress;
    }
}

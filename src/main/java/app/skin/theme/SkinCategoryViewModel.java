/*
 * Holds the state of the skin category screen: one repository, plus LiveData holders for the
 * category list, the category name, the banner JSON, a network error flag and the selected index.
 * The three raw-typed fields at the end refer to the same objects as their typed counterparts, so
 * a value set through either is seen through both.
 */
package app.skin.theme;

import com.brirevel.kb.skins.model.SkinCategoryUIData;

import java.util.List;

import app.result.ExceptionHandlerViewModel;

import org.jetbrains.annotations.NotNull;

public final class SkinCategoryViewModel extends ExceptionHandlerViewModel {
    /**
     * Created with the view model and kept for its lifetime.
     */
    @NotNull
    public final SkinCategoryRepository repository = new SkinCategoryRepository();
    @NotNull
    public final androidx.lifecycle.MutableLiveData<List<SkinCategoryUIData>> categories = new androidx.lifecycle.MutableLiveData<>();
    @NotNull
    public final androidx.lifecycle.MutableLiveData<String> categoryName = new androidx.lifecycle.MutableLiveData<>();
    /** The cached banner list (json) for the banner on top of the tab. */
    @NotNull
    public final androidx.lifecycle.MutableLiveData<String> bannerData = new androidx.lifecycle.MutableLiveData<>();
    /** Set when the categories could not be loaded. */
    @NotNull
    public final androidx.lifecycle.MutableLiveData<Boolean> networkError = new androidx.lifecycle.MutableLiveData<>();
    /**
     * Holds no value until something sets it, so reading it first returns null.
     */
    @NotNull
    public final androidx.lifecycle.MutableLiveData<Integer> selectedIndex = new androidx.lifecycle.MutableLiveData<>();

    @NotNull
    public final androidx.lifecycle.MutableLiveData categoriesLive = categories;
    @NotNull
    public final androidx.lifecycle.MutableLiveData selectedIndexLive = selectedIndex;
    @NotNull
    public final androidx.lifecycle.MutableLiveData categoryNameLive = categoryName;
}

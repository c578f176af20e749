package app.skin.theme;

import com.brirevel.kb.skins.model.SkinCategoryUIData;

import java.util.List;

import app.result.ExceptionHandlerViewModel;

import org.jetbrains.annotations.NotNull;

public final class SkinCategoryViewModel extends ExceptionHandlerViewModel {
    @NotNull
    public final PerformanceLevel repository = new PerformanceLevel();
    @NotNull
    public final androidx.lifecycle.u_2<List<SkinCategoryUIData>> categories = new androidx.lifecycle.u_2<>();
    @NotNull
    public final androidx.lifecycle.u_2<String> categoryName = new androidx.lifecycle.u_2<>();
    @NotNull
    public final androidx.lifecycle.u_2<Integer> selectedIndex = new androidx.lifecycle.u_2<>();

    /**
     * These alias the same objects as the fields above, so a value set through one is seen through
     * the other.
     */
    @NotNull
    public final androidx.lifecycle.u_2 categoriesLive = categories;
    @NotNull
    public final androidx.lifecycle.u_2 selectedIndexLive = selectedIndex;
    @NotNull
    public final androidx.lifecycle.u_2 categoryNameLive = categoryName;
}

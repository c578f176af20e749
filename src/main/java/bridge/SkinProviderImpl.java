package bridge;

import app.privacy2.TranslateManager;
import router.AppRouterHolder;

/**
 * The host as the convenient tab bar sees it (ServiceLocator's skinProvider): which of the
 * side spacers the screen shape keeps, and whether a translation is showing.
 */
public class SkinProviderImpl extends AppRouterHolder {

    /** An unfolded foldable keeps the spacers that inset the tabs. */
    public boolean keepsFillPrimary() {
        return useFoldPadding();
    }

    /** A tablet keeps them too. */
    public boolean keepsFillSecondary() {
        return useTabletPadding();
    }

    /** And a flip phone's large screen. */
    public boolean keepsFillTertiary() {
        return isDocked();
    }

    public boolean isTranslationShowing() {
        return TranslateManager.INSTANCE.isActive();
    }
}

package router;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.App;
import app.candidate.control.KeyboardHeightManager;
import app.editor.EditorInfoHolder;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.DensityUtil;
import com.brirevel.kb.util.FlipDeviceUtil;
import com.brirevel.kb.util.FoldableDeviceUtil;
import image.loader.ImageLoader;

/**
 * What the keyboard's views ask of the host it runs in: which editor app they type into (the
 * tag their statistics carry), which screen shape they lay out for (fold, pad, large screen) and
 * where a downloaded image sits in the cache. ServiceLocator's skinProvider is one of these.
 */
public class AppRouterHolder {

    /** Package of the app whose editor the keyboard types into, or "" without one. */
    public String getCurrentPackageName() {
        EditorInfo info = EditorInfoHolder.getCurrentEditorInfo();
        return info != null && info.packageName != null ? info.packageName : "";
    }

    public String getTag() {
        return getCurrentPackageName();
    }

    public String getReportTag() {
        return getCurrentPackageName();
    }

    public String getSourceName() {
        return getCurrentPackageName();
    }

    public String getSource() {
        return getCurrentPackageName();
    }

    public String getRouteName() {
        return getCurrentPackageName();
    }

    public String getRouterName() {
        return getCurrentPackageName();
    }

    public String getPageKey() {
        return getCurrentPackageName();
    }

    /** Id of the skin the keyboard draws with, or "" before one is loaded. */
    public String getCurrentSkinId() {
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        return theme != null && theme.getId() != null ? theme.getId() : "";
    }

    /** An unfolded foldable in pad layout: panels are inset by a share of the keyboard width. */
    public boolean isFoldScreen() {
        return FoldableDeviceUtil.isPadLayout();
    }

    public boolean isEnabled() {
        return isFoldScreen();
    }

    public boolean needsFoldMargin() {
        return isFoldScreen();
    }

    public boolean isWideLayout() {
        return isFoldScreen();
    }

    public boolean needsSidePadding() {
        return isFoldScreen();
    }

    public boolean useFoldPadding() {
        return isFoldScreen();
    }

    public boolean isPadLayout() {
        return isFoldScreen();
    }

    public boolean isFoldLayout() {
        return FoldableDeviceUtil.isFoldableDevice() && !FoldableDeviceUtil.isPadLayout();
    }

    /** A flip phone's large outer screen: the keyboard stays docked in floating layout there. */
    public boolean isDocked() {
        return FlipDeviceUtil.isFlipLargeScreen();
    }

    public boolean isLargeScreen() {
        return DensityUtil.isLargeScreen();
    }

    public boolean useTabletPadding() {
        return isLargeScreen();
    }

    /** Dragging is blocked on screens where the keyboard spans the whole width. */
    public boolean isBlocked() {
        return isLargeScreen() && !isFoldScreen();
    }

    /** Square skin corners on fold and flip screens, where the keyboard meets the screen edge. */
    public boolean hasFlatCorners() {
        return isFoldScreen() || isDocked();
    }

    /** Insets a panel's content by the fold share of the keyboard width on each side. */
    public void applySkin(View view) {
        if (view == null || !isFoldScreen()) {
            return;
        }
        Context context = App.getInstance();
        int inset = (int) (KeyboardHeightManager.getKeyboardWidth(context) * FoldableDeviceUtil.foldThreshold);
        view.setPaddingRelative(view.getPaddingStart() + inset, view.getPaddingTop(),
                view.getPaddingEnd() + inset, view.getPaddingBottom());
    }

    public void attach(View view) {
        applySkin(view);
    }

    public void setupView(View view) {
        applySkin(view);
    }

    /** Local file of a downloaded image, or null while it is not in the cache. */
    public String getCachedPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return ImageLoader.getInstance(App.getInstance()).getCachedPath(url);
    }

    public String getCachedStickerPath(String url) {
        return getCachedPath(url);
    }
}

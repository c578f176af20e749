/*
 * Abstract RelativeLayout base for a toolbar item view. It shows an ItemRenderer's themed icon in
 * a lazily inflated SimpleDraweeView and paints a red-point badge over it when one is due. The
 * icon is set through updateIcon, which runs on setItem and on theme callbacks; those callbacks
 * are registered only while the view is attached and holds an item. onDraw asks hasRedPoint, then
 * draws either a custom badge image from a stored file path or the built-in dot. Subclasses supply
 * the drawee ViewStub, which is read in onFinishInflate, and implement refresh.
 */
package candidate.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevel.kb.R;
import com.brirevel.kb.common.redpoint.RedPointManager;

import app.App;
import app.prefs.process.PrefUtils;
import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import app.util.DensityUtil;
import app.redpoint.RedPointItem;
import keys.PrefKeys;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class RedPointItemView extends RelativeLayout implements ItemViewHost, ThemeListener {
    /**
     * Taken in onFinishInflate and set to null once inflated, so the stub is inflated at most
     * once.
     */
    public ViewStub drawStub;
    public ItemRenderer item;
    public SimpleDraweeView controlView;
    /**
     * When true, hasRedPoint returns false whatever the item reports.
     */
    public boolean noRedPoint;
    /**
     * 10dp converted to pixels; both badge positions in onDraw and drawRedPointIcon are derived
     * from it.
     */
    public final int offset;
    /**
     * The last theme applied by onThemeChanged. It is compared by identity so a repeated theme
     * does not rebuild the icon.
     */
    public ThemeConfig theme;
    public String viewTag;
    /**
     * Color key passed to getThemedDrawable; setItem resets it to "icon_color".
     */
    public String colorKey = "icon_color";

    /**
     * Holds its view through a WeakReference, so a pending run does not keep the view reachable
     * and silently does nothing once the view is collected.
     */
    public static final class WeakRefreshRunnable implements Runnable {
        public final WeakReference<RedPointItemView> ref;

        public WeakRefreshRunnable(RedPointItemView view) {
            this.ref = new WeakReference<>(view);
        }

        @Override
        public final void run() {
            WeakReference<RedPointItemView> ref = this.ref;
            if (ref == null) {
                return;
            }
            RedPointItemView view = ref.get();
            if (view == null) {
                return;
            }
            view.refresh();
        }
    }

    public RedPointItemView(Context context, AttributeSet set) {
        super(context, set);
        new WeakRefreshRunnable(this);
        // On a density-3 screen this gives an offset of 30px.
        this.offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
        updateIcon(null);
    }

    @Override
    public final boolean hasRedPoint() {
        if (!this.noRedPoint) {
            RedPointItem item = this.item;
            if (item != null && item.hasRedPoint(getContext())) {
                RedPointManager manager = RedPointManager.instance;
                String key = getItem().getKey();
                manager.getClass();
                if (RedPointManager.hasShowingsLeft(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decodes ic_red_point on every call and scales it to 6dp square. At density 3 with offset 30,
     * the 18px dot is drawn with its left edge at width/2 + 48 - 9 and its top at height/2 - 30 -
     * 9.
     */
    public final void drawRedPointIcon(Canvas canvas) {
        Bitmap dot = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.ic_red_point, new BitmapFactory.Options());
        int dotWidth = DensityUtil.dpToPx(App.getInstance(), 6.0f);
        int dotHeight = DensityUtil.dpToPx(App.getInstance(), 6.0f);
        Bitmap scaledDot = Bitmap.createScaledBitmap(dot, dotWidth, dotHeight, true);
        canvas.drawBitmap(scaledDot, (getMeasuredWidth() / 2) + (((int) (this.offset * 1.6d)) - (dotWidth / 2)), (getMeasuredHeight() / 2) - this.offset - (dotHeight / 2), null);
    }

    /**
     * Does nothing until Fresco is initialized, because a SimpleDraweeView needs it; controlView
     * can therefore stay null and callers must check. Once the stub is gone, the view is found by
     * id instead.
     */
    public final void initControlView() {
        if (App.getInstance().frescoInitialized && this.controlView == null) {
            ViewStub viewStub = this.drawStub;
            if (viewStub != null) {
                this.controlView = (SimpleDraweeView) viewStub.inflate();
                this.drawStub = null;
            } else {
                this.controlView = (SimpleDraweeView) findViewById(R.id.control_operation_view);
            }
        }
    }

    public abstract void refresh();

    public final void updateIcon(ThemeConfig theme) {
        // All four must be present, so the null-theme calls from the constructor and setItem leave
        // the icon unchanged; the icon is set later by onThemeChanged.
        if (this.item != null && this.colorKey != null && theme != null && getContext() != null) {
            initControlView();
            SimpleDraweeView simpleDraweeView = this.controlView;
            if (simpleDraweeView != null) {
                simpleDraweeView.setImageDrawable(this.item.getThemedDrawable(theme, getContext(), this.colorKey));
            }
        }
    }

    public abstract ViewStub getDraweeViewStub();

    @Override
    public ItemRenderer getItem() {
        return this.item;
    }

    /**
     * Throws NullPointerException when no item has been set.
     */
    public String getItemKey() {
        return this.item.getKey();
    }

    @Override
    public View getItemView() {
        return this;
    }

    public String getViewTag() {
        return this.viewTag;
    }

    @Override
    public void onThemeChanged(ThemeConfig themeConfig) {
        // Null themes are ignored, and the same theme object is applied only once.
        if (themeConfig != null) {
            if (this.theme != themeConfig) {
                this.theme = themeConfig;
                updateIcon(themeConfig);
                return;
            }
            return;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.item != null) {
            // The theme listener is added only when an item is already set at attach time; detach
            // removes it under the same condition.
            ThemeManager.getInstance().addThemeListener(this, true);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // The view tag is cleared on every detach.
        setViewTag(null);
        if (this.item != null) {
            ThemeManager.getInstance().removeThemeListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasRedPoint()) {
            canvas.save();
            // The custom badge path is stored per item under "red_point_style" followed by the
            // item key, so item key k uses the pref key red_point_stylek.
            String styleKey = "red_point_style" + this.item.getKey();
            String stylePath = PrefUtils.getString(App.getInstance(), PrefKeys.PREF_FILE, styleKey, null);
            // The built-in dot is used as a fallback when the path is empty, the file is missing
            // or the file cannot be decoded.
            if (!TextUtils.isEmpty(stylePath)) {
                File file = new File(stylePath);
                if (file.exists()) {
                    Bitmap badge = BitmapFactory.decodeFile(file.getAbsolutePath(), new BitmapFactory.Options());
                    if (badge == null) {
                        drawRedPointIcon(canvas);
                        canvas.restore();
                        return;
                    }
                    // The custom badge is 16dp square. With offset 30 at density 3, its 48px
                    // bitmap is drawn at left width/2 + 3 and top height/2 - 54.
                    int badgeWidth = DensityUtil.dpToPx(App.getInstance(), 16.0f);
                    int badgeHeight = DensityUtil.dpToPx(App.getInstance(), 16.0f);
                    canvas.drawBitmap(Bitmap.createScaledBitmap(badge, badgeWidth, badgeHeight, true), (getMeasuredWidth() / 2) + ((int) (this.offset * 0.1d)), (getMeasuredHeight() / 2) - ((int) (this.offset * 1.8d)), null);
                    canvas.restore();
                    return;
                }
            }
            drawRedPointIcon(canvas);
            canvas.restore();
            return;
        }
        canvas.save();
        canvas.restore();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Read here, after inflation, so that subclasses can find the stub among their children.
        this.drawStub = getDraweeViewStub();
    }

    @Override
    public void setItem(ItemRenderer itemRenderer) {
        this.item = itemRenderer;
        this.colorKey = "icon_color";
        // A null theme makes updateIcon a no-op; the icon appears when a theme arrives through
        // onThemeChanged.
        updateIcon(null);
    }

    @Override
    public void setNoRedPoint(boolean noRedPoint) {
        this.noRedPoint = noRedPoint;
    }

    public void setViewTag(String viewTag) {
        this.viewTag = viewTag;
    }
}

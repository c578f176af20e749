/*
 * Shows a half-screen suggestion panel: it inflates a layout holding a RecyclerView list, a mask
 * view and a slide handle, and registers the panel in the shared CandidateCache, whose membership
 * is what isShowing() reports. setData() needs show() to have bound listView, and it then creates
 * or updates the SuggestAdapter. onClick() turns mask and row taps into calls on the listener,
 * which it casts to SugPresenter. Colors come from a ColorStyle created on first use, which also
 * subscribes the panel to ColorSourceRegistry so that refresh() recolors it. A separate mask
 * overlay is registered under maskHandler, and release() removes it, unsubscribes, and drops the
 * style and adapter.
 */
package app.suggest3;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.SuggestHelpers;
import app.browser.EventLogger;
import cache.CandidateCache;
import candidate.ListenerBase;
import suggestion.SugItem;
import app.navbar.NavBarUtils;
import keys.PrefKeys;
import app.prefs.process.PrefUtils;
import app.refresh.Refreshable;
import app.refresh.ColorSource;
import suggest2.SuggestAdapter;
import app.tracking.TrackingTaskBase;
import app.theme.ColorSourceImpl;
import app.theme.ColorSourceRegistry;
import service.ServiceLocator;
import ui.theme.colors.ColorStyle;

import com.minovik.R;
import com.minovik.adapter.NoBugLinearLayoutManager;
import com.minovik.business.MinovikContext;
import com.minovik.business.data.sug.SugUtils;
import com.minovik.test.autocheck.AutoCheckPoint;
import com.minovik.test.validator.annotation.NoEmpty;
import com.minovik.widgets.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel that shows the suggestion list, a mask over it and a slide handle to hide it.
 */
public final class SuggestPanel implements SuggestHost, View.OnClickListener, Refreshable, ListenerBase {
    /**
     * Null until the first non-empty setData() call, and set back to null by release(), so every
     * reader checks it first.
     */
    public SuggestAdapter adapter;
    public final Context context;
    /**
     * Cast to SugPresenter wherever it is used; if it also implements
     * SlideView.OnSlideStateListener, show() wires it to the slide handle, so it must be set
     * before show().
     */
    public SuggestListener listener;
    /**
     * Created on demand by getColorStyle() and cleared by release(); refresh() does nothing while
     * it is null.
     */
    public ColorStyle colorStyle;
    /**
     * Read by collapsed-mode row clicks, where row 0 is a header, and emptied by release().
     */
    public List<SugItem> items;
    public View rootView;
    public RecyclerView listView;
    public View maskView;
    /**
     * Separate identity for the mask overlay in CandidateCache, so the overlay can be added and
     * removed without touching the panel's own entry.
     */
    public final MaskRegion maskHandler = new MaskRegion();
    public SlideView hideSlider;
    public SugItem currentItem;

    public SuggestPanel(Application context) {
        this.context = context;
    }

    /**
     * Returns false only when SugUtils reports the shown state is off; otherwise it inflates and
     * registers the panel if it is not already in the cache, and returns true in both cases.
     */
    public final boolean show() {
        if (!SugUtils.isShownState()) {
            return false;
        }
        if (!isShowing()) {
            Context ctx = this.context;
            int height = ctx.getResources().getDimensionPixelOffset(R.dimen.gp_sug_panel_height);
            View view = LayoutInflater.from(ctx).inflate(R.layout.layout_gp_sug, null);
            this.rootView = view.findViewById(R.id.vg_gp_sug_root);
            View findViewById = view.findViewById(R.id.rcv_gp_sug_show);
            this.listView = (RecyclerView) findViewById;
            RecyclerView listView = this.listView;
            listView.setLayoutManager(new NoBugLinearLayoutManager(ctx));
            View findViewById2 = view.findViewById(R.id.v_gp_sug_mask);
            this.maskView = findViewById2;
            findViewById2.setOnClickListener(this);
            View findViewById3 = view.findViewById(R.id.sv_gp_sug_hide);
            this.hideSlider = (SlideView) findViewById3;
            SuggestListener callback = this.listener;
            // The slide listener is hooked up only here, so a listener assigned after show() never
            // receives slide events for this inflation.
            if (callback instanceof SlideView.OnSlideStateListener) {
                SlideView slider = this.hideSlider;
                slider.setOnSlideStateChangedListener((SlideView.OnSlideStateListener) callback);
            }
            // Runs after the views are bound, because applyStyle() skips any view that is still
            // null.
            applyStyle();
            CandidateCache candidateCache = CandidateCache.CandidateCacheHolder.INSTANCE;
            // Registering with the cache is what makes isShowing() true; the height comes from the
            // panel dimension and the last argument is 0, whereas showMask() passes the panel
            // height there.
            candidateCache.show(this, view, height, 0);
        }
        return true;
    }

    /**
     * Creating the style also adds this panel to the registry listeners, and that happens once per
     * created style; release() removes the panel and nulls the style, so the next call registers
     * it again.
     */
    public final ColorStyle getColorStyle() {
        if (this.colorStyle == null) {
            this.colorStyle = new ColorStyle(ServiceLocator.getInstance().dataStore);
            ((ColorSourceImpl) ServiceLocator.getInstance().dataStore).getClass();
            ColorSourceRegistry.getInstance().listeners.add(this);
        }
        return this.colorStyle;
    }

    @Override
    public final void refresh() {
        ColorStyle colorStyle = this.colorStyle;
        if (colorStyle != null) {
            ColorSource source = ServiceLocator.getInstance().dataStore;
            // A cached color of 0 means it has not been fetched yet, so zeroing these fields makes
            // applyStyle() read fresh colors from the source.
            if (source != null) {
                // Re-read the theme flag and drop the cached colors
                colorStyle.defaultTheme = ((ColorSourceImpl) source).isDefaultTheme();
                colorStyle.panelBackground = 0;
                colorStyle.listBackground = 0;
                colorStyle.textColor = 0;
                colorStyle.secondaryTextColor = 0;
                colorStyle.dividerColor = 0;
                colorStyle.highlightColor = 0;
            }
            applyStyle();
            // The adapter is reset and then fully redrawn, so rows rendered with the old colors
            // pick up the new style.
            SuggestAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.reset();
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final String getRegionKey() {
        // Decodes a constant at each call and uses it as the key under which the panel's region is
        // tracked in the cache.
        return new String(Base64.decode("cmVnaW9uX2dwX2hhbGZzY3JlZW5fc3Vn\n", 0));
    }

    public final boolean isAdapterExpanded() {
        SuggestAdapter adapter = this.adapter;
        return adapter != null && adapter.expanded;
    }

    /**
     * Reports membership in the shared cache, not the view's visibility.
     */
    public final boolean isShowing() {
        CandidateCache candidateCache = CandidateCache.CandidateCacheHolder.INSTANCE;
        return candidateCache.contains(this);
    }

    @Override
    public final void onClick(View v) {
        // Tapping either mask marks the presenter dismissed, logs and tracks the region only while
        // the panel is registered, and removes the mask overlay if present; the panel's own cache
        // entry is left in place.
        if (v.getId() == R.id.v_gp_sug_mask || v.getId() == R.id.v_gp_sug_mask_top) {
            SuggestListener listener = this.listener;
            if (listener != null) {
                ((SugPresenter) listener).dismissed = true;
            }
            if (isShowing()) {
                EventLogger.logEvent(120082, null);
                CandidateCache candidateCache = CandidateCache.CandidateCacheHolder.INSTANCE;
                candidateCache.trackRegion(getRegionKey());
            }
            CandidateCache candidateCache2 = CandidateCache.CandidateCacheHolder.INSTANCE;
            if (candidateCache2.contains(this.maskHandler)) {
                candidateCache2.remove(this.maskHandler);
                return;
            }
            return;
        }
        // Row views carry their adapter position as an Integer tag; an untagged row is ignored.
        if (v.getId() == R.id.vg_gp_sug_item_root) {
            Object tag = v.getTag();
            if (tag != null) {
                int position = ((Integer) tag).intValue();
                SuggestAdapter adapter = this.adapter;
                if (adapter != null && this.listener != null) {
                    boolean adapterExpanded = adapter.expanded;
                    // In expanded mode the position indexes adapter.data directly with no header
                    // offset, and only a non-empty data list is checked before get().
                    if (adapterExpanded) {
                        List<SugItem> data = this.adapter.data;
                        if (data != null && data.size() > 0) {
                            if (isShowing()) {
                                CandidateCache candidateCache3 = CandidateCache.CandidateCacheHolder.INSTANCE;
                                candidateCache3.trackRegion(getRegionKey());
                                EventLogger.logEvent(120087, null);
                            }
                            SuggestListener listener2 = this.listener;
                            SugItem sugItem = data.get(position);
                            ((SugPresenter) listener2).onItemClick(position, sugItem);
                            return;
                        }
                        return;
                    }
                    // In collapsed mode row 0 sends the order key code; tracking happens only when
                    // the stored preference equals a decoded constant and
                    // SugUtils.shouldIntercept() agrees.
                    if (position == 0) {
                        ((SugPresenter) this.listener).sendOrderKeyCode();
                        Application app = MinovikContext.application;
                        String b64 = new String(Base64.decode("a2V5X2NmZ19zdWdfY2xpZW50X3RyYWNraW5nX3N3aXRjaA==\n", 0));
                        String b642 = new String(Base64.decode("b2Zm\n", 0));
                        String str = PrefUtils.prefFile;
                        // The preference is read under one decoded key, and a second decoded
                        // constant is returned when nothing is stored.
                        String pref = PrefUtils.getString(app, PrefKeys.PREF_NAME, b64, b642);
                        String pref2 = new String(Base64.decode("b24=\n", 0));
                        if (pref2.equals(pref) && SugUtils.shouldIntercept()) {
                            SugItem sugItem2 = new SugItem();
                            // The tracked item is built from the presenter's current keyword, used
                            // as both of its text arguments.
                            String keyword = ((SugPresenter) this.listener).currentKeyword;
                            sugItem2.init(2, 0, keyword, keyword, "");
                            new TrackingTaskBase(MinovikContext.application, sugItem2, true).track();
                            return;
                        }
                        return;
                    }
                    // Any other collapsed row dismisses the panel: it logs while the panel is
                    // showing, removes the mask overlay, and then hands the listener the item
                    // before it.
                    List<SugItem> data2 = this.items;
                    if (data2 != null && data2.size() > 0 && data2.size() >= position) {
                        SuggestListener listener3 = this.listener;
                        if (listener3 != null) {
                            ((SugPresenter) listener3).dismissed = true;
                        }
                        if (isShowing()) {
                            CandidateCache candidateCache4 = CandidateCache.CandidateCacheHolder.INSTANCE;
                            candidateCache4.trackRegion(getRegionKey());
                            EventLogger.logEvent(120083, null);
                        }
                        CandidateCache candidateCache5 = CandidateCache.CandidateCacheHolder.INSTANCE;
                        if (candidateCache5.contains(this.maskHandler)) {
                            candidateCache5.remove(this.maskHandler);
                        }
                        // Position 0 is the header row, so items are shifted by one
                        int index = position - 1;
                        // Example: a tap on position 3 with 5 items reads items.get(2), and the
                        // listener still receives the raw position 3.
                        if (index >= 0 && index < data2.size()) {
                            SuggestListener listener4 = this.listener;
                            SugItem sugItem3 = data2.get(index);
                            ((SugPresenter) listener4).onItemClick(position, sugItem3);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a current keyword or when the overlay is already registered; otherwise
     * the overlay is shown only if the queried flag is true.
     */
    public final void showMask() {
        int navBarHeight;
        if (this.listener == null || TextUtils.isEmpty(((SugPresenter) this.listener).currentKeyword) || this.listener == null || TextUtils.isEmpty(((SugPresenter) this.listener).currentKeyword)) {
            return;
        }
        CandidateCache candidateCache = CandidateCache.CandidateCacheHolder.INSTANCE;
        if (candidateCache.contains(this.maskHandler)) {
            return;
        }
        String orderIsShown = new String(Base64.decode("cGx1dHVzX29yZGVyX2dldF9pc19zaG93bg==\n", 0));
        boolean showOrder = ((Boolean) EventLogger.query(orderIsShown)).booleanValue();
        if (showOrder) {
            // The panel's own mask view is made visible together with the overlay, and both views
            // route their clicks to onClick().
            if (this.maskView != null && this.maskView.getVisibility() != View.VISIBLE) {
                this.maskView.setVisibility(View.VISIBLE);
            }
            Context ctx = this.context;
            View mask = LayoutInflater.from(ctx).inflate(R.layout.layout_gp_sug_mask, null);
            mask.findViewById(R.id.v_gp_sug_mask_top).setOnClickListener(this);
            int height = ctx.getResources().getDimensionPixelOffset(R.dimen.gp_sug_panel_height);
            if (EventLogger.hasNavBar()) {
                navBarHeight = NavBarUtils.getNavBarHeight();
            } else {
                navBarHeight = 0;
            }
            // Overlay height is the screen height minus the panel height minus the navigation bar
            // height. Example: for a screen of 2000, a panel of 600 and a bar of 100 it is 1300
            // tall, and the panel height 600 is passed as the last argument.
            candidateCache.show(this.maskHandler, mask, (EventLogger.getScreenHeight() - height) - navBarHeight, height);
        }
    }

    @AutoCheckPoint(label = "refreshAdapter")
    public final void setData(@NoEmpty ArrayList<SugItem> data, boolean needScrollTop, boolean hasMore) {
        // An empty list leaves the current adapter and its contents untouched.
        if (data.size() > 0) {
            SuggestAdapter adapter = this.adapter;
            if (adapter == null) {
                // The first call builds the adapter and attaches it to listView, so show() must
                // have bound listView first.
                SuggestAdapter adapter2 = new SuggestAdapter(this.context, data, this, getColorStyle());
                this.adapter = adapter2;
                adapter2.expanded = hasMore;
                this.listView.setAdapter(adapter2);
                return;
            }
            // When needScrollTop is set, the data is swapped and row 0 is marked changed before
            // updateData() runs.
            if (needScrollTop) {
                adapter.data = data;
                adapter.notifyItemRangeChanged(0, 1);
            }
            SuggestAdapter current = this.adapter;
            // The expanded flag is set before updateData() so the update sees the new mode.
            current.expanded = hasMore;
            current.updateData(data);
        }
    }

    public final void applyStyle() {
        View view = this.rootView;
        if (view != null) {
            ColorStyle style = getColorStyle();
            ColorSource source;
            ColorSourceImpl colorSource;
            int bgColor;
            // The theme color is used only when the style is not the default theme, has a source,
            // and the source's theme is not empty; otherwise the resource default is used.
            if (!style.defaultTheme && (source = style.themeSource) != null && !(colorSource = (ColorSourceImpl) source).isEmptyTheme()) {
                // The color is fetched once and cached in the style; a fetched value of 0 looks
                // unfetched, so it is fetched again on each call.
                if (style.panelBackground == 0) {
                    style.panelBackground = colorSource.getPanelColor();
                }
                bgColor = style.panelBackground;
            } else {
                bgColor = MinovikContext.application.getResources().getColor(R.color.color_gp_new_sug_panel_default);
            }
            view.setBackgroundColor(bgColor);
        }
        View view2 = this.listView;
        if (view2 != null) {
            Drawable d = view2.getBackground();
            // Only a GradientDrawable background is recolored; any other background keeps its own
            // color.
            if (d instanceof GradientDrawable) {
                GradientDrawable bg = (GradientDrawable) d;
                ColorStyle style = getColorStyle();
                ColorSource source;
                ColorSourceImpl colorSource;
                int listBg;
                if (!style.defaultTheme && (source = style.themeSource) != null && !(colorSource = (ColorSourceImpl) source).isEmptyTheme()) {
                    if (style.listBackground == 0) {
                        style.listBackground = colorSource.getListColor();
                    }
                    listBg = style.listBackground;
                } else {
                    listBg = MinovikContext.application.getResources().getColor(R.color.color_gp_new_sug_list_default);
                }
                bg.setColor(listBg);
            }
        }
        SlideView slideView = this.hideSlider;
        if (slideView != null) {
            int hideIcon = R.drawable.icon_sug_hide;
            int showIcon = R.drawable.icon_sug_show;
            // The slider's hide icon is tinted with the style's tint color and, when the icon view
            // exists, shown at once.
            int tintColor = getColorStyle().getTintColor();
            slideView.iconTinted = true;
            slideView.hideIcon = SuggestHelpers.getTintedDrawable(hideIcon, tintColor);
            SuggestHelpers.getTintedDrawable(showIcon, tintColor);
            ImageView iconView = slideView.iconView;
            if (iconView != null) {
                iconView.setImageDrawable(slideView.hideIcon);
            }
        }
    }

    @Override
    @AutoCheckPoint(label = "view_release")
    public final void release() {
        // Logs one of two events, chosen by whether the adapter is expanded, and tracks the region
        // only while the panel is still registered.
        if (isShowing()) {
            SuggestAdapter adapter = this.adapter;
            if (adapter != null && adapter.expanded) {
                EventLogger.logEvent(120090, null);
            } else {
                EventLogger.logEvent(120081, null);
            }
            CandidateCache candidateCache = CandidateCache.CandidateCacheHolder.INSTANCE;
            candidateCache.trackRegion(getRegionKey());
        }
        CandidateCache candidateCache2 = CandidateCache.CandidateCacheHolder.INSTANCE;
        if (candidateCache2.contains(this.maskHandler)) {
            candidateCache2.remove(this.maskHandler);
        }
        // Empties the list in place rather than dropping the reference.
        List<SugItem> list = this.items;
        if (list != null) {
            list.clear();
        }
        ((ColorSourceImpl) ServiceLocator.getInstance().dataStore).getClass();
        // After unsubscribing, both fields are nulled, so the next setData() builds a new adapter
        // and the next getColorStyle() subscribes again.
        ColorSourceRegistry.getInstance().listeners.remove(this);
        this.colorStyle = null;
        this.adapter = null;
    }
}

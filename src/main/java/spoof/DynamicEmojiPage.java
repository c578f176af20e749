/*
 * Shows twelve built-in sticker images from the app's assets in a grid and sends the tapped one to
 * the current app. createView builds the grid and gives the adapter the page's click listener.
 * That listener reads the tapped URL from the view tag, logs statistics and turns the URL into a
 * file name. It then either commits the sticker through the keyboard listener or, in a sticker or
 * emoji app or in this app itself, hands it to a share popup shown as a dialog. The URL list is
 * cached behind a static weak reference shared by all pages.
 */
package spoof;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.input.InputBootstrap;

import router.AppRouterHolder;
import client.ClientInfo;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.util.ClickThrottle;
import com.brirevel.kb.util.ClickUtils;
import com.brirevel.kb.util.ConditionUtils;

import app.convenient.BasePage;

import appcontext.AppContextHolder;
import globals.AppGlobals;

import cps.CpsEligibility;

import app.keyboard.KeyboardListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.candidate.control.KeyboardModeState;

import report.ErrorReporter;

import service.ServiceLocator;

import page.PageContext;

import app.predict.sticker.StickerSharePopup;
import app.predict.sticker.StickerSendHelper;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import app.util.DensityUtil;

public final class DynamicEmojiPage extends BasePage {
    /**
     * Shared by every page; the list may be collected once nothing else refers to it, and
     * createView then rebuilds it.
     */
    public static WeakReference<List<String>> cachedUrls;
    public final Context context;
    /**
     * Replaced by a new popup on each click made in a sticker or emoji app or in this app; other
     * clicks leave it unchanged.
     */
    public StickerSharePopup dialogHelper;
    public final PageContext listener;
    public final CpsEligibility statistics;
    /**
     * Chooses the source label passed to commitSticker: "local" when true, "sticker" otherwise.
     */
    public boolean useLocalSource = false;
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            InputBootstrap inputBootstrap = InputBootstrap.instance;
            // The click is handled only when ClickThrottle.isFastClick(200L) returns false.
            if (!ClickThrottle.isFastClick(200L)) {
                Context context = view.getContext();
                EventLogger.logEvent(200408, "stickerneizhi");
                EventLogger.logEvent(201119, ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).getSource() + "|sticker｜stickerneizhi");
                EventLogger.logEvent(100274, null);
                ServiceLocator.getInstance();
                // In a sticker/emoji pack or this app, the sticker goes through a share popup instead of being
                // committed directly.
                boolean inStickerOrEmojiPackage = ConditionUtils.isStickerOrEmojiPackage;
                ServiceLocator.getInstance();
                boolean inOwnApp = ConditionUtils.isOwnApp;
                if (inStickerOrEmojiPackage || inOwnApp) {
                    DynamicEmojiPage.this.dialogHelper = new StickerSharePopup(context);
                }
                ClickUtils.playClickFeedback(view);
                Object tag = view.getTag();
                // The tag is the URL set by DynamicEmojiAdapter; a view without a string tag gets
                // the click feedback and nothing more.
                if (tag instanceof String) {
                    String url = (String) tag;
                    // Without a listener nothing is sent and no popup is shown.
                    if (DynamicEmojiPage.this.listener != null) {
                        String packageName = "";
                        try {
                            inputBootstrap.delegate.getClass();
                            // If the editor info cannot be read, the package name stays empty and
                            // is still used for the event and the file name.
                            packageName = AppContextHolder.getCurrentEditorInfo().packageName;
                        } catch (Exception e) {
                            ErrorReporter.log("com/brirevel/kb/inputview/convenient/spoof/DynamicEmojiPage$1", "onClick", e);
                        }
                        int lastIndexOf = url.lastIndexOf(".");
                        if (lastIndexOf >= 0) {
                            String substring = url.substring(0, lastIndexOf);
                            EventLogger.logEvent(201022, packageName + "|0");
                            String imageUrl = StickerSendHelper.resolveFileName(substring, "png", packageName);
                            if (inStickerOrEmojiPackage || inOwnApp) {
                                // The popup sends the sticker later
                                StickerSharePopup stickerSharePopup = DynamicEmojiPage.this.dialogHelper;
                                Context appContext = AppGlobals.context;
                                PageContext pageContext = DynamicEmojiPage.this.listener;
                                stickerSharePopup.keepOriginal = true;
                                stickerSharePopup.imageUrl = imageUrl;
                                stickerSharePopup.sender = pageContext;
                                stickerSharePopup.appContext = appContext;
                            } else {
                                DynamicEmojiPage.this.listener.commitSticker(imageUrl, DynamicEmojiPage.this.statistics, DynamicEmojiPage.this.useLocalSource ? "local" : "sticker");
                            }
                        }
                        if (inStickerOrEmojiPackage || inOwnApp) {
                            // A null dialog is not shown; in this app the extra event is logged
                            // either way.
                            Dialog dialog = DynamicEmojiPage.this.dialogHelper.createDialog();
                            if (dialog != null) {
                                ((ClientInfo) inputBootstrap.service).showDialog(dialog);
                            }
                            if (inOwnApp) {
                                EventLogger.logEvent(101325, null);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        }
    };

    /**
     * The keyboard listener becomes the sender for commits and popups, and a new CpsEligibility
     * travels with every commit from this page.
     */
    public DynamicEmojiPage(Context context, KeyboardListener keyboardListener) {
        this.context = context;
        this.listener = keyboardListener;
        this.statistics = new CpsEligibility();
    }

    @Override // app.convenient.BasePage
    public final String getTitle() {
        // Uses the same full-width bar form as the source part of the 201119 event logged on
        // click.
        return "sticker\uff5cstickerneizhi";
    }

    @Override // app.convenient.BasePage
    public final View createView(Context context) {
        int spanCount;
        View root = View.inflate(context, R.layout.gl_layout_recycler, null);
        // Half the item padding goes on each side of the root, so left plus right add up to the
        // full padding that DynamicEmojiAdapter subtracts from the screen width.
        int halfPadding = context.getResources().getDimensionPixelSize(R.dimen.dynamic_emoji_item_padding) / 2;
        root.setPaddingRelative(halfPadding, halfPadding, halfPadding, halfPadding);
        RecyclerView recyclerView = root.findViewById(R.id.recycler);
        // Landscape with the keyboard not shown uses 8 columns; otherwise large screens use 6 and
        // all others 4. The adapter reads this span count to compute its row height.
        if (DensityUtil.isLandscape(this.context)) {
            ServiceLocator.getInstance();
            if (!KeyboardModeState.isKeyboardShown()) {
                spanCount = 8;
            } else {
                spanCount = DensityUtil.isLargeScreen() ? 6 : 4;
            }
        } else {
            spanCount = DensityUtil.isLargeScreen() ? 6 : 4;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        ServiceLocator.getInstance();
        ThemeConfig currentTheme = ThemeManager.getInstance().currentTheme;
        if (currentTheme != null) {
            // A theme without this drawable keeps the layout's own background.
            Drawable background = currentTheme.getDrawable("convenient", "convenient_sticker_page_background");
            if (background != null) {
                root.setBackground(background);
            }
        }
        DynamicEmojiAdapter dynamicEmojiAdapter = new DynamicEmojiAdapter(context);
        Reference reference = DynamicEmojiPage.cachedUrls;
        List<String> list = reference == null ? null : (List<String>) reference.get();
        // Rebuilt when it was never made or has already been collected: sticker1.png through
        // sticker12.png under the dynamic_emoji assets.
        if (list == null) {
            ArrayList arrayList = new ArrayList();
            for (int i = 1; i <= 12; i++) {
                arrayList.add("asset:///dynamic_emoji/sticker" + i + ".png");
            }
            cachedUrls = new WeakReference<>(arrayList);
            list = arrayList;
        }
        // The adapter gets its own copy, so changes to its list do not affect the cached one.
        dynamicEmojiAdapter.items = new ArrayList(list);
        dynamicEmojiAdapter.itemClickListener = this.itemClickListener;
        recyclerView.setAdapter(dynamicEmojiAdapter);
        return root;
    }
}

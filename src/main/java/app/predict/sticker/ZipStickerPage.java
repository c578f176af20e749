/*
 * Shows one downloaded sticker pack, stored as a zip archive, as a panel page. The constructor
 * reads the archive's config entry for the layout type, file suffix and sticker count. createView
 * turns the count into the names sticker1 to stickerN for a ZipStickerAdapter, whose taps go to
 * clickListener. A tap recovers the sticker index and send type, then either opens a
 * StickerSharePopup or sends the entry through the PageContext. currentIndex and sendType are kept
 * on the page so PageCallback can log them.
 */
package app.predict.sticker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.skins.data.SkinDataManager;
import com.brirevel.kb.util.ClickThrottle;
import com.brirevel.kb.util.ClickUtils;
import com.brirevel.kb.util.ConditionUtils;

import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardModeState;
import app.convenient.BasePage;
import app.input.InputBootstrap;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.DensityUtil;
import app.util.FeatureSwitchChecker;
import app.util.FileUtils;
import client.ClientInfo;
import router.AppRouterHolder;
import compat.CompatHelper;
import appcontext.AppContextHolder;
import globals.AppGlobals;
import monitor.ClickTracker;
import report.ErrorReporter;
import json.JsonUtils;
import service.ServiceLocator;
import page.PageContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipStickerPage extends BasePage {
    public final app.predict.sticker.PageCallback pageCallback;
    public final Context context;
    /**
     * Index of the last tapped sticker, parsed from its name, or -1 when there is none;
     * PageCallback resets it to -1 on cancel.
     */
    public int currentIndex;
    /**
     * Send type of the last tapped sticker as returned by StickerSendHelper: 0 goes to
     * sendZipImage, 2 to sendZipGif, and any other value to sendZipEntry.
     */
    public int sendType;
    public final PageContext sender;
    public final String stickerId;
    public StickerLayout layout;
    /**
     * File suffix from the config's sticker_type; it stays null if the config entry is missing or
     * layoutType fails to parse.
     */
    public String stickerSuffix;
    public final String zipPath;
    public boolean isRemote;
    /**
     * Number of stickers from sticker_num. It is 0 when there is no config or a number fails to
     * parse, which leaves the grid empty.
     */
    public int stickerCount;
    public final View.OnClickListener clickListener;

    public ZipStickerPage(Context context, String stickerId, PageContext sender) {
        currentIndex = -1;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputBootstrap inputBootstrap = InputBootstrap.instance;
                String packageName = "";
                ClickTracker.trackClick(view);
                // The whole tap is ignored when ClickThrottle reports a fast click for a 200 ms
                // window.
                if (ClickThrottle.isFastClick(200L)) {
                    return;
                }
                EventLogger.logEvent(200408, "stickerzip");
                String tabInfo = ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).getTag();
                String titleInfo = getTitle();
                EventLogger.logEvent(201119, tabInfo + "|" + titleInfo);
                EventLogger.logEvent(200135, stickerId);
                ClickUtils.playClickFeedback(view);
                Object tag = view.getTag();
                // Only a String tag is handled, read as the sticker's file name; without one, or
                // without a sender, the tap does nothing further.
                if ((tag instanceof String) && sender != null) {
                    String srcUrl = (String) tag;
                    int dotIndex = srcUrl.lastIndexOf(".");
                    if (dotIndex < 0) {
                        return;
                    }
                    String baseName = srcUrl.substring(0, dotIndex);
                    try {
                        // Example: sticker12_send.gif gives baseName sticker12 and currentIndex
                        // 12. If the remaining text is not a number, currentIndex keeps its
                        // previous value and only a report is made.
                        baseName = baseName.replace("_send", "");
                        String prefixString = "sticker";
                        currentIndex = Integer.parseInt(baseName.replace(prefixString, ""));
                    } catch (NumberFormatException e) {
                        ErrorReporter.report("com/brirevel/kb/sticker/ZipStickerPage$1", "onClick", e);
                        e.printStackTrace();
                    }
                    // If the editor info cannot be read, packageName stays empty for the lookup
                    // and the logs below.
                    try {
                        inputBootstrap.delegate.getClass();
                        packageName = AppContextHolder.getCurrentEditorInfo().packageName;
                    } catch (Exception e) {
                        ErrorReporter.report("com/brirevel/kb/sticker/ZipStickerPage$1", "onClick", e);
                    }
                    // For local packs, StickerSendHelper picks the file to send from the base
                    // name, suffix and target package, replacing the tapped name.
                    if (!isRemote) {
                        srcUrl = StickerSendHelper.resolveFileName(baseName, stickerSuffix, packageName);
                    }
                    String url = srcUrl;
                    sendType = StickerSendHelper.getSendType(url);
                    EventLogger.logEvent(201022, packageName + "|" + sendType);
                    try {
                        ZipFile zipFile = new ZipFile(zipPath);
                        boolean checkPermission = FeatureSwitchChecker.isEnabled(AppGlobals.context, null);
                        // The share popup is used only when the feature switch is on and the
                        // target is a sticker or emoji package or this app itself; createView sets
                        // isOwnApp.
                        if (checkPermission) {
                            boolean showPopup = ConditionUtils.isStickerOrEmojiPackage;
                            if (!showPopup) {
                                showPopup = ConditionUtils.isOwnApp;
                            }
                            if (showPopup) {
                                StickerSharePopup stickerSharePopup = new StickerSharePopup(context);
                                stickerSharePopup.zipFile = zipFile;
                                stickerSharePopup.keepOriginal = false;
                                stickerSharePopup.imageUrl = url;
                                stickerSharePopup.fallbackPackageName = stickerId;
                                stickerSharePopup.zipPath = zipPath;
                                stickerSharePopup.sender = sender;
                                // The popup path returns here even when createDialog gives null,
                                // so nothing is sent directly in that case.
                                Dialog dialog = stickerSharePopup.createDialog();
                                if (dialog != null) {
                                    ClientInfo clientInfo = inputBootstrap.service;
                                    clientInfo.showDialog(dialog);
                                }
                                return;
                            }
                        }
                        // For type 2, if sendZipGif reports false, the fallback sends the entry
                        // named baseName plus _send.gif, for example sticker12_send.gif.
                        if (sendType == 2) {
                            if (!sender.sendZipGif(zipFile, url, pageCallback)) {
                                sender.sendZipEntry(zipFile, baseName + "_send.gif", pageCallback);
                            }
                        } else if (sendType == 0) {
                            sender.sendZipImage(zipFile, url, pageCallback);
                        } else {
                            sender.sendZipEntry(zipFile, url, pageCallback);
                        }
                    } catch (Throwable e) {
                        ErrorReporter.report("com/brirevel/kb/sticker/ZipStickerPage$1", "onClick", e);
                        e.printStackTrace();
                    }
                }
            }
        };
        pageCallback = new PageCallback(this);
        this.sender = sender;
        this.stickerId = stickerId;
        this.zipPath = SkinDataManager.getStickerZipPath(context, stickerId);
        this.context = context;

        InputStream inputStream = null;
        ZipFile zipFile = null;
        try {
            try {
                int layoutType;
                zipFile = new ZipFile(zipPath);
                // Without a config entry, the page falls back to layout 0 with no stickers and
                // returns after closing the archive, skipping the closing steps at the end.
                ZipEntry entry = zipFile.getEntry("config");
                if (entry == null) {
                    layout = CompatHelper.createKeyMetrics(0);
                    FileUtils.closeQuietly(zipFile);
                    return;
                }
                inputStream = zipFile.getInputStream(entry);
                InputStreamReader reader = new InputStreamReader(inputStream);
                String jsonString = FileUtils.readString(reader);

                // layoutType is parsed first, so a bad layoutType leaves sticker_type and
                // sticker_num unread, while a bad sticker_num leaves the suffix already set.
                layoutType = Integer.parseInt(JsonUtils.getString(jsonString, "layoutType"));
                stickerSuffix = JsonUtils.getString(jsonString, "sticker_type");
                stickerCount = Integer.parseInt(JsonUtils.getString(jsonString, "sticker_num"));
                layout = CompatHelper.createKeyMetrics(layoutType);
            } catch (IOException e) {
                ErrorReporter.report("com/brirevel/kb/sticker/ZipStickerPage", "<init>", e);
                layout = CompatHelper.createKeyMetrics(0);
            } catch (NumberFormatException e) {
                ErrorReporter.report("com/brirevel/kb/sticker/ZipStickerPage", "<init>", e);
                stickerCount = 0;
                layout = CompatHelper.createKeyMetrics(0);
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/sticker/ZipStickerPage", "<init>", e);
                layout = CompatHelper.createKeyMetrics(0);
            }
        } catch (Throwable th) {
            ErrorReporter.report("com/brirevel/kb/sticker/ZipStickerPage", "<init>", th);
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(zipFile);
            throw th;
        }
        FileUtils.closeQuietly(inputStream);
        FileUtils.closeQuietly(zipFile);
    }

    @Override
    public final View createView(Context context) {
        int i = 1;
        LatinIME latinIME = InputViewSwitcher.instance.latinIme;
        EditorInfo currentInputEditorInfo = null;
        if (latinIME != null) {
            currentInputEditorInfo = latinIME.getCurrentInputEditorInfo();
        }
        // The own-app flag and sticker state are refreshed from the current editor on each build,
        // and stay unchanged when no editor info is available.
        if (currentInputEditorInfo != null) {
            if (currentInputEditorInfo.packageName != null && currentInputEditorInfo.packageName.equals(app.App.getInstance().getPackageName())) {
                ConditionUtils.isOwnApp = true;
            } else {
                ConditionUtils.isOwnApp = false;
            }
            ConditionUtils.updateStickerState(currentInputEditorInfo);
        }
        View root = android.view.View.inflate(context, R.layout.gl_layout_recycler, null);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.sticker_item_padding) / 2;
        root.setPaddingRelative(padding, padding, padding, padding);
        ThemeConfig themeConfig = ThemeManager.getInstance().currentTheme;
        if (themeConfig != null) {
            String domain = "convenient";
            String section = "convenient_sticker_page_background";
            Drawable drawable = themeConfig.getDrawable(domain, section);
            if (drawable != null) {
                root.setBackground(drawable);
            }
        }
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler);
        ZipStickerAdapter zipStickerAdapter = new ZipStickerAdapter(this.context, this.layout, this.zipPath, this.stickerSuffix);
        int spanCount;
        // In landscape, landscapeSpanCount is used only while the keyboard is not shown; otherwise
        // both orientations use spanCount.
        if (DensityUtil.isLandscape(context)) {
            spanCount = !KeyboardModeState.isKeyboardShown() ? this.layout.landscapeSpanCount : this.layout.spanCount;
        } else {
            spanCount = this.layout.spanCount;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        ArrayList names = new ArrayList();
        // Names are generated, not listed from the archive: stickerCount 3 with suffix png gives
        // sticker1.png, sticker2.png and sticker3.png, and a count of 0 gives an empty grid.
        while (i <= this.stickerCount) {
            names.add("sticker" + i + "." + this.stickerSuffix);
            i++;
        }
        zipStickerAdapter.items = new ArrayList(names);
        zipStickerAdapter.onItemClickListener = this.clickListener;
        recyclerView.setAdapter(zipStickerAdapter);
        return root;
    }

    @Override
    public final String getTitle() {
        // A full-width vertical bar separates sticker from the id; the click listener logs this
        // title together with the tab tag.
        return "sticker\uff5c" + this.stickerId;
    }
}

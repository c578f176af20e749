/*
 * Hosts a sticker picker on the crop screen and turns each picked sticker into a resizable
 * GestureImageView on the CropActivity's sticker layer. The constructor builds an anonymous
 * KeyboardListener, and its sticker callbacks copy an asset or file, or extract a zip entry, into
 * the app's crop_sticker or tmp directory. They then adjust the file extension and end in
 * addStickerView; the other callbacks do nothing. setCropActivity must run before any sticker
 * arrives, because addStickerView reads the activity's layer, list and touch listener. Outcomes go
 * back through ShareResultListener: onCancel once a view was attempted, or
 * onLinkReady("filenotexist") when the file is missing.
 */
package com.brirevel.kb.skins.customskin.cropper.options;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.App;
import app.convenient.ViewPagerAdapter;
import app.feedback.SuggestedWords;
import app.feedback.TouchPositionCorrection;
import app.keyboard.KeyboardListener;
import report.ErrorReporter;
import com.brirevel.kb.inputview.convenient.sticker.StickerViewProvider;
import app.share.theme.ShareResultListener;
import app.predict.sticker.PageCallback;
import app.predict.sticker.StickerCallback;
import cps.CpsEligibility;
import app.util.DensityUtil;
import app.util.FileUtils;
import app.util.ShareHelper;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.inputview.convenient.ConvenientCategoryAdapter;
import com.brirevel.kb.inputview.convenient.ConvenientLayout;
import com.brirevel.kb.inputview.convenient.ScrollControlViewPager;
import com.brirevel.kb.skins.customskin.cropper.CropActivity;
import com.brirevel.kb.skins.customskin.cropper.widget.GestureImageView;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class StickerPanel extends FrameLayout {
    public final StickerViewProvider stickerHelper;
    public CropActivity cropActivity;

    public StickerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This one listener is given both to the ConvenientLayout and to the provider's content
        // adapter, so sticker taps from either end up here.
        KeyboardListener listener = new KeyboardListener() {
            @Override
            public void onKeyboardSwitched(TouchPositionCorrection touchPositionCorrection) {

            }

            @Override
            public void onSkinChanged(SuggestedWords.SuggestedWordInfo suggestedWordInfo) {

            }

            @Override
            public void onModeChanged(int mode) {

            }

            public void onSizeChanged(int width, int height, boolean honrizotional) {

            }

            @Override
            public void loadSticker(Context packageContext, final String path, boolean isTracePackage, final StickerCallback callback) {
                // The path must contain a separator, because the tail is taken from the last
                // separator on with that separator kept. For example, asset "stickers/b.png" from
                // package com.x is copied to <crop_sticker>/com.x/b.png.
                String stickerPath = ExternalStrageUtil.getFileDir(App.getInstance(), "crop_sticker") + File.separator
                        + packageContext.getPackageName() + path.substring(path.lastIndexOf(File.separator, path.length()));
                FileUtils.copyAsset(packageContext, path, stickerPath);
                // The callback is passed on only if it is also a ShareResultListener; otherwise
                // null goes through, and addStickerView checks for null before calling it.
                addGifSticker(App.getInstance(), callback instanceof ShareResultListener ? (ShareResultListener) callback : null, stickerPath, "sticker");
            }

            @Override
            public void sendImage(String path, ShareResultListener listener, String id) {
                File target = new File("file".equals(Uri.parse(path).getScheme()) ? Uri.parse(path).getPath() : path);
                if (path.startsWith("asset:///")) {
                    String stickerPath = ExternalStrageUtil.getFileDir(App.getInstance(), "crop_sticker") + File.separator +
                            System.currentTimeMillis() + path.substring(path.lastIndexOf(File.separator, path.length()));
                    // drop the "asset:///" prefix to get the asset name
                    FileUtils.copyAsset(App.getInstance(), path.substring(9, path.length()), stickerPath);
                    App.getInstance();
                    addStickerFromPath(listener, stickerPath, id);
                } else if (target.exists()) {
                    App.getInstance();
                    addStickerFromPath(listener, target.getAbsolutePath(), id);
                } else {
                    App.getInstance();
                    addStickerFromPath(listener, path, id);
                }
            }

            @Override
            public void sendFile(String path, ShareResultListener listener, String id) {
                String finalPath = path;
                if (path.startsWith("asset:///")) {
                    // Unlike sendImage, the fixed name "local" is used, so two assets with the
                    // same file name land on the same copy.
                    String stickerPath = ExternalStrageUtil.getFileDir(App.getInstance(), "crop_sticker") + File.separator +
                            "local" + path.substring(path.lastIndexOf(File.separator, path.length()));
                    // drop the "asset:///" prefix to get the asset name
                    FileUtils.copyAsset(App.getInstance(), path.substring(9, path.length()), stickerPath);
                    finalPath = stickerPath;
                }
                // The caller's id becomes the view tag, and addStickerView chooses its statistic
                // by whether the tag is "local", "history" or anything else.
                addGifSticker(App.getInstance(), listener, finalPath, id);
            }

            @Override
            public void shareAsset(Context context, ShareResultListener listener, String path, String id, boolean isTracePackage) {

            }

            @Override
            public void prepareSticker(Context context, String path, boolean isTracePackage, StickerCallback callback) {
                // Same copy target as loadSticker, but the result goes through the png/jpg rules
                // of addStickerFromPath instead of the gif rules.
                String stickerPath = ExternalStrageUtil.getFileDir(App.getInstance(), "crop_sticker") + File.separator +
                        context.getPackageName() + path.substring(path.lastIndexOf(File.separator, path.length()));
                FileUtils.copyAsset(context, path, stickerPath);
                App.getInstance();
                addStickerFromPath(callback instanceof ShareResultListener ? (ShareResultListener) callback : null, stickerPath, "sticker");
            }

            @Override
            public boolean sendZipGif(ZipFile zipFile, String path, PageCallback callback) {
                String tmpDir = ExternalStrageUtil.getFileDir(App.getInstance(), "tmp").getPath();
                // The entry name is appended right after the timestamp, so entry "/a.gif" gives
                // tmp/<millis>/a.gif while "a.gif" gives tmp/<millis>a.gif.
                String stickerPath = tmpDir + File.separator + System.currentTimeMillis() + path;
                // An entry name with ".." segments could resolve outside tmp; such a name is
                // refused and reported to the caller as unsupported.
                if (!isInsideDir(tmpDir, stickerPath)) {
                    return false;
                }
                // Extraction must succeed and the file must pass ShareHelper.isValidImage; only
                // then is the sticker added, and the return value tells the caller whether it was
                // used.
                boolean isSupportImage = extractEntry(zipFile, path, stickerPath) && ShareHelper.isValidImage(stickerPath);
                if (isSupportImage) {
                    App.getInstance();
                    addStickerFromPath(callback, stickerPath, null);
                }
                return isSupportImage;
            }

            @Override
            public void sendZipImage(ZipFile zipFile, String path, PageCallback callback) {
                // The zip's own file name, leading separator included, becomes a subfolder. For
                // example, .../packs/set.zip with entry x.png is extracted to
                // <crop_sticker>/set.zip/x.png.
                String folder = zipFile.getName().substring(zipFile.getName().lastIndexOf(File.separator, zipFile.getName().length()));
                String stickerDir = ExternalStrageUtil.getFileDir(App.getInstance(), "crop_sticker").getPath();
                String stickerPath = stickerDir + folder + File.separator + path;
                if (!isInsideDir(stickerDir, stickerPath)) {
                    return;
                }
                // The extraction result is not checked here; a failed extract is left for
                // addStickerView's existence check.
                extractEntry(zipFile, path, stickerPath);
                App.getInstance();
                addStickerFromPath(callback, stickerPath, "sticker");
            }

            @Override
            public void sendZipEntry(ZipFile zipFile, String path, PageCallback callback) {
                // Same containment check as the other zip paths, but the result follows the
                // gif/png rules of addGifSticker.
                String stickerDir = ExternalStrageUtil.getFileDir(App.getInstance(), "crop_sticker").getPath();
                String stickerPath = stickerDir + File.separator +
                        System.currentTimeMillis() + path;
                if (!isInsideDir(stickerDir, stickerPath)) {
                    return;
                }
                extractEntry(zipFile, path, stickerPath);
                addGifSticker(App.getInstance(), callback, stickerPath, "sticker");
            }

            @Override
            public void shareZipEntry(ZipFile zipFile, String path, boolean isTracePackage, ShareResultListener listener, String id) {

            }

            @Override
            public void commitText(CharSequence text, boolean notify, boolean focusPart) {

            }

            public void onStickerIndex(int index, String module) {

            }

            @Override
            public void onLanguageChanged(String language) {

            }

            @Override
            public void onLayoutChanged(TouchPositionCorrection correction) {

            }

            public void onPaddingChanged(int bottomPadding, int navBarHeight, int bottomGapHeight, boolean setUserDefinePadding) {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }

            public void onCandidateChanged(int candidateFlag, boolean isPreview) {

            }

            public void onEmpty() {

            }

            @Override
            public void onReset() {

            }

            @Override
            public void onDestroy() {

            }

            // Typing, suggestions and the page events of the convenient layout don't concern the
            // crop screen: only picked stickers do.
            @Override
            public void pickSuggestionManually(SuggestedWords.SuggestedWordInfo wordInfo) {
            }

            @Override
            public void commitSticker(String url, CpsEligibility statistics, String source) {
            }

            @Override
            public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
            }

            @Override
            public void onRelease(int code, boolean withSliding) {
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onCandidateSelected(int candidateIndex, String selectSource) {
            }

            @Override
            public void onItemClicked(int itemIndex, int columnIndex, int tabIndex, boolean isClicked) {
            }

            @Override
            public void onItemShown(int index, int offset, boolean isOnScreenShort) {
            }

            @Override
            public void onTabSelected(int selectedTabIndex, boolean isCurrent) {
            }

            // Makes sure the view gets a .png or .jpg path. Other names are copied to path +
            // ".png" (for example a.webp becomes a.webp.png), and endsWith is case-sensitive, so
            // ".PNG" also takes the copy branch.
            public final void addStickerFromPath(@NonNull ShareResultListener listener, @NonNull String path, String tag) {
                if (path.endsWith(".png")) {
                    addStickerView(path, listener, tag);
                } else if (path.endsWith(".jpg")) {
                    addStickerView(path, listener, tag);
                } else {
                    String newPath = path + ".png";
                    FileUtils.copyFile(path, newPath);
                    addStickerView(newPath, listener, tag);
                }
            }

            public final void addStickerView(@NonNull String path, @NonNull ShareResultListener listener, String tag) {
                // A missing file produces onLinkReady("filenotexist") and no view; otherwise
                // statistics are sent and the view is built.
                if (FileUtils.exists(path)) {
                    CropActivity activity = cropActivity;
                    // The tag picks one of three statistic events ("local", "history", or any
                    // other tag including null), and the event after the branch is sent in every
                    // case.
                    if (TextUtils.equals(tag, "local")) {
                        StatisticHelper.report(100546, null);
                    } else if (TextUtils.equals(tag, "history")) {
                        StatisticHelper.report(100545, null);
                    } else {
                        StatisticHelper.report(100547, null);
                    }
                    StatisticHelper.report(100543, null);
                    // The view is inflated without a parent, so its layout params come from
                    // stickerLayer.addView below.
                    GestureImageView stickerView = (GestureImageView) View.inflate(activity, R.layout.crop_sticker_layout, null);
                    // Any failure while setting up the view is reported and swallowed, and the
                    // listener below still gets onCancel because it sits outside the try.
                    try {
                        // initial sticker size is a quarter of the screen width
                        int size = DensityUtil.getScreenWidth() / 4;
                        stickerView.setImageURI(Uri.fromFile(new File(path)));
                        // The view starts as a square, for example 270 px on a 1080 px wide
                        // screen.
                        stickerView.initialHeight = size;
                        stickerView.initialWidth = size;
                        stickerView.setTouchPadding(DensityUtil.dpToPx(App.getInstance(), 4.0F));
                        // Users can shrink the view down to 36 dp on each side, and 4 dp of touch
                        // padding widens its grab area.
                        int minSize = DensityUtil.dpToPx(App.getInstance(), 36.0F);
                        stickerView.minHeight = DensityUtil.dpToPx(App.getInstance(), 36.0F);
                        stickerView.minWidth = minSize;
                        stickerView.setInEditMode(true);
                        stickerView.setOnTouchListener(activity.stickerTouchListener);
                        // The view is both attached to the layer and recorded in
                        // activity.stickerViews, so the two stay in step for each added sticker.
                        activity.stickerLayer.addView(stickerView);
                        stickerView.setTag(tag);
                        activity.stickerViews.add(stickerView);
                        StatisticHelper.report(100593, null);
                    } catch (Throwable e) {
                        ErrorReporter.report("com/brirevel/kb/skins/customskin/cropper/CropActivity", "addSticker", e);
                    }
                    // onCancel is the signal for the success branch here, while the missing-file
                    // branch uses onLinkReady instead.
                    if (listener != null) {
                        listener.onCancel();
                    }
                } else {
                    if (listener != null) {
                        listener.onLinkReady("filenotexist");
                    }
                }
            }

            // Keeps .gif and .png paths as they are; any other file is copied to a fresh
            // <crop_sticker>/<millis>.gif name before the view is built, and context is used only
            // to find that directory.
            public final void addGifSticker(@NonNull App context, @NonNull ShareResultListener listener, @NonNull String path, String tag) {
                if (path.endsWith(".gif")) {
                    addStickerView(path, listener, tag);
                } else if (path.endsWith(".png")) {
                    addStickerView(path, listener, tag);
                } else {
                    String stickerPath = ExternalStrageUtil.getFileDir(context, "crop_sticker") + File.separator + System.currentTimeMillis() + ".gif";
                    FileUtils.copyFile(path, stickerPath);
                    addStickerView(stickerPath, listener, tag);
                }
            }
        };

        // The shared provider instance supplies the category callback, content adapter and tab
        // items used below.
        stickerHelper = StickerViewProvider.instance;
        inflate(context, R.layout.layout_custom_skin_sticker, this);
        ConvenientLayout convenientLayout = findViewById(R.id.convenient);
        // Theming is off and the category strip gets fixed ARGB colours, with indicator and
        // selected sharing one value.
        convenientLayout.setThemeEnabled(false);
        ConvenientCategoryAdapter categoryAdapter = convenientLayout.getConvenientCategoryAdapter();
        categoryAdapter.indicatorColor = categoryAdapter.selectedColor = -28416;
        categoryAdapter.normalColor = -1979711488;

        convenientLayout.setKeyboardActionListener(listener);
        convenientLayout.setCategoryClickListener(stickerHelper.getCallback());
        ScrollControlViewPager pager = convenientLayout.findViewById(R.id.symbol_view_pager);
        // Swipe paging is enabled on the pager, and it is given a white background behind the
        // stickers.
        pager.scrollEnabled = true;
        pager.setBackgroundColor(Color.WHITE);
        ViewPagerAdapter gifAdapter = stickerHelper.createContentView(getContext(), listener);
        // The provider's count is passed as the initially selected category.
        int defaultCategory = stickerHelper.getCount();
        convenientLayout.bindCategories(gifAdapter, stickerHelper.createTabItems(getContext()), defaultCategory, 1, stickerHelper);
    }

    /**
     * Must be set before the first sticker is picked; addStickerView dereferences it without a
     * null check.
     */
    public void setCropActivity(CropActivity activity) {
        cropActivity = activity;
    }

    /** Unpacks one zip entry; a read failure is reported and counts as not extracted. */
    private static boolean extractEntry(ZipFile zipFile, String entry, String outPath) {
        try {
            return FileUtils.extractEntry(zipFile, entry, outPath);
        } catch (IOException e) {
            ErrorReporter.report("com/brirevel/kb/skins/customskin/cropper/options/StickerPanel", "extractEntry", e);
            return false;
        }
    }

    /**
     * Both paths are canonicalised, which resolves ".." and links, before the prefix test. The
     * trailing separator stops a sibling such as crop_sticker2 from matching crop_sticker, and an
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}

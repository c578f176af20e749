/*
 * Hosts the symbol panel in a messenger-styled screen and hands a picked sticker back to the
 * activity that started it. Picks arrive through actionListener. Each media callback first stages
 * the content as a local file, either by copying an asset, URL or path or by extracting a zip
 * entry. handleImage or handleGif then settles the extension and MIME type, and returnResult sets
 * an Intent with "file" and "type" extras and finishes. onResume rebuilds the panel layout and
 * registers it on the shared SymbolPanel.instance, and onStop unregisters it and finishes.
 */
package com.brirevel.kb.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brirevel.kb.R;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.inputview.convenient.ConvenientLayout;
import com.brirevel.kb.inputview.convenient.ScrollControlViewPager;

import lib.ime.latin.event.ContentPickListener;
import lib.ime.latin.suggest.SuggestedWords;
import lib.ime.latin.suggest.SuggestionEntry;
import lib.ime.tools.util.StringBuilders;
import app.AppContext;
import lib.keyboard.base.common.callback.PickCallback;
import lib.keyboard.base.common.file.FileUtil;
import lib.keyboard.base.common.file.FileValidator;
import com.brirevel.kb.common.statistic.EventLogger;
import lib.keyboard.base.ime.panel.PagerProvider;
import lib.keyboard.base.ime.panel.symbol.SymbolPanel;
import lib.keyboard.base.ime.panel.symbol.SymbolPanelLoader;
import app.ui.BaseActivity;

import java.io.File;
import java.util.zip.ZipFile;

public class StickerMessengerActivity extends BaseActivity {
    /**
     * Given both to the panel layout and to the pager provider in onResume, so picks from any page
     * reach these handlers; the text, cursor and suggestion callbacks have empty bodies and do
     * nothing.
     */
    public ContentPickListener actionListener = new ContentPickListener() {
        @Override
        public void onKeyPress(int type, int hintCount, int selectCount, boolean isPush) {

        }

        @Override
        public void onFileSelected(Context context, String locale, boolean isEditorRestarting, PickCallback callback, String packageName, String targetKey) {

        }

        @Override
        public void onTextCommit(CharSequence text, boolean apexBar, boolean sprites) {

        }

        @Override
        public void onGifSelected(String path, String caption, String extra, PickCallback callback, String description) {
            if (path.startsWith("asset:///")) {
                StringBuilder builder = new StringBuilder();
                StringBuilders.appendDirPath("tmp", builder);
                String desPath = builder.append(File.separator).append(System.currentTimeMillis())
                        .append(path.substring(path.lastIndexOf(File.separator, path.length()))).toString();
                // strip the "asset:///" prefix to get the asset path
                FileUtil.copyResource(AppContext.get(), path.substring(9, path.length()), desPath);
                path = desPath;
            }
            // Non-asset paths go on unchanged; handleGif copies them to a new .gif name only when
            // they lack that extension.
            handleGif(AppContext.get(), path, callback);
        }

        @Override
        public void onImagePicked(String paramUri, PickCallback callback, String extra) {
            // String.valueOf on a parsed Uri gives back the same string, so this treats paramUri
            // itself as a file path for the exists() check below.
            File file = new File(String.valueOf(Uri.parse(paramUri)));
            // There are three cases. An asset is copied to tmp as in onGifSelected, an existing
            // file goes by its absolute path, and anything else is passed on as given. If no file
            // ends up at the final path, returnResult reports "filenotexist".
            if (paramUri.startsWith("asset:///")) {
                StringBuilder builder = new StringBuilder();
                StringBuilders.appendDirPath("tmp", builder);
                String desPath = builder.append(File.separator).append(System.currentTimeMillis())
                        .append(paramUri.substring(paramUri.lastIndexOf(File.separator, paramUri.length()))).toString();
                FileUtil.copyResource(AppContext.get(), paramUri.substring(9, paramUri.length()), desPath);
                handleImage(AppContext.get(), desPath, callback);
            } else if (file.exists()) {
                handleImage(AppContext.get(), file.getAbsolutePath(), callback);
            } else {
                handleImage(AppContext.get(), paramUri, callback);
            }
        }

        @Override
        public void onImageUrlSelected(Context context, String url, boolean isEditorRestarting, PickCallback callback, String extra) {
            // A null URL, or one with no separator, returns before any callback call, so the
            // caller gets neither onSuccess nor onError.
            if (url == null) return;
            int lastSeparatorIndex = url.lastIndexOf(File.separator, url.length());
            if (lastSeparatorIndex < 0) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            StringBuilders.appendDirPath("tmp", builder);
            // The name keeps the URL's last segment with its leading separator, so "a/b/x.png" at
            // time 123 becomes <tmp>/123/x.png. copyResource is given the raw URL as its source.
            String strFileName = builder.append(File.separator).append(System.currentTimeMillis())
                    .append(url.substring(lastSeparatorIndex)).toString();
            FileUtil.copyResource(context, url, strFileName);
            handleImage(AppContext.get(), strFileName, callback);
        }

        @Override
        public void onZipFileSelected(ZipFile zibFile, String srcZipPath, boolean isEditorRestarting, PickCallback callback, String packageName, String targetKey) {

        }

        @Override
        public void onGifInZipSelected(ZipFile zipName, String zipPath, boolean isEditorRestarting, PickCallback callback, String extra) {
            StringBuilder builder = new StringBuilder();
            StringBuilders.appendDirPath("tmp", builder);
            // The entry name follows the timestamp with no separator, so entry "g/x.gif" at time
            // 123 gives <tmp>/123g/x.gif. A failed extraction surfaces as onError("filenotexist")
            // from returnResult.
            String strFileName = builder.append(File.separator).append(System.currentTimeMillis()).append(zipPath).toString();
            FileUtil.extractZipEntry(zipName, zipPath, strFileName);
            handleGif(AppContext.get(), strFileName, callback);
        }

        @Override
        public void onImageInZipSelected(ZipFile zipName, String zipPath, boolean isEditorRestarting, PickCallback callback, String extra) {
            StringBuilder builder = new StringBuilder();
            StringBuilders.appendDirPath("tmp", builder);
            // Staged the same way as onGifInZipSelected, but routed through handleImage, so a .png
            // or .jpg entry keeps its name and any other entry is copied to a .png name.
            String strFileName = builder.append(File.separator).append(System.currentTimeMillis()).append(zipPath).toString();
            FileUtil.extractZipEntry(zipName, zipPath, strFileName);
            handleImage(AppContext.get(), strFileName, callback);
        }

        @Override
        public boolean onImageInZipChecked(ZipFile zipFile, String vcardSrcZipPath, boolean isEditorRestarting, PickCallback callback, String extra) {
            StringBuilder builder = new StringBuilder();
            StringBuilders.appendDirPath("tmp", builder);
            String cardFileName = builder.append(File.separator).append(System.currentTimeMillis()).append(vcardSrcZipPath).toString();
            // This is the zip handler that reports its outcome. It returns true only when
            // extraction succeeds and FileValidator accepts the file, in which case the result is
            // returned; when it returns false, no callback method has been called.
            if (FileUtil.extractZipEntry(zipFile, vcardSrcZipPath, cardFileName) && FileValidator.isValid(cardFileName)) {
                handleImage(AppContext.get(), cardFileName, callback);
                return true;
            }
            return false;
        }

        @Override
        public void onGifFileSelected(Context context, String vcardSrcPath, boolean isEditorRestarting, PickCallback callback, String extra) {
            StringBuilder builder = new StringBuilder();
            StringBuilders.appendDirPath("tmp", builder);
            // Named the same way as the asset case in onGifSelected, with the source path handed
            // to copyResource unchanged.
            String cardFileName = builder.append(File.separator).append(System.currentTimeMillis())
                    .append(vcardSrcPath.substring(vcardSrcPath.lastIndexOf(File.separator, vcardSrcPath.length()))).toString();
            FileUtil.copyResource(context, vcardSrcPath, cardFileName);
            handleGif(AppContext.get(), cardFileName, callback);
        }

        @Override
        public void onLinkSelected(String url) {

        }

        @Override
        public void onSuggestionPicked(SuggestedWords.WordInfo wordInfo) {

        }

        @Override
        public void onHideWindow() {

        }

        @Override
        public void onFinishInput() {
        }

        @Override
        public void onSuggestionClicked(SuggestionEntry suggestion) {

        }

        @Override
        public void onKeyRelease(int status, int id, boolean isPreview) {

        }

        @Override
        public void onStateChange(int cautionState) {

        }

        @Override
        public void onEndBatchInput() {

        }

        @Override
        public void onStartBatchInput() {

        }

        @Override
        public void onCancelInput() {

        }

        @Override
        public void onMoveCursor(int delta, boolean down) {

        }

        @Override
        public void onSuggestionShown(SuggestionEntry suggestion) {

        }

        @Override
        public void onStringInput(String encoding, int gsDomainCode) {

        }

        // Shared exit for every media pick. It logs the event and, only if the staged file exists,
        // reports success, returns the path and MIME type with RESULT_OK and closes the activity.
        // Otherwise the activity stays open and the callback gets "filenotexist".
        public final void returnResult(@NonNull final String fileName, @NonNull final String type, @NonNull final PickCallback callback) {
            EventLogger.logEvent(100266, null);
            if (FileUtil.exists(fileName)) {
                callback.onSuccess();
                Intent intent = new Intent();
                intent.putExtra("file", fileName);
                intent.putExtra("type", type);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                callback.onError("filenotexist");
            }
        }

        public final void handleImage(@NonNull Context context, @NonNull String fileName, @NonNull PickCallback callback) {
            // The extension test is case-sensitive, so "a.PNG" takes the copy branch; .png and
            // .jpg files are returned in place with their MIME types.
            if (fileName.endsWith(".png")) {
                returnResult(fileName, "image/png", callback);
            } else if (fileName.endsWith(".jpg")) {
                returnResult(fileName, "image/jpeg", callback);
            } else {
                // Any other file is copied to a new timestamped tmp name ending in .png and
                // labelled image/png, so the label follows the new name and not the file's
                // content.
                String imgName = ExternalStrageUtil.getDirPath(context, "tmp") + File.separator + System.currentTimeMillis() + ".png";
                FileUtil.copyFile(fileName, imgName);
                returnResult(imgName, "image/png", callback);
            }
        }

        public final void handleGif(@NonNull Context context, @NonNull String fileName, @NonNull PickCallback callback) {
            // Same scheme for GIFs: a .gif name is kept, and anything else is first copied to a
            // timestamped .gif name in tmp.
            if (fileName.endsWith(".gif")) {
                returnResult(fileName, "image/gif", callback);
            } else {
                String gifName = ExternalStrageUtil.getDirPath(context, "tmp") + File.separator + System.currentTimeMillis() + ".gif";
                FileUtil.copyFile(fileName, gifName);
                returnResult(gifName, "image/gif", callback);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_messenger);
        // Styles the base activity's title bar with a back icon, no icon background and fixed
        // opaque ARGB colours for the bar and its text.
        titleBar.view.setIcon(getResources().getDrawable(R.drawable.actionbar_back_messenger));
        titleBar.view.setIconBackground(0);
        titleBar.view.setBackgroundColor(0xFF0084FF);
        titleBar.view.setTextColor(0xFFFFFFFF);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the pick as cancelled, with no data, after the default back handling.
        setResult(Activity.RESULT_CANCELED, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // SymbolPanel.instance is process-wide state. The flag is set before load(), and the new
        // layout is stored in currentLayout, which onStop clears again.
        SymbolPanel.instance.fromMessenger = true;
        SymbolPanelLoader.load();
        ViewGroup container = findViewById(R.id.keyboard_view_container);
        SymbolPanel symbolPanel = SymbolPanel.instance;
        // A fresh layout is inflated on every resume, and the container is emptied before it is
        // added, so only one panel layout is attached here at a time.
        ConvenientLayout layout = (ConvenientLayout) View.inflate(this, R.layout.layout_symbol_view_messenger, null);
        layout.showHeader = false;
        layout.statisticsId = 100267;
        layout.getConvenientCategoryAdapter().backgroundColor = 0xFFF5F5F5;
        layout.setKeyboardActionListener(actionListener);
        layout.setCategoryClickListener(symbolPanel.getCategoryClickListener());
        ScrollControlViewPager viewPager = layout.findViewById(R.id.symbol_view_pager);
        viewPager.scrollEnabled = true;
        // The pager provider gets the same actionListener, so sticker picks inside pages run
        // through the staging code above.
        PagerProvider provider = symbolPanel.createPagerProvider(this, actionListener);
        int selectedIndex = symbolPanel.getSelectedIndex();
        layout.setup(provider, symbolPanel.getCategories(this), selectedIndex, 16);
        symbolPanel.currentLayout = layout;
        container.removeAllViews();
        // -1 for both sizes is MATCH_PARENT, so the layout fills the container.
        container.addView(layout, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void onStop() {
        super.onStop();
        ViewGroup container = findViewById(R.id.keyboard_view_container);
        // Clears the shared reference only if it still points to this activity's layout, so a
        // layout registered by another owner since resume is left in place.
        if (SymbolPanel.instance.currentLayout == container.getChildAt(0)) {
            SymbolPanel.instance.currentLayout = null;
        }
        // Finishing on stop means this activity does not stay in the background.
        finish();
    }
}

package page;

import android.content.Context;

import java.util.zip.ZipFile;

import app.keyboard.KeyboardListener;
import app.predict.sticker.PageCallback;
import app.predict.sticker.StickerCallback;
import app.share.theme.ShareResultListener;
import cps.CpsEligibility;

/**
 * What an emoji/GIF/sticker page asks of the keyboard that hosts it: send or share a picked item
 * (a local file, a zip entry, an asset), commit text or a sticker, and feed key codes back.
 */
public interface PageContext {

    /** A host that does nothing, held instead of null until the keyboard sets its own. */
    PageContext EMPTY = KeyboardListener.NO_OP;

    /** Sends the GIF of a sticker zip; false when the entry can't be sent as a GIF. */
    boolean sendZipGif(ZipFile zipFile, String path, PageCallback callback);

    void sendZipImage(ZipFile zipFile, String path, PageCallback callback);

    void sendZipEntry(ZipFile zipFile, String path, PageCallback callback);

    void sendImage(String path, ShareResultListener resultListener, String from);

    void sendFile(String path, ShareResultListener resultListener, String from);

    void shareZipEntry(ZipFile zipFile, String entryPath, boolean isSkin, ShareResultListener resultListener, String from);

    void shareAsset(Context context, ShareResultListener resultListener, String path, String from, boolean isSkin);

    void commitSticker(String url, CpsEligibility statistics, String source);

    void loadSticker(Context context, String fileName, boolean isSymbol, StickerCallback callback);

    void prepareSticker(Context context, String fileName, boolean isSymbol, StickerCallback callback);

    void commitText(CharSequence text, boolean sendNotification, boolean isTweet);

    void onCodeInput(int code, int x, int y, boolean isKeyRepeat);

    void onRelease(int code, boolean withSliding);

    void onRefresh();

    void onCandidateSelected(int candidateIndex, String selectSource);

    void onItemClicked(int itemIndex, int columnIndex, int tabIndex, boolean isClicked);

    void onItemShown(int index, int offset, boolean isOnScreenShort);

    void onTabSelected(int selectedTabIndex, boolean isCurrent);
}

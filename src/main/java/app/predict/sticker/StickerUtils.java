/*
 * Static helpers that send sticker files through a page context, build the path of the share copy,
 * read a cached feature switch and check which app is being typed into.
 */
package app.predict.sticker;

import android.text.TextUtils;

import com.config.EmotionFlavorConfig;
import com.brirevel.kb.common.util.ExternalStrageUtil;

import java.io.File;

import app.candidate.control.InputViewSwitcher;
import app.input.InputBootstrap;
import app.share.theme.ShareResultListener;
import globals.AppGlobals;
import app.prefs.process.PrefUtils;
import page.PageContext;
import text.NameBuilder;

public final class StickerUtils {
    /**
     * Null until the first isLansaroStickerEnabled call. After that the cached value is returned,
     * and later changes to the preference are not read.
     */
    public static Boolean lansaroStickerEnabled;

    /**
     * Keeps only the part after the last slash. Example: a/b/sticker3.gif becomes <tmp
     * dir>/kb_sticker_share/sticker3.gif, and a path with no slash is appended whole.
     */
    public static String buildShareFilePath(String path) {
        StringBuilder sb = new StringBuilder().append(ExternalStrageUtil.getFileDir(AppGlobals.context, "tmp"));
        String separator = File.separator;
        String dirPath = sb.append(separator).append("kb_sticker_share").append(separator).toString();
        int lastIndexOf = path.lastIndexOf("/");
        return NameBuilder.startWith(dirPath).append(path.substring(lastIndexOf + 1)).toString();
    }

    public static boolean isLansaroStickerEnabled() {
        if (lansaroStickerEnabled == null) {
            lansaroStickerEnabled = PrefUtils.getBoolean(AppGlobals.context, "key_lansaro_sticker_show_switch",
                    EmotionFlavorConfig.LANSARO_STICKER_LOCAL_SWITCH);
        }
        return lansaroStickerEnabled;
    }

    /**
     * Returns false for an empty path or a missing file. Mode 2 first redirects to the share copy
     * path, so the existence check is made on that copy. Modes 0 and 2 send as an image and mode 1
     * as a file. A null pageContext or any other mode sends nothing but still returns true.
     */
    public static boolean sendSticker(String path, int mode, PageContext pageContext, ShareResultListener shareResultListener) {
        if(TextUtils.isEmpty(path)){
            return false;
        }
        if(mode == 2){
            path = buildShareFilePath(path);
        }
        if(!app.util.FileUtils.exists(path)){
            return false;
        }
        if (pageContext != null){
            switch(mode){
                case 0:
                case 2:
                    pageContext.sendImage(path, shareResultListener, "sticker");
                    break;
                case 1:
                    pageContext.sendFile(path, shareResultListener, "sticker");
            }
        }
        return true;
    }

    public static boolean isMessengerActive() {
        InputBootstrap.instance.service.getClass();
        String packageName = InputViewSwitcher.instance.getCurrentPackageName();
        if(!TextUtils.isEmpty(packageName)){
            return packageName.equals("com.facebook.orca");
        }
        return false;
    }

    public static boolean isWhatsappActive() {
        InputBootstrap.instance.service.getClass();
        String packageName = InputViewSwitcher.instance.getCurrentPackageName();
        if(!TextUtils.isEmpty(packageName)){
            // Matches any package name that contains whatsapp, unlike the exact comparison used
            // for Messenger.
            return packageName.contains("whatsapp");
        }
        return false;
    }
}

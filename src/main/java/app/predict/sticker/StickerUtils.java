package app.predict.sticker;

import android.text.TextUtils;

import com.config.EmotionFlavorConfig;
import com.brirevel.kb.common.util.ExternalStrageUtil;

import java.io.File;

import app.candidate.control.InputViewSwitcher;
import app.input.InputBootstrap;
import app.share.theme.ShareResultListener;
import client.ClientInfo;
import globals.AppGlobals;
import app.prefs.process.PrefUtils;
import page.PageContext;
import text.NameBuilder;

public final class StickerUtils {
    public static Boolean lansaroStickerEnabled;

    /**
     * Keeps only the text after the last '/' and places it under tmp/kb_sticker_share/.
     * "a/b/s1.gif" becomes ".../kb_sticker_share/s1.gif"; a name without '/' is used whole.
     */
    public static String buildShareFilePath(String str) {
        StringBuilder sb = new StringBuilder().append(ExternalStrageUtil.getFileDir(AppGlobals.context, "tmp"));
        String separator = File.separator;
        String dirPath = sb.append(separator).append("kb_sticker_share").append(separator).toString();
        int lastIndexOf = str.lastIndexOf("/");
        return NameBuilder.startWith(dirPath).append(str.substring(lastIndexOf + 1)).toString();
    }

    /**
     * Read once, then cached in the static field. Later preference changes are not seen unless the
     * field is reset to null.
     */
    public static boolean isLansaroStickerEnabled() {
        if (lansaroStickerEnabled == null) {
            lansaroStickerEnabled = PrefUtils.getBoolean(AppGlobals.context, "key_lansaro_sticker_show_switch",
                    EmotionFlavorConfig.LANSARO_STICKER_LOCAL_SWITCH);
        }
        return lansaroStickerEnabled;
    }

    public static boolean sendSticker(String str, int i, PageContext pageContext, ShareResultListener shareResultListener) {
        if(TextUtils.isEmpty(str)){
            return false;
        }
        if(i == 2){
            str = buildShareFilePath(str);
        }
        if(!app.util.FileUtils.exists(str)){
            return false;
        }
        if (pageContext != null){
            switch(i){
                case 0:
                case 2:
                    pageContext.sendImage(str, shareResultListener, "sticker");
                    break;
                case 1:
                    pageContext.sendFile(str, shareResultListener, "sticker");
            }
        }
        return true;
    }

    public static boolean isMessengerActive() {
        ((ClientInfo) InputBootstrap.instance.service).getClass();
        String packageName = InputViewSwitcher.instance.getCurrentPackageName();
        if(!TextUtils.isEmpty(packageName)){
            return packageName.equals("com.facebook.orca");
        }
        return false;
    }

    /**
     * Matches any package containing "whatsapp", unlike the exact match used for Messenger.
     */
    public static boolean isWhatsappActive() {
        ((ClientInfo) InputBootstrap.instance.service).getClass();
        String packageName = InputViewSwitcher.instance.getCurrentPackageName();
        if(!TextUtils.isEmpty(packageName)){
            return packageName.contains("whatsapp");
        }
        return false;
    }
}

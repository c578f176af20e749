/*
 * Checks a zip theme's animation assets on disk and attaches a SkinCallback, which decides the
 * statistics events logged later. If any of the four required paths under skinName is missing,
 * EmptySkinCallback is set. When all four exist but any of the three background drawables is
 * missing, DrawableSkinCallback gets the keyboard background, which may itself be null.
 */
package app.candidate.control;

import android.graphics.drawable.Drawable;

import app.theme.CustomZipTheme;
import app.util.FileUtils;

import concat.ConcatUtil;

public final class SkinAssetChecker implements Runnable {

    public final CustomZipTheme config;

    public SkinAssetChecker(CustomZipTheme config) {
        this.config = config;
    }

    @Override
    public final void run() {
        CustomZipTheme invocatedTask = config;
        String animationBackground = invocatedTask.animationBackground;
        String skinName = invocatedTask.skinName;
        // The box, icon and share names all start from animationBackground and differ only in
        // their suffix.
        String boxFileName = ConcatUtil.concat("skin_", animationBackground,
                "_box");
        String iconFileName = ConcatUtil.concat("skin_", animationBackground,
                "_icon");
        String shareFileName = ConcatUtil.concat("skin_", animationBackground,
                "_share");
        String boxFilePath = ConcatUtil.concat(skinName, "/", boxFileName);
        String iconFilePath = ConcatUtil.concat(skinName, "/", iconFileName);
        String shareFilePath = ConcatUtil.concat(skinName, "/", shareFileName);
        String shareGiftFilePath = androidx.navigation.m_2.a(skinName, "/apk_banner_preview");
        if (FileUtils.exists(boxFilePath)
                && FileUtils.exists(iconFilePath)
                && FileUtils.exists(shareFilePath)
                && FileUtils.exists(shareGiftFilePath)) {
            Drawable keyboardBackground = invocatedTask.getDrawable("keyboard", "background");
            Drawable candidateBackground = invocatedTask.getDrawable("candidate", "background");
            Drawable convenientBackground = invocatedTask.getDrawable("convenient", "background");
            // If all three drawables load, no callback is set here. For example, keyboard and
            // candidate backgrounds present with the convenient one missing gives a
            // DrawableSkinCallback with a non-null drawable.
            if (!(keyboardBackground != null && candidateBackground != null && convenientBackground != null)) {
                invocatedTask.setSkinCallback(new DrawableSkinCallback(keyboardBackground));
            }
        } else {
            invocatedTask.setSkinCallback(new EmptySkinCallback());
        }
    }
}

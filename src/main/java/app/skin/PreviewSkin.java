/*
 * Base for skins unpacked into a directory whose drawables sit under rootPath/res/drawable/, where
 * ThemeResources finds a file by resource name. The skin id is themeId, and the banner preview
 * comes from the apk_banner_preview entry.
 */
package app.skin;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import app.theme.ThemeResources;
import app.util.FrescoImageLoader;

public abstract class PreviewSkin extends BaseSkin {
    public String rootPath;
    public ThemeResources resources;
    public String themeId;
    public String description;
    public String author;
    public String title;
    public String thumbnailPath;

    public PreviewSkin(String apkPath, String rootPath) {
        super(apkPath);
        this.rootPath = rootPath;
        resources = new ThemeResources(rootPath + "/res/drawable/");
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public final String getSkinId() {
        return this.themeId;
    }

    public final String getBannerPreviewPath() {
        String path = resources.getResourcePath("apk_banner_preview");
        // A missing entry gives an empty string, whereas loadBannerPreview simply returns and
        // leaves the view as it was.
        if (path == null) {
            return "";
        }

        return rootPath + "/res/drawable/" + path;
    }

    public final void loadBannerPreview(SimpleDraweeView iv) {
        String path = resources.getResourcePath("apk_banner_preview");
        if (path == null) {
            return;
        }

        File file = new File(rootPath + "/res/drawable/" + path);
        // Loads the banner through a file URI built from the same folder and name that
        // getBannerPreviewPath returns.
        FrescoImageLoader.loadImageWithOptions(iv, Uri.fromFile(file), false, null, true);
    }
}

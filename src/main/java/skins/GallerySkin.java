package skins;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brirevel.kb.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import app.media.AppDataUtil;
import app.prefs.process.PrefUtils;
import app.skin.BaseSkin;
import app.theme.ThemeManager;
import app.util.FileUtils;
import app.util.FrescoImageLoader;
import app.util.ShareHelper;
import skin.preview.SkinKeyboardPreviewFragment;

/**
 * A theme downloaded from the gallery and unpacked in the gallery folder under its id; applied as
 * a zip theme (type 4). Its preview is res/drawable/apk_banner_preview.png inside that folder.
 */
public class GallerySkin extends BaseSkin {
    public GallerySkin(String skinId) {
        super(skinId);
    }

    /** The ThemeManager type this skin is applied as. */
    protected int getThemeType() {
        return 4;
    }

    public String getSkinDir() {
        return AppDataUtil.getGalleryPath() + id;
    }

    public File getPreviewFile() {
        return new File(getSkinDir() + "/res/drawable/apk_banner_preview.png");
    }

    @Override
    public void applyTheme(int source, Context context) {
        applyCurrentTheme(0);
        if (context != null && !isCurrentSkin()) {
            ThemeManager.getInstance().setThemeId(id);
            ThemeManager.getInstance().setThemeType(getThemeType());
            PrefUtils.saveInt(context, source, "key_change_theme_source");
            ThemeManager.getInstance().setNeedChangeTheme(true);
        }
    }

    @Override
    public String getSkinId() {
        return id;
    }

    @Override
    public boolean isCurrentSkin() {
        return ThemeManager.getInstance().getThemeTypeSetting() == getThemeType()
                && TextUtils.equals(id, ThemeManager.getInstance().getThemeId());
    }

    @Override
    public void shareSkin(Context context, String packet, SkinKeyboardPreviewFragment fragment) {
        ShareHelper.shareImage(context, packet, getPreviewFile().getAbsolutePath(),
                String.format(ShareHelper.getString(context, R.string.gallery_share_change_skin_text), "\uD83D\uDC49"),
                "gallery_skin", fragment);
    }

    @Override
    public void loadPreview(SimpleDraweeView preview) {
        FrescoImageLoader.loadImageWithOptions(preview, Uri.fromFile(getPreviewFile()), false, null, true);
    }

    @Override
    public void loadBoxPreview(ImageView preview) {
        preview.setImageURI(Uri.fromFile(getPreviewFile()));
    }

    @Override
    public boolean isAvailable() {
        return FileUtils.exists(getSkinDir());
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

    @Override
    public void delete(Context context) {
        FileUtils.deleteFile(getSkinDir());
    }
}

/*
 * Represents a skin shipped inside another installed package and reads its pictures through a
 * Context created for that package. Applying it stores the theme id "name:skinName" with theme
 * type 3 in ThemeManager, and isCurrentSkin checks against that same pair. Package drawables named
 * skin_<skinName>_icon, _box and _share supply the previews and the share picture. Sharing and
 * deletion both use a temp image named <name>.<skinName>.tmp, with a second tmp directory as the
 * fallback. isSupportedVersion compares the app's version code with the package's declared
 * minimum, which a list kept in preferences can raise.
 */
package app.skin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.keyboard.R;

import app.ApiConfig;
import app.AppConfigHolder;
import share.DefaultShareStatus;
import app.skin.theme.PlaceholderColors;
import app.util.ShareHelper;
import app.input.GlobalState;
import keys.PrefKeys;
import share.ShareContent;
import app.prefs.process.PrefUtils;
import skin.preview.SkinKeyboardPreviewFragment;
import report.ErrorReporter;
import builder.StickerBuilder;
import share.ShareThemeHelper;
import app.imagepipeline.executor.ShareUtils;
import app.theme.ThemeManager;
import app.util.BitmapDecoder;
import app.util.DensityUtil;
import app.util.FileUtils;
import app.util.ResourceIds;

import java.io.File;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkSkin extends BaseSkin {
    public final String skinName;
    /**
     * Stays null when the package context cannot be created, and every resource-loading method
     * checks for that before using it.
     */
    public Context packageContext;
    /**
     * Stays 0 when the package metadata lacks the key or the lookup fails, so only the preference
     * list can then block the skin.
     */
    public int minSupportVersion;

    /**
     * Builds a Context for the package apkPath, ignoring security so that its resources can be
     * read. Any exception, such as the package not being installed, is reported and swallowed, so
     * construction never fails.
     */
    public ApkSkin(String apkPath, String skinName) {
        super(apkPath);

        this.skinName = skinName;

        try {
            packageContext = GlobalState.appContext.createPackageContext(apkPath, Context.CONTEXT_IGNORE_SECURITY);
            if (packageContext != null) {
                ApplicationInfo applicationInfo = packageContext.getPackageManager().getApplicationInfo(apkPath, PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // Bundle.getInt returns 0 for an absent key.
                    minSupportVersion = applicationInfo.metaData.getInt("min_support_version");
                }
            }
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/skins/entry/ApkSkin", "<init>", e);
            e.printStackTrace();
        }
    }

    /**
     * For callers that already hold the package context and minimum version; no lookup or error
     * handling happens here.
     */
    public ApkSkin(int minSupportVersion, Context skinContext, String apkPath, String skinName) {
        super(apkPath);

        this.skinName = skinName;
        packageContext = skinContext;
        this.minSupportVersion = minSupportVersion;
    }

    @Override
    public final void applyTheme(int source, Context context) {
        // Runs even when context is null, so the current theme id is saved as the previous one
        // before any switch.
        applyCurrentTheme(0);

        if (context != null) {
            String apkName = this.name;
            PrefUtils.saveBoolean(context, "key_skin_apply_" + apkName, false);
            String themeId = apkName + ":" + skinName;
            String currentThemeId = ThemeManager.getInstance().getThemeId();
            int themeType = ThemeManager.getInstance().getThemeTypeSetting();
            // Only a different id or a type other than 3 triggers the switch, so reapplying the
            // current skin changes and logs nothing. Example: name "pkg" and skinName "piano" give
            // "pkg:piano".
            if (!TextUtils.equals(themeId, currentThemeId) ||
                    3 != themeType) {
                ThemeManager.getInstance().setThemeId(themeId);
                ThemeManager.getInstance().setThemeType(3);
                PrefUtils.saveInt(context, source, "key_change_theme_source");
                EventLogger.logEvent(101289, null);
                // Sets the flag only after the id and type are stored, so a consumer that reads it
                // sees the new values.
                ThemeManager.getInstance().setNeedChangeTheme(true);
                EventLogger.logEvent(200052, skinName);
            }
        }
    }

    /** The skin's name inside its package, e.g. "piano" of "pkg:piano". */
    @Override
    public final String getSkinName() {
        return skinName;
    }

    @Override
    public final boolean isDeletable() {
        return true;
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final void delete(Context context) {
        // The "package:" URI makes the DELETE intent ask the system to uninstall the whole package
        // named by name.
        String apkPath = "package:" + this.name;
        Uri packageUri = Uri.parse(apkPath);
        Intent intent = new Intent("android.intent.action.DELETE", packageUri);
        // The my-box list deletes provider skins with the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Removes the cached share image that shareSkin writes into the first tmp directory.
        String tempPath = ExternalStrageUtil.getFileDir(context, "tmp") + "/" + name + "." + skinName + ".tmp";
        FileUtils.deleteFile(tempPath);

        String newTempPath = ExternalStrageUtil.getDirByName(context, "tmp") + "/" + name + "." + skinName + ".tmp";
        // The second directory is checked only when its path differs, so one file is not deleted
        // twice.
        if (!TextUtils.equals(tempPath, newTempPath)) {
            if (FileUtils.isExist(newTempPath)) {
                FileUtils.deleteFile(newTempPath);
            }
        }
    }

    @Override
    public final String getSkinId() {
        // Unlike the ThemeManager id, this id is the bare skinName without the package prefix.
        return skinName;
    }

    @Override
    public final boolean isCurrentSkin() {
        // Only themes of type 3 can match this skin, so a matching id under another type still
        // returns false.
        if (ThemeManager.getInstance().getThemeTypeSetting() == 3) {
            String baseId = name + ":" + skinName;
            return baseId.equals(ThemeManager.getInstance().getThemeId());
        }

        return false;
    }

    @Override
    public final void shareSkin(Context context, String network, SkinKeyboardPreviewFragment fragment) {
        // Reuses a share image cached by an earlier call and builds one only when none exists.
        File imgFile = new File(String.valueOf(ExternalStrageUtil.getFileDir(context, "tmp")) + "/" + name + "." + skinName + ".tmp");
        if (!imgFile.isFile() || !imgFile.exists()) {
            if (packageContext != null) {
                String shareName = "drawable";
                int sharePictureResId = ResourceIds.getIdentifier(packageContext, shareName, "skin_" + skinName + "_share");

                // A non-positive id means the package has no share drawable, so nothing is written
                // and the same path is passed on.
                if (sharePictureResId > 0) {
                    Resources resource = packageContext.getResources();
                    Drawable drawable = resource.getDrawable(sharePictureResId);
                    if (drawable != null) {
                        Bitmap shareBm = BitmapDecoder.toBitmap(drawable);
                        if (shareBm != null) {
                            String imgPath = imgFile.getAbsolutePath();
                            boolean writeSuccess = BitmapDecoder.tryWriteBitmap(imgPath, shareBm);
                            // When writing into the first tmp directory fails, the image is
                            // written into the second one instead, which is the same pair that
                            // delete() clears.
                            if (!writeSuccess) {
                                imgFile = new File(String.valueOf(ExternalStrageUtil.getDirByName(context, "tmp")) + "/" + name + "." + skinName + ".tmp");
                                imgPath = imgFile.getAbsolutePath();
                                BitmapDecoder.writeBitmap(imgPath, shareBm);
                            }
                        }
                    }
                }
            }
        }

        String path = imgFile.getAbsolutePath();
        // Two routes: with DefaultShareStatus enabled the image is sent as link content through
        // ShareUtils; otherwise a file path goes to ShareHelper.share.
        if (DefaultShareStatus.isEnabled()) {
            String url = ShareThemeHelper.buildImageUrl(context, path);
            ShareContent shareParam = new ShareContent();
            shareParam.values.put("image", url);
            String apiUrl = ApiConfig.Defaults.apiUrl;
            System.currentTimeMillis();
            shareParam.values.put("link", " . ");
            shareParam.values.put("type", "type_link");
            // The localized text takes two format arguments, filled here with two emoji.
            String text = String.format(ShareHelper.getText(context, R.string.gallery_share_change_download_skin_text_new), "❤️", "😍");
            shareParam.values.put("text", text);

            ShareUtils.shareLinkContent(context, shareParam, network);
            return;
        }

        String sharePath = ShareThemeHelper.buildImagePath(context, path);

        // Fall back to the original file when the share path can't be used
        if (!ShareThemeHelper.checkImagePath(context, path, sharePath)) {
            sharePath = path;
        }

        ShareHelper.share(
                context,
                network,
                sharePath,
                String.format(ShareHelper.getText(context, R.string.gallery_share_change_download_skin_text_new), "❤️", "😍"),
                "download_skin",
                fragment);
    }

    /**
     * Reads a JSON array of objects with "package" and "app_version" from preferences and takes
     * the larger of the manifest minimum and the matching entry. Example: a manifest minimum of
     * 50, a list entry of 60 and a version code of 55 give max(50, 60) = 60, so the result is
     * false.
     */
    public final boolean isSupportedVersion() {
        String spPrefName = PrefUtils.defaultName;
        Context spContext = GlobalState.appContext;
        boolean supported = false;
        String listKey = "key_apk_support_version_list";
        String jsonString = PrefUtils.getString(spContext, PrefKeys.defaultPref, listKey, "");
        int currentVersionCode = AppConfigHolder.versionCode;
        int minCompatibleVersion = this.minSupportVersion;
        if (!TextUtils.isEmpty(jsonString)) {
            String jsonResult = this.name;
            // A plain substring test skips JSON parsing when the package name does not occur in
            // the stored text at all.
            if (jsonString.contains(jsonResult)) {
                try {
                    JSONArray jsonarray = new JSONArray(jsonString);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        if (jsonobject != null) {
                            if (jsonobject.optString("package").equalsIgnoreCase(jsonResult)) {
                                // getInt throws when app_version is missing or not a number, so
                                // the catch below leaves the manifest minimum in place.
                                int targetVersion = jsonobject.getInt("app_version");
                                minCompatibleVersion = Math.max(minCompatibleVersion, targetVersion);
                                // Only the first entry that matches counts.
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/skins/entry/ApkSkin", "isSupport", e);
                    e.printStackTrace();
                }
            }
        }

        if (currentVersionCode >= minCompatibleVersion) {
            supported = true;
        }
        return supported;
    }

    @Override
    public final void loadPreview(SimpleDraweeView iv) {
        // The URI points at drawable/skin_<skinName>_icon inside the skin package; without a
        // package context the view is left unchanged.
        if (packageContext != null) {
            StickerBuilder builder = new StickerBuilder();
            builder.packageName = packageContext.getPackageName();
            String resourceName = "drawable/skin_" + skinName + "_icon";
            builder.prepare();
            builder.path = resourceName;
            Uri uri = builder.build();
            iv.setImageURI(uri);
        }
    }

    @Override
    public final void loadBoxPreview(ImageView iv) {
        // Without a package context no box picture is set.
        if (packageContext == null) {
            return;
        }
        StickerBuilder builder = new StickerBuilder();
        builder.packageName = packageContext.getPackageName();
        String apkResourceName = "drawable/skin_" + skinName + "_box";
        builder.prepare();
        builder.path = apkResourceName;
        Uri uri = builder.build();
        // Chooses a placeholder colour: (time % 12 + a random 0..99) % 12 always gives an index
        // from 0 to 11, so the colour array must hold at least 12 entries. Example: time % 12 = 7
        // and a random 9 give 16 % 12 = 4.
        int nextInt = new Random().nextInt(100);
        long currentTime = System.currentTimeMillis();
        int colorId = PlaceholderColors.itemPlaceholderColors[((int) (currentTime % 12) + nextInt) % 12];
        Context context = iv.getContext();
        int colorValue = context.getResources().getColor(colorId);
        RoundedColorDrawable placeholder = new RoundedColorDrawable(colorValue);
        // The corner radius in dp is getGridSpan(): 4 normally, 2 when DefaultShareStatus is
        // enabled.
        placeholder.setRadius(DensityUtil.dpToPx(iv.getContext(), getGridSpan()));
        // The box picture is drawn over the placeholder, both clipped to the same round corners.
        final float radius = DensityUtil.dpToPx(iv.getContext(), getGridSpan());
        iv.setBackground(placeholder);
        iv.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping to the outline, the loaded image would keep square corners over the
        // rounded placeholder.
        iv.setClipToOutline(true);
        iv.setImageURI(uri);
    }
}

/*
 * Builds a transparent full-screen dialog, attached to the keyboard window, that previews one
 * sticker and offers share targets. The caller fills the public fields (sender, image path, and
 * either zip data or the app context) before calling createDialog, which returns null if the
 * keyboard view or the image is missing. Up to four installed apps from a fixed list get a button,
 * plus a system share button whose icon depends on whether any were found. Each share tap goes
 * through shareTo, which chooses zip-entry or asset sharing by whether zipFile is set and reports
 * to a PopupCallback.
 */
package app.predict.sticker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.util.ConditionUtils;

import app.candidate.control.InputViewSwitcher;
import app.input.InputBootstrap;
import app.util.FrescoImageLoader;
import router.AppRouterHolder;
import monitor.ClickTracker;
import media.ZipUriUtils;
import builder.StickerBuilder;
import service.ServiceLocator;
import page.PageContext;

import java.util.zip.ZipFile;

public final class StickerSharePopup {
    /**
     * Package names in priority order. Entry i belongs to the button at SHARE_VIEW_IDS[i], so both
     * arrays must keep the same length and order, and the loops below assume eight entries.
     */
    public static final String[] SHARE_PACKAGES = {
            "com.facebook.katana",
            "com.facebook.orca",
            "com.twitter.android",
            "com.whatsapp",
            "com.instagram.android",
            "kik.android",
            "com.skype.raider",
            "com.skype.polaris"
    };

    public static final int[] SHARE_VIEW_IDS = {
            R.id.share_fb,
            R.id.share_messenger,
            R.id.share_twitter,
            R.id.share_whatsapp,
            R.id.share_ins,
            R.id.share_kik,
            R.id.share_skype_raider,
            R.id.share_skype_polaris
    };

    /**
     * Used for the logged package name and, when zipFile is null, for the asset share and the
     * image URI, so it must be set in that case.
     */
    public Context appContext;
    public PageContext sender;
    /**
     * When non-null, the sticker is read from this archive at zipPath and shared as a zip entry;
     * when null, the asset path is used instead.
     */
    public ZipFile zipFile;
    public String zipPath;
    public String imageUrl;
    public boolean keepOriginal;
    /**
     * Logged instead of the app context's package when appContext is null; if this is also null,
     * an empty string is logged.
     */
    public String fallbackPackageName;
    public SimpleDraweeView imageView;
    public final Context hostContext;
    public final PopupCallback callback = new PopupCallback();

    public StickerSharePopup(Context context) {
        hostContext = context;
    }

    public final Dialog createDialog() {
        InputBootstrap bootstrap = InputBootstrap.instance;
        bootstrap.service.getClass();
        // Taken together, the two checks return null unless both the switcher's input view and
        // imageUrl are non-null.
        if (InputViewSwitcher.instance.inputView != null || imageUrl == null) {
            if (InputViewSwitcher.instance.inputView == null || imageUrl == null) {
                return null;
            }
        } else {
            return null;
        }

        imageUrl = imageUrl.replace("asset:///", "");
        final Dialog dialog = new Dialog(hostContext, R.style.DialogTransparent);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String packageName;
                ClickTracker.trackClick(view);
                if (appContext != null) {
                    packageName = appContext.getPackageName();
                } else {
                    packageName = fallbackPackageName;
                    if (packageName == null) {
                        packageName = "";
                    }
                }
                EventLogger.logEvent(200243, packageName);
                int viewId = view.getId();
                // Taps on the content area return before dismiss, so touching the sticker itself
                // keeps the popup open.
                if (viewId == R.id.fl_content) {
                    return;
                }

                // Each app button hands its package to shareTo; the system button passes
                // PACKAGE_MORE instead of a package name.
                if (viewId == R.id.share_ins) {
                    shareTo(StickerSharePopup.this, "com.instagram.android");
                    EventLogger.logEvent(200235, "com.instagram.android");
                } else if (viewId == R.id.share_whatsapp) {
                    shareTo(StickerSharePopup.this, "com.whatsapp");
                    EventLogger.logEvent(200235, "com.whatsapp");
                } else if (viewId == R.id.share_fb) {
                    shareTo(StickerSharePopup.this, "com.facebook.katana");
                    EventLogger.logEvent(200235, "com.facebook.katana");
                } else if (viewId == R.id.share_messenger) {
                    shareTo(StickerSharePopup.this, "com.facebook.orca");
                    EventLogger.logEvent(200235, "com.facebook.orca");
                } else if (viewId == R.id.share_twitter) {
                    shareTo(StickerSharePopup.this, "com.twitter.android");
                    EventLogger.logEvent(200235, "com.twitter.android");
                } else if (viewId == R.id.share_kik) {
                    shareTo(StickerSharePopup.this, "kik.android");
                    EventLogger.logEvent(200235, "kik.android");
                } else if (viewId == R.id.share_skype_polaris) {
                    shareTo(StickerSharePopup.this, "com.skype.polaris");
                    EventLogger.logEvent(200235, "com.skype.polaris");
                } else if (viewId == R.id.share_skype_raider) {
                    shareTo(StickerSharePopup.this, "com.skype.raider");
                    EventLogger.logEvent(200235, "com.skype.raider");
                } else if (viewId == R.id.share_sys) {
                    shareTo(StickerSharePopup.this, "PACKAGE_MORE");
                    EventLogger.logEvent(200235, "PACKAGE_MORE");
                }
                int clickedId = view.getId();
                if (clickedId == R.id.share_ins || clickedId == R.id.share_whatsapp || clickedId == R.id.share_fb
                        || clickedId == R.id.share_messenger || clickedId == R.id.share_twitter
                        || clickedId == R.id.share_kik || clickedId == R.id.share_skype_polaris
                        || clickedId == R.id.share_skype_raider || clickedId == R.id.share_sys) {
                    AppRouterHolder skin = (AppRouterHolder) ServiceLocator.getInstance().skinProvider;
                    skin.getClass();
                    if (ConditionUtils.isOwnApp) {
                        String packageName11 = null;
                        EventLogger.logEvent(101341, packageName11);
                    }
                }
                // Every tap except one on fl_content reaches this line. Share buttons, action_no
                // and taps on the root all close the dialog, after any share has been started.
                dialog.dismiss();
            }
        };

        View rootView = View.inflate(hostContext, R.layout.dialog_sticker_popup, null);
        if (rootView != null) {
            rootView.findViewById(R.id.root).setOnClickListener(clickListener);
            rootView.findViewById(R.id.fl_content).setOnClickListener(clickListener);
            rootView.findViewById(R.id.action_no).setOnClickListener(clickListener);
            rootView.setOnClickListener(clickListener);

            // Looks up all eight buttons by index so that shareViews[i] lines up with
            // SHARE_PACKAGES[i].
            ImageView[] shareViews = new ImageView[8];
            for (int i = 0; i < 8; i++) {
                shareViews[i] = rootView.findViewById(SHARE_VIEW_IDS[i]);
            }

            // Show at most four installed share targets
            int installedCount = 0;
            for (int i = 0; i < 8 && installedCount < 4; i++) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage(SHARE_PACKAGES[i]);
                if (shareIntent.resolveActivity(rootView.getContext().getPackageManager()) != null) {
                    shareViews[i].setVisibility(View.VISIBLE);
                    shareViews[i].setOnClickListener(clickListener);
                    installedCount++;
                }
            }

            ImageView sysShareView = rootView.findViewById(R.id.share_sys);
            // If no listed app was found, the system button shows the plain share icon; otherwise
            // it shows the more icon.
            if (installedCount == 0) {
                sysShareView.setImageResource(R.drawable.share_fab_share);
            } else {
                sysShareView.setImageResource(R.drawable.share_fab_more);
            }
            sysShareView.setOnClickListener(clickListener);
        }

        imageView = rootView.findViewById(R.id.sticker_popup_img);
        Uri imageUri;
        // An archive source is addressed by an entry URI built from zipPath and the entry name.
        // Otherwise a StickerBuilder turns the app context's package and the asset path into the
        // URI.
        if (zipFile != null) {
            String localPath = ZipUriUtils.buildEntryUri(zipPath, imageUrl);
            imageUri = Uri.parse(localPath);
        } else {
            StickerBuilder builder = new StickerBuilder();
            builder.packageName = appContext.getPackageName();
            builder.prepare();
            builder.path = imageUrl;
            imageUri = builder.build();
        }

        FrescoImageLoader.loadImageWithOptions(imageView, imageUri, true, null, true);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        rootView.setLayoutParams(layoutParams);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        // Without a window the dialog cannot be attached to the keyboard, so null is returned.
        if (window == null) {
            return null;
        }

        window.setWindowAnimations(0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams attrs = window.getAttributes();

        bootstrap.service.getClass();
        View inputView = InputViewSwitcher.instance.inputView;
        // The token of the keyboard input view attaches the dialog to the keyboard's window, which
        // the attached-dialog type set below relies on.
        attrs.token = inputView != null ? inputView.getWindowToken() : null;

        attrs.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(attrs);
        // FLAG_NOT_FOCUSABLE keeps focus away from the dialog, so the editor being typed in keeps
        // it.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return dialog;
    }

    /**
     * Chooses the share route from popup.zipFile. With an archive, the entry named by imageUrl is
     * shared through sender.shareZipEntry; otherwise the asset path goes through sender.shareAsset
     * with appContext. Both routes pass keepOriginal, the target package and the popup's callback,
     * and sender must be non-null.
     */
    public static void shareTo(StickerSharePopup popup, String packageName) {
        if (popup.zipFile != null) {
            PageContext pageContext = popup.sender;
            ZipFile file = popup.zipFile;
            String imageUrl = popup.imageUrl;
            boolean keepOriginal = popup.keepOriginal;
            PopupCallback callback = popup.callback;
            pageContext.shareZipEntry(file, imageUrl, keepOriginal, callback, packageName);
        } else {
            PageContext pageContext2 = popup.sender;
            Context context = popup.appContext;
            PopupCallback callback2 = popup.callback;
            String imageUrl2 = popup.imageUrl;
            boolean keepOriginal2 = popup.keepOriginal;
            pageContext2.shareAsset(context, callback2, imageUrl2, packageName, keepOriginal2);
        }
    }
}

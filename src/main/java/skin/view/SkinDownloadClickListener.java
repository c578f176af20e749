/*
 * Drives the main button of the custom skin detail header. When the skin is already downloaded or
 * ready, it applies the skin as a gallery skin. It then shows a keyboard preview, or opens the
 * input method setup if this keyboard is not the enabled default. Otherwise it checks network and
 * storage, starts the zip download with the delegate's download listener, and posts a signed
 * download statistic as a background task. The delegate's activity, skinReady flag and listeners
 * are the shared state read here.
 */
package skin.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import bolts.Task;

import com.brirevel.kb.R;
import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.skins.content.itemdata.CustomDownloadItem;
import com.brirevel.kb.util.ActivityStateUtil;
import com.brirevel.kb.util.ToastHelper;

import java.util.HashMap;
import java.util.concurrent.Callable;

import account.request.AccountManager2;
import app.App;
import app.ApiConfig;
import items.CustomDetailHeadItem;
import app.ui.rate.SkinManager;
import app.net.HttpClient;
import skin.preview.SkinKeyboardPreviewFragment;
import skins.GallerySkin;
import strings.PathJoiner;
import monitor.ClickTracker;
import report.ErrorReporter;
import app.util.Md5Utils;

public final class SkinDownloadClickListener implements View.OnClickListener {
    public final CustomDetailHeadDelegate owner;
    public final CustomDetailHeadItem item;
    public final CustomDownloadItem.CustomDownloadSkin skin;
    public final Context context;

    public SkinDownloadClickListener(CustomDetailHeadDelegate headDelegate, CustomDetailHeadItem headItem, CustomDownloadItem.CustomDownloadSkin customDownloadSkin, Context context) {
        this.owner = headDelegate;
        this.item = headItem;
        this.skin = customDownloadSkin;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ClickTracker.trackClick(view);
        CustomDetailHeadItem headItem = this.item;
        boolean downloaded = headItem.downloaded;
        CustomDownloadItem.CustomDownloadSkin customDownloadSkin = this.skin;
        CustomDetailHeadDelegate headDelegate = this.owner;
        // skinReady on the delegate lets the apply path run even when the item was built as not
        // downloaded.
        if (downloaded || headDelegate.skinReady) {
            GallerySkin gallerySkin = new GallerySkin(customDownloadSkin.skinId);
            // The skin is applied before any preview is shown. onApplied is called afterwards in
            // every branch of this path, including when the activity is unusable.
            gallerySkin.applyTheme(4, context);
            Context appContext = App.getInstance();
            InputMethodManager inputMethodManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The preview needs the keyboard to be enabled and selected; otherwise the setup is shown.
            if (com.android.inputmethod.latin.utils.ImeInfoUtils.isInputMethodEnabled(App.getInstance(), inputMethodManager)
                    && com.android.inputmethod.latin.utils.ImeInfoUtils.isDefault(App.getInstance(), inputMethodManager)) {
                FragmentActivity activity = headDelegate.activity;
                // An activity that can no longer host fragments is skipped, so no transaction is
                // attempted on it.
                if (!ActivityStateUtil.isContextUnusable(activity)) {
                    try {
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        // An existing fragment is reused by its tag, and the isAdded check keeps
                        // it from being added twice while the preview is on screen.
                        SkinKeyboardPreviewFragment skinKeyboardPreviewFragment = (SkinKeyboardPreviewFragment) supportFragmentManager.findFragmentByTag("SkinKeyboardPreviewFragment");
                        if (skinKeyboardPreviewFragment == null) {
                            skinKeyboardPreviewFragment = new SkinKeyboardPreviewFragment();
                        }
                        if (!skinKeyboardPreviewFragment.isAdded()) {
                            skinKeyboardPreviewFragment.skin = gallerySkin;
                            skinKeyboardPreviewFragment.applyOnShow = false;
                            skinKeyboardPreviewFragment.fromDetail = true;
                            // commitAllowingStateLoss keeps the commit from throwing when the
                            // activity's state has already been saved.
                            supportFragmentManager.beginTransaction()
                                    .add(android.R.id.content, skinKeyboardPreviewFragment, "SkinKeyboardPreviewFragment")
                                    .commitAllowingStateLoss();
                        }
                        StatisticHelper.report(100098, null);
                    } catch (Exception e) {
                        // A failure while showing the preview is reported and printed rather than
                        // passed up through the click handler.
                        ErrorReporter.report("com/brirevel/kb/skins/content/itemview/recyclerview/CustomDetailHeadItemView", "showShare", e);
                        e.printStackTrace();
                    }
                }
            } else if (headDelegate.activity != null) {
                SkinManager skinManager = SkinManager.getInstance();
                FragmentActivity hostActivity = headDelegate.activity;
                skinManager.showImeSetup(hostActivity);
            }
            headDelegate.applyListener.onApplied();
        } else {
            boolean networkAvailable = HttpClient.isNetworkAvailable(context);
            int failTextId = R.string.sticker_detail_network_fail;
            // The checks run in order: no network shows a short toast, and too little free storage
            // shows a long toast with an emoji. The download starts only when both checks pass.
            if (!networkAvailable) {
                ToastHelper.getInstance().showResText(failTextId, Toast.LENGTH_SHORT);
            } else if (!ExternalStrageUtil.hasEnoughSdSpace()) {
                String format = String.format(context.getResources().getString(R.string.storage_no_avaliable_size_toast_content), "😘");
                ToastHelper.getInstance().showText(Toast.LENGTH_LONG, format);
            } else {
                AccountInfo accountInfo = AccountManager2.getAccountInfo();
                HttpClient.SkinDownloadRequest skinDownloadRequest = new HttpClient.SkinDownloadRequest(null, headDelegate.downloadListener);
                // The download runs without a notification, carries the zip's MD5 and URL, and
                // reports to the delegate's downloadListener.
                skinDownloadRequest.showNotification = false;
                skinDownloadRequest.md5 = customDownloadSkin.zipMd5;
                skinDownloadRequest.url = customDownloadSkin.zip;
                StringBuilder pathBuilder = new StringBuilder();
                // The save path is the account's gallery directory followed by the skin id and
                // .zip. The directory name is the account folder name with gallery appended
                // directly.
                String accountDirName = AccountInfo.accountDirName(accountInfo, true);
                pathBuilder.append(ExternalStrageUtil.getFileDir(context, accountDirName + "gallery").toString());
                pathBuilder.append("/");
                skinDownloadRequest.savePath = PathJoiner.join(pathBuilder, customDownloadSkin.skinId, ".zip");
                skinDownloadRequest.id = customDownloadSkin.skinId;
                HttpClient.download(skinDownloadRequest);
            }
            // The statistic is posted after the network and storage checks whatever they found, so
            // it is sent even when no download was started.
            Callable<Object> callable = new Callable<Object>() {
                @Override
                public final Object call() {
                    // The statistic sends skin.id as sid, while the download request and its path
                    // use skinId.
                    final String id = SkinDownloadClickListener.this.skin.id;
                    String url = ApiConfig.ApiUrls.DOWNLOAD_STAT_URL;
                    String time = "" + System.currentTimeMillis();
                    // The sign is the MD5 of the same time string sent in the time field, followed
                    // by a fixed salt.
                    String sign = Md5Utils.md5(time + "<SIGN_SALT>");
                    HashMap hashMap = new HashMap();
                    hashMap.put("sid", id);
                    hashMap.put("time", time);
                    hashMap.put("sign", sign);
                    HttpClient.post(url, hashMap);
                    return null;
                }
            };
            // The post runs on a background thread through Bolts, which keeps network work off the
            // click's thread.
            Task.callInBackground(callable);
        }
    }
}

package skin.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.utils.ImeInfoUtils;
import com.brirevel.kb.R;
import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.paytm.PaymentActivity;
import com.brirevel.kb.skins.content.itemdata.SkinItem;
import com.brirevel.kb.skins.data.ApkSkinProvider;
import com.brirevel.kb.skins.detail.SkinDetailActivity;
import com.brirevel.kb.util.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import account.request.AccountManager2;
import adload.AdLoadCallback;
import app.App;
import app.prefs.process.PrefUtils;
import app.promo.StoreVideoUtils;
import app.receiver.PackageReceiver;
import app.skin.ApkSkinInfo;
import app.ui.rate.SkinManager;
import bolts.Task;
import entries.SkinHeaderEntry;
import keys.PrefKeys;
import monitor.ClickTracker;
import rows.SkinAdapter;
import skin.preview.SkinKeyboardPreviewFragment;

/**
 * The head row of the skin detail screen: the skin's title and its button. An installed skin is
 * applied (and previewed); a paid skin stays behind its purchase; a skin locked behind reward
 * videos offers the videos; any other skin is downloaded from the store. The presenter also keeps
 * the reward-video requests of the screen and follows installs of the skin's package.
 */
public final class SkinDetailPresenter extends SkinAdapter.Binder<SkinHeaderEntry, SkinDetailPresenter.HeaderHolder> {
    /** Told whether the reward video asked for could be shown. */
    public interface ResultCallback {
        void onAdResult(boolean shown);
    }

    /** Refreshes the head row for the (changed) skin. */
    public interface DetailListener {
        void onSkinChanged(SkinItem skin);
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final Button action;
        public final Button unlock;

        public HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.skin_detail_title);
            action = itemView.findViewById(R.id.skin_detail_action);
            unlock = itemView.findViewById(R.id.skin_detail_unlock);
        }
    }

    public final SkinDetailActivity activity;
    public final SkinDetailActivity context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean adRequested = new AtomicBoolean(false);
    public SkinItem skin = new SkinItem();
    public String skinFrom;
    public DetailListener detailListener;
    /** The head row last shown. */
    public SkinHeaderEntry cachedDetail;
    public boolean paused;
    public int retryCount;
    public RewardController rewardController;

    /** Shows the skin's button anew once its package is installed, replaced or removed. */
    public final PackageReceiver.PackageListener packageListener = new PackageReceiver.PackageListener() {
        @Override
        public void onPackageAdded(String pkg) {
            onPackageChanged(pkg);
        }

        @Override
        public void onPackageRemoved(String pkg) {
            onPackageChanged(pkg);
        }

        @Override
        public void onPackageReplaced(String pkg) {
            onPackageChanged(pkg);
        }
    };

    public SkinDetailPresenter(SkinDetailActivity activity) {
        this.activity = activity;
        this.context = activity;
        skinFrom = activity.getIntent().getStringExtra("skin_from");
        if (TextUtils.isEmpty(skinFrom)) {
            skinFrom = "other";
        }
    }

    void onPackageChanged(String pkg) {
        if (TextUtils.equals(pkg, skin.packageX)) {
            ApkSkinProvider.instance.reload();
            DetailListener listener = detailListener;
            if (listener != null) {
                listener.onSkinChanged(skin);
            }
        }
    }

    @Override
    public HeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HeaderHolder(inflater.inflate(R.layout.item_skin_detail_header, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderHolder holder, @NonNull SkinHeaderEntry entry) {
        cachedDetail = entry;
        skin = entry.skin;
        detailListener = changed -> bind(holder, changed);
        bind(holder, entry.skin);
    }

    void bind(HeaderHolder holder, SkinItem item) {
        holder.title.setText(item.title);
        holder.unlock.setVisibility(View.GONE);
        holder.action.setEnabled(true);
        ApkSkinInfo installed = TextUtils.isEmpty(item.packageX) ? null : ApkSkinProvider.instance.findInstalledSkin(item.packageX);
        if (installed != null) {
            holder.action.setText(R.string.skin_detail_apply);
            holder.action.setOnClickListener(v -> {
                ClickTracker.trackClick(v);
                apply(installed);
            });
        } else if (!TextUtils.isEmpty(item.productId) && !isPurchased(item)) {
            // A paid skin stays behind its purchase: the price shows and a tap starts the payment.
            holder.action.setText(item.productPrice);
            holder.action.setOnClickListener(v -> startPayment(item));
        } else {
            holder.action.setText(R.string.skin_detail_download);
            holder.action.setOnClickListener(v -> {
                ClickTracker.trackClick(v);
                openStore(item);
            });
            if (StoreVideoUtils.isVideoSkinLocked(item)) {
                holder.action.setEnabled(false);
                holder.unlock.setVisibility(View.VISIBLE);
                holder.unlock.setOnClickListener(new ContributeClickListener(context, shown -> {
                    if (!shown) {
                        ToastHelper.getInstance().showToast(R.string.skin_detail_ad_unavailable, Toast.LENGTH_SHORT);
                    }
                }, this));
            }
        }
    }

    static String purchaseKey(SkinItem item) {
        return "key_paid_skin_" + item.productId;
    }

    boolean isPurchased(SkinItem item) {
        return PrefUtils.getBoolean(context, purchaseKey(item), false);
    }

    /** Opens the payment; SkinDetailActivity.onActivityResult (1002) records a TXN_SUCCESS as paid. */
    void startPayment(SkinItem item) {
        AccountInfo account = AccountManager2.getAccountInfo();
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class)
                .putExtra("orderId", item.productId + "_" + System.currentTimeMillis())
                .putExtra("amount", item.productPrice != null ? item.productPrice : "0")
                .putExtra("customerId", PrefUtils.getString(context, PrefKeys.PREFS_NAME, "key_customer_id", ""))
                .putExtra("uuid", account != null ? account.serverUid : "")
                .putExtra("accessToken", account != null ? account.accessToken : "")
                // The order's mid, token, checksum and verify URL would come from a payment server; the app has none.
                .putExtra("mid", "").putExtra("txnToken", "").putExtra("checkSum", "").putExtra("verifyUrl", ""), 1002);
    }

    /** Records the skin as paid and shows its download button. */
    public void onPaymentSuccess(Context appContext) {
        if (TextUtils.isEmpty(skin.productId)) {
            return;
        }
        PrefUtils.saveBoolean(appContext, purchaseKey(skin), true);
        DetailListener listener = detailListener;
        if (listener != null) {
            listener.onSkinChanged(skin);
        }
    }

    void openStore(SkinItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.packageX));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + item.packageX));
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastHelper.getInstance().showToast(R.string.network_error, Toast.LENGTH_SHORT);
        }
    }

    /** Applies the installed skin, reports the apply, then previews it (or asks to set the keyboard up first). */
    void apply(ApkSkinInfo installed) {
        installed.applyTheme(1, context);
        Task.callInBackground(new SkinStatisticsTask(this));
        InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!ImeInfoUtils.isInputMethodEnabled(App.getInstance(), imm) || !ImeInfoUtils.isDefault(App.getInstance(), imm)) {
            SkinManager.getInstance().showImeSetup(activity);
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        SkinKeyboardPreviewFragment preview = (SkinKeyboardPreviewFragment) fm.findFragmentByTag("SkinKeyboardPreviewFragment");
        if (preview == null) {
            preview = new SkinKeyboardPreviewFragment();
        }
        if (!preview.isAdded()) {
            preview.skin = installed;
            preview.applyOnShow = false;
            preview.fromDetail = true;
            fm.beginTransaction().add(android.R.id.content, preview, "SkinKeyboardPreviewFragment").commitAllowingStateLoss();
        }
    }

    /** Asks for the reward video of the skin store; the answer goes to callback. */
    public void requestAds(Context context, ResultCallback callback) {
        adRequested.set(true);
        AdRequest request = new AdRequest(this, false);
        StoreVideoUtils.INSTANCE.loadAdsWithCallback(StoreVideoUtils.INSTANCE.getStoreSkinAdUnitId(),
                StoreVideoUtils.INSTANCE.getStoreSkinInsertUnitId(), request.new Callback(context, callback));
    }

    public static void retryAdRequest(Context context, ResultCallback callback, SkinDetailPresenter presenter) {
        presenter.retryCount++;
        presenter.requestAds(context, callback);
    }

    public static void abortAdRequest(SkinDetailPresenter presenter) {
        presenter.adRequested.set(false);
        presenter.retryCount = 0;
        ToastHelper.getInstance().showToast(R.string.skin_detail_ad_unavailable, Toast.LENGTH_SHORT);
    }

    /** Drops the screen's pending ad work (when it closes or shows another skin). */
    public void reset(Context context) {
        handler.removeCallbacksAndMessages(null);
        adRequested.set(false);
        retryCount = 0;
        RewardController controller = rewardController;
        if (controller != null) {
            controller.active = false;
            controller.listener().enabled = false;
            rewardController = null;
        }
    }

    /** One reward-video request of the presenter. */
    public static final class AdRequest {
        public final SkinDetailPresenter presenter;
        public final boolean isDownload;

        public AdRequest(SkinDetailPresenter presenter, boolean isDownload) {
            this.presenter = presenter;
            this.isDownload = isDownload;
        }

        /** The ad service's answer: a shown video starts the chain of appended videos; a failure retries once. */
        public final class Callback implements AdLoadCallback {
            public final AdRequest outer = AdRequest.this;
            final Context context;
            final ResultCallback result;

            public Callback(Context context, ResultCallback result) {
                this.context = context;
                this.result = result;
            }

            @Override
            public void onAdLoaded(@NonNull String unitId) {
                SkinDetailPresenter owner = outer.presenter;
                owner.adRequested.set(false);
                owner.retryCount = 0;
                if (owner.paused) {
                    return;
                }
                owner.rewardController = new RewardController(owner, RewardConfig.load(), owner.skin.title, owner.skinFrom);
                result.onAdResult(true);
            }

            @Override
            public void onAdFailed(@NonNull String unitId, int errorCode) {
                new AdsRequestAction(this, outer.isDownload, context, result).invoke();
                if (!outer.presenter.adRequested.get()) {
                    result.onAdResult(false);
                }
            }
        }
    }

    /**
     * The videos appended after the first one: each time the user comes back to the screen the next
     * type of the config's list ("reward" or an interstitial) is asked for, until maxCount.
     */
    public static final class RewardController {
        public final RewardConfig config;
        public final String title;
        public final String from;
        public final int maxCount;
        public final long interval;
        public final Handler handler;
        public final Runnable adRunnable;
        public boolean active = true;
        public int index;
        private final RewardAdListener listener = new RewardAdListener(this);

        RewardController(SkinDetailPresenter presenter, RewardConfig config, String title, String from) {
            this.config = config;
            this.title = title;
            this.from = from;
            this.maxCount = config.settings.appendAdTypes.size();
            this.interval = config.settings.interval;
            this.handler = presenter.handler;
            // A video that has not come within the interval ends the chain.
            this.adRunnable = () -> {
                active = false;
                listener.enabled = false;
            };
        }

        public RewardAdListener listener() {
            return listener;
        }
    }

    /** Follows one appended video: a loaded one keeps the chain going, a failed one ends it. */
    public static final class RewardAdListener implements AdLoadCallback {
        final RewardController controller;
        public boolean enabled = true;
        public String title;
        public String from;

        RewardAdListener(RewardController controller) {
            this.controller = controller;
        }

        @Override
        public void onAdLoaded(@NonNull String unitId) {
            controller.handler.removeCallbacks(controller.adRunnable);
        }

        @Override
        public void onAdFailed(@NonNull String unitId, int errorCode) {
            controller.handler.removeCallbacks(controller.adRunnable);
            controller.active = false;
            enabled = false;
        }
    }

    /** The remote config of the appended videos (json in the preferences), off when absent. */
    public static final class RewardConfig {
        public Settings settings = new Settings();

        public static final class Settings {
            @SerializedName("switch")
            String switchValue = "off";
            @SerializedName("append_ad_types")
            public List<String> appendAdTypes = new ArrayList<>();
            @SerializedName("interval")
            public long interval;

            public String getSwitch() {
                return switchValue;
            }
        }

        static RewardConfig load() {
            String json = PrefUtils.getString(App.getInstance(), PrefKeys.PREFS_NAME, "key_store_skin_append_ad_config", "");
            RewardConfig config = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    config = new Gson().fromJson(json, RewardConfig.class);
                } catch (JsonSyntaxException e) {
                    config = null;
                }
            }
            if (config == null || config.settings == null) {
                config = new RewardConfig();
            }
            if (config.settings.appendAdTypes == null) {
                config.settings.appendAdTypes = new ArrayList<>();
            }
            return config;
        }
    }
}

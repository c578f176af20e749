/*
 * Runs on the activity's uiHandler after a download completes, as posted by ApplyStyleRunnable. It
 * resets the row, switches to the downloaded style only while the activity is resumed, and adds a
 * package row's name to the stored download list. It then redraws the row if the adapter still
 * exists.
 */
package com.brirevel.kb.settings;

import android.widget.Toast;

import text.NameBuilder;

import app.prefs.process.PrefUtils;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.util.ToastHelper;

import emoji.history.EmojiViewProvider;

import keys.PrefKeys;

public final class ApplyStyleTask implements Runnable {


    public final ApplyStyleRunnable runnable;

    public ApplyStyleTask(ApplyStyleRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        ApplyStyleRunnable runnable = ApplyStyleTask.this.runnable;
        StatisticHelper.report(200250, runnable.item.title);
        // State and progress are reset in every case, so the row loses its downloading look even
        // when the style is not switched below.
        runnable.item.state = 0; // idle
        runnable.item.progress = 0;
        if (runnable.callback.activity.resumed) {
            String message = runnable.callback.activity.getString(R.string.switch_emoji_style);
            message = String.format(message, runnable.item.title.toString());
            ToastHelper.getInstance().showText(Toast.LENGTH_SHORT, message);
            RaldeTixSettingActivity.applyStyle(runnable.callback.activity, runnable.item.scene.getStyle().getStyleType());

            EmojiViewProvider.instance.setNeedsReset(true);
        }
        if (runnable.item.scene instanceof RaldeTixSettingActivity.PackageStyle) {
            // NameBuilder joins the value stored under key_emoji_download_apk with this row's
            // package name, and the result replaces the stored value.
            String packageName = NameBuilder.of(PrefUtils.getString(runnable.callback.activity, PrefKeys.PREF_FILE, "key_emoji_download_apk", "")).append(((RaldeTixSettingActivity.PackageStyle) runnable.item.scene).packageName).toString();
            PrefUtils.putString(runnable.callback.activity, "key_emoji_download_apk", packageName);
            // The pack is listed now: isApkAvailable looks for it again (a row drawn meanwhile remembered it missing).
            app.emoji.scene.EmojiSceneFactory.apkExistenceCache.clear();
        }
        RaldeTixSettingActivity.RaldeTixAdapter adapter = runnable.callback.activity.adapter;
        // The adapter is null after onDestroy, so a download that finishes after the screen closes
        // changes nothing on screen.
        if (adapter != null) {
            adapter.notifyItemChanged(runnable.position);
        }
    }
}

/*
 * Receives HttpClient download events for emoji style packages and copies them onto the matching
 * row of the activity's adapter. Each event finds the row with indexOfStyle by the request's
 * package name, and no row changes when the adapter is null or no row matches. Progress moves the
 * row to the downloading state and failure marks it failed. Completion hands the row to
 * ApplyStyleRunnable, which applies the style on the main thread.
 */
package com.brirevel.kb.settings;

import android.widget.Toast;
import app.net.HttpClient;
import app.util.TaskExecutor;

import com.brirevel.kb.R;
import com.brirevel.kb.util.ToastHelper;

import emoji.StyleItem;

public final class DownloadCallback implements HttpClient.SubtypeListener {

    public final RaldeTixSettingActivity activity;

    public DownloadCallback(RaldeTixSettingActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onStart(HttpClient.SkinDownloadRequest taskInfo) {
        RaldeTixSettingActivity.RaldeTixAdapter adapter = activity.adapter;
        // The activity sets adapter to null in onDestroy, which ends row updates for a closed
        // screen.
        if (adapter == null) return;
        int index = RaldeTixSettingActivity.RaldeTixAdapter.indexOfStyle(adapter, taskInfo.packageName);
        StyleItem item = index >= 0 ? adapter.getItem(index) : null;
        if (item != null) {
            item.state = 0; // idle
            item.progress = 0;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgress(HttpClient.SkinDownloadRequest taskInfo, double progressL) {
        // Zero or negative progress is ignored, so the row keeps the idle look set by onStart
        // until real progress arrives.
        if (progressL <= 0) {
            return;
        }
        RaldeTixSettingActivity.RaldeTixAdapter adapter = activity.adapter;
        if (adapter == null) return;
        int index = RaldeTixSettingActivity.RaldeTixAdapter.indexOfStyle(adapter, taskInfo.packageName);
        StyleItem item = index >= 0 ? adapter.getItem(index) : null;
        if (item != null) {
            item.state = 3; // downloading
            // Maps download progress 0 to 100 onto bar range 30 to 100: 50 gives 50/100*70+30 =
            // 65, 100 gives 100, and the cast truncates, so 1 gives 30.
            item.progress = (int) (progressL / 100 * 70 + 30);
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onComplete(HttpClient.SkinDownloadRequest taskInfo) {

        RaldeTixSettingActivity.RaldeTixAdapter adapter = activity.adapter;
        if (adapter == null) return;

        int index = RaldeTixSettingActivity.RaldeTixAdapter.indexOfStyle(activity.adapter, taskInfo.packageName);
        StyleItem item = index >= 0 ? activity.adapter.getItem(index) : null;
        if (item != null) {
            final Runnable runnable = new ApplyStyleRunnable(DownloadCallback.this, item, index);
            // The runnable only posts ApplyStyleTask to the activity's uiHandler, so the view and
            // preference work happens there.
            TaskExecutor.executeTask(runnable, false);
        }

    }

    @Override
    public void onCancelled(HttpClient.SkinDownloadRequest taskInfo) {
    }

    @Override
    public void onFailed(HttpClient.SkinDownloadRequest taskInfo) {
        RaldeTixSettingActivity.RaldeTixAdapter adapter = activity.adapter;
        if (adapter == null) return;
        int index = RaldeTixSettingActivity.RaldeTixAdapter.indexOfStyle(adapter, taskInfo.packageName);
        StyleItem item = index >= 0 ? adapter.getItem(index) : null;
        if (item != null) {
            item.state = 2; // failed
            item.progress = 0;
            adapter.notifyItemChanged(index);
        }

        // The failure toast is shown even when no row matched the package name.
        ToastHelper.getInstance().show(R.string.emoji_download_fail, Toast.LENGTH_SHORT);

    }
}

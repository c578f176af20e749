/*
 * Fetches operation info and reschedules itself. When the operation flag is set, AppState is ready
 * and the network is up, it sends an HTTP GET with client id, edition, stored version, timestamp,
 * region and model. It hands the "data" object of a response whose head code is 200 to the shared
 * OperationManager. Whatever the outcome, it then re-arms an AlarmManager alarm to start itself
 * again: after 4 hours by default, or after the stored operation's period in minutes while the
 * current time lies inside that operation's begin/end window.
 */
package com.brirevel.kb.common.push;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.config.AppFlavorConfig;
import com.brirevel.kb.inputview.candidate.data.OperationInfoBean;

import base.startup.guide.AppState;
import app.AppContext;
import app.ApiConfig.ApiUrls;
import base.keyboard.common.AppVersionInfo;
import base.keyboard.common.prefs.PrefHelper;
import base.keyboard.common.operation.OperationInfoStore;
import base.keyboard.common.util.http.client.request.HttpGetRequest;
import base.keyboard.common.util.http.client.request.HttpExecutor;
import app.net.NetworkUtils;
import base.keyboard.common.util.push.OperationManager;
import base.keyboard.common.util.common.RegionUtils;

import org.json.JSONObject;

/**
 * 功能:请求运营信息
 *
 */
public class OperationService extends IntentService {
    public OperationService() {
        // The name is used for the IntentService worker thread.
        super("OperationService");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        //请求运营信息
        OperationManager operationManager = OperationManager.getInstance();
        if (AppFlavorConfig.IS_OPERATION_OPEN) {
            AppContext app = AppContext.get();
            if (AppState.isReady() && NetworkUtils.isNetworkAvailable(app)) {
                // Channel 1 and s=bd are fixed values in every request.
                StringBuffer url = new StringBuffer(ApiUrls.OPERATION_URL).append("?channel=").append(1).append("&cId=")
                        .append(PrefHelper.getClientId(app)).append("&e=").append(AppVersionInfo.edition).append("&s=").append("bd");
                // The stored version is kept on the shared OperationManager instance and also sent
                // as the "v" parameter.
                operationManager.version = OperationInfoStore.getVersion();
                // append returns the same StringBuffer, so fullUrl and url are one object,
                // extended with version, timestamp, region and device model.
                StringBuffer fullUrl = url.append("&v=").append(operationManager.version).append("&timestamp=")
                        .append(System.currentTimeMillis()).append("&region=").append(RegionUtils.getRegion("IN")).append("&model=")
                        .append(Build.MODEL);
                try {
                    HttpGetRequest request = new HttpGetRequest(fullUrl.toString());
                    JSONObject response = (JSONObject) new HttpExecutor(request).execute();
                    // A response without a "head" object makes this line throw, and the catch
                    // below logs it, so no data is handled.
                    if (response != null && response.optJSONObject("head").optInt("code") == 200) {
                        operationManager.handleOperationData(response.optJSONObject("data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //定时4小时,检查运营信息
        try {
            OperationInfoBean infoBean = OperationInfoStore.getCurrent();
            // Default delay: 4 × 3600 × 1000 = 14,400,000 ms, which fits in int before widening to
            // long.
            long offset = 4 * 3600 * 1000;
            if (null != infoBean && null != infoBean.getId()) {
                // 效验时间是否在范围
                long timeStamp = System.currentTimeMillis() / 1000;
                if (timeStamp >= infoBean.getBeginTime() && timeStamp <= infoBean.getEndTime()) {
                    long period = infoBean.getPeriod();
                    if (period > 0) {
                        // The period is in minutes. For example, period 30 gives 30 × 60 × 1000 =
                        // 1,800,000 ms. A period of zero or less keeps the 4-hour default.
                        offset = period * 60 * 1000;
                    }
                }
            }
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent target = new Intent(this, OperationService.class);
            // Same request code 0 and the same target intent each time, with FLAG_CANCEL_CURRENT
            // plus cancel, so only one pending alarm for this service exists.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, target, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent);
            // ELAPSED_REALTIME does not wake the device; if it is asleep, the alarm is delivered
            // on the next wake.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + offset, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

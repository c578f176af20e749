/*
 * Helpers for region-scoped operation entries. They build preference keys for icon show and click
 * counts and a composite identity key. They pick the entry active right now from cached server
 * JSON and report parsed entries as statistics events. Each key appends
 * SystemProperties.getRegion(), so regions keep separate counts and data. getOperationInfo
 * memoizes the parsed result per region in operationInfoCache.
 */
package com.brirevel.kb.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.inputview.candidate.data.OperationInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.App;
import app.media.AppDataUtil;
import keys.PrefKeys;
import app.prefs.process.PrefUtils;
import report.ErrorReporter;

public final class OperationUtils {

    /**
     * Returned when entries were parsed but none is active now; it is a single shared instance, so
     * changing it affects every caller.
     */
    public static final OperationInfoBean DEFAULT_OPERATION_INFO = new OperationInfoBean();

    /**
     * Keyed by "operation_map_key_" plus region; entries are never replaced, so newer server info
     * for the same region is not seen once a bean is cached.
     */
    public static HashMap operationInfoCache = new HashMap();

    public static String getIconClickTimesKey() {
        return "operation_icon_click_times_" + SystemProperties.getRegion();
    }

    public static int getIconShowTimes() {
        String iconShowTimesKey = getIconShowTimesKey();
        App app = App.getInstance();
        String prefsName = PrefUtils.DEFAULT_PREF_NAME;
        // Reads from the ICON_STATS_FILE preferences, returning 0 when nothing is stored.
        return PrefUtils.getInt(0, app, PrefKeys.ICON_STATS_FILE, iconShowTimesKey);
    }

    public static String getIconShowTimesKey() {
        return "operation_icon_show_times_" + SystemProperties.getRegion();
    }

    /**
     * Joins version, region and id with "|"; for example version 3, region IN and id 7 give
     * "3|IN|7".
     */
    public static String getOperationKey(@NonNull OperationInfoBean infoBean) {
        return AppDataUtil.getCacheString("operation_server_version_" + SystemProperties.getRegion(), "")
                + "|" + SystemProperties.getRegion()
                + "|" + infoBean.getId();
    }

    @Nullable
    public static OperationInfoBean getOperationInfo() {
        if (operationInfoCache == null) {
            operationInfoCache = new HashMap();
        }

        String regionName = "operation_map_key_" + SystemProperties.getRegion();
        OperationInfoBean info = (OperationInfoBean) operationInfoCache.get(regionName);
        if (info != null) {
            return info;
        }
        String key = "operation_server_info_" + SystemProperties.getRegion();
        // A null result is stored too, but it reads back as a miss, so that region is parsed again
        // on every call.
        info = parseOperationInfo(AppDataUtil.getCacheString(key, ""));
        operationInfoCache.put(regionName, info);
        return info;
    }

    @Nullable
    public static OperationInfoBean parseOperationInfo(String jsonInfoList) {
        List<OperationInfoBean> infoList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonInfoList)) {
            try {
                infoList = new Gson().fromJson(jsonInfoList, new TypeToken<java.util.List<OperationInfoBean>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                ErrorReporter.report("com/brirevel/kb/util/OperationUtils", "getValidOperationInfoBean", e);
                e.printStackTrace();
            }
        }

        OperationInfoBean operationInfoBean = null;
        if (infoList != null && !infoList.isEmpty()) {
            for (OperationInfoBean bean : infoList) {
                // Times are compared in epoch seconds with both ends inclusive: begin 1000 and end
                // 2000 match when now is 2000.
                long currentTime = System.currentTimeMillis() / 1000;
                if (currentTime >= bean.getBeginTime() && currentTime <= bean.getEndTime()) {
                    operationInfoBean = bean;
                    break;
                }
            }

            if (operationInfoBean == null) {
                operationInfoBean = DEFAULT_OPERATION_INFO;
            }
        }
        return operationInfoBean;
    }

    /**
     * Reports one event per parsed entry. Empty or malformed input still produces one placeholder
     * event, so at least one report is always attempted.
     */
    public static void reportOperationInfos(String json) {
        String version = AppDataUtil.getCacheString("operation_server_version_" + SystemProperties.getRegion(), "");
        String region = SystemProperties.getRegion();

        List<OperationInfoBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<java.util.List<OperationInfoBean>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                ErrorReporter.report("com/brirevel/kb/util/OperationUtils", "staticOperationInfo", e);
                e.printStackTrace();
            }
        }
        if (list != null && !list.isEmpty()) {
            for (OperationInfoBean operationInfoBean : list) {
                reportOperationItem(version, region, operationInfoBean);
            }
        } else {
            reportOperationItem(version, region, null);
        }
    }

    /**
     * Builds a flat JSON object with version, region and the bean's fields and sends it under
     * event id 200796. A JSONException is reported and no event is sent.
     */
    public static void reportOperationItem(String version, String region, OperationInfoBean operationInfoBean) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("v", version);
            jSONObject.put("region", region);
            if (operationInfoBean != null) {
                jSONObject.put("id", operationInfoBean.getId());
                jSONObject.put("imgUrl", operationInfoBean.getImgUrl());
                jSONObject.put("redirectType", operationInfoBean.getRedirectType());
                jSONObject.put("appIntent", operationInfoBean.getAppIntent());
                jSONObject.put("browserUrl", operationInfoBean.getBrowserUrl());
                jSONObject.put("clickableTime", operationInfoBean.getClickableTime());
                jSONObject.put("beginTime", operationInfoBean.getBeginTime());
                jSONObject.put("endTime", operationInfoBean.getEndTime());
                jSONObject.put("period", operationInfoBean.getPeriod());
                jSONObject.put("showPoint", operationInfoBean.getShowPoint());
            } else {
                // The placeholder uses id -1 and zeros for numeric fields so it can be told apart
                // from real entries.
                jSONObject.put("id", -1);
                // org.json removes a key that is put with a null value, so imgUrl, appIntent and
                // browserUrl are absent from the placeholder.
                jSONObject.put("imgUrl", null);
                jSONObject.put("redirectType", 0);
                jSONObject.put("appIntent", null);
                jSONObject.put("browserUrl", null);
                jSONObject.put("clickableTime", 0);
                jSONObject.put("beginTime", 0);
                jSONObject.put("endTime", 0);
                jSONObject.put("period", 0);
                jSONObject.put("showPoint", 0);
            }
            StatisticHelper.report(200796, jSONObject.toString());
        } catch (JSONException e) {
            ErrorReporter.report("com/brirevel/kb/util/OperationUtils", "staticOperationItem", e);
            e.printStackTrace();
        }
    }
}

package com.brirevel.kb.inputview.candidate.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import report.ErrorReporter;

/**
 * One operation campaign (toolbar icon) from the server's operateInfo list. Times are in seconds,
 * period in minutes; redirectType 1 opens browserUrl, 2 opens appIntent.
 */
public class OperationInfoBean {
    private String id;
    private String imgUrl;
    private int redirectType;
    private String appIntent;
    private String browserUrl;
    private long clickableTime;
    private long beginTime;
    private long endTime;
    private long period;
    private int showPoint;

    /** Parses one campaign object; null when the text is empty or not a campaign. */
    public static OperationInfoBean parseOperationInfoBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, OperationInfoBean.class);
        } catch (JsonSyntaxException e) {
            ErrorReporter.report("com/brirevel/kb/inputview/candidate/data/OperationInfoBean", "parseOperationInfoBean", e);
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public String getAppIntent() {
        return appIntent;
    }

    public String getBrowserUrl() {
        return browserUrl;
    }

    public long getClickableTime() {
        return clickableTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getPeriod() {
        return period;
    }

    public int getShowPoint() {
        return showPoint;
    }
}

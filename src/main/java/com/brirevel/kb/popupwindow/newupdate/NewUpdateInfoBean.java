package com.brirevel.kb.popupwindow.newupdate;

/** One "what's new" entry of the online new-update config: the version it belongs to and its text. */
public class NewUpdateInfoBean {
    public int versionCode;
    public String versionName;
    public String title;
    public String content;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}

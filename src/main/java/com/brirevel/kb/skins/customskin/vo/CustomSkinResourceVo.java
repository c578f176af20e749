package com.brirevel.kb.skins.customskin.vo;

/**
 * One server sticker of the DIY skin editor, as CustomSkinThemeCallback stores the server's list
 * (read back with Gson): its id and title name its files, zip/md5_zip are the package to fetch,
 * icon the local icon path; downloadStatus is 0 while not on the device and 1 once it is.
 */
public class CustomSkinResourceVo {
    private String id;
    private String title;
    private String icon;
    private String zip;
    private String md5_zip;
    private int downloadStatus;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getZip() {
        return zip;
    }

    public String getMd5_zip() {
        return md5_zip;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}

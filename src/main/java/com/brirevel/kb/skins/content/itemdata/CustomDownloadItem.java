package com.brirevel.kb.skins.content.itemdata;

/** Custom skins as the server lists them. */
public class CustomDownloadItem {
    /** One custom skin: its ids, texts, counts and the zip to download (with its md5). */
    public static class CustomDownloadSkin {
        public String id;
        public String skinId;
        public String title;
        public String uploader;
        public String thumbnail;
        public String star;
        public String downloads;
        public String comments;
        public String zip;
        public String zipMd5;
    }
}

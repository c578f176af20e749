/*
 * Models a dictionary response as nested objects filled by Gson. The top level holds an error
 * number and message plus a data block with an md5 and a list of per-language entries. Each entry
 * may carry custom items, an emoji package and a system package, each with an md5 and a url. The
 * emoji and system url getters replace the default service host with the configured ApiConfig.host
 * when read. Custom item urls are returned exactly as received.
 */
package com.brirevel.kb.dictionary.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brirevel.kb.annotations.NoProguard;

import java.util.ArrayList;
import java.util.List;

import app.ApiConfig;

@NoProguard
public class DictionaryBean {

    private String errmsg;
    private int    errno;
    /**
     * Left null when the JSON has no data key.
     */
    private DataEntity data;

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    @NoProguard
    public static class DataEntity {
        private String md5;
        /**
         * Left null when the JSON has no list key, so callers must check before iterating.
         */
        private List<ListEntity> list;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        @NoProguard
        public static class ListEntity {
            /**
             * Returns an entry whose fields are all null except type, which keeps its default "1".
             */
            public static ListEntity getDefaultListEntity(){
                return new ListEntity();
            }
            /**
             * Maps the JSON key "custom_item" to this field; the other fields use their Java
             * names.
             */
            @SerializedName("custom_item")
            private ArrayList<ExtEntity> customItems;
            private EmojiEntity emoji;
            private String language;
            private SysEntity sys;
            /**
             * Gson builds entries through the implicit no-arg constructor, so this "1" remains
             * when the JSON omits type.
             */
            private String type = "1";

            public ArrayList<ExtEntity> getCustomItems() {
                return customItems;
            }

            public void setCustomItems(ArrayList<ExtEntity> customItems) {
                this.customItems = customItems;
            }

            public EmojiEntity getEmoji() {
                return emoji;
            }

            public void setEmoji(EmojiEntity emoji) {
                this.emoji = emoji;
            }

            public String getLanguage() {
                return language;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public SysEntity getSys() {
                return sys;
            }

            public void setSys(SysEntity sys) {
                this.sys = sys;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            @NoProguard
            public static class ExtEntity {
                private String md5;
                private String name;
                private String url;

                public String getMd5() {
                    return md5;
                }

                public void setMd5(String md5) {
                    this.md5 = md5;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            @NoProguard
            public static class EmojiEntity {
                private String md5;
                private String url;

                public String getMd5() {
                    return md5;
                }

                public void setMd5(String md5) {
                    this.md5 = md5;
                }

                public String getUrl() {
                    if (!TextUtils.isEmpty(url) && !TextUtils.equals(ApiConfig.host, "dict.service.example")) {
                        url = url.replace("dict.service.example", ApiConfig.host);
                    }
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            @NoProguard
            public static class SysEntity {
                private String md5;
                private String url;

                public String getMd5() {
                    return md5;
                }

                public void setMd5(String md5) {
                    this.md5 = md5;
                }

                public String getUrl() {
                    // Applies the same host rewrite as EmojiEntity.getUrl to the system package
                    // url.
                    if (!TextUtils.isEmpty(url) && !TextUtils.equals(ApiConfig.host, "dict.service.example")) {
                        url = url.replace("dict.service.example", ApiConfig.host);
                    }
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}

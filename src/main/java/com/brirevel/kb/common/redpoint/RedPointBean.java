package com.brirevel.kb.common.redpoint;

import java.util.ArrayList;
import java.util.List;

/** The red points the server asks for (read with Gson): one entry per place in the keyboard. */
public class RedPointBean {
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** The place, e.g. "Gallery". */
        private String key;
        private String value;
        /** Address of the point's picture. */
        private String style;
        /** "start-end" window in which the point shows. */
        private String time;
        /** Folder the picture is kept in. */
        private String container;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getStyle() {
            return style;
        }

        public String getTime() {
            return time;
        }

        public String getContainer() {
            return container;
        }
    }
}

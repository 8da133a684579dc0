package com.dalvira.ybxtteacher.bean;

import java.util.List;

/**
 * A page of a student's past comments, newest first.
 */
public class PingyuHistoryListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String created_at;
        /** Expanded in the timeline, and the measured line count (client only). */
        public boolean is_open;
        public int descViewLineCount;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}

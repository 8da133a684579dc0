package com.dalvira.ybxtteacher.bean;

/**
 * A comment text to choose from.
 */
public class PingYuHistoryBean {

    private String content;

    public String getContent() {
        return content;
    }
}

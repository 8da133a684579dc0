/*
 * Serializable single activity entry with a status, an id, text content and an audio URL.
 * LeAudioActionPlan holds a list of these.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeAudioActionItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;
    public int action_id;// 活动ID
    public String content; // 活动内容
    public String url; // 音频地址
}

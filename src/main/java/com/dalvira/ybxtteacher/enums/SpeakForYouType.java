/*
 * NONE comes before the three kinds described below, so it takes ordinal zero.
 */
package com.dalvira.ybxtteacher.enums;

/**
 * 给你说type,TEXT文字，VIDEO视频，VOICE语音
 */
public enum SpeakForYouType {
    NONE,TEXT,VIDEO,VOICE
}

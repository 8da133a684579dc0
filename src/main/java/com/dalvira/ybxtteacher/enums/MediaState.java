/*
 * Six media states, from None through Loading, declared in ordinal order.
 */
package com.dalvira.ybxtteacher.enums;

public enum MediaState {
    None,NotDownload,Downloaded,Playing,Pause,Loading
}

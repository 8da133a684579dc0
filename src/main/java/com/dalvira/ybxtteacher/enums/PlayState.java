/*
 * Six playback states, with None first at ordinal zero and NoResource last.
 */
package com.dalvira.ybxtteacher.enums;

public enum PlayState {
    None,Playing,Pause,Offline,Stop,NoResource
}

/*
 * Chat settings object whose only setting, getUseSpeaker, always returns true.
 */
package com.dalvira.ybxtteacher.model;

public class ChatOptions {
    public boolean getUseSpeaker() {
        return true;
    }
}

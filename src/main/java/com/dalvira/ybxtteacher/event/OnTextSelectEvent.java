package com.dalvira.ybxtteacher.event;

/**
 * Posted when a tip word is tapped, with that word.
 */
public class OnTextSelectEvent {
    public final String text;

    public OnTextSelectEvent(String text) {
        this.text = text;
    }
}

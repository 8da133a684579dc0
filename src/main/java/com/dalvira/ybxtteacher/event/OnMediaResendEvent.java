/*
 * Wraps one SpeakForYouItem in a mutable event object; the constructor and setter store the given
 * reference as is.
 */
package com.dalvira.ybxtteacher.event;

import com.dalvira.ybxtteacher.adapter.SpeakForYouItem;

public class OnMediaResendEvent {
    public SpeakForYouItem sfyi;

    public SpeakForYouItem getSfyi() {
        return sfyi;
    }

    public void setSfyi(SpeakForYouItem sfyi) {
        this.sfyi = sfyi;
    }

    public OnMediaResendEvent(SpeakForYouItem sfyi) {
        this.sfyi = sfyi;
    }
}

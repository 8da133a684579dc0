package com.dalvira.ybxtteacher.event;

/**
 * Posted when a question's details have been submitted.
 */
public class OnQuestionSubmitEvent {
    public final String details;
    public final String pid;
    public final String title;

    public OnQuestionSubmitEvent(String details, String pid, String title) {
        this.details = details;
        this.pid = pid;
        this.title = title;
    }
}

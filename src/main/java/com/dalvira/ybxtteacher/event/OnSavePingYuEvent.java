package com.dalvira.ybxtteacher.event;

/**
 * Save the edited comment text of a row: its template id, the text and the comment entry id.
 */
public class OnSavePingYuEvent {
    public int template_id;
    public String content;
    public int trii_id;

    public OnSavePingYuEvent(int template_id, String content, int trii_id) {
        this.template_id = template_id;
        this.content = content;
        this.trii_id = trii_id;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public String getContent() {
        return content;
    }

    public int getTrii_id() {
        return trii_id;
    }
}

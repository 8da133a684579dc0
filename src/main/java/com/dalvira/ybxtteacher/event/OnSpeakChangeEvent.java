/*
 * Holds one JSONObject payload as a mutable event; the constructor and setter keep the given
 * reference without parsing it.
 */
package com.dalvira.ybxtteacher.event;

import org.json.JSONObject;

public class OnSpeakChangeEvent {
    private JSONObject jsonData;

    public OnSpeakChangeEvent(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }
}

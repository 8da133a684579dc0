/*
 * Holds the data string and integer status of a server reply, taken from a JSONObject or JSON text
 * through HttpUtils; a status of 1 counts as success.
 */
package com.dalvira.ybxtteacher.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseResult {

    public String data;
    public int status;

    public ResponseResult(JSONObject result) {
        this.data = HttpUtils.getData(result);
        this.status = HttpUtils.getStatus(result);
    }

    public ResponseResult(String result) throws JSONException {
        // Text that is not valid JSON makes the JSONObject constructor throw JSONException.
        this(new JSONObject(result));
    }

    public ResponseResult(int code, String data, int status) {
        this.data = data;
        this.status = status;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    @Override
    public String toString() {
        return " " + data + " " + String.valueOf(status);
    }
}

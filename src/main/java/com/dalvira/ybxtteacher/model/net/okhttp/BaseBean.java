package com.dalvira.ybxtteacher.model.net.okhttp;

/**
 * An answer of the server, {"status": int, "data": T}, and the URL it came from.
 */
public class BaseBean<T> {
    private int status;
    private T data;
    private transient String requestUrl;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}

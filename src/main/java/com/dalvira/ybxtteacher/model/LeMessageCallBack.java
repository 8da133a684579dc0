package com.dalvira.ybxtteacher.model;

/**
 * Callback for message operations: success, error with code, and progress.
 */
public interface LeMessageCallBack {

    public abstract void onSuccess();

    /**
     * 
     * @param code
     *                status code
     * @param description
     *                description
     */
    public abstract void onError(int code, String description);

    /**
     * Takes the same int and string pair as onError.
     */
    public abstract void onProgress(int code, String description);
}

package com.dalvira.ybxtteacher.model;

/**
 * Callback for message operations: success, error with code, and progress.
 */
public interface LeMessageCallBack {

    public abstract void onSuccess();

    /**
     * 
     * @param i
     *                status code
     * @param s
     *                description
     */
    public abstract void onError(int i, String s);

    /**
     * Takes the same int and string pair as onError.
     */
    public abstract void onProgress(int i, String s);
}

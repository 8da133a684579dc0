package com.dalvira.ybxtteacher.audioconverter.callback;

/**
 * 加载库的结果的回调
 */

public interface ILoadCallback {
    /*
    * 成功
    * */
    void onSuccess();
    /*
    * 失败
    * */
    void onFailure(Exception error);
}

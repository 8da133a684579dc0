package com.dalvira.ybxtteacher.audioconverter.callback;

import java.io.File;

/**
 * 操作的结果的回调
 */

public interface IConvertCallback {
    /*
    * 成功
    * */
    void onSuccess(File convertedFile);
    /*
    * 失败
    * */
    void onFailure(Exception error);
}

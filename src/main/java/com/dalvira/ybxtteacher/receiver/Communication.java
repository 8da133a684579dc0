/*
 * Callback that receives a context and an intent, used to pass received broadcast data on to the
 * caller.
 */
package com.dalvira.ybxtteacher.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * 通过此接口的startCommunicate方法中回调传送数据
 *
 */
public interface Communication {
    void startCommunicate(Context context, Intent intent);
}

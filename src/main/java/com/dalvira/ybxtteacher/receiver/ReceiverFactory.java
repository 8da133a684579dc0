/*
 * Abstract factory for broadcast receivers: subclasses register one for an intent filter with a
 * Communication callback, and tear it down again in destroyBuildReceiver.
 */
package com.dalvira.ybxtteacher.receiver;

import android.content.Context;
import android.content.IntentFilter;

/**
 * 描述：接受广播的工厂.
 */
public abstract class ReceiverFactory {

    /**
     * 注册接收器，收到广播时通过communication回调
     */
    public abstract void buildReceiver(Context context, IntentFilter intentFilter, Communication communication);

    public abstract void destroyBuildReceiver(Context context);
}

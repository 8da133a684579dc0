/*
 * Callback with a single method that hands the implementer a uuid string.
 */
package com.dalvira.ybxtteacher.util;

public interface OnDataReceivedListener {
    void onDataReceived(String uuid);
}

/*
 * Long-press callback receiving the pressed view and its item of type T.
 */
package com.dalvira.ybxtteacher.adapter.base.interf.rv_adapter;

import android.view.View;

/**
 * 长按事件监听<br>
 */

public interface OnRecyclerItemLongListener<T> {
    void onItemLongClick(View view, T t);
}

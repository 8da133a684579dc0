/*
 * Click callback receiving the clicked view and its item of type T.
 */
package com.dalvira.ybxtteacher.adapter.base.interf.rv_adapter;

import android.view.View;

/**
 * 单击事件监听<br>
 */

public interface OnRecyclerItemListener<T> {
    void onItemClick(View view, T t);
}

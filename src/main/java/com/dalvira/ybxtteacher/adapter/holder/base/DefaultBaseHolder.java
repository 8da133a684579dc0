/*
 * Declares a generic holder whose subclasses render one data item at a given position through
 * setData; the constructor keeps neither argument.
 */
package com.dalvira.ybxtteacher.adapter.holder.base;

import android.view.View;

import com.dalvira.ybxtteacher.adapter.base.DefaultBaseAdapter;

/**
 * 抽象ViewHolder基类
 */

public abstract class DefaultBaseHolder<D> {
    public abstract void setData(D data, int position);

    public DefaultBaseHolder(View contentView, DefaultBaseAdapter<D> adapter) {


    }

}

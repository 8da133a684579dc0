package com.dalvira.ybxtteacher.adapter.base;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters whose rows are DefaultBaseHolders over items of type D.
 */
public abstract class DefaultBaseAdapter<D> extends BaseAdapter {
}

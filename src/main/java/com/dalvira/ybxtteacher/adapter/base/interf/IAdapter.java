/*
 * Contract pairing a layout id with a factory for holders of type H.
 */
package com.dalvira.ybxtteacher.adapter.base.interf;

import android.content.Context;
import android.view.View;

public interface IAdapter<H>{
	H createViewHolder(View view, Context context,int position);
	int getLayoutId();
}

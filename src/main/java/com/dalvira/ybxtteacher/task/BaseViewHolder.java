/*
 * Public holder for two ImageView references and an int position, all set by callers.
 */
package com.dalvira.ybxtteacher.task;

import android.widget.ImageView;

public class BaseViewHolder {

	public ImageView Thumbnail;

	public ImageView Thumbnail2;

	public int Position;

}

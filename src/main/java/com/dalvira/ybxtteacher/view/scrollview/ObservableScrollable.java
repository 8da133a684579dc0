package com.dalvira.ybxtteacher.view.scrollview;

/**
 * Views that report scroll changes through OnScrollChangedCallback.
 */
public interface ObservableScrollable {

	/**
	 * Add a callback that will be called on each scroll change.
	 */
	void setOnScrollChangedCallback(OnScrollChangedCallback mOnScrollChangedCallback);

}

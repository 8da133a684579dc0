package com.dalvira.ybxtteacher.view.scrollview;

/**
 * Receiver for scroll changes from an ObservableScrollable view.
 */
public interface OnScrollChangedCallback {

	/**
	 * Called on a scroll change event.
	 */
	void onScroll(int deltaX, int deltaY, int newX, int newY);

}

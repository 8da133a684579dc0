/*
 * Reports first or last page state, and the current page index.
 */
package com.dalvira.ybxtteacher.intface;

public interface SlideCallback {

	/**
	 * 改变view的背景
	 */
	void changeView(boolean isFirst, boolean isLast);

	void getCurrentPageIndex(int page);
}

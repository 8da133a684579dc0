/*
 * Declares a callback asking an implementer to move to index n.
 */
package com.dalvira.ybxtteacher.adapter.base.interf;

public interface FragmentInterface {
	void moveToPosition(int n);
}

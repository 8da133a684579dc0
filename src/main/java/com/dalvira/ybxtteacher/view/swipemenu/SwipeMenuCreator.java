package com.dalvira.ybxtteacher.view.swipemenu;

/**
 * A interface, used to create swipe menu.
 */
public interface SwipeMenuCreator {
	/**
	 * Fills the menu for one list item; itemType lets menus differ per item type.
	 */
	public abstract void create(SwipeMenu menu, int itemType);
}

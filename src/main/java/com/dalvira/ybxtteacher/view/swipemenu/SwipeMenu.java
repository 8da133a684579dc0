package com.dalvira.ybxtteacher.view.swipemenu;

/**
 * The menu shown when a list item is swiped; a SwipeMenuCreator fills it for each item type.
 */
public class SwipeMenu {
}

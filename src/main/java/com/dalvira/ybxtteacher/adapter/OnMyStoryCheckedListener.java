package com.dalvira.ybxtteacher.adapter;

/**
 * checkedId is a String, even though it names a RadioButton.
 */
public interface OnMyStoryCheckedListener {

	/**
	 * called once radiobutton is checked
	 * 
	 * @param position
	 *            index of list item
	 * @param checkedId
	 *            id of the checked RadioButton
	 */
	public void onMyStoryChecked(int position, String checkedId);
}

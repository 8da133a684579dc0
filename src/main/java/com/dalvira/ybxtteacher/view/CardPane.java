/*
 * Splits an integer into eight digit characters and gives one to each of the first eight child
 * cells.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Locale;

/**
 * 由CardCell组成的表示整数的类。
 *
 */
public class CardPane extends LinearLayout {
	static final int CHILDCOUNT = 8;

	public CardPane(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardPane(Context context) {
		super(context);
	}

	public void setNumber(int number) {
		// Zero-pads to eight characters, so 42 becomes 00000042 and child 0 gets the leading
		// digit. At least eight children, all CardCell, are required, and any characters beyond
		// eight are dropped.
		String strnum = String.format(Locale.CHINA, "%08d", number);

		for (int i = 0; i < CHILDCOUNT; i++) {
			int index = CHILDCOUNT -i -1;

			CardCell cell = (CardCell) getChildAt(index);
			cell.setText(strnum.substring(index, index+1));
		}
	}

}

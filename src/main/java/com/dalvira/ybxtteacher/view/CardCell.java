/*
 * Shows one short string in a cell sized to the num_bg drawable and animates each change: the old
 * text slides up off the top while the new text rises into place. setText arms the slide by
 * setting startH to the baseline. Each onDraw posts task 50 ms later, which lowers startH by 5 px
 * and redraws until startH is 0.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.util.Tools;

public class CardCell extends View{
	static final float STEP = 5f;
	private Paint paint;
	private int imgvW;
	private int imgvH;
	private String text = "0";
	private String preText = "0";

	private float startH = 0;// 下降的基线
	private float textBaseY = 0;
	private float textX = 0;

	private Runnable task = new Runnable() {
		public void run() {
			if (startH > 0) {
				startH -= STEP;
				startH = startH < 0 ? 0 : startH;
				postInvalidate();
			}
		}
	};

	public CardCell(Context context) {
		super(context);
		init();
	}
	public CardCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public CardCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Tools.getPixelByDip(getContext(), 16));

		Drawable dr = getContext().getResources().getDrawable(R.drawable.num_bg);
		imgvW = dr.getIntrinsicWidth();
		imgvH = dr.getIntrinsicHeight();

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		// Centres the font's top-to-bottom box in the cell: with a 60 px cell, a 20 px font height
		// and a 4 px bottom, the baseline is 60 - 20 - 4 = 36.
		textBaseY = imgvH - (imgvH - fontHeight) / 2 - fontMetrics.bottom;
		textX = imgvW / 2;
	}

	public void setText(String text) {
		// text must not be null; an unchanged value returns early so a running slide does not
		// restart.
		if (text.equals(this.text)) return;

		this.startH = textBaseY;
		this.preText = this.text;
		this.text = text;
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(imgvW, imgvH);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode()) return;
		super.onDraw(canvas);
		// With a 36 px baseline the slide takes 8 steps of 5 px, and the last step is clamped to
		// 0.
		canvas.drawText(text, textX, textBaseY + startH, paint);
		canvas.drawText(preText, textX, startH - 1, paint);
		postDelayed(task, 50);
	}
}

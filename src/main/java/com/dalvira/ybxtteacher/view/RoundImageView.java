/*
 * ImageView that paints its drawable through a BitmapShader shaped as a circle (the default type)
 * or as a rounded rectangle. In circle mode onMeasure forces a square and sets the radius, and
 * onDraw can add a low-saturation filter and a yellow ring when selected. Rounded mode takes its
 * rectangle from onSizeChanged. The shader is rebuilt on every draw from the current drawable.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.util.Tools;

public class RoundImageView extends ImageView {

	private static final int TYPE_CIRCLE = 0;
	private static final int TYPE_ROUND = 1;
	/**
	 * Corner radius in dp used when the borderRadius attribute is absent; it is converted to
	 * pixels in the constructor.
	 */
	private static final int BODER_RADIUS_DEFAULT = 10;

	private BitmapShader mBitmapShader;
	private int mWidth;
	private RectF mRoundRect;
	private int mRadius;

	ColorMatrix cm = new ColorMatrix();
	/**
	 * Only read in circle mode; rounded mode never applies the filter.
	 */
	public boolean bDrawGray = false;

	private final Matrix mMatrix = new Matrix();
	private final Paint mBitmapPaint = new Paint();

	private final int mBorderRadius;
	private final int type;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mBitmapPaint.setAntiAlias(true);
		paintOut = new Paint();
		paintOut.setAntiAlias(true);
		paintOut.setColor(Color.YELLOW);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundImageView);

		mBorderRadius = a.getDimensionPixelSize(
				R.styleable.RoundImageView_borderRadius,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						BODER_RADIUS_DEFAULT, getResources()
								.getDisplayMetrics()));
		type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		a.recycle();
		// Saturation 0.2 keeps a fifth of the colour, so the image looks mostly gray.
		cm.setSaturation(0.2F);
		mColorMatrixColorFilter = new ColorMatrixColorFilter(cm);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 如果是TYPE_CIRCLE，强制裁成正方形
		if (type == TYPE_CIRCLE) {
			// The smaller side wins: a 200 x 150 measurement becomes 150 x 150 with radius 75.
			mWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());

			mRadius = mWidth / 2;

			setMeasuredDimension(mWidth, mWidth);
		}

	}

	/**
	 * Scales the bitmap so it covers the shape, with no translation, so any excess is cut from the
	 * right or bottom. In circle mode a 150 px view and a 300 x 400 bitmap give 150 / 300 = 0.5.
	 * Rounded mode takes the larger of the width and height ratios.
	 */
	private void setUpShader() {
		Drawable drawable = getDrawable();

		if (drawable == null) {
			return;
		}

		Bitmap bmp = Tools.drawableToBitamp(drawable);
		// 将bmp作为着色器，就是在指定区域内画bmp

		mBitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		float scale = 1.0f;
		if (type == TYPE_CIRCLE) {
			// 拿到bitmap宽或高的小值
			int bSize = Math.min(bmp.getWidth(), bmp.getHeight());
			scale = mWidth * 1.0f / bSize;

		} else if (type == TYPE_ROUND) {
			// 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
			scale = Math.max(getWidth() * 1.0f / bmp.getWidth(), getHeight()
					* 1.0f / bmp.getHeight());
		}
		// shader的变换矩阵，我们这里主要用于放大或者缩小
		mMatrix.setScale(scale, scale);
		// 设置变换矩阵
		mBitmapShader.setLocalMatrix(mMatrix);
		// 设置shader
		mBitmapPaint.setShader(mBitmapShader);

	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	/*
	 * 绘制边界
	 */

	private boolean isSelected;
	private Paint paintOut;
	
	ColorMatrixColorFilter mColorMatrixColorFilter;
	public void setDrawGray(boolean draw) {
		bDrawGray = draw;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		
		if (getDrawable() == null) {
			return;
		}
		setUpShader();

		if (type == TYPE_ROUND) {

			canvas.drawRoundRect(mRoundRect, mBorderRadius, mBorderRadius,
					mBitmapPaint);

		} else {
			if (bDrawGray) {
				mBitmapPaint.setColorFilter(mColorMatrixColorFilter);
			} else {
				mBitmapPaint.setColorFilter(null);
			}
			// The circle sits in the top-left square of side mWidth.
			canvas.drawCircle(mRadius, mRadius, mRadius, mBitmapPaint);
			if (isSelected) {
				paintOut.setStyle(Paint.Style.STROKE);
				// The 4 px stroke is centred on a radius of half the width, so its outer half lies
				// past the view's edge.
				paintOut.setStrokeWidth(4);
				canvas.drawCircle(getWidth() / 2, getHeight() / 2,
						getWidth() / 2, paintOut);
			}

		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (type == TYPE_ROUND) {
			mRoundRect = new RectF(0, 0, getWidth(), getHeight());
		}
	}

}

/*
 * An Animation that turns a view about the Y axis with a Camera, pivoting about (centerX,
 * centerY). At progress t the angle runs linearly from fromDegrees to toDegrees.
 */
package com.dalvira.ybxtteacher.util.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the Y axis through (centerX, centerY), moving it depthZ away while it turns
 * (towards the viewer again when reverse is false).
 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees, mToDegrees, mCenterX, mCenterY, mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is made here, so applyTransformation needs initialize to have run first.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float t, Transformation transformation) {
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * t;
		Matrix matrix = transformation.getMatrix();
		mCamera.save();
		// Example with depthZ 300: at t 0.5 both cases give 150; at t 1, reverse gives 300 and the
		// other case gives 0.
		mCamera.translate(0f, 0f, mReverse ? mDepthZ * t : mDepthZ * (1f - t));
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Shifts the pivot to the origin, applies the camera turn, then shifts it back, so the
		// view turns about its centre and not its top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}

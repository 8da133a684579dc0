/*
 * A frame that spins its cover while playing. play starts an endless, even 360° turn about the
 * cover's centre, one turn every 10 seconds, and pause clears it. isPlay tells which of the two
 * was called last.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.dalvira.ybxtteacher.R;

/**
 * 播放封面：包含封面图片（id avatar），播放时封面匀速旋转，暂停时停止
 */
public class MusicPlayView extends FrameLayout {

	private boolean isPlay = false;

	public MusicPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void play() {
		isPlay = true;
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(10000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		// Each call starts a fresh turn from 0°, replacing any animation already running on the
		// cover.
		cover().startAnimation(rotate);
	}

	public void pause() {
		isPlay = false;
		cover().clearAnimation();
	}

	/**
	 * The child with id avatar is the cover; without it the whole frame spins.
	 */
	private View cover() {
		View avatar = findViewById(R.id.avatar);
		return avatar != null ? avatar : this;
	}
}

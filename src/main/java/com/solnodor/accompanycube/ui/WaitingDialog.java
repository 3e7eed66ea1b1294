/*
 * A modal waiting dialog that shows a spinning icon and cannot be dismissed by the user, so
 * callers must close it themselves. onCreate inflates the layout and loads the animation with a
 * linear interpolator for constant speed. Each show re-attaches that animation.
 */
package com.solnodor.accompanycube.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class WaitingDialog extends Dialog {
	private Window mWindow = getWindow();
	private ImageView mImageView;
	private Context mContext;
	Animation mAnimation;

	public WaitingDialog(Context context) {
		this(context, R.style.WaitingDialog);
	}

	WaitingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_dialog);
		mWindow.getAttributes().format = 1;
		mImageView = (ImageView) findViewById(R.id.waiting_dialog_icon);
		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.waiting_dialog);
		LinearInterpolator lin = new LinearInterpolator();// 设置动画匀速运动
		mAnimation.setInterpolator(lin);
		mImageView.setAnimation(mAnimation);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true without dispatching consumes every touch, so neither the content nor an
		// outside tap can react or cancel the dialog.
		return true;
	}

	@Override
	public void onBackPressed() {
		return;
	}

	@Override
	public void show() {
		super.show();
		// This runs after super.show() because Dialog calls onCreate during the first show, and
		// only then is mImageView set.
		mImageView.setAnimation(mAnimation);
	}
}

package com.solnodor.accompanycube.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 登录等待动画的控件
 */
public class GifView extends View {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.solnodor.accompanycube.connector;

import android.view.MotionEvent;
import android.view.View;

/**
 * 界面动作：初始化、重置、销毁与触摸事件
 */
public interface AcActionCon {
	void init();

	void reset();

	void destroy();

	void actionDown(View v, MotionEvent e);

	void actionUp(View v, MotionEvent e);

	void actionMove(View v, MotionEvent e);

	void actionCancel(View v, MotionEvent e);
}

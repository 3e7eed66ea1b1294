package com.solnodor.accompanycube.adapter;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.Help;
import com.solnodor.accompanycube.ui.MainActivity;

/**
 * 图文指南：每个子控件占满一页，左滑下一页，右滑上一页；从最后一页再左滑离开指南，
 * 首次启动时进入主界面
 */
public class HelpLayout extends ViewGroup {
	private final Help help;
	private int page = 0;
	private float downX;

	public HelpLayout(Help help) {
		super(help);
		this.help = help;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * w, 0, (i + 1) * w, b - t);
		}
		scrollTo(page * w, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			if (dx < -getWidth() / 8f) {
				showPage(page + 1);
			} else if (dx > getWidth() / 8f) {
				showPage(page - 1);
			}
			break;
		}
		return true;
	}

	private void showPage(int p) {
		if (p < 0) {
			return;
		}
		if (p >= getChildCount()) {
			if (N.P.MAIN_UI == null) {
				help.startActivity(new Intent(help, MainActivity.class));
			}
			help.finish();
			return;
		}
		page = p;
		scrollTo(page * getWidth(), 0);
	}
}

package com.solnodor.accompanycube.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页指示条：每页一个圆点，当前页高亮
 */
public class PageBarView extends View {
	private int pageCount;
	private int page;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		invalidate();
	}

	public void setPage(int page) {
		this.page = page;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageCount <= 0) {
			return;
		}
		float r = getHeight() / 3f;
		float step = r * 4;
		float x = (getWidth() - step * (pageCount - 1)) / 2f;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == page ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
		}
	}
}

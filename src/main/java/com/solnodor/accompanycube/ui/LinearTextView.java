/*
 * TextView preset for help text placed in a LinearLayout. Each type array holds a text size, a
 * color and a top margin, and the short constructor unpacks it with left and right margins of 5,
 * MATCH_PARENT width and WRAP_CONTENT height. All sizes and margins pass through ScaleView.getW or
 * getH before they are applied.
 */
package com.solnodor.accompanycube.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnodor.accompanycube.util.ScaleView;

public class LinearTextView extends TextView {

	// 文本类型
	public static final int TITLE_TEXT_SIZE_1 = 27;// 一级标题字体大小
	public static final int TITLE_TEXT_COLOR_1 = 0xffebd987;// 一级标题字体颜色
	public static final int TITLE_TEXT_SIZE_2 = 24;// 二级标题字体大小
	public static final int TITLE_TEXT_COLOR_2 = 0xff87e7eb;// 二级标题字体颜色
	public static final int CONTENT_TEXT_SIZE_1 = 24;// 段落字体大小
	public static final int CONTENT_TEXT_COLOR_1 = 0xffe7e7e7;// 段落字体颜色
	public static final int CONTENT_LIST_TEXT_SIZE_1 = 24;// 要点段落字体大小
	public static final int CONTENT_LIST_TEXT_COLOR_1 = 0xffe7e7e7;// 要点段落字体颜色

	// 边距
	public static final int TITLE_MARGIN_1 = 20;// 一级标题边距
	public static final int TITLE_MARGIN_2 = 0;// 二级标题边距
	public static final int CONTENT_MARGIN_1 = 0;// 段落边距
	public static final int CONTENT_LIST_MARGIN_1 = 0;// 要点段落边距

	/**
	 * Array order is {text size, text color, top margin}, matching the indices the first
	 * constructor reads.
	 */
	public static final int[] TYPE_TETLE_1 = { TITLE_TEXT_SIZE_1,
			TITLE_TEXT_COLOR_1, TITLE_MARGIN_1 };
	public static final int[] TYPE_TETLE_2 = { TITLE_TEXT_SIZE_2,
			TITLE_TEXT_COLOR_2, TITLE_MARGIN_2 };
	public static final int[] TYPE_CONTENT_1 = { CONTENT_TEXT_SIZE_1,
			CONTENT_TEXT_COLOR_1, CONTENT_MARGIN_1 };
	public static final int[] TYPE_CONTENT_LIST_1 = { CONTENT_LIST_TEXT_SIZE_1,
			CONTENT_LIST_TEXT_COLOR_1, CONTENT_LIST_MARGIN_1 };

	public LinearTextView(Context context, String content, int[] type) {
		// type[2] becomes marginUp and 5 is used for both side margins; -1 and -2 are
		// ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT.
		this(context, content, type[2], 5, 5, type[0], type[1], -1, -2);
	}

	public LinearTextView(Context context, String content, int marginUp,
			int marginLeft, int marginRight, int textSize, int textColor,
			int width, int height) {
		super(context);
		// Only non-negative sizes are scaled, so the -1 and -2 special values pass through
		// unchanged.
		width = width >= 0 ? (int) ScaleView.getW(width) : width;
		height = height >= 0 ? (int) ScaleView.getH(height) : height;
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(width, height);
		// Horizontal margins scale by getW and the top margin by getH; the bottom margin is always
		// 0.
		margin.setMargins((int) ScaleView.getW(marginLeft),
				(int) ScaleView.getH(marginUp),
				(int) ScaleView.getW(marginRight), 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin);
		this.setLayoutParams(params);
		// The size is scaled by the width factor and applied in raw pixels, so Android applies no
		// further density conversion.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScaleView.getW(textSize));
		this.setTextColor(textColor);
		this.setText(content);
	}

}

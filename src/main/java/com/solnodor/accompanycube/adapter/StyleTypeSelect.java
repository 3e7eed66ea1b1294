/*
 * A code-built checkbox cell: an AbsoluteLayout holding a choose image and a white name label,
 * placed in a four-column grid by its index num. Pressing it toggles the chosen flag, unless
 * styles are loading, and passes val and the new state to the current SetActivity's action.
 * choose() changes the state from code without that callback. The static isChoose asks whether any
 * chosen cell in a list carries one of the given values. A cell whose val is -1 always shows the
 * off image, even though its flag still toggles.
 */
package com.solnodor.accompanycube.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.SetActivity;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;
import java.util.Iterator;

public class StyleTypeSelect extends AbsoluteLayout {
	private int fontSize;
	private int initX, initY, w, h;
	private int val;
	private String name;

	private boolean isChoose;
	private int num;

	private ImageView ImageChoose;
	private TextView TextName;

	private Context context;

	/**
	 * Returns true at the first chosen cell whose val is in the array. It returns false for an
	 * empty list or an empty array.
	 */
	public static boolean isChoose(ArrayList<StyleTypeSelect> arraySelect,
			int[] val) {
		boolean b = false;
		Iterator<StyleTypeSelect> iter = arraySelect.iterator();
		while (iter.hasNext()) {
			StyleTypeSelect ss = (StyleTypeSelect) iter.next();
			for (int i = 0; i < val.length; i++) {
				if (ss.getVal() == val[i]) {
					b |= ss.isChoose();
					if (b)
						return b;
				}
			}
		}
		return b;
	}

	public StyleTypeSelect(int num, String name, int val) {

		this(num, name, val, false);
	}

	public StyleTypeSelect(int num, String name, int val, boolean isChoose) {
		// Takes N.P.MAIN_UI as its context rather than a caller's one, so that field must be set
		// before any cell is built.
		super(N.P.MAIN_UI);
		this.num = num;
		this.name = name;
		this.val = val;
		this.isChoose = isChoose;
		init();
	}

	private void init() {
		initAttr();
		initLayout();
		action();

	}

	private void initAttr() {
		context = N.P.MAIN_UI;
		// Grid origin and cell size, in unscaled pixels. ScaleView scales them in initLayout.
		initX = 314;
		initY = 18;
		w = 95;
		h = 38;

		fontSize = 24;

		ImageChoose = new ImageView(context);
		// The on image needs both isChoose and val != -1.
		ImageChoose
				.setImageBitmap(N.P.MR.readBitMap(context, isChoose && val!=-1 ? R.drawable.style_choose_on
						: R.drawable.style_choose_off));

		TextName = new TextView(context);
		TextName.setText(name);
		TextName.setTextColor(Color.WHITE);
		TextName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

	}

	private void initLayout() {
		ArrayList<View> scaleViews = new ArrayList<View>();
		ArrayList<View> scaleTextView = new ArrayList<View>();
		int line = num / 4;
		int row = num % 4;
		setLayoutParams(setLayout(initX + w * row, initY + h * line));
		// The image is 18 wide and 19 high at (0, 8). The label wraps its content at (23, 0).
		ImageChoose.setLayoutParams(setLayout(18, 19, 0, 8));
		TextName.setLayoutParams(setLayout(23, 0));

		addView(ImageChoose);
		addView(TextName);
		scaleViews.add(this);
		scaleViews.add(ImageChoose);
		scaleTextView.add(TextName);

		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextView, 3, 4, 2);
	}

	private LayoutParams setLayout(int w, int h, int x, int y) {

		return new LayoutParams(w, h, x, y);
	}

	private LayoutParams setLayout(int x, int y) {

		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, x, y);
	}

	private void action() {
		// 创建触屏事件
		OnTouchListener otl = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// While N.A.Set.IS_LOADSTYLES is true, presses are ignored but still consumed.
					if (!N.A.Set.IS_LOADSTYLES) {
						isChoose = !isChoose;
						ImageChoose
								.setImageBitmap(N.P.MR.readBitMap(context, isChoose
										&& val!=-1 ? R.drawable.style_choose_on
										: R.drawable.style_choose_off));
						((SetActivity)N.P.ACTIVITY_THIS).action.getSelectStyle(val, isChoose);
					}
					break;
				}
				// Returning true for every action consumes the whole gesture, so only ACTION_DOWN
				// toggles the cell.
				return true;
			}
		};

		setOnTouchListener(otl);
	}

	public boolean isChoose() {
		return isChoose;
	}

	/**
	 * Updates the flag and the image but does not call SetActivity, unlike a touch.
	 */
	public void choose(boolean isChoose) {
		this.isChoose = isChoose;
		ImageChoose
				.setImageBitmap(N.P.MR.readBitMap(context, this.isChoose
						&& val!=-1 ? R.drawable.style_choose_on
						: R.drawable.style_choose_off));
	}
	public int getVal() {
		return val;
	}

	public void setName(String name) {
		TextName.setText(name);
	}
}

/*
 * Shows a notice dialog whose lookup, layout scaling and close-button handling run through
 * NoticeAction. onCreate runs the AcActivityCon steps in order: find views, set images and sizes,
 * group views for scaling, attach touch listeners. It then calls action.init() before scaling, and
 * onPause clears isShow and calls action.destroy().
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnodor.accompanycube.action.NoticeAction;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

public class NoticeActivity extends Activity implements AcActivityCon {
	public NoticeAction action;
	/**
	 * A static flag shared across instances; this class only clears it, in onPause.
	 */
	public static boolean isShow = false;

	public ImageView bg;
	public TextView title;
	public ImageView closeBg;
	public TextView closeText;
	public ImageView line;
	public ScrollView noticeListBorder;
	public LinearLayout noticeList;
	public TextView noticeNull;

	/**
	 * Views are grouped by how ScaleView.scale should resize them, and actionViews lists the views
	 * that get the shared touch listener.
	 */
	private ArrayList<View> scaleViews = new ArrayList<View>();
	private ArrayList<View> scaleTextView1 = new ArrayList<View>();
	private ArrayList<View> scaleTextView2 = new ArrayList<View>();
	private ArrayList<View> actionViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.notice);
		action = new NoticeAction(this);

		// getViews must run first, because each later step dereferences the fields it assigns.
		getViews();
		setViewAttr();
		addViewList();
		setViewAction();

		action.init();
		// Scaling runs after action.init(), so any changes init makes to these views are scaled
		// too.
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextView1, 3, 4, 2);
		ScaleView.scale(scaleTextView2, 3, 4, 3);
	}

	@Override
	protected void onPause() {
		isShow = false;
		action.destroy();
		super.onPause();
	}

	@Override
	public void getViews() {
		bg = (ImageView) this.findViewById(R.id.notice_bg);
		title = (TextView) this.findViewById(R.id.notice_title);
		closeBg = (ImageView) this.findViewById(R.id.notice_close_bg);
		closeText = (TextView) this.findViewById(R.id.notice_close_text);
		line = (ImageView) this.findViewById(R.id.notice_line);
		noticeListBorder = (ScrollView) this
				.findViewById(R.id.notice_list_border);
		noticeList = (LinearLayout) this.findViewById(R.id.notice_list);
		noticeNull = (TextView) this.findViewById(R.id.notice_null);

	}

	@Override
	public void setViewAttr() {
		bg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.notice_bg));
		closeBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		line.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.notice_line));
		noticeNull.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleView.getW(25F));
		ScaleView.setLayout(noticeNull, 520, 32, 0, 270, 3, 4);
		ScaleView.setLayout(noticeListBorder, 495, 440, 20, 50, 3, 4);
	}


	@Override
	public void addViewList() {
		scaleViews.add(bg);
		scaleViews.add(closeBg);
		scaleViews.add(line);
		scaleTextView2.add(title);
		scaleTextView2.add(closeText);
		// closeText is the only view in actionViews, so it is the only one to get a touch
		// listener.
		actionViews.add(closeText);

	}

	@Override
	public void setViewAction() {
		for (View v : actionViews) {
			v.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						action.actionDown(v, event);
						break;
					case MotionEvent.ACTION_UP:
						action.actionUp(v, event);
						break;
					case MotionEvent.ACTION_MOVE:
						action.actionMove(v, event);
						break;
					case MotionEvent.ACTION_CANCEL:
						action.actionCancel(v, event);
						break;
					}
					// Returning true consumes every event, so the view keeps getting the MOVE, UP
					// and CANCEL events after DOWN.
					return true;
				}
			});
		}
	}

}

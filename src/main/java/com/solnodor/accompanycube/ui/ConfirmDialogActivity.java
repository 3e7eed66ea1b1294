/*
 * Shows a confirmation dialog with a title, a message, and OK and cancel buttons, and passes
 * touches on the two buttons to a ConfirmDialogAction. onCreate looks up views, sets bitmaps,
 * fills the lists and attaches listeners. It then calls action.init() and action.disposeIntent()
 * with the launching intent, and scales the views last. The static isShow flag is cleared when the
 * activity pauses.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnodor.accompanycube.action.ConfirmDialogAction;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

/**
 * 弹出对话框界面，需要手动点击确定或者取消
 * 
 *
 */
public class ConfirmDialogActivity extends Activity implements AcActivityCon{
	
	/** 该界面启动的代码逻辑ACTION**/
	public ConfirmDialogAction action;
	public ImageView bg;
	public ImageView okBg;
	public ImageView cancelBg;
	public ImageView msgBg;
	public TextView title;
	public TextView ok;
	public TextView cancel;
	public TextView msg;
	public LinearLayout linear;
	/** 当前界面有没有启动的标志**/
	public static boolean isShow = false;
	private ArrayList<View> scaleViews = new ArrayList<View>(); 
	private ArrayList<View> scaleTextView1 = new ArrayList<View>(); 
	private ArrayList<View> scaleTextView2 = new ArrayList<View>(); 
	/**
	 * Only the OK and cancel texts go here, so the background images do not react to touch.
	 */
	private ArrayList<View> actionViews = new ArrayList<View>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_dialog);
		this.action = new ConfirmDialogAction(this);
		getViews();
		setViewAttr();
		addViewList();
		setViewAction();
		this.action.init();
		// The intent is handled after init() and after the listeners are attached, so the action's
		// setup is done by the time it reads the intent.
		this.action.disposeIntent(this.getIntent());
		ScaleView.scale(this.scaleViews, 3, 4);
		// scaleViews is scaled with no extra argument, while scaleTextView2 (title, cancel and
		// msg) is scaled with a trailing 3.
		ScaleView.scale(this.scaleTextView1, 3, 4, 2);
		ScaleView.scale(this.scaleTextView2, 3, 4, 3);
	}

	@Override
	protected void onPause() {
		// The flag is cleared on pause rather than on destroy, so isShow becomes false as soon as
		// the dialog leaves the foreground.
		isShow = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Here the action is destroyed before super.onDestroy(), while the views are still
		// attached.
		this.action.destroy();
		super.onDestroy();
	}

	@Override
	public void getViews() {
		this.bg = (ImageView) findViewById(R.id.confirm_dialog_bg);
		this.okBg = (ImageView) findViewById(R.id.confirm_dialog_ok_bg);
		this.cancelBg = (ImageView) findViewById(R.id.confirm_dialog_cancel_bg);
		this.msgBg = (ImageView) findViewById(R.id.confirm_dialog_msg_bg);
		this.title = (TextView) findViewById(R.id.confirm_dialog_title);
		this.ok = (TextView) findViewById(R.id.confirm_dialog_ok);
		this.cancel = (TextView) findViewById(R.id.confirm_dialog_cancel);
		this.msg = (TextView) findViewById(R.id.confirm_dialog_msg);
		this.linear = (LinearLayout) findViewById(R.id.confirm_linear);
	}

	@Override
	public void setViewAttr() {
		this.bg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.confirm_dialog_bg));
		this.okBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		this.cancelBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		this.msgBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.dialog_msg_bg));
		// OK's text size is set directly from 27 px through ScaleView.getW, not through
		// scaleTextView2, which holds the other texts. Unit 0 means pixels.
		this.ok.setTextSize(0, ScaleView.getW(27.0F));
	}

	@Override
	public void addViewList() {
		this.scaleViews.add(this.bg);
		this.scaleViews.add(this.cancelBg);
		this.scaleViews.add(this.msgBg);
		this.scaleViews.add(this.linear);
		this.scaleTextView2.add(this.title);
		this.scaleTextView2.add(this.cancel);
		this.scaleTextView2.add(this.msg);
		this.actionViews.add(this.ok);
		this.actionViews.add(this.cancel);
	}

	@Override
	public void setViewAction() {
		for(View temp:this.actionViews) {
			temp.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Every touch phase is forwarded with no gating, and true is returned so the
					// listener keeps receiving the gesture.
					switch(event.getAction()) {
						case MotionEvent.ACTION_DOWN:action.actionDown(v, event);break;
						case MotionEvent.ACTION_UP:action.actionUp(v, event);break;
						case MotionEvent.ACTION_MOVE:action.actionMove(v, event);break;
						case MotionEvent.ACTION_CANCEL:action.actionCancel(v, event);break;
					}
					return true;
				}
			});
		}
	}

}

/*
 * Builds the playback screen by inflating the play layout, looking up or creating the operate-bar
 * image views, loading their bitmaps, setting their layout through ScaleView, and handing touches
 * on the bar's buttons to a PlayAction. onCreate fixes the order of these steps. The action is
 * built first, views are looked up before any attribute is set, and the button list is filled
 * before listeners are attached. action.init runs only once every view is in place, and the action
 * is released again in onDestroy.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.solnodor.accompanycube.action.PlayAction;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

public class PlayActivity extends Activity implements AcActivityCon {
	
	/**
	 * Built in onCreate with this activity and released in onDestroy; it is public because
	 * RecordScrollView casts the current activity to PlayActivity and calls showRecordOperate on
	 * it.
	 */
	public PlayAction action;
	
	public AbsoluteLayout playWork;
	public RecordScrollView workBorder;
	
	public AbsoluteLayout playOperateBorder;
	
	public ImageView playOperateBg;
	public ImageView playOperatePosition;
	public ImageView playOperateUp;
	public ImageView playOperateDown;
	public ImageView playOperateLeft;
	public ImageView playOperateRight;
	public ImageView playOperateClose;
	
	public ImageView playOperateSignStart;
	public ImageView playOperateSignEnd;
	
	private ArrayList<View> scaleViews = new ArrayList<View>();
	/**
	 * Buttons that receive the shared touch listener; filled by addViewList, which therefore has
	 * to run before setViewAction.
	 */
	private ArrayList<View> actionViews = new ArrayList<View>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.play);
        
        action = new PlayAction(this);
        
        getViews();
        setViewAttr();
        addViewList();
        setViewAction();
        
        action.init();
        
        ScaleView.scale(scaleViews, 3, 4);
    }
    
    protected void onPause() {
        super.onPause();
    }
    
    protected void onDestroy() {
    	super.onDestroy();
    	
    	action.destroy();
    }

	/**
	 * Attaches one listener per button that forwards the gesture to the action. Nothing is
	 * forwarded unless the main UI's scroll layout reports isOffset(). A down goes through only
	 * when the main action's isClick() holds, and an up only when isClickDown() holds, while move
	 * and cancel always pass. The listener returns true in every case, so a button keeps the whole
	 * gesture even when the action never sees it.
	 */
	public void setViewAction() {
		for(View v:actionViews) {
			v.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent e) {
					
			        if(N.P.MAIN_UI.scrollLayout.isOffset()) {
						switch(e.getAction()) {
						case MotionEvent.ACTION_DOWN:
				        	if(N.P.MAIN_UI.action.isClick()) {
				        		PlayActivity.this.action.actionDown(v, e);
				        	}
							break;
						case MotionEvent.ACTION_MOVE:
							PlayActivity.this.action.actionMove(v, e);
							break;
						case MotionEvent.ACTION_UP:
				        	if(N.P.MAIN_UI.action.isClickDown()) {
				        		PlayActivity.this.action.actionUp(v, e);
				        	}
							break;
						case MotionEvent.ACTION_CANCEL:
							PlayActivity.this.action.actionCancel(v, e);
							break;
						}
			        }
					
					return true;
				}
			});
		}
		
	}
	public void addViewList() {
		actionViews.add(playOperatePosition);
		actionViews.add(playOperateUp);
		actionViews.add(playOperateDown);
		actionViews.add(playOperateLeft);
		actionViews.add(playOperateRight);
		actionViews.add(playOperateClose);
	}
	public void setViewAttr() {
		// The arrow and close buttons start on their _blur images; the position button gets no
		// bitmap here.
		playOperateBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_bg));
		playOperateUp.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_t_blur));
		playOperateDown.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_b_blur));
		playOperateLeft.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_l_blur));
		playOperateRight.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_r_blur));
		playOperateClose.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_close_blur));
		
		//不可见 尺寸
		ScaleView.setLayout(playOperateSignStart, 25, 38, 0, 0, 3, 4);
		ScaleView.setLayout(playOperateSignEnd, 25, 38, 0, 0, 3, 4);
		
		//正常 尺寸
		ScaleView.setLayout(playOperateBg, 720, 112, 0, 0, 3, 4);
		// Up and Down share 336 in the third argument, while Left and Right sit 63 to either side
		// of it (273 and 399). Their 32 in the fourth argument falls midway between Up's 5 and
		// Down's 59, so the four arrows form a cross.
		ScaleView.setLayout(playOperatePosition, 127, 55, 16, 28, 3, 4);
		ScaleView.setLayout(playOperateUp, 48, 48, 336, 5, 3, 4);
		ScaleView.setLayout(playOperateDown, 48, 48, 336, 59, 3, 4);
		ScaleView.setLayout(playOperateLeft, 48, 48, 273, 32, 3, 4);
		ScaleView.setLayout(playOperateRight, 48, 48, 399, 32, 3, 4);
		ScaleView.setLayout(playOperateClose, 72, 47, 632, 33, 3, 4);

		// These two views are created in code rather than found in the layout, so they only appear
		// once added to playWork; they start out GONE.
		playWork.addView(playOperateSignStart);
		playWork.addView(playOperateSignEnd);
		
		playOperateSignStart.setVisibility(View.GONE);
		playOperateSignEnd.setVisibility(View.GONE);
		
	}
	public void getViews() {
		playWork = (AbsoluteLayout)findViewById(R.id.play_work);
		workBorder = (RecordScrollView)findViewById(R.id.play_work_border);
		
		playOperateBorder = (AbsoluteLayout)findViewById(R.id.play_operate_border);
		playOperateBg = (ImageView)findViewById(R.id.play_operate_bg);
		playOperatePosition = (ImageView)findViewById(R.id.play_operate_position);
		playOperateUp = (ImageView)findViewById(R.id.play_operate_up);
		playOperateDown = (ImageView)findViewById(R.id.play_operate_down);
		playOperateLeft = (ImageView)findViewById(R.id.play_operate_left);
		playOperateRight = (ImageView)findViewById(R.id.play_operate_right);
		playOperateClose = (ImageView)findViewById(R.id.play_operate_close);
		
		// Built with the main UI as context, not this activity, and with no parent until
		// setViewAttr adds them to playWork.
		playOperateSignStart = new ImageView(N.P.MAIN_UI);
		playOperateSignEnd = new ImageView(N.P.MAIN_UI);
	}

}

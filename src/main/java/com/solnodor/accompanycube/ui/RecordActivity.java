/*
 * Builds the recording screen. It wires up an incoming-message area with a microphone button and
 * an operate bar with type, position, arrow and close buttons, then forwards touches on these
 * buttons to a RecordAction. onCreate runs a fixed sequence: it creates the action, looks the
 * views up, sets bitmaps and layout, fills the scale and action lists, attaches listeners, calls
 * action.init and finally scales the come views. All the views, unlike PlayActivity's sign views,
 * come from the record layout. The action is released in onDestroy.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnodor.accompanycube.action.RecordAction;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

public class RecordActivity extends Activity implements AcActivityCon {
	
	/**
	 * Public so that RecordScrollView can cast the current activity to RecordActivity and call
	 * showRecordOperate on its action.
	 */
	public RecordAction action;
	
	public AbsoluteLayout recordWork;
	
	/**
	 * Found in the layout by id, so setViewAttr only sizes them and does not add them to
	 * recordWork.
	 */
	public ImageView recordOperateSignStart;
	public ImageView recordOperateSignEnd;
	
	public RecordScrollView workBorder;
	
	public LinearLayout recordComeBorder;
	
	public ImageView recordComeMsg;
	public ImageView recordComeMicrophoneBg;
	public ImageView recordComeMicrophoneButton;
	
	public AbsoluteLayout recordOperateBorder;
	
	public ImageView recordOperateBg;
	public ImageView recordOperatePosition;
	public ImageView recordOperateType;
	public ImageView recordOperateUp;
	public ImageView recordOperateDown;
	public ImageView recordOperateLeft;
	public ImageView recordOperateRight;
	public ImageView recordOperateClose;
	
	/**
	 * Handed to ScaleView.scale at the end of onCreate; addViewList fills it with the three come
	 * views.
	 */
	private ArrayList<View> scaleViews = new ArrayList<View>();
	/**
	 * Every view here gets the shared touch listener, so it has to be filled before setViewAction
	 * runs.
	 */
	private ArrayList<View> actionViews = new ArrayList<View>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.record);
        
        action = new RecordAction(this);
        
        getViews();
        setViewAttr();
        addViewList();
        setViewAction();
  
        // Called only after the lookups, bitmaps and listeners are all set, so the action finds
        // every view ready.
        action.init();
        
        // Runs after addViewList, otherwise the list would still be empty when scaled.
        ScaleView.scale(scaleViews, 3, 4);
    }
    
    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
    	super.onResume();
    }

    protected void onDestroy() {
    	super.onDestroy();
    	
    	action.destroy();
    }

	/**
	 * A down is forwarded only when the main action's isClick() holds, and an up only when
	 * isClickDown() holds; move and cancel always pass. The whole block is skipped unless the main
	 * UI's scroll layout reports isOffset(). Returning true consumes every gesture on these
	 * buttons.
	 */
	public void setViewAction() {
		for(View v:actionViews) {
			v.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent e) {
					
			        if(N.P.MAIN_UI.scrollLayout.isOffset()) {
						switch(e.getAction()) {
						case MotionEvent.ACTION_DOWN:
				        	if(N.P.MAIN_UI.action.isClick()) {
				        		RecordActivity.this.action.actionDown(v, e);
				        	}
							break;
						case MotionEvent.ACTION_MOVE:
							RecordActivity.this.action.actionMove(v, e);
							break;
						case MotionEvent.ACTION_UP:
				        	if(N.P.MAIN_UI.action.isClickDown()) {
				        		RecordActivity.this.action.actionUp(v, e);
				        	}
							break;
						case MotionEvent.ACTION_CANCEL:
							RecordActivity.this.action.actionCancel(v, e);
							break;
						}
			        }
					
					return true;
				}
			});
		}
		
	}
	/**
	 * The microphone button sits in both lists, so it is scaled with the come views and also sends
	 * its touches to the action.
	 */
	public void addViewList() {
		scaleViews.add(recordComeMsg);
		scaleViews.add(recordComeMicrophoneBg);
		scaleViews.add(recordComeMicrophoneButton);
		
		actionViews.add(recordComeMicrophoneButton);
		actionViews.add(recordOperatePosition);
		actionViews.add(recordOperateType);
		actionViews.add(recordOperateUp);
		actionViews.add(recordOperateDown);
		actionViews.add(recordOperateLeft);
		actionViews.add(recordOperateRight);
		actionViews.add(recordOperateClose);
	}
	public void setViewAttr() {
	    // Each come view and operate-bar button gets its starting bitmap; recordOperatePosition
	    // and recordOperateType get none here.
	    recordComeMsg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.come_msg));
		recordComeMicrophoneBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.microphone_bg));
		recordComeMicrophoneButton.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.microphone_button_blur));

		recordOperateBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_bg));
		recordOperateUp.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_t_blur));
		recordOperateDown.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_b_blur));
		recordOperateLeft.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_l_blur));
		recordOperateRight.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_r_blur));
		recordOperateClose.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_close_blur));
		
		//不可见 尺寸
		ScaleView.setLayout(recordOperateSignStart, 25, 38, 0, 0, 3, 4);
		ScaleView.setLayout(recordOperateSignEnd, 25, 38, 0, 0, 3, 4);
		
		//正常 尺寸
		ScaleView.setLayout(recordOperateBg, 720, 112, 0, 0, 3, 4);
		// Compared with the play screen, Type takes the 16 slot and Position moves to 186. The
		// arrow cross shifts right by 80 (336→416, 273→353, 399→479), while Close stays at 632.
		ScaleView.setLayout(recordOperatePosition, 127, 55, 186, 28, 3, 4);
		ScaleView.setLayout(recordOperateType, 127, 55, 16, 28, 3, 4);
		ScaleView.setLayout(recordOperateUp, 48, 48, 416, 5, 3, 4);
		ScaleView.setLayout(recordOperateDown, 48, 48, 416, 59, 3, 4);
		ScaleView.setLayout(recordOperateLeft, 48, 48, 353, 32, 3, 4);
		ScaleView.setLayout(recordOperateRight, 48, 48, 479, 32, 3, 4);
		ScaleView.setLayout(recordOperateClose, 72, 47, 632, 33, 3, 4);

	}
	/**
	 * Every lookup has to come before setViewAttr and addViewList, which use these fields without
	 * checking for null.
	 */
	public void getViews() {
		recordWork = (AbsoluteLayout)findViewById(R.id.record_work);
		
		recordOperateSignStart = (ImageView)findViewById(R.id.record_operate_sign_start);
		recordOperateSignEnd = (ImageView)findViewById(R.id.record_operate_sign_end);
		
		workBorder = (RecordScrollView)findViewById(R.id.record_work_border);
		
		recordComeBorder = (LinearLayout)findViewById(R.id.record_come_border);
		recordComeMsg = (ImageView)findViewById(R.id.record_come_msg);
		recordComeMicrophoneBg = (ImageView)findViewById(R.id.record_come_microphone_bg);
		recordComeMicrophoneButton = (ImageView)findViewById(R.id.record_come_microphone_button);
		
		recordOperateBorder = (AbsoluteLayout)findViewById(R.id.record_operate_border);
		recordOperateBg = (ImageView)findViewById(R.id.record_operate_bg);
		recordOperatePosition = (ImageView)findViewById(R.id.record_operate_position);
		recordOperateType = (ImageView)findViewById(R.id.record_operate_type);
		recordOperateUp = (ImageView)findViewById(R.id.record_operate_up);
		recordOperateDown = (ImageView)findViewById(R.id.record_operate_down);
		recordOperateLeft = (ImageView)findViewById(R.id.record_operate_left);
		recordOperateRight = (ImageView)findViewById(R.id.record_operate_right);
		recordOperateClose = (ImageView)findViewById(R.id.record_operate_close);
	}

}

/*
 * Shows the save-file dialog. onCreate creates a SaveFileAction bound to this activity, looks up
 * and decorates the views, fills the scale and touch lists, wires touch handling, runs action.init
 * and then scales the views. Touches on the ok and cancel labels go to the action's down, up, move
 * and cancel handlers, with down and up gated by the main screen action's click checks. onPause
 * clears the static isShow flag, and onDestroy calls action.destroy before the activity is torn
 * down.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnodor.accompanycube.action.SaveFileAction;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

public class SaveFileActivity extends Activity implements AcActivityCon{

	
	/**
	 * Cleared in onPause; nothing in this class sets it to true.
	 */
	public static boolean isShow =false;
	
	public ImageView bg;
	public ImageView inputBg;
	public ImageView okBg;
	public ImageView cancelBg;
	public EditText input;
	public TextView title;
	public TextView name;
	public TextView ok;
	public TextView cancel;
	private ArrayList<View> scaleViews = new ArrayList<View>();
	private ArrayList<View> scaleTextView1 = new ArrayList<View>();
	private ArrayList<View> scaleTextView2 = new ArrayList<View>();
	/**
	 * Views that get the forwarding touch listener: the ok and cancel labels.
	 */
	private ArrayList<View> actionViews = new ArrayList<View>();
	
	public SaveFileAction action;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_file);
		// The action is created first, but init runs only after views, images, lists and listeners
		// are set up, when every public view field is already assigned.
		action = new SaveFileAction(this);
		getViews();
		setViewAttr();
		addViewList();
		setViewAction();
		action.init();
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextView1, 3, 4,2);
		ScaleView.scale(scaleTextView2, 3, 4,3);
	}
	
	@Override
	protected void onPause() 
	{
		isShow = false;
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The action's destroy runs before super.onDestroy.
		action.destroy();
		super.onDestroy();
	}
	
	@Override
	public void getViews()
	{
		bg = (ImageView)findViewById(R.id.save_file_bg);
		inputBg = (ImageView)findViewById(R.id.save_file_input_bg);
		okBg = (ImageView)findViewById(R.id.save_file_ok_bg);
		cancelBg = (ImageView)findViewById(R.id.save_file_cancel_bg);
		input = (EditText)findViewById(R.id.save_file_input);
		title = (TextView)findViewById(R.id.save_file_title);
		name = (TextView)findViewById(R.id.save_file_name);
		ok = (TextView)findViewById(R.id.save_file_ok);
		cancel= (TextView)findViewById(R.id.save_file_cancel);
	}

	@Override
	public void setViewAttr() 
	{
		bg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.save_bg));
		inputBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.input_save));
		okBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		cancelBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable. button_2_blur));
		
	}

	@Override
	public void addViewList() 
	{
		scaleViews.add(bg);
		scaleViews.add(inputBg);
		scaleViews.add(okBg);
		scaleViews.add(cancelBg);
		scaleTextView2.add(title);
		scaleTextView2.add(name);
		scaleTextView2.add(input);
		scaleTextView2.add(ok);
		scaleTextView2.add(cancel);
		actionViews.add(ok);
		actionViews.add(cancel);
		
		
	}

	@Override
	public void setViewAction() 
	{
		for ( View view : actionViews)
		{
			view.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					switch (event.getAction())   
					{
						case MotionEvent.ACTION_DOWN:
							// A press is passed on only when the main screen's action reports
							// isClick, and a release only when it reports isClickDown; move and
							// cancel events are always forwarded.
							if(N.P.MAIN_UI.action.isClick())
							{
								action.actionDown(v, event);
							}
							break;
						case MotionEvent.ACTION_UP:
							if(N.P.MAIN_UI.action.isClickDown())
							{
								action.actionUp(v, event);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							{
								action.actionMove(v, event);
							}
							break;
						case MotionEvent.ACTION_CANCEL:
							action.actionCancel(v, event);
							break;
					}
					// Returning true keeps the gesture on this listener, so the up, move and
					// cancel events that follow a down arrive here.
					return true;
				}
			});
		}
	}
	
}

/*
 * Sets up the option screen and switches the main header between its option look and its normal
 * look. enterOption records the previous screen tag and swaps the header background and buttons;
 * outOption undoes that.
 */
package com.solnodor.accompanycube.action;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.OptionActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.util.VisibilityView;

public class OptionAction implements AcActionCon {
	
	private OptionActivity option;
	private SharedPreferences share;
	/**
	 * Copied from N.P.ACTIVITY_PREV_TAG in enterOption and read by outOption, so enterOption must
	 * run first.
	 */
	private int prevTag;
	
	public OptionAction(OptionActivity option){
		this.option = option;
		share = option.getSharedPreferences("option", Activity.MODE_PRIVATE);
	}
	
	public void enterOption()
	{
		prevTag = N.P.ACTIVITY_PREV_TAG;
		N.P.MAIN_UI.headerBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.header_bg_2));
		VisibilityView.hide(N.P.MAIN_UI.headerSetInfo, 1000);
		VisibilityView.show(N.P.MAIN_UI.headerReturn, 1000);
		VisibilityView.hide(N.P.MAIN_UI.headerSet,1000);
	}
	
	public void outOption()
	{	
			// The header is restored unless the previous tag was 5 and recordState is not 1; in
			// that case it keeps the option look.
			if(prevTag != 5 || N.P.MAIN_UI.action.recordState == 1)
			{
				N.P.MAIN_UI.headerBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.header_bg_1));
				VisibilityView.show(N.P.MAIN_UI.headerSetInfo, 1000);
				VisibilityView.show(N.P.MAIN_UI.headerSet, 1000);
				VisibilityView.hide(N.P.MAIN_UI.headerReturn, 1000);
			}
	}

	@Override
	public void init() {
		// Registers this screen as the current one with tag 8 and marks the matching menu entry.
		N.P.ACTIVITY_THIS = option;
		N.P.ACTIVITY_THIS_TAG = 8;
		N.P.MAIN_UI.menuAction.setMenuSign(8);
	}

	@Override
	public void reset() {
		
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void actionDown(View v, MotionEvent e) {
	}

	@Override
	public void actionUp(View v, MotionEvent e) {
	}

	@Override
	public void actionCancel(View v, MotionEvent e) {
	}

	@Override
	public void actionMove(View v, MotionEvent e) {
	}
}

/*
 * Drives the notice screen: init clears the main header's new-notice sign and then fills the list
 * from ClientService, while the close button's touch handlers swap its pressed and released images
 * and finish the screen on release. Other code can call the static newSignAdd to show the sign
 * again.
 */
package com.solnodor.accompanycube.action;

import android.view.MotionEvent;
import android.view.View;

import com.solnodor.accompanycube.adapter.NoticeObj;
import com.solnodor.accompanycube.bean.Notice;
import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.NoticeActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.util.VisibilityView;
import com.solnodor.utl.ClientService;

public class NoticeAction implements AcActionCon {
	/**
	 * Upper bound on rows shown; notices beyond it are fetched but not displayed.
	 */
	public static final int MAX_SHOW_NUM = 20;
	public NoticeActivity ui;
	
	public NoticeAction(NoticeActivity ui) {
		this.ui = ui;
	}
	
	@Override
	public void init() {

		// Runs before the list is built, so the header sign is cleared even when there are no
		// notices.
		newSignCancel();
		getNoticeList();
	}

	@Override
	public void reset() {

	}
	
	@Override
	public void destroy() {
		
	}
	
	@Override
	public void actionDown(View v, MotionEvent e) {
		switch(v.getId()){
		case R.id.notice_close_text:
			ui.closeBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_down));
			break;
		}
	}

	@Override
	public void actionUp(View v, MotionEvent e) {
		// Release restores the normal image before finishing; actionCancel restores it without
		// closing.
		switch(v.getId()){
		case R.id.notice_close_text:
			ui.closeBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			ui.finish();
			break;
		}
	}

	@Override
	public void actionCancel(View v, MotionEvent e) {
		switch(v.getId()){
		case R.id.notice_close_text:
			ui.closeBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			break;
		}
	}

	@Override
	public void actionMove(View v, MotionEvent e) {
	}
	
	private void getNoticeList(){
		// First call only fills in the count, second call fills the notices
		Integer noticeNum = new Integer(0);
		ClientService.CSGetNotice(noticeNum, null, 0);
		// A count of zero shows the empty-state view instead of the list border.
		if(noticeNum != 0){
			ui.noticeNull.setVisibility(View.GONE);
			ui.noticeListBorder.setVisibility(View.VISIBLE);
			Notice[] notice = new Notice[noticeNum];
			for(int i=0;i<noticeNum;i++){
				notice[i]=new Notice();
			}
			ClientService.CSGetNotice(noticeNum, notice, 0);
			// Caps the count, e.g. 35 notices become 20, so only indices 19 down to 0 are shown.
			noticeNum = noticeNum > MAX_SHOW_NUM ? MAX_SHOW_NUM : noticeNum;
			// Rows are added from the highest index down, so index 0 ends up last; the first row
			// added is built with an extra false argument.
			for(int i = noticeNum-1; i >= 0; i--){
				if(i == noticeNum - 1){
					ui.noticeList.addView(new NoticeObj(ui, notice[i].getStrTitle(), notice[i].getStrContent(), false));
				}
				else{
					ui.noticeList.addView(new NoticeObj(ui, notice[i].getStrTitle(), notice[i].getStrContent()));
				}
			}
		}
		else{
			ui.noticeListBorder.setVisibility(View.GONE);
			ui.noticeNull.setVisibility(View.VISIBLE);
		}
	}
	
	///////////////////////////
	//Header UI action for new sign
	public static void newSignAdd(){
		// Static and null-checked, so it does nothing if the main screen or its sign view is
		// absent.
		if(N.P.MAIN_UI != null && N.P.MAIN_UI.menuNoticeSign != null){
			N.P.MAIN_UI.menuNoticeSign.setVisibility(View.VISIBLE);
		}
	}
	
	private void newSignCancel(){
		if(N.P.MAIN_UI.menuNoticeSign.getVisibility() == View.VISIBLE){
			VisibilityView.hide(N.P.MAIN_UI.menuNoticeSign, 500);
		}
	}
	
}

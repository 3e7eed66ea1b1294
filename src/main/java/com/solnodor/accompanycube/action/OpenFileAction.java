/*
 * Lists the project files whose names contain ".cpj" as FileObj rows and lets the user delete some
 * of them. The isManage flag shared by the handlers switches between browsing and manage mode. In
 * manage mode each row is told to openManage, the manage button becomes a delete button that opens
 * a confirm dialog, and the close button leaves manage mode instead of finishing. delete removes
 * each chosen file, reloads the list and returns to browsing.
 */
package com.solnodor.accompanycube.action;

import android.view.MotionEvent;
import android.view.View;

import com.solnodor.accompanycube.adapter.FileObj;
import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.OpenFileActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.util.AcUtil;

import java.io.File;

/**
 * 打开生成工程文件列表
 */
public class OpenFileAction implements AcActionCon {

	public OpenFileActivity ui;
	/**
	 * True while rows are in selection mode; set by openManage and cleared by closeManage or by a
	 * delete that removed at least one file.
	 */
	private boolean isManage = false;
	
	public OpenFileAction(OpenFileActivity ui) {
		this.ui = ui;
	}
	
	@Override
	public void init() {

		reset();
	}

	@Override
	public void reset() {

		setFileList();
	}
	
	@Override
	public void destroy() {
		
	}
	
	@Override
	public void actionDown(View v, MotionEvent e) {
		switch(v.getId()){
		case R.id.open_file_button_manage:
			ui.manageBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_down));
			break;
		case R.id.open_file_button_close:
			ui.closeBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_down));
			break;
		}
	}

	@Override
	public void actionUp(View v, MotionEvent e) {
		switch(v.getId()){
		case R.id.open_file_button_manage:
			ui.manageBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			if(!this.isManage){
				openManage();
			}
			else{
				// The static isShow flag stops repeated releases from opening more than one
				// confirm dialog; this action and code 4 are passed to it.
				if (!ConfirmDialogActivity.isShow) {
					ConfirmDialogActivity.isShow = true;
					v.getContext().startActivity(
							ConfirmDialogAction
							.getIntent(
							 v.getContext(),
							 N.P.MAIN_UI.getString(R.string.confirm_dialog_msg_file_delete),
							 this, 4));
				}
			}
			break;
		case R.id.open_file_button_close:
			ui.closeBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			if(isManage){
				closeManage();
			}
			else{
				ui.finish();
			}
			break;
		}
	}

	@Override
	public void actionCancel(View v, MotionEvent e) {
		switch(v.getId()){
		case R.id.open_file_button_manage:
			ui.manageBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			break;
		case R.id.open_file_button_close:
			ui.closeBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			break;
		}
	}

	@Override
	public void actionMove(View v, MotionEvent e) {
	}
	
	private void setFileList(){
		// Clearing first keeps reset from stacking duplicate rows.
		ui.fileList.removeAllViews();
		File file = new File(AcUtil.getFilePath("project"));
		File[] fileList = file.listFiles();
		// listFiles returns null when the folder is missing or cannot be read; then only a toast
		// is shown and the list stays empty.
		if(fileList == null){
			N.P.MAIN_FUN.showToast(R.string.toast_open_file_null);
			return;
		}
		int fileNum = 0;
		for(File temp : file.listFiles()){
			// indexOf matches ".cpj" anywhere in the name, so "a.cpj.bak" is listed too; fileNum
			// counts only listed files, giving the rows indices 0, 1, 2 and so on.
			if(temp.getName().indexOf(".cpj") >=0 ){
				ui.fileList.addView(new FileObj(temp.getName(), fileNum++, ui));
			}
		}
		
	}
	
	private void openManage(){
		this.isManage = true;
		ui.manage.setText(R.string.open_file_button_delete);
		int fileSize = ui.fileList.getChildCount();
		for(int i = 0; i < fileSize; i++){
			// The cast holds because setFileList adds only FileObj children.
			FileObj thisFile = (FileObj)ui.fileList.getChildAt(i);
			thisFile.openManage();
		}
	}
	
	private void closeManage(){
		this.isManage = false;
		ui.manage.setText(R.string.open_file_button_manage);
		int fileSize = ui.fileList.getChildCount();
		for(int i = 0; i < fileSize; i++){
			FileObj thisFile = (FileObj)ui.fileList.getChildAt(i);
			thisFile.closeManage();
		}
	}
	
	public void delete(){
		boolean isDelete = false;
		int fileSize = ui.fileList.getChildCount();
		for(int i = 0; i < fileSize; i++){
			FileObj thisFile = (FileObj)ui.fileList.getChildAt(i);
			if(thisFile.isChoose()){
				File file = new File(AcUtil.getFilePath("project/" + thisFile.getName()));
				file.delete();
				isDelete = true;
			}
		}
		// A successful delete rebuilds the rows from disk and resets the flag and label directly
		// rather than through closeManage.
		if(isDelete){
			N.P.MAIN_FUN.showToast(R.string.toast_open_file_delete);
			setFileList();
			this.isManage = false;
			ui.manage.setText(R.string.open_file_button_manage);
		}
		else{
			N.P.MAIN_FUN.showToast(R.string.toast_open_file_delete_choose);
		}
	}
	
}

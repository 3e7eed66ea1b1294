/*
 * Saves the current project, always calling saveCompose first so the current chord, paragraph or
 * instrument screen composes its pending edits. saveAs writes a new ".cpj" file named from the
 * input box; on a name clash it opens a confirm dialog carrying a separate SaveFileAction that
 * holds the clashing path, and that instance's save makes it the current file. save writes
 * N.P.FILE_THIS_NAME, keeping a ".bak" copy until the write succeeds.
 */
package com.solnodor.accompanycube.action;

import android.view.MotionEvent;
import android.view.View;

import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ChordActivity;
import com.solnodor.accompanycube.ui.ParagraphActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.SaveFileActivity;
import com.solnodor.accompanycube.ui.SetActivity;
import com.solnodor.accompanycube.util.AcProject;
import com.solnodor.accompanycube.util.AcUtil;

import java.io.File;
import java.io.IOException;

/**
 * 保存曲目action
 */
public class SaveFileAction implements AcActionCon {
	
	public SaveFileActivity ui;
	/** 同名工程文件的路径，确认覆盖后才成为当前工程 */
	private String sameFileName;
	
	/**
	 * ui may be null, as for the overwrite instance built in saveAs; save does not use it.
	 */
	public SaveFileAction(SaveFileActivity ui) {
		this.ui = ui;
	}
	
	@Override
	public void init() {
		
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
		case R.id.save_file_ok:
			ui.okBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_down));
			break;
		case R.id.save_file_cancel:
			ui.cancelBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_down));
			break;
		}
	}

	@Override
	public void actionUp(View v, MotionEvent e) {
		switch(v.getId()){
		case R.id.save_file_ok:
			ui.okBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			saveAs();
			break;
		case R.id.save_file_cancel:
			ui.cancelBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			ui.finish();
			break;
		}
	}

	@Override
	public void actionCancel(View v, MotionEvent e) {
		switch(v.getId()){
		case R.id.save_file_ok:
			ui.okBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			break;
		case R.id.save_file_cancel:
			ui.cancelBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			break;
		}
	}

	@Override
	public void actionMove(View v, MotionEvent e) {
	}
	
	// 保存到当前工程文件
	public void save(){
		// Non-null once isSameName found a clash, either on this instance or copied into the
		// overwrite instance; the save then targets that file.
		if (sameFileName != null) {
			N.P.FILE_THIS_NAME = sameFileName;
		}
		N.A.Main.SAVE_PORJECT_FLAG = false;
		saveCompose();
		File file = new File(N.P.FILE_THIS_NAME);
		// An existing file is moved aside and replaced with an empty one before writing, and is put
		// back if the save throws. If recreation fails, only the trace is printed and the save is
		// still attempted.
		File backup = new File(N.P.FILE_THIS_NAME + ".bak");
		if(file.exists()){
			file.renameTo(backup);
			file.delete();
			try {
				new File(N.P.FILE_THIS_NAME).createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try{
			new AcProject(N.P.FILE_THIS_NAME).save();
			// The backup is dropped only after the write returns without throwing.
			backup.delete();
		} catch (Exception e) {
			// On failure, the partial file is removed and the backup renamed back into place, when
			// one was made.
			if(backup.exists()){
				new File(N.P.FILE_THIS_NAME).delete();
				backup.renameTo(new File(N.P.FILE_THIS_NAME));
			}
			if(!N.A.Main.IS_AUTO_SAVE_PROJECT){
				N.P.MAIN_FUN.showToast("保存失败");
			}
		}
	}
	
	//自己文件管理
	private void saveAs(){
		N.A.Main.SAVE_PORJECT_FLAG = false;
		saveCompose();
		String name = ui.input.getText().toString().trim();
		// A blank or whitespace-only name shows a toast and keeps the screen open; saveCompose has
		// already run by then.
		if(AcUtil.getStringLength(name) == 0){
			N.P.MAIN_FUN.showToast(R.string.toast_save_file);
		}
		else{
			try {
				// The match is exact and includes ".cpj"; input "song" checks "song.cpj". On a
				// match, the overwrite dialog's action carries that file's path.
				if(isSameName(name+".cpj")){
					// A fresh instance with no ui carries the clash path to the dialog, which gets
					// code 2 and explicit confirm and cancel labels.
					SaveFileAction overwrite = new SaveFileAction(null);
					overwrite.sameFileName = sameFileName;
					ui.startActivity(ConfirmDialogAction.getIntent(ui, 
														   N.P.MAIN_UI.getString(R.string.confirm_dialog_title_default),
														   "存在相同名称的工程文件，是否进行覆盖保存？",
														   overwrite,
														   2,
														   "确定", "取消"));
				}
				else{
					new AcProject(AcUtil.creatFile("project", name, ".cpj", true, true)).save();
				}
			} catch (Exception e) {
				N.P.MAIN_FUN.showToast("保存失败");
			}
			// Runs for every non-blank name: after a new save, after opening the overwrite dialog,
			// or after a failure toast.
			ui.finish();
		}
	}
	
	private void saveCompose(){
		
		// Tags 2 and 3 compose only when their IS_COMPOSE flag is set; tag 5 always composes; any
		// other tag only reaches the wave check below.
		switch (N.P.ACTIVITY_THIS_TAG) {
		case 2:	//和弦
			if(N.A.Chord.IS_COMPOSE){
				((ChordActivity)N.P.ACTIVITY_THIS).action.compose();
			}
			break;
			
		case 3://段落
			if(N.A.Paragraph.IS_COMPOSE){
				((ParagraphActivity)N.P.ACTIVITY_THIS).action.compose();
			}
			break;
		case 5:		//乐器
			((SetActivity)N.P.ACTIVITY_THIS).action.compose();
			break;
			
		default:
			break;
		}
		// Clearing IS_DRAW_WAVE after the reset means the wave is reset only once until the flag
		// is set again.
		if(N.A.Play.IS_DRAW_WAVE){
			PlayAction.resetWave();
			N.A.Play.IS_DRAW_WAVE = false;
		}
	}
	
	/*
	 * 遍历保存文件，查找是否存在相同名字的文件
	 */
	private boolean isSameName(String name){
		boolean isSame = false;
		File file = new File(AcUtil.getFilePath("project"));
		// Returns false when the project folder cannot be listed; on the first exact match it also
		// stores that file's full path in sameFileName.
		if(file.listFiles() == null){
			return isSame;
		}
		for(File temp : file.listFiles()){
			String itemName = temp.getName();
			if(name.equals(itemName)){
				isSame = true;
				sameFileName = temp.getPath();
				break;
			}
		}
		return isSame;
	}
	
}

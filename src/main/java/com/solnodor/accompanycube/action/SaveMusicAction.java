package com.solnodor.accompanycube.action;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.SaveMusicActivity;
import com.solnodor.accompanycube.util.SaveMusicUtil;

import java.io.File;
import java.util.ArrayList;

public class SaveMusicAction implements AcActionCon {
	public static String strFileName = null;
	public static String musicName = null;
	int[] styleId;
	int j = 0;
	View view;
	private ArrayAdapter<String> adapter;
	public SaveMusicActivity ui;
	private SaveMusicAction thisSaveMusicAction = null;

	public SaveMusicAction(SaveMusicActivity ui) {
		this.ui = ui;
		thisSaveMusicAction = this;
	}

	@Override
	public void init() {
		getMusicList();

	}

	@Override
	public void reset() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void actionDown(View v, MotionEvent e) {
		switch (v.getId()) {
		case R.id.save_text_save:
			ui.saveback.setImageBitmap(N.P.MR.readBitMap(ui,
					R.drawable.button_2_down));
			break;
		case R.id.save_text_cancel:
			ui.cancelback
					.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_down));
			break;
		}
	}

	@Override
	public void actionUp(View v, MotionEvent e) {
		switch (v.getId()) {
		
		case R.id.save_text_save:
			ui.saveback.setImageBitmap(N.P.MR.readBitMap(ui,R.drawable.button_2_blur));
			if(!ui.voiceIsChoose && !ui.composeIsChoose){
				N.P.MAIN_FUN.showToast("请选择保存类型");
			}else{
				view = v;
				toSave();
			}
			break;

		
		case R.id.save_text_cancel:
			ui.cancelback.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			N.P.SAVE_VOICE_FLAG = false;
			ui.finish();
			break;

		case R.id.save_image_voice:
			if (!ui.voiceIsChoose ) {
				ui.voiceIsChoose = true;
				ui.voice.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.examine_choose_blur));
			}else{ 
				ui.voiceIsChoose = false;
				ui.voice.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.examine_choose_off));
			}
			break;
			
		case R.id.save_image_compose:
			if(N.PreSet.isPreset == '\u0001'){
				N.P.MAIN_FUN.showToast("当前是预设工程，保存音乐需包含伴奏");
				break;
			}
			if (!ui.composeIsChoose) {
				ui.composeIsChoose = true;
				ui.compose.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.examine_choose_blur));
			}else{
				ui.composeIsChoose = false;
				ui.compose.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.examine_choose_off));
			}
			break;

		}
	}

	@Override
	public void actionCancel(View v, MotionEvent e) {
		switch (v.getId()) {
		case R.id.save_text_save:
			ui.saveback.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			break;
		case R.id.save_text_cancel:
			ui.cancelback.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			break;
		}
	}

	@Override
	public void actionMove(View v, MotionEvent e) {
	}

	private void toSave() {
		
		musicName =  ui.musicnameE.getText().toString().trim(); 		
		SaveMusicUtil saveMusicUtil = new SaveMusicUtil(ui,musicName,ui.voiceIsChoose,ui.composeIsChoose);
		SaveMusicUtil.TAG = 0;
		
		saveMusicUtil.toSave();

		ui.finish();
	}

	// 文件路径
	public static String getPath(String musicName) {

		String savepath = null;
		if (N.P.IF_SDCARD) {
			File file = new File(
					Environment.getExternalStorageDirectory() + "/SongwriterCube/Save");
			if (!file.exists() && !file.isDirectory()) {
				file.mkdir();
			}
			savepath = Environment.getExternalStorageDirectory()
					+ "/SongwriterCube/Save/" + musicName + ".mp3";
		} else {
			File file = new File(
					N.P.MAIN_UI.getFilesDir() + "/SongwriterCube/Save");
			if (!file.exists() && !file.isDirectory()) {
				file.mkdirs();
			}
			savepath = N.P.MAIN_UI.getFilesDir()
					+ "/SongwriterCube/Save/" + musicName + ".mp3";
		}

		return savepath;
	}

	public void getMusicList() {
		 SaveMusicActivity.musiclist = null;
		 SaveMusicActivity.musiclist = new ArrayList<String>();
		File file;
		if (N.P.IF_SDCARD) {
			file = new File(Environment.getExternalStorageDirectory()
					+ "/SongwriterCube/Save");
			if (!file.exists() && !file.isDirectory()) {
				file.mkdir();
			}
		} else {
			file = new File(N.P.MAIN_UI.getFilesDir() + "/SongwriterCube/Save");
			if (!file.exists() && !file.isDirectory()) {
				file.mkdirs();
			}
		}

		File[] files = file.listFiles();
		if (files == null) {
			return;
		}

		for (File m : files) {
			
			if (m.isFile()) {
				String suffix = getSuffix(m.getName()).toLowerCase();
				if (suffix.length() > 0 && m.length() > 1000) {
					String musicName = m.getName().substring(0, m.getName().length() - (suffix.length() + 1));
					
					SaveMusicActivity.musiclist.add(musicName);
				}
			}
			
		}
		
	}
	
	private String getSuffix(String filename) {
	    int dix = filename.lastIndexOf('.');
	    if(dix<0){
	        return "";
	    }
	    else{
	        filename = filename.substring(dix+1);
	        return filename;
	    }
	}
}

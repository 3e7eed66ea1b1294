package com.solnodor.accompanycube.ui;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class DeleteTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press sends 4 for delete or 8 for cancel. Releasing delete sends 4 then 5 in that
		// order. Other actions send nothing, yet every event is consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.musics_text_delete:// 按下删除
				Message msg = new Message();
				msg.what = 4;
				MusicsActivity.handler.sendMessage(msg);
				break;
			case R.id.musics_text_cancel:// 按下取消
				Message msg2 = new Message();
				msg2.what = 8;
				MusicsActivity.handler.sendMessage(msg2);
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (v.getId() != R.id.musics_text_delete) {
				break;
			}
			// 松开按钮处理
			Message msg2 = new Message();
			msg2.what = 4;
			MusicsActivity.handler.sendMessage(msg2);
			// 松开按钮处理
			Message msg3 = new Message();
			msg3.what = 5;
			MusicsActivity.handler.sendMessage(msg3);
			break;
		}
		return true;
	}

}

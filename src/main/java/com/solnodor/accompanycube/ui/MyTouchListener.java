package com.solnodor.accompanycube.ui;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.solnodor.accompanycube.bean.MusicIteam;
import com.solnodor.accompanycube.control.N;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击事件触发
 *
 */
class MyTouchListener implements View.OnTouchListener {
	private int type;
	private MusicIteam music;
	private int position;

	/**
	 * @param type 选择区域:1选择框 2分享 3试听
	 * @param music 音乐
	 * @param position 音乐位置
	 */
	public MyTouchListener(int type, MusicIteam music, int position) {
		this.type = type;
		this.music = music;
		this.position = position;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Type 1 flips the selection flag on each press and swaps the checkbox image to
			// match.
			if (type == 1) {
				if (!music.isSelected()) {
					music.getSelect().setImageBitmap(
							N.P.MR.readBitMap(v.getContext(),
									R.drawable.music_db_choose_on));

					music.setSelected(true);

				} else {

					music.getSelect().setImageBitmap(
							N.P.MR.readBitMap(v.getContext(),
									R.drawable.music_db_choose_off));

					music.setSelected(false);
				}
			}
			if (type == 2) {
				music.getShare().setImageBitmap(
						N.P.MR.readBitMap(v.getContext(), R.drawable.share_down));
			}
			// Type 3 sends code 1 when playing is false and sets it. When playing is already
			// true it sends code 2, and playing is not changed here.
			if (type == 3) {
				if (!music.isPlaying()) {
					music.getPlay().setImageBitmap(
							N.P.MR.readBitMap(v.getContext(),
									R.drawable.listen_suspend));
					music.setPlaying(true);
					Map<String, Object> map = new HashMap<String, Object>();
					Message msg = new Message();
					map.put("position", position);
					msg.obj = map;
					msg.what = 1;
					MusicsActivity.handler.sendMessage(msg);
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					Message msg = new Message();
					map.put("position", position);
					msg.obj = map;
					msg.what = 2;
					MusicsActivity.handler.sendMessage(msg);
				}
			}
			break;
		// The share image goes back to blurred on release for every type, but only type 2 sends
		// code 6.
		case MotionEvent.ACTION_UP:
			if (type == 2) {
				Map<String, Object> map = new HashMap<String, Object>();
				Message msg = new Message();
				map.put("position", position);
				msg.obj = map;
				msg.what = 6;
				MusicsActivity.handler.sendMessage(msg);
			}
			music.getShare().setImageBitmap(
					N.P.MR.readBitMap(v.getContext(), R.drawable.share_blur));
			break;
		default:
			break;
		}
		// Returning true consumes ACTION_DOWN, which is needed to receive the later ACTION_UP.
		return true;
	}
}

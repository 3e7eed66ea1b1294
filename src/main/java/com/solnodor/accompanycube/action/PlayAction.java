/*
 * Binds the play screen's buttons to playback, whole and partial recording, and editing of a
 * record range, keeping its working data in the shared static state under N.A.Play. init stores
 * this screen in N.P, builds the Handler and calls reset, which either rebuilds bar and line views
 * from the compose stages or re-attaches ones kept from before. Holding an arrow button moves one
 * edge of the record range through runRecordPart, which repeats on a Timer and posts view updates
 * to the Handler. recordStart starts recording, and a HANDLER_RECORD_ING message then starts
 * drawWave, which samples volume every 40 ms into recordPartWave. recordStop and recordStopJNI
 * merge those samples into WAVE_LISE and redraw every bar.
 */
package com.solnodor.accompanycube.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.MusicBarView;
import com.solnodor.accompanycube.ui.MusicLineView;
import com.solnodor.accompanycube.ui.PlayActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.utl.MediaModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Play 界面行为绑定类
 */
public class PlayAction implements AcActionCon {
	/**
	 * Says which edge of the record range the arrow buttons move; the current choice is kept in
	 * N.A.Play.RECORD_PART_POSITION.
	 */
	public static final int PART_START = 1, PART_END = 2;

	/**
	 * runRecordPart turns these into steps in bar units: up -4, down +4, left -0.05, right +0.05.
	 */
	public static final int DIRECTION_UP = 1, DIRECTION_DOWN = 2,
			DIRECTION_LEFT = 3, DIRECTION_RIGHT = 4;

	/**
	 * Created by handlerDispose during init and tied to the looper of the thread that calls init.
	 * runRecordPart and the thread in recordStart send their view updates through it.
	 */
	public Handler handler;
	/**
	 * Message codes read in handleMessage; the values must stay distinct.
	 */
	public static final int HANDLER_RECORD_ING = 0;
	public static final int HANDLER_RECORD_PART = 1,
			HANDLER_RECORD_PART_START = 2, HANDLER_RECORD_PART_END = 3;

	private PlayActivity playUi;
	/**
	 * Non-null only while a held arrow is repeating; stopRecordPartTimer nulls it so the next
	 * press can create a new one.
	 */
	private Timer recordPartTimer;
	/**
	 * Repeat period in milliseconds for a held arrow, set by init.
	 */
	private int recordPartTimerTime;

	/**
	 * Created by drawWave and cancelled by recordStop.
	 */
	public Timer drawWaveTimer;
	/**
	 * One map per bar index, from time offset inside the bar to sampled volume, filled while
	 * recording and merged into WAVE_LISE when recording stops.
	 */
	private ArrayList<HashMap<Long, Integer>> recordPartWave;

	/**
	 * Only stores the screen; init must run before any other method, because it creates the
	 * handler and recordPartWave.
	 */
	public PlayAction(PlayActivity action) {
		this.playUi = action;
	}

	@Override
	public void init() {
		// Marks this screen as the current one; tag 4 and menu sign 4 go together.
		N.P.ACTIVITY_THIS = this.playUi;
		N.P.ACTIVITY_THIS_TAG = 4;
		N.P.MAIN_UI.menuAction.setMenuSign(4);
		// With 100 ms, a held arrow repeats ten times a second once the first one-second delay has
		// passed.
		recordPartTimerTime = 100;
		recordPartWave = new ArrayList<HashMap<Long, Integer>>();
		// The handler must exist before any touch reaches runRecordPart.
		this.handlerDispose();
		System.out.println(" -----out   "
				+ N.P.MAIN_FUN.lstComposeStages);
		this.reset();
	}

	/**
	 * 恢复界面状态
	 */
	@Override
	public void reset() {
		// A pending compose rebuilds every bar, the wave list and the music line, then clears the
		// flag so the next reset takes the restore branch.
		if (N.A.Play.IS_COMPOSE) {
			// 清除多余视图
			int viewSize = this.playUi.playWork.getChildCount();
			// Children are collected first and removed afterwards, because removing inside the
			// index loop would shift later indices.
			ArrayList<View> testViewList = new ArrayList<View>();
			for (int i = 0; i < viewSize; i++) {
				boolean isPass = true;
				// A failed cast marks the child as not a MusicBarView. Children that are neither
				// bars nor lines stay in playWork.
				try {
					MusicBarView childAt = (MusicBarView) this.playUi.playWork
							.getChildAt(i);
				} catch (Exception e) {
					isPass = false;
				}
				if (isPass) {
					testViewList.add((MusicBarView) this.playUi.playWork
							.getChildAt(i));
				} else {
					isPass = true;
					try {
						MusicLineView childAt = (MusicLineView) this.playUi.playWork
								.getChildAt(i);
					} catch (Exception e) {
						isPass = false;
					}
					if (isPass) {
						testViewList.add((MusicLineView) this.playUi.playWork
								.getChildAt(i));
					}
				}
			}
			for (View view : testViewList) {
				this.playUi.playWork.removeView(view);
			}
			// 删除 bar 对象
			int barSize = N.A.Play.BAR_LIST.size();
			// Removes index 0 once for each entry the list held, so the list is emptied front to
			// back.
			for (int i = 0; i < barSize; i++) {
				MusicBarAction.removeForList(N.A.Play.BAR_LIST, 0);
			}
			// 合成
			if (N.A.Play.IS_DRAW_WAVE) {
				// Only when IS_DRAW_WAVE is set is WAVE_LISE rebuilt from the recorded waves
				// below. Otherwise the existing entries are reused by bar index.
				N.A.Play.WAVE_LISE.clear();
			}
			int composeSize = N.P.MAIN_FUN.lstComposeStages.size();
			// Counts bars from 1 across all stages, so a bar's index in BAR_LIST and WAVE_LISE is
			// barNum - 1.
			int barNum = 1;
			for (int i = 0; i < composeSize; i++) {
				int iMelody = N.P.MAIN_FUN.lstComposeStages.get(i).iMelodyStage;
				int nStageBars = N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars;
				int areaColor = MusicBarView.AREA_COLOR[0];
				String paragraph = "";
				boolean isMelody = false;
				// Ranges of iMelodyStage: 0..255 is a melody, labelled "M" and coloured by iVar;
				// 256..271 is labelled "I" with colour index 1..16; 272 and above is labelled "E"
				// from colour index 9. For example, 257 gives AREA_COLOR[2] and "I2", and 273
				// gives AREA_COLOR[10] and "E2". A negative value adds no bars and does not
				// advance barNum.
				if (iMelody >= 0 && iMelody < 256) {
					int iVar = N.P.MAIN_FUN.lstComposeStages.get(i).iVar;
					areaColor = MusicBarView.AREA_COLOR[5 + iVar];
					isMelody = true;
					paragraph = "M" + (iMelody + 1);
				} else if (iMelody >= 256 && iMelody < 272) {
					areaColor = MusicBarView.AREA_COLOR[iMelody + 1 - 256];
					paragraph = "I" + (iMelody - 256 + 1);
				} else if (iMelody >= 272) {
					areaColor = MusicBarView.AREA_COLOR[iMelody + 9 - 272];
					paragraph = "E" + (iMelody - 272 + 1);
				} else {
					continue;
				}

				for (int m = 0; m < nStageBars; m++, barNum++) {
					MusicBarView bar = new MusicBarView(barNum, false);
					bar.setAreaColor(areaColor);
					final String thisParagraph = paragraph;
					// Only a stage's first bar gets the label. It is set in a Runnable posted to
					// the bar's queue, not at once.
					if (m == 0) {
						bar.post(new Runnable() {
							public void run() {
								bar.setParagraph(thisParagraph);
							}
						});
					}
					this.playUi.playWork.addView(bar);
					N.A.Play.BAR_LIST.add(bar);
					if (N.A.Play.IS_DRAW_WAVE) {
						// 添加波形
						TreeMap<Long, Integer> newWave = new TreeMap<Long, Integer>();
						if (isMelody) {
							// A melody bar copies the recorded wave of bar iFirstBar + m. Other
							// stages, and melody bars beyond the recorded list, get an empty map.
							int num = N.P.MAIN_FUN.lstMelodyStages
									.get(iMelody).iFirstBar
									+ m;
							if (num < N.A.Record.WAVE_LISE.size()) {
								Iterator<Map.Entry<Long, Integer>> it = N.A.Record.WAVE_LISE
										.get(num).entrySet().iterator();
								while (it.hasNext()) {
									Map.Entry<Long, Integer> entry = it.next();
									bar.setThisTime(entry.getKey());
									bar.drawWaveForMainThread(entry.getValue());
									newWave.put(entry.getKey(), entry
											.getValue());
								}
							}
						}
						// One map is added per bar, in bar order, keeping WAVE_LISE indices
						// aligned with BAR_LIST.
						N.A.Play.WAVE_LISE.add(newWave);
					} else {
						// Here WAVE_LISE must already hold at least barNum entries from an earlier
						// build or resetWave; otherwise get throws.
						Iterator<Map.Entry<Long, Integer>> it = N.A.Play.WAVE_LISE
								.get(barNum - 1).entrySet().iterator();
						while (it.hasNext()) {
							Map.Entry<Long, Integer> entry = it.next();
							bar.setThisTime(entry.getKey());
							bar.drawWaveForMainThread(entry.getValue());
						}
					}
					if (isMelody) {
						// Each aFills entry packs the bar offset in its low 16 bits and the fill
						// value in its high 16 bits, and the first match wins. For example,
						// 0x00030002 gives bar m = 2 fill 3.
						for (Integer fills : N.P.MAIN_FUN.lstComposeStages
								.get(i).aFills) {
							if ((fills & 0x0000FFFF) == m) {
								bar.setFill((fills & 0xFFFF0000) >> 16);
								break;
							}
						}
					}
				}
			}
			// Clearing the flag makes later composes reuse WAVE_LISE instead of copying the
			// recorded waves again.
			if (N.A.Play.IS_DRAW_WAVE) {
				N.A.Play.IS_DRAW_WAVE = false;
			}

			// 增加 time
			N.A.Play.TIME_SUN = N.A.Play.BAR_LIST.size()
					* N.P.MAIN_UI.action.getBarTime();
			// 增加音乐线
			N.A.Play.MUSIC_LINE = new MusicLineView(this.playUi.workBorder);
			// Added after the bars and brought to front, so the line draws above them.
			this.playUi.playWork.addView(N.A.Play.MUSIC_LINE);
			N.A.Play.MUSIC_LINE.bringToFront();
			// 重置播放线坐标位置
			N.A.Play.PLAY_START = 0;
			// -1 marks the record range as unset.
			N.A.Play.RECORD_START = -1;
			N.A.Play.RECORD_END = -1;
			N.A.Play.RECORD_PART_LOCK = false;
			N.A.Play.RECORD_PART_POSITION = PART_END;
			this.playUi.playOperateSignStart.setVisibility(View.GONE);
			this.playUi.playOperateSignEnd.setVisibility(View.GONE);
			this.playUi.playOperateBorder.setVisibility(View.GONE);
			N.A.Play.IS_COMPOSE = false;
		} else {
			// 恢复 bar
			if (N.A.Play.BAR_LIST.size() != 0) {
				// destroy removed all views but kept these objects, so they are attached again
				// here.
				for (MusicBarView thisBar : N.A.Play.BAR_LIST) {
					this.playUi.playWork.addView(thisBar);
				}
			}
			// 恢复音乐线
			if (N.A.Play.MUSIC_LINE != null) {
				// setScroll returns the line view itself, which is what gets added.
				this.playUi.playWork.addView(N.A.Play.MUSIC_LINE
						.setScroll(this.playUi.workBorder));
				N.A.Play.MUSIC_LINE.bringToFront();
				N.P.MAIN_UI.action.setThisTimeNum(N.A.Play.MUSIC_LINE
						.getTime());
			}
			// 判断是否处于 record 模式
			if (N.A.Play.RECORD_PART_LOCK) {
				// With a locked range, its marks are redrawn on the bars and the border is shown
				// without animation.
				MusicBarAction.setPositionRecord(N.A.Play.BAR_LIST);
				this.showRecordOperate(false);
			}
		}
		// Sets the position button and edge-sign images to match the selected edge; any other
		// value leaves them unchanged.
		switch (N.A.Play.RECORD_PART_POSITION) {
		case PART_START:
			this.playUi.playOperatePosition.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.record_operate_be_blur));
			this.playUi.playOperateSignStart.setImageBitmap(N.P.MR
					.readBitMap(N.P.MAIN_UI, R.drawable.record_position_sign_on));
			this.playUi.playOperateSignEnd.setImageBitmap(N.P.MR
					.readBitMap(N.P.MAIN_UI, R.drawable.record_position_sign_off));
			break;
		case PART_END:
			this.playUi.playOperatePosition.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.record_operate_e_blur));
			this.playUi.playOperateSignStart.setImageBitmap(N.P.MR
					.readBitMap(N.P.MAIN_UI, R.drawable.record_position_sign_off));
			this.playUi.playOperateSignEnd.setImageBitmap(N.P.MR
					.readBitMap(N.P.MAIN_UI, R.drawable.record_position_sign_on));
			break;
		}
	}

	/**
	 * 销毁界面时
	 */
	@Override
	public void destroy() {
		// Only detaches the views; the bars and the line stay in N.A.Play for the restore branch
		// of reset.
		this.playUi.playWork.removeAllViews();
	}

	@Override
	public void actionDown(View v, MotionEvent e) {
		// A press shows the focused image, and an arrow press also takes its first step at once.
		switch (v.getId()) {
		case R.id.play_operate_position:
			switch (N.A.Play.RECORD_PART_POSITION) {
			case PART_START:
				this.playUi.playOperatePosition
						.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.record_operate_be_focus));
				break;
			case PART_END:
				this.playUi.playOperatePosition.setImageBitmap(N.P.MR
						.readBitMap(N.P.MAIN_UI, R.drawable.record_operate_e_focus));
				break;
			}
			break;
		case R.id.play_operate_up:
			this.playUi.playOperateUp.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.record_operate_t_focus));
			// Called on the touch thread, so runRecordPart may also start the repeat timer here.
			this.runRecordPart(DIRECTION_UP);
			break;
		case R.id.play_operate_down:
			this.playUi.playOperateDown.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.record_operate_b_focus));
			this.runRecordPart(DIRECTION_DOWN);
			break;
		case R.id.play_operate_left:
			this.playUi.playOperateLeft.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.record_operate_l_focus));
			this.runRecordPart(DIRECTION_LEFT);
			break;
		case R.id.play_operate_right:
			this.playUi.playOperateRight.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.record_operate_r_focus));
			this.runRecordPart(DIRECTION_RIGHT);
			break;
		case R.id.play_operate_close:
			this.playUi.playOperateClose.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.record_operate_close_focus));
			break;
		}
	}

	@Override
	public void actionUp(View v, MotionEvent e) {
		// Runs on every release, before the button is handled.
		N.P.MAIN_UI.action.correctWork();
		switch (v.getId()) {
		// Releasing the position button toggles which edge the arrows move.
		case R.id.play_operate_position:
			switch (N.A.Play.RECORD_PART_POSITION) {
			case PART_START:
				this.playUi.playOperatePosition
						.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.record_operate_e_blur));
				N.A.Play.RECORD_PART_POSITION = PART_END;
				this.playUi.playOperateSignStart.setImageBitmap(N.P.MR
						.readBitMap(N.P.MAIN_UI, R.drawable.record_position_sign_off));
				this.playUi.playOperateSignEnd.setImageBitmap(N.P.MR
						.readBitMap(N.P.MAIN_UI, R.drawable.record_position_sign_on));
				break;
			case PART_END:
				this.playUi.playOperatePosition
						.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.record_operate_be_blur));
				N.A.Play.RECORD_PART_POSITION = PART_START;
				this.playUi.playOperateSignStart.setImageBitmap(N.P.MR
						.readBitMap(N.P.MAIN_UI, R.drawable.record_position_sign_on));
				this.playUi.playOperateSignEnd.setImageBitmap(N.P.MR
						.readBitMap(N.P.MAIN_UI, R.drawable.record_position_sign_off));
				break;
			}
			break;
		case R.id.play_operate_up:
			this.playUi.playOperateUp.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.record_operate_t_blur));
			// Releasing an arrow ends the repeat started on press.
			this.stopRecordPartTimer();
			break;
		case R.id.play_operate_down:
			this.playUi.playOperateDown.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.record_operate_b_blur));
			this.stopRecordPartTimer();
			break;
		case R.id.play_operate_left:
			this.playUi.playOperateLeft.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.record_operate_l_blur));
			this.stopRecordPartTimer();
			break;
		case R.id.play_operate_right:
			this.playUi.playOperateRight.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.record_operate_r_blur));
			this.stopRecordPartTimer();
			break;
		case R.id.play_operate_close:
			this.playUi.playOperateClose.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.record_operate_close_blur));
			// recordState 2 is the value recordStart sets after recording begins; the range cannot
			// be closed then.
			switch (N.P.MAIN_UI.action.recordState) {
			case 2:
				N.P.MAIN_FUN.showToast(R.string.toast_record_ing);
				break;
			default:
				// 取消录音部分
				N.A.Play.RECORD_PART_LOCK = false;
				// -1 clears both edges, which also fails showRecordOperate's >= 0 check until a
				// new range is set.
				N.P.MAIN_UI.action.setPositionRecordStart(-1f);
				N.P.MAIN_UI.action.setPositionRecordEnd(-1f);
				// 清空区域
				for (MusicBarView bar : N.A.Play.BAR_LIST) {
					bar.setSignWidthAll(0);
				}
				// 视图操作动画
				Animation am = new ScaleAnimation(1, 1, 1, 0, 1, 1f, 1, 1f);
				am.setDuration(500);
				am.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						PlayAction.this.playUi.playOperateBorder
								.setVisibility(View.GONE);
					}
				});
				this.playUi.playOperateBorder.startAnimation(am);
				// The edge signs are hidden at once, while the border waits for the animation to
				// finish.
				this.playUi.playOperateSignStart.setVisibility(View.GONE);
				this.playUi.playOperateSignEnd.setVisibility(View.GONE);
				break;
			}
			break;
		}
	}

	@Override
	public void actionMove(View v, MotionEvent e) {

	}

	@Override
	public void actionCancel(View v, MotionEvent e) {

	}

	/**
	 * Handler 消息处理
	 */
	private void handlerDispose() {
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_RECORD_ING:
					// Starts the line in mode 1 over the whole TIME_SUN and begins wave sampling.
					// Both run on the handler's thread.
					N.A.Play.MUSIC_LINE.run(1, N.A.Play.TIME_SUN);
					PlayAction.this.drawWave();
					break;
				case HANDLER_RECORD_PART:
					MusicBarAction.setPositionRecord(N.A.Play.BAR_LIST);
					break;
				case HANDLER_RECORD_PART_START:
					PlayAction.this.playUi.playOperatePosition
							.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
									R.drawable.record_operate_be_blur));
					PlayAction.this.playUi.playOperateSignStart
							.setImageBitmap(N.P.MR
									.readBitMap(N.P.MAIN_UI,
											R.drawable.record_position_sign_on));
					PlayAction.this.playUi.playOperateSignEnd
							.setImageBitmap(N.P.MR
									.readBitMap(N.P.MAIN_UI,
											R.drawable.record_position_sign_off));
					break;
				case HANDLER_RECORD_PART_END:
					PlayAction.this.playUi.playOperatePosition
							.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
									R.drawable.record_operate_e_blur));
					PlayAction.this.playUi.playOperateSignStart
							.setImageBitmap(N.P.MR
									.readBitMap(N.P.MAIN_UI,
											R.drawable.record_position_sign_off));
					PlayAction.this.playUi.playOperateSignEnd
							.setImageBitmap(N.P.MR
									.readBitMap(N.P.MAIN_UI,
											R.drawable.record_position_sign_on));
					break;

				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Starts media playback from the play start position, then marks playState 1 and runs the line
	 * in mode 2.
	 */
	public void playStart() {
		MediaModule.MMPlay(N.P.MAIN_UI.action.getPositionPlayStart(), 10);
		N.P.MAIN_UI.action.playState = 1;
		N.A.Play.MUSIC_LINE.run(2, N.A.Play.TIME_SUN);
	}

	public void playStop(boolean isSetPosition) {
		// Only stops a running line, passing on whether its position should be set.
		if (N.A.Play.MUSIC_LINE.isRun()) {
			N.A.Play.MUSIC_LINE.stop(isSetPosition);
		}
	}
	
	/**
	 * The default stops and sets the position.
	 */
	public void playStop(){
		this.playStop(true);
	}

	public void recordStart() {
		// 如果是局部录音则播放线移动至录音开始处
		if (N.A.Play.RECORD_PART_LOCK) {
			// For a partial recording, the playhead is reset to 0 only when it lies past the start
			// of the range.
			if (N.P.MAIN_UI.action.getPositionPlayStart() > N.P.MAIN_UI.action
					.getPositionRecordStart()) {
				N.P.MAIN_UI.action.setPositionPlay(0);
				N.A.Play.MUSIC_LINE.setLayout(0, true);
			}
			// 波形调整
			MusicBarView headerBar = N.A.Play.BAR_LIST
					.get((int) Math.floor(N.P.MAIN_UI.action
							.getPositionRecordStart()));
			// The bar that holds the range start gets its wave origin at the fractional part times
			// 167; every other bar starts at 0. For example, a start of 2.25 picks BAR_LIST index
			// 2, so x = 0.25 and the origin is at 41.75.
			for (MusicBarView bar : N.A.Play.BAR_LIST) {
				if (headerBar.getNum() == bar.getNum()) {
					float x = (float) (N.P.MAIN_UI.action
							.getPositionRecordStart() - Math
							.floor(N.P.MAIN_UI.action.getPositionRecordStart()));
					bar.waveUp.setCoord1(167 * x, 26);
					bar.waveDown.setCoord1(167 * x, 0);
				} else {
					bar.waveUp.setCoord1(0, 26);
					bar.waveDown.setCoord1(0, 0);
				}
			}
		} else {
			// A whole recording starts at 0, resets every wave origin and clears the stored range.
			N.P.MAIN_UI.action.setPositionPlay(0);
			N.A.Play.MUSIC_LINE.setLayout(0, true);
			for (MusicBarView bar : N.A.Play.BAR_LIST) {
				bar.waveUp.setCoord1(0, 26);
				bar.waveDown.setCoord1(0, 0);
			}
			N.A.Play.RECORD_END = -1;
			N.A.Play.RECORD_START = -1;
		}
		// recordAudio reports whether recording began: on success recordState becomes 2, on
		// failure 1.
		if (N.P.MAIN_FUN.recordAudio(
				N.P.MAIN_UI.action.getPositionPlayStart(),
				N.P.MAIN_UI.action.getPositionRecordStart(),
				N.P.MAIN_UI.action.getPositionRecordEnd(),
				N.A.Play.RECORD_MODEL)) {
			N.P.MAIN_UI.action.recordState = 2;
			N.P.MAIN_UI.action.recordPointing();
			// The message goes through the handler, so the line and the wave timer start on the
			// handler's thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = HANDLER_RECORD_ING;
					PlayAction.this.handler.sendMessage(msg);
				}
			}).start();
		} else {
			N.P.MAIN_FUN.showToast(R.string.toast_initrecord_error);
			N.P.MAIN_UI.action.recordState = 1;
		}
	}

	public void recordStop() {
		// Sampling stops first, so no samples are added while they are merged.
		if (this.drawWaveTimer != null) {
			this.drawWaveTimer.cancel();
		}
		if (N.A.Play.MUSIC_LINE != null) {
			// If the line has no run timer, only the state is set and the merge and redraw are
			// skipped.
			if (N.A.Play.MUSIC_LINE.getRunTimer() == null) {
				N.P.MAIN_UI.action.recordState = 3;
				return;
			}
			N.A.Play.MUSIC_LINE.stop(true);
		}
		this.recordStopJNI();
	}

	public void recordStopJNI() {
		// Newly sampled keys replace the old wave over their span.
		N.P.MAIN_UI.action.recordState = 3;
		// 取消所有原数据
		ArrayList<ArrayList<Long>> clearList = new ArrayList<ArrayList<Long>>();
		int size = N.A.Play.WAVE_LISE.size();
		// For each bar, the min and max keys of the new samples bound the span, and old keys
		// strictly inside it are marked for removal. For example, new keys 400..1200 drop old keys
		// 401..1199, while 400 and 1200 are overwritten by put. An empty new map leaves min = max
		// = -1, so nothing is removed.
		for (int i = 0; i < size; i++) {
			TreeMap<Long, Integer> oldWave = N.A.Play.WAVE_LISE.get(i);
			// recordPartWave must hold at least as many maps as WAVE_LISE; drawWave sizes it that
			// way.
			HashMap<Long, Integer> newWave = this.recordPartWave.get(i);
			long max = -1, min = -1;
			Iterator<Map.Entry<Long, Integer>> newIt = newWave.entrySet()
					.iterator();
			while (newIt.hasNext()) {
				Map.Entry<Long, Integer> newEntry = newIt.next();
				if (min == -1) {
					min = newEntry.getKey();
				} else if (min > newEntry.getKey()) {
					min = newEntry.getKey();
				}
				if (max == -1) {
					max = newEntry.getKey();
				} else if (max < newEntry.getKey()) {
					max = newEntry.getKey();
				}
			}
			ArrayList<Long> clear = new ArrayList<Long>();
			Iterator<Map.Entry<Long, Integer>> oldIt = oldWave.entrySet()
					.iterator();
			while (oldIt.hasNext()) {
				Map.Entry<Long, Integer> oldEntry = oldIt.next();
				if (oldEntry.getKey() > min && oldEntry.getKey() < max) {
					clear.add(oldEntry.getKey());
				}
			}
			clearList.add(clear);
		}
		// Removal runs in a second pass, after all keys have been collected.
		for (int i = 0; i < size; i++) {
			for (long num : clearList.get(i)) {
				N.A.Play.WAVE_LISE.get(i).remove(num);
			}
			HashMap<Long, Integer> newWave = this.recordPartWave.get(i);
			Iterator<Map.Entry<Long, Integer>> newIt = newWave.entrySet()
					.iterator();
			while (newIt.hasNext()) {
				Map.Entry<Long, Integer> newEntry = newIt.next();
				N.A.Play.WAVE_LISE.get(i).put(newEntry.getKey(),
						newEntry.getValue());
			}
		}
		// Rebuilds every bar's drawing from the merged data.
		this.refreshWave();
	}

	/**
	 * 绘制波形
	 */
	private void drawWave() {
		// Each call makes a new timer and resets recordPartWave to one empty map per bar.
		this.drawWaveTimer = new Timer();
		this.recordPartWave.clear();
		int size = N.A.Play.WAVE_LISE.size();
		for (int i = 0; i < size; i++) {
			HashMap<Long, Integer> test = new HashMap<Long, Integer>();
			this.recordPartWave.add(test);
		}
		// Fires at once and then every 40 ms on the timer's own thread.
		drawWaveTimer.schedule(new TimerTask() {
			public void run() {
				long time = 0;
				int stream = MediaModule.MMGetStreamVolume(1);
				if (N.A.Play.MUSIC_LINE != null) {
					time = N.A.Play.MUSIC_LINE.getTime();
				}

				// In partial mode, samples outside the range are skipped. The position is time in
				// bars; for example, a barTime of 2000 and time 5000 give 2.5.
				if (N.A.Play.RECORD_PART_LOCK) {
					float thisTimePosition = (float) time
							/ (float) N.P.MAIN_UI.action.getBarTime();
					if (thisTimePosition < N.P.MAIN_UI.action
							.getPositionRecordStart()
							|| thisTimePosition > N.P.MAIN_UI.action
									.getPositionRecordEnd()) {
						return;
					}
				}
				// getThisBar also sets the bar's time to the offset inside it, and that offset
				// becomes the stored key.
				MusicBarView thisBar = getThisBar(time);
				if (thisBar != null) {
					thisBar.drawWave(stream, true);
					// Bars are numbered from 1, so the map index is getNum() - 1.
					PlayAction.this.recordPartWave.get(thisBar.getNum() - 1)
							.put(thisBar.getThisTime(), stream);
				}
			}
		}, 0, 40);
	}

	/**
	 * 刷新波形
	 */
	private void refreshWave() {
		// For each bar the wave is cleared, and the origin is set from the first entry whose value
		// is not 0x80008000, at key / barTime * 167. Only entries with a later key are then drawn.
		// If no entry qualifies, start stays 0.
		for (int i = 0; i < N.A.Play.BAR_LIST.size(); i++) {
			N.A.Play.BAR_LIST.get(i).waveUp.clear();
			N.A.Play.BAR_LIST.get(i).waveDown.clear();
			TreeMap<Long, Integer> wave1 = N.A.Play.WAVE_LISE.get(i);
			Iterator<Map.Entry<Long, Integer>> it1 = wave1.entrySet().iterator();
			long start = 0;
			while (it1.hasNext()) {
				Map.Entry<Long, Integer> entry = it1.next();
				if (entry.getValue() == 0x80008000) {
					continue;
				}

				float num = (float) entry.getKey()
						/ (float) N.P.MAIN_UI.action.getBarTime();
				N.A.Play.BAR_LIST.get(i).waveUp.setCoord1(167 * num, 26);
				N.A.Play.BAR_LIST.get(i).waveDown.setCoord1(167 * num, 0);
				start = entry.getKey();
				break;
			}
			TreeMap<Long, Integer> wave = N.A.Play.WAVE_LISE.get(i);
			Iterator<Map.Entry<Long, Integer>> it = wave.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Long, Integer> entry = it.next();
				if (entry.getKey() > start) {
					N.A.Play.BAR_LIST.get(i).setThisTime(entry.getKey());
					N.A.Play.BAR_LIST.get(i).drawWaveForMainThread(
							entry.getValue());
				}
			}
			N.A.Play.BAR_LIST.get(i).show();
		}
	}

	/**
	 * 通过时间获取对应的 bar 对象
	 */
	private MusicBarView getThisBar(long time) {
		// The index is time / barTime and the offset is time % barTime. For example, barTime 2000
		// and time 5300 give index 2, offset 1300. An out-of-range index is caught and returns
		// null.
		int barTime = N.P.MAIN_UI.action.getBarTime();
		int num = (int) (time / barTime);
		int thisTime = (int) (time % barTime);
		MusicBarView bar = null;
		try {
			bar = N.A.Play.BAR_LIST.get(num);
		} catch (Exception e) {
			return bar;
		}
		if (bar != null) {
			bar.setThisTime(thisTime);
		}
		return bar;
	}

	/**
	 * 获取 line
	 */
	public MusicLineView getLine() {
		return N.A.Play.MUSIC_LINE;
	}

	/**
	 * 录音局部编辑显示
	 */
	public void showRecordOperate(boolean isAm) {
		// The border is shown only while hidden and when both record positions are set (not negative).
		if (this.playUi.playOperateBorder.getVisibility() == View.GONE
				&& N.P.MAIN_UI.action.getPositionRecordStart() >= 0
				&& N.P.MAIN_UI.action.getPositionRecordEnd() >= 0) {
			this.playUi.playOperateBorder.setVisibility(View.VISIBLE);
			if (isAm) {
				// Grows the border from zero to full height over 500 ms, anchored at its bottom.
				Animation am = new ScaleAnimation(1, 1, 0, 1, 1, 1f, 1, 1f);
				am.setDuration(500);
				this.playUi.playOperateBorder.startAnimation(am);
			}
		}
	}

	/**
	 * 执行局部录音
	 * 
	 * @param direction
	 */
	private void runRecordPart(final int direction) {
		// The range cannot be edited while recording.
		if (N.P.MAIN_UI.action.recordState == 2) {
			N.P.MAIN_FUN.showToast(R.string.toast_record_ing);
			return;
		}
		float thisStart = N.P.MAIN_UI.action.getPositionRecordStart();
		float thisEnd = N.P.MAIN_UI.action.getPositionRecordEnd();
		float runNum = 0f;
		switch (direction) {
		case DIRECTION_UP:
			runNum = -4f;
			break;
		case DIRECTION_DOWN:
			runNum = 4f;
			break;
		case DIRECTION_LEFT:
			runNum = -0.05f;
			break;
		case DIRECTION_RIGHT:
			runNum = 0.05f;
			break;
		}
		// Only the selected edge moves.
		switch (N.A.Play.RECORD_PART_POSITION) {
		case PART_START:
			thisStart += runNum;
			break;
		case PART_END:
			thisEnd += runNum;
			break;
		}
		// If the edges cross, they are swapped and the selection flips, so the same edge keeps
		// moving. The images change through the handler because this may run on the timer thread.
		if (thisEnd < thisStart) {
			float num = thisStart;
			thisStart = thisEnd;
			thisEnd = num;
			switch (N.A.Play.RECORD_PART_POSITION) {
			case PART_START:
				N.A.Play.RECORD_PART_POSITION = PART_END;
				Message msg1 = new Message();
				msg1.what = PlayAction.HANDLER_RECORD_PART_END;
				this.handler.sendMessage(msg1);
				break;
			case PART_END:
				N.A.Play.RECORD_PART_POSITION = PART_START;
				Message msg2 = new Message();
				msg2.what = PlayAction.HANDLER_RECORD_PART_START;
				this.handler.sendMessage(msg2);
				break;
			}
		}
		// A new range is accepted only if start >= 0, end <= the bar count and its length is at
		// least MIN_RECORD. For example, a start of 0.02 moved left gives -0.03 and is rejected. A
		// rejection keeps the old range and stops the repeat.
		boolean isOk = true;
		if (thisStart < 0) {
			isOk = false;
		} else if (thisEnd > N.A.Play.BAR_LIST.size()) {
			isOk = false;
		} else if (thisEnd - thisStart < N.A.Record.MIN_RECORD) {
			isOk = false;
		}
		if (isOk) {
			N.P.MAIN_UI.action.setPositionRecordStart(thisStart);
			N.P.MAIN_UI.action.setPositionRecordEnd(thisEnd);
			Message msg = new Message();
			msg.what = PlayAction.HANDLER_RECORD_PART;
			this.handler.sendMessage(msg);
			// Only the touch thread creates the timer, so its own repeated calls do not nest
			// timers. The first repeat comes after 1000 ms.
			if (this.recordPartTimer == null && Looper.myLooper() == Looper.getMainLooper()) {
				this.recordPartTimer = new Timer();
				this.recordPartTimer.schedule(new TimerTask() {
					public void run() {
						runRecordPart(direction);
					}
				}, 1000, this.recordPartTimerTime);
			}
		} else {
			this.stopRecordPartTimer();
		}
	}

	/**
	 * 关闭操作录音计时器
	 */
	private void stopRecordPartTimer() {
		if (this.recordPartTimer != null) {
			this.recordPartTimer.cancel();
			this.recordPartTimer = null;
		}
	}

	/**
	 * Rebuilds WAVE_LISE without touching views: one map per bar, with only melody bars copying
	 * the recorded wave of bar iFirstBar + m.
	 */
	public static void resetWave() {
		N.A.Play.WAVE_LISE.clear();
		int composeSize = N.P.MAIN_FUN.lstComposeStages.size();
		for (int i = 0; i < composeSize; i++) {
			int iMelody = N.P.MAIN_FUN.lstComposeStages.get(i).iMelodyStage;
			int nStageBars = N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars;
			for (int m = 0; m < nStageBars; m++) {
				TreeMap<Long, Integer> newWave = new TreeMap<Long, Integer>();
				if (iMelody >= 0 && iMelody < 256) {
					int num = N.P.MAIN_FUN.lstMelodyStages
							.get(iMelody).iFirstBar
							+ m;
					if (num < N.A.Record.WAVE_LISE.size()) {
						TreeMap<Long, Integer> thisWave = N.A.Record.WAVE_LISE
								.get(num);
						Iterator<Map.Entry<Long, Integer>> it = thisWave
								.entrySet().iterator();
						while (it.hasNext()) {
							Map.Entry<Long, Integer> entry = it.next();
							newWave.put(entry.getKey(), entry.getValue());
						}
					}
				}
				N.A.Play.WAVE_LISE.add(newWave);
			}
		}
	}

}

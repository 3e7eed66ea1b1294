/*
 * A thin coloured marker that moves along rows of bars to show elapsed recording or playback time.
 * Its position comes from elapsed milliseconds divided by runPrecision, which is the main action's
 * bar time divided by the bar width, and rows wrap after barMaxRowNum bars. run starts a Timer
 * whose ticks reach a Handler, and the Handler moves the marker with setLayout and scrolls the
 * enclosing ScrollView. stop and end cancel the timer. A threadTime of 0 means stopped; while
 * running, elapsed time is time plus the wall-clock span since threadTime.
 */
package com.solnodor.accompanycube.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.MediaModule;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 跑字view 播放录音都用它
 */
public class MusicLineView extends ImageView {

	public static final int RUN_TYPE_RECORD = 1; // 跑字类型:录音
	public static final int RUN_TYPE_PLAY = 2; // 跑字类型:播放
	public static final int DRAW_LINE = 1; // 定时器消息标志位

	private ScrollView scroll; // 跑字控件,用于控制滚动条
	private int initX; // 初始x坐标
	private int initY; // 初始y坐标
	private int w; // 初始宽度
	private int h; // 初始高度
	private int barW; // 每个bar的宽度
	private int barH; // 每个bar的高度
	private int barMaxRowNum; // 每行bar最大数量
	private long time; // 总时间
	private long threadTime; // timer开始或从暂停再开始时的时间值
	private float runPrecision; // 跑字精度,每多少毫秒走一格
	/**
	 * Timer delay and period, in milliseconds.
	 */
	private int runTime; // 每次跑字时间
	private int thisRunType; // 指定是作为播放或录音时间指标使用
	/**
	 * 0 means no limit; otherwise the first tick past this value ends the run.
	 */
	private long runTimeSum; // 要跑多长时间
	private Timer runTimer; // 跑时定时器
	private Handler handler; // 定时器更新view

	/**
	 * The marker is 1 by 83 and each bar 168 by 107 before ScaleView scaling. N.P.MAIN_UI.action
	 * must already exist, because runPrecision is read from it.
	 */
	public MusicLineView(int x, int y, int barMaxRowNum, ScrollView scroll,
			Context context) {
		super(context);
		this.scroll = scroll;
		this.barMaxRowNum = barMaxRowNum;
		this.runTime = 40;
		this.time = 0;
		this.w = 1;
		this.h = 83;
		setBackgroundColor(0xfffe0166);

		this.initX = x;
		this.initY = y;
		this.barW = 168;
		this.barH = 107;
		// For example, a bar time of 3360 gives 3360 / 168 = 20 milliseconds per pixel.
		runPrecision = N.P.MAIN_UI.action.getBarTime()
				/ (float) barW;
		threadTime = 0;

		setLayout(time);
		handlerDispose();
	}

	public MusicLineView(ScrollView scroll) {
		// Default placement at 23, 21 with four bars per row, using the main activity as the
		// context.
		this(23, 21, 4, scroll, N.P.MAIN_UI);
	}

	/**
	 * These constructors leave scroll, handler and the bar sizes unset, so setLayout and run rely
	 * on state that only the first constructor provides.
	 */
	public MusicLineView(Context context) {
		super(context);
	}

	public MusicLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MusicLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * With runPrecision 20, barW 168 and four bars per row (672 pixels), a time of 15000 gives
	 * sumW 750. Then x = initX + 750 % 672 = initX + 78 and y = initY + 1 * 107, which is the
	 * second row.
	 */
	public void setLayout(long time, boolean isSet) {
		int x = initX;
		int y = initY;
		// While running, the passed time is advanced by the wall clock since the run began. The
		// field itself changes only when isSet is true.
		if (threadTime != 0) {
			time = time + (System.currentTimeMillis() - threadTime);
		}
		float sumW = time / runPrecision;
		x += (int) sumW % (barW * barMaxRowNum);
		y += ((int) sumW / (barW * barMaxRowNum)) * barH;
		ScaleView.setLayout(this, this.w, this.h, x, y, 3, 4);
		// Scrolls so the marker's bottom stays in view once it passes the viewport height.
		int num = (this.getTop() + this.getHeight() - scroll.getHeight());
		if (num > 0) {
			scroll.scrollTo(0, num);
		}
		if (isSet) {
			this.time = time;
		}
		N.P.MAIN_UI.action.setThisTimeNum(time);
	}

	public void setLayout(long time) {
		this.setLayout(time, false);
	}

	private void handlerDispose() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DRAW_LINE: {
					// 如果当前跑字时间超过了要跑的时间,且要跑的时间不为零
					if ((getTime() > runTimeSum && runTimeSum != 0)
							&& !(N.P.ACTIVITY_THIS_TAG == 1
									&& N.A.Record.RECORD_TYPE == 2 
									&& N.P.MAIN_UI.action.recordState == 2)) {
						end();
					} else {
						setLayout(time);
					}
					break;
				}
				}
				MusicLineView.this.invalidate();
			}
		};
	}

	@SuppressWarnings("static-access")
	public void run(int runType, long runTimeSum) {
		this.thisRunType = runType;
		this.runTimeSum = runTimeSum;
		this.runTimer = new Timer();
		threadTime = System.currentTimeMillis();
		this.runTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = DRAW_LINE;
				MusicLineView.this.handler.sendMessage(msg);
			}
		}, runTime, runTime);
	}

	/**
	 * Folds the elapsed span into time and clears threadTime, so getTime then returns a fixed
	 * value. run must have been called first, so that runTimer is set.
	 */
	public void stop(boolean isSetPosition) {
		this.runTimer.cancel();
		time = time + (System.currentTimeMillis() - threadTime);
		threadTime = 0;
		if (isSetPosition) {
			N.P.MAIN_UI.action.setPositionPlay(time);
		}
	}

	/**
	 * Resets to the start, seeks playback to 0, shows the play icon, stops media and moves
	 * playState 1 to 2. If recordState is 2 it becomes 3. Tag 1 then treats the current activity
	 * as RecordActivity, shows waiting state 3 and cancels its wave timer. Tag 4 treats it as
	 * PlayActivity, cancels that timer and calls recordStopJNI.
	 */
	private void end() {
		this.runTimer.cancel();
		this.time = 0;
		threadTime = 0;
		setLayout(this.time);
		N.P.MAIN_UI.action.setPositionPlay(this.time);
		N.P.MAIN_UI.footerPlay.setImageBitmap(N.P.MR.readBitMap(
				N.P.MAIN_UI, R.drawable.footer_play_play));
		MediaModule.MMStop();
		if (N.P.MAIN_UI.action.playState == 1) {
			N.P.MAIN_UI.action.playState = 2;
		}
		if (N.P.MAIN_UI.action.recordState == 2) {
			N.P.MAIN_UI.action.recordState = 3;
			switch (N.P.ACTIVITY_THIS_TAG) {
			case 1: {
				N.P.MAIN_UI.action
						.waitingRun(3);
				if (((RecordActivity) N.P.ACTIVITY_THIS).action.drawWaveTimer != null) {
					((RecordActivity) N.P.ACTIVITY_THIS).action.drawWaveTimer
							.cancel();
				}
				break;
			}
			case 4: {
				if (((PlayActivity) N.P.ACTIVITY_THIS).action.drawWaveTimer != null) {
					((PlayActivity) N.P.ACTIVITY_THIS).action.drawWaveTimer
							.cancel();
				}
				((PlayActivity) N.P.ACTIVITY_THIS).action
						.recordStopJNI();
				break;
			}
			}
		}
		scroll.scrollTo(0, 0);
	}

	public long getTime() {
		return threadTime == 0 ? time : time
				+ (System.currentTimeMillis() - threadTime);
	}

	@SuppressLint("Override")
	public int getX_2() {
		return this.getLeft();
	}

	@SuppressLint("Override")
	public int getY_2() {
		return this.getTop();
	}

	/**
	 * True only between run and stop or end, while threadTime holds the start moment.
	 */
	public boolean isRun() {
		return threadTime != 0;
	}

	public MusicLineView setScroll(ScrollView scroll) {
		this.scroll = scroll;
		return this;
	}

	public Timer getRunTimer() {
		return runTimer;
	}
}

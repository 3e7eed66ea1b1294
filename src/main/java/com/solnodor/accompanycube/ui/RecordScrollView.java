/*
 * A ScrollView that decides, once per gesture, whether a drag scrolls vertically or selects
 * horizontally. The first move that travels more than 10 px at an angle below 30° turns scrolling
 * off. It then routes later moves to MusicBarAction and reopens the operate bar of the record or
 * play screen when the finger lifts. A quick, short tap can trigger a one-shot callback. The
 * finger's position is kept in content coordinates for getEx and getEy.
 */
package com.solnodor.accompanycube.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.solnodor.accompanycube.action.MusicBarAction;
import com.solnodor.accompanycube.control.N;

public class RecordScrollView extends ScrollView {

	/**
	 * True means the normal ScrollView behaviour; false means a horizontal selection drag is
	 * underway.
	 */
	private boolean scrollLock = true;
	/**
	 * Stays true until the first qualifying move decides the direction, and is reset on up or
	 * cancel.
	 */
	private boolean executeLock = true;//是否使触摸事件有效
	public void setScrollLock(boolean b) {
		scrollLock = b;
	}
	public boolean getScrollLock() {
		return scrollLock;
	}
	private long downTime;
	private float initX, initY;
	private float x, y;
	public float getEx(){
		return x;
	}
	public float getEy(){
		return y;
	}
	public RecordScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private MusicBarAction onClickAction = null;
	private int onClickId;
	/**
	 * One-shot callback: it fires on the next qualifying tap and is then cleared.
	 */
	public void setOnClickAction(MusicBarAction onclickAction, int onclickId){
		this.onClickAction = onclickAction;
		this.onClickId = onclickId;
	}
	public RecordScrollView(Context context) {
		super(context);
	}

	public RecordScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Skipping super freezes any scroll animation while a selection drag runs.
	 */
	public void computeScroll() {
		if (scrollLock) {
			super.computeScroll();
		}
	}

	public boolean onTouchEvent(MotionEvent e) {
		boolean onTouch;
		if(N.P.MAIN_UI.scrollLayout.isOffset()) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				initX = x = e.getX();
				// getScrollY is added so that y is a content position rather than a position on
				// screen.
				initY = y = e.getY() + getScrollY();
				break;
			case MotionEvent.ACTION_MOVE:
				x = e.getX();
				y = e.getY() + getScrollY();

				if (executeLock && N.P.MAIN_UI.action.recordState != 2
						&& N.P.MAIN_UI.action.playState != 1
						&& Math.sqrt(Math.pow(x - initX, 2) + Math.pow(y - initY, 2)) > 10) {
					// Gives the drag's angle from horizontal in degrees; for example dx=20 and
					// dy=5 gives atan(0.25) ≈ 14°, which is below 30 and so locks scrolling.
					double jiao = Math.atan(Math.abs(y - initY)
							/ Math.abs(x - initX))
							/ (2 * Math.PI) * 360;    //计算角度
					if(jiao < 30){    //判断是否锁定
						scrollLock = false;
						switch (N.P.ACTIVITY_THIS_TAG) {
						case 1: // record
							N.A.Record.RECORD_PART_LOCK = true;    //让标尺锁定
							break;
						case 4: // play
							N.A.Play.RECORD_PART_LOCK = true;    //让标尺锁定
							break;
						}
					}
					executeLock = false;    //不再执行,"排他"
				}

				if (!scrollLock) {
					switch (N.P.ACTIVITY_THIS_TAG) {
					case 1: // record
					case 4: // play
						MusicBarAction.partRecordChoose();
						break;
					case 2: // edit
						MusicBarAction.section();
						break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if(onClickAction!=null){
					// A tap means lifting within 230 ms, scrolling still on, and a move of at most
					// 8 px.
					if(((System.currentTimeMillis() - downTime)<=230)&&(scrollLock)&&(Math.sqrt(Math.pow(x - initX, 2) + Math.pow(y - initY, 2))<=8)){
						onClickAction.onClick(onClickId);
						onClickAction = null;
					}
				}
			// The up case falls through, so this reset runs on both up and cancel.
			case MotionEvent.ACTION_CANCEL:
				if(!scrollLock){
					switch(N.P.ACTIVITY_THIS_TAG){
					case 1: // record
						((RecordActivity)N.P.ACTIVITY_THIS).action.showRecordOperate(true);
						break;
					case 4: // play
						((PlayActivity)N.P.ACTIVITY_THIS).action.showRecordOperate(true);
						break;
					}
				}
				executeLock = true;//重置初始时 不执行移动事件
				scrollLock = true;
				MusicBarAction.initMovePosition = -1;
				MusicBarAction.sectionType=-1;
				break;
			}
			// While a selection drag runs, returning false keeps ScrollView from scrolling. If
			// isOffset() is false, the method returns true without acting.
			if(scrollLock){
				return super.onTouchEvent(e);
			}else{
				return false;
			}
		}
		return onTouch = true;
	}
}

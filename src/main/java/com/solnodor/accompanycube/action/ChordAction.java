/*
 * Runs the chord-editing screen. It builds or re-attaches one MusicBarView per melody bar, shows
 * and edits each bar's chord codes in N.P.MAIN_FUN.lstMelodyBars, and plays the result with a
 * moving MusicLineView. ChordActivity passes touches to actionDown and actionUp. Picking a chord
 * slot goes through setFocusChord, which stores BAR_FOCUS and BAR_FOCUS_TYPE in the shared
 * N.A.Chord state. The chord buttons then call changeChord, which rewrites the code, redraws the
 * bar with refreshChord and recolours the buttons with setValidChord. A chord code is read as
 * key*4 + variant, with -1 meaning none, and each edit sets the IS_COMPOSE flags that make reset
 * and playStart rebuild or recompose.
 */
package com.solnodor.accompanycube.action;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.AcTextView;
import com.solnodor.accompanycube.ui.ChordActivity;
import com.solnodor.accompanycube.ui.MusicBarView;
import com.solnodor.accompanycube.ui.MusicLineView;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.MediaModule;

public class ChordAction implements AcActionCon{
	public Handler  handler;
	public ChordActivity ui;
	/**
	 * The two colours have the same RGB and differ in the alpha byte, which is 0x00 for the valid
	 * colour and 0xff for the forbid colour; changeChord refuses any button whose background
	 * equals chordForbidColor.
	 */
	private int chordValidColor = 0x4e4d4d;
	private int chordForbidColor = 0xff4e4d4d;
	
	public ChordAction(ChordActivity ui) {
		this.ui = ui;
	}
	
	/**
	 * Registers this screen as the current activity with tag 2, sets menu sign 2, then builds or
	 * restores the bars through reset.
	 */
	public void init(){
		N.P.ACTIVITY_THIS = this.ui;
		N.P.ACTIVITY_THIS_TAG = 2;
	
		N.P.MAIN_UI.menuAction.setMenuSign(2);
		System.out.println(" -----out   " + N.P.MAIN_FUN.lstComposeStages);
		
		this.reset();
	}
	
	
	/**
	 * 用于恢复状态
	 */
	public void reset(){
		// A pending compose means the bar layout may have changed, so all bars are rebuilt from
		// the stage list; otherwise the views kept in N.A.Chord are attached to the new container.
		if(N.A.Chord.IS_COMPOSE){
			ui.work.removeAllViews();
			// imax is read once before the loop, so removing index 0 that many times empties
			// BAR_LIST completely.
			for(int i = 0,imax = N.A.Chord.BAR_LIST.size();i < imax;i++) MusicBarAction.removeForList(N.A.Chord.BAR_LIST,0);
			N.A.Chord.BAR_FOCUS = -1;
			
			// Bar numbers are 1-based and continue across stages: stages covering bars 1–4 and 5–6
			// give bars 1..6.
			int iBarNum = 1;
			int iParagraphMax = N.P.MAIN_FUN.lstMelodyStages.size();
			for(int i = 0;i < iParagraphMax;i++){
				int iRepeat = N.P.MAIN_FUN.lstMelodyStages.get(i).iLastBar - N.P.MAIN_FUN.lstMelodyStages.get(i).iFirstBar + 1;
				for(int j = 0;j < iRepeat;j++,iBarNum++){
					
					final MusicBarView bar = new MusicBarView(iBarNum,false,true); 
					bar.recycleWave();
					// The stage's iVar is offset by 5 into AREA_COLOR, so an iVar of -5 picks
					// index 0.
					bar.setAreaColor(MusicBarView.AREA_COLOR[N.P.MAIN_FUN.lstMelodyStages.get(i).iVar + 5]);
					final String thisParagraph = "M" + (i + 1);
					// Only the first bar of each stage gets a label ("M1", "M2", …). The label is
					// posted so that it runs on the UI thread later, after the bar has been added
					// below.
					if(j == 0) bar.post(new Runnable() {public void run() {bar.setParagraph(thisParagraph);}});
					
					
////==NN 设置和弦
					ui.work.addView(bar);
					N.A.Chord.BAR_LIST.add(bar);					
					refreshChord(iBarNum);
				}
			}
			
			// Total playback time is bar count times bar length, and MUSIC_LINE.run uses it in
			// playStart.
			N.A.Chord.TIME_SUN = N.A.Chord.BAR_LIST.size() * N.P.MAIN_UI.action.getBarTime();
			
			N.A.Chord.MUSIC_LINE = new MusicLineView(ui.workBorder);
			ui.work.addView(N.A.Chord.MUSIC_LINE);
			N.A.Chord.MUSIC_LINE.bringToFront();
			N.A.Chord.PLAY_START = 0;
			N.A.Chord.IS_COMPOSE = false;
		}else{
			if(N.A.Chord.BAR_LIST.size() != 0){
				for(MusicBarView i:N.A.Chord.BAR_LIST){
					ui.work.addView(i);
				}
			}
			if(N.A.Chord.MUSIC_LINE != null){
				ui.work.addView(N.A.Chord.MUSIC_LINE.setScroll(ui.workBorder));
				N.A.Chord.MUSIC_LINE.bringToFront();
				N.P.MAIN_UI.action.setThisTimeNum(N.A.Chord.MUSIC_LINE.getTime());
			}
			
////==NN 获取和弦
			refreshChord();
		}
		
		ui.operateType.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,N.A.Chord.THIS_TYPE == 1 ? R.drawable.chord_operate_roman_blur : R.drawable.chord_operate_english_blur));

		// BAR_FOCUS is 0-based while setFocusChord takes a 1-based bar number, hence the +1.
		// Passing false restores the focus without replaying the expand animation.
		if(N.A.Chord.BAR_FOCUS != -1) setFocusChord(N.A.Chord.BAR_FOCUS + 1,N.A.Chord.BAR_FOCUS_TYPE,false);
		changeChrodShowType();
	}
	
	public void destroy(){
		ui.work.removeAllViews();
	}
	
	/**
	 * 按下事件
	 * @param v
	 * @param event
	 */
	public void actionDown(View v,MotionEvent event){
		switch (v.getId()) {
			// Pressing the type toggle shows the focus image of the current mode. Releasing it
			// shows the blur image of the other mode and switches to that mode.
			case R.id.chord_operate_type:{ui.operateType.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, N.A.Chord.THIS_TYPE == 1 ? R.drawable.chord_operate_roman_focus : R.drawable.chord_operate_english_focus));}break;
			case R.id.chord_chord_0:
			case R.id.chord_chord_1:
			case R.id.chord_chord_2:
			case R.id.chord_chord_3:
			case R.id.chord_chord_4:
			case R.id.chord_chord_5:
			case R.id.chord_chord_6:
			case R.id.chord_chord_bs_0:
			case R.id.chord_chord_bs_1:
			case R.id.chord_chord_bs_2:
			case R.id.chord_chord_pd_0:
			case R.id.chord_chord_pd_1:
				// Every chord, bass (bs) and pd button goes through changeChord on press rather
				// than on release.
				changeChord((AcTextView)v);
				break;
			case R.id.chord_operate_close:{ui.operateClose.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.record_operate_close_focus)); }break;
			default:break;
		}
	}
	
	/**
	 * 抬起事件
	 * @param v
	 * @param event
	 */
	public void actionUp(View v,MotionEvent event){
		switch (v.getId()) {
			case R.id.chord_operate_type:{
				ui.operateType.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, N.A.Chord.THIS_TYPE == 1 ? R.drawable.chord_operate_english_blur : R.drawable.chord_operate_roman_blur));
				// Flips between mode 1, which uses ROMAN labels, and mode 2, which uses LETTER
				// labels and key-shifted codes.
				changeChrodShowType(N.A.Chord.THIS_TYPE == 1 ? 2 : 1);
			}break;
			case R.id.chord_operate_close:{
				N.A.Paragraph.isChooseParagraph = false;
				ui.operateClose.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.record_operate_close_blur));
				//==NN 动画------------------
				Animation am = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
				am.setDuration(500);
				am.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationEnd(Animation animation) {ui.operateBorder.setVisibility(View.GONE);}
				});
				ui.operateBorder.startAnimation(am);
				//--------------------------
				if(N.A.Chord.BAR_FOCUS != -1) N.A.Chord.BAR_LIST.get(N.A.Chord.BAR_FOCUS).chordBlur(N.A.Chord.BAR_FOCUS_TYPE);
				N.A.Chord.BAR_FOCUS = -1;
			}break;
			default:break;
		}
	}
	
	public void actionCancel(View v,MotionEvent event) {}
	public void actionMove(View v,MotionEvent event) {}
	
	private void handlerDispose(){
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what){
					case 0x01:{}break;
				}
		    };
		};
	}
	
////==NN --------------------------------------------------------------------------------------- [ 状态编辑 ] ------------------------------------------------------------------------------------------	
	public void playStart(){
		// Any pending chord edit is composed before playback starts. MUSIC_LINE must already exist
		// from reset.
		compose();
		MediaModule.MMPlay(N.P.MAIN_UI.action.getPositionPlayStart(), 5);
		N.P.MAIN_UI.action.playState = 1;
		N.A.Chord.MUSIC_LINE.run(2,N.A.Chord.TIME_SUN);
	}
	public void playStop(boolean isSetPosition){
		if(N.A.Chord.MUSIC_LINE.isRun()) N.A.Chord.MUSIC_LINE.stop(isSetPosition);
	}
	public void playStop() { playStop(true);}
	public MusicLineView getLine() {return N.A.Chord.MUSIC_LINE;}
	public void compose(){
		// The flag is cleared before composing so that a repeated call does not compose twice.
		if(N.A.Chord.IS_COMPOSE) {
			N.A.Chord.IS_COMPOSE = false;
			N.P.MAIN_FUN.Compose(true,true);
		}
	}
	
////==NN --------------------------------------------------------------------------------------- [ 可视化操作 ] ------------------------------------------------------------------------------------------
	public int[] analysisChord(int i){
		int[] result = new int[3];
		
		result[0] = 2;
		result[1] = 7;
		
		if(i != -1) {
			int iKey = i / 4;
			iKey = N.A.Chord.THIS_TYPE == 2 ? iKey + N.P.MELODY_KEY : iKey;
			iKey = iKey > 11 ? iKey - 12 : iKey;
			switch (iKey) {
				case 0:{result[1] = 0;}break;
				case 1:{result[0] = 1;result[1] = 1;}break;
				case 2:{result[1] = 1;}break;
				case 3:{result[0] = 1;result[1] = 2;}break;
				case 4:{result[1] = 2;}break;	
				case 5:{result[1] = 3;}break;
				case 6:{result[0] = 0;result[1] = 3;}break;
				case 7:{result[1] = 4;}break;
				case 8:{result[0] = 1;result[1] = 5;}break;
				case 9:{result[1] = 5;}break;
				case 10:{result[0] = 1;result[1] = 6;}break;
				case 11:{result[1] = 6;}break;
				default:break;
			}
			result[2] = i % 4;
		}
		
		return result;
	}
	
	/**
	 * i is a 1-based bar number and iType is the slot (3, 4 or 5, as used by refreshChord). If the
	 * panel is hidden or nothing is focused, the panel is opened; otherwise only the old slot
	 * loses its highlight.
	 */
	public void setFocusChord(int i,int iType,boolean isAm){
		if(ui.operateBorder.getVisibility() == View.GONE || N.A.Chord.BAR_FOCUS == -1){
			// A collapse still running is dropped so it cannot hide the border afterwards.
			if(ui.operateBorder.getAnimation() != null){ui.operateBorder.getAnimation().setAnimationListener(null);ui.operateBorder.clearAnimation();}
			ui.operateBorder.setVisibility(View.VISIBLE);
			//==NN 动画------------------
			if(isAm){
				Animation am = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
				am.setDuration(500);
				ui.operateBorder.startAnimation(am);
			}
			//--------------------------
		}else{
			N.A.Chord.BAR_LIST.get(N.A.Chord.BAR_FOCUS).chordBlur(N.A.Chord.BAR_FOCUS_TYPE);
		}
		
		N.A.Chord.BAR_FOCUS = i - 1;
		N.A.Chord.BAR_FOCUS_TYPE = iType;
		N.A.Chord.BAR_LIST.get(N.A.Chord.BAR_FOCUS).chordFocus(N.A.Chord.BAR_FOCUS_TYPE);
		setValidChord();
	}
	
	public void changeChrodShowType(int i){
		N.A.Chord.THIS_TYPE = i;
		// Every bar is redrawn because analysisChord gives different indices in the new mode.
		for(MusicBarView j:N.A.Chord.BAR_LIST) refreshChord(j.getNum());
		changeChrodShowType();
		setValidChord();
		// Sets N.A.Paragraph.IS_COMPOSE only; N.A.Chord.IS_COMPOSE is left unchanged.
		N.A.Paragraph.IS_COMPOSE = true;
	}
	
	/**
	 * Relabels the seven chord buttons for the current mode. The bass buttons show CHORD_BS
	 * entries 1–3, so entry 0 is not shown.
	 */
	private void changeChrodShowType(){
		String[] chord = null;
		switch (N.A.Chord.THIS_TYPE) {
			case 1:{chord = N.A.Chord.ROMAN;}break;
			case 2:{chord = N.A.Chord.LETTER;}break;
		}
		
		ui.chord0.setText(chord[0]);
		ui.chord1.setText(chord[1]);
		ui.chord2.setText(chord[2]);
		ui.chord3.setText(chord[3]);
		ui.chord4.setText(chord[4]);
		ui.chord5.setText(chord[5]);
		ui.chord6.setText(chord[6]);
		ui.chordPd0.setText(N.A.Chord.CHORD_PD[0]);
		ui.chordPd1.setText(N.A.Chord.CHORD_PD[1]);
		// CHORD_BS[0] is skipped here, matching the bass variant 0 that setValidChord treats as
		// having no marker.
		ui.chordBs0.setText(N.A.Chord.CHORD_BS[1]);
		ui.chordBs1.setText(N.A.Chord.CHORD_BS[2]);
		ui.chordBs2.setText(N.A.Chord.CHORD_BS[3]);
	}
	
	/**
	 * j selects the slot to redraw: 3 or 4 for the first or second chord in time signature 0, 5
	 * for the single chord of signatures 1–3, and 6 for all slots of the current signature. Each
	 * slot receives the three analysisChord indices as parts 1–3.
	 */
	private void refreshChord(int i,int j){
		int[] k;
		switch (N.P.MAIN_UI.action.timesignature) {
			case 0:{	
				if(j == 3 || j == 6) {
					k = analysisChord(N.P.MAIN_FUN.lstMelodyBars.get(i - 1).iChord[0]);
					N.A.Chord.BAR_LIST.get(i - 1).setChord(3,1,k[0]);
					N.A.Chord.BAR_LIST.get(i - 1).setChord(3,2,k[1]);
					N.A.Chord.BAR_LIST.get(i - 1).setChord(3,3,k[2]);
				}
				if(j == 4 || j == 6) {
					k = analysisChord(N.P.MAIN_FUN.lstMelodyBars.get(i - 1).iChord[1]);
					N.A.Chord.BAR_LIST.get(i - 1).setChord(4,1,k[0]);
					N.A.Chord.BAR_LIST.get(i - 1).setChord(4,2,k[1]);
					N.A.Chord.BAR_LIST.get(i - 1).setChord(4,3,k[2]);
				}
				}break;
			case 1:
			case 2:
			case 3:
				{
					if(j == 5 || j == 6) {
						k = analysisChord(N.P.MAIN_FUN.lstMelodyBars.get(i - 1).iChord[0]);
						N.A.Chord.BAR_LIST.get(i - 1).setChord(5,1,k[0]);
						N.A.Chord.BAR_LIST.get(i - 1).setChord(5,2,k[1]);
						N.A.Chord.BAR_LIST.get(i - 1).setChord(5,3,k[2]);
					}
					}break;
			default:break;
		}
	}
	public void refreshChord(int i){refreshChord(i,6);}
	
	
	/**
	 * Requires a focused bar, because BAR_FOCUS indexes lstMelodyBars directly. Slot type 4 reads
	 * iChord[1]; every other slot type reads iChord[0].
	 */
	private void setValidChord(){
		for(AcTextView i:ui.chordList) i.setBackgroundColor(chordValidColor);
		for(AcTextView i:ui.chordPdList) i.setBackgroundColor(chordValidColor);
		for(AcTextView i:ui.chordBsList) i.setBackgroundColor(chordValidColor);
				
		int[] k = analysisChord(N.P.MAIN_FUN.lstMelodyBars.get(N.A.Chord.BAR_FOCUS).iChord[N.A.Chord.BAR_FOCUS_TYPE == 4 ? 1 : 0]);
		
		// The markers sit on a 60-unit grid that starts at 175, or at 415 for the bass row. For k
		// = {1, 2, 1} the pd marker is at x 235, the chord marker at x 295 and the bass marker at
		// x 415.
		if(k[0] != 2){ui.chordPdOn.setVisibility(View.VISIBLE);ScaleView.setLayout(ui.chordPdOn, 59, 50, 175 + k[0] * 60, 15, 3 , 4);}
		else{ui.chordPdOn.setVisibility(View.GONE);}
		if(k[1] != 7){ui.chordOn.setVisibility(View.VISIBLE);ScaleView.setLayout(ui.chordOn, 59, 50, 175 + k[1] * 60, 83, 3 , 4);}
		else{ui.chordOn.setVisibility(View.GONE);}
		if(k[2] != 0){ui.chordBsOn.setVisibility(View.VISIBLE);ScaleView.setLayout(ui.chordBsOn, 59, 50, 415 + (k[2] - 1) * 60, 15, 3 , 4);}
		else{ui.chordBsOn.setVisibility(View.GONE);}
		
		// Depending on the chosen chord button, the pd buttons that cannot apply get the forbid
		// colour. When no chord is set (7), all pd and bass buttons are forbidden, so only a chord
		// button can be used.
		switch (k[1]) {
			case 0:{for(AcTextView i:ui.chordPdList) i.setBackgroundColor(chordForbidColor);}break;
			case 1:{ui.chordPd0.setBackgroundColor(chordForbidColor);}break;
			case 2:{ui.chordPd0.setBackgroundColor(chordForbidColor);}break;
			case 3:{ui.chordPd1.setBackgroundColor(chordForbidColor);}break;
			case 4:{for(AcTextView i:ui.chordPdList) i.setBackgroundColor(chordForbidColor);}break;
			case 5:{ui.chordPd0.setBackgroundColor(chordForbidColor);}break;
			case 6:{ui.chordPd0.setBackgroundColor(chordForbidColor);}break;
			case 7:{for(AcTextView i:ui.chordPdList) i.setBackgroundColor(chordForbidColor);for(AcTextView i:ui.chordBsList) i.setBackgroundColor(chordForbidColor);}break;
		}
	}
	
	private void changeChord(AcTextView acChord){
		// Does nothing when the button is forbidden or when no slot is focused.
		if(acChord.getBackgroundColor() != chordForbidColor && N.A.Chord.BAR_FOCUS != -1){
			int k = N.P.MAIN_FUN.lstMelodyBars.get(N.A.Chord.BAR_FOCUS).iChord[N.A.Chord.BAR_FOCUS_TYPE == 4 ? 1 : 0];
			int result = 0;
			boolean isClickChord = false;
			
			int[] l = analysisChord(k);
			// m recomputes the same shifted key that analysisChord uses, so a chord button can
			// tell whether the current chord already sits on its degree.
			int m = k / 4;
			int n = -1;
			
			m = N.A.Chord.THIS_TYPE == 2 ? m + N.P.MELODY_KEY : m;
			m = m > 11 ? m - 12 : m;
			
			switch (acChord.getId()) {
				case R.id.chord_chord_0:{
					n = 0;
					// Pressing the degree the chord already has keeps the code in the first slot
					// but clears it to -1 in the second slot (type 4). Any other case starts from
					// the degree's base code, which is the key times 4.
					if(k != -1 && m == 0){
						result = (N.A.Chord.BAR_FOCUS_TYPE == 4 ? - 1 : k);
					}else{result = 0;}
					isClickChord = true;
					}break;
				case R.id.chord_chord_1:{
					n = 1;
					if(k != -1 && (m == 1 || m == 2)){
						result = (N.A.Chord.BAR_FOCUS_TYPE == 4 ? - 1 : k);
					}else{result = 8;}
					isClickChord = true;
					}break;
				case R.id.chord_chord_2:{
					n = 2;
					if(k != -1 && (m == 3 || m == 4)){
						result = (N.A.Chord.BAR_FOCUS_TYPE == 4 ? - 1 : k);
					}else{result = 16;}
					isClickChord = true;
					}break;
				case R.id.chord_chord_3:{
					n = 3;
					if(k != -1 && (m == 5 || m == 6)){
						result = (N.A.Chord.BAR_FOCUS_TYPE == 4 ? - 1 : k);
					}else{result = 20;}
					isClickChord = true;
					}break;
				case R.id.chord_chord_4:{
					n = 4;
					if(k != -1 && m == 7){
						result = (N.A.Chord.BAR_FOCUS_TYPE == 4 ? - 1 : k);
					}else{result = 28;}
					isClickChord = true;
					}break;
				case R.id.chord_chord_5:{
					n = 5;
					if(k != -1 && (m == 8 || m == 9)){
						result = (N.A.Chord.BAR_FOCUS_TYPE == 4 ? - 1 : k);
					}else{result = 36;}
					isClickChord = true;
					}break;
				case R.id.chord_chord_6:{
					n = 6;
					if(k != -1 && (m == 10 || m == 11)){
						result = (N.A.Chord.BAR_FOCUS_TYPE == 4 ? - 1 : k);
					}else{result = 44;}
					isClickChord = true;
					}break;
				case R.id.chord_chord_bs_0:{
					// The bass buttons set the low variant (k % 4) to 1, 2 or 3, or reset it to 0
					// when it already equals that value. For example, k = 13 with bs_0 gives 12,
					// and k = 12 with bs_1 gives 14.
					if(l[2] == 1){
						result = k - l[2];
					}else{
						result = k + 1 - l[2];
					}
					}break;
				case R.id.chord_chord_bs_1:{
					if(l[2] == 2){
						result = k - l[2];
					}else{
						result = k + 2 - l[2];
					}
					}break;
				case R.id.chord_chord_bs_2:{
					if(l[2] == 3){
						result = k - l[2];
					}else{
						result = k + 3 - l[2];
					}
					}break;
				case R.id.chord_chord_pd_0:{
					// pd_0 and pd_1 move the code one key (4 codes) up or down, with the direction
					// chosen by the current pd column l[0].
					if(l[0] == 0){
						result = k - 4;
					}else{
						result = k + 4;
					}
					}break;
				case R.id.chord_chord_pd_1:{
					if(l[0] == 1){
						result = k + 4;
					}else{
						result = k - 4;
					}
					}break;
			}
			
			// For bass and pd buttons n stays -1, which l[1] never equals, so those presses always
			// write. A chord button is skipped only when it leaves an existing code unchanged.
			if(result != k || l[1] != n){
				//1.搜索：合法和弦表 到 自由和弦表
				if(N.A.Chord.THIS_TYPE == 2 && result != -1){
					// In letter mode a chord button's base code is in displayed keys, so it is
					// moved back by MELODY_KEY keys and wrapped into 0–47 once. Landing on key 1,
					// 3, 6 or 8 is then moved one key to the side chosen per button.
					if(isClickChord) result = result - N.P.MELODY_KEY * 4;
					result = result < 0 ? result + 48 : result;
						
					int o = result / 4;
						
					if(isClickChord && (o == 1 || o == 3 || o == 6 || o == 8)){
						switch (acChord.getId()) {
							case R.id.chord_chord_1:{result = result - 4;}break;
							case R.id.chord_chord_2:{result = result - 4;}break;
							case R.id.chord_chord_3:{result = result + 4;}break;
							case R.id.chord_chord_5:{result = result - 4;}break;
							case R.id.chord_chord_6:{result = result - 4;}break;
						}	
					}
				}
					
				//2.升降变换
				if(isClickChord && result != -1){
					int o = result / 4;
					// A chord press that lands on key 2, 4 or 9 gets variant 1. In mode 1,
					// pressing chord_chord_1 from key 0 gives base code 8, then 9.
					if(o == 2 || o == 4 || o == 9){
						result = result + 1;
					}else if(o == 11){
						switch (acChord.getId()) {
							case R.id.chord_chord_1:{result = result - 4;}break;
							case R.id.chord_chord_2:{result = result - 4;}break;
							case R.id.chord_chord_3:{result = result + 4;}break;
							case R.id.chord_chord_5:{result = result - 4;}break;
							case R.id.chord_chord_6:{result = result - 4;}break;
						}
					}
				}
				
				//3.数据录入
				N.P.MAIN_FUN.lstMelodyBars.get(N.A.Chord.BAR_FOCUS).iChord[N.A.Chord.BAR_FOCUS_TYPE == 4 ? 1 : 0] = result;
				
				//4.UI刷新
				refreshChord(N.A.Chord.BAR_LIST.get(N.A.Chord.BAR_FOCUS).getNum(),N.A.Chord.BAR_FOCUS_TYPE);
				// Recolouring follows the write, because the forbidden buttons depend on the new
				// code.
				setValidChord();
				
				//5.标记编曲申请 | 标记分轨申请
				N.A.Chord.IS_COMPOSE = true;
				N.A.Paragraph.IS_COMPOSE = true;
			}
		}
	}
	
	
////==NN --------------------------------------------------------------------------------------- [ 驱动控制 ] ------------------------------------------------------------------------------------------
	public void refreshChord(){
		int iBarNum = 1;
		int iParagraphMax = N.P.MAIN_FUN.lstMelodyStages.size();
		for(int i = 0;i < iParagraphMax;i++){
			int iRepeat = N.P.MAIN_FUN.lstMelodyStages.get(i).iLastBar - N.P.MAIN_FUN.lstMelodyStages.get(i).iFirstBar + 1;
			for(int j = 0;j < iRepeat;j++,iBarNum++){
				refreshChord(iBarNum);
			}
		}
	}
}

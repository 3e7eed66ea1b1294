/*
 * Handles touches on one bar view of the bar grid, plus gestures that span the whole grid: seeking
 * playback from a tap on a bar header, dragging out a recording range, and splitting or merging
 * melody stages between two neighbouring bars. Instance methods act on the bar passed in. Static
 * methods map touch points from the current screen's workBorder onto a grid of four 168-unit bars
 * per row, and store results in N.P.MAIN_UI.action and N.P.MAIN_FUN. N.P.ACTIVITY_THIS_TAG picks
 * the screen (1 record, 2 chord, 3 paragraph, 4 play) and its BAR_LIST. The static
 * initMovePosition and sectionType carry a drag's anchor between calls.
 */
package com.solnodor.accompanycube.action;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ChordActivity;
import com.solnodor.accompanycube.ui.MusicBarView;
import com.solnodor.accompanycube.ui.ParagraphActivity;
import com.solnodor.accompanycube.ui.PlayActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.RecordActivity;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.accompanycube.util.VisibilityView;
import com.solnodor.utl.MelodyStage;

import java.util.ArrayList;

public class MusicBarAction implements AcActionCon {
	/**
	 * The bar this instance serves; its number is 1-based, since position subtracts 1 to count the
	 * whole bars before it.
	 */
	private MusicBarView bar;
	/**
	 * Set in actionDown only for view id 1 and read later by headerFocus, so a header click seeks
	 * to where the last down on the header landed.
	 */
	private float headerFocusX ;// 标题栏按下的横坐标
	
	/**
	 * Building an instance replaces the shared static handler through init.
	 */
	public MusicBarAction(MusicBarView bar) {
		this.bar = bar;
		init();
	}

	@Override public void init() {
		handlerDispose();}
	@Override public void reset() {}
	@Override public void destroy() {}

	/**
	 * Touches are ignored unless the main scroll layout reports isOffset. Otherwise correctWork
	 * runs first, the header x is kept for a later seek, and this action plus the touched view id
	 * go to the current screen's workBorder.
	 */
	@Override public void actionDown( View v, MotionEvent event) {
		if (N.P.MAIN_UI.scrollLayout.isOffset()) {//ACTION_DOWN
			N.P.MAIN_UI.action.correctWork();
			switch (v.getId()) {
			case 1:
				headerFocusX = event.getX();
			break;}
			// The cast must match the tag; a tag outside 1 to 4 registers nothing.
			switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:((RecordActivity)N.P.ACTIVITY_THIS).workBorder.setOnClickAction(this, v.getId());break;
			case 2:((ChordActivity)N.P.ACTIVITY_THIS).workBorder.setOnClickAction(this, v.getId());break;
			case 3:((ParagraphActivity)N.P.ACTIVITY_THIS).workBorder.setOnClickAction(this, v.getId());break;
			case 4:((PlayActivity)N.P.ACTIVITY_THIS).workBorder.setOnClickAction(this, v.getId());break;}}}
	@Override public void actionUp(  View v, MotionEvent event) {}
	@Override public void actionCancel(View v, MotionEvent event) {
		switch (v.getId()) {}}
	@Override public void actionMove( View v, MotionEvent event) {
		switch (v.getId()) {}}
	
	/**
	 * Uses the same isOffset gate as actionDown. Id 1 seeks from the header and id 2 selects this
	 * bar's paragraph. Ids 3 to 5 focus a chord on this bar, passing the id itself as the second
	 * argument of setFocusChord. Each cast assumes the matching screen is current.
	 */
	public void onClick(int id) {
		if (N.P.MAIN_UI.scrollLayout.isOffset()) {//OnClick
			switch (id){
			case 1:headerFocus();break;
			case 2:((ParagraphActivity)N.P.ACTIVITY_THIS).action.chooseParagraph(bar.getNum(), true);
			break;case 3:((ChordActivity)N.P.ACTIVITY_THIS).action.setFocusChord(bar.getNum(), 3,true);
			break;case 4:((ChordActivity)N.P.ACTIVITY_THIS).action.setFocusChord(bar.getNum(), 4,true);
			break;case 5:((ChordActivity)N.P.ACTIVITY_THIS).action.setFocusChord(bar.getNum(), 5,true);
			break;}}}
	
	//eventAction
	private void headerFocus(){
		//焦点节奏播放带进度
		if(!bar.isChooseParagraph()){
			// Shown unless the bar is in paragraph-choosing mode, then hidden by VisibilityView
			// after 1000.
			bar.headerFocus.setVisibility(View.VISIBLE);
			VisibilityView.hide(bar.headerFocus, 1000, true);}
		// A recordState of 2 blocks seeking with a toast. With 3, playState 1 seeks and keeps
		// playing, while playState 2 only moves the line.
		switch (N.P.MAIN_UI.action.recordState) {
		case 2:N.P.MAIN_FUN.showToast(R.string.toast_record_ing);break;
		case 3:
			switch (N.P.MAIN_UI.action.playState) {
			case 1:position(headerFocusX,true);break;
			case 2:position(headerFocusX,false);break;}
		break;}}
	
	//position
	private void position( float ex, boolean isPlay){
		// Fraction of the header width at the press, e.g. x 120 on a 160-wide header gives 0.75.
		float positionNum = ex/bar.header.getWidth();
		// Only the last bar of the current screen's list counts as the end bar, found by comparing
		// its 1-based number with the list size.
		boolean isEndBar = false;
		switch (N.P.ACTIVITY_THIS_TAG) {
		case 1:if (bar.getNum()==N.A.Record.BAR_LIST.size()) {
			isEndBar = true;}else {isEndBar = false;}break;
		case 2:if (bar.getNum()==N.A.Chord.BAR_LIST.size()) {
			isEndBar = true;}else {isEndBar = false;}break;
		case 3:if (bar.getNum()==N.A.Paragraph.BAR_LIST.size()) {
			isEndBar = true;}else {isEndBar = false;}break;
		case 4:if (bar.getNum()==N.A.Play.BAR_LIST.size()) {
			isEndBar = true;}else {isEndBar = false;}break;}
		
		// Snaps near the edges: below 0.1 goes to the bar start and above 0.9 to the next bar's
		// start. The last bar keeps its raw fraction, so it never snaps past the end. E.g. 0.95 on
		// bar 3 of 8 becomes 1.
		positionNum = (float)(positionNum<0.1?0:isEndBar?positionNum:positionNum>0.9?1:positionNum);
		// Time from the song start is the whole bars before this one plus the fraction, times one
		// bar's duration; bar 3 at 0.5 gives 2.5 bar times.
		long timeThis = (long) ((bar.getNum()-1+positionNum)*N.P.MAIN_UI.action.getBarTime());
		N.P.MAIN_UI.action.setPositionPlay(timeThis);
		switch (N.P.ACTIVITY_THIS_TAG) {
		case 1:
			// When playing, playback stops before the line moves and restarts after, so it resumes
			// from timeThis; when paused only the line moves.
			if (isPlay) {
				((RecordActivity)N.P.ACTIVITY_THIS).action.playStop(false);
				((RecordActivity)N.P.ACTIVITY_THIS).action.getLine().setLayout(timeThis, true);
				((RecordActivity)N.P.ACTIVITY_THIS).action.playStart();
			}else {((RecordActivity)N.P.ACTIVITY_THIS).action.getLine().setLayout(timeThis, true);}
		break;case 2:
			if (isPlay) {
				((ChordActivity)N.P.ACTIVITY_THIS).action.playStop(false);
				((ChordActivity)N.P.ACTIVITY_THIS).action.getLine().setLayout(timeThis, true);
				((ChordActivity)N.P.ACTIVITY_THIS).action.playStart();
			}else {((ChordActivity)N.P.ACTIVITY_THIS).action.getLine().setLayout(timeThis, true);}
		break;case 3:
			if (isPlay) {
				((ParagraphActivity)N.P.ACTIVITY_THIS).action.playStop(false);
				((ParagraphActivity)N.P.ACTIVITY_THIS).action.getLine().setLayout(timeThis, true);
				((ParagraphActivity)N.P.ACTIVITY_THIS).action.playStart();
			}else {((ParagraphActivity)N.P.ACTIVITY_THIS).action.getLine().setLayout(timeThis, true);}
		break;case 4:
			if (isPlay) {
				((PlayActivity)N.P.ACTIVITY_THIS).action.playStop(false);
				((PlayActivity)N.P.ACTIVITY_THIS).action.getLine().setLayout(timeThis, true);
				((PlayActivity)N.P.ACTIVITY_THIS).action.playStart();
			}else {((PlayActivity)N.P.ACTIVITY_THIS).action.getLine().setLayout(timeThis, true);}
		break;}}
	
	//partRecord	
	public static float initMovePosition = -1;//初始移动位置
	/**
	 * ScaleView first converts the touch to standard units. Columns start at x 23 and are 168
	 * wide; rows start at y 20 and are 642/6 = 107 high. Returns bar number, fraction within the
	 * bar, column and row, none clamped. E.g. standard (443, 137) gives column 3, row 2, bar 7,
	 * fraction 0.5.
	 */
	public static ArrayList<Object> getMoveBarNum( float ex,  float ey){//返回升序小节序号和小节内坐标
		ArrayList<Object> moveBarNum = new ArrayList<Object>();
		float standardX = ScaleView.getStandardX(ex);
		float standardY = ScaleView.getStandardY(ey);
		//取横向,纵向位置小节号码
		int xNum = (int) Math.floor((standardX-23)/(168)+1);
		int yNum = (int) Math.floor((standardY-20)/(642/6)+1);
		int num = (yNum-1)*4+xNum;
		float firstX = standardX-23-(xNum-1)*(168);
		float position = (firstX)/(168);
		moveBarNum.add(num);
		moveBarNum.add(position);
		moveBarNum.add(xNum);
		moveBarNum.add(yNum);
		return moveBarNum;}
	/**
	 * Handles one step of a range drag on the record or play screen, storing start and end in
	 * MAIN_UI.action and redrawing the shading. On other screens barList stays null and the method
	 * returns at once.
	 */
	public static void partRecordChoose(){
		ArrayList<MusicBarView> barList = null;
		ArrayList<Object> barNum = null;
		switch (N.P.ACTIVITY_THIS_TAG) {
		case 1:barList = N.A.Record.BAR_LIST;barNum = getMoveBarNum(((RecordActivity)N.P.ACTIVITY_THIS).workBorder.getEx(),((RecordActivity)N.P.ACTIVITY_THIS).workBorder.getEy());break;
		case 4:			barList = N.A.Play.BAR_LIST;barNum = getMoveBarNum(((PlayActivity)N.P.ACTIVITY_THIS).workBorder.getEx(),((PlayActivity)N.P.ACTIVITY_THIS).workBorder.getEy());break;
		}
		// With no bars there is nothing to select, so the screen's part-record lock is released
		// and the step ends.
		if (barList==null||barList.size()==0) {//如果是空的
			switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:
				N.A.Record.RECORD_PART_LOCK = false;
				break;
			case 4:
				N.A.Play.RECORD_PART_LOCK = false;
				break;}return;}
		// Touches whose bar number falls outside 1..size are ignored.
		if (barList.size() >= (Integer)barNum.get(0)&&(Integer)barNum.get(0)>0) {
			// Position in bar units from the song start, e.g. bar 4 at fraction 0.25 gives 3.25;
			// positionEnd keeps the value from before the clamp.
			float positionThis = (Integer)barNum.get(0)-1 +(Float)barNum.get(1);
			float positionEnd = positionThis;
			// Moves the start back so that at least MIN_RECORD bars fit before the end of the
			// list. The end of a forward drag keeps the finger's position.
			if (barList.size()-positionThis<N.A.Record.MIN_RECORD) {
				positionThis = barList.size()-N.A.Record.MIN_RECORD ;}
			
			// First step sets the start at the touch. Play screen and record type 1: end is
			// MIN_RECORD bars later, anchored at the start. Record type 2: end and anchor at the
			// last bar. Any other RECORD_TYPE sets no end and leaves the anchor at -1.
			if (initMovePosition==-1) {//初始化选区
				N.P.MAIN_UI.action.setPositionRecordStart(positionThis);
				float maxPosition= 0;
				switch (N.P.ACTIVITY_THIS_TAG) {
				case 1:switch (N.A.Record.RECORD_TYPE) {
				case 1:
					N.P.MAIN_UI.action.setPositionRecordEnd(positionThis+N.A.Record.MIN_RECORD);
					initMovePosition = positionThis;
					break;
				case 2:
					maxPosition = barList.size();
					N.P.MAIN_UI.action.setPositionRecordEnd(maxPosition);
					initMovePosition = barList.size();
					break;
				}
				break;
				default:
				N.P.MAIN_UI.action.setPositionRecordEnd(positionThis+N.A.Record.MIN_RECORD);
				initMovePosition = positionThis;
				}
				setPositionRecord(barList);
			}else {
				// Later steps stretch the range from the anchor toward the finger. A span shorter
				// than MIN_RECORD leaves the stored range and shading unchanged. Forward drags use
				// the unclamped positionEnd, backward drags the clamped positionThis.
				if (initMovePosition<=positionEnd) {//后划
					if (positionEnd-initMovePosition<N.A.Record.MIN_RECORD) {return;}else{
						N.P.MAIN_UI.action.setPositionRecordStart(initMovePosition);
						N.P.MAIN_UI.action.setPositionRecordEnd(positionEnd);}
				}else {//前划
					if (initMovePosition-positionThis<N.A.Record.MIN_RECORD) {return;}
					else{
						N.P.MAIN_UI.action.setPositionRecordEnd(initMovePosition);
						N.P.MAIN_UI.action.setPositionRecordStart(positionThis);}}
				setPositionRecord(barList);
			}}}
	
	/**
	 * Repaints every bar's shading for a range in bar units. Bars wholly before the start or after
	 * the end are shaded fully, the bar holding each edge in part, and the screen's start and end
	 * markers move to the edges.
	 */
	public static void setPositionRecord(ArrayList<MusicBarView> barList,float positionRecordStart, float positionRecordEnd){
		for (MusicBarView bar : barList) {
			int num = bar.getNum();
			boolean isSign = false;
			// Every bar is cleared first, so nothing remains from an earlier range.
			bar.setSignWidthAll(0);
			if (num<=Math.floor(positionRecordStart)){
				bar.setSignWidth(168.0F);
				isSign = true;}
			// The bar holding the start is shaded in part, e.g. start 5.25 gives bar 6 a width of
			// 0.25*168 = 42. A whole-number start of 5 keeps bar 5 at 168 and gives bar 6 a width of 0.
			if (num==Math.floor(positionRecordStart)+1){
				float w = (float) (((positionRecordStart-Math.floor(positionRecordStart))*(168.0)));
				bar.setSignWidth(w);
				ImageView signStar = null;
				switch (N.P.ACTIVITY_THIS_TAG) {
				case 1:signStar = ((RecordActivity)N.P.ACTIVITY_THIS).recordOperateSignStart;break;
				case 4:signStar = ((PlayActivity)N.P.ACTIVITY_THIS).playOperateSignStart;break;}
				if (signStar != null) {
					// Column and row in the four-per-row grid, with num%4 of 0 meaning the fourth
					// column. E.g. bar 6 with w 42: column 1, row 1, so x = 23+168+42-13 = 220 and
					// y = 20+107-7 = 120.
					int x = num%4-1;
					x = x==-1?3:x;
					x = (int) (23 + x*(168) +w-13);
					int y = num%4==0?(num/4-1):(num/4);
					y = 20+y*(642/6)-7;
					signStar.setVisibility(View.VISIBLE);
					signStar.bringToFront();
					ScaleView.setLayout(signStar, 25, 38, x, y,3,4);
				}
				isSign = true;}
			// On record type 2 the end marker is hidden and no end shading is drawn.
			if (N.P.ACTIVITY_THIS_TAG==1&&N.A.Record.RECORD_TYPE==2) {
				((RecordActivity)N.P.ACTIVITY_THIS).recordOperateSignEnd.setVisibility(View.GONE);}else {
					if (num==Math.ceil(positionRecordEnd)){
						// Unselected tail of the end bar. E.g. end 7.25 gives bar 8 a width of
						// 0.75*168 = 126 and a marker x of 23+3*168+168-126-12 = 557. A whole end
						// of 7 gives bar 7 width 0 and leaves bar 8 fully shaded.
						float w = (float) (((Math.ceil(positionRecordEnd)-positionRecordEnd)*(168.0)));
						bar.setSignWidth(w,false);
						ImageView signEnd = null;
						switch (N.P.ACTIVITY_THIS_TAG) {
						case 1:signEnd = ((RecordActivity)N.P.ACTIVITY_THIS).recordOperateSignEnd;break;
						case 4:signEnd = ((PlayActivity)N.P.ACTIVITY_THIS).playOperateSignEnd;break;}
						if (signEnd != null) {
							int x = num%4-1;
							x = x==-1?3:x;
							x = (int) (23 + x*(168) +(168)-w-12);
							int y = num%4==0?(num/4-1):(num/4);
							y = 20+y*(642/6)-7;
							signEnd.setVisibility(View.VISIBLE);
							signEnd.bringToFront();
							ScaleView.setLayout(signEnd, 25, 38, x, y,3,4);
						}
						isSign = true;}
					if (num>Math.ceil(positionRecordEnd)){
						bar.setSignWidth(168.0F);
						isSign = true;}}
			if (!isSign) {bar.setSignWidthAll(0);}}}
	/**
	 * Repaints from the range currently stored in MAIN_UI.action.
	 */
	public static void setPositionRecord(ArrayList<MusicBarView> barList) {
		setPositionRecord(barList,N.P.MAIN_UI.action.getPositionRecordStart(),N.P.MAIN_UI.action.getPositionRecordEnd());}
	
	//section
	public static int sectionType = -1;
	public static final int SECTION_TYPE_START = -1;
	public static final int SECTION_TYPE_FINISH = -2;
	/**
	 * Set by each constructor; section posts to it from a background thread, so an instance must
	 * exist before section runs.
	 */
	public static Handler handler;
	public static final int SECTION_REFRESH = 1;

	/**
	 * Works only on the chord screen. Touching a bar and then a neighbour splits the stage holding
	 * both, or merges the two stages that meet there. Stages hold 0-based bar indexes, hence the
	 * -1 on bar numbers.
	 */
	public static void section( ) {
		ArrayList<MusicBarView> barList = null;
		ArrayList<Object> barNum = null;
		switch (N.P.ACTIVITY_THIS_TAG) {
		case 2:
			barList = N.A.Chord.BAR_LIST;
			barNum = getMoveBarNum(((ChordActivity)N.P.ACTIVITY_THIS).workBorder.getEx(),((ChordActivity)N.P.ACTIVITY_THIS).workBorder.getEy());
			break;
		}
		if (barList!=null&&barList.size() >= (Integer) barNum.get(0) && (Integer) barNum.get(0) > 0) {
			switch (sectionType) {
			case SECTION_TYPE_START:
				sectionType = (Integer) barNum.get(0);
				break;
			case SECTION_TYPE_FINISH:
				break;
			default://只在相邻两小节之间拆分或合并段落
				if (Math.abs((Integer) barNum.get(0) - sectionType) == 1) {
					boolean isMerge = false;
					ArrayList<MelodyStage> newMelodyStage = new ArrayList<MelodyStage>();
					int startSection = -1;
					int thisSection = -1 ;
					// Finds the first stage whose last bar reaches each touched bar index, which
					// is the stage holding that bar when stages are in order.
					for (int i = 0; i < N.P.MAIN_FUN.lstMelodyStages.size(); i++) {
						if (N.P.MAIN_FUN.lstMelodyStages.get(i).iLastBar>=sectionType-1&&startSection==-1) {	startSection = i;}
						if (N.P.MAIN_FUN.lstMelodyStages.get(i).iLastBar>=(Integer) barNum.get(0) - 1&&thisSection==-1) {thisSection=i;}}
					// Same stage: split. The lower bar index closes the first half and the higher
					// one opens the second; e.g. a stage 0..7 touched on bars 3 and 4 becomes 0..2
					// and 3..7.
					if (startSection==thisSection) {
						barList.get(sectionType<(Integer) barNum.get(0) ?sectionType-1:(Integer) barNum.get(0)-1).sectionAnimation(2,200);
						barList.get(sectionType>(Integer) barNum.get(0) ?sectionType-1:(Integer) barNum.get(0)-1).sectionAnimation(1,200);
						// The new half takes the first of variations 0 to 3 not used by this stage
						// or the next two; the catches skip stages past the list end.
						ArrayList<String> allVar = new ArrayList<String>();
						allVar.add("0");
						allVar.add("1");
						allVar.add("2");
						allVar.add("3");
						allVar.remove(String.valueOf(N.P.MAIN_FUN.lstMelodyStages.get(thisSection).iVar));
						try {allVar.remove(String.valueOf(N.P.MAIN_FUN.lstMelodyStages.get(thisSection+1).iVar));} catch (Exception e) { }
						try {allVar.remove(String.valueOf(N.P.MAIN_FUN.lstMelodyStages.get(thisSection+2).iVar));} catch (Exception e) { }
						for (int i = 0; i < N.P.MAIN_FUN.lstMelodyStages.size(); i++) {
							if (i!=thisSection) {	newMelodyStage.add(N.P.MAIN_FUN.lstMelodyStages.get(i));
							}else {
								MelodyStage melodyStage1 = new MelodyStage(N.P.MAIN_FUN.lstMelodyStages.get(i).iFirstBar,sectionType<(Integer) barNum.get(0) ? sectionType-1: (Integer) barNum.get(0)-1,N.P.MAIN_FUN.lstMelodyStages.get(i).iVar);
								MelodyStage melodyStage2 = new MelodyStage(sectionType>(Integer) barNum.get(0) ? sectionType-1: (Integer) barNum.get(0)-1, N.P.MAIN_FUN.lstMelodyStages.get(i).iLastBar,Integer.valueOf(allVar.get(0)));
								newMelodyStage.add(melodyStage1);
								newMelodyStage.add(melodyStage2);}}
					}else {
						// Different stages: merge them into one, from the lower stage's first bar
						// to the higher stage's last bar, with the lower stage's iVar, at the
						// lower stage's place.
						barList.get(sectionType<(Integer) barNum.get(0) ?sectionType-1:(Integer) barNum.get(0)-1).sectionAnimation(2,1000);
						barList.get(sectionType>(Integer) barNum.get(0) ?sectionType-1:(Integer) barNum.get(0)-1).sectionAnimation(1,1000);
						for (int i = 0; i < N.P.MAIN_FUN.lstMelodyStages.size(); i++) {//只添加不合并段落
							if (i!=startSection&&i!=thisSection&&i!=(startSection>thisSection?startSection:thisSection)+1) {newMelodyStage.add(N.P.MAIN_FUN.lstMelodyStages.get(i));
							}else if (i==(startSection>thisSection?startSection:thisSection)+1) {
								// The stage after the merge gets a new iVar, chosen as for a
								// split, if it would match the merged stage's; the existing object
								// is changed in place.
								if (N.P.MAIN_FUN.lstMelodyStages.get(i).iVar==newMelodyStage.get(newMelodyStage.size()-1).iVar) {
									ArrayList<String> allVar = new ArrayList<String>();
									allVar.add("0");
									allVar.add("1");
									allVar.add("2");
									allVar.add("3");
									allVar.remove(String.valueOf(N.P.MAIN_FUN.lstMelodyStages.get(i).iVar));
									try {allVar.remove(String.valueOf(N.P.MAIN_FUN.lstMelodyStages.get(i+1).iVar));} catch (Exception e) { }
									try {allVar.remove(String.valueOf(N.P.MAIN_FUN.lstMelodyStages.get(i+2).iVar));} catch (Exception e) { }
									N.P.MAIN_FUN.lstMelodyStages.get(i).iVar=(Integer)Integer.valueOf(allVar.get(0));
								}
								newMelodyStage.add(N.P.MAIN_FUN.lstMelodyStages.get(i));
							}else {
								if (!isMerge) {//合并
									MelodyStage melodyStage = new MelodyStage(N.P.MAIN_FUN.lstMelodyStages.get(startSection<thisSection ?startSection:thisSection).iFirstBar, N.P.MAIN_FUN.lstMelodyStages.get(startSection>thisSection?startSection:thisSection).iLastBar,N.P.MAIN_FUN.lstMelodyStages.get(startSection<thisSection ?startSection:thisSection).iVar);
									newMelodyStage.add(melodyStage);
									isMerge = true;	}}}}
					// The background wait of 1200 is longer than the 200 or 1000 passed to
					// sectionAnimation above. After it, the repaint is posted to handler and runs
					// on the handler's thread.
					N.P.MAIN_FUN.lstMelodyStages = newMelodyStage;
					final ArrayList<MusicBarView> thisBarList = barList;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {Thread.sleep(1200);} catch (InterruptedException e) {e.printStackTrace();}
							Message msg = new Message();
							msg.obj = thisBarList;
							msg.what = SECTION_REFRESH;
							handler.sendMessage(msg);
						}
					}).start();
					// Ends the gesture after one split or merge, raises the compose and wave flags
					// of the other screens and clears lstComposeStages, since the stages changed.
					sectionType = SECTION_TYPE_FINISH;
					N.A.Chord.IS_COMPOSE = true;
					N.A.Play.IS_COMPOSE = true;
					N.A.Play.IS_DRAW_WAVE = true;
					N.A.Paragraph.IS_COMPOSE = true;
					N.P.MAIN_FUN.lstComposeStages.clear();// 段落歌曲变更
					}
				break;
			}
		}
	}
	
	/**
	 * An int argument selects ArrayList.remove(int), so this removes by index.
	 */
	public static void removeForList(ArrayList<MusicBarView> barList,int i){
		barList.remove(i);}

	
	//handlerDispose
	private void handlerDispose() {
		// Handler() binds to the constructing thread's looper. On SECTION_REFRESH it clears every
		// bar's label, then walks the stages counting from 1. A bar at a stage's first index gets
		// label M plus the count, and a bar inside a stage gets AREA_COLOR[iVar+5]. E.g. stages
		// 0..2 and 3..7 give bar 4 label M2.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SECTION_REFRESH:
					@SuppressWarnings("unchecked")
					ArrayList<MusicBarView> barListMsg = (ArrayList<MusicBarView>) msg.obj;
					int paragraph ;
					for (MusicBarView bar : barListMsg) {
						bar.removeParagraph();}
					for (MusicBarView bar : barListMsg) {
						paragraph = 1;
						for (MelodyStage melodyStage : N.P.MAIN_FUN.lstMelodyStages) {
							if (bar.getNum()-1==melodyStage.iFirstBar) {
								bar.setParagraph("M"+paragraph);
							}
							if ((bar.getNum()-1)<=melodyStage.iLastBar&&(bar.getNum()-1)>=melodyStage.iFirstBar) {
								bar.setAreaColor(MusicBarView.AREA_COLOR[melodyStage.iVar+5]);
							}
							paragraph ++;
						}
					}
				break;
				}
			}
		};
	}
}

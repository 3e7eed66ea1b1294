/*
 * Builds the chord-selection screen and sends touches on it to a ChordAction. It loads the chord
 * layout, finds its image and text views, and loads their bitmaps. It then sizes and places each
 * view through ScaleView and groups the chord texts into three ordered lists. onCreate fixes the
 * order: views must be found before attributes and lists are filled, and listeners are attached
 * before action.init() runs. chordOn, chordPdOn and chordBsOn start on the same spot as the first
 * entry of their row.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.solnodor.accompanycube.action.ChordAction;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

/**
 * 
 * 和弦UI界面显示
 * 
 *
 */
public class ChordActivity extends Activity implements AcActivityCon{
	
	/** 和弦界面的ACTION**/
	public ChordAction action;
	/** 和弦界面的滚动布局**/
	public RecordScrollView workBorder;
	/** 和弦操作界面的背景**/
	public ImageView operateBg;
	/** 和弦选择的背景**/
	public ImageView chordBg;
	/** 上拍的背景**/
	public ImageView chordPdBg;
	/** 下拍的背景**/
	public ImageView chordBsBg;
	/** 选中的和弦**/
	public ImageView chordOn;
	/** 上拍的和弦**/
	public ImageView chordPdOn;
	/** 下拍和弦**/
	public ImageView chordBsOn;
	/** 操作界面的标题**/
	public ImageView operateType;
	/** 关闭按钮**/
	public ImageView operateClose;
	public AbsoluteLayout work;
	public AbsoluteLayout operateBorder;
	/** 和弦文字列表**/
	public ArrayList<AcTextView> chordList = new ArrayList<AcTextView>();
	/** 上拍的文字列表**/
	public ArrayList<AcTextView> chordPdList = new ArrayList<AcTextView>();
	/** 下拍的文字列表**/
	public ArrayList<AcTextView> chordBsList = new ArrayList<AcTextView>();
	/**
	 * Each of these texts is found once in getViews and then added to one of the three lists in
	 * addViewList.
	 */
	public AcTextView chord0;
	public AcTextView chord1;
	public AcTextView chord2;
	public AcTextView chord3;
	public AcTextView chord4;
	public AcTextView chord5;
	public AcTextView chord6;
	public AcTextView chordPd0;
	public AcTextView chordPd1;
	public AcTextView chordBs0;
	public AcTextView chordBs1;
	public AcTextView chordBs2;
	private ArrayList<View> scaleViews = new ArrayList<View>(); 
	/**
	 * Views that get the shared touch listener. It is filled in addViewList and read in
	 * setViewAction, so it must be filled first.
	 */
	private ArrayList<View> actionViews = new ArrayList<View>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chord);
		// The action is created before any view is looked up, while init() waits until views,
		// lists and listeners are ready.
		this.action = new ChordAction(this);
		getViews();
		setViewAttr();
		addViewList();
		setViewAction();
		this.action.init();
		ScaleView.scale(scaleViews, 3, 4);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The activity is torn down first and the action's destroy() runs after, the reverse of
		// ConfirmDialogActivity.
		this.action.destroy();
	}
	
	@Override
	public void getViews() {
		this.workBorder = (RecordScrollView) this.findViewById(R.id.chord_work_border);
		this.work = (AbsoluteLayout) this.findViewById(R.id.chord_work);
		this.operateBorder = (AbsoluteLayout) this.findViewById(R.id.chord_operate_border);
		this.operateBg = (ImageView) this.findViewById(R.id.chord_operate_bg);
		this.operateType = (ImageView) this.findViewById(R.id.chord_operate_type);
		this.operateClose = (ImageView)this.findViewById(R.id.chord_operate_close);
		this.chordBg = (ImageView) this.findViewById(R.id.chord_operate_chord_bg);
		this.chordBsBg = (ImageView) this.findViewById(R.id.chord_operate_chord_bs_bg);
		this.chordPdBg = (ImageView) this.findViewById(R.id.chord_operate_chord_pd_bg);
		this.chordOn = (ImageView) this.findViewById(R.id.chord_operate_chord_on);
		this.chordBsOn = (ImageView) this.findViewById(R.id.chord_operate_chord_bs_on);
		this.chordPdOn = (ImageView) this.findViewById(R.id.chord_operate_chord_pd_on);
		this.chord0 = (AcTextView) this.findViewById(R.id.chord_chord_0);
		this.chord1 = (AcTextView) this.findViewById(R.id.chord_chord_1);
		this.chord2 = (AcTextView) this.findViewById(R.id.chord_chord_2);
		this.chord3 = (AcTextView) this.findViewById(R.id.chord_chord_3);
		this.chord4 = (AcTextView) this.findViewById(R.id.chord_chord_4);
		this.chord5 = (AcTextView) this.findViewById(R.id.chord_chord_5);
		this.chord6 = (AcTextView) this.findViewById(R.id.chord_chord_6);
		this.chordPd0 = (AcTextView) this.findViewById(R.id.chord_chord_pd_0);
		this.chordPd1 = (AcTextView) this.findViewById(R.id.chord_chord_pd_1);
		this.chordBs0 = (AcTextView) this.findViewById(R.id.chord_chord_bs_0);
		this.chordBs1 = (AcTextView) this.findViewById(R.id.chord_chord_bs_1);
		this.chordBs2 = (AcTextView) this.findViewById(R.id.chord_chord_bs_2);
	}

	@Override
	public void setViewAttr() {
		this.operateBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.chord_operate_bg));
		this.operateClose.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_close_blur));
		this.chordBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_7_bg));
		this.chordBsBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_3is_bg));
		this.chordPdBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_2_bg));
		this.chordOn.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		this.chordBsOn.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		this.chordPdOn.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getTextSize() since it reports
		// pixels. The size read from the layout goes through ScaleView.getW and is truncated to an
		// int, so calling this method a second time would scale the text again.
		this.chord0.setTextSize(0, (int)ScaleView.getW(this.chord0.getTextSize()));
		this.chord1.setTextSize(0, (int)ScaleView.getW(this.chord1.getTextSize()));
		this.chord2.setTextSize(0, (int)ScaleView.getW(this.chord2.getTextSize()));
		this.chord3.setTextSize(0, (int)ScaleView.getW(this.chord3.getTextSize()));
		this.chord4.setTextSize(0, (int)ScaleView.getW(this.chord4.getTextSize()));
		this.chord5.setTextSize(0, (int)ScaleView.getW(this.chord5.getTextSize()));
		this.chord6.setTextSize(0, (int)ScaleView.getW(this.chord6.getTextSize()));
		this.chordPd0.setTextSize(0, (int)ScaleView.getW(this.chordPd0.getTextSize()));
		this.chordPd1.setTextSize(0, (int)ScaleView.getW(this.chordPd1.getTextSize()));
		this.chordBs0.setTextSize(0, (int)ScaleView.getW(this.chordBs0.getTextSize()));
		this.chordBs1.setTextSize(0, (int)ScaleView.getW(this.chordBs1.getTextSize()));
		this.chordBs2.setTextSize(0, (int)ScaleView.getW(this.chordBs2.getTextSize()));
		
		ScaleView.setLayout(this.operateBg, 720, 148, 0, 0, 3, 4);
		ScaleView.setLayout(this.operateType, 127, 55, 16, 46, 3, 4);
		ScaleView.setLayout(this.operateClose, 72, 47, 632, 51, 3, 4);
		ScaleView.setLayout(this.chordBg, 427, 58, 171, 80, 3, 4);
		ScaleView.setLayout(this.chordPdBg, 127, 58, 171, 12, 3, 4);
		ScaleView.setLayout(this.chordBsBg, 187, 58, 411, 12, 3, 4);
		// The three markers get the same numbers as chord0, chordPd0 and chordBs0, so each marker
		// starts over the first entry of its row.
		ScaleView.setLayout(this.chordOn, 59, 50, 175, 83, 3, 4);
		ScaleView.setLayout(this.chordPdOn, 59, 50, 175, 15, 3, 4);
		ScaleView.setLayout(this.chordBsOn, 59, 50, 415, 15, 3, 4);
		
		// Every entry has 59 as its first argument, while the third steps by 60 along a row:
		// chord0 is at 175, chord1 at 235, and so on up to chord6 at 535.
		ScaleView.setLayout(this.chord0, 59, 50, 175, 83, 3, 4);
		ScaleView.setLayout(this.chord1, 59, 50, 235, 83, 3, 4);
		ScaleView.setLayout(this.chord2, 59, 50, 295, 83, 3, 4);
		ScaleView.setLayout(this.chord3, 59, 50, 355, 83, 3, 4);
		ScaleView.setLayout(this.chord4, 59, 50, 415, 83, 3, 4);
		ScaleView.setLayout(this.chord5, 59, 50, 475, 83, 3, 4);
		ScaleView.setLayout(this.chord6, 59, 50, 535, 83, 3, 4);
		ScaleView.setLayout(this.chordPd0, 59, 50, 175, 15, 3, 4);
		ScaleView.setLayout(this.chordPd1, 59, 50, 235, 15, 3, 4);
		ScaleView.setLayout(this.chordBs0, 59, 50, 415, 15, 3, 4);
		ScaleView.setLayout(this.chordBs1, 59, 50, 475, 15, 3, 4);
		ScaleView.setLayout(this.chordBs2, 59, 50, 535, 15, 3, 4);
	}

	@Override
	public void addViewList() {
		// Background images are left out, so only the title, the close button and the twelve chord
		// texts react to touch.
		this.actionViews.add(this.operateType);
		this.actionViews.add(this.operateClose);
		this.actionViews.add(this.chord0);
		this.actionViews.add(this.chord1);
		this.actionViews.add(this.chord2);
		this.actionViews.add(this.chord3);
		this.actionViews.add(this.chord4);
		this.actionViews.add(this.chord5);
		this.actionViews.add(this.chord6);
		this.actionViews.add(this.chordPd0);
		this.actionViews.add(this.chordPd1);
		this.actionViews.add(this.chordBs0);
		this.actionViews.add(this.chordBs1);
		this.actionViews.add(this.chordBs2);
		
		// List order follows the numeric suffix, so chordList.get(i) is chord i. chordPdList holds
		// two entries and chordBsList holds three.
		this.chordList.add(this.chord0);
		this.chordList.add(this.chord1);
		this.chordList.add(this.chord2);
		this.chordList.add(this.chord3);
		this.chordList.add(this.chord4);
		this.chordList.add(this.chord5);
		this.chordList.add(this.chord6);
		this.chordPdList.add(this.chordPd0);
		this.chordPdList.add(this.chordPd1);
		this.chordBsList.add(this.chordBs0);
		this.chordBsList.add(this.chordBs1);
		this.chordBsList.add(this.chordBs2);
	}

	@Override
	public void setViewAction() {
		for(View temp:this.actionViews) {
			temp.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touches are forwarded only while N.P.MAIN_UI.scrollLayout.isOffset() is
					// true. Otherwise the event is still consumed but nothing is done with it.
					if(N.P.MAIN_UI.scrollLayout.isOffset()) {
						switch(event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// The break on the next line runs whether or not the guard passes,
								// so a refused down event never falls through into the up case. Up
								// is likewise gated, by isClickDown().
								if(N.P.MAIN_UI.action.isClick())
									action.actionDown(v, event);break;
							case MotionEvent.ACTION_UP:
								if(N.P.MAIN_UI.action.isClickDown())
									action.actionUp(v, event);break;
							// Move and cancel are forwarded without the extra checks, so the
							// action sees them even after a refused down.
							case MotionEvent.ACTION_MOVE:action.actionMove(v, event);break;
							case MotionEvent.ACTION_CANCEL:
								action.actionCancel(v, event);break;
						}
					}
					// Returning true for every event, handled or not, keeps the rest of the
					// gesture coming to this listener.
					return true;
				}
			});
		}
	}
	
}

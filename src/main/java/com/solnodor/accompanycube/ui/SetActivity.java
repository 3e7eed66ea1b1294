/*
 * Builds a settings screen from the set layout, with time signature, tone, tempo and style-list
 * sections, and hands its behaviour to a SetAction built over this activity. onCreate runs a fixed
 * pipeline. It looks up views, loads their bitmaps and wires the style list, then sorts views into
 * scaling, hiding and touch lists. After that it attaches touch listeners, scales, and calls
 * action.init. Touches on the interactive views reach SetAction only while
 * N.P.MAIN_UI.scrollLayout reports isOffset, with down and up further gated by N.P.MAIN_UI.action.
 * The view fields and hideViews are public, readable by any code holding this activity.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnodor.accompanycube.action.SetAction;
import com.solnodor.accompanycube.adapter.StyleListViewAdapter;
import com.solnodor.accompanycube.adapter.StyleObj;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

public class SetActivity extends Activity implements AcActivityCon {
	/**
	 * Image views, divider lines and the control view, scaled in onCreate by ScaleView.scale with
	 * arguments 3 and 4; scaling runs once, so a view added after onCreate is never scaled.
	 */
	private ArrayList<View> scaleViews = new ArrayList<View>();
	/**
	 * Section titles, scaled with the extra argument 2, while scaleTextViews2 holds option labels
	 * and style text scaled with 3.
	 */
	private ArrayList<View> scaleTextViews1 = new ArrayList<View>();
	private ArrayList<View> scaleTextViews2 = new ArrayList<View>();
	/**
	 * Views that receive the forwarding touch listener in setViewAction; a view left out of this
	 * list never reaches SetAction through touch.
	 */
	private ArrayList<View> actionViews = new ArrayList<View>();
	/**
	 * Filled by addViewList with the time signature, tone and tempo controls only; no
	 * style-section view is in it.
	 */
	public ArrayList<View> hideViews = new ArrayList<View>();
	public ArrayList<TextView> pageViews = new ArrayList<TextView>();

	public TextView timesignatureTitle;
	public ImageView timesignatureSelectBg;
	public ImageView timesignatureSelectOn;
	public TextView timesignature0;
	public TextView timesignature1;
	public TextView timesignature2;
	public TextView timesignature3;

	public TextView toneTitle;
	public ImageView toneSelectBg;
	public ImageView toneButtonPrev;
	public ImageView toneButtonNext;
	public TextView tonePrev;
	public TextView toneThis;
	public TextView toneNext;

	public TextView tempoTitle;
	public ImageView tempoBg;
	public ImageView tempoTap;
	public ImageView tempoSlider;
	public TextView tempoNum;

	public TextView styleTitle;
	public TextView styleTypeTuijian;
	public TextView styleTypeAll;
	public TextView styleTypeCollect;
	public TextView styleTypeTry;
	public ImageView styleTypeBg;
	public ImageView styleTypeOn;
	public ImageView styleSelectBg;
	public AbsoluteLayout styleSelectBorder;
	public TextView styleListName;
	public TextView styleListDescribe;
	public TextView styleListCoin;
	public TextView styleListCollect;
	public ImageView styleListenBg;
	public ImageView styleListenSlider;
	public ListView styleListView;

	public ImageView line1;
	public ImageView line2;
	public ImageView line3;
	public ImageView line4;
	public ImageView line5;

	public TextView paragraphShow;
	public AbsoluteLayout paragrphAbsolute;
	public View control;

	public SetAction action;

	public StyleListViewAdapter adapter;
	/**
	 * Backing list given to StyleListViewAdapter in setViewAttr; this class never adds to it.
	 */
	public ArrayList<StyleObj> datas = new ArrayList<StyleObj>();
	public boolean IS_SLIDER = false;

	/**
	 * Order matters: views must be found before anything touches them, action must exist before
	 * setViewAttr registers it as list listener, and the lists must be filled before scaling and
	 * setViewAction iterate them, or those steps see empty lists.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		// Set right after the layout is inflated, before SetAction is constructed.
		N.A.Set.IS_LOADFINISH = true;
		action = new SetAction(this);
		hideViews.clear();
		hideViews = new ArrayList<View>();
		getViews();
		setViewAttr();
		addViewList();
		setViewAction();
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews1, 3, 4, 2);
		ScaleView.scale(scaleTextViews2, 3, 4, 3);
		// Runs last, so SetAction starts with every view found, wired and scaled.
		action.init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// SetAction is torn down after the activity's own destroy has run.
		action.destroy();
	}

	@Override
	public void getViews() {
		timesignatureTitle = (TextView) findViewById(R.id.set_timesignature_title);
		timesignatureSelectBg = (ImageView) findViewById(R.id.set_timesignature_select_bg);
		timesignatureSelectOn = (ImageView) findViewById(R.id.set_timesignature_select_on);
		timesignature0 = (TextView) findViewById(R.id.set_timesignature_0);
		timesignature1 = (TextView) findViewById(R.id.set_timesignature_1);
		timesignature2 = (TextView) findViewById(R.id.set_timesignature_2);
		timesignature3 = (TextView) findViewById(R.id.set_timesignature_3);
		toneTitle = (TextView) findViewById(R.id.set_tone_title);
		toneSelectBg = (ImageView) findViewById(R.id.set_tone_select_bg);
		toneButtonPrev = (ImageView) findViewById(R.id.set_tone_button_prev);
		toneButtonNext = (ImageView) findViewById(R.id.set_tone_button_next);
		tonePrev = (TextView) findViewById(R.id.set_tone_prev);
		toneThis = (TextView) findViewById(R.id.set_tone_this);
		toneNext = (TextView) findViewById(R.id.set_tone_next);
		tempoTitle = (TextView) findViewById(R.id.set_tempo_title);
		tempoBg = (ImageView) findViewById(R.id.set_tempo_bg);
		tempoTap = (ImageView) findViewById(R.id.set_tempo_tap);
		tempoSlider = (ImageView) findViewById(R.id.set_tempo_slider);
		tempoNum = (TextView) findViewById(R.id.set_tempo_num);
		styleTitle = (TextView) findViewById(R.id.set_style_title);
		styleTypeTuijian = (TextView) findViewById(R.id.set_style_type_tui_jian);
		styleTypeAll = (TextView) findViewById(R.id.set_style_type_all);
		styleTypeCollect = (TextView) findViewById(R.id.set_style_type_collect);
		styleTypeTry = (TextView) findViewById(R.id.set_style_type_try);
		styleTypeBg = (ImageView) findViewById(R.id.set_style_type_bg);
		styleTypeOn = (ImageView) findViewById(R.id.set_style_type_on);
		styleSelectBg = (ImageView) findViewById(R.id.set_style_select_bg);
		styleSelectBorder = (AbsoluteLayout) findViewById(R.id.set_style_select_border);
		styleListName = (TextView) findViewById(R.id.set_style_list_name);
		styleListDescribe = (TextView) findViewById(R.id.set_style_list_describe);
		styleListCoin = (TextView) findViewById(R.id.set_style_list_coin);
		styleListCollect = (TextView) findViewById(R.id.set_style_list_collect);
		styleListenBg = (ImageView) findViewById(R.id.set_style_listen_bg);
		styleListenSlider = (ImageView) findViewById(R.id.set_style_listen_slider);
		styleListView = (ListView) findViewById(R.id.set_style_list_view);
		line1 = (ImageView) findViewById(R.id.set_line_1);
		line2 = (ImageView) findViewById(R.id.set_line_2);
		line3 = (ImageView) findViewById(R.id.set_line_3);
		line4 = (ImageView) findViewById(R.id.set_line_4);
		line5 = (ImageView) findViewById(R.id.set_line_5);
		control = findViewById(R.id.set_control_view);
		paragraphShow = (TextView) findViewById(R.id.set_paragraph_show);
		// Colour is a packed ARGB int applied in code.
		paragraphShow.setTextColor(-1320569);
		paragrphAbsolute = (AbsoluteLayout) findViewById(R.id.set_paragraph_absolute);
	}

	@Override
	public void setViewAttr() {
		timesignatureSelectBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_4_bg));
		timesignatureSelectOn.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		toneSelectBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_3_on_bg));
		toneButtonPrev.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.tone_prev_blur));
		toneButtonNext.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.tone_next_blur));
		tempoBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.tempo_bg_blur));
		tempoTap.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.tempo_tap_blur));
		tempoSlider.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.tempo_slider));
		styleTypeBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_4_bg));
		styleTypeOn.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		styleSelectBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_style_bg));
		styleListenBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.style_play_bg_blur));
		styleListenSlider.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.style_play_bg_slider));
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching getTextSize, which returns pixels; the
		// size is passed through ScaleView.getW and truncated to int. tempoNum sits in none of the
		// scale lists, so this is its only resizing here.
		tempoNum.setTextSize(0, (int) ScaleView.getW(tempoNum.getTextSize()));
		adapter = new StyleListViewAdapter(this, datas);
		styleListView.setAdapter(adapter);
		// The same SetAction instance handles item clicks and scrolling, which is why onCreate
		// creates it before calling this method.
		styleListView.setOnItemClickListener(action);
		styleListView.setOnScrollListener(action);
	}

	@Override
	public void addViewList() {
		scaleTextViews1.add(timesignatureTitle);
		scaleTextViews1.add(toneTitle);
		scaleTextViews1.add(tempoTitle);
		scaleTextViews1.add(styleTitle);
		scaleTextViews2.add(timesignature0);
		scaleTextViews2.add(timesignature1);
		scaleTextViews2.add(timesignature2);
		scaleTextViews2.add(timesignature3);
		scaleTextViews2.add(tonePrev);
		scaleTextViews2.add(toneThis);
		scaleTextViews2.add(toneNext);
		scaleTextViews2.add(styleTypeTuijian);
		scaleTextViews2.add(styleTypeAll);
		scaleTextViews2.add(styleTypeCollect);
		scaleTextViews2.add(styleTypeTry);
		scaleTextViews2.add(styleListName);
		scaleTextViews2.add(paragraphShow);
		scaleTextViews2.add(styleListDescribe);
		scaleTextViews2.add(styleListCoin);
		scaleTextViews2.add(styleListCollect);
		hideViews.add(timesignatureTitle);
		hideViews.add(timesignatureSelectBg);
		hideViews.add(timesignatureSelectOn);
		hideViews.add(toneTitle);
		hideViews.add(toneSelectBg);
		hideViews.add(toneButtonPrev);
		hideViews.add(toneButtonNext);
		hideViews.add(tempoTitle);
		hideViews.add(tempoBg);
		hideViews.add(tempoNum);
		hideViews.add(tempoTap);
		hideViews.add(tempoBg);
		hideViews.add(tempoSlider);
		hideViews.add(timesignature0);
		hideViews.add(timesignature1);
		hideViews.add(timesignature2);
		hideViews.add(timesignature3);
		hideViews.add(tonePrev);
		hideViews.add(toneThis);
		hideViews.add(toneNext);
		scaleViews.add(timesignatureSelectBg);
		scaleViews.add(toneSelectBg);
		scaleViews.add(toneButtonPrev);
		scaleViews.add(toneButtonNext);
		scaleViews.add(tempoBg);
		scaleViews.add(tempoTap);
		scaleViews.add(styleTypeBg);
		scaleViews.add(styleSelectBg);
		scaleViews.add(styleListenBg);
		scaleViews.add(styleListenSlider);
		scaleViews.add(line1);
		scaleViews.add(line2);
		scaleViews.add(line3);
		scaleViews.add(line4);
		scaleViews.add(line5);
		scaleViews.add(control);
		actionViews.add(timesignature0);
		actionViews.add(timesignature1);
		actionViews.add(timesignature2);
		actionViews.add(timesignature3);
		actionViews.add(toneButtonPrev);
		actionViews.add(toneButtonNext);
		actionViews.add(tempoTap);
		actionViews.add(tempoSlider);
		actionViews.add(styleTypeTuijian);
		actionViews.add(styleTypeAll);
		actionViews.add(styleTypeCollect);
		actionViews.add(styleTypeTry);
		actionViews.add(styleListenSlider);
	}

	@Override
	public void setViewAction() {
		for (View v : actionViews) {
			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Nothing is forwarded unless the main UI's scroll layout reports isOffset.
					if (N.P.MAIN_UI.scrollLayout.isOffset()) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Down is forwarded only when isClick() holds, and up only when
							// isClickDown() holds, while move and cancel pass through
							// unconditionally. SetAction can therefore see moves or a cancel
							// without a matching down.
							if (N.P.MAIN_UI.action.isClick()) {
								SetActivity.this.action.actionDown(v, event);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							SetActivity.this.action.actionMove(v, event);
							break;
						case MotionEvent.ACTION_CANCEL:
							SetActivity.this.action.actionCancel(v, event);
							break;
						case MotionEvent.ACTION_UP:
							if (N.P.MAIN_UI.action.isClickDown()) {
								SetActivity.this.action.actionUp(v, event);
							}
							break;
						}
					}
					// Returning true consumes every event, even when the gate drops it, so the
					// view's own touch handling never runs and the view keeps receiving the rest
					// of the gesture.
					return true;
				}
			});
		}
	}
}

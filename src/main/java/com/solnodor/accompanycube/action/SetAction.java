/*
 * Runs the style-setting screen. Touches on the time-signature buttons, the tempo slider and tap
 * button, the key arrows, the category tabs and the listen slider become writes to shared state in
 * N and layout or text updates on the SetActivity views. Style lists are loaded on worker threads
 * and handed back through a static Handler in a fixed message chain: STYLES_LOAD_STYLES,
 * loadAllStyles, STYLES_LOAD_COMPLETE, STYLES_UPDATE_DATA, updateStylesData, fillStylesData, then
 * STYLES_UPDATE_DATA_COMPLETE, which refreshes the adapter and finds the focused style again. The
 * constructor must run before init, because init posts to the handler it creates. Until init
 * finishes, isInitValue stays false, so setup changes never queue a reload. Audition playback goes
 * through MediaModule in playStart and playStop.
 */
package com.solnodor.accompanycube.action;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;

import com.solnodor.accompanycube.AccompanyCube;
import com.solnodor.accompanycube.adapter.StyleObj;
import com.solnodor.accompanycube.adapter.StyleTypeSelect;
import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.ParagraphActivity;
import com.solnodor.accompanycube.ui.PopupSortPanel;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.SetActivity;
import com.solnodor.accompanycube.ui.WaitingDialog;
import com.solnodor.accompanycube.util.AcUtil;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.Bar;
import com.solnodor.utl.MediaModule;
import com.solnodor.utl.StyleManage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the touch-action target, the style list's item-click listener and its scroll listener
 * for one SetActivity.
 */
public class SetAction implements AcActionCon, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	public SetActivity ui;

	public StyleObj styleFocus;
	/**
	 * Stores the press times of recent tempo taps in milliseconds. The list is cleared whenever
	 * the gap since the last tap is over 3000 ms.
	 */
	private ArrayList<Long> tapTimes = new ArrayList<Long>();// TAP末速

	// 时间信号控制
	private int clickTimesignature = -1;
	
	/**
	 * When handled, clears ISMOVE, waits 120 ms on the handler's thread, then queues
	 * STYLES_LOAD_STYLES.
	 */
	public static final int MOVE_COMPLETE = 2; /*滑动完成后处理ISMOVE*/
	private boolean ISMOVE = true;
	private int STYLES_NUM = 20;// 加载个数

	/**
	 * Each constructor replaces this static handler. Worker threads and the tempo timer reach the
	 * UI only through it.
	 */
	public static Handler handler;
	public static long time = 0L;
	/**
	 * TEMPO_MOVE is a message code. CHANGE_MELODY_PREV and CHANGE_MELODY_NEXT are direction
	 * arguments, so sharing the value 1 does not clash.
	 */
	public static final int TEMPO_MOVE = 1;
	public static final int CHANGE_MELODY_PREV = 1;
	public static final int CHANGE_MELODY_NEXT = 2;
	public static final int STYLES_LOAD_STYLES = 3;
	public static final int STYLES_LOAD_COMPLETE = 4;
	public static final int STYLES_FLUSH_LIST = 5;
	/**风格排序处理*/
	public static final int STYLES_UPDATE_DATA = 6;
	public static final int STYLES_UPDATE_DATA_COMPLETE = 7;

	/**
	 * Popup item ids carry the category in the low byte and the direction in the high byte, so one
	 * id tells which group was clicked. For example, 256 & 0x00FF is 0 and 256 & 0xFF00 is 256.
	 * The separator item has id 0 and matches neither mask.
	 */
	public static final int SORT_TYPE_MASK = 0xFF00;
	public static final int SORT_CAT_MASK = 0x00FF;
	public static final int SORT_CAT_PUBLISH_TIME = 1;
	public static final int SORT_CAT_COST = 2;
	public static final int SORT_TYPE_UP = 256;
	public static final int SORT_TYPE_DOWN = 512;
	/**
	 * These values also place the tab highlight at x = 29 + interval * 60, so TUIJIAN sits at 29
	 * and TRY at 209.
	 */
	public static final int STYLE_INTERVAL_TUIJIAN = 0;/*推荐*/
	public static final int STYLE_INTERVAL_ALL = 1;/*全部*/
	public static final int STYLE_INTERVAL_COLLECT = 2;/*收藏*/
	public static final int STYLE_INTERVAL_TRY = 3;/*试用*/
	
	/**
	 * PLAY_LISTEN and STOP_LISTEN only swap the footer play button image.
	 */
	public static final int STOP_LISTEN = 20;
	public static final int PLAY_LISTEN = 22;
	public static final int PAGECHANG_MSG = 23;
	
	/**
	 * Holds the selected tab, one of the STYLE_INTERVAL_* values. fillStylesData reads it to
	 * choose the source list and filter.
	 */
	public int styleInterval;
	/**
	 * Drives the counting tempo label during an animated tempo change. It is cancelled before a
	 * new animation starts and when the slider is pressed.
	 */
	private Timer tempoMoveTimer;// 速度滚动定时器
	/**
	 * Holds the listen-slider slot, 0 to 8. A move only takes effect when the computed slot
	 * differs from this value.
	 */
	private int stylePlaySliderXNum;
	private int thisStylePlayType;
	private int thisStylePlayNum;
	/**
	 * Holds the key index into N.A.Set.TONE chosen on this screen. compose copies it to
	 * N.P.MELODY_KEY only when it differs.
	 */
	private int melodyKey;
	
	StyleInfo thisStyle = new StyleInfo();
	private boolean isshow = false;
	/**
	 * Becomes true at the end of init. Until then, time-signature, tab and type-filter changes
	 * update the views without posting reload messages.
	 */
	private boolean isInitValue = false;
	/**
	 * True when styleFocus is in the current ui.datas, or after an item click. playStart plays
	 * only when it is set.
	 */
	public boolean haveFocus;
	/**
	 * Filled by loadAllStyles on a worker thread and read by fillStylesData. Both lists are
	 * guarded by the allStyles lock.
	 */
	final ArrayList<StyleObj> allStyles = new ArrayList<StyleObj>();
	final ArrayList<StyleObj> recomStyles = new ArrayList<StyleObj>();
	/**
	 * Holds the index of styleFocus in ui.datas, or -1 when the current filter hides it.
	 */
	public int currstylePos;
	private ArrayList<StyleTypeSelect> styleTypeSelect;
	ArrayList<StyleInfo> thisStyles;
	WaitingDialog waiting = null;

	PopupSortPanel mPopupSortPanel = null;
	int mShowSortPanelButtonClickCount = 0;

	/**
	 * Holds the ids of the selected popup items. They are longs because the popup listener
	 * receives ids as long.
	 */
	long mCurrentSortPanelCat = 0;
	long mCurrentSortPanelType = 0;

	/**
	 * When true, loadAllStyles adds styles in reverse library order, from the last index down to
	 * 0. dataSort sets it from the publish-time direction.
	 */
	boolean mPublishTime = true;

	/**
	 * Written by onScrollStateChanged. updateStylesData polls it so the list is not swapped while
	 * scrolling.
	 */
	boolean listviewScrolling = false;

	/**
	 * Set when the time signature changes after init. The next loadAllStyles then picks a random
	 * recommended style as the focus and clears the flag.
	 */
	boolean timesignatureChange = false;
	
	/**
	 * Sorts by cost, highest first, because it computes rhs - lhs. For costs 3 and 5, compare(3,
	 * 5) is 2, so 5 comes first. dataSort uses this one for SORT_TYPE_DOWN.
	 */
	private Comparator<StyleObj> comparatorCostUp = new Comparator<StyleObj>() {
		@Override
		public int compare(StyleObj lhs, StyleObj rhs) {
			return rhs.getStyleInfo().getCost() - lhs.getStyleInfo().getCost();
		}
	};

	/**
	 * Sorts by cost, lowest first. dataSort uses this one for SORT_TYPE_UP.
	 */
	private Comparator<StyleObj> comparatorCostDown = new Comparator<StyleObj>() {
		@Override
		public int compare(StyleObj lhs, StyleObj rhs) {
			return lhs.getStyleInfo().getCost() - rhs.getStyleInfo().getCost();
		}
	};

	/**
	 * Builds the waiting dialog and the sort popup, then replaces the static handler. init depends
	 * on that handler existing.
	 */
	public SetAction(SetActivity ui) {
		this.ui = ui;
		waiting = new WaitingDialog(ui);
		initSortPanel();
		handlerDispose();
	}

	/**
	 * Positions of the two direction items in the popup. Their labels are rewritten when the
	 * category changes.
	 */
	private int upPos, downPos;

	/**
	 * Builds the popup with two category items, a separator and two direction items. It preselects
	 * publish time, newest first, which matches the starting value of mPublishTime.
	 */
	private void initSortPanel() {
		mPopupSortPanel = new PopupSortPanel(ui);
		int pos = mPopupSortPanel.addItem("按发布时间排序", SORT_CAT_PUBLISH_TIME);
		mCurrentSortPanelCat = SORT_CAT_PUBLISH_TIME;
		mPopupSortPanel.setItemSelect(pos, true);
		mPopupSortPanel.addItem("按价格排序", SORT_CAT_COST);
		mPopupSortPanel.addItem("-", 0);
		upPos = mPopupSortPanel.addItem("发布时间由旧到新", SORT_TYPE_UP);
		downPos = mPopupSortPanel.addItem("发布时间由新到旧", SORT_TYPE_DOWN);
		mCurrentSortPanelType = SORT_TYPE_DOWN;
		mPopupSortPanel.setItemSelect(downPos, true);
		mPopupSortPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				mPopupSortPanel.cancel();
				// Category click: a click on the current category does nothing. Otherwise the old
				// item is deselected, the direction labels are renamed for the new category, the
				// new item is selected and the data is sorted again.
				if ((id & SORT_CAT_MASK) != 0) {
					if (mCurrentSortPanelCat == id) {
						return;
					}
					int pos = mPopupSortPanel.getItemById(mCurrentSortPanelCat);
					if (pos != -1) {
						mPopupSortPanel.setItemSelect(pos, false);
					}
					mCurrentSortPanelCat = id;
					if (id == SORT_CAT_PUBLISH_TIME) {
						mPopupSortPanel.setData(upPos, "发布时间由旧到新");
						mPopupSortPanel.setData(downPos, "发布时间由新到旧");
					} else if (id == SORT_CAT_COST) {
						mPopupSortPanel.setData(upPos, "价格由低到高");
						mPopupSortPanel.setData(downPos, "价格由高到低");
					}
					pos = mPopupSortPanel.getItemById(mCurrentSortPanelCat);
					mPopupSortPanel.setItemSelect(pos, true);
					dataSort((int) mCurrentSortPanelCat, (int) mCurrentSortPanelType);
				}
				// Direction click: only a different direction deselects the old item, selects the
				// new one and sorts again with the current category.
				if ((id & SORT_TYPE_MASK) != 0 && mCurrentSortPanelType != id) {
					int pos = mPopupSortPanel.getItemById(mCurrentSortPanelType);
					if (pos != -1) {
						mPopupSortPanel.setItemSelect(pos, false);
					}
					mCurrentSortPanelType = id;
					pos = mPopupSortPanel.getItemById(mCurrentSortPanelType);
					mPopupSortPanel.setItemSelect(pos, true);
					dataSort((int) mCurrentSortPanelCat, (int) mCurrentSortPanelType);
				}
			}
		});
	}

	/**
	 * Stops playback first. Publish-time order comes from the library order, so that category
	 * reloads the lists with the new mPublishTime. Cost sorts ui.datas in place and jumps straight
	 * to STYLES_UPDATE_DATA_COMPLETE to refresh the view and find the focus again.
	 */
	private void dataSort(int cat, int type) {
		playStop();
		switch (cat) {
		case SORT_CAT_PUBLISH_TIME:
			mPublishTime = (type == SORT_TYPE_DOWN);
			handler.obtainMessage(STYLES_LOAD_STYLES).sendToTarget();
			break;
		case SORT_CAT_COST:
			if (type == SORT_TYPE_UP) {
				Collections.sort(ui.datas, comparatorCostDown);
			} else {
				Collections.sort(ui.datas, comparatorCostUp);
			}
			handler.obtainMessage(STYLES_UPDATE_DATA_COMPLETE).sendToTarget();
			break;
		}
	}

	/**
	 * Registers this screen in N.P. It then applies the current time signature, tempo and key with
	 * isInit set, so no confirm dialog opens, and because isInitValue is still false no reload is
	 * queued. Only the explicit STYLES_LOAD_STYLES below starts a load. styleFocus, assigned near
	 * the end, is what loadAllStyles matches ids against.
	 */
	public void init() {
		N.P.ACTIVITY_THIS = ui;
		N.P.ACTIVITY_THIS_TAG = 5;
		N.P.MAIN_UI.menuAction.setMenuSign(5);

		// 拍子
		changeTimesignature(N.P.MAIN_UI.action.timesignature, false, true);

		// 速度
		changeTempoForTempo(N.P.MAIN_UI.action.tempo, false, true, true);
		// 调
		changeMelodyKeyForKey(N.P.MELODY_KEY);
		// 风格选择
		if (N.P.MAIN_UI.action.recordState == 3) {
			// When recordState is 3, the screen opens on the All tab; otherwise it opens on the
			// recommended tab.
			changeStyleInterval(STYLE_INTERVAL_ALL);
		} else {
			changeStyleInterval(STYLE_INTERVAL_TUIJIAN);
		}
		// 试听高亮显示
		stylePlaySliderXNum = 0;
		// A type and variant of -1 mean no section is chosen. playStart passes them on unchanged.
		setStylePlayType(-1, -1);
		
		// 风格列表
		initStyleType();
		if (!N.Option.IS_SW_PAGE_PLAY) {
			handler.obtainMessage(STYLES_LOAD_STYLES).sendToTarget();
		}
		
		//段落风格类型选中
		selectTheEnterType();
		
		// In paragraph mode the focus is the chosen paragraph's stage style; otherwise it is the
		// globally selected style.
		StyleInfo thisStyle = new StyleInfo();
		StyleManage.SMGetStyleInfo(N.A.Paragraph.isChooseParagraph ? N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).idStyle : N.P.MAIN_FUN.iSelectedStyle, thisStyle);
		styleFocus = new StyleObj(thisStyle);
		styleFocus.setFocus();
		
		isInitValue = true;
	}
	
	/**
	 * Stores the stage type and variant in N.A.Set. PchangeStylePlayType, playStart and
	 * StageCompose read them.
	 */
	public static void setStageType(int Type, int Num) {
		N.A.Set.stageType = Type;
		N.A.Set.stageparamNum = Num;
	}
	
	/**
	 * Shows either the normal controls or the paragraph panel. In paragraph mode it maps the
	 * focused paragraph's stage code to a label, a stage type and variant, and a listen-slider
	 * slot.
	 */
	public void selectTheEnterType() {
		if(!N.A.Paragraph.isChooseParagraph) {
			for(int i = 0; i< ui.hideViews.size(); i++) {
				ui.hideViews.get(i).setVisibility(View.VISIBLE);
			}
			ui.paragrphAbsolute.setVisibility(View.GONE);
		}
		
		if(N.A.Paragraph.isChooseParagraph) {
			for(int i = 0; i< ui.hideViews.size(); i++) {
				ui.hideViews.get(i).setVisibility(View.GONE);
			}
			ui.paragrphAbsolute.setVisibility(View.VISIBLE);
			// BAR_FOCUS is used 1-based here, hence the minus one.
			N.A.Set.paragraphNum = N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum();
			int ParagraphType = N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).iMelodyStage;
			int nStageBars  = N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).nStageBars;
			StyleInfo thisStyle = new StyleInfo();
			StyleManage.SMGetStyleInfo(N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).idStyle, thisStyle);
			N.P.MAIN_FUN.StyleChoose = N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).idStyle;
			String paragrapTypeString = "";
			int Position = 0;
			// Mapping: 272 gives stage (2,0) at slot 7, 273 gives (2,1) at slot 8, 256 gives (1,0)
			// at slot 1, and 257 gives (1,1) at slot 2. Any other code uses iVar 0 to 3 for
			// (0,iVar) at slots 3 to 6. An iVar outside 0 to 3 leaves Position at 0 and the stage
			// values unchanged.
			if(ParagraphType == 272) {
				paragrapTypeString = "段落 "+ (N.A.Set.paragraphNum+1) + "（尾奏）" +"   " +thisStyle.getChName() + " 尾奏（1）";
				setStageType(2, 0);
				Position = 7;
			}
			else if(ParagraphType == 273) {
				paragrapTypeString = "段落 "+ (N.A.Set.paragraphNum+1) + "（尾奏）" +"   " +thisStyle.getChName() + " 尾奏（2）";
				setStageType(2, 1);
				Position = 8;
			}
			else if(ParagraphType == 256) {
				paragrapTypeString = "段落 "+ (N.A.Set.paragraphNum+1) + "（前/间奏）" +"  " +thisStyle.getChName() + " 前/间奏（1）";
				setStageType(1, 0);
				Position = 1;
			}
			else if(ParagraphType == 257) {
				paragrapTypeString = "段落 "+ (N.A.Set.paragraphNum+1) + "（前/间奏）" +"   " +thisStyle.getChName() + " 前/间奏（2）";
				setStageType(1, 1);
				Position = 2;
			}
			else {
				int i = N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).iVar;
				if(i == 0) {
					paragrapTypeString = "段落 "+ (N.A.Set.paragraphNum+1) + "（伴奏）" +"   " +thisStyle.getChName() + " 伴奏（1）";
					setStageType(0, 0);
					Position = 3;
				}
				else if(i == 1) {
					paragrapTypeString = "段落 "+ (N.A.Set.paragraphNum+1) + "（伴奏）" +"   " +thisStyle.getChName() + " 伴奏（2）";
					setStageType(0, 1);
					Position = 4;
				}
				else if(i == 2) {
					paragrapTypeString = "段落 "+ (N.A.Set.paragraphNum+1) + "（伴奏）" +"   " +thisStyle.getChName() + " 伴奏（3）";
					setStageType(0, 2);
					Position = 5;
				}
				else if(i == 3) {
					paragrapTypeString = "段落 "+ (N.A.Set.paragraphNum+1) + "（伴奏）" +"   " +thisStyle.getChName() + " 伴奏（4）";
					setStageType(0, 3);
					Position = 6;
				}
			}
			// Uses the same slot geometry as changeStylePlayType: x = 68 + slot * 68, so slot 3
			// gives 272 before scaling.
			int Slider_x = (Position*68+68);
			int Slider_y = 1;
			ui.styleListenSlider.setLayoutParams(new AbsoluteLayout.LayoutParams(40,40, Slider_x, Slider_y));
			ArrayList<View> views = new ArrayList<View>();
			views.add(ui.styleListenSlider);
			ScaleView.scale(views, 3, 4);
			ui.paragraphShow.setText(paragrapTypeString);
		}
	}

	/**
	 * Reloads the focus the same way init does, and makes sure N.A.Set.STYLE_TYPE_CHOOSE contains
	 * one of the style's four type codes. If none is present, it adds the first code, or 11 when
	 * that code is 9 or above 10. For example, a first code of 9 adds "11".
	 */
	public void reset() {
		StyleInfo thisStyle = new StyleInfo();
		StyleManage.SMGetStyleInfo(N.A.Paragraph.isChooseParagraph ? N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).idStyle : N.P.MAIN_FUN.iSelectedStyle, thisStyle);
		boolean isChoose = false;
		for (String type : N.A.Set.STYLE_TYPE_CHOOSE) {
			if (Integer.valueOf(type) == thisStyle.getiType()[0] || Integer.valueOf(type) == thisStyle.getiType()[1] || Integer.valueOf(type) == thisStyle.getiType()[2] || Integer.valueOf(type) == thisStyle.getiType()[3]) {
				isChoose = true;
			}
		}
		if (!isChoose) {
			N.A.Set.STYLE_TYPE_CHOOSE.add(String.valueOf((thisStyle.getiType()[0] <= 10 && thisStyle.getiType()[0] != 9) ? thisStyle.getiType()[0] : 11));
		}
		for (String s : N.A.Set.STYLE_TYPE_CHOOSE) {
		}
		N.A.Set.STYLE_TYPE_CHOOSE.size();
		styleFocus = new StyleObj(thisStyle);
		styleFocus.setFocus();
	}

	public void destroy() {

	}

	@Override
	public void actionDown(View v, MotionEvent e) {
		// The time-signature and tab buttons are ignored while N.A.Set.IS_LOADSTYLES is set.
		switch (v.getId()) {
		case R.id.set_timesignature_0:
			if (!N.A.Set.IS_LOADSTYLES) {
				changeTimesignature(0);
			}
			break;
		case R.id.set_timesignature_1:
			if (!N.A.Set.IS_LOADSTYLES) {
				changeTimesignature(1);
			}
			break;
		case R.id.set_timesignature_2:
			if (!N.A.Set.IS_LOADSTYLES) {
				changeTimesignature(2);
			}
			break;
		case R.id.set_timesignature_3:
			if (!N.A.Set.IS_LOADSTYLES) {
				changeTimesignature(3);
			}
			break;

		case R.id.set_tone_button_prev:
			ui.toneButtonPrev
					.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.tone_prev_down));
			break;
		case R.id.set_tone_button_next:
			ui.toneButtonNext
					.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.tone_next_down));
			break;

		case R.id.set_tempo_tap:
			ui.tempoTap.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.tempo_tap_down));
			ui.tempoBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.tempo_bg_focus));
			if (N.P.MAIN_UI.action.recordState == 3) {
				if (!ConfirmDialogActivity.isShow) {
					ConfirmDialogActivity.isShow = true;
					ui.startActivity(ConfirmDialogAction.getIntent(
							ui,
							N.P.MAIN_UI.getString(R.string.confirm_dialog_msg_set_file_new),
							this, 6));
				}
			} else {
				// TAP
				long thisTime = System.currentTimeMillis();
				// Tap tempo. From the fourth tap on, the last three intervals are averaged by
				// measuring back to the tap three before the newest. Taps at 0, 500, 1000 and 1500
				// ms give (1500 - 0) / 3 = 500 ms, and 60000 / 500 = 120 BPM, which is then
				// clamped to 50 to 200.
				if (tapTimes.size() > 0) {
					if ((thisTime - tapTimes.get(tapTimes.size() - 1)) > 3000) {
						tapTimes.clear();
					}
				}
				tapTimes.add(thisTime);
				if (tapTimes.size() > 3) {
					int tempo = (int) (60000 / ((thisTime - tapTimes.get((tapTimes.size() - 3) - 1)) / 3));
					if (tempo < 50) {
						tempo = 50;
					} else if (tempo > 200) {
						tempo = 200;
					}
					// Animates the slider to the tapped tempo, and passes isShow as false so the
					// timer counts the label up rather than jumping it.
					changeTempoForTempo(tempo, true, false);
					if (N.P.MAIN_UI.action.playState == 1) {
						playStart(false);
					}
				}
			}
			break;
		// Pressing the slider cancels a running tempo animation, so timer messages cannot
		// overwrite the drag.
		case R.id.set_tempo_slider:
			N.A.Set.IS_DOWN_STYLE_SLIDER = true;
			ui.tempoBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.tempo_bg_focus));
			if (tempoMoveTimer != null) {
				tempoMoveTimer.cancel();
				tempoMoveTimer = null;
			}
			if (N.P.MAIN_UI.action.recordState == 3) {
				if (!ConfirmDialogActivity.isShow) {
					ConfirmDialogActivity.isShow = true;
					ui.startActivity(ConfirmDialogAction.getIntent(
							ui,
							N.P.MAIN_UI.getString(R.string.confirm_dialog_msg_set_file_new),
							this, 6));
				}
			}
			break;

		case R.id.set_style_type_tui_jian:
			if (!N.A.Set.IS_LOADSTYLES) {
				changeStyleInterval(STYLE_INTERVAL_TUIJIAN);
			}
			break;
		case R.id.set_style_type_all:
			if (!N.A.Set.IS_LOADSTYLES) {
				changeStyleInterval(STYLE_INTERVAL_ALL);
			}
			break;
		case R.id.set_style_type_collect:
			if (!N.A.Set.IS_LOADSTYLES) {
				changeStyleInterval(STYLE_INTERVAL_COLLECT);
			}
			break;
		case R.id.set_style_type_try:
			if (!N.A.Set.IS_LOADSTYLES) {
				changeStyleInterval(STYLE_INTERVAL_TRY);
			}
			break;

		case R.id.set_style_listen_slider:
			N.A.Set.IS_DOWN_STYLE_SLIDER = true;
			ui.styleListenBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
					R.drawable.style_play_bg_focus));
			break;
		default:
			break;
		}
	}

	@Override
	public void actionUp(View v, MotionEvent e) {
		N.P.MAIN_UI.action.correctWork();
		// Key arrows act on release, after the pressed image is restored.
		switch (v.getId()) {
		case R.id.set_tone_button_prev:
			ui.toneButtonPrev
					.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.tone_prev_blur));
			changeMelodyKeyForDirection(CHANGE_MELODY_PREV);
			break;
		case R.id.set_tone_button_next:
			ui.toneButtonNext
					.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.tone_next_blur));
			changeMelodyKeyForDirection(CHANGE_MELODY_NEXT);
			break;
		case R.id.set_tempo_tap:
			ui.tempoTap.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.tempo_tap_blur));
			ui.tempoBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.tempo_bg_blur));
			break;
		// Releasing the tempo slider restarts the audition at the dragged tempo if a style is
		// playing.
		case R.id.set_tempo_slider:
			N.A.Set.IS_DOWN_STYLE_SLIDER = false;
			ui.tempoBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.tempo_bg_blur));
			if (N.P.MAIN_UI.action.playState == 1) {
				playStart(false);
			}
			break;

		case R.id.set_style_listen_slider:
			ui.styleListenBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
					R.drawable.style_play_bg_blur));
			break;
		default:
			break;
		}
	}

	@Override
	public void actionCancel(View v, MotionEvent e) {

	}

	@Override
	public void actionMove(View v, MotionEvent e) {
		switch (v.getId()) {
		case R.id.set_tempo_slider:
			if (N.P.MAIN_UI.action.recordState != 3) {
				// Adds v.getLeft() to turn the view-local touch x into the parent's coordinate,
				// which the slot and tempo maths expect.
				changeTempoForX(e.getX() + v.getLeft());
			}
			break;
		case R.id.set_style_listen_slider:
			// In paragraph mode the slider is limited to the slots of the paragraph's stage type.
			if(N.A.Paragraph.isChooseParagraph) {
				PchangeStylePlayType(e.getX() + v.getLeft());
			}else {
				changeStylePlayType(e.getX() + v.getLeft());
			}
			break;
		}
	}

	/**
	 * Creates the handler that runs the load chain and applies worker results on its own thread.
	 */
	private void handlerDispose() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case PLAY_LISTEN:
				N.P.MAIN_UI.footerPlay.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
						R.drawable.footer_play_suspend));
					break;
				case STOP_LISTEN:
					N.P.MAIN_UI.footerPlay.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
							R.drawable.footer_play_play));
					break;
				case TEMPO_MOVE:
					ui.tempoNum.setText(String.valueOf(msg.arg1));
					break;
				case MOVE_COMPLETE:
					ISMOVE = false;
					try {
						Thread.sleep(120);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					System.out.println("加载风格");
					handler.obtainMessage(STYLES_LOAD_STYLES).sendToTarget();//加载风格
					
					break;
				case STYLES_LOAD_STYLES:/*加载数据源*/
					
					// Stops playback, shows the waiting dialog if it is not already up, and reads
					// the style library off the handler's thread.
					playStop();
					if (!waiting.isShowing()) {
						waiting.show();
					}
					new Thread(loadAllStyles).start();
					
					break;
				case STYLES_LOAD_COMPLETE:/*处理数据源*/
					
					handler.obtainMessage(STYLES_UPDATE_DATA).sendToTarget();
					
					break;
				case STYLES_UPDATE_DATA:
					if (!waiting.isShowing()) {
						waiting.show();
					}
					new Thread(updateStylesData).start();
					
					break;
				// Refreshes the list and searches ui.datas for styleFocus by style id. If the
				// focus is filtered out, currstylePos stays -1 and haveFocus becomes false, so
				// playStart only shows a toast.
				case STYLES_UPDATE_DATA_COMPLETE:/*更新*/
					ui.adapter.notifyDataSetChanged();
					
					currstylePos = -1;
					for (int i = 0; i < ui.datas.size(); i++) {
						if (styleFocus != null && ui.datas.get(i).getStyleId() == styleFocus.getStyleId()) {
							currstylePos = i;
							break;
						}
					}
					haveFocus = (currstylePos != -1);
					if (currstylePos != -1) {
						ui.styleListView.setSelection(currstylePos);
					}
					if (waiting.isShowing()) {
						waiting.cancel();
					}
					break;
				case STYLES_FLUSH_LIST:
					ui.adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}

			}

		};
	}

	private Runnable updateStylesData = new Runnable() {
		@Override
		public void run() {
			// Waits before and during list scrolling; ui.datas, which the adapter reads, is then
			// cleared, refilled and announced on the UI thread, between two frames.
			try {
				Thread.sleep(300);
				while(listviewScrolling){
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Hands the swap back to the handler so ui.datas is only changed on the handler's
			// thread.
			handler.post(fillStylesData);
		}
	};

	/**
	 * Rebuilds ui.datas. The recommended tab copies recomStyles; the other tabs copy allStyles,
	 * limited to collected items for COLLECT and trial items for TRY. Every item must also pass
	 * the type checkboxes through StyleTypeSelect.isChoose.
	 */
	private Runnable fillStylesData = new Runnable() {
		@Override
		public void run() {
			ui.datas.clear();
			synchronized (allStyles) {
			if (styleInterval == STYLE_INTERVAL_TUIJIAN) {
				for (int i = 0; i < recomStyles.size(); i++) {
					StyleObj styleObj = recomStyles.get(i);
					int[] type = styleObj.getStyleInfo().getiType();
					if (StyleTypeSelect.isChoose(styleTypeSelect, type)) {
						ui.datas.add(styleObj);
					}
				}
			} else {
				for (int i = 0; i < allStyles.size(); i++) {
					StyleObj styleObj = allStyles.get(i);
					int[] type = styleObj.getStyleInfo().getiType();
					if (StyleTypeSelect.isChoose(styleTypeSelect, type)) {
						switch (styleInterval) {
						case STYLE_INTERVAL_ALL:
							ui.datas.add(styleObj);
							break;
						case STYLE_INTERVAL_COLLECT:
							if (styleObj.isCollect()) {
								ui.datas.add(styleObj);
							}
							break;
						case STYLE_INTERVAL_TRY:
							if (styleObj.isTry()) {
								ui.datas.add(styleObj);
							}
							break;
						}
					}
				}
			}
			}
			// Both lists arrive in publish order, so a cost category is applied again here. That
			// dataSort also stops playback and queues its own STYLES_UPDATE_DATA_COMPLETE.
			if (mCurrentSortPanelCat != SORT_CAT_PUBLISH_TIME) {
				dataSort((int) mCurrentSortPanelCat, (int) mCurrentSortPanelType);
			}
			ui.adapter.notifyDataSetChanged();
			handler.obtainMessage(STYLES_UPDATE_DATA_COMPLETE).sendToTarget();
		}
	};

	/**
	 * 初始化信息
	 */
	private Runnable loadAllStyles = new Runnable() {
		// Each library query is made twice: first with a null array and piInfoNum, then with an
		// array of StyleInfo sized from piInfoNum.
		@Override
		public void run() {

			// 推荐
			Integer piInfoNum = new Integer(0);
			StyleManage.SMGetStyleRecomInfos(
					N.P.MAIN_UI.action.timesignature, null, piInfoNum);
			StyleInfo[] prStyleRecomInfo = new StyleInfo[piInfoNum];
			for (int i = 0; i < piInfoNum; i++) {
				prStyleRecomInfo[i] = new StyleInfo();
			}
			StyleManage.SMGetStyleRecomInfos(
					N.P.MAIN_UI.action.timesignature, prStyleRecomInfo,
					piInfoNum);

			// 改拍重新制定风格
			if (N.P.MAIN_UI.action.recordState != 3&&timesignatureChange) {
				timesignatureChange = false;
				Random rand = new Random();
				int index = rand.nextInt(piInfoNum);
				styleFocus = new StyleObj(prStyleRecomInfo[index]);
			}
			// 推荐
			synchronized (allStyles) {
			recomStyles.clear();
			// Each rebuilt StyleObj whose id matches the focus gets the focus flag and becomes
			// styleFocus, so the focus points at the object that is actually in the list.
			if(mPublishTime){
				for (int i = piInfoNum - 1; i >= 0; i--) {
					StyleObj styleObj = new StyleObj(prStyleRecomInfo[i]);
					if (styleObj.getStyleId() == styleFocus.getStyleId()) {
						styleObj.setFocus();
						styleFocus = styleObj;
					}
					recomStyles.add(styleObj);
				}
			}else{

				for (int i = 0; i < piInfoNum; i++) {
					StyleObj styleObj = new StyleObj(prStyleRecomInfo[i]);
					if (styleObj.getStyleId() == styleFocus.getStyleId()) {
						styleObj.setFocus();
						styleFocus = styleObj;
					}
					recomStyles.add(styleObj);
				}

			}
			

			}
			// Repeats the same two-call query and focus matching for the full list of styles in
			// this time signature.
			piInfoNum = new Integer(0);
			StyleManage.SMGetStyleInfos(
					N.P.MAIN_UI.action.timesignature, null, piInfoNum);
			StyleInfo[] prStyleInfo = new StyleInfo[piInfoNum];
			for (int i = 0; i < piInfoNum; i++) {
				prStyleInfo[i] = new StyleInfo();
			}
			StyleManage.SMGetStyleInfos(
					N.P.MAIN_UI.action.timesignature, prStyleInfo, piInfoNum);

			synchronized (allStyles) {
			allStyles.clear();
			if(mPublishTime){
				for (int i = piInfoNum - 1; i >= 0; i--) {
					StyleObj styleObj = new StyleObj(prStyleInfo[i]);
					if (styleObj.getStyleId() == styleFocus.getStyleId()) {
						styleObj.setFocus();
						styleFocus = styleObj;
					}
					allStyles.add(styleObj);
				}
			}else{
				for (int i = 0; i < piInfoNum; i++) {
					StyleObj styleObj = new StyleObj(prStyleInfo[i]);
					if (styleObj.getStyleId() == styleFocus.getStyleId()) {
						styleObj.setFocus();
						styleFocus = styleObj;
					}
					allStyles.add(styleObj);
				}
			}
			
			}
			handler.obtainMessage(STYLES_LOAD_COMPLETE).sendToTarget();
		}
	};

	/**
	 * Commits the pending key and focused style to N.P. A key change clears the compose stages and
	 * resets every melody bar's two chords and fill to -1. A style change saves the old id in
	 * TEMPORARY_STYLEID. Either change sets the compose and redraw flags, but Compose runs here
	 * only when recordState is 3.
	 */
	public void compose() {
		boolean isCompose = false;
		boolean isChangeStyle = false;
		boolean isBaseCompose = false;
		if (N.P.MELODY_KEY != melodyKey) {
			N.P.MELODY_KEY = melodyKey;
			isCompose = true;
			N.A.Chord.IS_COMPOSE = true;
			N.A.Play.IS_COMPOSE = true;
			N.A.Play.IS_DRAW_WAVE = true;
			N.A.Paragraph.IS_COMPOSE = true;
			N.P.MAIN_FUN.lstComposeStages.clear();

			isBaseCompose = true;
			for (Bar bar : N.P.MAIN_FUN.lstMelodyBars) {
				bar.iChord[0] = -1;
				bar.iChord[1] = -1;
				bar.iFill = -1;
			}
			N.P.MAIN_UI.action.setThisMelody();
		}
		if (N.P.MAIN_FUN.iSelectedStyle != styleFocus.getStyleId()) {
			N.A.Set.TEMPORARY_STYLEID = N.P.MAIN_FUN.iSelectedStyle;
			N.P.MAIN_FUN.iSelectedStyle = styleFocus.getStyleId();
			isCompose = true;
			isChangeStyle = true;

			N.A.Chord.IS_COMPOSE = true;
			N.A.Play.IS_COMPOSE = true;
			N.A.Play.IS_DRAW_WAVE = true;
			N.A.Paragraph.IS_COMPOSE = true;
		}
		if (isCompose && N.P.MAIN_UI.action.recordState == 3) {
			N.P.MAIN_FUN.Compose(true, isChangeStyle, isBaseCompose);
		}
	}

	/**
	 * Writes the focused style into the chosen paragraph's stage. Intro and ending stages also
	 * take their bar count from the style's segment and get their stage code; accompaniment stages
	 * only get iVar. setIsCreateProject is switched off for the whole rebuild and back on at the
	 * end.
	 */
	public void StageCompose() {
		N.P.MAIN_UI.action.setIsCreateProject(false);
		N.P.IS_COMPOSE = true;
			N.P.MAIN_FUN.StyleChoose = styleFocus.getStyleId();
			N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).idStyle = N.P.MAIN_FUN.StyleChoose;
			if(N.A.Set.stageType == 2 && N.A.Set.stageparamNum == 0) {
				N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).nStageBars = StyleManage.SMGetSegmentBarNum(AccompanyCube.COMPOSE_ENDING_1, N.P.MAIN_FUN.StyleChoose);
				N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).iMelodyStage = 272;//更新为尾奏类型
			}
			if(N.A.Set.stageType == 2 && N.A.Set.stageparamNum == 1) {
				// COMPOSE_ENDING_1 + 1 selects the second ending segment, just as COMPOSE_INTRO_1
				// + 1 does for the intro below.
				N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).nStageBars = StyleManage.SMGetSegmentBarNum(AccompanyCube.COMPOSE_ENDING_1+1, N.P.MAIN_FUN.StyleChoose);
				N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).iMelodyStage = 273;//更新为尾奏类型
			}
			if(N.A.Set.stageType == 1 && N.A.Set.stageparamNum == 0) { 
				N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).nStageBars = StyleManage.SMGetSegmentBarNum(AccompanyCube.COMPOSE_INTRO_1, N.P.MAIN_FUN.StyleChoose);
				N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).iMelodyStage = 256;
			}
			if(N.A.Set.stageType == 1 && N.A.Set.stageparamNum == 1) {
				N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).nStageBars = StyleManage.SMGetSegmentBarNum(AccompanyCube.COMPOSE_INTRO_1+1, N.P.MAIN_FUN.StyleChoose);
				N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).iMelodyStage = 257;
			}
			//伴奏
			if(N.A.Set.stageType == 0 && N.A.Set.stageparamNum == 0){
				N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).iVar=0;
			}
			if(N.A.Set.stageType==0&& N.A.Set.stageparamNum == 1){
				N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).iVar=1;
			}
			if(N.A.Set.stageType==0&& N.A.Set.stageparamNum == 2){
				N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).iVar=2;
			}
			if(N.A.Set.stageType==0&& N.A.Set.stageparamNum == 3){
				N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).iVar=3;
			}
			N.P.MAIN_FUN.Compose(true, false);
			
			N.A.Play.IS_COMPOSE = true;
			N.A.Play.IS_DRAW_WAVE = true;
			N.A.Paragraph.IS_COMPOSE = true;
			N.P.IS_COMPOSE = false;
		N.P.MAIN_UI.action.setIsCreateProject(true);
	}

	/**
	 * Clears the record and play markers, the file name and every record bar, then sets
	 * recordState to 1. Because recordState is no longer 3, the pending time-signature click is
	 * applied straight away and is not queued again.
	 */
	public void newProject() {
		N.P.MAIN_UI.action.setIsCreateProject(false);
		N.A.Record.IS_COMPOSE = false;
		N.A.Record.RECORD_PART_LOCK = false;
		N.A.Record.MUSIC_LINE = null;
		N.A.Play.RECORD_END = -1.0f;
		N.A.Play.RECORD_START = -1.0f;
		N.A.Record.RECORD_END = -1.0f;
		N.A.Record.RECORD_START = -1.0f;
		N.A.Play.PLAY_START = 0.0f;
		N.A.Record.PLAY_START = 0.0f;
		N.P.IS_FILE = false;
		N.P.FILE_THIS_NAME = null;
		int recordBarSize = N.A.Record.BAR_LIST.size();
		// The count is taken before the loop because each removal at index 0 shrinks the list.
		for (int i = 0; i < recordBarSize; i++) {
			MusicBarAction.removeForList(N.A.Record.BAR_LIST, 0);
		}
		N.P.MAIN_UI.action.recordState = 1;
		// 恢复到默认数据
		N.P.MAIN_UI.action.setThisTimeNum(0);
		N.P.MAIN_FUN.showToast(R.string.toast_new_file_set);
		if (clickTimesignature != -1) {
			changeTimesignature(clickTimesignature);
			clickTimesignature = -1;
		}
	}

	/**
	 * Drops the time signature that was waiting for the new-project confirm.
	 */
	public void cancelNewProject() {
 		clickTimesignature = -1;
	}

	/**
	 * When recordState is 3 and this is not init, the requested value is remembered and a confirm
	 * dialog opens; ConfirmDialogActivity.isShow stops a second one from stacking. Otherwise the
	 * value is stored, and the highlight moves to x = 76 + num * 60. A value outside 0 to 3 is
	 * still stored but leaves num at 0.
	 */
	private void changeTimesignature(int timesignature, boolean isGetStyle, boolean isInit) {
		if (N.P.MAIN_UI.action.recordState == 3 && !isInit) {
			if (!ConfirmDialogActivity.isShow) {
				clickTimesignature = timesignature;
				ConfirmDialogActivity.isShow = true;
				ui.startActivity(ConfirmDialogAction.getIntent(ui,
						N.P.MAIN_UI.getString(R.string.confirm_dialog_msg_set_file_new), this,
						6));
			}
		} else {
			int num = 0;
			switch (timesignature) {
			case 0:
				num = 0;
				break;
			case 1:
				num = 1;
				break;
			case 2:
				num = 2;
				break;
			case 3:
				num = 3;
				break;
			}
			if (N.P.MAIN_UI.action.timesignature != timesignature) {
				N.P.MAIN_UI.action.timesignature = timesignature;
				N.A.Set.IS_SELECT_STYLE = false;
				if (isInitValue) {
					timesignatureChange = true;
					// Reloads only after init and only when the value really changed.
					// timesignatureChange makes loadAllStyles pick a new focus.
					handler.obtainMessage(STYLES_LOAD_STYLES).sendToTarget();
				}
			}
			ScaleView.setLayout(ui.timesignatureSelectOn, 59, 50, 76 + num * 60, 19, 3, 4);
		}
	}

	private void changeTimesignature(int timesignature) {
		changeTimesignature(timesignature, true, false);
	}

	/**
	 * 根据 X 修改 TEMPO
	 */
	private void changeTempoForX(float x) {
		x = ScaleView.getStandardX(x);
		int minX = 69;
		int maxX = 613;
		if (x < minX) {
			x = minX;
		} else if (x > maxX) {
			x = maxX;
		}
		int tempo = (int) (50.0f + (x - minX) / (544 / 150.0f));
		if (tempo < 50) {
			tempo = 50;
		} else if (tempo > 200) {
			tempo = 200;
		}
		ui.tempoNum.setText(String.valueOf(tempo));
		ScaleView.setLayout(ui.tempoNum, 84, 30, (int) x - 30, 80, 3, 4);
		ScaleView.setLayout(ui.tempoSlider, 25, 38, (int) x, 131, 3, 4);
		N.P.MAIN_UI.action.tempo = tempo;
	}

	/**
	 * 根据 Tempo 修改 X
	 */
	private float changeTempoForTempo(int thisTempo, boolean isAnimation, boolean isShow,
			boolean isInit) {
		float x = 0.0f;
		if (N.P.MAIN_UI.action.recordState == 3 && !isInit) {
			if (!ConfirmDialogActivity.isShow) {
				ConfirmDialogActivity.isShow = true;
				ui.startActivity(ConfirmDialogAction.getIntent(ui,
						N.P.MAIN_UI.getString(R.string.confirm_dialog_msg_set_file_new), this,
						6));
			}
		} else {
			int minX = 69;
			int maxX = 613;
			x = minX + (544 / 150.0f)
					* (thisTempo - 50);
			if (x < minX) {
				x = minX;
			} else if (x > maxX) {
				x = maxX;
			}
			// Takes the start tempo from the label. Two non-animated self-calls place the views at
			// the start and then at the end. Each translate animation begins offset by start minus
			// end and slides to 0, so the views appear to move from the old position to the new
			// one.
			if (isAnimation) {
				ui.tempoSlider.clearAnimation();
				ui.tempoNum.clearAnimation();
				if (tempoMoveTimer != null) {
					tempoMoveTimer.cancel();
					tempoMoveTimer = null;
				}
				final int startTempo = Integer.valueOf(ui.tempoNum.getText().toString());
				final float startX = changeTempoForTempo(startTempo, false, true);
				final float endX = changeTempoForTempo(thisTempo, false, false);
				final int time = 1500;

				TranslateAnimation anSlider = new TranslateAnimation(
						ScaleView.getX(startX) - ScaleView.getX(endX), 0, 0, 0);
				anSlider.setFillEnabled(true);
				anSlider.setDuration(time);
				TranslateAnimation anNum = new TranslateAnimation(ScaleView.getX(startX)
						- ScaleView.getX(endX), 0, 0, 0);
				anNum.setFillEnabled(true);
				anNum.setDuration(time);
				ui.tempoSlider.startAnimation(anSlider);
				ui.tempoNum.startAnimation(anNum);

				// Gives milliseconds per BPM step: going from 100 to 130 means 1500 / 30 = 50 ms
				// per step.
				final float timeNum = (float) time / Math.abs(thisTempo - startTempo);
				final int num = thisTempo > startTempo ? 1 : -1;
				final long startTime = System.currentTimeMillis();
				tempoMoveTimer = new Timer();
				// Every 10 ms the task computes the tempo for the elapsed time, caps it at the
				// target, and sends TEMPO_MOVE so the handler sets the label. It cancels itself
				// once the label shows the target.
				tempoMoveTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (Integer.valueOf(ui.tempoNum.getText().toString()) == thisTempo) {
							tempoMoveTimer.cancel();
							tempoMoveTimer = null;
						} else {
							Message msg = new Message();
							msg.what = SetAction.TEMPO_MOVE;
							msg.arg1 = (int) ((System.currentTimeMillis() - startTime) / timeNum * num + startTempo);
							if (num == 1) {
								msg.arg1 = msg.arg1 > thisTempo ? thisTempo : msg.arg1;
							} else {
								msg.arg1 = msg.arg1 < thisTempo ? thisTempo : msg.arg1;
							}
							handler.sendMessage(msg);
						}
					}
				}, 0, 10);
			} else {
				ScaleView.setLayout(ui.tempoNum, 84, 30, (int) x - 30, 80, 3, 4);
				ScaleView.setLayout(ui.tempoSlider, 25, 38, (int) x, 131, 3, 4);
			}
			if (isShow) {
				ui.tempoNum.setText(String.valueOf(thisTempo));
			}
			N.P.MAIN_UI.action.tempo = thisTempo;
		}
		return x;
	}

	private float changeTempoForTempo(int thisTempo, boolean isAnimation, boolean isShow) {
		return changeTempoForTempo(thisTempo, isAnimation, isShow, false);
	}

	/**
	 * 修改 key
	 */
	private void changeMelodyKeyForKey(int key) {
		// A key of -1 lets AcUtil.num choose the index. The neighbour labels are blank past either
		// end of TONE.
		if (key == -1) {
			melodyKey = AcUtil.num(N.A.Set.TONE.length - 1, 0);
		} else {
			melodyKey = key;
		}
		ui.tonePrev.setText((melodyKey - 1 >= 0) ? N.A.Set.TONE[melodyKey - 1] : "");
		ui.toneThis.setText(N.A.Set.TONE[melodyKey]);
		ui.toneNext.setText((melodyKey + 1 < N.A.Set.TONE.length) ? N.A.Set.TONE[melodyKey + 1]
				: "");
		if (N.P.MAIN_UI.action.playState == 1) {
			playStart(false);
		}
	}

	private void changeMelodyKeyForDirection(int direction) {
		int thisMelodyKey = 0;
		int prevMelodyKey = 0;
		int nextMelodyKey = 0;
		// At either end of TONE the press is ignored. Neighbour indices one step out of range are
		// shown blank. For example, key 0 with NEXT gives this = 1, prev = 0 and next = 2.
		switch (direction) {
		case CHANGE_MELODY_PREV:
			if (melodyKey != 0) {
				thisMelodyKey = melodyKey - 1;
				prevMelodyKey = melodyKey - 2;
				nextMelodyKey = melodyKey;
			} else {
				return;
			}
			break;
		case CHANGE_MELODY_NEXT:
			if (melodyKey != (N.A.Set.TONE.length - 1)) {
				thisMelodyKey = melodyKey + 1;
				prevMelodyKey = melodyKey;
				nextMelodyKey = melodyKey + 2;
			} else {
				return;
			}
			break;
		}
		melodyKey = thisMelodyKey;
		if (prevMelodyKey >= 0) {
			ui.tonePrev.setText(N.A.Set.TONE[prevMelodyKey]);
		} else {
			ui.tonePrev.setText("");
		}
		if (nextMelodyKey < N.A.Set.TONE.length) {
			ui.toneNext.setText(N.A.Set.TONE[nextMelodyKey]);
		} else {
			ui.toneNext.setText("");
		}
		ui.toneThis.setText(N.A.Set.TONE[thisMelodyKey]);
		if (N.P.MAIN_UI.action.playState == 1) {
			playStart(false);
		}
	}

	/**
	 * 修改风格的区间
	 */
	private void changeStyleInterval(int styleInterval) {
		// The highlight moves on every press. Only a real change after init refilters, using
		// STYLES_UPDATE_DATA because the loaded lists stay valid.
		ScaleView.setLayout(ui.styleTypeOn, 59, 50, 29 + styleInterval * 60, 76, 3, 4);
		if (this.styleInterval != styleInterval) {
			this.styleInterval = styleInterval;
			if (isInitValue) {
				handler.obtainMessage(STYLES_UPDATE_DATA).sendToTarget();
			}
		}
	}

	/**
	 * 初始化类型选择
	 */
	private void initStyleType() {
		// Creates one checkbox per N.A.Set.STYLE row from its name and value, all checked at
		// first, and adds each to ui.styleSelectBorder.
		styleTypeSelect = new ArrayList<StyleTypeSelect>();
		int length = N.A.Set.STYLE.length;
		for (int i = 0; i < length; i++) {
			StyleTypeSelect styleTypeSelect = new StyleTypeSelect(i, N.A.Set.STYLE[i][0],
					Integer.valueOf(N.A.Set.STYLE[i][1]));
			styleTypeSelect.choose(true);
			this.styleTypeSelect.add(styleTypeSelect);
			ui.styleSelectBorder.addView(styleTypeSelect);
		}
	}

	public void getSelectStyle() {
	}

	/**
	 * The value -1 is the select-all item. If every item other than -1 is checked, all items are
	 * cleared; otherwise all are checked. The -1 item is then relabelled from the resulting state,
	 * and after init the list is refiltered.
	 */
	public void getSelectStyle(int val, boolean isChoose) {
		if (val == -1) {
			boolean isAllChoose = true;
			for (StyleTypeSelect styleTypeSelect : styleTypeSelect) {
				if (!styleTypeSelect.isChoose() && styleTypeSelect.getVal() != -1) {
					isAllChoose = false;
				}
			}
			for (int i = 0; i < styleTypeSelect.size(); i++) {
				StyleTypeSelect select = styleTypeSelect.get(i);
				select.choose(!isAllChoose);
			}
		}

		boolean isAllChoose = true;
		for (StyleTypeSelect styleTypeSelect : styleTypeSelect) {
			if (!styleTypeSelect.isChoose() && styleTypeSelect.getVal() != -1) {
				isAllChoose = false;
			}
		}
		if (isAllChoose) {
			getStyleTypeSelect(-1).setName("全不选");
		} else {
			getStyleTypeSelect(-1).setName("全选");
		}

		if (isInitValue) {
			handler.obtainMessage(STYLES_UPDATE_DATA).sendToTarget();
		}
	}

	/**
	 * Returns the first checkbox with the given value, or null.
	 */
	private StyleTypeSelect getStyleTypeSelect(int val) {
		for (StyleTypeSelect styleTypeSelect : styleTypeSelect) {
			if (styleTypeSelect.getVal() == val) {
				return styleTypeSelect;
			}
		}
		return null;
	}

	/**
	 * A style qualifies if any of its type codes equals a chosen code, or if "11" is chosen and
	 * the code is at least 11 and not 0xFF. The labelled break adds each style at most once. For
	 * example, types {3, 12, 0xFF, 0xFF} with chosen {"11"} match on 12.
	 */
	private ArrayList<StyleInfo> getThisTypeStyles(StyleInfo[] styleInfo,
			ArrayList<String> styleTypeChoose) {
		ArrayList<StyleInfo> result = new ArrayList<StyleInfo>();
		boolean chooseElse = false;
		for (String chooseType : styleTypeChoose) {
			if (Integer.valueOf(chooseType) == 11) {
				chooseElse = true;
			}
		}
		for (int i = 0, length = styleInfo.length; i < length; i++) {
			// 任一类型命中即加入结果，并继续下一个风格
			typeLoop:
			for (int j = 0; j < styleInfo[i].getiType().length; j++) {
				for (String chooseType : styleTypeChoose) {
					if (styleInfo[i].getiType()[j] == Integer.valueOf(chooseType)
							|| (chooseElse && styleInfo[i].getiType()[j] >= 11 && styleInfo[i]
									.getiType()[j] != 0xFF)) {
						result.add(styleInfo[i]);
						break typeLoop;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Sets the section that playStart auditions outside paragraph mode.
	 */
	private void setStylePlayType(int type, int num) {
		thisStylePlayType = type;
		thisStylePlayNum = num;
	}

	private void changeStylePlayType(float x) {
		// slot = floor((x - s(68)) / s(68)), where s scales design units. On an unscaled view, x =
		// 210 gives floor(142 / 68) = 2, the second intro. Slot 0 is no section, 1 and 2 intro, 3
		// to 6 accompaniment, and 7 and 8 ending.
		int num = (int) Math.floor((x - ScaleView.getX(68)) / ScaleView.getX(68));
		if (num >= 0 && num <= 8 && num != stylePlaySliderXNum) {
			stylePlaySliderXNum = num;
			ScaleView.setLayout(ui.styleListenSlider, 40, 40,
					(int) Math.ceil((68 + stylePlaySliderXNum * 68)), 1, 3, 4);
			switch (stylePlaySliderXNum) {
			case 0:
				setStylePlayType(-1, -1);
				N.P.MAIN_FUN.showToast(R.string.toast_style_play_0);
				break;
			case 1:
				setStylePlayType(1, 0);
				N.P.MAIN_FUN.showToast(R.string.toast_style_play_1);//前/间奏（1）
				break;
			case 2:
				setStylePlayType(1, 1);
				N.P.MAIN_FUN.showToast(R.string.toast_style_play_2);//前/间奏（2）
				break;
			case 3:
				setStylePlayType(0, 0);
				N.P.MAIN_FUN.showToast(R.string.toast_style_play_3);//伴奏（1）
				break;
			case 4:
				setStylePlayType(0, 1);
				N.P.MAIN_FUN.showToast(R.string.toast_style_play_4);//伴奏（2）
				break;
			case 5:
				setStylePlayType(0, 2);
				N.P.MAIN_FUN.showToast(R.string.toast_style_play_5);//伴奏（3）
				break;
			case 6:
				setStylePlayType(0, 3);
				N.P.MAIN_FUN.showToast(R.string.toast_style_play_6);//伴奏（4）
				break;
			case 7:
				setStylePlayType(2, 0);
				N.P.MAIN_FUN.showToast(R.string.toast_style_play_7);//尾奏（1）
				break;
			case 8:
				setStylePlayType(2, 1);
				N.P.MAIN_FUN.showToast(R.string.toast_style_play_8);//尾奏（2）
				break;
			}
			if (styleFocus != null && N.P.MAIN_UI.action.playState == 1) {
				playStart(false);
			}
		}
	}
	
	/**
	 * Paragraph mode accepts only slots inside the paragraph's stage type: 1 and 2 for type 1, 3
	 * to 6 for type 0, and 7 and 8 for type 2. A slot in range writes the variant to
	 * N.A.Set.stageparamNum, snaps the slider and renames the label.
	 */
	private void PchangeStylePlayType(float x) {
		int num = (int) Math.floor((x - ScaleView.getX(68)) / ScaleView.getX(68));
		if (num >= 0 && num <= 8 && num != stylePlaySliderXNum) {
			boolean isChange = false;
			if(N.A.Set.stageType == 1 && ( num == 1 || num == 2)) {
				ScaleView.setLayout(ui.styleListenSlider, 40, 40,
						(int) Math.ceil((68 + num * 68)), 1, 3, 4);
				isChange = true;
				if(num == 1) {
					N.A.Set.stageparamNum = 0;
					ui.paragraphShow.setText("段落 "+ (N.A.Set.paragraphNum+1) + "（间奏）" +"   " +styleFocus.getName() + " 前/间奏（1）");
				}
				else {
					N.A.Set.stageparamNum = 1;
					ui.paragraphShow.setText("段落 "+ (N.A.Set.paragraphNum+1) + "（间奏）" +"   " +styleFocus.getName() + " 前/间奏（2）");
				}
			}
			if(N.A.Set.stageType == 0 && (num == 3 || num == 4 || num == 5 || num == 6 )) {
				ScaleView.setLayout(ui.styleListenSlider, 40, 40,
						(int) Math.ceil((68 + num * 68)), 1, 3, 4);
				isChange = true;
				setStylePlayType(N.A.Set.stageType, num - 3);
				if(num == 3) {
					N.A.Set.stageparamNum = 0;
					ui.paragraphShow.setText("段落 "+ (N.A.Set.paragraphNum+1) + "（伴奏）" + "   " +styleFocus.getName() + " 伴奏（1）");
				}
				else if(num == 4) {
					N.A.Set.stageparamNum = 1;
					ui.paragraphShow.setText("段落 "+ (N.A.Set.paragraphNum+1) + "（伴奏）" + "   " +styleFocus.getName() + " 伴奏（2）");
				}
				else if(num == 5) {
					N.A.Set.stageparamNum = 2;
					ui.paragraphShow.setText("段落 "+ (N.A.Set.paragraphNum+1) + "（伴奏）" + "   " +styleFocus.getName() + " 伴奏（3）");
				}
				else if(num == 6) {
					N.A.Set.stageparamNum = 3;
					ui.paragraphShow.setText("段落 "+ (N.A.Set.paragraphNum+1) + "（伴奏）" + "   " +styleFocus.getName() + " 伴奏（4）");
				}
			}	
			if(N.A.Set.stageType == 2 && (num == 7 || num == 8)) {
				ScaleView.setLayout(ui.styleListenSlider, 40, 40,
						(int) Math.ceil((68 + num * 68)), 1, 3, 4);
				isChange = true;
				setStylePlayType(N.A.Set.stageType, num - 7);
				if(num == 7) {
					N.A.Set.stageparamNum = 0;
					ui.paragraphShow.setText("段落 "+ (N.A.Set.paragraphNum+1) + "（尾奏）" +"   " +styleFocus.getName() + " 尾奏（1）");
				}
				else if(num == 8) {
					N.A.Set.stageparamNum = 1;
					ui.paragraphShow.setText("段落 "+ (N.A.Set.paragraphNum+1) + "（尾奏）" +"   " +styleFocus.getName() + " 尾奏（2）");
				}
			}	
			if(isChange) {
				stylePlaySliderXNum = num;
				// Rebuilds the play type from the stage values for every branch, including the
				// type 1 branch, which does not set it itself.
				setStylePlayType(N.A.Set.stageType, N.A.Set.stageparamNum);
				if (styleFocus != null && N.P.MAIN_UI.action.playState == 1) {
					playStart(false);
				}
			}
		}
	}
	

	/**
	 * 风格播放开始
	 */
	public void playStart(boolean isSetTempo) {
		MediaModule.MMStop();
		N.A.Set.isPlay = true;
		N.P.MAIN_UI.action.playState = 2;
		if (!haveFocus) {
			N.P.MAIN_FUN.showToast(R.string.toast_style_play_choose);
		} else {
			Integer dataSize = 1000000;
			byte[] data = new byte[1000000];
			if (N.A.Paragraph.isChooseParagraph && !ParagraphActivity.isThis) {
				StyleManage.SMGetStyleDemo(dataSize, data, styleFocus.getStyleId(), N.A.Set.stageType, N.A.Set.stageparamNum,
						melodyKey, -1);
			} else {
			StyleManage.SMGetStyleDemo(dataSize, data, styleFocus.getStyleId(),
					thisStylePlayType, thisStylePlayNum, melodyKey, -1);
			} 
			if (isSetTempo && N.P.MAIN_UI.action.recordState == 1) {
				// changeTempoForTempo sets action.tempo at once, so the demo below starts at the
				// style's tempo while the label is still counting.
				changeTempoForTempo(styleFocus.getTempo(), true, false);
			}
			MediaModule.MMPlayStyleDemo(data, dataSize, N.P.MAIN_UI.action.tempo);
			N.P.MAIN_UI.action.playState = 1;
			Message mes = new Message();
			mes.what = PLAY_LISTEN;
			handler.sendMessage(mes);
		}
	}

	/**
	 * 停止播放
	 */
	public void playStop() {
		MediaModule.MMStop();
		N.A.Set.isPlay = true;
		N.P.MAIN_UI.action.playState = 2;	
		Message mes = new Message();
		mes.what = STOP_LISTEN;
		handler.sendMessage(mes);
		
	}
	/**
	 * Finds the first list item with the downloaded id, sets its state to 4, finishes its
	 * download, shows a toast and stops searching. The adapter is refreshed whether or not the id
	 * was found.
	 */
	public void styleDownloadFinish(int id) {
			for (int i = 0; i < ui.datas.size(); i++) {
				if (ui.datas.get(i).getStyleInfo().getID() == id) {
				}
				else{
					continue;
				}
				ui.datas.get(i).getStyleInfo()
						.setiState(4);
				ui.datas.get(i).finishDownload();
				ui.adapter.notifyDataSetChanged();
				N.P.MAIN_FUN.showToast(ui.datas.get(i).getStyleInfo()
						.getChName()
						+ "\t"
						+ N.P.ACTIVITY_THIS
								.getString(R.string.toast_style_download_finish));
			break;
			}
		ui.adapter.notifyDataSetChanged();
	}
	
	
	
	/**
	 * An item in state 2 starts downloading. Any other item becomes the focus and plays at its own
	 * tempo, because playStart(true) animates the tempo when recordState is 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		StyleObj data = (StyleObj) parent.getAdapter().getItem(pos);
		if (data.getStyleInfo().getiState() == 2) {
			data.download();
			N.P.MAIN_FUN.showToast(data.getStyleInfo().getChName()
					+ "\t"
					+ N.P.ACTIVITY_THIS
					.getString(R.string.toast_style_download_start));
		} else {
			data.setFocus();
			styleFocus = data;
			haveFocus = true;
			playStart(true);
		}
		ui.adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the sort popup under the given rect, at a left offset of 10 scaled by SCALE_ZOOM_X,
	 * unless it is already showing.
	 */
	public void popupSortPanel(Rect rect) {
		if (!mPopupSortPanel.isShowing()) {
			mPopupSortPanel.show((int) (10 * N.L.SCALE_ZOOM_X), rect.bottom);
		}
	}

	/**
	 * Both touch scrolling and flinging count as scrolling, and only the idle state releases
	 * updateStylesData.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			listviewScrolling = false;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			listviewScrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			listviewScrolling = true;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}

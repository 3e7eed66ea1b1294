/*
 * Builds the sound fine-tuning screen. onCreate inflates the layout, creates a SoundAction bound
 * to this activity, fetches the views, loads their bitmaps, sorts them into lists, attaches touch
 * handlers, calls action.init and finally rescales the grouped views. Touches on the interactive
 * views go to SoundAction: presses and releases are passed on only when checks on
 * N.P.MAIN_UI.action allow them, while moves and cancels always are. onPause clears the static
 * isShow flag and destroys the action.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnodor.accompanycube.action.SoundAction;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

//声音微调界面
public class SoundActivity extends Activity implements AcActivityCon {
	
	/**
	 * Static, so it is shared by every instance; within this class it is only ever set to false,
	 * in onPause.
	 */
	public static boolean isShow = false;
	
	/**
	 * Created in onCreate with this activity. Every touch listener reads this field when the touch
	 * happens.
	 */
	public SoundAction action;
	
	public TextView title;//标题
	public ImageView soundBg;//背景图
	public ImageView optionBalanceBg;//平衡背景
	public ImageView optionEchoBg;//回声背景
	public ImageView optionWhineBg;//震音背景
	public ImageView optionReverberationBg;//混响背景
	public ImageView okBg;//确认背景
	public TextView ok;//确认
	public ImageView cancelBg;//取消背景
	public TextView cancel;//取消
	public TextView optionBalance;//平衡
	public TextView optionEcho;//回声
	public TextView optionWhine;//震音
	public TextView optionReverberation;//混响
	public ImageView play;//试听播放按钮
	public TextView optionBalance1;//平衡
	public TextView optionBalance2;//平衡第二项
	public TextView optionBalance3;//平衡第三项
	public TextView optionBalance4;//平衡第四项
	public TextView optionEcho1;//回声
	public TextView optionEcho2;//回声第二项
	public TextView optionWhine1;//震音某一项
	public TextView optionWhine2;//震音第二
	public TextView optionWhine3;//震音第三
	public TextView optionReverberation1;//混响某一项
	public TextView optionReverberation2;//混响第二项
	public TextView optionReverberation3;//混响第三项
	public TextView optionReverberation4;//混响第四项
	public ImageView optionBalanceOn;//平衡对勾
	public ImageView optionEchoOn;//回声对勾
	public ImageView optionWhineOn;//震音对勾
	public ImageView optionReverberationOn;//混响对勾
	
	/**
	 * Image views that the first ScaleView.scale call in onCreate resizes.
	 */
	private ArrayList<View> scaleViews = new ArrayList<View>();
	private ArrayList<View> scaleTextView1 = new ArrayList<View>(); 
	/**
	 * Text views that ScaleView.scale resizes with the extra argument 3.
	 */
	private ArrayList<View> scaleTextView2 = new ArrayList<View>(); 
	/**
	 * The views that setViewAction gives the shared touch listener. addViewList must fill this
	 * list first, or no listeners are attached.
	 */
	private ArrayList<View> actionViews = new ArrayList<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before getViews, because findViewById only finds views in the
		// current content view.
		this.setContentView(R.layout.sound);
		action = new SoundAction(this);
		// Order matters: getViews assigns the fields that setViewAttr and addViewList use.
		// addViewList fills actionViews, which setViewAction then iterates.
		getViews();
		setViewAttr();
		addViewList();
		setViewAction();
		// init runs only after every view field is assigned and every touch listener is attached.
		action.init();
		// Scaling runs last, after init, on the lists that addViewList filled.
		ScaleView.scale(scaleViews, 3, 4);//缩放
		ScaleView.scale(scaleTextView1, 3, 4, 2);//缩放
		ScaleView.scale(scaleTextView2, 3, 4, 3);//缩放
	}
	
	@Override
	protected void onPause() {
		isShow = false;
		// Clears the flag and releases the action before handing off to the base class.
		action.destroy();
		super.onPause();
	}

	@Override
	public void getViews() {
		// Each cast assumes the layout id names a widget of that type. A wrong type throws
		// ClassCastException, and a missing id gives null, which fails later in setViewAttr or
		// addViewList.
		title = (TextView) findViewById(R.id.sound_title);
		soundBg = (ImageView) findViewById(R.id.sound_bg);
		optionBalanceBg = (ImageView) findViewById(R.id.sound_option_balance_bg);
		optionEchoBg = (ImageView) findViewById(R.id.sound_option_echo_bg);
		optionWhineBg = (ImageView) findViewById(R.id.sound_option_whine_bg);
		optionReverberationBg = (ImageView) findViewById(R.id.sound_option_reverberation_bg);
		okBg = (ImageView) findViewById(R.id.sound_ok_bg);
		ok = (TextView) findViewById(R.id.sound_ok);
		cancelBg = (ImageView) findViewById(R.id.sound_cancel_bg);
		cancel = (TextView) findViewById(R.id.sound_cancel);
		optionBalance = (TextView) findViewById(R.id.sound_option_balance);
		optionEcho = (TextView) findViewById(R.id.sound_option_echo);
		optionWhine = (TextView) findViewById(R.id.sound_option_whine);
		optionReverberation = (TextView) findViewById(R.id.sound_option_reverberation);
		play = (ImageView) findViewById(R.id.sound_play);
		optionBalance1 = (TextView) findViewById(R.id.sound_option_balance_1);
		optionBalance2 = (TextView) findViewById(R.id.sound_option_balance_2);
		optionBalance3 = (TextView) findViewById(R.id.sound_option_balance_3);
		optionBalance4 = (TextView) findViewById(R.id.sound_option_balance_4);
		optionEcho1 = (TextView) findViewById(R.id.sound_option_echo_1);
		optionEcho2 = (TextView) findViewById(R.id.sound_option_echo_2);
		optionWhine1 = (TextView) findViewById(R.id.sound_option_whine_1);
		optionWhine2 = (TextView) findViewById(R.id.sound_option_whine_2);
		optionWhine3 = (TextView) findViewById(R.id.sound_option_whine_3);
		optionReverberation1 = (TextView) findViewById(R.id.sound_option_reverberation_1);
		optionReverberation2 = (TextView) findViewById(R.id.sound_option_reverberation_2);
		optionReverberation3 = (TextView) findViewById(R.id.sound_option_reverberation_3);
		optionReverberation4 = (TextView) findViewById(R.id.sound_option_reverberation_4);
		optionBalanceOn = (ImageView) findViewById(R.id.sound_option_balance_on);
		optionEchoOn = (ImageView) findViewById(R.id.sound_option_echo_on);
		optionWhineOn = (ImageView) findViewById(R.id.sound_option_whine_on);
		optionReverberationOn = (ImageView) findViewById(R.id.sound_option_reverberation_on);
	}

	@Override
	public void setViewAttr() {
		// Every bitmap is loaded through readBitMap with this activity as the context. Balance and
		// reverberation share select_4_bg, ok and cancel share button_2_blur, and all four check
		// marks share select_on.
		soundBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.sound_bg));
		optionBalanceBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_4_bg));
		optionEchoBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_2_bg));
		optionWhineBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_3is_bg));
		optionReverberationBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_4_bg));
		okBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		cancelBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		play.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.listen_play));
		optionBalanceOn.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		optionEchoOn.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		optionWhineOn.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		optionReverberationOn.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
	}

	@Override
	public void addViewList() {
		// The four check-mark image views are not added here, so the image scaling leaves them
		// alone.
		scaleViews.add(soundBg);
		scaleViews.add(optionBalanceBg);
		scaleViews.add(optionEchoBg);
		scaleViews.add(optionWhineBg);
		scaleViews.add(optionReverberationBg);
		scaleViews.add(okBg);
		scaleViews.add(cancelBg);
		scaleViews.add(play);
		// The title, both buttons, the four option headings and all thirteen numbered entries are
		// scaled together as text.
		scaleTextView2.add(title);
		scaleTextView2.add(ok);
		scaleTextView2.add(cancel);
		scaleTextView2.add(optionBalance);
		scaleTextView2.add(optionWhine);
		scaleTextView2.add(optionReverberation);
		scaleTextView2.add(optionEcho);
		scaleTextView2.add(optionBalance1);
		scaleTextView2.add(optionBalance2);
		scaleTextView2.add(optionBalance3);
		scaleTextView2.add(optionBalance4);
		scaleTextView2.add(optionEcho1);
		scaleTextView2.add(optionEcho2);
		scaleTextView2.add(optionWhine1);
		scaleTextView2.add(optionWhine2);
		scaleTextView2.add(optionWhine3);
		scaleTextView2.add(optionReverberation1);
		scaleTextView2.add(optionReverberation2);
		scaleTextView2.add(optionReverberation3);
		scaleTextView2.add(optionReverberation4);
		
		// Only ok, cancel, play and the numbered entries respond to touch. The option headings and
		// check marks get no listener.
		actionViews.add(ok);
		actionViews.add(cancel);
		actionViews.add(play);
		actionViews.add(optionBalance1);
		actionViews.add(optionBalance2);
		actionViews.add(optionBalance3);
		actionViews.add(optionBalance4);
		actionViews.add(optionEcho1);
		actionViews.add(optionEcho2);
		actionViews.add(optionWhine1);
		actionViews.add(optionWhine2);
		actionViews.add(optionWhine3);
		actionViews.add(optionReverberation1);
		actionViews.add(optionReverberation2);
		actionViews.add(optionReverberation3);
		actionViews.add(optionReverberation4);
	}

	@Override
	public void setViewAction() {
		for (View item : actionViews) {
			// Each view gets its own listener, which passes itself as v so SoundAction can tell
			// which view was touched.
			item.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN://鼠标按下
							// A press is passed on only while N.P.MAIN_UI.action.isClick() is
							// true. Otherwise it is consumed without effect.
							if(N.P.MAIN_UI.action.isClick()){
								action.actionDown(v, event);
							}
							break;
						case MotionEvent.ACTION_MOVE://鼠标移动
							// Moves are always passed on, even when the matching press was
							// dropped.
							action.actionMove(v, event);
							break;
						case MotionEvent.ACTION_UP://鼠标抬起
							// A release reaches actionUp only when isClickDown() reports true.
							if(N.P.MAIN_UI.action.isClickDown()){
								action.actionUp(v, event);
							}
							break;
						case MotionEvent.ACTION_CANCEL:// 事件被终止
							// Cancels are always passed on, so SoundAction can undo any pressed
							// state.
							action.actionCancel(v, event);
							break;
					}
					// Returning true consumes every event, including actions not listed, so the
					// view keeps receiving the rest of the gesture.
					return true;
				}
			});
		}
	}
}

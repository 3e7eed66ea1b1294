/*
 * Drives the main creation screen by turning touch down, move and up events on the header, footer,
 * floating toolbox and waiting-panel views into image changes and into calls on the active
 * sub-page's action, picked by N.P.ACTIVITY_THIS_TAG (1 record, 2 chord, 3 paragraph, 4 play, 5
 * settings, 6 to 8 other pages). The screen's state lives in public fields that the sub-pages also
 * read: recordState (1 idle, 2 recording, 3 composed), playState (1 playing, 2 stopped),
 * mainShowTag, tempo and timesignature, plus globals in N. init() must run first, because it
 * builds the Handler through which toasts, the waiting panel, web-news results and auto-save are
 * run. After that it loads preferences and options and restores the last session. Background
 * timers and threads only send messages to that Handler, so the views change on its thread. The
 * position helpers convert between milliseconds and bar units through getBarTime().
 */
package com.solnodor.accompanycube.action;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.solnodor.accompanycube.AccompanyCube;
import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.HeadsetPlugReceiver;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ChordActivity;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.HelpActivity;
import com.solnodor.accompanycube.ui.LoadingActivity;
import com.solnodor.accompanycube.ui.LoginActivity;
import com.solnodor.accompanycube.ui.OptionActivity;
import com.solnodor.accompanycube.ui.ParagraphActivity;
import com.solnodor.accompanycube.ui.PlayActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.RecordActivity;
import com.solnodor.accompanycube.ui.RegisterActivity;
import com.solnodor.accompanycube.ui.SaveMusicActivity;
import com.solnodor.accompanycube.ui.SetActivity;
import com.solnodor.accompanycube.ui.ShowWebNews;
import com.solnodor.accompanycube.ui.UploadActivity;
import com.solnodor.accompanycube.util.AcProject;
import com.solnodor.accompanycube.util.AcUtil;
import com.solnodor.accompanycube.util.CustomSharedPreferences;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.accompanycube.util.SetRing;
import com.solnodor.accompanycube.util.VisibilityView;
import com.solnodor.utl.ClientService;
import com.solnodor.utl.MediaModule;
import com.solnodor.utl.StyleManage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创作界面主控制类
 * 
 * 通过实现AcActionCon接口完成该页面的控制，通过调用init()方法进行该对象的初始化操作
 * pause()方法用于页面暂停时停止录音与播放
 * reset()与destroy()方法目前无实现代码
 */
public class MainAction implements AcActionCon {
	/**
	 * Message code for the Handler: msg.obj is turned into text and shown in one Toast that is
	 * reused across calls.
	 */
	public static final int	HANDLER_TOAST_SHOW				= 0x01;
	/**
	 * 等待界面类型
	 */
	public static final int	WAITING_LOGIN					= 1;
	public static final int	WAITING_REGISTER				= 2;
	public static final int	WAITING_COMPOSE					= 3;
	public static final int	WAITING_QA						= 4;
	public static final int	WAITING_GET_SAVEMUSIC			= 5;
	public static final int	WAITING_GET_WEBNEWS				= 6;
	public static final int	WAITING_BUY						= 7;

	/**
	 * Message codes handled in handlerDispose: 0x02 and 0x03 show and hide the waiting panel, 0x04
	 * carries the next animation frame in arg1 and the target ImageView in obj, 0x05 to 0x08 drive
	 * upload entry and the web-news fetch.
	 */
	public static final int	HANDLER_WAITING_RUN				= 0x02;
	public static final int	HANDLER_WAITING_CANCEL			= 0x03;
	public static final int	HANDLER_PIC_CHANGE				= 0x04;
	public static final int	HANDLER_ENTER_UPLOAD			= 0x05;
	public static final int	HANDLER_GET_WEBNEWS				= 0x06;
	public static final int	HANDLER_GET_WEBNEWS_SUCCESS		= 0x07;
	public static final int	HANDLER_GET_WEBNEWS_FAIL		= 0x08;
	/**
	 * Sent to the Handler so that autoSaveProject runs on the Handler's thread.
	 */
	public static final int	HNDLER_AUTOSAVE					= 0x09;

	/**
	 * 为false时，退出程序正在等待自动保存结束
	 */
	public static boolean	AUTO_SAVE_FLAG					= true;

	/**
	 * 主页消息处理Handler
	 */
	public Handler			handler;
	/**
	 * 控件切换控制
	 */
	public LocalActivityManager	mLocalActivityManager;
	/**
	 * 用于标识主页切换小页面的Tag
	 * 1.菜单页
	 * 2.创作页
	 * 3.用户页
	 */
	public int				mainShowTag;
	/**
	 * 标识当前录音状态
	 * 1.未录音状态
	 * 2.正在录音状态
	 * 3.录音完成状态
	 */
	public int				recordState;
	/**
	 * 标识当前播放状态
	 * 1.播放状态
	 * 2.等待状态
	 */
	public int				playState;
	/**
	 * 当前设置的节拍
	 */
	public int				timesignature;
	/**
	 * 当前的拍速
	 */
	public int				tempo;
	/**
	 * 禁止UI重置的优化锁
	 */
	public boolean			isCorrecting	= false;

	/**
	 * 保存系统退出时的当前时间，主要用于处理双击退出程序
	 */
	private long			exitTime		= 0;
	/*
	 * 按钮时间记录
	 */
	private long			clickTime		= System.currentTimeMillis();
	/**
	 * 此标签标示是否按住按钮，默认false-未按住
	 */
	private boolean			isClickDown		= false;

	/**
	 * 等待界面类型
	 * 主要用于显示登录、注册等等待界面
	 */
	private int				waitingType;
	/**
	 * Index into the 12-frame waiting animation list; the timer task moves it forward and wraps
	 * from 11 back to 0.
	 */
	private int				waitingPicId;
	/**
	 * Timer that closes the 200 ms tap window of the floating toolbox; each new press replaces it.
	 */
	private Timer			timer;
	/**
	 * Animation timer of the waiting panel; it is replaced each time the panel is shown and is
	 * cancelled and set to null when the panel is hidden.
	 */
	private Timer			waitingTimer;

	/**
	 * 方法重写
	 * 用于主页面对象的init方法调用的初始化方法
	 * 
	 * 该方法主要实现了页面所需数据的实例化及基本数据的初始化工作
	 */
	@Override
	public void init() {
		// The Handler is built first because initCubeNum and the threads it starts send messages
		// to it.
		handlerDispose();
		initCubeNum();
		// Only a true option starts automatic style download; false leaves ClientService
		// unchanged.
		isAutoDownloadStyle(N.Option.IS_AUTO_DOWNLOADSTYLE);
	}

	/**
	 * 页面暂停时停止录音与播放
	 */
	public void pause() {
		// A running recording exists only on the record page (tag 1) or the play page (tag 4), so
		// only their actions are told to stop before the media module is stopped.
		if (recordState == 2) //当前正在录音，录音停止
		{
			switch (N.P.ACTIVITY_THIS_TAG) //当前为音乐编写页面－停止录音
			{
				case 1:
					((RecordActivity)N.P.ACTIVITY_THIS).action.recordStop();
					break;
				case 4:
					((PlayActivity)N.P.ACTIVITY_THIS).action.recordStop();
					break;
			}
			MediaModule.MMStop();
		}
		// Same steps as playStop(): the footer icon goes back to "play", media stops, playState
		// becomes 2, then the current page's action is told.
		if (playState == 1) //当前为播放中，播放停止
		{
			N.P.MAIN_UI.footerPlay.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
							R.drawable.footer_play_play));
			MediaModule.MMStop();
			playState = 2;
			switch (N.P.ACTIVITY_THIS_TAG) //根据具体所处Activity进行具体操作
			{
				case 1:
					((RecordActivity)N.P.ACTIVITY_THIS).action.playStop();
					break;
				case 2:
					((ChordActivity)N.P.ACTIVITY_THIS).action.playStop();
					break;
				case 3:
					((ParagraphActivity)N.P.ACTIVITY_THIS).action.playStop();
					break;
				case 4:
					((PlayActivity)N.P.ACTIVITY_THIS).action.playStop();
					break;
				case 5:
					((SetActivity)N.P.ACTIVITY_THIS).action.playStop();
					break;
			}
		}
	}

	/**
	 * 方法重写
	 * 
	 * 用于重置页面数据
	 */
	@Override
	public void reset() {
		//目前主页面不需要重置，无实现代码
	}

	/**
	 * 方法重写
	 * 
	 * 页面销毁时调用，目前无实现代码
	 */
	@Override
	public void destroy() {
	}

	/**
	 * 方法重写，按下事件
	 */
	@Override
	public void actionDown(View v, MotionEvent event) {
		// A press only gives visual feedback, except on the toolbox, where it records the drag
		// start point and opens the tap window.
		int viewId = v.getId();
		switch (viewId) {
			case R.id.main_header_menu: //显示菜单，图片背景变化
				N.P.MAIN_UI.headerMenuBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.header_button_bg_focus));
				break;
			case R.id.main_header_user: //显示用户，图片背景变化
				N.P.MAIN_UI.headerUserBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.header_button_bg_focus));
				break;
			case R.id.main_header_set: //创作直接反应图片变化
				// The set button's pressed image depends on the page: paragraph page (3) uses the
				// change image when a paragraph is chosen, settings page (5) uses the sort image.
				if (N.P.ACTIVITY_THIS_TAG == 3) {
					N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
									N.A.Paragraph.isChooseParagraph ? R.drawable.button_changeset_focus
													: R.drawable.button_set_focus));
				} else if (N.P.ACTIVITY_THIS_TAG == 5) {
					N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
									R.drawable.button_sort_focus));
				} else {
					N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
									R.drawable.button_set_focus));
				}
				break;
			case R.id.main_header_return: //返回程序，图片变化
				N.P.MAIN_UI.headerReturn.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.button_return_focus));
				break;
			case R.id.main_footer_recoed: //录音，图片背景变化
				N.P.MAIN_UI.footerRecoedBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.footer_recod_bg_focus));
				break;
			case R.id.main_footer_volume_slider: //主界面音量滑动条
				N.P.MAIN_UI.footerVolumeBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.volume_bg_focus));
				// The percentage labels are shown only while the slider is held; actionUp hides
				// them again.
				VisibilityView.show(N.P.MAIN_UI.footerVolumeStyle, 500); //显示风格
				VisibilityView.show(N.P.MAIN_UI.footerVolumeSound, 500); //显示节拍器
				break;
			case R.id.main_footer_play: //播放，图片背景变化
				N.P.MAIN_UI.footerPlayBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.footer_button_bg_focus));
				break;
			case R.id.main_front_toolbox:
				// Raw screen coordinates are used as the baseline for the deltas computed in
				// actionMove.
				N.P.MAIN_UI.lastX = (int)event.getRawX();
				N.P.MAIN_UI.lastY = (int)event.getRawY();
				// Cancelling the old timer keeps an earlier press's 200 ms task from clearing
				// isClick during this press.
				if (timer != null) {
					timer.cancel();
				}
				// The task cancels through this local copy, so it still stops its own timer after
				// the field has been replaced.
				final Timer tapTimer = new Timer();
				timer = tapTimer;
				isClick = true;
				// isClick stays true for 200 ms only. For example, a release 150 ms after the
				// press toggles the toolbox, while a release after 300 ms is treated as the end of
				// a drag.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isClick = false;
						tapTimer.cancel();
					}
				}, 200);
				break;
			case R.id.main_front_toolbox_upload:
				N.P.MAIN_UI.upload.setBackgroundResource(R.drawable.toolbox_button_pressed);
				break;
			case R.id.main_front_toolbox_save:
				N.P.MAIN_UI.save.setBackgroundResource(R.drawable.toolbox_button_pressed);
				break;
			case R.id.main_front_toolbox_bell:
				N.P.MAIN_UI.bell.setBackgroundResource(R.drawable.toolbox_button_pressed);
				break;
			case R.id.main_waiting_cancel:
				N.P.MAIN_UI.waitingCancelBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.button_2_down));
				break;
		}
	}

	/**
	 * 方法重写，弹起事件
	 */
	@Override
	public void actionUp(View v, MotionEvent event) {
		// Releasing any control other than the menu, user and waiting-cancel buttons first slides
		// the work view back if the menu or user panel is open.
		if (v.getId() != R.id.main_header_menu && v.getId() != R.id.main_header_user
						&& v.getId() != R.id.main_waiting_cancel) {
			correctWork();
		}
		switch (v.getId()) {
			case R.id.main_header_menu: //显示菜单，图片背景变化
			{
				N.P.MAIN_UI.headerMenuBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.header_button_bg_blur));
				// With the menu open (1), the menu button closes it and the new-project panel; on
				// the work view (2) it opens the menu; with the user panel open (3) it does
				// nothing.
				switch (mainShowTag) { //逻辑选择判断，根据标签进入相应的界面
					case 1: {
						changeMainShow(1);
						N.P.MAIN_UI.menuAction.closeNewProject();
					}
						break;
					case 2: {
						changeMainShow(3);
					}
						break;
				}
			}
				break;
			case R.id.main_header_user: //显示用户，图片背景变化
			{
				N.P.MAIN_UI.headerUserBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.header_button_bg_blur));
				// On the work view the user button opens the user panel; with the user panel open
				// it closes it; with the menu open it does nothing.
				switch (mainShowTag) {
					case 2: {
						changeMainShow(4);
					}
						break;
					case 3: {
						changeMainShow(2);
					}
						break;
				}
			}
				break;
			case R.id.main_header_set: //创作直接反应图片变化
				// On the settings page the button's on-screen bounds are measured so the sort
				// panel can be placed next to it.
				if (N.P.ACTIVITY_THIS_TAG == 5) //设置页中弹出排序面板
				{
					N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
									R.drawable.button_sort_blur));
					Rect rect = new Rect();
					int[] location = new int[2];
					N.P.MAIN_UI.headerSet.getLocationOnScreen(location);
					int left = location[0];
					int top = location[1];
					int right = left + N.P.MAIN_UI.headerSet.getWidth();
					int bottom = top + N.P.MAIN_UI.headerSet.getHeight();
					rect.set(left, top, right, bottom);
					((SetActivity)N.P.ACTIVITY_THIS).action.popupSortPanel(rect);
				} else {
					N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
									R.drawable.button_set_blur));
				}
				// The settings page is entered only while the scroll layout is offset and settings
				// is not already shown.
				if (N.P.MAIN_UI.scrollLayout.isOffset() && N.P.ACTIVITY_THIS_TAG != 5) {
					N.P.MAIN_UI.menuAction.enterMenu(SetActivity.class, 5, 0); //进入设置页
				}
				break;
			case R.id.main_header_return: //返回程序，图片变化
				N.P.MAIN_UI.headerReturn.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.button_return_blur));
				// Leaving the settings page requires a style to be selected; otherwise only a
				// toast is shown.
				if (!N.A.Set.IS_SELECT_STYLE && N.P.ACTIVITY_THIS_TAG == 5) {
					N.P.MAIN_FUN.showToast(R.string.toast_style_choose);
				} else {
					// Return works only when loading has finished, the layout is offset and the
					// current page is settings (5) or options (8).
					if (!N.A.Set.IS_LOADFINISH //加载未完毕时不执行返回
									|| !N.P.MAIN_UI.scrollLayout.isOffset() //页面未处于偏移状态时不执行跳转
									|| (N.P.ACTIVITY_THIS_TAG != 5 && N.P.ACTIVITY_THIS_TAG != 8)) //仅在设置页或选项页时返回
					{
						break;
					}
					// With nothing recorded, return always goes to the record page instead of the
					// previous page.
					if (recordState == 1) { //未录音时返回录音页
						N.P.MAIN_UI.menuAction.enterMenu(RecordActivity.class, 1, 0);
						break;
					}
					// getActivityClass maps the previous tag to its class; a tag outside 1 to 8
					// gives null.
					N.P.MAIN_UI.menuAction.enterMenu(getActivityClass(N.P.ACTIVITY_PREV_TAG),
									N.P.ACTIVITY_PREV_TAG, 0);
				}
				break;
			case R.id.main_footer_recoed: //录音，图片背景变化
			{
				N.P.MAIN_UI.footerRecoedBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.footer_recod_bg_blur));
				// The record button is refused during playback; when stopped, the action depends
				// on recordState.
				switch (playState) {
					case 1:
						N.P.MAIN_FUN.showToast(R.string.toast_play_ing);
						break;
					case 2: //非播放状态时
					{
						switch (recordState) {
							case 1: //未录音
							case 3: //编曲完成
							{
								// On the record and play pages recording starts in place; on any
								// other page the button navigates to the record page.
								if (N.P.ACTIVITY_THIS_TAG == 1 || N.P.ACTIVITY_THIS_TAG == 4) {
									AudioManager mAudioManager = (AudioManager)N.P.MAIN_UI
													.getSystemService(Context.AUDIO_SERVICE);
									// Recording needs a wired headset; without one a confirm
									// dialog is opened, and the isShow flag keeps a second tap
									// from stacking another dialog.
									if (mAudioManager.isWiredHeadsetOn()) //如果 耳机存在可以进行操作
									{
										switch (N.P.ACTIVITY_THIS_TAG) {
											case 1: {
												if (N.PreSet.isPreset != 1) {
													// On the record page recording starts only for a
													// non-preset project and only while recordComeBorder
													// has no animation attached.
													if (((RecordActivity)N.P.ACTIVITY_THIS).recordComeBorder
																	.getAnimation() == null) {
														// While an auto-save runs, this release is tried
														// again in 500 ms, then recording starts.
														// Recording and saving never overlap.
														while (true) {
															if (!N.A.Main.IS_AUTO_SAVE_PROJECT) {
																((RecordActivity)N.P.ACTIVITY_THIS).action.recordStart(); //录音开始
																break;
															} else {
																actionUpLater(v, event);
																break;
															}
														}
													}
												}
											}
												break;
											// On the play page recording starts without the preset
											// or animation checks.
											case 4: {
												while (true) {
													if (!N.A.Main.IS_AUTO_SAVE_PROJECT) {
														((PlayActivity)N.P.ACTIVITY_THIS).action
																		.recordStart(); //录音开始
														break;
													} else {
														actionUpLater(v, event);
														break;
													}
												}
											}
												break;
										}
									} else { //则提示耳机不存在
										if (!ConfirmDialogActivity.isShow) //弹出Dialog判断是否继续
										{
											ConfirmDialogActivity.isShow = true;
											N.P.MAIN_UI.startActivity(ConfirmDialogAction.getIntent(
															N.P.MAIN_UI,
															"不带耳机会影响音质和编曲效果是否继续录音？",
															N.P.MAIN_UI.action,
															14));
										}
									}
								} else if (N.PreSet.isPreset != 1) {
									// Preset projects are kept out of the record page; the else
									// branch only tells the user.
									while (true) {
										if (!N.A.Main.IS_AUTO_SAVE_PROJECT) {
											N.P.MAIN_UI.menuAction.enterMenu(RecordActivity.class, 1,
															0);
											break;
										} else {
											actionUpLater(v, event);
											break;
										}
									}
								} else {
									N.P.MAIN_FUN.showToast("当前是预设工程，不能进入录音页。");
								}
							}
								break;
							// While recording, a release stops it on the record page (only when
							// its border has no animation) or on the play page.
							case 2:
								switch (N.P.ACTIVITY_THIS_TAG) {
									case 1: {
										if (((RecordActivity)N.P.ACTIVITY_THIS).recordComeBorder
														.getAnimation() == null) {
											((RecordActivity)N.P.ACTIVITY_THIS).action.recordStop(); //录音停止
										}
									}
										break;
									case 4: {
										((PlayActivity)N.P.ACTIVITY_THIS).action.recordStop(); //录音停止
									}
										break;
								}
								// The media module is stopped on a separate thread, so this touch
								// handler returns without waiting for it.
								new Thread(new Runnable() {
									@Override
									public void run() {
										MediaModule.MMStop();
									}
								}).start();
						}
					}
						break;
				}
			}
				break;
			case R.id.main_footer_volume_slider: //主界面音量滑动条
			{
				N.P.MAIN_UI.footerVolumeBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.volume_bg_blur));
				VisibilityView.hide(N.P.MAIN_UI.footerVolumeStyle, 500); //隐藏风格
				VisibilityView.hide(N.P.MAIN_UI.footerVolumeSound, 500); //隐藏节拍器
				// The balance is saved under "audiolevel", which initCubeNum reads back on the
				// next start.
				N.P.MAIN_UI.getPreferences(Context.MODE_PRIVATE).edit()
								.putFloat("audiolevel", N.P.AUDIOLEVEL).commit(); //保存音量大小
			}
				break;
			case R.id.main_footer_play: //播放，图片背景变化
			{
				N.P.MAIN_UI.footerPlayBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.footer_button_bg_blur));
				// Before anything is recorded, only the settings page plays, as a toggle of its
				// preview; while recording a toast is shown; after composing the button toggles
				// playStart and playStop.
				switch (recordState) //录音状态
				{
					case 1: //未录制
					{
						switch (N.P.ACTIVITY_THIS_TAG) {
							case 5:
								switch (playState) {
									case 1: //播放状态时，停止播放
										((SetActivity)N.P.ACTIVITY_THIS).action.playStop(); //停止播放
										break;
									case 2: //非播放状态，开始播放
										((SetActivity)N.P.ACTIVITY_THIS).action.playStart(false); //开始播放
										break;
								}
								break;
							default:
								N.P.MAIN_FUN.showToast(R.string.toast_record_null); //若当前未录制，则在非设置界面提示录制
						}
					}
						break;
					case 2: //正在录制
						N.P.MAIN_FUN.showToast(R.string.toast_record_ing);
						break;
					case 3: //完成录制
					{
						switch (playState) {
							case 1: //播放状态，停止播放
								playStop();
								break;
							case 2: //非播放状态，开始播放
								playStart();
								break;
						}
					}
						break;
				}
			}
				break;
			case R.id.main_front_toolbox:
				// Only a release inside the 200 ms tap window toggles the toolbox. Posting to a
				// Handler runs the toggle after this event has been handled.
				if (isClick) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							clickToolbox();
						}
					});
				}
				break;
			case R.id.main_front_toolbox_upload:
				N.P.MAIN_UI.upload.setBackgroundResource(R.drawable.toolbox_button_default);
				// LoginActivity.FLAG and UPLOADFROM are set before the login page may be opened;
				// the save button sets FLAG to 2 and the upload button sets FLAG to 3.
				LoginActivity.FLAG = 3;
				N.P.UPLOADFROM = 1;
				if (N.P.MAIN_UI.action.recordState == 1) {
					N.P.MAIN_FUN.showToast(R.string.toast_record_null);
				} else {
					// A user ID of 0 is treated as not logged in and opens the login page;
					// otherwise the upload page is entered once, guarded by
					// UploadActivity.isStart.
					if (N.P.INFOUSER.ID == 0) {
						N.P.MAIN_FUN.showToast(R.string.toast_login_null);
						Intent intent = new Intent();
						intent.setClass(v.getContext(), LoginActivity.class);
						v.getContext().startActivity(intent);
					} else {
						if (!UploadActivity.isStart) {
							UploadActivity.isStart = true;
							N.P.MAIN_UI.menuAction.enterMenu(UploadActivity.class, 7);
						}
					}
				}
				break;
			case R.id.main_front_toolbox_save:
				N.P.MAIN_UI.save.setBackgroundResource(R.drawable.toolbox_button_default);
				LoginActivity.FLAG = 2;
				if (N.P.MAIN_UI.action.recordState == 1) {
					N.P.MAIN_FUN.showToast(R.string.toast_record_null);
				} else {
					if (N.P.INFOUSER.ID == 0) {
						N.P.MAIN_FUN.showToast(R.string.toast_login_null);
						Intent intent = new Intent();
						intent.setClass(v.getContext(), LoginActivity.class);
						v.getContext().startActivity(intent);
					} else {
						// SaveMusicActivity.isStart keeps repeated taps from starting the save
						// page more than once.
						if (!SaveMusicActivity.isStart) {
							SaveMusicActivity.isStart = true;
							Intent in = new Intent();
							in.setClass(v.getContext(), SaveMusicActivity.class);
							v.getContext().startActivity(in);
						}
					}
				}
				break;
			case R.id.main_front_toolbox_bell:
				N.P.MAIN_UI.bell.setBackgroundResource(R.drawable.toolbox_button_default);
				if (N.P.MAIN_UI.action.recordState == 1) {
					N.P.MAIN_FUN.showToast(R.string.toast_record_null);
				} else {
					// A ringtone is set only from saved music that AcProject.checkChange2 reports
					// unchanged; changed or unsaved music opens the save page with SAVE_VOICE_FLAG
					// set.
					if (N.P.ISSAVE) {
						if (AcProject.checkChange2()) {
							N.P.MAIN_FUN.showToast("您的音乐有所改动   请重新保存您的音乐");
							SaveMusicActivity.isStart = true;
							Intent in = new Intent();
							in.setClass(v.getContext(), SaveMusicActivity.class);
							N.P.SAVE_VOICE_FLAG = true;
							v.getContext().startActivity(in);
						} else {
							// The flag is raised before the ringtone call and lowered after it, so
							// the same call is not entered again while it runs.
							if (!isSettingRingtone) {
								isSettingRingtone = true;
								SetRing setRing = new SetRing(N.P.MAIN_UI);
								setRing.setMyRingtone(SaveMusicAction.getPath(N.P.VOICE_SRC));
								isSettingRingtone = false;
							}
						}
					} else {
						N.P.MAIN_FUN.showToast("您需要先保存您的音乐");
						SaveMusicActivity.isStart = true;
						Intent in = new Intent();
						in.setClass(v.getContext(), SaveMusicActivity.class);
						N.P.SAVE_VOICE_FLAG = true;
						v.getContext().startActivity(in);
					}
				}
				break;
			case R.id.main_waiting_cancel:
				N.P.MAIN_UI.waitingCancelBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.button_2_blur));
				// Login and register cancel the pending ClientService call; web news only raises a
				// flag that the fetch thread checks; other types just hide the panel.
				switch (waitingType) {
					case WAITING_LOGIN: {
						ClientService.CSCancelOperation();
					}
						break;
					case WAITING_REGISTER: {
						ClientService.CSCancelOperation();
					}
						break;
					case WAITING_GET_WEBNEWS: {
						mIsCancelGetWebnews = true;
					}
						break;
				}
				waitingCancel();
				break;
		}
	}

	/**
	 * 方法重写，取消事件
	 */
	@Override
	public void actionCancel(View v, MotionEvent event) {
		// 暂无需求，无实现代码
	}

	/**
	 * 方法重写，移动事件
	 */
	@Override
	public void actionMove(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.main_footer_volume_slider: {
				// The slider's x is converted to standard coordinates and shifted by 30 before
				// changeAudioUI clamps it and maps it to a balance.
				changeAudioUI(ScaleView.getStandardX(event.getX() + v.getLeft()) - 30);
			}
				break;
			case R.id.main_front_toolbox: {
				// The toolbox moves by the finger's delta since the last event and is clamped to
				// the screen. For example, lastX 100, raw x 130 and left 50 give left 80. The
				// baseline is then updated so the next move is measured from here.
				int dx = (int)event.getRawX() - N.P.MAIN_UI.lastX;
				int dy = (int)event.getRawY() - N.P.MAIN_UI.lastY;
				int top = v.getTop() + dy;
				int left = v.getLeft() + dx;
				if (top <= 0) {
					top = 0;
				}
				if (top >= N.P.MAIN_UI.screenHeight - N.P.MAIN_UI.frontToolbox.getHeight()) {
					top = N.P.MAIN_UI.screenHeight - N.P.MAIN_UI.frontToolbox.getHeight();
				}
				if (left >= N.P.MAIN_UI.screenWidth - N.P.MAIN_UI.frontToolbox.getWidth()) {
					left = N.P.MAIN_UI.screenWidth - N.P.MAIN_UI.frontToolbox.getWidth();
				}
				if (left <= 0) {
					left = 0;
				}
				v.layout(left, top, left + N.P.MAIN_UI.frontToolbox.getWidth(), top
								+ N.P.MAIN_UI.frontToolbox.getHeight());
				N.P.MAIN_UI.lastX = (int)event.getRawX();
				N.P.MAIN_UI.lastY = (int)event.getRawY();
				v.postInvalidate();
			}
				break;
		}
	}

	/**
	 * 程序主线控制处理Handler
	 */
	private void handlerDispose() {
		handler = new Handler() {
			// True when the fetch was started automatically (msg.obj null); in that case a failure
			// shows no error toast.
			private boolean	mIsFirstOpen;

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case HANDLER_TOAST_SHOW: // 显示Toast
						// The one Toast is reused: its text is replaced when it exists, otherwise
						// it is created centered and 200 px down with the application context.
						if (N.P.MAIN_FUN.mainToast != null) // 判断当前Toast对象是否被创建，根据判断，若未被创建，则创建Toast对象，在显示Toast窗口，否则，
						// 更新Toast信息，同时显示Toast信息
						{
							N.P.MAIN_FUN.mainToast.setText(msg.obj.toString());
						} else {
							N.P.MAIN_FUN.mainToast = Toast.makeText(
											N.P.ACTIVITY_THIS.getApplicationContext(),
											msg.obj.toString(), Toast.LENGTH_LONG);
							N.P.MAIN_FUN.mainToast.setGravity(Gravity.CENTER, 0, 200);
						}
						N.P.MAIN_FUN.mainToast.show();
						break;
					case HANDLER_WAITING_RUN:
					{
						N.P.MAIN_UI.waitingPic.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
										R.drawable.waiting_1));
						waitingPicId = 0;
						N.P.MAIN_UI.waitingBorder.bringToFront();
						N.P.MAIN_UI.waitingBorder.setVisibility(View.VISIBLE);
						// Twelve frames are cycled every 80 ms, so one loop takes 960 ms. The
						// timer thread only sends HANDLER_PIC_CHANGE; the image itself is set on
						// the Handler's thread.
						final ArrayList<Integer> waitingPicList = new ArrayList<Integer>();
						waitingPicList.add(R.drawable.waiting_1);
						waitingPicList.add(R.drawable.waiting_2);
						waitingPicList.add(R.drawable.waiting_3);
						waitingPicList.add(R.drawable.waiting_4);
						waitingPicList.add(R.drawable.waiting_5);
						waitingPicList.add(R.drawable.waiting_6);
						waitingPicList.add(R.drawable.waiting_7);
						waitingPicList.add(R.drawable.waiting_8);
						waitingPicList.add(R.drawable.waiting_9);
						waitingPicList.add(R.drawable.waiting_10);
						waitingPicList.add(R.drawable.waiting_11);
						waitingPicList.add(R.drawable.waiting_12);
						// Any earlier animation timer is cancelled so two timers never advance the
						// frames together.
						if (waitingTimer != null) {
							waitingTimer.cancel();
						}
						waitingTimer = new Timer();

						waitingTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = HANDLER_PIC_CHANGE;
								waitingPicId = waitingPicId == waitingPicList.size() - 1 ? 0
												: waitingPicId + 1;
								msg.arg1 = waitingPicList.get(waitingPicId);
								msg.obj = N.P.MAIN_UI.waitingPic;
								handler.sendMessage(msg);
							}
						}, 0, 80);
						// Login, register, web news and buy show a cancel button and place the
						// picture and message higher; compose, QA and save-info hide it.
						boolean isShowCancel = false;
						switch (waitingType) {
							case WAITING_LOGIN:
								N.P.MAIN_UI.waitingMsg.setText("正在登录。。。");
								isShowCancel = true;
								break;
							case WAITING_REGISTER:
								N.P.MAIN_UI.waitingMsg.setText("正在注册。。。");
								isShowCancel = true;
								break;
							case WAITING_COMPOSE:
								N.P.MAIN_UI.waitingMsg.setText("正在编曲。。。");
								isShowCancel = false;
								break;
							case WAITING_QA:
								N.P.MAIN_UI.waitingMsg.setText("正在发送。。。");
								isShowCancel = false;
								break;
							case WAITING_GET_SAVEMUSIC:
								N.P.MAIN_UI.waitingMsg.setText("获取保存信息");
								isShowCancel = false;
								break;
							case WAITING_GET_WEBNEWS:
								N.P.MAIN_UI.waitingMsg.setText("请稍候。。。");
								isShowCancel = true;
								break;
							case WAITING_BUY:
								N.P.MAIN_UI.waitingMsg.setText("请稍候。。。");
								isShowCancel = true;
								break;
						}
						if (isShowCancel) {
							ScaleView.setLayout(N.P.MAIN_UI.waitingPic, 160, 159, 197, 328, 3, 4);
							ScaleView.setLayout(N.P.MAIN_UI.waitingMsg, 200, 30, 370, 428, 3, 4);
							N.P.MAIN_UI.waitingCancelBg.setVisibility(View.VISIBLE);
							N.P.MAIN_UI.waitingCancel.setVisibility(View.VISIBLE);
						} else {
							ScaleView.setLayout(N.P.MAIN_UI.waitingPic, 160, 159, 197, 365, 3, 4);
							ScaleView.setLayout(N.P.MAIN_UI.waitingMsg, 200, 30, 370, 425, 3, 4);
							N.P.MAIN_UI.waitingCancelBg.setVisibility(View.GONE);
							N.P.MAIN_UI.waitingCancel.setVisibility(View.GONE);
						}
					}
						break;
					// Hides the panel and stops the frame timer; a later run creates a new timer.
					case HANDLER_WAITING_CANCEL: {
						N.P.MAIN_UI.waitingBorder.setVisibility(View.GONE);
						if (waitingTimer != null) {
							waitingTimer.cancel();
							waitingTimer = null;
						}
					}
						break;
					case HANDLER_PIC_CHANGE: {
						((ImageView)msg.obj).setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
										msg.arg1));
					}
						break;
					case HANDLER_ENTER_UPLOAD: {
						LoginActivity.FLAG = 1;
						N.P.MAIN_UI.menuAction.enterMenu(UploadActivity.class, 7);
					}
						break;
					case HANDLER_GET_WEBNEWS: {
						// An obj of 1 marks a manual request, which shows the waiting panel and
						// allows the error toast; a null obj marks the delayed automatic request.
						// mIsWebnewsLoading lets only one fetch run at a time.
						if (msg.obj != null) {
							if ((Integer)msg.obj == 1) { // 此值用于控制是否是首次打开网页，若是首次打开，不显示"获取网页消息错误"的Toast信息
								waitingRun(WAITING_GET_WEBNEWS);
								mIsFirstOpen = false;
							}
						} else {
							mIsFirstOpen = true;
						}
						if (!mIsWebnewsLoading) {
							mIsWebnewsLoading = true;
							loadWebNewsJson();
						}
					}
						break;
					// The news dialog is built from the fetched JSON; dismissing it clears the
					// loading flag so a new request can fetch.
					case HANDLER_GET_WEBNEWS_SUCCESS: {
						N.P.IS_GETED_WEBNEWS = true;
						final JSONObject json = (JSONObject)msg.obj;
						ShowWebNews webnews = new ShowWebNews(N.P.MAIN_UI, json);
						webnews.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								mIsWebnewsLoading = false;
								ShowWebNews.isShowWebNews = false;
							}
						});
						webnews.show();
					}
						break;
					case HANDLER_GET_WEBNEWS_FAIL: {
						// A failure clears the loading flag in every case, but the toast is shown
						// only for a manual request.
						if (!mIsFirstOpen) {
							N.P.MAIN_FUN.showToast(R.string.get_webnews_error);
						}
						mIsWebnewsLoading = false;
						break;
					}
					case HNDLER_AUTOSAVE:
						autoSaveProject();
						break;
				}
			}
		};
	}

	/**
	 * Defaults: work view shown, nothing recorded, playback stopped. Stored tempo defaults to 75,
	 * the time signature to 0 (4/4) and the balance to 0.5.
	 */
	private void initCubeNum() {
		mLocalActivityManager = N.P.MAIN_UI.getLocalActivityManager();
		mainShowTag = 2;
		recordState = 1;
		playState = 2;

		SharedPreferences preferences = N.P.MAIN_UI.getPreferences(Context.MODE_PRIVATE);
		timesignature = preferences.getInt("user_timesignature", 0);
		tempo = preferences.getInt("user_tempo", 75);
		N.A.Record.DELAY = preferences.getInt("record_delay", N.A.Record.DELAY);
		N.P.AUDIOLEVEL = preferences.getFloat("audiolevel", 0.5f);
		// Passing true also places the slider; a balance of 0.5 puts it at x 335.
		setAudioLivel(N.P.AUDIOLEVEL, true);
		N.A.Play.AUDIOX = preferences.getInt("audiox", 0);
		N.A.Play.AUDIOY = preferences.getInt("audioy", 0);

		// Options come from their own CustomSharedPreferences store, not from the activity
		// preferences above.
		SharedPreferences optionpre = new CustomSharedPreferences(N.P.OPTION_DIRNAME, "option");
		N.Option.REC_COM_IS_SW_PAGE = optionpre.getBoolean("REC_COM_IS_SW_PAGE", true); // 获取选项-自动跳转编曲(开启，默认)
		N.Option.IS_SW_PAGE_PLAY = optionpre.getBoolean("IS_SW_PAGE_PLAY", true); // 获取选项-自动跳转播放(开启，默认)
		N.Option.IS_BEAT_VOICE_OPEN = optionpre.getBoolean("IS_BEAT_VOICE_OPEN", false); // 获取选项-自动打开节拍语音播报(关闭，默认)
		N.Option.IS_STYLE_BEAT_OPEN = optionpre.getBoolean("IS_STYLE_BEAT_OPEN", false); // 获取选项-自动打开风格伴奏(关闭，默认)
		N.Option.IS_AUTO_DOWNLOADSTYLE = optionpre.getBoolean("IS_AUTO_DOWNLOADSTYLE", false); // 获取选项-自动下载风格(关闭)
		N.Option.IS_SHOW_LETTER = optionpre.getBoolean("IS_SHOW_LETTER", false); // 获取选项-和弦显示内容-C-CM-CM 默认简洁显示
		// Chord display type is 2 when letters are shown, otherwise 1.
		N.A.Chord.THIS_TYPE = N.Option.IS_SHOW_LETTER ? 2 : 1;
		N.Option.IS_IMIME_STRUCTURE = optionpre.getBoolean("IS_IMIME_STRUCTURE", false); //获取选项-编辑和弦时-直接编辑编曲和弦(关闭，默认)
		N.Option.IS_START_LAST_PROJECT = optionpre.getBoolean("IS_START_LAST_PROJECT", false); //获取选项-自动进入上一次退出的音乐(关闭，默认)
		N.Option.IS_GONE_FRONT_TOOLBOX = optionpre.getBoolean("IS_GONE_FRONT_TOOLBOX", false);

		if (N.Option.IS_GONE_FRONT_TOOLBOX && !(N.P.MAIN_UI == null)) {
			N.P.MAIN_UI.mainTool.setVisibility(View.GONE);
		}
		if (!N.Option.IS_GONE_FRONT_TOOLBOX && !(N.P.MAIN_UI == null)) {
			N.P.MAIN_UI.mainTool.setVisibility(View.VISIBLE);
		}

		N.P.MAIN_FUN.getStyleDemoIds();
		
		// If picking a random style throws, LoadingActivity is started and initialization goes on.
		try{
			N.P.MAIN_FUN.SelectRandomStyle();
		}catch(Exception e){
			System.out.println("error");
			N.P.MAIN_UI.startActivity(new Intent().setClass(N.P.MAIN_UI, LoadingActivity.class));
		}
		

		// The header labels are filled only after the base values and the style have been set,
		// since they read them.
		N.P.MAIN_FUN.setBaseNum();
		setThisStyle();
		setThisTimesignature();
		setThisTempo();
		setThisMelody();
		registerHeadsetPlugReceiver();

		// After the audio module is set, two other handlers are notified through their own message
		// codes.
		MediaModule.MMActiveAPR(false);
		Message m = new Message();
		m.what = 1328;
		N.P.MAIN_FUN.mMainHandler.sendMessage(m);
		Message message = new Message();
		message.what = 3;
		RegisterActivity.loginhandler.sendMessage(message);
		// The last session is checked before the automatic web-news fetch is scheduled 3 s later.
		isLastQuitNomal();
		loadWebNewsJson(3000);
	}

	/**
	 * Kept in a field so that finish() can unregister the receiver registered here.
	 */
	private HeadsetPlugReceiver	headsetPlugReceiver;

	/**
	 * 注册耳机插拔广播接收器
	 */
	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		N.P.MAIN_UI.registerReceiver(headsetPlugReceiver, filter);
	}

	/**
	 * 改变音量所见即所得效果
	 * x坐标范围从220--450
	 * @param x
	 */
	private void changeAudioUI(float x) {
		// x is clamped to 220–450, a span of 230, and the balance is (x − 220) / 230. For example,
		// x 266 gives balance 0.2, the style label 80% and the sound label 20%; x 335 gives 50%
		// each.
		int xMin = 220;
		int xMax = 450;
		if (x < xMin) {
			x = xMin;
		} else if (x > xMax) {
			x = xMax;
		}
		float audioLivel = (float)(1.0f - (float)(x - 220) / 230);
		setAudioLivel(1.0f - audioLivel, false);
		ScaleView.setLayout(N.P.MAIN_UI.footerVolumeSlider, 50, 50, (int)x, 24, 3, 4);
		int volumeSoundUI = (int)Math.floor(audioLivel * 100 + 0.5);
		N.P.MAIN_UI.footerVolumeStyle.setText(volumeSoundUI + "%");
		N.P.MAIN_UI.footerVolumeSound.setText((100 - volumeSoundUI) + "%");
	}

	/**
	 * 通过音量值改变滑动条UI
	 * @param audioLivel
	 */
	private void changeAudioUIForLivel(float audioLivel) {
		// Inverse of changeAudioUI: balance 0.2 gives x = 220 + 230 × 0.2 = 266 and the labels 80%
		// and 20%.
		int xMin = 220;
		float x = xMin + 230 * audioLivel;
		ScaleView.setLayout(N.P.MAIN_UI.footerVolumeSlider, 50, 50, (int)x, 24, 3, 4);
		int volumeSoundUI = (int)Math.floor((1.0f - audioLivel) * 100 + 0.5);
		N.P.MAIN_UI.footerVolumeStyle.setText(volumeSoundUI + "%");
		N.P.MAIN_UI.footerVolumeSound.setText((100 - volumeSoundUI) + "%");
	}

	/**
	 * 设置音量平衡
	 * @param audioLivel
	 * @param isChangeUI 是否同时更新滑动条UI
	 */
	public void setAudioLivel(float audioLivel, boolean isChangeUI) {
		// The level is sent to the media module and kept in N.P.AUDIOLEVEL; the slider moves only
		// when isChangeUI is true, so a drag does not reposition the slider it is reading.
		MediaModule.MMSetVolumeBanlance(audioLivel);
		N.P.AUDIOLEVEL = audioLivel;
		if (isChangeUI) {
			changeAudioUIForLivel(audioLivel);
		}
	}

	/**
	 * 用于录音时的节奏指示灯提示
	 */
	public void recordPointing() {
		// Each blink lasts one beat, 60000 / tempo ms, for example 800 ms at tempo 75. The end
		// listener starts it again while recordState is 2 and clears it otherwise, so the light
		// stops by itself when recording ends.
		int duration = 60000 / tempo;
		final Animation animationRecord = new AlphaAnimation((float)0.1, (float)1);
		animationRecord.setDuration(duration);
		animationRecord.setFillBefore(false);
		animationRecord.setFillAfter(true);
		animationRecord.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (recordState == 2) {
					N.P.MAIN_UI.footerRecoed.startAnimation(animationRecord);
				} else {
					N.P.MAIN_UI.footerRecoed.clearAnimation();
				}
			}
		});
		N.P.MAIN_UI.footerRecoed.startAnimation(animationRecord);
	}

	/**
	 * 录音结束后，根据当前所在Activity进行相应的处理，同时将完成自动编曲
	 * 
	 * 需要注意的是，编曲可能会失败，在结束的过程中进行判断
	 */
	public void recordFinishJNI() {
		// Zero valid bars counts as a failed recording. Only on the record page is recordState
		// returned to 1.
		if (N.P.MAIN_FUN.nValidBars == 0) {
			N.P.MAIN_FUN.showToast(N.P.MAIN_UI.getString(R.string.toast_record_error));
			switch (N.P.ACTIVITY_THIS_TAG) {
				case 1: {
					RecordActivity ra = (RecordActivity)N.P.ACTIVITY_THIS;
					ra.action.recordError();
					recordState = 1;
				}
					break;
			}
		} else {
			N.P.MAIN_FUN.GetMelody();
			// Only a Compose result of 0 goes on. An empty melody-stage list is still an error;
			// otherwise the record page moves to state 3. A non-zero result changes nothing.
			if (N.P.MAIN_FUN.Compose(true, true) == 0) {
				if (N.P.MAIN_FUN.lstMelodyStages.size() == 0) {
					N.P.MAIN_FUN.showToast(N.P.MAIN_UI.getString(R.string.toast_record_error));
					switch (N.P.ACTIVITY_THIS_TAG) {
						case 1: {
							RecordActivity ra = (RecordActivity)N.P.ACTIVITY_THIS;
							ra.action.recordError();
							recordState = 1;
						}
							break;
					}
				} else {
					switch (N.P.ACTIVITY_THIS_TAG) {
						case 1: {
							recordState = 3; // 编曲成功则进入 3 状态
							((RecordActivity)N.P.ACTIVITY_THIS).action.recordStopJNI();
						}
							break;
					}
				}
			}
		}
		System.out.println("编曲结束");
	}

	/**
	 * 根据当前全局拍速和全局节拍来确定一小节的时值
	 * 
	 * @return 一小节的时值
	 */
	public int getBarTime()
	{
		// One beat is 60000 / tempo ms, times the beats for timesignature 0 (4), 1 (3), 2 (2) or 3
		// (3). Tempo 75 in 4/4 gives 800 × 4 = 3200 ms; tempo 120 with value 3 gives 500 × 3 =
		// 1500 ms. Any other value returns one beat. Tempo must not be 0.
		int barTime = 60000 / tempo;
		switch (timesignature)
		{
			case 0:
				barTime = barTime * 4;
				break;
			case 1:
				barTime = barTime * 3;
				break;
			case 2:
				barTime = barTime * 2;
				break;
			case 3:
				barTime = barTime * 3;
				break;
		}
		return barTime;
	}

	/**
	 * Converts milliseconds to bars and sets record start and play start together. For example,
	 * 4800 ms with a 3200 ms bar gives 1.5. Only the record and play pages keep these positions.
	 */
	public void setPositionStart(long timeThis) {
		switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:
				N.A.Record.RECORD_START = N.A.Record.PLAY_START = (float)timeThis
								/ (float)N.P.MAIN_UI.action.getBarTime();
				break;
			case 4:
				N.A.Play.RECORD_START = N.A.Play.PLAY_START = (float)timeThis
								/ (float)N.P.MAIN_UI.action.getBarTime();
				break;
		}
	}

	/**
	 * Same conversion for the record start only, on the record or play page.
	 */
	public void setPositionRecordStart(long timeThis) {
		switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:
				N.A.Record.RECORD_START = (float)timeThis / (float)N.P.MAIN_UI.action.getBarTime();
				break;
			case 4:
				N.A.Play.RECORD_START = (float)timeThis / (float)N.P.MAIN_UI.action.getBarTime();
				break;
		}
	}

	/**
	 * Same conversion for the record end only.
	 */
	public void setPositionRecordEnd(long timeThis) {
		switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:
				N.A.Record.RECORD_END = (float)timeThis / (float)N.P.MAIN_UI.action.getBarTime();
				break;
			case 4:
				N.A.Play.RECORD_END = (float)timeThis / (float)N.P.MAIN_UI.action.getBarTime();
				break;
		}
	}

	/**
	 * The float overloads take values already in bars and store them unchanged.
	 */
	public void setPositionRecordStart(float timeThis) {
		switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:
				N.A.Record.RECORD_START = timeThis;
				break;
			case 4:
				N.A.Play.RECORD_START = timeThis;
				break;
		}
	}

	public void setPositionRecordEnd(float timeThis) {
		switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:
				N.A.Record.RECORD_END = timeThis;
				break;
			case 4:
				N.A.Play.RECORD_END = timeThis;

				break;
		}
	}

	/**
	 * Play position is kept for record, chord, paragraph and play pages; other tags are ignored.
	 */
	public void setPositionPlay(long timeThis) {
		switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:
				N.A.Record.PLAY_START = (float)timeThis / (float)N.P.MAIN_UI.action.getBarTime();
				break;
			case 2:
				N.A.Chord.PLAY_START = (float)timeThis / (float)N.P.MAIN_UI.action.getBarTime();
				break;
			case 3:
				N.A.Paragraph.PLAY_START = (float)timeThis
								/ (float)N.P.MAIN_UI.action.getBarTime();
				break;
			case 4:
				N.A.Play.PLAY_START = (float)timeThis / (float)N.P.MAIN_UI.action.getBarTime();
				break;
		}
	}

	/**
	 * The getters return 0 on pages that keep no such position.
	 */
	public float getPositionPlayStart() {
		switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:
				return N.A.Record.PLAY_START;
			case 2:
				return N.A.Chord.PLAY_START;
			case 3:
				return N.A.Paragraph.PLAY_START;
			case 4:
				return N.A.Play.PLAY_START;
		}
		return 0;
	}

	public float getPositionRecordStart() {
		switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:
				return N.A.Record.RECORD_START;
			case 4:
				return N.A.Play.RECORD_START;
		}
		return 0;
	}

	/**
	 * Converts back to milliseconds: 1.5 bars × 3200 ms gives 4800.
	 */
	public long getPositionRecordStartForTime() {
		switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:
				return (long)(N.A.Record.RECORD_START * (float)getBarTime());
			case 4:
				return (long)(N.A.Play.RECORD_START * (float)getBarTime());
		}
		return 0;
	}

	public float getPositionRecordEnd() {
		switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:
				return N.A.Record.RECORD_END;
			case 4:
				return N.A.Play.RECORD_END;
		}
		return 0;
	}

	/**
	 * Maps a page tag to its activity class, the same numbering as N.P.ACTIVITY_THIS_TAG; unknown
	 * tags give null.
	 */
	public Class getActivityClass(int tag) {
		Class tempClass = null;
		switch (tag) {
			case 1:
				tempClass = RecordActivity.class;
				break;
			case 2:
				tempClass = ChordActivity.class;
				break;
			case 3:
				tempClass = ParagraphActivity.class;
				break;
			case 4:
				tempClass = PlayActivity.class;
				break;
			case 5:
				tempClass = SetActivity.class;
				break;
			case 6:
				tempClass = HelpActivity.class;
				break;
			case 7:
				tempClass = UploadActivity.class;
				break;
			case 8:
				tempClass = OptionActivity.class;
				break;
		}
		return tempClass;
	}

	/**
	 * 切换主页面显示内容
	 * 
	 * 该方法用于点击头部按钮时使用
	 * 
	 * @param showType
	 *            1-从菜单返回创作 2-从用户返回创作 3-显示菜单 4-显示用户
	 */
	private void changeMainShow(int showType) {
		// x is the work panel's new left position (0, 580 or −580) and moveX is the start offset
		// of the slide, so the panel animates from where it was into its new place. Cases 1 and 2
		// close the menu or user panel, 3 and 4 open them and hide the toolbox.
		int x = 0;
		int moveX = 0;
		switch (showType) {
			case 1:
				x = 0;
				moveX = ScaleView.getX(580);
				mainShowTag = 2;
				VisibilityView.hide(N.P.MAIN_UI.mainMenu, 150);
				if (!N.Option.IS_GONE_FRONT_TOOLBOX && !(N.P.MAIN_UI == null)) {
					N.P.MAIN_UI.mainTool.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				x = 0;
				moveX = ScaleView.getX(-580);
				mainShowTag = 2;
				VisibilityView.hide(N.P.MAIN_UI.mainUser, 150);
				if (!N.Option.IS_GONE_FRONT_TOOLBOX && !(N.P.MAIN_UI == null)) {
					N.P.MAIN_UI.mainTool.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				x = 580;
				moveX = ScaleView.getX(-580);
				N.P.MAIN_UI.mainMenu.bringToFront();
				N.P.MAIN_UI.mainWork.bringToFront();
				N.P.MAIN_UI.mainUser.setVisibility(View.GONE);
				if (!N.Option.IS_GONE_FRONT_TOOLBOX && !(N.P.MAIN_UI == null)) {
					N.P.MAIN_UI.mainTool.setVisibility(View.GONE);
				}
				mainShowTag = 1;
				VisibilityView.show(N.P.MAIN_UI.mainMenu, 300);
				break;
			case 4:
				x = -580;
				moveX = ScaleView.getX(580);
				N.P.MAIN_UI.mainUser.bringToFront();
				N.P.MAIN_UI.mainWork.bringToFront();
				N.P.MAIN_UI.mainMenu.setVisibility(View.GONE);
				if (!N.Option.IS_GONE_FRONT_TOOLBOX && !(N.P.MAIN_UI == null)) {
					N.P.MAIN_UI.mainTool.setVisibility(View.GONE);
				}
				mainShowTag = 3;
				VisibilityView.show(N.P.MAIN_UI.mainUser, 300);
				break;
		}
		ScaleView.setLayout(N.P.MAIN_UI.mainWork, -1, -1, x, 0, 3, 4);
		TranslateAnimation move = new TranslateAnimation(moveX, 0, 0, 0);
		move.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The first-start dialog is shown once, after the first slide ends, and the flag
				// is flipped so it does not show again.
				if (N.P.FRIST_STARTACTIVIT) { //首次启动时弹出提示对话框
					N.P.FRIST_STARTACTIVIT = !N.P.FRIST_STARTACTIVIT;
					ConfirmDialogActivity.isShow = true;
					N.P.MAIN_UI.startActivity(ConfirmDialogAction.getIntent(
									N.P.MAIN_UI,
									N.P.MAIN_UI
													.getString(R.string.confirm_dialog_title_frist_start),
									N.P.MAIN_UI
													.getString(R.string.confirm_dialog_msg_frist_start),
									N.P.MAIN_UI.action,
									9,
									N.P.MAIN_UI
													.getString(R.string.confirm_dialog_button_frist_start),
									""));
				}
				// The UI-reset lock set by correctWork is cleared only when the slide has
				// finished.
				isCorrecting = false;
			}
		});
		move.setFillEnabled(true);
		move.setDuration(300);
		move.setInterpolator(new AccelerateDecelerateInterpolator());
		N.P.MAIN_UI.mainWork.startAnimation(move);
		N.P.MAIN_UI.mainTool.bringToFront();
	}

	/**
	 * 当菜单或用户页面被展开时，将主页面UI重置为创作页
	 * 
	 * @return true-当前已是创作页，无需重置；false-已执行重置
	 */
	public boolean correctWork() {
		// Returns true when the work view is already shown or the tag is unknown; with the menu or
		// user panel open it slides back and returns false. Only the menu case sets isCorrecting.
		boolean mbool = false;
		switch (mainShowTag) {
			case 1:
				isCorrecting = true;
				changeMainShow(1);
				break;
			case 2:
				mbool = true;
				break;
			case 3:
				changeMainShow(2);
				break;
			default:
				mbool = true;
				break;
		}
		return mbool;
	}

	/**
	 * 设置当前的曲风
	 */
	public void setThisStyle() {
		// The header shows the Chinese name of the style that N.P.MAIN_FUN.iSelectedStyle points
		// to.
		StyleInfo thisStyle = new StyleInfo();
		StyleManage.SMGetStyleInfo(N.P.MAIN_FUN.iSelectedStyle, thisStyle);
		N.P.MAIN_UI.hederSetInfoStyleName.setText(thisStyle.getChName());
	}

	/**
	 * 设置节拍
	 */
	public void setThisTimesignature() {
		// Shows the signature for values 0 to 3 and saves "user_timesignature", which initCubeNum
		// reads on the next start.
		switch (timesignature) {
			case 0:
				N.P.MAIN_UI.hederSetInfoTimesignature.setText("4/4" + "\n\n" + "中文");
				break;
			case 1:
				N.P.MAIN_UI.hederSetInfoTimesignature.setText("3/4" + "\n\n" + "中文");
				break;
			case 2:
				N.P.MAIN_UI.hederSetInfoTimesignature.setText("2/4" + "\n\n" + "中文");
				break;
			case 3:
				N.P.MAIN_UI.hederSetInfoTimesignature.setText("6/8" + "\n\n" + "中文");
				break;
		}
		N.P.MAIN_UI.getPreferences(Context.MODE_PRIVATE).edit().putInt("user_timesignature", timesignature)
						.commit();
	}

	/**
	 * 设置拍速
	 */
	public void setThisTempo() {
		// Shows the tempo and saves "user_tempo", read back by initCubeNum with a default of 75.
		N.P.MAIN_UI.hederSetInfoTempo.setText(String.valueOf(tempo) + "\n\n" + "中文");
		N.P.MAIN_UI.getPreferences(Context.MODE_PRIVATE).edit().putInt("user_tempo", tempo).commit();
	}

	/**
	 * 设置旋律
	 */
	public void setThisMelody() {
		// A MELODY_KEY of −1 shows a dash; any other value indexes N.A.Set.TONE.
		N.P.MAIN_UI.hederSetInfoMelody.setText(N.P.MELODY_KEY == -1 ? "—" : N.A.Set.TONE[N.P.MELODY_KEY] + "\n\n" + "中文");
	}

	/**
	 * 新建工程，重置录音相关数据
	 */
	public void newProject() {
		// Clears audio and returns to the work view. After a composed recording it sets record and
		// play positions to −1 (starts 0) and empties BAR_LIST by removing index 0 once per
		// element.
		MediaModule.MMClearAudio();
		correctWork();
		if (recordState == 3) {
			N.A.Record.IS_COMPOSE = false;
			N.A.Record.RECORD_PART_LOCK = false;
			N.A.Record.RECORD_TYPE = 1;
			N.A.Record.MUSIC_LINE = null;
			N.A.Record.RECORD_END = -1;
			N.A.Record.RECORD_START = -1;
			N.A.Play.PLAY_START = 0;
			N.A.Play.RECORD_END = -1;
			N.A.Play.RECORD_START = -1;
			N.A.Record.PLAY_START = 0;

			int tempInt = N.A.Record.BAR_LIST.size();
			for (int i = 0; i < tempInt; i++)
				MusicBarAction.removeForList(N.A.Record.BAR_LIST, 0);
		}
		// The project is reset to unrecorded with no file and a zero counter; non-preset projects
		// then go to the record page, re-entered through scrollLayout when it is already shown.
		recordState = 1;
		N.P.IS_FILE = false;
		N.P.FILE_THIS_NAME = null;
		N.P.MAIN_UI.action.setThisTimeNum(0);
		if (N.PreSet.isPreset != 1) {
			if (N.P.ACTIVITY_THIS_TAG == 1) {
				N.P.MAIN_UI.scrollLayout.enter(RecordActivity.class, String.valueOf(1),
								2);
			} else {
				N.P.MAIN_UI.menuAction.enterMenu(RecordActivity.class, 1);
			}
		}
	}

	/**
	 * 用于控制激活登录、注册、编曲等等待界面
	 * 
	 * @param waitingType
	 *            1-登录、2-注册、3-编曲
	 */
	public void waitingRun(int waitingType) {
		// The type is stored before the message is sent because the Handler reads it to choose the
		// text and cancel button. Only a message is sent, so this may be called from any thread.
		this.waitingType = waitingType;
		Message msg = new Message();
		msg.what = HANDLER_WAITING_RUN;
		handler.sendMessage(msg);
	}

	/**
	 * 用于控制关闭等待界面
	 */
	public void waitingCancel() {
		// Hiding also goes through the Handler, so background threads such as the web-news fetch
		// may call this.
		Message msg = new Message();
		msg.what = HANDLER_WAITING_CANCEL;
		handler.sendMessage(msg);
	}

	/**
	 * 返回键处理
	 * 
	 * 3秒内再次点击则等待自动保存结束后退出
	 */
	public void keyCodeBack() {
		// Exit needs two presses within 3000 ms. For example, presses at t and t + 2000 exit,
		// while a second press at t + 3500 shows the toast again and restarts the window.
		long currentTime = System.currentTimeMillis();
		if ((currentTime - exitTime) > 3000) {
			N.P.MAIN_FUN.showToast("再次点击退出魔方");
			exitTime = currentTime;
		} else {
			// During an auto-save, AUTO_SAVE_FLAG is lowered and the thread polls every 10 ms
			// until the save flag clears before finishing.
			if (N.A.Main.IS_AUTO_SAVE_PROJECT) {
				AUTO_SAVE_FLAG = false;
				while (N.A.Main.IS_AUTO_SAVE_PROJECT) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			N.P.MAIN_UI.finish();
		}
	}

	/**
	 * 菜单键处理
	 * 
	 * 该方法将会在每一次点击菜单后，判断当前主页对象。
	 */
	public void keyCodeMenu() {
		// The menu key opens the menu from the work view and closes the menu or user panel
		// otherwise.
		switch (mainShowTag) {
			case 1:
				changeMainShow(1);
				break;
			case 2:
				changeMainShow(3);
				break;
			case 3:
				changeMainShow(2);
				break;
		}
	}

	/**
	 * 设置显示系统所用时间
	 * 
	 * @param time
	 *            系统录音用时
	 */
	public void setThisTimeNum(long time) {
		// Shows bar, beat and a 0–119 fraction of the beat. For tempo 75 in 4/4 (bar 3200, beat
		// 800), 4100 ms gives bar 2, remainder 900, beat 2 and fraction 100 / 800 × 120 = 15. 6/8
		// divides the bar into 6 beats.
		N.P.MAIN_UI.hederSetInfoBarNum.setText(String.valueOf((time / N.P.MAIN_UI.action
						.getBarTime()) + 1));
		int timesignatureNum1 = (int)(time % N.P.MAIN_UI.action.getBarTime());
		int timesignatureNum2 = 120;
		long timesignatureTime = 0;
		switch (N.P.MAIN_UI.action.timesignature) {
			case 0:
				timesignatureTime = N.P.MAIN_UI.action.getBarTime() / 4;
				break;
			case 1:
				timesignatureTime = N.P.MAIN_UI.action.getBarTime() / 3;
				break;
			case 2:
				timesignatureTime = N.P.MAIN_UI.action.getBarTime() / 2;
				break;
			case 3:
				timesignatureTime = N.P.MAIN_UI.action.getBarTime() / 6;
				break;
		}
		N.P.MAIN_UI.hederSetInfoTimesignatureNum.setText(String
						.valueOf((timesignatureNum1 / timesignatureTime) + 1));
		N.P.MAIN_UI.hederSetInfoBarTime
						.setText(String.valueOf((int)(((float)(timesignatureNum1 % timesignatureTime) / (float)timesignatureTime) * timesignatureNum2)));
	}

	/**
	 * 判断当前系统中是否已经安装了新浪微博软件
	 * 
	 * @return true-新浪微博已安装
	 */
	public boolean checkSina() {
		// Returns true only when the package manager finds the fixed package name; a
		// NameNotFoundException leaves packageInfo null and gives false.
		PackageInfo packageInfo = null;
		try {
			packageInfo = N.P.MAIN_UI.getPackageManager().getPackageInfo("com.sina.weibo", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		}
		return true;
	}

	/**
	 * 开始进行播放
	 */
	public void playStart() {
		// The footer shows the pause image except on the settings page. For tags outside 1 to 5
		// the image is put back and the play page is entered instead of playing.
		if (N.P.ACTIVITY_THIS_TAG != 5)
			N.P.MAIN_UI.footerPlay.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
							R.drawable.footer_play_suspend));
		switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:
				((RecordActivity)N.P.ACTIVITY_THIS).action.playStart();
				break;
			case 2:
				((ChordActivity)N.P.ACTIVITY_THIS).action.playStart();
				break;
			case 3:
				((ParagraphActivity)N.P.ACTIVITY_THIS).action.playStart();
				break;
			case 4:
				((PlayActivity)N.P.ACTIVITY_THIS).action.playStart();
				break;
			case 5:
				((SetActivity)N.P.ACTIVITY_THIS).action.playStart(false);
				break;
			default:
				N.P.MAIN_UI.footerPlay.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.footer_play_play));
				N.P.MAIN_UI.menuAction.enterMenu(PlayActivity.class, 4, 0);
				break;
		}
	}

	/**
	 * The media module is stopped and playState set to 2 before the page action is told, so the
	 * page sees playback already ended.
	 */
	public void playStop() {
		N.P.MAIN_UI.footerPlay.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
						R.drawable.footer_play_play));
		MediaModule.MMStop();
		N.P.MAIN_UI.action.playState = 2;
		switch (N.P.ACTIVITY_THIS_TAG) {
			case 1:
				((RecordActivity)N.P.ACTIVITY_THIS).action.playStop();
				break;
			case 2:
				((ChordActivity)N.P.ACTIVITY_THIS).action.playStop();
				break;
			case 3:
				((ParagraphActivity)N.P.ACTIVITY_THIS).action.playStop();
				break;
			case 4:
				((PlayActivity)N.P.ACTIVITY_THIS).action.playStop();
				break;
			case 5:
				((SetActivity)N.P.ACTIVITY_THIS).action.playStop();
				break;
		}
	}

	/**
	 * 判断是否被单击
	 * 
	 * @return
	 */
	public boolean isClick() {
		// Debounce: returns true only when more than 500 ms passed since the previous call. For
		// example, calls at 0 and 300 ms give false, a call at 900 ms gives true. The result is
		// also stored for isClickDown().
		long currentTime = System.currentTimeMillis();
		long lastTime = clickTime;
		clickTime = currentTime;
		isClickDown = currentTime - lastTime > 500 ? true : false;
		return isClickDown;
	}

	/**
	 * 此方法用于判断按钮是否被按住，读取后重置标签
	 * 
	 * @return ture-按住按钮 false-未按住按钮
	 */
	public boolean isClickDown() {
		// Returns the stored value and clears it, so a second call gives false until isClick()
		// sets it again.
		boolean rBoolean = isClickDown;
		isClickDown = false;
		return rBoolean;
	}

	/**
	 * 关闭程序
	 * 
	 * 关闭前释放所使用的资源，释放完毕后，关闭程序进程
	 */
	public void finish() {
		// Cookies are removed and the media, client and style modules released before the receiver
		// registered in init is unregistered and the process is killed.
		CookieSyncManager.createInstance(N.P.MAIN_UI);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		MediaModule.MMDestroyObjects();
		ClientService.CSDestroyService();
		StyleManage.SMRelease();
		N.P.MAIN_UI.unregisterReceiver(headsetPlugReceiver);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * For each style group 0 to 3, SMGetStyleInfos is called first with a null array and n, then
	 * again with an array of n new StyleInfo objects; the filled entries are appended in group
	 * order.
	 */
	private ArrayList<StyleInfo> getAllStyles() {
		ArrayList<StyleInfo> tempArray = new ArrayList<StyleInfo>();
		for (int i = 0; i <= 3; i++) {
			Integer n = new Integer(0);
			StyleManage.SMGetStyleInfos(i, null, n);
			StyleInfo[] styleInfo = new StyleInfo[n];
			for (int j = 0; j < n; j++)
				styleInfo[j] = new StyleInfo();
			StyleManage.SMGetStyleInfos(i, styleInfo, n);
			for (int j = 0; j < styleInfo.length; j++) {
				tempArray.add(styleInfo[j]);
			}
		}

		return tempArray;
	}

	public void isAutoDownloadStyle(boolean isA) {
		// Only a true argument reaches ClientService; false does nothing.
		if (isA) {
			//开启自动下载风格
			ClientService.CSAutoDownloadStyle(isA);
		} 
	}

	private void saveCompose() {
		// Wave data on the play page is reset before an auto-save, and its flag is lowered.
		if (N.A.Play.IS_DRAW_WAVE) { //当前有波形数据
			PlayAction.resetWave();
			N.A.Play.IS_DRAW_WAVE = false;
		}
	}

	public void setIsCreateProject(boolean isCreateProject) {

		// The "itcast" preference file also holds the auto-save and quit flags; isLastQuitNomal
		// offers recovery only when IS_CREATE_PROJECT is true.
		SharedPreferences share = N.P.MAIN_UI.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("IS_CREATE_PROJECT", isCreateProject);
		editor.commit();
		editor.clear();
	}

	/**
	 * Runs this release again in 500 ms, from the UI thread's queue, while the project auto-saves.
	 */
	private void actionUpLater(final View v, final MotionEvent event) {
		// The retry goes through the Handler queue after 500 ms and runs the whole actionUp again
		// with the same view and event, so the state checks are repeated.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				actionUp(v, event);
			}
		}, 500);
	}

	/**
	 * 线程等待时间
	 * 
	 * @param num
	 *            等待时间
	 */
	public void waiting(int num) {
		// Blocks the calling thread for num milliseconds; an interrupt ends the wait early.
		try {
			Thread.sleep(num);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Raised by the waiting panel's cancel button; the fetch thread checks it after downloading
	 * and resets it in its finally block.
	 */
	private boolean	mIsCancelGetWebnews		= false;

	/**
	 * Guards against more than one web-news fetch at a time; it is cleared on failure, cancel,
	 * dismiss of the dialog or a missing network.
	 */
	private boolean	mIsWebnewsLoading		= false;

	/**
	 * 获取主页webview的地址数据并展示
	 */
	private Runnable	mLoadWebNewsJson	= new Runnable() {
												// Runs on a worker thread: after 500 ms it asks
												// ClientService for the page address, reads the
												// whole body and parses it as one JSON object. Lines
												// are joined with no separator.
												@Override
												public void run() {
													JSONObject json = null;
													try {
														// 获取服务器网页地址Json
														Thread.sleep(500);
														String addressURL = ClientService.CSGetWebPageURL(7);

														// 获取json字符串
														URL url = new URL(addressURL);
														HttpURLConnection urlConn = (HttpURLConnection)url
																		.openConnection();
														StringBuffer sb = new StringBuffer();
														BufferedReader br = null;
														// The nested finally closes the reader and then
														// always disconnects, even when closing throws.
														try {
															InputStreamReader isr = new InputStreamReader(
																			urlConn.getInputStream());
															br = new BufferedReader(isr);
															String line = "";
															line = br.readLine();
															while (line != null) {
																sb.append(line);
																line = br.readLine();
															}
														} finally {
															try {
																if (br != null) {
																	br.close();
																}
															} finally {
																urlConn.disconnect();
															}
														}

														// 转换为json对象
														json = new JSONObject(sb.toString());
														// A cancelled fetch shows no dialog; the loading
														// flag is cleared through handler.post so it changes
														// on the Handler's thread.
														if (!mIsCancelGetWebnews) {
															handler.obtainMessage(
																			HANDLER_GET_WEBNEWS_SUCCESS,
																			json).sendToTarget();
														} else {
															handler.post(new Runnable() {
																@Override
																public void run() {
																	mIsWebnewsLoading = false;
																}
															});
														}
													} catch (IOException e) {
														e.printStackTrace();
														// Read and parse errors both send the fail message,
														// whose handling clears the loading flag.
														handler.obtainMessage(
																		HANDLER_GET_WEBNEWS_FAIL, json)
																		.sendToTarget();
													} catch (JSONException e) {
														e.printStackTrace();
														handler.obtainMessage(
																		HANDLER_GET_WEBNEWS_FAIL, json)
																		.sendToTarget();
													} catch (InterruptedException e) {
														e.printStackTrace();
													} finally {
														// The waiting panel is hidden only if it is still
														// showing the web-news type, so a panel opened for
														// another purpose is left alone.
														if (waitingType == WAITING_GET_WEBNEWS) {
															waitingCancel();
														}
														mIsCancelGetWebnews = false;
													}
												}
											};

	public void loadWebNewsJson() {
		boolean isConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)N.P.MAIN_UI
						.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any single connected network is enough to start the fetch thread; with none, a toast is
		// shown, the loading flag cleared and a web-news waiting panel hidden.
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		// Any single connected network is enough to start the fetch. With none, a toast is shown
		// and the request ends, so a later one can fetch.
		for (NetworkInfo ni : networkInfo) {
			if (ni.getState() == NetworkInfo.State.CONNECTED) {
				isConnected = true;
			}
		}
		if (isConnected) {
			new Thread(mLoadWebNewsJson).start();
		} else {
			N.P.MAIN_FUN.showToast(R.string.get_webnews_net_error);
			mIsWebnewsLoading = false;
			if (waitingType == WAITING_GET_WEBNEWS) {
				waitingCancel();
			}
		}
	}

	/**
	 * 延时后获取网页数据
	 * 
	 * @param delay
	 *            延时时间
	 */
	public void loadWebNewsJson(final int delay) {
		// The sleep runs on its own thread; the message carries no obj, which the Handler treats
		// as an automatic request that shows no error toast.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
					handler.obtainMessage(HANDLER_GET_WEBNEWS).sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 自动保存工程
	 */
	public void autoSaveProject() {
		// AUTO_SAVE_COMPLETE is written false before saving and true after, so a crash during the
		// save leaves it false and isLastQuitNomal offers no recovery. IS_AUTO_SAVE_PROJECT is
		// raised so recording start and the back key wait for the save.
		System.out.println("自动保存工程开始");
		SharedPreferences share = N.P.MAIN_UI.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("AUTO_SAVE_COMPLETE", false); // 保存开始前标记为未完成
		editor.commit();
		N.A.Main.SAVE_PORJECT_FLAG = true;
		N.A.Main.IS_AUTO_SAVE_PROJECT = true;
		saveCompose(); // 重置波形数据
		// The project is written by AcProject to the path that AcUtil.creatFile returns, and a
		// backup is made only after the completion flag is saved.
		String path = AcUtil.creatFile("temp", "project_temp", ".dat", true, false);
		AcProject project = new AcProject(path);
		project.save();
		share = N.P.MAIN_UI.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		editor = share.edit();
		editor.putBoolean("AUTO_SAVE_COMPLETE", true); // 保存完成后标记为已完成
		editor.commit();
		AcProject.backups(true);

	}

	/**
	 * 正常退出
	 */
	public void isQuitNormal() {
		// Sets IS_QUIT_NOMAL true. isLastQuitNomal sets it back to false at each start, so a true
		// value at the next start means this ran before the previous exit.
		SharedPreferences share = N.P.MAIN_UI.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("IS_QUIT_NOMAL", true);
		editor.commit();
		System.out.println("IS_QUIT_NOMAL = " + share.getBoolean("IS_QUIT_NOMAL", true));
	}

	public boolean getFile() {
		// True only for an existing, non-directory, non-empty temp project file.
		File file = new File(AcUtil.getFilePath("temp/project_temp.dat"));
		if (file.exists() && !(file.isDirectory()) && file.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断上次是否正常退出
	 * 是否是第一次运行程序，如果是，则改变IS_FIRST_RUN的值为false
	 * 若自动保存完成但程序未正常退出，则提示打开temp文件
	 * 若正常退出且开启了相应选项，则载入上一次的工程
	 */
	public void isLastQuitNomal() {
		// The first run only clears IS_FIRST_RUN. Later runs offer recovery only when the
		// auto-save completed, the temp file is non-empty and a project was created.
		SharedPreferences share = N.P.MAIN_UI.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		boolean flag = share.getBoolean("IS_FIRST_RUN", true);
		SharedPreferences.Editor editor = share.edit();
		if (flag) {
			editor.putBoolean("IS_FIRST_RUN", false);
		} else {
			if (share.getBoolean("AUTO_SAVE_COMPLETE", false) && getFile()
							&& share.getBoolean("IS_CREATE_PROJECT", false)) {
				System.out.println("IS_QUIT_NOMAL--" + share.getBoolean("IS_QUIT_NOMAL", false));
				// After an abnormal exit a confirm dialog offers to open the auto-saved file;
				// after a normal exit the last project is loaded only when the option is on and
				// the stored file exists, with a toast if loading throws.
				if (!share.getBoolean("IS_QUIT_NOMAL", false)) {
					N.A.Set.IS_OPEN_AUTO_SAVE_FILE = true;
					N.P.MAIN_UI
									.startActivity(ConfirmDialogAction.getIntent(
													N.P.MAIN_UI, N.P.MAIN_UI
																	.getString(R.string.confirm_dialog_msg_file_open_exception),
													this, 3));
				} else {
					System.out.println("StrName = "
									+ share.getString("PROJECT_NAME", ""));
					if (N.Option.IS_START_LAST_PROJECT
									&& !share.getString("PROJECT_NAME", "").equals("")
									&& !share.getString("PROJECT_NAME", "").equals(null)) {
						File tempfile = new File(share.getString("PROJECT_NAME", ""));
						if (tempfile.exists()) {
							try {
								AcProject openFile = new AcProject(share.getString("PROJECT_NAME",
												""));
								openFile.load();
							} catch (Exception e) {
								N.P.MAIN_FUN.showToast("很抱歉  您的工程文件已被破坏");
							}
						}
					}
				}
			}
		}
		// Every start clears the saved name, IS_QUIT_NOMAL and IS_CREATE_PROJECT, so an exit
		// without isQuitNormal is seen as abnormal next time.
		AccompanyCube.saveName("");
		editor.putBoolean("IS_QUIT_NOMAL", false);
		editor.commit();
		setIsCreateProject(false);
	}

	/**
	 * Tap-window flag: set by a toolbox press, cleared by its 200 ms timer, read on release.
	 */
	private boolean	isClick	= true;

	/**
	 * 设置铃声进行中的标记
	 */
	private boolean	isSettingRingtone	= false;

	/**
	 * 切换工具箱的展开与收起
	 */
	private void clickToolbox() {
		// toolboxState 0 means closed: the toolbox opens and shows upload, save and bell, and
		// state becomes 1; otherwise it closes and hides them.
		if (N.P.MAIN_UI.toolboxState == 0) {
			N.P.MAIN_UI.frontToolbox.setBackgroundResource(R.drawable.toolbox_open);
			N.P.MAIN_UI.upload.setVisibility(View.VISIBLE);
			N.P.MAIN_UI.save.setVisibility(View.VISIBLE);
			N.P.MAIN_UI.bell.setVisibility(View.VISIBLE);
			N.P.MAIN_UI.toolboxState = 1;
		} else {
			N.P.MAIN_UI.frontToolbox.setBackgroundResource(R.drawable.toolbox_close);
			N.P.MAIN_UI.upload.setVisibility(View.GONE);
			N.P.MAIN_UI.save.setVisibility(View.GONE);
			N.P.MAIN_UI.bell.setVisibility(View.GONE);
			N.P.MAIN_UI.toolboxState = 0;
		}
	}
}

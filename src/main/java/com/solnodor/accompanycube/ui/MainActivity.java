/*
 * Drives the main screen as an ActivityGroup: onCreate looks up every header, footer, menu,
 * waiting-box and personal-center view, loads their bitmaps, scales them to the display, opens
 * RecordActivity inside the ScrollLayout, and wires touch listeners that pass events to
 * MainAction, MainMenuAction or MainUserAction. Which handler receives a touch depends on the list
 * the view was put in and on action.mainShowTag. The instance publishes itself as N.P.MAIN_UI, and
 * code here reaches views and services through that global. onActivityResult handles the payment
 * SDK reply by verifying its signature, marking the stored order and polling the server on a Timer
 * until the order is confirmed or the poll limit is reached. It also turns image results into a
 * crop request and uploads the cropped portrait on a worker thread, with every worker returning to
 * the UI through the shared Handler.
 */
package com.solnodor.accompanycube.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ffcs.inapppaylib.PayHelper;
import com.umeng.analytics.MobclickAgent;
import com.unicom.woopenoneway.utiltools.RSACoder;
import com.unicom.woopenoneway.utiltools.ResourceTool;
import com.solnodor.accompanycube.action.MainAction;
import com.solnodor.accompanycube.action.MainMenuAction;
import com.solnodor.accompanycube.action.MainUserAction;
import com.solnodor.accompanycube.bean.Order;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.control.ScrollLayout;
import com.solnodor.accompanycube.db.DBOrderService;
import com.solnodor.accompanycube.util.AcUtil;
import com.solnodor.accompanycube.util.ConsumeUtil;
import com.solnodor.accompanycube.util.GetPhoto;
import com.solnodor.accompanycube.util.NetUtil;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.ClientService;
import com.solnodor.utl.UserNotice;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup implements AcActivityCon{
	/**
	 * Display size in pixels, read from the default display in onCreate; the view lookups and
	 * scaling run after it is set.
	 */
	public int screenWidth;
	public int screenHeight;
	/**
	 * Created when the activity object is constructed, so it is bound to the main thread's looper;
	 * worker and timer threads post their toasts and view changes through it.
	 */
	private Handler handler = new Handler();
	/** 主UI事件响应类 */
	public MainAction action;
	/** 主菜单点击按钮事件响应类 */
	public MainMenuAction menuAction;
	/** 个人中心事件类 */
	public MainUserAction userAction;
	/** 支付结果轮询器*/
	private Timer timer;
	/**
	 * Last order state reported by verifyNoteSituation; the polling timer stops once it equals 1.
	 * The onActivityResult parameter and the local in the upload thread share this name but never
	 * write this field.
	 */
	private int resultCode;
	/**
	 * Poll round counter for getNoteSituation: starts at 1, is incremented before each server
	 * check, and polling gives up once it exceeds 11.
	 */
	private int doNumber;
	
	/** 图像上传相关变量*/
	private byte[] imageBuffer;//图像字节数组
	/**
	 * Cropped portrait from the crop result; the upload thread compresses it and, on success,
	 * shows it in pic.
	 */
	public Bitmap photo;//图片 
	
	/** 前置工具箱*/
	public LinearLayout frontToolbox;
	public LinearLayout mainTool;
	/** 显示主要界面 */
	public ScrollLayout scrollLayout;
	/** 个人中心滚动布局 */
	public LinearLayout linearScroll;
	/** 个人中心 */
	public LinearLayout mainUser;
	/** 页头 */
	public ImageView headerBg;
	/** 菜单按钮背景 */
	public ImageView headerMenuBg;
	/** 菜单按钮 */
	public ImageView headerMenu;
	/** 用户按钮背景 */
	public ImageView headerUserBg;
	/** 用户按钮 */
	public ImageView headerUser;
	/** 信息框 */
	public AbsoluteLayout headerSetInfo;
	/** 标题*/
	public TextView headerTitle;
	/** 当前小节数*/
	public TextView hederSetInfoBarNum;
	/** 小节 */
	public TextView hederSetInfoSign1;
	/** 节拍数*/
	public TextView hederSetInfoTimesignatureNum;
	/** "/4" */
	public TextView hederSetInfoSign2;
	/** 最大小节数 */
	public TextView hederSetInfoBarTime;
	
	/** 歌曲曲风 */
	public TextView hederSetInfoStyleName;
	/** 歌曲节拍 */
	public TextView hederSetInfoTimesignature;
	/** 歌曲速度 */
	public TextView hederSetInfoTempo;
	/** 歌曲调式 */
	public TextView hederSetInfoMelody;
	/** 页脚背景 */
	public ImageView footerBg;
	/** 录音按钮背景 */
	public ImageView footerRecoedBg;
	/** 录音按钮 */
	public ImageView footerRecoed;
	/** 音量滑轮背景 */
	public ImageView footerVolumeBg;
	/** 音量滑轮 */
	public ImageView footerVolumeSlider;
	/** 音量滑轮左侧文字 */
	public TextView footerVolumeStyle;
	/** 音量滑轮右侧文字 */
	public TextView footerVolumeSound;
	/** 播放按钮背景 */
	public ImageView footerPlayBg;
	/** 播放按钮 */
	public ImageView footerPlay;
	/** 纵向组*/
	public LinearLayout mainWork;

	/** 纵向组*/
	public LinearLayout mainMenu;
	/** 主菜单"录音"图标 */
	public ImageView menuRecord;
	/** 主菜单"和弦编辑"图标 */
	public ImageView menuChord;
	/** 主菜单"设置速度"图标 */
	public ImageView menuSet;
	/** 主菜单"分段"图标 */
	public ImageView menuParagraph;
	/** 主菜单"播放"图标 */
	public ImageView menuPlay;
	/** 主菜单"音准测试"图标 */
	public ImageView menuSound;
	/** 主菜单"上传"图标 */
	public ImageView menuUpload;
	/** 主菜单"保存"图标 */
	public ImageView menuSave;
	/** 主菜单"搜索云端"图标 */
	public ImageView menuMusic;
	/** 主菜单"设置铃声"图标 */
	public ImageView menuRing;
	/** 主菜单"帮助"图标 */
	public ImageView menuHelp;
	/** 主菜单"新建" */
	public ImageView menuFileNew;
	/** 主菜单"保存" */
	public ImageView menuFileSave;
	/** 主菜单"载入" */
	public ImageView menuFileOpen;
	/** 主菜单"关于" */
	public ImageView menuAbout;
	/** 主菜单"选项" */
	public ImageView menuOption;
	/** 主菜单"通知" */
	public ImageView menuNotice;
	/** 主菜单"通知标志" */
	public ImageView menuNoticeSign;
	/** 主菜单"整首歌选择" */
	public ImageView menuChoose;
	
	/** 主菜单"录音"名称 */
	public TextView menuRecordName;
	/** 主菜单"和弦编辑"名称 */
	public TextView menuChordName;
	/** 主菜单"设置速度"名称 */
	public TextView menuSetName;
	/** 主菜单"分段"名称 */
	public TextView menuParagraphName;
	/** 主菜单"播放"名称 */
	public TextView menuPlayName;
	/** 主菜单"音准测试"名称 */
	public TextView menuSoundName;
	/** 主菜单"上传"名称 */
	public TextView menuUploadName;
	/** 主菜单"保存"名称 */
	public TextView menuSaveName;
	/** 主菜单"搜索云端"名称 */
	public TextView menuMusicName;
	/** 主菜单"设置铃声"名称 */
	public TextView menuRingName;
	/** 主菜单"帮助"名称 */
	public TextView menuHelpName;
	/** 主菜单"新建"名称 */
	public TextView menuFileNewName;
	/** 主菜单"保存"名称 */
	public TextView menuFileSaveName;
	/** 主菜单"载入"名称 */
	public TextView menuFileOpenName;
	/** 主菜单"关于"名称 */
	public TextView menuAboutName;
	/** 主菜单"通知"名称 */
	public TextView menuNoticeName;
	/** 主菜单"选项"名称 */
	public TextView menuOptionName;
	/** 设置图标*/
	public ImageView headerSet;
	/** 返回图标*/
	public ImageView headerReturn;

	
	/** 等待绝对坐标布局 */
	public AbsoluteLayout waitingBorder;
	/** 等待边框 */
	public ImageView waitingBg;
	/** 等待框图片 */
	public ImageView waitingPic;
	/** 等待框信息 */
	public TextView waitingMsg;
	/** 等待框取消 */
	public ImageView waitingCancelBg;
	/** 等待框取消按钮 */
	public TextView waitingCancel;
	
	public TextView activities;
	public ImageView activitiesBg;
	/** 个人中心头像背景*/
	public ImageView pic_bg;
	/** 个人中心头像*/
	public ImageView pic;
	/** 个人中心人气图标*/
	public ImageView popularity;
	/** 个人中心粉丝图标*/
	public ImageView fans;
	/** 个人中心歌曲图标*/
	public ImageView music;
	/** 个人中心音符图标*/
	public ImageView coin;
	/** 个人中心创作网标志*/
	public ImageView logo;
	/** 个人中心注册背景*/
	public ImageView registerbg;
	/** 个人中心登录背景*/
	public ImageView loginbg;
	/** 个人中心购买音符背景*/
	public ImageView buybg;
	/** 个人中心VIP标记 */
	public ImageView vipImage;
	/** 个人中心进入创作网背景*/
	public ImageView gotoczwbg;
	/** 个人中心之间线条*/
	public ImageView view;
	/** 个人中心退出登录背景*/
	public ImageView loginoutbg;
	
	/** 个人中心点击事件背景*/
	public View viewControl;
	
	/** 个人中心Text 用户名*/
	public TextView username;
	/** 个人中心Text 注册*/
	public TextView registertext;
	/** 个人中心Text 登录*/
	public TextView logintext;
	/** 个人中心Text 购买音符*/
	public TextView buytext;
	/** 个人中心Text 动态*/
	public TextView dynamictext;
	/** 个人中心Text 进入创作网*/
	public TextView gotoczwtext;
	/** 个人中心Text 登录状态下空间*/
	public TextView space_dynamic;
	/** 个人中心Text 人气*/
	public TextView text_popularity;
	/** 个人中心Text 粉丝*/
	public TextView text_fans;
	/** 个人中心Text 歌曲*/
	public TextView text_music;
	/** 个人中心Text 音符*/
	public TextView text_coin;
	/** 个人中心Text 退出登录*/
	public TextView loginouttext;
	/** 个人中心空白视图*/
	public View viewDynamic;
	public View viewDynamic2;
	/** 个人中心用来滑动的scroll*/
	public ScrollView scrollview;
	/** 主菜单新建文件预览文字 */
	public TextView new_file_text_pre;
	/** 主菜单新建文件预览文字 */
	public TextView new_file_text_null;
	/** 文件预览背景 */
	public View viewPre;
	public int lastX;
	public int lastY;
	public int toolboxState;
	/**
	 * Front toolbox buttons; addViewList puts them in workActionViews, so their touches go to
	 * MainAction.
	 */
	public Button save;
	public Button upload;
	public Button bell;
	
	
	/**
	 * Built in onCreate with this activity; the payment code uses it to update or delete the local
	 * order record keyed by N.PlatForm.nowOrder.
	 */
	public DBOrderService dbOrderService;
	/** 消息通知 */
	public ArrayList<UserNotice> notices = new ArrayList<UserNotice>();
	/** 需要缩放的控件列表，可以自动处理缩放问题 */
	private ArrayList<View> scaleViews = new ArrayList<View>();
	/**
	 * Text views scaled with ScaleView's extra argument 2, while scaleTextView2 is scaled with 3;
	 * addViewList fills only the second.
	 */
	private ArrayList<View> scaleTextView1 = new ArrayList<View>();
	private ArrayList<View> scaleTextView2 = new ArrayList<View>();
	/**
	 * Views whose touch events go to MainAction, gated only on scrollLayout.isOffset().
	 */
	private ArrayList<View> workActionViews = new ArrayList<View>();
	/**
	 * Views whose touch events go to MainMenuAction, only while the layout is at an offset and
	 * action.mainShowTag is 1.
	 */
	private ArrayList<View> menuActionViews = new ArrayList<View>();
	/**
	 * Views whose touch events go to MainUserAction, only while action.mainShowTag is 3.
	 */
	private ArrayList<View> userActionViews = new ArrayList<View>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps below must keep their order: the global reference is set before anything that
		// reads N.P.MAIN_UI, and the view fields are filled before setViewAttr, addViewList and
		// setViewAction dereference them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		//保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// DBOrderService is given this global rather than this, so it has to be assigned first.
		N.P.MAIN_UI = this;
		dbOrderService = new DBOrderService(N.P.MAIN_UI);
		action = new MainAction();
		menuAction = new MainMenuAction();
		userAction = new MainUserAction();
		// Display.getWidth and getHeight are the older pixel-size calls, matching the deprecation
		// suppression on the class.
		Display dis = getWindowManager().getDefaultDisplay();
		screenWidth = dis.getWidth() ;
		screenHeight = dis.getHeight();
		// Every view field stays null until this runs; the later setup calls would throw
		// NullPointerException if moved above it.
		getViews();
		action.init();
		menuAction.init();
		setViewAttr();
		addViewList();
		setViewAction();
		// Loads the first child screen into the scroll layout before scaling, using the same
		// arguments each start.
		scrollLayout.enter(RecordActivity.class,String.valueOf(1),0);
		// 调节界面缩放
		ScaleView.scale(scaleViews, 3, 4);
		// Scaling runs only after addViewList has filled the lists; a view added to a list after
		// this point is not rescaled.
		ScaleView.scale(scaleTextView1, 3, 4, 2);
		ScaleView.scale(scaleTextView2, 3, 4, 3);
		// Stores the platform number derived from this context in a global that other payment code
		// can read.
		N.PlatForm.myPlatForm = ConsumeUtil.getPlatformNum(N.P.MAIN_UI);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume and pause calls are paired with the lifecycle so session time is
		// recorded only while the screen is in front.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Lets MainAction react to the screen leaving the foreground before the analytics pause is
		// sent.
		action.pause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	protected void onDestroy() {
		// The client is logged off only when the global online flag equals 1.
		if (N.U.ONLINE == 1) {
			ClientService.CSLogoff();
		}
		// Reached through the global, which refers to this activity, so it is the same MainAction
		// as the action field.
		N.P.MAIN_UI.action.isQuitNormal();
		super.onDestroy();
		// MainAction is finished after the framework's onDestroy has run.
		action.finish();
		//退出支付
		PayHelper.getInstance(this).quitPay();
	}

	@Override
	public void getViews() {
		// Every lookup casts the result to the type declared in the layout; a view of another type
		// under the same id would throw ClassCastException here, and a missing id leaves the field
		// null.
		headerTitle = (TextView) this.findViewById(R.id.main_header_title);
		headerBg = (ImageView) this.findViewById(R.id.main_header_bg);
		headerMenu = (ImageView) this.findViewById(R.id.main_header_menu);
		headerMenuBg = (ImageView) this.findViewById(R.id.main_header_menu_bg);
		headerUser = (ImageView) this.findViewById(R.id.main_header_user);
		headerUserBg = (ImageView) this.findViewById(R.id.main_header_user_bg);
		headerSetInfo= (AbsoluteLayout) this.findViewById(R.id.main_header_setinfo);
		hederSetInfoBarNum = (TextView) this.findViewById(R.id.main_header_setinfo_bar_num);
		hederSetInfoSign1 = (TextView) this.findViewById(R.id.main_header_setinfo_sign_1);
		hederSetInfoTimesignatureNum = (TextView) this.findViewById(R.id.main_header_setinfo_timesignature_num);
		hederSetInfoSign2 = (TextView) this.findViewById(R.id.main_header_setinfo_sign_2);
		hederSetInfoBarTime = (TextView) this.findViewById(R.id.main_header_setinfo_bartime_num);
		hederSetInfoStyleName = (TextView) this.findViewById(R.id.main_header_setinfo_style_name);
		hederSetInfoTimesignature = (TextView) this.findViewById(R.id.main_header_setinfo_timesignature);
		hederSetInfoTempo = (TextView) this.findViewById(R.id.main_header_setinfo_tempo);
		hederSetInfoMelody = (TextView) this.findViewById(R.id.main_header_setinfo_melody);
		scrollLayout = (ScrollLayout) this.findViewById(R.id.main_show);
		footerBg = (ImageView) this.findViewById(R.id.main_footer_bg);
		footerRecoedBg = (ImageView) this.findViewById(R.id.main_footer_recoed_bg);
		footerRecoed = (ImageView) this.findViewById(R.id.main_footer_recoed);
		footerVolumeBg = (ImageView) this.findViewById(R.id.main_footer_volume_bg);
		footerVolumeSlider = (ImageView) this.findViewById(R.id.main_footer_volume_slider);
		footerPlayBg = (ImageView) this.findViewById(R.id.main_footer_play_bg);
		footerPlay = (ImageView) this.findViewById(R.id.main_footer_play);
		footerVolumeStyle = (TextView) this.findViewById(R.id.main_footer_volume_style);
		footerVolumeSound = (TextView) this.findViewById(R.id.main_footer_volume_sound);
		mainWork = (LinearLayout) this.findViewById(R.id.main_content);
		mainMenu= (LinearLayout) this.findViewById(R.id.main_menu);
		mainUser = (LinearLayout) this.findViewById(R.id.main_user);
		headerSet = (ImageView) this.findViewById(R.id.main_header_set);
		headerReturn = (ImageView) this.findViewById(R.id.main_header_return);
		menuRecord = (ImageView) this.findViewById(R.id.main_menu_record);
		menuChord = (ImageView) this.findViewById(R.id.main_menu_chord);
		menuSet = (ImageView) this.findViewById(R.id.main_menu_set);
		menuParagraph = (ImageView) this.findViewById(R.id.main_menu_paragraph);
		menuPlay = (ImageView) this.findViewById(R.id.main_menu_play);
		menuSound = (ImageView) this.findViewById(R.id.main_menu_sound);
		menuUpload = (ImageView) this.findViewById(R.id.main_menu_upload);
		menuSave = (ImageView) this.findViewById(R.id.main_menu_save);
		menuMusic = (ImageView) this.findViewById(R.id.main_menu_music);
		menuRing = (ImageView) this.findViewById(R.id.main_menu_ring);
		menuHelp = (ImageView) this.findViewById(R.id.main_menu_help);
		menuFileNew = (ImageView) this.findViewById(R.id.main_menu_file_new);
		menuFileSave = (ImageView) this.findViewById(R.id.main_menu_file_save);
		menuFileOpen = (ImageView) this.findViewById(R.id.main_menu_file_open);
		menuAbout = (ImageView) this.findViewById(R.id.main_menu_about);
		menuOption = (ImageView) this.findViewById(R.id.main_menu_option);
		menuNotice = (ImageView) this.findViewById(R.id.main_menu_notice);
		menuNoticeSign = (ImageView) this.findViewById(R.id.main_menu_notice_sign);
		menuChoose = (ImageView) this.findViewById(R.id.main_menu_choose);
		menuRecordName = (TextView) this.findViewById(R.id.main_menu_record_name);
		menuChordName = (TextView) this.findViewById(R.id.main_menu_chord_name);
		menuSetName = (TextView) this.findViewById(R.id.main_menu_set_name);
		menuParagraphName = (TextView) this.findViewById(R.id.main_menu_paragraph_name);
		menuPlayName = (TextView) this.findViewById(R.id.main_menu_play_name);
		menuSoundName = (TextView) this.findViewById(R.id.main_menu_sound_name);
		menuUploadName = (TextView) this.findViewById(R.id.main_menu_upload_name);
		menuSaveName = (TextView) this.findViewById(R.id.main_menu_save_name);
		menuMusicName = (TextView) this.findViewById(R.id.main_menu_music_name);
		menuRingName = (TextView) this.findViewById(R.id.main_menu_ring_name);
		menuHelpName = (TextView) this.findViewById(R.id.main_menu_help_name);
		menuFileNewName = (TextView) this.findViewById(R.id.main_menu_file_new_name);
		menuFileSaveName = (TextView) this.findViewById(R.id.main_menu_file_save_name);
		menuFileOpenName = (TextView) this.findViewById(R.id.main_menu_file_open_name);
		menuAboutName = (TextView) this.findViewById(R.id.main_menu_about_name);
		menuNoticeName = (TextView) this.findViewById(R.id.main_menu_notice_name);
		menuOptionName = (TextView) this.findViewById(R.id.main_menu_option_name);
		waitingBorder = (AbsoluteLayout) this.findViewById(R.id.main_waiting_border);
		waitingBg = (ImageView) this.findViewById(R.id.main_waiting_bg);
		waitingPic = (ImageView) this.findViewById(R.id.main_waiting_pic);
		waitingMsg = (TextView) this.findViewById(R.id.main_waiting_msg);
	    waitingCancelBg = (ImageView) this.findViewById(R.id.main_waiting_cancel_bg);
	    waitingCancel = (TextView) this.findViewById(R.id.main_waiting_cancel);
	    pic_bg=(ImageView)this.findViewById(R.id.user_picbg_main);
	    pic=(ImageView)this.findViewById(R.id.user_pic_main);
	    popularity=(ImageView)this.findViewById(R.id.user_popularity);
	    fans=(ImageView)this.findViewById(R.id.user_fans);
	    music=(ImageView)this.findViewById(R.id.user_music);
	    coin=(ImageView)this.findViewById(R.id.user_coin);
	    logo=(ImageView)this.findViewById(R.id.user_czw_logo);
	    registerbg=(ImageView)this.findViewById(R.id.user_bg_register);
	    loginbg=(ImageView)this.findViewById(R.id.user_bg_login);
	    vipImage = (ImageView)this.findViewById(R.id.user_vip);
	    buybg=(ImageView)this.findViewById(R.id.user_bg_buy);
	    gotoczwbg=(ImageView)this.findViewById(R.id.user_bg_goto_czw);
	    view=(ImageView)this.findViewById(R.id.user_lineline);
	    loginoutbg=(ImageView)this.findViewById(R.id.user_bg_logout);
	    viewDynamic=this.findViewById(R.id.view_dynamic);
	    viewDynamic2=this.findViewById(R.id.view_dynamic2);
	    viewControl=this.findViewById(R.id.user_view_control);
	    linearScroll = (LinearLayout)this.findViewById(R.id.user_linear_scroll);
	    scrollview=(ScrollView)this.findViewById(R.id.user_scroll);
	    registertext=(TextView)this.findViewById(R.id.user_text_register);
	    logintext=(TextView)this.findViewById(R.id.user_text_login);
	    buytext=(TextView)this.findViewById(R.id.user_text_buy);
	    dynamictext=(TextView)this.findViewById(R.id.user_text_dynamic);
	    gotoczwtext=(TextView)this.findViewById(R.id.user_text_goto_czw);
	    space_dynamic=(TextView)this.findViewById(R.id.user_text_czw_space);
	    text_popularity=(TextView)this.findViewById(R.id.user_text_popularity);
	    text_fans=(TextView)this.findViewById(R.id.user_text_fans);
	    text_music=(TextView)this.findViewById(R.id.user_text_music);
	    text_coin=(TextView)this.findViewById(R.id.user_text_coin);
	    username=(TextView)this.findViewById(R.id.user_username);
	    gotoczwbg=(ImageView)this.findViewById(R.id.user_bg_goto_czw);
	    loginouttext=(TextView)this.findViewById(R.id.user_text_loginout);
	    viewPre=this.findViewById(R.id.main_view_pre);
	    new_file_text_pre=(TextView)this.findViewById(R.id.main_menu_file_new_name_pre);
	    new_file_text_null=(TextView)this.findViewById(R.id.main_menu_file_new_name_null);
	    frontToolbox = (LinearLayout) this.findViewById(R.id.main_front_toolbox);
	    mainTool= (LinearLayout) this.findViewById(R.id.main_front_toolboxset);
	    upload = (Button) this.findViewById(R.id.main_front_toolbox_upload);
	    save = (Button) this.findViewById(R.id.main_front_toolbox_save);
	    bell  = (Button) this.findViewById(R.id.main_front_toolbox_bell);
	}

	@Override
	public void setViewAttr() {
		// Each bitmap is loaded through N.P.MR.readBitMap rather than set from the layout, so the
		// images here replace whatever source the XML gave.
		headerBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.header_bg_1));
		headerMenuBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.header_button_bg_blur));
		headerMenu.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.header_button_menu));
		headerUserBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.header_button_bg_blur));
		headerUser.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.header_button_user_offline));
		footerBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.footer_bg));
		footerRecoedBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.footer_recod_bg_blur));
		footerRecoed.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.footer_recod));
		footerVolumeBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.volume_bg_blur));
		footerVolumeSlider.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.volume_slider));
		footerPlayBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.footer_button_bg_blur));
		footerPlay.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.footer_play_play));
		headerSet.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_set_blur));
		headerReturn.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_return_blur));
		menuRecord.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_record));
		menuChord.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_chord));
		menuSet.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_set));
		menuParagraph.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_paragraph));
		menuPlay.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_play));
		menuSound.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_sound));
		menuChoose.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_choose));
		menuUpload.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_upload));
		menuSave.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_save_music));
		menuMusic.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_music_db));
		menuRing.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_ring));
		menuHelp.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_help));
		menuFileNew.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_file_new));
		menuFileSave.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_file_save));
		menuFileOpen.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_file_open));
		menuAbout.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_about));
		menuOption.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_option));
		menuNotice.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.menu_notice));
		menuNoticeSign.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.notice_sign));
		waitingBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.confirm_dialog_bg));
		waitingPic.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.waiting_1));
		waitingCancelBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		registerbg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_3));
		loginbg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2));
		buybg.setImageBitmap(N.P.MR.readBitMap(this,R.drawable.button_2));
		vipImage.setImageBitmap(N.P.MR.readBitMap(this,R.drawable.user_vip_off));
		loginoutbg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2));
		gotoczwbg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_3));
		popularity.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.icon_user_popularity));
		music.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.icon_user_music));
		fans.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.icon_user_fans));
		coin.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.icon_user_coin));
		pic_bg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.portrait_bg));
		pic.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.portrait_logout));
		view.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.line_1));
		logo.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.czw_logo));
		// COMPLEX_UNIT_PX makes the value from ScaleView.getW a raw pixel size, so the text is not
		// scaled again by screen density.
		footerVolumeStyle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleView.getW(24));
		footerVolumeSound.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleView.getW(24));
		username.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleView.getW(24));
		loginouttext.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleView.getW(27));
		buytext.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleView.getW(27));
		waitingMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleView.getW(24));
		waitingCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleView.getW(27));
		
		// Every setLayout call passes the same 3 and 4 arguments that onCreate passes to
		// ScaleView.scale for the list-based views.
		ScaleView.setLayout(headerReturn, 92, 52, 7, 95, 3, 4);
		ScaleView.setLayout(footerVolumeStyle, 70, 61, 117, 17, 3, 4);
		ScaleView.setLayout(footerVolumeSound, 70, 61, 533, 17, 3, 4);
		ScaleView.setLayout(username, 580, 41, 140, 184, 3, 4);
		ScaleView.setLayout(loginoutbg, 94, 41, 613, 17, 3, 4);
		ScaleView.setLayout(loginouttext, 94, 41, 613, 15, 3, 4);
		ScaleView.setLayout(buybg,  94, 41,613,  196, 3, 4);
		ScaleView.setLayout(buytext,  94, 41,613,  194, 3, 4);
		ScaleView.setLayout(vipImage, 60, 25, 500,  93, 3, 4);
		ScaleView.setLayout(menuNoticeSign, 14, 14, 28, 920, 3, 4);
		ScaleView.setLayout(waitingBg, 402, 290, 159, 300, 3, 4);
		ScaleView.setLayout(waitingCancelBg, 95, 55, 312, 510, 3, 4);
		ScaleView.setLayout(waitingCancel, 95, 55, 312, 510, 3, 4);
		// An alpha of 200 out of 255 leaves the dialog background about 78 percent opaque, so the
		// screen behind shows through slightly.
		waitingBg.setAlpha(200);
	}

	/**
	 * List membership decides two things: the scale lists control resizing in onCreate, and the
	 * three action lists decide which handler, if any, gets a view's touches. A view added to no
	 * action list gets no listener from setViewAction.
	 */
	@Override
	public void addViewList() {
		scaleViews.add(headerBg);
		scaleViews.add(headerMenuBg);
		scaleViews.add(headerMenu);
		scaleViews.add(headerUserBg);
		scaleViews.add(headerUser);
		scaleViews.add(headerSetInfo);
		scaleViews.add(footerBg);
		scaleViews.add(footerRecoed);
		scaleViews.add(footerRecoedBg);
		scaleViews.add(footerVolumeBg);
		scaleViews.add(footerPlay);
		scaleViews.add(footerPlayBg);
		scaleViews.add(headerSet);
		scaleViews.add(menuRecord);
		scaleViews.add(menuChord);
		scaleViews.add(menuSet);
		scaleViews.add(menuParagraph);
		scaleViews.add(menuPlay);
		scaleViews.add(menuSound);
		scaleViews.add(menuUpload);
		scaleViews.add(menuSave);
		scaleViews.add(menuMusic);
		scaleViews.add(menuRing);
		scaleViews.add(menuHelp);
		scaleViews.add(menuFileNew);
		scaleViews.add(menuFileSave);
		scaleViews.add(menuFileOpen);
		scaleViews.add(menuAbout);
		scaleViews.add(menuNotice);
		scaleViews.add(menuOption);
		scaleTextView2.add(headerTitle);
		scaleTextView2.add(hederSetInfoBarNum);
		scaleTextView2.add(hederSetInfoSign1);
		scaleTextView2.add(hederSetInfoTimesignatureNum);
		scaleTextView2.add(hederSetInfoSign2);
		scaleTextView2.add(hederSetInfoBarTime);
		scaleTextView2.add(hederSetInfoStyleName);
		scaleTextView2.add(hederSetInfoTimesignature);
		scaleTextView2.add(hederSetInfoTempo);
		scaleTextView2.add(hederSetInfoMelody);
		scaleTextView2.add(menuRecordName);
		scaleTextView2.add(menuChordName);
		scaleTextView2.add(menuSetName);
		scaleTextView2.add(menuParagraphName);
		scaleTextView2.add(menuPlayName);
		scaleTextView2.add(menuSoundName);
		scaleTextView2.add(menuUploadName);
		scaleTextView2.add(menuSaveName);
		scaleTextView2.add(menuMusicName);
		scaleTextView2.add(menuRingName);
		scaleTextView2.add(menuHelpName);
		scaleTextView2.add(menuFileNewName);
		scaleTextView2.add(menuFileSaveName);
		scaleTextView2.add(menuFileOpenName);
		scaleTextView2.add(menuAboutName);
		scaleTextView2.add(menuNoticeName);
		scaleTextView2.add(menuOptionName);
		scaleTextView2.add(new_file_text_pre);
		scaleTextView2.add(new_file_text_null);
		scaleTextView2.add(space_dynamic);
		scaleTextView2.add(dynamictext);
		scaleTextView2.add(text_popularity);
		scaleTextView2.add(text_fans);
		scaleTextView2.add(text_music);
		scaleTextView2.add(text_coin);
		scaleTextView2.add(logintext);
		scaleTextView2.add(registertext);
		scaleTextView2.add(gotoczwtext);
		scaleViews.add(view);
		scaleViews.add(pic_bg);
		scaleViews.add(pic);
		scaleViews.add(popularity);
		scaleViews.add(fans);
		scaleViews.add(music);
		scaleViews.add(coin);
		scaleViews.add(logo);
		scaleViews.add(loginbg);
		scaleViews.add(registerbg);
		scaleViews.add(gotoczwbg);
		scaleViews.add(viewDynamic);
		scaleViews.add(viewDynamic2);
		scaleViews.add(viewControl);
		scaleViews.add(viewPre);
		
		// Header, footer, waiting-box and toolbox controls all share the MainAction handler.
		workActionViews.add(headerMenu);
		workActionViews.add(headerUser);
		workActionViews.add(footerRecoed);
		workActionViews.add(footerVolumeSlider);
		workActionViews.add(footerPlay);
		workActionViews.add(headerSet);
		workActionViews.add(headerReturn);
		workActionViews.add(waitingBorder);
		workActionViews.add(waitingCancel);
		workActionViews.add(frontToolbox);
		workActionViews.add(upload);
		workActionViews.add(save);
		workActionViews.add(bell);
		menuActionViews.add(menuRecord);
		menuActionViews.add(menuChord);
		menuActionViews.add(menuSet);
		menuActionViews.add(menuParagraph);
		menuActionViews.add(menuPlay);
		menuActionViews.add(menuSound);
		menuActionViews.add(menuUpload);
		menuActionViews.add(menuSave);
		menuActionViews.add(menuMusic);
		menuActionViews.add(menuRing);
		menuActionViews.add(menuHelp);
		menuActionViews.add(menuFileNew);
		menuActionViews.add(menuFileSave);
		menuActionViews.add(menuFileOpen);
		menuActionViews.add(menuAbout);
		menuActionViews.add(menuNotice);
		menuActionViews.add(menuOption);
		menuActionViews.add(new_file_text_pre);
		menuActionViews.add(new_file_text_null);
		// Personal-center texts and icons; they respond only while the personal center is the
		// shown page.
		userActionViews.add(registertext);
		userActionViews.add(logintext);
		userActionViews.add(buytext);
		userActionViews.add(gotoczwtext);
		userActionViews.add(loginouttext);
		userActionViews.add(pic);
		userActionViews.add(text_coin);
		userActionViews.add(text_fans);
		userActionViews.add(text_music);
		userActionViews.add(text_popularity);
		userActionViews.add(coin);
		userActionViews.add(fans);
		userActionViews.add(music);
		userActionViews.add(popularity);
		userActionViews.add(vipImage);
	}

	/**
	 * Installs one anonymous listener per view. Each listener returns true for every event, even
	 * when its gate is closed, so touches on these views are always consumed and never reach views
	 * behind them. Within an open gate, ACTION_DOWN is forwarded only when action.isClick() is
	 * true and ACTION_UP only when action.isClickDown() is true, while MOVE and CANCEL are always
	 * forwarded.
	 */
	@Override
	public void setViewAction() {
		for (View view : workActionViews) {
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					// Work controls react only while the scroll layout reports an offset;
					// otherwise the event is swallowed without any handler call.
					if(N.P.MAIN_UI.scrollLayout.isOffset()){
						switch (e.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if(N.P.MAIN_UI.action.isClick()){
								action.actionDown(v, e);
							}
							break;
						case MotionEvent.ACTION_UP:
							if(N.P.MAIN_UI.action.isClickDown()){
								action.actionUp(v, e);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							action.actionMove(v, e);
							break;
						case MotionEvent.ACTION_CANCEL:
							action.actionCancel(v, e);
							break;
						}
					}
					return true;
				}
			});
		}
		for (View view : menuActionViews) {
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					// The menu needs both the layout offset and mainShowTag equal to 1; with tag 3
					// a menu touch does nothing.
					if(N.P.MAIN_UI.scrollLayout.isOffset()&&action.mainShowTag==1){
						switch (e.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if(N.P.MAIN_UI.action.isClick()){
								menuAction.actionDown(v, e);
							}
							break;
						case MotionEvent.ACTION_UP:
							if(N.P.MAIN_UI.action.isClickDown()){
								menuAction.actionUp(v, e);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							menuAction.actionMove(v, e);
							break;
						case MotionEvent.ACTION_CANCEL:
							menuAction.actionCancel(v, e);
							break;
						}
					}
					return true;
				}
			});
		}
		for (View view : userActionViews) {
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					// Unlike the other two groups, the personal-center gate ignores the scroll
					// layout offset and checks only mainShowTag equal to 3.
					if(action.mainShowTag==3){
						switch (e.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if(N.P.MAIN_UI.action.isClick()){
								userAction.actionDown(v, e);
							}
							break;
						case MotionEvent.ACTION_UP:
							if(N.P.MAIN_UI.action.isClickDown()){
								userAction.actionUp(v, e);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							userAction.actionMove(v, e);
							break;
						case MotionEvent.ACTION_CANCEL:
							userAction.actionCancel(v, e);
							break;
						}
					}
					return true;
				}
			});
		}
	}
	
	/**
	 * Back and menu keys are routed to MainAction; every key returns false and super.onKeyDown is
	 * never called, so the Activity's default onKeyDown handling does not run for any key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {  
		case KeyEvent.KEYCODE_BACK:  
			action.keyCodeBack();
			break;  
		case KeyEvent.KEYCODE_MENU: 
			action.keyCodeMenu();
			break;  
		default:
			break;
		}  
		return false;  
	}
   
	/**
	 * Dispatches on request code: the payment SDK code, then three image codes that lead to
	 * cropping and uploading a portrait. Unknown codes fall through with only the superclass call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==ResourceTool.SDK_DATA_REQ){// 支付
			int result;
			// 取消支付时没有返回数据
			if (data == null) {
				// A cancelled payment returns no Intent; an empty one makes the lookup below fall
				// back to its default of 1, which is handled as a failure.
				data = new Intent();
			}
			// Only an explicit 0 counts as success; a missing extra yields the default 1.
			result = data.getIntExtra("result", 1);
			if (result == 0) {// 成功
				// 返回数据
				Bundle bundle = data.getExtras();
				String returnJson = bundle.getString("returnJson");
				String serverSignature = bundle.getString("serverSignature");
				// 对返回数据进行验签处理
				try {
					// Checks serverSignature against the bytes of returnJson with the embedded
					// public key; returnJson.getBytes uses the platform default charset, so both
					// sides must agree on it. A null returnJson or a malformed signature throws
					// and lands in the catch block.
					boolean sigFlag = RSACoder.verify (returnJson.getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB", serverSignature);
					if(sigFlag){
						System.out.println("支付成功");
						//修改Order订单信息
						Order mOrder = N.P.MAIN_UI.dbOrderService.findByOrderNumber(N.PlatForm.nowOrder);
						// Situation 1 marks the order as paid locally before the server confirms
						// it; the polling in getNoteSituation then waits for that confirmation.
						mOrder.setSituation(1);
						N.P.MAIN_UI.dbOrderService.update(mOrder);
						getNoteSituation();
					}
					else{
						System.out.println("支付失败验签失败");
						// Every failure path does the same three things: close the waiting box,
						// delete the local order record and show a long toast.
						N.P.MAIN_UI.action.waitingCancel();
						N.P.MAIN_UI.dbOrderService.deleteByOrderNumber(N.PlatForm.nowOrder);
						Toast.makeText(this, "支付失败，验签失败。", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("支付失败验签异常");
					N.P.MAIN_UI.action.waitingCancel();
					N.P.MAIN_UI.dbOrderService.deleteByOrderNumber(N.PlatForm.nowOrder);
					Toast.makeText(this, "支付失败，验签异常。", Toast.LENGTH_LONG).show();
				}
		    }
		    else {// 失败
				data.getStringExtra("errorstr");
				N.P.MAIN_UI.action.waitingCancel();
				N.P.MAIN_UI.dbOrderService.deleteByOrderNumber(N.PlatForm.nowOrder);
				// The SDK's error text is shown as given; if the extra is absent the toast text is
				// null.
				Toast.makeText(this, data.getStringExtra("errorstr"), Toast.LENGTH_LONG).show();
		    }
		}
		else if (requestCode == 10002) {
			 if (data != null) {  
				GetPhoto.crop(this, data.getData());  
			 }  
		}
		else if (requestCode == 10001) {
			File tempFile;
			if (AcUtil.hasSdcard()) {  
				tempFile = new File(Environment.getExternalStorageDirectory(), "mofang_photo.jpg");  
				GetPhoto.crop(this, Uri.fromFile(tempFile));  
			} else {  
				tempFile = new File(Environment.getRootDirectory(), "mofang_photo.jpg");  
				GetPhoto.crop(this, Uri.fromFile(tempFile));  
			}  
		}
		else if (requestCode == 10003) {
			 if (data != null) {  
				Bundle extras = data.getExtras();  
				if (extras != null) {  
					photo = extras.getParcelable("data");  
					if (photo != null) {
						new Thread(){
							public void run() {
								try {
									// Compresses at JPEG quality 100 into memory, writes those
									// bytes to the file made by AcUtil.creatFile, then uploads
									// that file.
									ByteArrayOutputStream out = new ByteArrayOutputStream();  
									photo.compress(Bitmap.CompressFormat.JPEG, 100, out);  
									out.flush();
									out.close();
									imageBuffer = out.toByteArray();
									File outFile = new File(AcUtil.creatFile("userPhoto", "headPortrait", ".jpg", true, false));
									FileOutputStream fstream = new FileOutputStream(outFile);
									BufferedOutputStream stream = new BufferedOutputStream(fstream);
									stream.write(imageBuffer);  
									stream.flush();
									stream.close();
									fstream.flush();
									fstream.close();
									String path = "http://www.music-portal.example/index.php/Client/uploadUserPortrait";
									// The server reply is read as a map whose "result" entry holds
									// a numeric string; 1 means success, and any other number
									// shows the failure toast.
									Map<?, ?> result = NetUtil.sendUpload(path,outFile,"UTF-8"); 
									// A missing or non-numeric "result" throws here and ends in
									// the catch block, which shows the timeout toast.
									int resultCode = Integer.valueOf((String) result.get("result"));
									if(resultCode==1){
										// View and toast changes are posted to the main-thread
										// handler because this code runs on the worker thread.
										handler.post(new Runnable() {
											@Override
											public void run() {
												pic.setImageBitmap(photo);  
												Toast.makeText(MainActivity.this, "更换头像成功！", Toast.LENGTH_SHORT).show();
											}
										});
									}
									else{
										handler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(MainActivity.this, "更换头像失败！", Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
								catch (Exception e) {
									// Any exception in the thread, whether from compression, file
									// writing, upload or parsing, is reported with the same
									// timeout message.
									e.printStackTrace();
									handler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(MainActivity.this, "服务器响应超时！", Toast.LENGTH_SHORT).show();
										}
									});
								}
					        }
				        }.start();
					}
				}  
			}  
		}
	}
	
	/**
	 * 支付成功后轮询验证服务
	 */
	private void getNoteSituation(){
		// Starts a new Timer whose first tick comes after 1000 ms and then every 11000 ms.
		// Example: doNumber goes from 1 to 2 on the first tick and to 12 on the eleventh, so at
		// most 11 server checks run; the twelfth tick, about 122 seconds after the start, sees 12
		// and gives up. The counters are reset here so each payment starts a fresh count.
		timer = new Timer();
		resultCode = 0;
		doNumber = 1;
		timer.scheduleAtFixedRate(new TimerTask(){
			public void run() {
				// resultCode is written by the verify thread, so a confirmed order may be seen
				// either there, which cancels the timer itself, or on the next tick here.
				if(resultCode==1){
					timer.cancel();
				}
				else{
					// Limit reached without confirmation: the timer stops, the waiting box closes
					// and the user is told to log in again to check their notes.
					if(doNumber>11){
						timer.cancel();
						N.P.MAIN_UI.action.waitingCancel();
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MainActivity.this, "服务器响应超时，请重新登录账户确认音符！", Toast.LENGTH_SHORT).show();
							}
						});
					}
					else{
						// The counter is raised before the check is started, and the check runs on
						// its own thread, so a slow reply does not hold up later ticks.
						doNumber++;
						verifyNoteSituation();
					}
				}
			}
		}, 1000, 11000); // 延时1000ms后执行，每11000ms轮询一次
	}
	
	/**
	 * 验证支付情况
	 */
	private void verifyNoteSituation(){
		 // Each call starts its own thread and sends the stored user name, password and current
		 // order number; the reply must be a numeric code.
		 new Thread() {
			 public void run() {
				try {
					String path = "https://www.music-portal.example/index.php/Client/orderCheck";
					String strUsername = N.P.INFOUSER.strUserName;
					String strPassword = N.P.INFOUSER.strPassword;
					Map<String, String> params = new HashMap<String, String>();
					params.put("user", strUsername);
					params.put("password", strPassword);
					params.put("order", N.PlatForm.nowOrder);
					String code = NetUtil.verifyOrder(path, params, "UTF-8");
					// A non-numeric reply throws NumberFormatException, which is caught below, so
					// resultCode keeps its old value and polling continues.
					int orderState = Integer.parseInt(code);
					switch(orderState){
						// Codes -2, -1 and 0 are only logged; the timer keeps polling until the
						// round limit because resultCode does not become 1.
						case -2:
							System.out.println("非法订单号");
							break;
							
						case -1:
							System.out.println("帐号信息错误");
							break;
							
						case 0:
							System.out.println("订单未完成");
							break;
						case 1:
							System.out.println("订单已完成");
							// Stops further ticks right away instead of waiting for the timer to
							// see resultCode, then closes the waiting box and removes the finished
							// order from the local store.
							timer.cancel();
							N.P.MAIN_UI.action.waitingCancel();
							N.P.MAIN_UI.dbOrderService.deleteByOrderNumber(N.PlatForm.nowOrder);
							handler.post(new Runnable(){
								@Override
								public void run() {
									// On the main thread, the note balance is taken from
									// N.PlatForm.keepNote and shown in the personal-center coin
									// text.
									N.PlatForm.nowNote = N.PlatForm.keepNote;
									N.P.MAIN_UI.text_coin.setText(String.valueOf(N.PlatForm.nowNote));
									Toast.makeText(MainActivity.this, "购买成功！", Toast.LENGTH_SHORT).show();
								}
			  		   	  	});
							break;
							
						default:
							break;
					}
					// Written after the switch for every numeric reply, so the timer's next tick
					// sees the latest server state.
					resultCode = orderState;
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
		 }.start();
	}
}

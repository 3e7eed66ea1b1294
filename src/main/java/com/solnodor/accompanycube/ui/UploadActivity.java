/*
 * Builds the song upload form and starts from a fixed order in onCreate: it looks up the views in
 * the upload layout, gives the image views their bitmaps, raises the style buttons found in the
 * static map, fills the credit boxes with the current user's name and starts a background fetch of
 * the user's cover picture. The view lists collected here are passed to ScaleView for sizing, and
 * then to touch listeners that gate each event and forward it to the UploadAction built with this
 * activity. Each choice button is an overlay image: alpha 255 shows its selected mark and alpha 0
 * hides it, with a matching boolean flag for each button. A new cover comes back through
 * onActivityResult, where an album pick or a camera shot goes to GetPhoto.cropBig, and the cropped
 * bitmap is written to a JPEG file on a worker thread before it is shown. The two worker threads
 * change views only through posts on handler.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnodor.accompanycube.action.UploadAction;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.AcUtil;
import com.solnodor.accompanycube.util.GetPhoto;
import com.solnodor.accompanycube.util.NetUtil;
import com.solnodor.accompanycube.util.ScaleView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传页面。
 */
public class UploadActivity extends Activity{
	
	/**
	 * Filled by addScaleViews and passed once to ScaleView.scale in onCreate, so it must be
	 * complete before that call; a view added later is never sized.
	 */
	private ArrayList<View> scaleviews = new ArrayList<View>();
	//定义了控件集合，里面是需要缩放的控件
	private ArrayList<View> textscaleviews = new ArrayList<View>();
	//定义了控件集合，里面是需要缩放的文字控件
	private ArrayList<View> actionviews = new ArrayList<View>();
	//定义了控件集合，里面是需要响应触摸动作的控件
	private UploadAction action = new UploadAction(this);//控件监听事件的引用
	/**
	 * way1 to way6 and style1 to style11 all carry the same selected-mark bitmap, and their alpha
	 * (255 shown, 0 hidden) is the visible selected state that the boolean flags below pair with.
	 */
	public ImageView logoImage,musicnameImage,wayOne,wayTwo,way1,way2,way3,way4,way5,way6,
	singerImage,composeImage,arrangementImage,authorImage,styleone,styletwo,style1,style2,style3,style4,style5,style6,
	style7,style8,style9,style10,style11,describeImage,unchoose,choose,uploadnowImage,help,imageCover,lyricImage;
	//定义了需要缩放的控件引用
	public TextView upload,musicname,way,singer,compose,arrangement,author,style,describe,uploadapply,uploadnow,
	way1text,way2text,way3text,way4text,way5text,way6text,
	style1text,style2text,style3text,style4text,style5text,style6text,
	style7text,style8text,style9text,style10text,style11text,covertext1,covertext2,
	lyrictext,uploadplace;
	//定义了需要缩放的，全是文本控件

	public int wayFlag = 1;
	/**
	 * Each flag pairs with the way view of the same number; this class never assigns them, so they
	 * start false.
	 */
	public boolean way1Flag,way2Flag,way3Flag,way4Flag,way5Flag,way6Flag;
	//定义了六个标志位。用于标志翻唱按钮的状态
	public boolean style1Flag,style2Flag,style3Flag,style4Flag,style5Flag,style6Flag,style7Flag,style8Flag,
	style9Flag,style10Flag,style11Flag;
	//定义了各种曲风按钮的状态
	public boolean chooseFlag;//是否选择入驻
	public EditText musicnameEdit,singerEdit,composeEdit,arrangementEdit,authorEdit,describeEdit;
	//定义了几个编辑框
	public EditText lyricEdit;
	public int singerFlag = 1;
	public int isSumit = 1;
	public int[] upstyle = new int[4];
	/**
	 * Kept as fields so that each edit box keeps its own TheWatcher instance after
	 * addTextChangeListener returns.
	 */
	private TheWatcher musicnameW , singerW , composeW , arrangementW , authorW;
	//定义了几个监听
	public File outFile;
	// 保存封面图片的文件
	public Bitmap photo;
	// 剪切后得到的封面图片
	public  static boolean isStart = false;
	/**
	 * setStyle reads this map with keys "style0", "style1" and so on up to size minus one, so any
	 * stored styles must use contiguous keys from style0 with Integer values.
	 */
	public static Map map = new HashMap();
	//定义了页面启动标志，和曲风类型集合
	private Handler handler = new Handler();
	//定义了一个handler
	private byte[] imageBuffer;
	/**
	 * 界面创建实现，获取控件引用，设置控件图片，设置曲风按钮状态，填充编辑框，获取封面，
	 * 设置控件缩放，注册触摸监听和编辑框监听。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before getAllView, because findViewById returns null for every
		// id until the layout is inflated.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload);//显示页面
		// The static map is replaced with an empty one on each creation, so style entries left by
		// an earlier instance are dropped before setStyle reads it.
		map=null;
		map = new HashMap();//初始化类型集合
		action.init();//初始化控件监听实现
		getAllView();//获取控件引用
		// Both calls need the fields from getAllView; setStyle must run after setViewAttr, or the
		// default alpha of 0 would hide the marks that setStyle has just raised to 255.
		setViewAttr();//设置每个控件的图片
		setStyle();//根据该用户曲风类型，将曲风按钮设置为已选中
		setProperty();	//用当前用户名填充编辑框
		setMyCover();//从服务器获取用户封面图片

        // The lists are built only after getAllView, because they store the current field values
        // and would otherwise hold nulls.
        addScaleViews();
		//把需要缩放的控件，全部加进集合
		addTextScaleViews() ;//把需要文字缩放的，全部加进去
		setActionViews();//把需要响应触摸动作的控件加进集合
		// Sizing runs once, after both lists are complete; the text list also holds the seven edit
		// boxes.
		ScaleView.scale(scaleviews, 3, 4);//按比例缩放控件
		ScaleView.scale(textscaleviews, 3, 4, 3);//按比例缩放文本控件
		// Must follow setActionViews, because setViewAction loops over actionviews and would
		// register nothing on an empty list.
		setViewAction();//监听事件注册
		// Registered last, after setProperty has filled the edit boxes, so the prefilled names do
		// not reach the watchers.
		addTextChangeListener();//歌手。填词等编辑内容对应注册
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();	
		// isStart is static, so this reset is shared across instances; this class never sets it
		// back to true.
		isStart = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	/**
	 * 为各编辑框注册文字变化监听
	 */
	public void addTextChangeListener() {
		// One TheWatcher per credit or title box; describeEdit and lyricEdit get none.
		musicnameW = new TheWatcher(musicnameEdit);
		singerW = new TheWatcher(singerEdit);
		authorW = new TheWatcher(authorEdit);
		arrangementW = new TheWatcher(arrangementEdit);
		composeW = new TheWatcher(composeEdit);
		//下面是注册监听
		musicnameEdit.addTextChangedListener(musicnameW);
		singerEdit.addTextChangedListener(singerW);
		authorEdit.addTextChangedListener(authorW);
		composeEdit.addTextChangedListener(composeW);
		arrangementEdit.addTextChangedListener(arrangementW);
	}
	
	/**
	 * 获取页面中控件
	 */
	public void getAllView(){
		// Each cast assumes the id names a view of that type in R.layout.upload; a wrong type
		// fails here with ClassCastException, and a missing id leaves the field null until its
		// first use.
		logoImage                     	 = (ImageView) findViewById(R.id.upload_image_logo);
		musicnameImage                	 = (ImageView) findViewById(R.id.upload_image_musciname);
		wayOne                          = (ImageView) findViewById(R.id.upload_image_wayone);
		wayTwo                          = (ImageView) findViewById(R.id.upload_image_waytwo);
		way1                          	 = (ImageView) findViewById(R.id.upload_image_way1);
		way2                         	 = (ImageView) findViewById(R.id.upload_image_way2);
		way3                          	 = (ImageView) findViewById(R.id.upload_image_way3);
		way4                          	 = (ImageView) findViewById(R.id.upload_image_way4);
		way5                          	 = (ImageView) findViewById(R.id.upload_image_way5);
		way6                          	 = (ImageView) findViewById(R.id.upload_image_way6);
		singerImage                 	 = (ImageView) findViewById(R.id.upload_image_singer);
		composeImage                 	 = (ImageView) findViewById(R.id.upload_image_compose);
		arrangementImage             	 = (ImageView) findViewById(R.id.upload_image_arrangement);
		authorImage                 	 = (ImageView) findViewById(R.id.upload_image_author);
		styleone                        = (ImageView) findViewById(R.id.upload_image_styleone);
		styletwo                        = (ImageView) findViewById(R.id.upload_image_styletwo);
		style1                          = (ImageView) findViewById(R.id.upload_image_style1);
		style2                          = (ImageView) findViewById(R.id.upload_image_style2);
		style3                          = (ImageView) findViewById(R.id.upload_image_style3);
		style4                          = (ImageView) findViewById(R.id.upload_image_style4);
		style5                          = (ImageView) findViewById(R.id.upload_image_style5);
		style6                        	= (ImageView) findViewById(R.id.upload_image_style6);
		style7                       	= (ImageView) findViewById(R.id.upload_image_style7);
		style8                        	= (ImageView) findViewById(R.id.upload_image_style8);
		style9                        	= (ImageView) findViewById(R.id.upload_image_style9);
		style10                       	= (ImageView) findViewById(R.id.upload_image_style10);
		style11                       	= (ImageView) findViewById(R.id.upload_image_style11);
		describeImage                 	= (ImageView) findViewById(R.id.upload_image_describe);
		unchoose                      	= (ImageView) findViewById(R.id.upload_image_unchoose);
		choose                        	= (ImageView) findViewById(R.id.upload_image_choose);
		uploadnowImage                	= (ImageView) findViewById(R.id.upload_image_uploadnow);
		help                          	= (ImageView) findViewById(R.id.upload_image_help);
		imageCover                    	= (ImageView) findViewById(R.id.upload_image_cover);
		lyricImage						= (ImageView)findViewById(R.id.upload_image_lyric);
		
		//下面是文本控件
		upload                 		 	= (TextView) findViewById(R.id.upload_text_upload);
		musicname                	 	= (TextView) findViewById(R.id.upload_text_musicname);
		way                      	 	= (TextView) findViewById(R.id.upload_text_way);
		singer                       	= (TextView) findViewById(R.id.upload_text_singer);
		compose                      	= (TextView) findViewById(R.id.upload_text_compose);
		arrangement                  	= (TextView) findViewById(R.id.upload_text_arrangement);
		author                       	= (TextView) findViewById(R.id.upload_text_author);
		style                       	= (TextView) findViewById(R.id.upload_text_style);
		describe                     	= (TextView) findViewById(R.id.upload_text_describe);
		uploadapply                 	= (TextView) findViewById(R.id.upload_text_apply);
		uploadnow                    	= (TextView) findViewById(R.id.upload_text_uploadnow);
		way1text                       	= (TextView) findViewById(R.id.upload_text_way1);
		way2text                       	= (TextView) findViewById(R.id.upload_text_way2);
		way3text                        = (TextView) findViewById(R.id.upload_text_way3);
		way4text                       	= (TextView) findViewById(R.id.upload_text_way4);
		way5text                       	= (TextView) findViewById(R.id.upload_text_way5);
		way6text                       	= (TextView) findViewById(R.id.upload_text_way6);
		style1text                     	= (TextView) findViewById(R.id.upload_text_style1);
		style2text                     	= (TextView) findViewById(R.id.upload_text_style2);
		style3text                     	= (TextView) findViewById(R.id.upload_text_style3);
		style4text                     	= (TextView) findViewById(R.id.upload_text_style4);
		style5text                     	= (TextView) findViewById(R.id.upload_text_style5);
		style6text                     	= (TextView) findViewById(R.id.upload_text_style6);
		style7text                    	= (TextView) findViewById(R.id.upload_text_style7);
		style8text                    	= (TextView) findViewById(R.id.upload_text_style8);
		style9text                    	= (TextView) findViewById(R.id.upload_text_style9);
		style10text                    	= (TextView) findViewById(R.id.upload_text_style10);
		style11text                    	= (TextView) findViewById(R.id.upload_text_style11);
		covertext1                    	= (TextView) findViewById(R.id.upload_text_cover1);
		covertext2                    	= (TextView) findViewById(R.id.upload_text_cover2);
		lyrictext                    	= (TextView) findViewById(R.id.upload_text_lyric);
		uploadplace                    	= (TextView) findViewById(R.id.upload_text_uploadplace);
		//下面是编辑框控件
		musicnameEdit                  	= (EditText) findViewById(R.id.upload_edit_musciname);
		singerEdit                    	= (EditText) findViewById(R.id.upload_edit_singer);
		composeEdit                  	= (EditText) findViewById(R.id.upload_edit_compose);
		arrangementEdit               	= (EditText) findViewById(R.id.upload_edit_arrangement);
		authorEdit                    	= (EditText) findViewById(R.id.upload_edit_author);
		describeEdit                   	= (EditText) findViewById(R.id.upload_edit_describe);
		lyricEdit						= (EditText) findViewById(R.id.upload_edit_lyric);
	}
	
	
	/**
	 * 初始化设置所有控件背景；
	 */
	public void setViewAttr(){
		// Every image view except imageCover and lyricImage gets its bitmap here from
		// N.P.MR.readBitMap with a drawable id; imageCover is filled later by setMyCover or
		// onActivityResult.
		logoImage.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.czw_logo));
		musicnameImage.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.input));
		wayOne.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_2));
		wayTwo.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_4));
		// The six way marks share one overlay bitmap, so only their alpha tells which of them look
		// selected.
		way1.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		way2.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		way3.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		way4.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		way5.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		way6.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		// The default choice shows way1 and way3 at 255 and hides the other four at 0; the way
		// flags are not touched here.
		way1.setAlpha(255);
		way2.setAlpha(0);
		way3.setAlpha(255);
		way4.setAlpha(0);
		way5.setAlpha(0);
		way6.setAlpha(0);
		singerImage.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.input));
		composeImage.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.input));
		arrangementImage.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.input));
		authorImage.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.input));
		styleone.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_7_bg));
		styletwo.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_4));
		style1.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		style2.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		style3.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		style4.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		style5.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		style6.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		style7.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		style8.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		style9.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		style10.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		style11.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
		// All eleven style marks start hidden; setStyle, which runs next in onCreate, raises the
		// ones listed in map.
		style1.setAlpha(0);
		style2.setAlpha(0);
		style3.setAlpha(0);
		style4.setAlpha(0);
		style5.setAlpha(0);
		style6.setAlpha(0);
		style7.setAlpha(0);
		style8.setAlpha(0);
		style9.setAlpha(0);
		style10.setAlpha(0);
		style11.setAlpha(0);
		describeImage.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.input_720));
		unchoose.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.examine_choose_off));
		choose.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.examine_choose_blur));
		help.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.examine_help_blur));
		uploadnowImage.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_upload_blur));
	}
	/**
	 * 添加到集合scaleview，用于按屏幕比例缩放的控件。
	 */
	public void addScaleViews(){	
		// Holds all 34 ImageView fields, including imageCover and lyricImage, which setViewAttr
		// leaves without a bitmap.
		scaleviews.add(logoImage);
		scaleviews.add(musicnameImage);
		scaleviews.add(wayOne);
		scaleviews.add(wayTwo);
		scaleviews.add(way1);
		scaleviews.add(way2);
		scaleviews.add(way3);
		scaleviews.add(way4);
		scaleviews.add(way5);
		scaleviews.add(way6);
		scaleviews.add(singerImage);
		scaleviews.add(composeImage);
		scaleviews.add(arrangementImage);
		scaleviews.add(authorImage);
		scaleviews.add(styleone);
		scaleviews.add(styletwo);
		scaleviews.add(style1);
		scaleviews.add(style2);
		scaleviews.add(style3);
		scaleviews.add(style4);
		scaleviews.add(style5);
		scaleviews.add(style6);
		scaleviews.add(style7);
		scaleviews.add(style8);
		scaleviews.add(style9);
		scaleviews.add(style10);
		scaleviews.add(style11);
		scaleviews.add(describeImage);
		scaleviews.add(unchoose);
		scaleviews.add(choose);
		scaleviews.add(uploadnowImage);
		scaleviews.add(help);
		scaleviews.add(imageCover);
		scaleviews.add(lyricImage);
	}
	/**
	 * Collects all 32 TextView fields plus the seven EditText boxes; EditText extends TextView, so
	 * one scale call sizes both kinds of text.
	 */
	public void addTextScaleViews(){
		textscaleviews.add(upload);
		textscaleviews.add(musicname);
		textscaleviews.add(way);
		textscaleviews.add(singer);
		textscaleviews.add(compose);
		textscaleviews.add(arrangement);
		textscaleviews.add(author);
		textscaleviews.add(style);
		textscaleviews.add(describe);
		textscaleviews.add(uploadnow);
		textscaleviews.add(uploadapply);
		textscaleviews.add(way1text);
		textscaleviews.add(way2text);
		textscaleviews.add(way3text);
		textscaleviews.add(way4text);
		textscaleviews.add(way5text);
		textscaleviews.add(way6text);
		textscaleviews.add(style1text);
		textscaleviews.add(style2text);
		textscaleviews.add(style3text);
		textscaleviews.add(style4text);
		textscaleviews.add(style5text);
		textscaleviews.add(style6text);
		textscaleviews.add(style7text);
		textscaleviews.add(style8text);
		textscaleviews.add(style9text);
		textscaleviews.add(style10text);
		textscaleviews.add(style11text);
		textscaleviews.add(covertext1);
		textscaleviews.add(covertext2);
		textscaleviews.add(lyrictext);
		textscaleviews.add(uploadplace);
		textscaleviews.add(musicnameEdit);
		textscaleviews.add(singerEdit);
		textscaleviews.add(composeEdit);
		textscaleviews.add(arrangementEdit);
		textscaleviews.add(authorEdit);
		textscaleviews.add(describeEdit);
		textscaleviews.add(lyricEdit);
	}


	/**
	 * These 21 views get the forwarding touch listener: the six way marks, the eleven style marks,
	 * choose, help, the uploadnow text and imageCover. uploadnowImage and unchoose are not listed,
	 * so touches on them are not forwarded.
	 */
	public void setActionViews(){
		actionviews.add(way1);
		actionviews.add(way2);
		actionviews.add(way3);
		actionviews.add(way4);
		actionviews.add(way5);
		actionviews.add(way6);
		actionviews.add(style1);
		actionviews.add(style2);
		actionviews.add(style3);
		actionviews.add(style4);
		actionviews.add(style5);
		actionviews.add(style6);
		actionviews.add(style7);
		actionviews.add(style8);
		actionviews.add(style9);
		actionviews.add(style10);
		actionviews.add(style11);
		actionviews.add(choose);
		actionviews.add(help);
		actionviews.add(uploadnow);
		actionviews.add(imageCover);
	}

	/**
	 * Sets up two kinds of touch handling: the lyric box only controls parent interception, while
	 * every view in actionviews gates its events and forwards them to action.
	 */
	public void setViewAction(){
		/*
		 * 触摸歌词编辑框时，禁止外层布局拦截触摸事件，抬起时恢复
		 */
		lyricEdit.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The id check always passes, because this listener is attached only to lyricEdit;
				// every event, DOWN and MOVE included, asks the parent not to intercept, so drags
				// inside the lyric box are not taken over by the enclosing layout.
				if(v.getId() == R.id.upload_edit_lyric){
					v.getParent().requestDisallowInterceptTouchEvent(true);
					
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// Only ACTION_UP hands interception back, so the parent can claim gestures
						// again once the finger lifts.
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				// Returning false leaves the event to the EditText itself, so typing, cursor
				// placement and its own scrolling still work.
				return false;
			}	
		});
		for(View view : actionviews){
			// A new listener per view, all with the same logic, and all calling into the one
			// UploadAction instance.
			view.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					// Nothing is forwarded unless N.P.MAIN_UI.scrollLayout.isOffset() returns
					// true, yet the event is still consumed by the return below.
					if (N.P.MAIN_UI.scrollLayout.isOffset()) {// 判断是否为完全展示子View之一
						switch (e.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// DOWN reaches action only when N.P.MAIN_UI.action.isClick() allows
							// it, and UP only when isClickDown() does; MOVE and CANCEL are
							// forwarded without such a check.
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
					// Always true, so these views consume every touch, including ones skipped
					// above, and the event never falls through to the parent's onTouchEvent.
					return true;
				}			
			});
		}
	}

	/**
	 * 根据曲风类型集合，设置已选曲风按钮的透明度。
	 */
			public void setStyle(){
				// Precondition: keys run from "style0" to "style" + (size - 1); a gap or a key in
				// another form makes get return null, and unboxing that null throws.
				for(int s = 0 ; s < map.size() ; s++){
					// Style codes do not follow button order: 0 marks style3, 1 marks style1, 10
					// marks style10 and 127 marks style11. For example an entry "style0" with
					// value 4 raises style2 to 255 and sets style2Flag. A code with no case, such
					// as 9, changes nothing.
					switch((Integer)map.get("style"+s)){ 
					case 0:                      	
						style3.setAlpha(255);
						style3Flag = true;
						break;
					case 1:
						style1.setAlpha(255);
						style1Flag = true;
						break;
					case 2:
						style7.setAlpha(255);
						style7Flag = true;
						break;
					case 3:
						style6.setAlpha(255);
						style6Flag = true;
						break;
					case 4:
						style2.setAlpha(255);
						style2Flag = true;
						break;
					case 5:
						style4.setAlpha(255);
						style4Flag = true;
						break;
					case 6:
						style5.setAlpha(255);
						style5Flag = true;
						break;
					case 7:
						style9.setAlpha(255);
						style9Flag = true;
						break;
					case 8:
						style8.setAlpha(255);
						style8Flag = true;
						break;
					case 10:
						style10.setAlpha(255);
						style10Flag = true;
						break;
					case 127:
						style11.setAlpha(255);
						style11Flag = true;
						break;
					}
		}
	}
			/**
			 * 用当前用户名填充歌手、作曲、编曲、作词编辑框
			 */
			private void setProperty() {
				// All four credit boxes get the same current user name; musicnameEdit,
				// describeEdit and lyricEdit are not filled here.
				singerEdit.setText(N.P.INFOUSER.strUserName);
				composeEdit.setText(N.P.INFOUSER.strUserName);
				arrangementEdit.setText(N.P.INFOUSER.strUserName);
				authorEdit.setText(N.P.INFOUSER.strUserName);
			
			}
			/**
			 * 从服务器获取用户封面图片并显示
			 */
			//如果没网络或者读取服务器失败，则设置默认封面
			private void setMyCover() {
				// The network calls run on a plain thread; handler was created along with the
				// activity on the main thread, so each post below runs its view update there.
				new Thread() {
					public void run() {
						try {
							// Two round trips: first the cover address for the ID in N.P.INFOUSER,
							// then the bitmap at that address.
							String coverImageUrl = NetUtil.getImageByWeb(
									"http://www.music-platform.example/index.php/Client/getUserMusicCover/userId/"
											+ N.P.INFOUSER.ID); // 去服务器取用户封面图片的url
							
							Bitmap bitmap = NetUtil.getHttpBitmap(coverImageUrl); // 按URL从服务器读取图片
							handler.post(new Runnable() {
								@Override
								public void run() {
									imageCover.setImageBitmap(bitmap);
								}
							});
						} catch (Exception e) {
							// An exception from either call leads to the bundled
							// music_cover_default image instead.
							e.printStackTrace();
							handler.post(new Runnable() {
								@Override
								public void run() {
									imageCover.setImageResource(R.drawable.music_cover_default);
								}
							});
						}
					};
				}.start();

			}


			/**
			 * 处理从相册选择、拍照和剪切封面图片的返回结果
			 */
			@Override
			protected void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				// Codes 10002 and 10001 pass a source image to GetPhoto.cropBig, and 10003 carries
				// a cropped bitmap; any other code is ignored.
				super.onActivityResult(requestCode, resultCode, data);
				
				if (requestCode == 10002) {
					if (data != null) {// 如果是以相册方式获取用户封面
						// data.getData() is the URI of the picked image; a null intent skips
						// cropping.
						GetPhoto.cropBig(this, data.getData());
					}
				} else if (requestCode == 10001) {
					// 如果是以拍照方式获取用户封面
					if (AcUtil.hasSdcard()) {
						// The camera branch reads nothing from the intent; it rebuilds the same
						// file name, under external storage when AcUtil.hasSdcard() is true and
						// under Environment.getRootDirectory() otherwise, so it must match the
						// place where the shot was saved.
						File tempFile = new File(Environment.getExternalStorageDirectory(),
								"mofang_photo.jpg");// 如果有SD卡，直接调用照片文件
						GetPhoto.cropBig(this, Uri.fromFile(tempFile));
					} else {
						File tempFile = new File(Environment.getRootDirectory(),
								"mofang_photo.jpg");// 如果没有SD卡，将照片文件放在系统根目录下
						GetPhoto.cropBig(this, Uri.fromFile(tempFile));
					}
				} else if (requestCode == 10003) {
					// 用户请求剪切图片
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							// The cropped bitmap is read from the "data" extra; if the extras
							// bundle or the bitmap is missing, the cover stays as it was.
							photo = extras.getParcelable("data"); // 取用户剪切的封面图片
							if (photo != null) { // 如果用户剪切图片成功
						// Compressing and writing the file run off the main thread, so a large
						// bitmap does not block the UI.
						new Thread() {
							public void run() {
								try {
									// 把封面图片保存到本地文件
									ByteArrayOutputStream outStream = new ByteArrayOutputStream();
									// Quality 100 is the JPEG maximum; the bytes are kept in
									// imageBuffer as well as written to outFile.
									photo.compress(Bitmap.CompressFormat.JPEG,
											100, outStream);
									
									outStream.flush();
									// Closing a ByteArrayOutputStream has no effect, so
									// toByteArray still returns all the compressed bytes.
									outStream.close();
									imageBuffer = outStream.toByteArray();
									// Each successful crop replaces outFile with the target built
									// from AcUtil.creatFile.
									outFile = new File(AcUtil.creatFile("userPhoto", "coverImage", ".jpg", true, false));									
									FileOutputStream fstream = new FileOutputStream(outFile);
									BufferedOutputStream bufstream = new BufferedOutputStream(fstream);
									// The inner finally closes the buffered stream, and with it
									// fstream, even when write fails; that failure still reaches
									// the outer catch.
									try {
										bufstream.write(imageBuffer);
										bufstream.flush();
									} finally {
										bufstream.close();
									}
									
									// The cover view and N.U.TAGCOVER change only after the file
									// is fully written, and both changes run on the main thread.
									handler.post(new Runnable() {
										@Override
										public void run() {
										imageCover.setImageBitmap(photo);// 设置封面图片
										N.U.TAGCOVER = 1;
										}
									});
								} catch (Exception e) {
									// A failure while compressing, creating the file or writing
									// shows a short toast and leaves the shown cover and TAGCOVER
									// as they were.
									e.printStackTrace();
									handler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(UploadActivity.this,
													"生成封面图片失败！",
													Toast.LENGTH_SHORT).show();
										}
									});
								}
							};
						}.start();
							}
						}
					}
				}
			}
	}

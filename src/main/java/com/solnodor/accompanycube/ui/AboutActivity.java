/*
 * Shows an about screen. onCreate loads the layout, looks up its views and gives the image views
 * their bitmaps. It then puts the views into two scaling lists, wires touch handling on the
 * confirm and web texts, and fills in the version label, website text and style counts before
 * scaling both lists. The touch handler reads shared state on N.P.MAIN_UI and reacts only while
 * scrollLayout.isOffset() returns true. Releasing the confirm text finishes the activity, and
 * releasing the web text opens the site in a browser. The static isStart flag is cleared on pause.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.ClientService;

import java.util.ArrayList;

public class AboutActivity extends Activity implements View.OnTouchListener{
	
	public TextView title,text1,text3,text4,stylesnum,web,sure;
	public ImageView back,icon,imagesure;
	public static boolean isStart=false;
	public ArrayList scaleviews=new ArrayList();
	public ArrayList textscaleviews=new ArrayList();
	public ArrayList actionviews=new ArrayList();
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        // setView must run first, since every later step dereferences the fields it fills;
        // setScaleViews must run before the two scale calls, which read its lists.
        setView();
        setViewsAttr();
        setScaleViews();
        setActionViews();
        getVersion();
        getwebToChangzuo();
        getStyles();
        
        ScaleView.scale(scaleviews, 3, 4);//缩放比例类
        ScaleView.scale(textscaleviews,3,4,3);
        
    }
	
    @Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isStart=false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    public void setView(){
    	title=(TextView)findViewById(R.id.about_text_about);
		text1=(TextView)findViewById(R.id.about_text_1);
		text3=(TextView)findViewById(R.id.about_text_3);
		text4=(TextView)findViewById(R.id.about_text_4);
		stylesnum=(TextView)findViewById(R.id.about_text_stylesnum);
		web=(TextView)findViewById(R.id.about_text_toweb);
		sure=(TextView)findViewById(R.id.about_text_sure);
		back=(ImageView)findViewById(R.id.about_image_back);
		icon=(ImageView)findViewById(R.id.about_image_icon);
		imagesure=(ImageView)findViewById(R.id.about_image_sure);
    }
    
    public void getVersion(){
    	// The third dot-separated part of the version string picks the label: for 1.2.0 it parses
    	// to 0 and appends 测试版 (test build), while any nonzero value such as in 1.2.3 appends 正式版
    	// (release). A string with fewer than three parts throws ArrayIndexOutOfBoundsException,
    	// and a non-numeric third part throws NumberFormatException, either of which escapes
    	// onCreate.
    	switch(Short.parseShort(N.P.ABOUT_TEXT1.split("\\.")[2]))
    	{
    	case 0:text3.setText(N.P.ABOUT_TEXT1+" 测试版");break;
    	default:text3.setText(N.P.ABOUT_TEXT1+" 正式版");break;
    	}
    }
    
    public void getwebToChangzuo(){
		String toweb=ClientService.CSGetWebPageURL(0);//0为长作网
		web.setText(toweb+"                      \n\n         中文");
    }
    
	public void getStyles(){	
		Integer online=new Integer(0);
		Integer local=new Integer(0);
		
		int ret=ClientService.CSGetStyleNums(online,local);
		// A return of 0 is taken as success and shows local over online, e.g. 3/12; any other
		// return shows the failure text 获取失败.
		if(ret==0)
			stylesnum.setText(local+"/"+online+"\n\n"+"中文");
		else stylesnum.setText("获取失败");
	}

    public void setViewsAttr(){
    	back.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.save_bg));
    	icon.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.icon));
    	imagesure.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
    }
    
    public void setScaleViews(){
    	// Only the three image views go here; the seven text views go in the separate text list,
    	// which is scaled with the extra argument.
    	scaleviews.add(back);scaleviews.add(icon);scaleviews.add(imagesure);
		
    	textscaleviews.add(title);textscaleviews.add(text1);textscaleviews.add(text3);
    	textscaleviews.add(text4);textscaleviews.add(stylesnum);textscaleviews.add(web);
    	textscaleviews.add(sure);
    }
    
    public void setActionViews(){
    	// Only these two views get this activity as touch listener, so onTouch only ever sees
    	// their ids.
    	sure.setOnTouchListener(this);
    	web.setOnTouchListener(this);
    }

	//***************************//
    //*****动作实现各种响应*******//
	//***************************//
    //用于处理触摸事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//拖动屏幕或弹出菜单时不允许动作
		if (!N.P.MAIN_UI.scrollLayout.isOffset())
			return true;
	    	switch (event.getAction()) {
	    		//按下屏幕时触发事件
	    		case MotionEvent.ACTION_DOWN:
	    			if(N.P.MAIN_UI.action.isClick()){//若不在拖动状态
	    				switch (v.getId()) {
	    					case R.id.about_text_sure:
	    						imagesure.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_down));break;
	    					default:break;
		    			}
	    			}
	        	break;
	    		//抬开屏幕时触发事件
	    		case MotionEvent.ACTION_UP:
	    			if(N.P.MAIN_UI.action.isClickDown()){//屏幕的点击未被拖动或弹出菜单替代
	    				switch (v.getId()) {
	    					case R.id.about_text_sure:
	    						// Restores the unpressed image before finish closes the screen.
	    						imagesure.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));finish();break;
	    					case R.id.about_text_toweb:
	    		    			String webstring=ClientService.CSGetWebPageURL(0);//0为长作网
	    		    			Uri uri = Uri.parse(webstring);
	    		    	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    		    	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	    		    	        //上述两行是进入浏览器
	    		    	        try {
	    							// startActivity throws ActivityNotFoundException when no app
	    							// can handle the URL; that and any other exception show a
	    							// toast instead of crashing.
	    							v.getContext().startActivity(intent);
	    						} catch (Exception e) {
	    							//吐出提示语
	    				    		N.P.MAIN_FUN.showToast(R.string.toast_noweb);
	    						}
	    		    			break;
	    					default:break;
		    			}
	    			}
	        	break;
	    	default:break;
	    	}
	        // Returning true for every event, including the ignored ones, consumes it; consuming
	        // ACTION_DOWN is what lets the view go on to receive the matching ACTION_UP.
	        return true;
	}
    //*****************************//
	//**动作实现各种响应--结束**//
	//*************************//
    
}

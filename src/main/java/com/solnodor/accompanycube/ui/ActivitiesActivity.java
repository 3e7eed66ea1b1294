/*
 * Builds 15 song rows in code inside an AbsoluteLayout. Each row has 15 views with ids i*15+1 to
 * i*15+15, and each view's position and content are chosen by its id's remainder mod 15.
 * getInformations fills a shared list of name, singer, work count, popularity and cover, which
 * setTextView and setImageView read while getViews creates the rows; the cover arrives later from
 * a background download. getViews attaches one ActivitiesTouchListener to each row's three button
 * texts and to the rule, reward and rank header texts, and the listener finds the matching
 * background image by its position in scaleviews.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.ActivitiesSong;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ActivitiesActivity extends Activity {
	
	public AbsoluteLayout absolute;
	public ImageView ruleBg,rewardBg,rankBg,picture;
	public TextView rule,reward,rank,musicName,singer,singerName,listen,production,productionNum,popularity,popularityNum,attend;
	public TextView upload;
	public ImageView listenBg,attendBg,uploadBg;
	public MediaPlayer media;
	/**
	 * Text sizes in pixels: size1 for the row title, size2 for every other generated text.
	 */
	public int size1=30,size2=27;
	private int songNum=15;
	private View control,line;
	/**
	 * Grows by 15 per row, so it is 225 after getViews; the touch listener treats ids up to this
	 * value as generated row views.
	 */
	public int viewNum=0;
	
	public ArrayList<View> scaleviews=new ArrayList<View>();
	public ArrayList<View> textscaleviews=new ArrayList<View>();
	public ArrayList<View> actionviews=new ArrayList<View>();
	public ArrayList<Object> informations;
	public ArrayList<ActivitiesSong> activitiesSongs=new ArrayList<ActivitiesSong>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activities);
		
		N.P.ACTIVITY_THIS_TAG = 9;
		N.P.MAIN_UI.menuAction.setMenuSign(9);
		
		textscaleviews.clear();
		scaleviews.clear();
		
		// Must run before getViews, because setTextView and setImageView read informations by
		// index 0 to 4. The cover (index 4) is null until it is read, and stays null when the URL
		// is malformed or cannot be read.
		getInformations();
		getViews();
		
		setScaleViews();
		ScaleView.scale(scaleviews, 3, 4);//缩放比例类
        ScaleView.scale(textscaleviews,3,4,3);
	}
	
	public void getInformations(){//songname,singer,pro,pop,cover
		//拿到的信息添加到informations里面去
		informations=new ArrayList<Object>();
		String name="爱你一万年",singer="刘德华";
		int pro=11,pop=10000;
		final String url="http://img.666ccc.com/SpecialPic/2011/218-3.jpg";
		informations.add(name);
		informations.add(singer);
		informations.add(pro);
		informations.add(pop);
		// The null keeps index 4 present so the later set(4, ...) works; set on a four-element
		// list would throw IndexOutOfBoundsException.
		informations.add(null);
		// The cover is read off the UI thread, where the platform allows the network, and is
		// shown on each row's cover view once it has come.
		new Thread() {
			public void run() {
				try {
					URL aURL = new URL(url);
					// decodeStream returns null if the data cannot be decoded, and that null is
					// then shown as the cover.
					final Bitmap bpm= BitmapFactory.decodeStream(aURL.openStream());
					
					runOnUiThread(new Runnable() {
						public void run() {
							// Posted from a background thread, this Runnable runs on the UI thread
							// after onCreate has returned, so the row views found below already
							// exist; cover ids are i*15+8, e.g. 38 for row 2.
							informations.set(4, bpm);
							for(int i=0;i<songNum;i++)
								((ImageView)findViewById(i*15+8)).setImageBitmap(bpm);
						}
					});
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	public void getViews(){
		absolute=(AbsoluteLayout)findViewById(R.id.acitivities_absolute);
		
		// Row i sits 270 px below row i-1 and owns ids i*15+1 to i*15+15.
		for(int i=0;i<songNum;i++){
			ActivitiesSong activitiesSong=new ActivitiesSong();
			activitiesSong.cover=new ImageView(this);
			activitiesSong.listenBg=new ImageView(this);
			activitiesSong.attendBg=new ImageView(this);
			activitiesSong.uploadBg=new ImageView(this);
			activitiesSong.songName=new TextView(this);
			activitiesSong.singer=new TextView(this);
			activitiesSong.singerName=new TextView(this);
			activitiesSong.production=new TextView(this);
			activitiesSong.productionNum=new TextView(this);
			activitiesSong.popularity=new TextView(this);
			activitiesSong.popularityNum=new TextView(this);
			activitiesSong.listen=new TextView(this);
			activitiesSong.attend=new TextView(this);
			activitiesSong.upload=new TextView(this);
			activitiesSong.line=new View(this);
				
			// The arguments after the view are id, width, height, x and y; for example, row 1's
			// title gets id 16 at y 305.
			setTextView(activitiesSong.songName, i*15+1, 250, 40, 10, i*270+35);
			setTextView(activitiesSong.singer, i*15+2, 60, 40, 20, i*270+97);
			setTextView(activitiesSong.singerName, i*15+3, 170, 40, 105, i*270+97);
			setTextView(activitiesSong.production, i*15+4, 60, 40, 20, i*270+145);
			setTextView(activitiesSong.productionNum, i*15+5, 170, 40, 105, i*270+145);
			setTextView(activitiesSong.popularity, i*15+6, 60, 40, 20, i*270+195);
			setTextView(activitiesSong.popularityNum, i*15+7, 170, 40, 105, i*270+195);
			// Remainder 8 marks the cover, so setImageView gives it informations index 4 instead
			// of the button image.
			setImageView(activitiesSong.cover, i*15+8, 200, 200, 280, i*270+35);
			setImageView(activitiesSong.listenBg, i*15+9, 143, 55, 530, i*270+25);
			setImageView(activitiesSong.attendBg, i*15+10, 143, 55, 530, i*270+110);
			setImageView(activitiesSong.uploadBg, i*15+11, 143, 55, 530, i*270+195);
			setTextView(activitiesSong.listen, i*15+12, 143, 55, 530, i*270+25);
			setTextView(activitiesSong.attend, i*15+13, 143, 55, 530, i*270+110);
			setTextView(activitiesSong.upload, i*15+14, 143, 55, 530, i*270+195);
			setView(activitiesSong.line, i*15+15, 720, 5, 0, i*270+265);
			
			textscaleviews.add(activitiesSong.songName);textscaleviews.add(activitiesSong.singer);
			textscaleviews.add(activitiesSong.singerName);textscaleviews.add(activitiesSong.production);
			textscaleviews.add(activitiesSong.productionNum);textscaleviews.add(activitiesSong.popularity);
			textscaleviews.add(activitiesSong.popularityNum);textscaleviews.add(activitiesSong.listen);
			textscaleviews.add(activitiesSong.attend);textscaleviews.add(activitiesSong.upload);
			// Each row adds exactly five views here, in the order cover, listenBg, attendBg,
			// uploadBg, line. Row i's listen, attend and upload backgrounds therefore sit at
			// i*5+1, i*5+2 and i*5+3. ActivitiesTouchListener depends on this layout and on the
			// rows coming before the header views added in setScaleViews.
			scaleviews.add(activitiesSong.cover);scaleviews.add(activitiesSong.listenBg);scaleviews.add(activitiesSong.attendBg);
			scaleviews.add(activitiesSong.uploadBg);scaleviews.add(activitiesSong.line);
			
			viewNum+=15;
		}
		// One listener serves every button; ui gives it the lists and views it swaps images on.
		ActivitiesTouchListener listener=new ActivitiesTouchListener();
		listener.ui=this;
		
		// Images are added before texts, and AbsoluteLayout draws children in the order they are
		// added, so each button label lies on top of its background image.
		for(int h=0;h<scaleviews.size();h++)
			this.absolute.addView((View)scaleviews.get(h));
		for(int h=0;h<textscaleviews.size();h++){
			// Only remainders 12, 13 and 14, the listen, attend and upload labels, get the
			// listener.
			if(((View)textscaleviews.get(h)).getId()%15==12||((View)textscaleviews.get(h)).getId()%15==13
					||((View)textscaleviews.get(h)).getId()%15==14)
			((View)textscaleviews.get(h)).setOnTouchListener(listener);
			this.absolute.addView((View)textscaleviews.get(h));
		}
		
		this.ruleBg=(ImageView)findViewById(R.id.activities_image_rule);
		this.rewardBg=(ImageView)findViewById(R.id.activities_image_reward);
		this.rankBg=(ImageView)findViewById(R.id.activities_image_rank);
		this.rule=(TextView)findViewById(R.id.activities_text_rule);
		this.reward=(TextView)findViewById(R.id.activities_text_reward);
		this.rank=(TextView)findViewById(R.id.activities_text_rank);
		this.control=(View)findViewById(R.id.activities_view_control);
		
		rule.setOnTouchListener(listener);
		reward.setOnTouchListener(listener);
		rank.setOnTouchListener(listener);
		
	}
	
	public void setScaleViews(){
		this.ruleBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_3_blur));
		this.rewardBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_3_blur));
		this.rankBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_3_blur));
		// Appended after the 75 row entries, so the row indexes used by the listener stay
		// unchanged.
		scaleviews.add(control);scaleviews.add(ruleBg);
		scaleviews.add(rewardBg);scaleviews.add(rankBg);
		textscaleviews.add(rule);textscaleviews.add(reward);
		textscaleviews.add(rank);
	}
    
    public void setTextView(TextView v,int num,int w,int h,int x,int y){
    	v.setId(num);
    	// The remainder picks style and text: 1 is the title, 2, 4 and 6 are fixed labels, 3, 5
    	// and 7 are values from informations, and 12 to 14 are button captions. Other remainders
    	// only get id, layout and centering.
    	int k=num%15;
    	v.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
    	v.setGravity(Gravity.CENTER);
    	switch (k) {
		case 1:
			typeFirst(v);
			// The row number is 1-based: num 1 gives the name followed by 1, and num 16 gives the
			// name followed by 2.
			v.setText((CharSequence) informations.get(0)+String.valueOf(num/15+1));
			break;
		case 2:
			typeSecond(v);
			v.setText("演唱");
			break;
		case 3:
			typeSecond(v);
			v.setText((CharSequence) informations.get(1));
			break;
		case 4:
			typeSecond(v);
			v.setText("作品");
			break;
		case 5:
			typeSecond(v);
			// Indexes 2 and 3 hold Integers, hence String.valueOf instead of a cast.
			v.setText(String.valueOf(informations.get(2)));
			break;
		case 6:
			typeSecond(v);
			v.setText("人气");
			break;
		case 7:
			typeSecond(v);
			v.setText(String.valueOf(informations.get(3)));
			break;
		case 12:
			typeThird(v);
			v.setText("原曲试听");
			break;
		case 13:
			typeThird(v);
			v.setText("我要参加");
			break;
		case 14:
			typeThird(v);
			v.setText("上传作品");
			break;
		}
    }
    
    public void typeFirst(TextView v){
    	v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
    	v.setTextColor(Color.argb(0xff, 0xff, 0xcd, 0xd5));
    }
    
    public void typeSecond(TextView v){
    	v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
    	v.setTextColor(Color.argb(0xff, 0xe5, 0xe5, 0xe5));
    }
    
    public void typeThird(TextView v){
    	v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
    	v.setTextColor(Color.argb(0xff, 0xe7, 0xe7, 0xe7));
    }
    
    public void setImageView(ImageView v,int num,int w,int h,int x,int y){
    	v.setId(num);
    	int k=num%15;
    	v.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
    	// At this point index 4 is still null, so the cover starts empty until the download posts
    	// its bitmap.
    	if(k==8)
    		v.setImageBitmap((Bitmap) informations.get(4));
    	else v.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_upload_blur));
    }
    
    public void setView(View v,int num,int w,int h,int x,int y){
    	v.setId(num);
    	v.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
    	v.setBackgroundColor(Color.argb(0xff, 0x8f, 0x8f, 0x8f));
    }
}

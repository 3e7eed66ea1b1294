/*
 * Shows the music save dialog with a name field, two option images and save and cancel labels.
 * onCreate creates a SaveMusicAction bound to this activity, looks up the views, sets their
 * images, fills the scale and touch lists, wires touch forwarding, scales, and runs action.init
 * last. Every touch event on the four action views goes to the action's matching handler with no
 * filtering. onPause clears both this screen's and UploadActivity's static isStart flags.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnodor.accompanycube.action.SaveMusicAction;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

/**
 * 保存音乐
 */
public class SaveMusicActivity extends Activity {
	public SaveMusicAction action;
	public TextView save;
	public TextView cancel;
	public TextView title;
	public TextView musicname;
	public EditText musicnameE;
	public ImageView back;
	public ImageView musicnameback;
	public ImageView saveback;
	public ImageView cancelback;
	public TextView type;
	public TextView textVoice;
	public TextView textCompose;
	public ImageView voice;
	public ImageView compose;
	private ArrayList<View> scaleViews = new ArrayList<View>();
	private ArrayList<View> scaleTextViews = new ArrayList<View>();
	private ArrayList<View> actionViews = new ArrayList<View>();
	
	//音乐列表
	public static ArrayList<String> musiclist = new ArrayList<String>();
	/**
	 * Cleared in onPause together with UploadActivity.isStart; nothing in this class sets it to
	 * true.
	 */
	public static boolean isStart =false;
	public static int saveType = 3; // 3 人声  4 合成
	/**
	 * Both options start as chosen, and serViewAttr gives both option images the same blur image
	 * at startup.
	 */
	public boolean voiceIsChoose = true;//true 有人声
	public boolean composeIsChoose = true; // true 有合成  option
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicsave);
		action = new SaveMusicAction(this);
		getAllView();
		serViewAttr();
		setScaleViews();
		setViewAction();
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextViews, 3, 4,3);
		// init runs only after every view has been looked up, given its image, placed in its lists
		// and scaled.
		action.init();
	}
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		isStart =false;
		
		// UploadActivity's flag is cleared here too, each time this screen pauses.
		UploadActivity.isStart = false;
		
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
	}
	
	public void getAllView()
	{
		save = (TextView)findViewById(R.id.save_text_save);
		cancel=(TextView)findViewById(R.id.save_text_cancel);
		title=(TextView)findViewById(R.id.save_text_savemusic);
		musicname=(TextView)findViewById(R.id.save_text_musicname);
		musicnameE=(EditText)findViewById(R.id.save_edit_musicname);
		back=(ImageView)findViewById(R.id.save_background);
		musicnameback=(ImageView)findViewById(R.id.save_image_musicname);
		saveback=(ImageView)findViewById(R.id.save_image_save);
		cancelback=(ImageView)findViewById(R.id.save_image_cancel);
		type=(TextView)findViewById(R.id.save_text_type);
		textVoice=(TextView)findViewById(R.id.save_text_voice);
		textCompose=(TextView)findViewById(R.id.save_text_compose);
		voice=(ImageView)findViewById(R.id.save_image_voice);
		compose=(ImageView)findViewById(R.id.save_image_compose);
		
	}
	
	public void serViewAttr()
	{
		back.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.save_bg));
		musicnameback.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.input_save));
		saveback.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		cancelback.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		voice.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.examine_choose_blur));
		compose.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.examine_choose_blur));
		
		
	}
	
	/**
	 * Text views go to the list scaled with the extra argument 3 and image views to the plain
	 * list; the voice and compose images join the save and cancel labels as touch targets.
	 */
	public void setScaleViews()
	{
		scaleTextViews.add(save);
		scaleTextViews.add(cancel);
		
		scaleTextViews.add(musicnameE);
		scaleTextViews.add(title);
		scaleTextViews.add(musicname);
		scaleTextViews.add(type);
		scaleTextViews.add(textVoice);
		scaleTextViews.add(textCompose);
		
		
		scaleViews.add(back);
		scaleViews.add(musicnameback);
		scaleViews.add(saveback);
		scaleViews.add(cancelback);
		scaleViews.add(voice);
		scaleViews.add(compose);
		
		
		actionViews.add(save);
		actionViews.add(cancel);
		
		actionViews.add(voice);
		actionViews.add(compose);
		
	}
	
	public void setViewAction()
	{
		for ( View view : actionViews)
		{
			view.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// No click checks gate down or up here; each event type goes straight to the
					// action's handler for the touched view.
					switch (event.getAction())   
					{
						case MotionEvent.ACTION_DOWN:
							
							action.actionDown(v, event);
							
							
							break;
						case MotionEvent.ACTION_UP:
								
								action.actionUp(v, event);
								
							
							break;
						case MotionEvent.ACTION_MOVE:
							{
								action.actionMove(v, event);
							}
							break;
						case MotionEvent.ACTION_CANCEL:
							{
								action.actionCancel(v, event);
							}
							break;
					}
					// Returning true consumes the event, so the rest of the gesture keeps coming
					// to this listener.
					return true;
				}
			});
		}
	}
}

/*
 * Builds a settings screen for tap, speed, signature, tonality, melody count and a chord preset
 * per melody, and keeps the current choices in public fields. onCreate binds the views, loads
 * their bitmaps and sorts them into lists. It then creates a PresetProjectAction, gives it this
 * activity as its ui, attaches touch forwarding, scales the views and calls action.init last.
 * Touches on the views in actionviews go to the action's down, move, up and cancel handlers. Taps
 * on the eight chord choices go to this class's click listener, which records the choice and asks
 * the action to redraw. onPause clears a flag on the main UI's menuAction.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.action.PresetProjectAction;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ChordPresetView;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

public class PresetProjectActivity extends Activity{
	
	/**
	 * Text labels, each added to textscaleviews for scaling; the option labels (tap_1..4,
	 * tonality_little/big, melody_1..3, preset_1..3) also forward touches through actionviews.
	 */
	public TextView title,tap,speed,signature,tonality,melody,tap_1,tap_2,tap_3,tap_4,
	tonality_little,tonality_big,melody_1,melody_2,melody_3,preset_1,preset_2,preset_3,
	chord_preset_1,chord_preset_2;
	
	public TextView sure,cancel,pre,center,next;
	
	/**
	 * Image views, all put in scaleviews; setAllViewAttr gives every one except bg a bitmap, and
	 * only select_pre and select_next also forward touches to the action.
	 */
	public ImageView bg,tapBg,signature_bg,select_pre,select_next,melody_bg,
	chord_preset_select_1,chord_preset_select_2,chord_preset_select_3,
	image_sure,image_cancel,tap_select_1,tap_select_2,tap_select_3,tap_select_4,
	tonality_select_1,tonality_select_2,tonality_bg,melody_select_1,melody_select_2,
	melody_select_3,preset_bg;
	//speed settings
	public TextView speed_1,speed_2,speed_3,speed_text;
	/**
	 * speed_reduce and speed_add forward touches to the action; speed_on1..3 and speed_bg are only
	 * given bitmaps and scaled.
	 */
	public ImageView speed_on1,speed_on2,speed_on3,speed_bg,speed_reduce,speed_add;
	
	/**
	 * Scaled and listed in actionviews, so its touches reach the action rather than the click
	 * listener below.
	 */
	public ChordPresetView preChordView;
	
	/**
	 * Starts INVISIBLE in getAllViews, and the click listener hides it again after each choice;
	 * this class never makes it visible.
	 */
	public View preChordSelectArea;
	/**
	 * The eight choices that onClickListener maps to 1..8; they are not in actionviews, so their
	 * click listener is the only handler attached here.
	 */
	public ChordPresetView pre_chord_1,pre_chord_2,pre_chord_3,pre_chord_4,pre_chord_5,pre_chord_6,pre_chord_7,pre_chord_8;
	
	/**
	 * Null until onCreate creates it; the touch listeners read this field when an event arrives,
	 * not when they are attached.
	 */
	private PresetProjectAction action;
	public  boolean isShow = true;
	/**
	 * The selections starting here are 1-based, while chords_select_1..3 below are 0-based.
	 */
	public  int tap_select = 1;
	public  int speed_select = 2;
	/**
	 * Read while the instance is being constructed, before onCreate runs, so N.P.MAIN_UI and its
	 * action must already be non-null or construction throws a NullPointerException.
	 */
	public  int speedvalue = N.P.MAIN_UI.action.tempo;
	public  int melody_num_select = 1;
	public  int signature_select = 1;
	public  int tonality_select = 1;
	/**
	 * With the default of 2, melody slots 2 and 3 map straight to chords_select_2 and
	 * chords_select_3; when it is 3 the click listener swaps them.
	 */
	public  int melody_num = 2;
	
	/**
	 * Each holds the index 0..7 of the chosen chord preset for one melody, set in the click
	 * listener as select - 1.
	 */
	public  int chords_select_1 = 0;
	public  int chords_select_2 = 0;
	public  int chords_select_3 = 0;
	
	/**
	 * Filled by setScaleViews, which must run before the ScaleView.scale calls in onCreate;
	 * scaleviews is scaled with (3, 4) and textscaleviews with (3, 4, 3).
	 */
	public ArrayList<View> scaleviews = new ArrayList<View>(); 
	public ArrayList<View> textscaleviews = new ArrayList<View>(); 
	/**
	 * Each view here gets a forwarding touch listener in setAction.
	 */
	public ArrayList<View> actionviews = new ArrayList<View>();
	/**
	 * Added in order 1..4, so index i holds tap_select_(i+1).
	 */
	public ArrayList<ImageView> tapviews = new ArrayList<ImageView>();
	
	public ArrayList<String> chordSet1 = new ArrayList<String>();
	public ArrayList<String> chordSet2 = new ArrayList<String>();
	public ArrayList<String> chordSet3 = new ArrayList<String>();
	public ArrayList<ArrayList<String>> chords = new ArrayList<ArrayList<String>>();
	/**
	 * Shaped 3 by 2 by 8 by 8: three outer groups, each holding two groups of eight rows of eight
	 * ints.
	 */
	public int chordsData[][][][] = {
			{
				{{0,37,20,28,0,37,20,30},{0,17,37,28,0,17,37,30},{0,37,20,17,37,20,28,0},
				{0,17,37,28,20,17,9,30},{0,28,37,28,0,28,37,30},{0,37,28,20,17,9,28,0},
				{0,9,28,0,0,9,28,0},{0,20,28,0,0,20,28,0}},
				{{37,9,17,37,37,9,17,37},{37,28,20,17,37,28,20,19},{37,28,17,37,37,28,17,37},{37,20,9,17,37,20,9,19},
				{37,17,37,28,37,17,37,30},{37,9,20,28,37,9,20,30},{37,9,28,37,37,9,28,37},{37,20,9,37,37,20,9,37}}
			},{
				{{0,37,20,17,37,20,28,0},{0,37,28,20,17,9,28,0},{0,9,28,0,0,9,28,0},
				{0,20,28,0,0,20,28,0},{20,28,37,37,20,28,0,0},{9,28,0,28,37,9,28,0},
				{20,28,17,37,20,9,28,0},{9,28,20,28,0,20,28,0}},
				{{37,9,17,37,37,9,17,37},{37,28,17,37,37,28,17,37},{37,9,28,37,37,9,28,37},{37,20,9,37,37,20,9,37},
				{9,17,28,37,9,17,28,37},{37,9,28,17,37,9,28,37},{20,28,0,0,20,28,37,37},{17,37,9,28,17,37,17,37}}
			},{
				{{9,20,28,17,9,20,28,0},{9,28,0,28,37,28,0,30},{20,17,9,28,0,17,9,30},
				{17,9,37,17,9,28,0,30},{20,0,20,0,20,0,20,30},{20,28,0,0,20,28,0,0},{20,17,9,0,20,17,9,0},
				{28,20,28,20,0,28,20,30}},
				{{9,17,28,37,9,17,28,37},{17,37,28,37,9,17,20,19},{20,0,28,37,20,0,37,19},{20,28,0,28,20,28,0,30},
				{9,17,37,17,20,37,0,37},{9,37,9,37,9,37,9,19},{9,37,9,17,9,37,20,30},{17,9,17,37,20,9,17,37}}
			}
	};

	/**
	 * The order matters: views are bound before anything touches them, the lists are filled before
	 * setAction and the scale calls, and action.ui is set before action.init so init can reach
	 * this activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.presetproject);
		getAllViews();
		setAllViewAttr();
		setScaleViews();
		
		action = new PresetProjectAction();
		action.ui = this;
		
		setAction();
		ScaleView.scale(scaleviews, 3, 4);
		ScaleView.scale(textscaleviews, 3, 4, 3);
		
		action.init();
	}
	
	/**
	 * Handles a tap on one of the eight chord choices. Example: with melody_num_select 2 and
	 * melody_num 3, tapping pre_chord_preset_sel_5 sets select to 5, so chords_select_3 becomes 4.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Only the eight chord views get this listener, so select always ends up in 1..8 and
			// select - 1 in 0..7.
			int select = 0;
			switch(v.getId()){
			case R.id.pre_chord_preset_sel_1:{
				select = 1;
				break;
			}
			case R.id.pre_chord_preset_sel_2:{
				select = 2;
				break;
			}
			case R.id.pre_chord_preset_sel_3:{
				select = 3;
				break;
			}
			case R.id.pre_chord_preset_sel_4:{
				select = 4;
				break;
			}
			case R.id.pre_chord_preset_sel_5:{
				select = 5;
				break;
			}
			case R.id.pre_chord_preset_sel_6:{
				select = 6;
				break;
			}
			case R.id.pre_chord_preset_sel_7:{
				select = 7;
				break;
			}
			case R.id.pre_chord_preset_sel_8:{
				select = 8;
				break;
			}
			}
			// Closes the choice area before the choice is stored and the preset is redrawn.
			preChordSelectArea.setVisibility(View.INVISIBLE);
			// Picks which melody slot receives the choice; a melody_num_select outside 1..3 stores
			// nothing but still triggers the redraw below.
			switch(melody_num_select)
			{
				case 1:{
					chords_select_1 = select-1;
					break;
				}
				case 2:{
					// With three melodies, slot 2 writes chords_select_3 and slot 3 writes
					// chords_select_2.
					if(melody_num==3)
					{
						chords_select_3 = select-1;
					}
					else
					{
						chords_select_2 = select-1;
					}
					break;
				}
				case 3:{
					if(melody_num==3)
					{
						chords_select_2 = select-1;
					}
					else
					{
						chords_select_3 = select-1;
					}
					break;
				}
			}
			// Redraws the chord preset first, then rebuilds the preset list, so both reflect the
			// new index.
			action.redrawPresetChord();
			action.initPresetList();
		}
		
	};
	
	/**
	 * Binds every field from the presetproject layout; the casts assume the layout types match,
	 * and any view missing from the layout leaves its field null.
	 */
	public void getAllViews()
	{
		title = (TextView) findViewById(R.id.pre_text_title);
		tap = (TextView) findViewById(R.id.pre_text_tap);
		speed = (TextView) findViewById(R.id.pre_text_speed);
		signature = (TextView) findViewById(R.id.pre_text_signature);
		tonality = (TextView) findViewById(R.id.pre_text_tonality);
		melody = (TextView) findViewById(R.id.pre_text_melody);
		tap_1 = (TextView) findViewById(R.id.pre_text_tap_1);
		tap_2 = (TextView) findViewById(R.id.pre_text_tap_2);
		tap_3 = (TextView) findViewById(R.id.pre_text_tap_3);
		tap_4 = (TextView) findViewById(R.id.pre_text_tap_4);
		tonality_little = (TextView) findViewById(R.id.pre_text_tonality_little);
		tonality_big = (TextView) findViewById(R.id.pre_text_tonality_big);
		melody_1 = (TextView) findViewById(R.id.pre_text_molody_1);
		melody_2 = (TextView) findViewById(R.id.pre_text_molody_2);
		melody_3 = (TextView) findViewById(R.id.pre_text_molody_3);
		preset_1 = (TextView) findViewById(R.id.pre_text_preset1);
		preset_2 = (TextView) findViewById(R.id.pre_text_preset2);
		preset_3 = (TextView) findViewById(R.id.pre_text_preset3);
		chord_preset_1 = (TextView) findViewById(R.id.pre_text_preset_1);
		chord_preset_2 = (TextView) findViewById(R.id.pre_text_preset_2);
		
		sure = (TextView) findViewById(R.id.pre_text_sure);
		cancel = (TextView) findViewById(R.id.pre_text_cancel);
		pre = (TextView) findViewById(R.id.pre_text_pre);
		center = (TextView) findViewById(R.id.pre_text_center);
		next = (TextView) findViewById(R.id.pre_text_next);
		
		bg = (ImageView) findViewById(R.id.pre_image_bg);
		tapBg = (ImageView) findViewById(R.id.pre_image_tapbg);
		signature_bg = (ImageView) findViewById(R.id.pre_image_signature_bg);
		select_pre = (ImageView) findViewById(R.id.pre_image_select_left);
		select_next = (ImageView) findViewById(R.id.pre_image_select_right);
		melody_bg = (ImageView) findViewById(R.id.pre_image_melody_bg);
		chord_preset_select_1 = (ImageView) findViewById(R.id.pre_image_chord_select_on1);
		chord_preset_select_2 = (ImageView) findViewById(R.id.pre_image_chord_select_on2);
		chord_preset_select_3 = (ImageView) findViewById(R.id.pre_image_chord_select_on3);
		image_sure = (ImageView) findViewById(R.id.pre_image_sure_bg);
		image_cancel= (ImageView) findViewById(R.id.pre_image_cancel);
		tap_select_1= (ImageView) findViewById(R.id.pre_image_tap_selecton_1);
		tap_select_2= (ImageView) findViewById(R.id.pre_image_tap_selecton_2);
		tap_select_3= (ImageView) findViewById(R.id.pre_image_tap_selecton_3);
		tap_select_4= (ImageView) findViewById(R.id.pre_image_tap_selecton_4);
		tonality_select_1=(ImageView) findViewById(R.id.pre_image_tonality_select_on1);
		tonality_select_2=(ImageView) findViewById(R.id.pre_image_tonality_select_on2);
		tonality_bg = (ImageView) findViewById(R.id.pre_image_tonality_bg);
		melody_select_1=(ImageView) findViewById(R.id.pre_image_melody_select_on1);
		melody_select_2=(ImageView) findViewById(R.id.pre_image_melody_select_on2);
		melody_select_3=(ImageView) findViewById(R.id.pre_image_melody_select_on3);
		preset_bg = (ImageView) findViewById(R.id.pre_image_preset_bg);
		
		speed_1 = (TextView) findViewById(R.id.pre_text_speed_1);
		speed_2 = (TextView) findViewById(R.id.pre_text_speed_2);
		speed_3 = (TextView) findViewById(R.id.pre_text_speed_3);
		speed_on1 = (ImageView) findViewById(R.id.pre_image_speed_1);
		speed_on2 = (ImageView) findViewById(R.id.pre_image_speed_2);
		speed_on3 = (ImageView) findViewById(R.id.pre_image_speed_3);
		speed_bg = (ImageView) findViewById(R.id.pre_image_speed_bg);
		speed_text = (TextView) findViewById(R.id.pre_text_speed_input);
		speed_reduce =  (ImageView) findViewById(R.id.pre_image_speed_reduce);
		speed_add =  (ImageView) findViewById(R.id.pre_image_speed_add);
		
		preChordView = (ChordPresetView) findViewById(R.id.pre_chord_preset_area);
		preChordSelectArea = findViewById(R.id.pre_chord_preset_sel_area);
		// Hidden from the start, so only the main preset area shows until something makes this
		// visible.
		preChordSelectArea.setVisibility(View.INVISIBLE);
		
		pre_chord_1 = (ChordPresetView) findViewById(R.id.pre_chord_preset_sel_1);
		pre_chord_2 = (ChordPresetView) findViewById(R.id.pre_chord_preset_sel_2);
		pre_chord_3 = (ChordPresetView) findViewById(R.id.pre_chord_preset_sel_3);
		pre_chord_4 = (ChordPresetView) findViewById(R.id.pre_chord_preset_sel_4);
		pre_chord_5 = (ChordPresetView) findViewById(R.id.pre_chord_preset_sel_5);
		pre_chord_6 = (ChordPresetView) findViewById(R.id.pre_chord_preset_sel_6);
		pre_chord_7 = (ChordPresetView) findViewById(R.id.pre_chord_preset_sel_7);
		pre_chord_8 = (ChordPresetView) findViewById(R.id.pre_chord_preset_sel_8);
		
		// All eight share one listener, which tells them apart by view id.
		pre_chord_1.setOnClickListener(onClickListener);
		pre_chord_2.setOnClickListener(onClickListener);
		pre_chord_3.setOnClickListener(onClickListener);
		pre_chord_4.setOnClickListener(onClickListener);
		pre_chord_5.setOnClickListener(onClickListener);
		pre_chord_6.setOnClickListener(onClickListener);
		pre_chord_7.setOnClickListener(onClickListener);
		pre_chord_8.setOnClickListener(onClickListener);
		
	}
	
	/**
	 * Loads each marker and background image through readBitMap. Every option marker (tap, melody,
	 * tonality, chord preset, speed) gets the same select_on bitmap. bg is left as the layout set
	 * it.
	 */
	public void setAllViewAttr()
	{
		tap_select_1.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		tap_select_2.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		tap_select_3.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		tap_select_4.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		
		melody_select_1.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		melody_select_2.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		melody_select_3.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		
		tonality_select_1.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		tonality_select_2.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		
		chord_preset_select_1.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		chord_preset_select_2.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		chord_preset_select_3.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		
		tapBg.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_4));
		signature_bg.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_3_on_bg));
		select_pre.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.tone_prev_blur));
		select_next.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.tone_next_blur));
		tonality_bg.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_2));
		melody_bg.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_3_bg));
		preset_bg.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_3_bg));
		image_sure.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.button_2_blur));
		image_cancel.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.button_2_blur));
		
		speed_add.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.test_2));
		speed_reduce.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.test_1));
		speed_on1.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		speed_on2.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		speed_on3.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_on));
		speed_bg.setImageBitmap(N.P.MR.readBitMap(PresetProjectActivity.this, R.drawable.select_3_bg));
	}
	
	/**
	 * Sorts the bound views into the text-scaling, image-scaling, touch-forwarding and tap-marker
	 * lists; getAllViews must have run first, or nulls are added.
	 */
	public void setScaleViews()
	{
		textscaleviews.add(title);
		textscaleviews.add(tap);
		textscaleviews.add(speed);
		textscaleviews.add(signature);
		textscaleviews.add(tonality);
		textscaleviews.add(melody);
		textscaleviews.add(tap_1);
		textscaleviews.add(tap_2);
		textscaleviews.add(tap_3);
		textscaleviews.add(tap_4);
		textscaleviews.add(tonality_little);
		textscaleviews.add(tonality_big);
		textscaleviews.add(melody_1);
		textscaleviews.add(melody_2);
		textscaleviews.add(melody_3);
		textscaleviews.add(preset_1);
		textscaleviews.add(preset_2);
		textscaleviews.add(preset_3);

		textscaleviews.add(chord_preset_1);
		textscaleviews.add(chord_preset_2);
		
		textscaleviews.add(sure);
		textscaleviews.add(cancel);
		
		textscaleviews.add(pre);
		textscaleviews.add(center);
		textscaleviews.add(next);
		
		textscaleviews.add(speed_1);
		textscaleviews.add(speed_2);
		textscaleviews.add(speed_3);
		textscaleviews.add(speed_text);
		
		scaleviews.add(bg);
		scaleviews.add(tapBg);
		scaleviews.add(signature_bg);
		scaleviews.add(select_pre);
		scaleviews.add(select_next);
		scaleviews.add(melody_bg);
		scaleviews.add(chord_preset_select_1);
		scaleviews.add(chord_preset_select_2);
		scaleviews.add(chord_preset_select_3);
		
		scaleviews.add(image_sure);
		scaleviews.add(image_cancel);
		
		scaleviews.add(tap_select_1);
		scaleviews.add(tap_select_2);
		scaleviews.add(tap_select_3);
		scaleviews.add(tap_select_4);
		scaleviews.add(tonality_select_1);
		scaleviews.add(tonality_select_2);
		scaleviews.add(tonality_bg);
		scaleviews.add(melody_select_1);
		scaleviews.add(melody_select_2);
		scaleviews.add(melody_select_3);
		scaleviews.add(preset_bg);
		
		scaleviews.add(speed_bg);
		scaleviews.add(speed_on1);
		scaleviews.add(speed_on2);
		scaleviews.add(speed_on3);
		scaleviews.add(speed_reduce);
		scaleviews.add(speed_add);
		
		scaleviews.add(preChordView);
		scaleviews.add(preChordSelectArea);
		scaleviews.add(pre_chord_1);
		scaleviews.add(pre_chord_2);
		scaleviews.add(pre_chord_3);
		scaleviews.add(pre_chord_4);
		scaleviews.add(pre_chord_5);
		scaleviews.add(pre_chord_6);
		scaleviews.add(pre_chord_7);
		scaleviews.add(pre_chord_8);
		
		// The window's decor view is included so touches on the screen's root also reach the
		// action.
		actionviews.add(getWindow().getDecorView());
		actionviews.add(sure);
		actionviews.add(cancel);
		actionviews.add(tap_1);
		actionviews.add(tap_2);
		actionviews.add(tap_3);
		actionviews.add(tap_4);
		actionviews.add(tonality_little);
		actionviews.add(tonality_big);
		actionviews.add(melody_1);
		actionviews.add(melody_2);
		actionviews.add(melody_3);
		actionviews.add(preset_1);
		actionviews.add(preset_2);
		actionviews.add(preset_3);
		actionviews.add(select_pre);
		actionviews.add(select_next);
		
		actionviews.add(speed_1);
		actionviews.add(speed_2);
		actionviews.add(speed_3);
		actionviews.add(speed_reduce);
		actionviews.add(speed_add);
		
		actionviews.add(preChordView);
		
		tapviews.add(tap_select_1);
		tapviews.add(tap_select_2);
		tapviews.add(tap_select_3);
		tapviews.add(tap_select_4);
	}
	
	/**
	 * Attaches a forwarding touch listener to every view in actionviews, so the action handles all
	 * their gestures.
	 */
	public void setAction()
	{
		for(View view:actionviews)
		{
			// Each view gets its own anonymous listener, but they all behave the same and read the
			// outer action field at event time.
			view.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch(e.getAction())
					{
						case MotionEvent.ACTION_DOWN:{
							action.actionDown(v, e);
							break;
						}
						case MotionEvent.ACTION_MOVE:{
							action.actionMove(v, e);
							break;
						}
						case MotionEvent.ACTION_UP:{
							action.actionUp(v, e);
							break;
						}
						case MotionEvent.ACTION_CANCEL:{
							action.actionCancel(v, e);
							break;
						}
					}
					// Returns true for every event, including types the switch ignores. The view's
					// own onTouchEvent is then skipped, so a click listener set on these views
					// would not fire.
					return true;
				}
			});
		}
	}

	/**
	 * Clears isshow on the main UI's menuAction each time this screen is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		N.P.MAIN_UI.menuAction.isshow = false;
	}
}

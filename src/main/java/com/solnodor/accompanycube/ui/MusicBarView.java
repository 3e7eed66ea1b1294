/*
 * Builds and drives one bar of a grid of music bars as an absolutely positioned panel. Each bar
 * has a header with the bar number and a fill label, a coloured area holding two mirrored volume
 * waveforms, dimming overlays at either edge, and optional chord slots. The bar's grid slot is
 * worked out from its number and the row length, and children are laid out in design units and
 * then scaled through ScaleView. The full constructor sets up attributes and children, then
 * layout, then touch hooks on the views collected during layout, and last the handler that chord
 * text relies on. Touches go to a MusicBarAction, and waveforms are drawn from outside by setting
 * the bar time and then calling drawWave.
 */
package com.solnodor.accompanycube.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.action.MusicBarAction;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.accompanycube.util.VisibilityView;

import java.util.ArrayList;

public class MusicBarView extends AbsoluteLayout{
	/**
	 * Durations in milliseconds for sectionAnimation; when the shrink uses one of them, the
	 * restore uses the other.
	 */
	public static final int SCALE_TIME_QUICK = 200;
	public static final int SCALE_TIME_SLOW = 1000;
	/**
	 * Selects the pivot of sectionAnimation: LEFT pivots on the right edge so the bar shrinks
	 * toward it, any other value pivots on the left edge.
	 */
	public static final int SCALE_TYPE_LEFT = 1;
	public static final int SCALE_TYPE_RIGHT = 2;
	/**
	 * View ids given to the header, the coloured area and the chord layouts.
	 */
	public static final int VIEW = 2;
	public static final int HEADER = 1;
	public static final int CHORD_1 = 3;
	public static final int CHORD_2 = 4;
	public static final int CHORD_3 = 5;
	/**
	 * Message code handled by the handler to re-centre a chord's text after its widths are known.
	 */
	public static final int CHORD_LAYOUT = 1;
	/**
	 * Child indices inside a chord layout; index 0 is the background image and 1 to 3 are the text
	 * views.
	 */
	public static final int CHORD_NUM_1 = 1;
	public static final int CHORD_NUM_2 = 2;
	public static final int CHORD_NUM_3 = 3;
	public static final int CHORD_ALL = 6;
	public static final int FILL_1 = 0;
	public static final int FILL_2 = 1;
	/**
	 * Area colours; entry 0 is the default area and eraser colour applied in initAttr.
	 */
	public static final int[] AREA_COLOR = new int[] {
		0xffeeeeee,0xffd5fcc4,0xff6fd4b9,0xffd5fcc4,0xff6fd4b9,
		0xffefd4d4,0xffe5b2b2,0xffe09292,0xffec7777,0xffc4e5fc,0xff9cd4fb,
		0xffc4e5fc,0xff9cd4fb,0xffd526be,0xffd902ec
	};
	/**
	 * Same RGB values as AREA_COLOR in the same order, with alpha 0xB4 instead of 0xFF.
	 */
	public static final int[] AREA_ALPHA_COLOR = new int[] {
		0xB4eeeeee,0xB4d5fcc4,0xB46fd4b9,0xB4d5fcc4,0xB46fd4b9,
		0xB4efd4d4,0xB4e5b2b2,0xB4e09292,0xB4ec7777,0xB4c4e5fc,0xB49cd4fb,
		0xB4c4e5fc,0xB49cd4fb,0xB4d526be,0xB4d902ec
	};

	/**
	 * Created only when the bar has chords: chord1 and chord2 for time signature 0, chord3 for 1
	 * to 3, otherwise they stay null.
	 */
	public AbsoluteLayout chord1 = null;
	public AbsoluteLayout chord2 = null;
	public AbsoluteLayout chord3 = null;
	/**
	 * Views passed to ScaleView.scale together; updateNum clears this list and keeps only the bar
	 * itself.
	 */
	private ArrayList<View> scaleViews = new ArrayList<View>();
	/**
	 * Text views scaled with the extra argument of ScaleView.scale, kept apart from scaleViews.
	 */
	private ArrayList<View> scaleTextView2 = new ArrayList<View>();
	/**
	 * Views that receive the touch listener in setViewAction; it must be filled before that method
	 * runs.
	 */
	private ArrayList<View> actionViews = new ArrayList<View>();
	private Context context;
	public Handler handler;
	public ImageView header;
	public ImageView headerFocus;
	public TextView paragraphNumView;
	private MusicBarAction action;
	/**
	 * xNum and yNum are the 1-based column and row of this bar in the grid.
	 */
	private int xNum, yNum, rowNum;
	public int initX, initY;
	private ImageView bg;
	private TextView numView;
	private TextView fill;
	private View viewArea;
	public MusicWaveView waveUp, waveDown;
	private int num;
	/**
	 * Fade-in duration, half the bar time.
	 */
	private int showTime;
	/**
	 * Bar time divided by the 168-unit bar width, so thisTime divided by this gives the x position
	 * of the wave point.
	 */
	private float precision;
	/**
	 * Elapsed time inside this bar, set from outside before drawWave.
	 */
	private long thisTime;
	private boolean isChooseParagraph;
	private int paragraphNum;
	private int paragraphBarNum;

	//音乐小节
	/**
	 * 
	 * @param num
	 * @param rowNum
	 * @param initX
	 * @param initY
	 * @param context
	 * @param check	是否播放显示动画
	 * @param isChord	是否含有和弦
	 */
	public MusicBarView(int num,int rowNum,int initX,int initY,Context context,boolean check,boolean isChord){
		super(context);
		// Order matters: initLayout fills actionViews, which setViewAction walks, and the handler
		// is only created at the end, so setChord must not run before construction finishes.
		initAttr(num,rowNum,initX,initY,context,isChord);
		initLayout(isChord);
		setViewAction();
		if(check)show();
		handlerDispose();
	}
	
	/**
	 * The Context-based constructors only call the superclass and create no children, action or
	 * handler, so the bar methods below need the full constructor.
	 */
	public MusicBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MusicBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MusicBarView(Context context) {
		super(context);
	}
	
	/**
	 * 
	 * @param num
	 * @param check	是否播放显示动画
	 * @param isChord	是否含有和弦
	 */
	public MusicBarView(int num,boolean check,boolean isChord){
		// Defaults: rows of 4 bars, grid origin (23, 20) in design units, and the main UI as
		// context.
		this(num,4,23,20,N.P.MAIN_UI,check,isChord);
	}

	/**
	 * 
	 * @param num
	 * @param check	是否播放显示动画
	 */
	public MusicBarView(int num,boolean check){
		this(num,4,23,20,N.P.MAIN_UI,check,false);
	}
	
	
	public MusicBarView(int num){
		this(num,4,23,20,N.P.MAIN_UI,true,false);
	}

	private void initAttr(int num,int rowNum,int initX,int initY,Context context,boolean isChord){
		this.context = context;
		action = new MusicBarAction(this);
		this.rowNum = rowNum;
		this.initX = initX;
		this.initY = initY;
		this.num = num;
		colorArea = AREA_COLOR[0];
		// Example: a bar time of 2000 gives showTime 1000 and precision about 11.9, so thisTime
		// 1000 maps to x 84, the middle of the bar.
		showTime = N.P.MAIN_UI.action.getBarTime()/2;
		precision = N.P.MAIN_UI.action.getBarTime()/168.0f;
		thisTime = 0;
		isChooseParagraph = false;
		bg = new ImageView(this.context);
		header = new ImageView(this.context);
		headerFocus = new ImageView(this.context);
		numView = new TextView(this.context);
		fill = new TextView(this.context);
		viewArea = new View(this.context);
		waveUp = new MusicWaveView(this.context);
		waveDown = new MusicWaveView(this.context);
		signAreaLeft = new ImageView(this.context);
		signAreaRight = new ImageView(this.context);
		line = new View(this.context);
		numView.setText(String.valueOf(this.num));
		numView.setGravity(Gravity.LEFT|Gravity.BOTTOM);
		numView.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);
		numView.setTextColor(0xffa9a9a9);
		fill.setGravity(Gravity.CENTER);
		fill.setTextSize(TypedValue.COMPLEX_UNIT_PX,18);
		fill.setTextColor(0xffa9a9a9);
		bg.setImageBitmap(N.P.MR.readBitMap(this.context, R.drawable.bar_bg));
		headerFocus.setImageBitmap(N.P.MR.readBitMap(this.context, R.drawable.bar_header_focus));
		headerFocus.setVisibility(View.GONE);
		viewArea.setBackgroundColor(colorArea);
		signAreaRight.setBackgroundColor(0x7D000000);
		signAreaLeft.setBackgroundColor(0x7D000000);
		waveUp.setCoord1(0, 26, true);
		waveDown.setCoord1(0, 0, true);
		waveUp.setEraserColor(colorArea);
		waveDown.setEraserColor(colorArea);
		// The divider line on the left edge is black except in the first column; with rowNum 4,
		// bars 1, 5 and 9 get a transparent line.
		if(this.num%this.rowNum != 1)line.setBackgroundColor(0xff000000);
		else line.setBackgroundColor(0x00000000);
		// Chord views are only built here; initLayout positions them with the same time signature
		// switch, and any other time signature leaves them null.
		if(isChord){
			int chordColor = 0xff000000;
			int ch1 = (int) ScaleView.getW(20);
			int ch2 = (int) ScaleView.getW(27);
			int ch3 = (int) ScaleView.getW(20);
			switch(N.P.MAIN_UI.action.timesignature){
			case 0:
				//一小节两个和弦都有
				chord1 = new AbsoluteLayout(this.context);
				chord2 = new AbsoluteLayout(this.context);
				ImageView chord1Bg = new ImageView(this.context);
				TextView chord1TextView1 = new TextView(this.context);
				TextView chord1TextView2 = new TextView(this.context);
				TextView chord1TextView3 = new TextView(this.context);
				ImageView chord2Bg = new ImageView(this.context);
				TextView chord2TextView1 = new TextView(this.context);
				TextView chord2TextView2 = new TextView(this.context);
				TextView chord2TextView3 = new TextView(this.context);
				chord1TextView1.setGravity(Gravity.RIGHT|Gravity.TOP);
				chord1TextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,ch1);
				chord1TextView1.setTextColor(chordColor);
				chord1TextView1.getPaint().setAntiAlias(true);
				chord1TextView2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
				chord1TextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,ch2);
				chord1TextView2.setTextColor(chordColor);
				chord1TextView2.getPaint().setAntiAlias(true);
				chord1TextView3.setGravity(Gravity.LEFT|Gravity.BOTTOM);
				chord1TextView3.setTextSize(TypedValue.COMPLEX_UNIT_PX,ch3);
				chord1TextView3.setTextColor(chordColor);
				chord1TextView3.getPaint().setAntiAlias(true);
				chord2TextView1.setGravity(Gravity.RIGHT|Gravity.TOP);
				chord2TextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,ch1);
				chord2TextView1.setTextColor(chordColor);
				chord2TextView2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
				chord2TextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,ch2);
				chord2TextView2.setTextColor(chordColor);
				chord2TextView3.setGravity(Gravity.LEFT|Gravity.BOTTOM);
				chord2TextView3.setTextSize(TypedValue.COMPLEX_UNIT_PX,ch3);
				chord2TextView3.setTextColor(chordColor);
				// The child order is what setChord relies on: background at 0, then the top-right,
				// centred and bottom-left texts at 1, 2 and 3.
				chord1.addView(chord1Bg);
				chord1.addView(chord1TextView1);
				chord1.addView(chord1TextView2);
				chord1.addView(chord1TextView3);
				chord2.addView(chord2Bg);
				chord2.addView(chord2TextView1);
				chord2.addView(chord2TextView2);
				chord2.addView(chord2TextView3);
				chord1.setId(CHORD_1);
				chord2.setId(CHORD_2);
				break;
			case 1:
			case 2:
			case 3:
				//一小节只有一个和弦
				chord3 = new AbsoluteLayout(this.context);
				ImageView chord3Bg = new ImageView(this.context);
				TextView chord3TextView1 = new TextView(this.context);
				TextView chord3TextView2 = new TextView(this.context);
				TextView chord3TextView3 = new TextView(this.context);
				chord3TextView1.setGravity(Gravity.RIGHT|Gravity.TOP);
				chord3TextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,ch1);
				chord3TextView1.setTextColor(chordColor);
				chord3TextView2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
				chord3TextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,ch2);
				chord3TextView2.setTextColor(chordColor);
				chord3TextView3.setGravity(Gravity.LEFT|Gravity.BOTTOM);
				chord3TextView3.setTextSize(TypedValue.COMPLEX_UNIT_PX,ch3);
				chord3TextView3.setTextColor(chordColor);
				chord3.addView(chord3Bg);
				chord3.addView(chord3TextView1);
				chord3.addView(chord3TextView2);
				chord3.addView(chord3TextView3);
				chord3.setId(CHORD_3);
				break;
			}
		}
		header.setId(HEADER);
		viewArea.setId(VIEW);
		
	}
	
	private void initLayout(boolean isChord){
		updateLayoutNum();
		// Each bar is 168 by 107 units apart; bar 6 with rowNum 4 lands at column 2, row 2, so x =
		// initX + 168 and y = initY + 107.
		setLayoutParams(setLayout(169, 87, initX+(xNum-1)*168, initY+(yNum-1)*107));
		header.setLayoutParams(setLayout(169, 31, 0, 0));
		ScaleView.setLayout(headerFocus, 169, 31, 0, 0, 3, 4);
		bg.setLayoutParams(setLayout(169, 87, 0, 0));
		numView.setLayoutParams(setLayout(70, 29, 5,0));
		fill.setLayoutParams(setLayout(80, 29, 44, 0));
		viewArea.setLayoutParams(setLayout(167, 53, 1, 31));
		waveUp.setLayoutParams(setLayout(167, 26, 1, 32));
		waveDown.setLayoutParams(setLayout(167, 26, 1, 58));
		// The edge overlays start with zero width; setSignWidth and setSignWidthAll widen them
		// later.
		signAreaLeft.setLayoutParams(setLayout(0, 53, 0, 31));
		signAreaRight.setLayoutParams(setLayout(0, 53, 0, 31));
		line.setLayoutParams(setLayout(1, 53, 0, 31));
		// Add order sets drawing order: headerFocus lies under header, and the edge overlays are
		// added last so they cover the area and waves.
		addView(bg);
		addView(headerFocus);
		addView(header);
		addView(numView);
		addView(fill);
		addView(viewArea);
		addView(waveUp);
		addView(waveDown);
		addView(line);
		addView(signAreaRight);
		addView(signAreaLeft);
		actionViews.add(header);
		// The coloured area takes touches only when the activity tag is 3; the chord layouts take
		// them only when it is 2.
		if(N.P.ACTIVITY_THIS_TAG == 3)actionViews.add(viewArea);
		scaleViews.add(this);
		scaleViews.add(bg);
		scaleViews.add(header);
		scaleViews.add(viewArea);
		scaleViews.add(waveUp);
		scaleViews.add(waveDown);
		scaleViews.add(line);
		scaleViews.add(signAreaRight);
		scaleViews.add(signAreaLeft);
		scaleTextView2.add(numView);
		scaleTextView2.add(fill);
		if(isChord){
			switch(N.P.MAIN_UI.action.timesignature){
			case 0:
				chord1.setLayoutParams(setLayout(84,53,0,31));
				chord1.getChildAt(0).setLayoutParams(setLayout(83, 53, 1, 0));
				chord2.setLayoutParams(setLayout(84, 53, 84, 31));
				chord2.getChildAt(0).setLayoutParams(setLayout(84, 53, 0, 0));
				addView(chord1);
				addView(chord2);
				if(N.P.ACTIVITY_THIS_TAG == 2){
					actionViews.add(chord1);	
					actionViews.add(chord2);
				}
				scaleViews.add(chord1);
				scaleViews.add(chord1.getChildAt(0));
				scaleViews.add(chord2);
				scaleViews.add(chord2.getChildAt(0));		
				break;
			case 1:
			case 2:
			case 3:
				chord3.setLayoutParams(setLayout(84,53,42,31));
				chord3.getChildAt(0).setLayoutParams(setLayout(84,53,0,0));
				addView(chord3);
				if(N.P.ACTIVITY_THIS_TAG == 2)actionViews.add(chord3);
				scaleViews.add(chord3);
				scaleViews.add(chord3.getChildAt(0));
				break;
			}
		}
		// Layouts above are in design units; scaling converts them all at once, so any view added
		// to the lists later is not scaled by this call.
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(scaleTextView2, 3, 4, 3);
	}
	
	private void handlerDispose(){
		// Runs on the thread that built the view and serves the CHORD_LAYOUT messages posted by
		// setChord.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case CHORD_LAYOUT:
					correctChordLayout((AbsoluteLayout)msg.obj);
					break;
				}
			}
		};
	}

	private void updateLayoutNum(){
		// Bar numbers are 1-based: num 8 with rowNum 4 gives row 2 and column 4, and num 9 gives
		// row 3 and column 1.
		yNum = num%rowNum==0?num/rowNum:num/rowNum+1;
		xNum = num%rowNum==0?rowNum:num%rowNum;
	}
	private AbsoluteLayout.LayoutParams setLayout(int width,int height,int x,int y){
		return new AbsoluteLayout.LayoutParams(width, height, x, y);
	}
	
	/**
	 * Moves an existing bar to the grid slot of a new number and relabels it; only the bar's own
	 * layout is rescaled because the children were already scaled at construction.
	 */
	public AbsoluteLayout updateNum(int num,boolean isShow){
		this.num = num;
		numView.setText(String.valueOf(this.num));
		if(this.num%this.rowNum != 1)line.setBackgroundColor(0xff000000);
		else line.setBackgroundColor(colorArea);
		updateLayoutNum();
		setLayoutParams(setLayout(169, 87, initX+(xNum-1)*168, initY+(yNum-1)*107));
		scaleViews.clear();
		scaleViews.add(this);
		ScaleView.scale(scaleViews, 3, 4);
		if(isShow)show();
		return this;
	}

	public AbsoluteLayout updateNum(int num){
		return updateNum(num, true);
	}

	public void show(){
		// One shared animation fades the main parts in together; fill-after keeps them fully
		// opaque when it ends, while headerFocus, the overlays and chords are not animated.
		Animation am = new AlphaAnimation( 0.0f, 1.0f );
		am.setDuration( showTime );
		am.setFillAfter(true);
		header.startAnimation(am);
		bg.startAnimation(am);
		line.startAnimation(am);
		viewArea.startAnimation(am);
		waveUp.startAnimation(am);
		waveDown.startAnimation(am);
		numView.startAnimation(am);
		fill.startAnimation(am);
	}
	
	private int colorArea;
	/**
	 * The wave eraser colour follows the area colour so erased wave pixels match the background.
	 */
	public void setAreaColor(int color){
		colorArea = color;
		viewArea.setBackgroundColor(colorArea);
		try{
			waveUp.setEraserColor(colorArea);
			waveDown.setEraserColor(colorArea);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private ImageView signAreaRight;
	private ImageView signAreaLeft;
	public void setSignWidth(float width,boolean isSingle){
        // In the two-sided mode only the right overlay changes, anchored to the right edge: width
        // 40.2 rounds up to 41 at x 127. The single mode collapses the right overlay to width 0
        // and widens the left one from x 0.
        if(!isSingle){
        	ScaleView.setLayout(signAreaRight, (int) Math.ceil(width), 53, 168-(int) Math.ceil(width), 31, 3, 4);
        }else{
        	ScaleView.setLayout(signAreaRight, 0, 53, 168, 31, 3, 4);
	        ScaleView.setLayout(signAreaLeft, (int) Math.ceil(width), 53, 0, 31, 3, 4);
        }
	}
	
	public void setSignWidth(float width){
		setSignWidth(width,true);
	}
	
	public void setSignWidthAll(float width){
        // Sets both overlays to the same width, one from each edge.
        ScaleView.setLayout(signAreaLeft, (int) Math.ceil(width), 53, 0, 31, 3, 4);
        ScaleView.setLayout(signAreaRight, (int) Math.ceil(width), 53, 168-(int) Math.ceil(width), 31, 3, 4);
	}
	
	private View line;
	public void setThisTime(long thisTime){
		this.thisTime = thisTime;
	}
	
	public long getThisTime(){
		return thisTime;
	}
	
	public int getShowTime(){
		return showTime;
	}
	
	public int getNum(){
		return num;
	}

	public void drawWave(int volume,boolean isPart){
		// The volume lives in the upper 16 bits; the signed shift keeps its sign, so negative
		// values are clamped to 0.
		int volume1 = (volume&0xFFFF0000)>>16; 
		volume1 = volume1<0?0:volume1;

		// Example: volume 0x40000000 gives 16384, which maps to about 13 of the 26-unit half
		// height; the upper wave is drawn at 26 minus that, so both halves grow away from the
		// centre line.
		float thisX = thisTime/precision;
		float thisY = volume1/32767.0f;
		if(thisY>=1.0f){thisY = 26.0f;}
		else{thisY = 26*thisY;}

		waveUp.draw(thisX, 26-thisY, isPart);
		waveDown.draw(thisX, thisY, isPart);
	}
	
	public void drawWaveForMainThread(int volume){
		// Same mapping as drawWave, drawn through the waves' main-thread drawing call instead.
		int volume1 = (volume&0xFFFF0000)>>16; 
		volume1 = volume1<0?0:volume1;

		float thisX = thisTime/precision;
		float thisY = volume1/32767.0f;
		if(thisY>=1.0f){thisY = 26.0f;}
		else{thisY = 26*thisY;}

		waveUp.drawForMainThread(thisX, 26-thisY);
		waveDown.drawForMainThread(thisX, thisY);
	}
	
	public void recycleWave(){
		// The waves are detached before their bitmaps are recycled; after this, drawWave and
		// drawWaveForMainThread must not be called on this bar.
		removeView(waveUp);
		removeView(waveDown);
		waveUp.getBitmap().recycle();
		waveDown.getBitmap().recycle();
	}
	
	public void setChord(int choose,int which,int index){
		AbsoluteLayout chord = null;
		// choose must be CHORD_1, CHORD_2 or CHORD_3 and that chord must exist, otherwise chord
		// stays null and the calls below throw.
		switch(choose){
		case CHORD_1:
			chord = chord1;
			break;
		case CHORD_2:
			chord = chord2;
			break;
		case CHORD_3:
			chord = chord3;
			break;
		}
		switch(which){
		case CHORD_NUM_1:
			((TextView)chord.getChildAt(which)).setText(N.A.Chord.CHORD_PD[index]);
			break;
		case CHORD_NUM_2:
			// The middle text depends on the global chord notation type: 1 uses Roman names, 2
			// uses letters, and any other type leaves the text unchanged.
			switch(N.A.Chord.THIS_TYPE){
			case 1:
				((TextView)chord.getChildAt(which)).setText(N.A.Chord.ROMAN[index]);
				break;
			case 2:
				((TextView)chord.getChildAt(which)).setText(N.A.Chord.LETTER[index]);
				break;
			}
			break;
		case CHORD_NUM_3:
			((TextView)chord.getChildAt(which)).setText(N.A.Chord.CHORD_BS[index]);
			break;
		}
		// Texts are first set to wrap their content at their current left position, with heights
		// 50, 45 and 44; their final x is fixed later in correctChordLayout.
		ScaleView.setLayout(chord.getChildAt(1), AbsoluteLayout.LayoutParams.WRAP_CONTENT, 50, chord.getChildAt(1).getLeft(), 3, 3, 4);
		ScaleView.setLayout(chord.getChildAt(2), AbsoluteLayout.LayoutParams.WRAP_CONTENT, 45, chord.getChildAt(2).getLeft(), 3, 3, 4);
		ScaleView.setLayout(chord.getChildAt(3), AbsoluteLayout.LayoutParams.WRAP_CONTENT, 44, chord.getChildAt(3).getLeft(), 3, 3, 4);
		final AbsoluteLayout postChord = chord;
		// Widths are only updated after a layout pass, so the re-centring is deferred through two
		// posts and a handler message instead of reading getWidth here.
		postChord.getChildAt(1).post(new Runnable(){
			@Override
			public void run() {
				postChord.getChildAt(2).post(new Runnable(){
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = MusicBarView.CHORD_LAYOUT;
						msg.obj = postChord;
						handler.sendMessage(msg);
						
					}
				});
			}
		});
		
	}
	
	private void correctChordLayout(AbsoluteLayout chord){
		// Centres the middle text on x 42, the middle of an 84-wide chord, with the first text
		// ending where it starts and the third starting where it ends. Example: widths 10 and 30
		// put the texts at 17, 27 and 57.
		float lw1 = ScaleView.getStandardX(chord.getChildAt(1).getWidth());
		float lw2 = ScaleView.getStandardX(chord.getChildAt(2).getWidth());
		ScaleView.setLayout(chord.getChildAt(1), AbsoluteLayout.LayoutParams.WRAP_CONTENT, 50, (int)(42-lw1-lw2/2.0f), 3, 3, 4);
		ScaleView.setLayout(chord.getChildAt(2), AbsoluteLayout.LayoutParams.WRAP_CONTENT, 45, (int)(42-lw2/2.0f), 3, 3, 4);
		ScaleView.setLayout(chord.getChildAt(3), AbsoluteLayout.LayoutParams.WRAP_CONTENT, 44, (int)(42+lw2/2.0f), 3, 3, 4);
	}
	
	public void chordFocus(int check){
		AbsoluteLayout chord = null;
		switch(check){
		case CHORD_1:
			chord = chord1;
			break;
		case CHORD_2:
			chord = chord2;
			break;
		case CHORD_3:
			chord = chord3;
			break;
		}
		// Highlights the chord slot by making its background white; the same choose values as
		// setChord apply, and an unknown one throws.
		chord.getChildAt(0).setBackgroundColor(0xffffffff);
	}
	
	public void chordBlur(int check){
		AbsoluteLayout chord = null;
		switch(check){
		case CHORD_1:
			chord = chord1;
			break;
		case CHORD_2:
			chord = chord2;
			break;
		case CHORD_3:
			chord = chord3;
			break;
		}
		// Clears the highlight with a fully transparent background.
		chord.getChildAt(0).setBackgroundColor(0x00ffffff);
	}
	
	public void sectionAnimation(int type,int time){
		sectionAnimation(type,time,0.6f,true);
	}
	
	public void sectionAnimation(final int type,final int time,final float scale,final boolean isAgain){
		// Scales only horizontally, pivoting on the bottom edge and on the side chosen by type.
		ScaleAnimation afterAm = new ScaleAnimation(1,scale,1,1,Animation.RELATIVE_TO_SELF,type==SCALE_TYPE_LEFT?1:0,Animation.RELATIVE_TO_SELF,1);
		afterAm.setDuration(time);
		final MusicBarView view = this;
		final ScaleAnimation restoreAm = new ScaleAnimation(scale,1,1,1,Animation.RELATIVE_TO_SELF,type==SCALE_TYPE_LEFT?1:0,Animation.RELATIVE_TO_SELF,1);
		// The restore runs at the other speed: a 200 ms shrink restores in 1000 ms, while 1000 or
		// any other time restores in 200 ms.
		restoreAm.setDuration(time==SCALE_TIME_QUICK?SCALE_TIME_SLOW:SCALE_TIME_QUICK);
		afterAm.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Without the restore, the view goes back to full size as soon as the shrink ends,
				// because fill-after is not set.
				if(isAgain)view.startAnimation(restoreAm);
			}
		});
		startAnimation(afterAm);
		
	}
	
	public void setParagraphNum(int paragraphNum){
		this.paragraphNum = paragraphNum;
	}
	
	public int getParagraphNum(){
		return paragraphNum;
	}
	public void setParagraphBarNum(int barNum){
		paragraphBarNum = barNum;
	}
	
	public int getParagraphBarNum(){
		return paragraphBarNum;
	}
	/**
	 * Fades the header highlight in or out over 400 ms and records the paragraph selection flag.
	 */
	public void setChooseParagraph(){
		isChooseParagraph = true;
		VisibilityView.show(headerFocus, 400);
	}
	
	public void cancelChooseParagraph(){
		isChooseParagraph = false;
		VisibilityView.hide(headerFocus, 400, true);
	}
	
	public boolean isChooseParagraph(){
		return isChooseParagraph;
	}
	
	public void setChoose(){
		// Marks the bar as chosen with a white area; cancelChoose restores the current area
		// colour, so setAreaColor changes what it returns to.
		viewArea.setBackgroundColor(0xFFFFFFFF);
	}
	
	public void cancelChoose(){
		viewArea.setBackgroundColor(colorArea);
	}
	
	
	public void setFill(int which){
		// Any value other than FILL_1 or FILL_2 leaves the label as it was.
		switch(which){
		case FILL_1:
			fill.setText("加花一");
			break;
		case FILL_2:
			fill.setText("加花二");
			break;
		}
		
	}
	
	public void removeFill(){
		fill.setText(null);
	}
	
	public void setParagraph(String str){
		// The paragraph label is created once and reused; later calls just show it again.
		if(paragraphNumView == null){
			paragraphNumView = new TextView(context);
			paragraphNumView.setGravity(Gravity.LEFT|Gravity.BOTTOM);
			paragraphNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScaleView.getW(22));
			paragraphNumView.setTextColor(0xffffffff);
			ScaleView.setLayout(paragraphNumView, 66, 29, 5, 0, 3, 4);
			addView(paragraphNumView);
		}else paragraphNumView.setVisibility(View.VISIBLE);
		paragraphNumView.setText(str);
		// The number and fill labels move 50 units right to make room for the paragraph label.
		ScaleView.setLayout(numView, 70, 29, 55,0, 3, 4);
		ScaleView.setLayout(fill, 80, 29, 94, 0, 3, 4);
	}
	
	public void removeParagraph(){
		// Puts the number and fill labels back at their original x only if a paragraph label was
		// ever created.
		if(paragraphNumView != null){
			paragraphNumView.setVisibility(View.GONE);
			ScaleView.setLayout(numView, 70, 29, 5,0, 3, 4);
			ScaleView.setLayout(fill, 80, 29, 44, 0, 3, 4);
		}
	}
	
	private void setViewAction(){
		// Each touch goes to MusicBarAction by action type, and the return value decides whether
		// the event is consumed.
		for(View v:actionViews){
			v.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean result;
					switch(event.getAction()){ 
					case MotionEvent.ACTION_DOWN:
						action.actionDown(v, event);
						break;
					case MotionEvent.ACTION_UP:
						action.actionUp(v, event);
						break;
					case MotionEvent.ACTION_MOVE:
						action.actionMove(v, event);
						break;
					case MotionEvent.ACTION_CANCEL:
						action.actionCancel(v, event);			
						break;
					}
					// The event is consumed only while the current activity's work board is not
					// scroll-locked, so a locked board lets the touch pass on; unknown activity
					// tags always consume.
					switch(N.P.ACTIVITY_THIS_TAG){
					case 1:
						result = !((RecordActivity)N.P.ACTIVITY_THIS).workBorder.getScrollLock();
						break;
					case 2:
						result = !((ChordActivity)N.P.ACTIVITY_THIS).workBorder.getScrollLock()?true:false;
						break;
					case 3:
						result = !((ParagraphActivity)N.P.ACTIVITY_THIS).workBorder.getScrollLock()?true:false;
						break;	
					case 4:
						result = !((PlayActivity)N.P.ACTIVITY_THIS).workBorder.getScrollLock()?true:false;
						break;
					default:
						result = true;
						break;
					}
					return result;
				}
				
			});
		}
	}
}

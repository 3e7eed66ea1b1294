/*
 * Shows a payment summary before a charge. It lists one cost row per style along with the total,
 * the current balance and a hint. It also has confirm, cancel and an underlined addvip text, whose
 * touches go to a CostDetailsAction. Every figure comes from static fields read during onCreate,
 * so they must be set before the activity starts. onCreate finds views, fills text and visibility,
 * collects views into scale and action lists, and attaches listeners. It then scales the fixed
 * views and finally builds one row per entry of styleNames in the absolute layout.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnodor.accompanycube.action.CostDetailsAction;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

/**
 * 显示本次需要支付的费用
 * 
 *
 */
public class CostDetailsActivity extends Activity {
	/** 当前界面的ACTION事件类**/
	public CostDetailsAction action;
	private TextView title;
	private TextView style;
	private TextView cost;
	private TextView blocks1;
	private TextView blocks2;
	private TextView sure;
	private TextView cancel;
	private TextView total1;
	private TextView total2;
	private TextView mybalance1;
	private TextView mybalance2;
	private TextView hint;
	private TextView hint_free;
	private TextView addvip;
	public ImageView bg;
	public ImageView sureBg;
	public ImageView cancelBg;
	public LinearLayout linear;
	public LinearLayout linear2;
	public AbsoluteLayout absolute;
	/** 本次总花费的基本货币**/
	public static int total;
	/** 当前余额**/
	public static int blance;
	/**
	 * Names are shown one per row. styleCosts is read by the same index, so it must hold at least
	 * as many entries as this list.
	 */
	public static ArrayList<String> styleNames = new ArrayList<String>();
	/** 当前分组本次练习要专门花费的**/
	public static ArrayList<Integer> styleCosts = new ArrayList<Integer>();
	
	/** 当前服务的所有分组要花费的**/
	public static int styleTotal;
	
	/** 提示的String**/
	public static String hintString = "";
	
	/** 有没有足够的钱来支付**/
	public static boolean isEnough = true;
	/** 当前界面的ALL VIEW 用来统一处理屏幕的适配**/
	public ArrayList<View> scaleviews = new ArrayList<View>();
	/** 当前界面的文字VIEW 用来统一处理屏幕的文字大小适配**/
	public ArrayList<View> textscaleviews = new ArrayList<View>();
	/** 需要支持ACTION的VIEW*/
	public ArrayList<View> actionviews = new ArrayList<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cost_details);
		// The action is built without arguments and ui is assigned right away, before
		// setViewAction, so ui is already set when a touch arrives.
		this.action = new CostDetailsAction();
		this.action.ui = this;
		getAllViews();
		setViewsAttr();
		getScaleViews();
		setViewAction();
		// The fixed layout and texts are scaled before the style rows exist; each row scales
		// itself in addViewToAbosolute.
		ScaleView.scale(scaleviews,3,4);
		ScaleView.scale(textscaleviews,3,4,3);
		addViewToAbosolute();
	}

	/**
	 * 获取所有的VIEW 和赋值给对应的变量
	 * 
	 */
	private void getAllViews(){
		this.bg  = (ImageView) this.findViewById(R.id.cost_bg);
		this.sureBg = (ImageView) this.findViewById(R.id.cost_image_sure);
		this.cancelBg = (ImageView) this.findViewById(R.id.cost_image_cancel);
		this.title = (TextView) this.findViewById(R.id.cost_text_title);
		this.style = (TextView) this.findViewById(R.id.cost_text_style);
		this.cost = (TextView) this.findViewById(R.id.cost_text_cost);
		this.blocks1 = (TextView) this.findViewById(R.id.cost_text_blocks1);
		this.blocks2 = (TextView) this.findViewById(R.id.cost_text_blocks2);
		this.sure = (TextView) this.findViewById(R.id.cost_text_sure);
		this.cancel = (TextView) this.findViewById(R.id.cost_text_cancel);
		this.linear = (LinearLayout) this.findViewById(R.id.cost_linear);
		this.linear2 = (LinearLayout) this.findViewById(R.id.cost_linear2);
		this.absolute = (AbsoluteLayout) this.findViewById(R.id.cost_absolute);
		this.total1 = (TextView) this.findViewById(R.id.cost_text_total1);
		this.total2 = (TextView) this.findViewById(R.id.cost_text_total2);
		this.mybalance1 = (TextView) this.findViewById(R.id.cost_text_myblance1);
		this.mybalance2 = (TextView) this.findViewById(R.id.cost_text_myblance2);
		this.hint = (TextView) this.findViewById(R.id.cost_hint);
		this.hint_free = (TextView) this.findViewById(R.id.cost_text_hint_nostyles);
		this.addvip = (TextView) this.findViewById(R.id.cost_text_addvip);
		
	}
	
	/**
	 * 给背景图片设置背景Resuouse
	 * 
	 */
	private void setViewsAttr(){
		bg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.music_db_bg));
		sureBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		cancelBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		// The addvip text is visible only when vipPeriod is 0 and hidden otherwise.
		if(N.P.INFOUSER.vipPeriod == 0){
			addvip.setVisibility(View.VISIBLE);
		}else{
			addvip.setVisibility(View.GONE);
		}
		// setFlags replaces the paint's flags with the underline flag alone.
		addvip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// blocks2 shows total minus styleTotal. The VIP note is added only when that difference is
		// 0 and vipPeriod is not 0. For example, total 30, styleTotal 30 and vipPeriod 1 give "0
		// (vip特权)", while vipPeriod 0 gives "0".
		if(total-styleTotal==0&&N.P.INFOUSER.vipPeriod != 0)
			blocks2.setText(total-styleTotal+" (vip特权)");
		else
			blocks2.setText(total-styleTotal+"");
		total2.setText(total+"");
		mybalance2.setText(blance+"");
		// hint_free is hidden once any style row exists. With an empty list it keeps whatever
		// visibility the layout gives it.
		if(styleNames.size() > 0)
			hint_free.setVisibility(View.GONE);
		
		hint.setText(hintString);
	}
	
	/**
	 * 添加所有的VIEW 到对应的缩放不同的集合
	 * 
	 */
	private void getScaleViews(){
		scaleviews.add(bg);
		// title is in both lists, so its layout and its text size are both scaled.
		scaleviews.add(title);
		scaleviews.add(sureBg);
		scaleviews.add(cancelBg);
		scaleviews.add(linear);
		scaleviews.add(linear2);
		
		textscaleviews.add(title);
		textscaleviews.add(style);
		textscaleviews.add(cost);
		textscaleviews.add(blocks1);
		textscaleviews.add(blocks2);
		textscaleviews.add(sure);
		textscaleviews.add(cancel);
		textscaleviews.add(total1);
		textscaleviews.add(total2);
		textscaleviews.add(mybalance1);
		textscaleviews.add(mybalance2);
		textscaleviews.add(hint);
		textscaleviews.add(hint_free);
		textscaleviews.add(addvip);
		
		// Only these three texts respond to touch; the image backgrounds do not.
		actionviews.add(sure);
		actionviews.add(cancel);
		actionviews.add(addvip);
	}
	
	/**
	 * 设置VIEW 的TouchListener
	 * 
	 */
	public void setViewAction(){
		for(View temp:this.actionviews) {
			temp.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// All four phases go straight to the action, and true is returned so the whole
					// gesture is consumed.
					switch(event.getAction()) {
						case MotionEvent.ACTION_DOWN:action.actionDown(v, event);break;
						case MotionEvent.ACTION_UP:action.actionUp(v, event);break;
						case MotionEvent.ACTION_MOVE:action.actionMove(v, event);break;
						case MotionEvent.ACTION_CANCEL:action.actionCancel(v, event);break;
					}
					return true;
				}
			});
		}
	}
	
	/**
	 * 填充绝对布局
	 * 
	 */
	public void addViewToAbosolute(){
		for(int i=0;i<styleNames.size();i++){
			// These local lists hide the fields of the same name and hold only this row's views,
			// so each row is scaled once on its own.
			ArrayList<View> scaleviews = new ArrayList<View>();
			ArrayList<View> styleviews = new ArrayList<View>();
			TextView style = new TextView(this);
			style.setGravity(Gravity.LEFT);
			// This second call replaces the gravity set by the first, leaving the text vertically
			// centered.
			style.setGravity(Gravity.CENTER_VERTICAL);
			style.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
			// Rows are 40 tall and start i*42 down, leaving a 2-unit gap between rows; for
			// example, row 2 starts at 84. Sizes here are unscaled, and ScaleView.scale adjusts
			// them below.
			style.setLayoutParams(new AbsoluteLayout.LayoutParams(310,40,5,i*42));
			style.setTextColor(Color.parseColor("#000000"));
			style.setText(styleNames.get(i));
			
			TextView cost= new TextView(this);
			cost.setGravity(Gravity.CENTER);
			cost.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
			cost.setLayoutParams(new AbsoluteLayout.LayoutParams(80,40,320,i*42));
			cost.setTextColor(Color.parseColor("#000000"));
			// A cost of -2 shows the paid label and 0 shows the free label. Any other value is
			// printed as a number.
			if(styleCosts.get(i) == -2)
				cost.setText("已支付");
			else if(styleCosts.get(i) == 0)
				cost.setText("免费");
			else
				cost.setText(styleCosts.get(i)+"");
			
			View line = new View(this);
			// The grey view spans both text columns (x from 1 to 401) across the same row. It is
			// added first so the texts draw above it.
			line.setLayoutParams(new AbsoluteLayout.LayoutParams(400,40,1,i*42));
			line.setBackgroundColor(Color.parseColor("#8E8E8E"));
			
			styleviews.add(style);
			styleviews.add(cost);
			scaleviews.add(line);
			ScaleView.scale(scaleviews,3,4);
			ScaleView.scale(styleviews,3,4,3);
			absolute.addView(line);
			absolute.addView(style);
			absolute.addView(cost);
		}
	}
}

/*
 * A TextView that does four extra things. It remembers the background color set on it and can draw
 * a one-pixel border in a chosen color. It carries an integer melody stage number for its user. It
 * stores the raw width, height and position given to setAbsLayout before passing them, cast to
 * int, to ScaleView.setLayout.
 */
package com.solnodor.accompanycube.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solnodor.accompanycube.util.ScaleView;

public class AcTextView extends TextView {  
	
  // 边框绘制相关参数  
  private boolean acIsDrawBorder = false;  
  private int acBorderColor = Color.BLACK;  
    
  private float acW,acH,acX,acY;  
  
  //背景色  
  private int acBgColor;  
  
  private int acMelodyStageNum;
  
  public AcTextView(Context context) {  
    super(context);  
  }  
  
  public AcTextView(Context context, AttributeSet attrs, int defStyle) {  
    super(context, attrs, defStyle);  
  }  
  
  public AcTextView(Context context, AttributeSet attrs) {  
    this(context, attrs, 0);  
  }  
  
  //设置文本框获得焦点  
  public boolean isFocused(){  
    // Reports focus regardless of the view's real focus state.
    return true;  
  }  
  
  //修改背景部分，记录背景色  
  public void setBackgroundColor(int color){  
    // Kept because getBackgroundColor returns this field; it stays 0 until the first call.
    acBgColor = color;  
    super.setBackgroundColor(color);  
  }  
    
  //记录背景色  
  public int getBackgroundColor(){  
    return acBgColor;  
  }  
  
  //设置边框颜色  
  public void setBorderColor(int borderColor,boolean isDraw) {  
    acBorderColor = borderColor;  
    acIsDrawBorder = isDraw;  
  }  
    
  //设置是否绘制边框 
  public void setBorderColor(boolean isDraw) { 
	  // Keeps the current color and only changes whether the border is drawn.
	  setBorderColor(acBorderColor,isDraw);  
  }  
  
  //设置该控件代表的乐曲片段编号 
  public void setMelodyStageNum(int melodyStageNum) {
	this.acMelodyStageNum = melodyStageNum;
 }  
  
  public int getMelodyStageNum() {
	  return this.acMelodyStageNum;
  }
  
  //设置绝对布局
  public void setAbsLayout(float w, float h, float x, float y) {
	  acW=w;
	  acH=h; 
	  acX=x; 
	  acY=y; 
	  // Casting truncates, so 10.9 becomes 10, while the getters still return the unrounded
	  // floats.
	  ScaleView.setLayout(this,(int)w,(int)h,(int)x,(int)y,3,4);
  }
  
  public float getAcW() {
	  return acW;
  }
  public float getAcH() {
	  return acH;
  }
  public float getAcX() {
	  return acX;
  }
  public float getAcY() {
	  return acY;
  }
  	
  protected void onDraw(Canvas canvas) {  
    super.onDraw(canvas);
    
    //绘制四条边框
    if(acIsDrawBorder){  
        Paint paint = new Paint();  
        paint.setColor(acBorderColor);  
        int stopx = getWidth();  
        int stopy = getHeight();    
        canvas.drawLine(0, 0, stopx, 0 , paint);  
        canvas.drawLine(0, 0, 0, stopy-1 , paint);  
        
        // The right and bottom edges are drawn at width-1 and height-1, the last pixel column and
        // row, because drawing at width or height would fall outside the view.
        canvas.drawLine(stopx - 1, 0, stopx - 1, stopy, paint);  
        canvas.drawLine(0, stopy - 1, stopx - 1, stopy - 1, paint);  
    }  
   
  }  
}

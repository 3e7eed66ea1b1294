/*
 * Draws a check box from two bitmaps, one for checked and one for unchecked, each stretched to
 * fill the view. onMeasure and setImageBitmap both rebuild the two scale matrices, and onDraw
 * picks the matrix for the current state. A touch-down flips the state and then notifies the
 * listener stored by the overridden setOnClickListener. This listener fires on press rather than
 * on release.
 */
package com.solnodor.accompanycube.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 用选中、未选中两张图片绘制的复选框
 * 
 */
public class CheckBox extends View{


	final Matrix mCheckedMatrix = new Matrix();
	final Matrix mUncheckedMatrix = new Matrix();
	final Paint mPaint = new  Paint(Paint.ANTI_ALIAS_FLAG);
	
	int mWidth;
	int mHeight;
	
	private View.OnClickListener mClickListener;
	
	public CheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	public CheckBox(Context context) {
		this(context, null, 0);
	}

	public CheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The raw spec sizes are used even when the spec mode is not EXACTLY.
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		resolveBitmapSize();
	}

	public boolean checked(){
		return mChecked;
	}
	
	/**
	 * 按控件大小计算图片的缩放矩阵
	 */
	private void resolveBitmapSize(){
		if (mCheckedBitmap!=null) {
			mCheckedMatrix.reset();
			// Stretches the bitmap independently on each axis. For example, a 120x80 bitmap in a
			// 60x40 view scales by 0.5 and 0.5.
			float scaleWidth = (float)mWidth / (float)mCheckedBitmap.getWidth();
			float scaleHeight = (float)mHeight / (float)mCheckedBitmap.getHeight();
			mCheckedMatrix.postScale(scaleWidth, scaleHeight);
		}
		if (mUncheckedBitmap!=null) {
			mUncheckedMatrix.reset();
			float scaleWidth = (float)mWidth / (float)mUncheckedBitmap.getWidth();
			float scaleHeight = (float)mHeight / (float)mUncheckedBitmap.getHeight();
			mUncheckedMatrix.postScale(scaleWidth, scaleHeight);
		}
		invalidate();
	}
	
	public void setImageBitmap(Bitmap checkedBitmap, Bitmap uncheckedBitmap){
		mCheckedBitmap = checkedBitmap;
		mUncheckedBitmap = uncheckedBitmap;
		
		resolveBitmapSize();
	}
	
	public void setChecked(boolean checked){
		// Redraws only when the state changes, and never calls the click listener.
		if (mChecked!=checked) {
			mChecked = checked;
			invalidate();
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mClickListener = l;
	}
	
	private boolean mChecked;
	private Bitmap mCheckedBitmap;
	private Bitmap mUncheckedBitmap;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, returns false so the touch goes to the parent. When enabled, returns true
		// so the rest of the gesture comes here, although only ACTION_DOWN acts on it.
		if (isEnabled()) {
			switch (event.getAction()&MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				setChecked(!mChecked);
				if (mClickListener!=null) {
					mClickListener.onClick(this);
				}
				break;

			default:
				break;
			}
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int saveCount = canvas.getSaveCount();
		canvas.save();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		
		// If the bitmap for the current state is null, nothing is drawn.
		if (mChecked&&mCheckedBitmap!=null) {
			canvas.drawBitmap(mCheckedBitmap, mCheckedMatrix, mPaint);
		}else if (!mChecked&&mUncheckedBitmap!=null) {
			canvas.drawBitmap(mUncheckedBitmap, mUncheckedMatrix, mPaint);
		}
				
		canvas.restoreToCount(saveCount);
	}
	
	

}

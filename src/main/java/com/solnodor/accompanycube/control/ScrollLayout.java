/*
 * Switches full-size pages with a rotating-cube animation, and each page is the decor view of an
 * activity started through the main UI's LocalActivityManager. enter adds the new page as child 1.
 * The layout that follows places it in the cell next to the centre one, on the side given by
 * direction, and calls move, which starts a Scroller. dispatchDraw then rotates both children with
 * a Camera, and computeScroll removes the old child and destroys its activity when the scroll
 * ends.
 */
package com.solnodor.accompanycube.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Scroller;

import com.solnodor.accompanycube.action.SetAction;

public class ScrollLayout extends ViewGroup {
	/**
	 * isOffset is true once this Scroller has finished, and that gates enter, move and the cleanup
	 * in computeScroll.
	 */
	private Scroller scroller;
	public static final int NULL = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int UP = 3;
	public static final int DOWN = 4;
	public static final int LEFT_BACK = 5;
	public static final int RIGHT_BACK = 6;
	
	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		camera = new Camera();
		matrix = new Matrix();
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
	}
	
    public ScrollLayout(Context context) {
        super(context);
        scroller = new Scroller(context);
        camera = new Camera();
        matrix = new Matrix();
    }

    /**
     * While the scroll runs, this follows the Scroller and sets recycleLock; the first call after
     * the scroll ends clears the lock, so the cleanup below runs once per transition.
     */
    @Override  
    public void computeScroll() {  
		if(!isOffset()){
	        recycleLock = true;
	    	scrollTo(scroller.getCurrX(), scroller.getCurrY());  
	    	postInvalidate();  
		}
		if(recycleLock&&isOffset()){
			N.P.MAIN_UI.mainWork.setBackgroundColor(Color.DKGRAY);
			recycleLock = false;
			//因为方向已经没有用了，恢复无方向状态
			direction = 0;
			// Once the old child 0 is gone, the new page becomes child 0, is laid out at the
			// centre cell, and move scrolls back to (w, h), so it stays on screen.
			N.P.MAIN_UI.scrollLayout.removeView(this.getChildAt(0));
			if(tag1!=null){
				N.P.MAIN_UI.action.mLocalActivityManager.destroyActivity(tag1, true);		
			}
			if(N.P.ACTIVITY_THIS_TAG == 5){
				Message msg = new Message();
				msg.what = 2;
				SetAction.handler.sendMessage(msg);
			}
		}
    }
	private float angle = 90;
	private Camera camera;
	private Matrix matrix;

	/**
	 * With direction 0 the children are drawn flat; otherwise each one goes through drawScreen,
	 * with child 0 as the outgoing page and child 1 as the incoming one.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		long drawingTime = this.getDrawingTime();
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			if(direction==0){
				View child = this.getChildAt(i);
				canvas.save();
				drawChild(canvas, child, drawingTime);
				canvas.restore();
			}else{
				drawScreen(canvas, i, drawingTime);
			}
		}
	}

	private long startTime;
	private int endX;
	private int endY;
	private int moveX;
	private int moveY;
	private int moveTime;
	private void drawScreen(final Canvas canvas, final int index, final long drawingTime) {
		int w = getWidth();
		int h = getHeight();
		//camera绕图中x,y轴进行旋转操作参数
		float thisAngleX = 0;
		float thisAngleY = 0;
		//camera绕图中x,y轴进行旋转坐标基点
		float x = 0;
		float y = 0;
        long thisTime = System.currentTimeMillis();
		switch (direction) {
			case LEFT:
				// Progress is the share of the scroll distance covered, times angle. Example with
				// w=480: the scroll runs 480 to endX=960; at scrollX 720 it is (480-240)/480*90 =
				// 45, so child 0 turns to -45 and child 1 to 90-45 = 45.
				thisAngleY = ((float)(moveX-Math.abs(this.getScrollX()-endX))/moveX)*angle;
				// x=2w is the edge shared by the centre cell and the incoming page's cell, so both
				// faces turn about that edge; y=1.5h is the vertical middle.
				x = w*2;
				y = h*1.5f;
				switch (index) {
					case 0:
						thisAngleY = thisAngleY*-1;
						break;
					case 1:
						thisAngleY = angle-thisAngleY;
						break;
				}
				break;
			case RIGHT:
				thisAngleY = ((float)(moveX-Math.abs(this.getScrollX()-endX))/moveX)*angle;
				x = w;
				y = h*1.5f;
				switch (index) {
					case 1:
						thisAngleY = thisAngleY-angle;
						break;
				}
				break;
			case UP:
				// Vertical turns use scrollY and rotate about X, pivoting on the bottom edge for
				// UP and on the top edge for DOWN.
				thisAngleX = ((float)(moveY-Math.abs(this.getScrollY()-endY))/moveY)*angle;
				x = w*1.5f;
				y = h*2;
				switch (index) {
					case 1:
						thisAngleX = thisAngleX-angle;
						break;
				}
				break;
			case DOWN:
				thisAngleX = ((float)(moveY-Math.abs(this.getScrollY()-endY))/moveY)*angle;
				x = w*1.5f;
				y = h;
				switch (index) {
					case 0:
						thisAngleX = thisAngleX*-1;
						break;
					case 1:
						thisAngleX = angle-thisAngleX;
						break;
				}
				break;
			// Back turns are timed by the clock, not the scroll, and both pages share the centre
			// cell. Example with moveTime 1500: at 375 ms child 0 is at -45 while child 1 is held
			// edge-on at 90; at 1125 ms child 0 is held edge-on and child 1 is at 90-(375/750)*90
			// = 45.
			case LEFT_BACK:
				x = w*1.5f;
				y = h*1.5f;
				switch (index) {
					case 0:
						if((thisTime-startTime)>(moveTime/2f)){
							thisAngleY = angle;
						}else{
							thisAngleY = ((float)(thisTime-startTime)/(moveTime/2f))*angle*-1;
						}
						break;
					case 1:
						if((thisTime-startTime)<(moveTime/2f)){
							thisAngleY = angle;
						}else{
							thisAngleY = angle-(((float)(thisTime-startTime-(moveTime/2f))/(moveTime/2f))*angle);
						}
						break;
				}
				break;
			case RIGHT_BACK:
				x = w*1.5f;
				y = h*1.5f;
				switch (index) {
					case 0:
						if((thisTime-startTime)>(moveTime/2f)){
							thisAngleY = angle;
						}else{
							thisAngleY = ((float)(thisTime-startTime)/(moveTime/2f))*angle;
						}
						break;
					case 1:
						if((thisTime-startTime)<(moveTime/2f)){
							thisAngleY = angle;
						}else{
							thisAngleY = ((((float)(thisTime-startTime-(moveTime/2f))/(moveTime/2f))*angle)-angle);
						}
						break;
				}
				break;
		}
		canvas.save();
		camera.save();
        // 绕X、Y轴旋转
        camera.rotateX(thisAngleX);
        camera.rotateY(thisAngleY);
        camera.getMatrix(matrix);
        camera.restore();
        // Translating by -(x,y) before and +(x,y) after the camera matrix turns the page about the
        // pivot instead of the origin.
        matrix.preTranslate(-x * 1, -y * 1);
        matrix.postTranslate(x, y);
        canvas.concat(matrix);
		drawChild(canvas, this.getChildAt(index), drawingTime);
        canvas.restore();
	}

	/**
	 * Each child gets a w by h box. Child 0 keeps the centre cell and child 1 takes the
	 * neighbouring cell for the direction, for example right of centre for LEFT and above it for
	 * DOWN. Every layout ends in move.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int w = getWidth();
		int h = getHeight();
        switch (count) {
	        case 1:
				View child = this.getChildAt(0);
				child.layout(w * 1, h * 1, w * 2, h * 2);
	        	break;
	        case 2:
				View child2 = this.getChildAt(1);
				switch (direction) {
				case LEFT:
					child2.layout(w * 2, h * 1, w * 3, h * 2);
					break;
				case RIGHT:
					child2.layout(w * 0, h * 1, w * 1, h * 2);
					break;
				case UP:
					child2.layout(w * 1, h * 2, w * 2, h * 3);
					break;
				case DOWN:
					child2.layout(w * 1, h * 0, w * 2, h * 1);
					break;
				case LEFT_BACK:
				case RIGHT_BACK:
					child2.layout(w * 1, h * 1, w * 2, h * 2);
					break;
				}
				View child3 = this.getChildAt(0);
	        	child3.layout(w * 1, h * 1, w * 2, h * 2);
	        	break;
	        default:
	        	break;
        }
    	this.move();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			// Passing the layout's own measure specs makes each page the same size as the layout.
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Skipped while a scroll runs, so layouts during the animation don't restart it; a single
	 * child is simply shown by scrolling to the centre cell.
	 */
	private void move() {
		// 仅仅当前没有滚动的时候再移动
		if(isOffset()){
			int count = getChildCount();
			int w = getWidth();
			int h = getHeight();
			int startX = 0;//起始坐标
			int startY = 0;
			int moveX = 0;
			int moveY = 0;

	        int moveTime = 1500;
			switch (count) {
			case 1:
				this.scrollTo(w, h);
				postInvalidate();
				return;
			case 2:
				switch (direction) {
				case LEFT:
					startX = w;
					startY = h;
					moveX = w;
					moveY = 0;
	                moveTime = 1500;
					break;
				case RIGHT:
					startX = w;
					startY = h;
					moveX = w*-1;
					moveY = 0;
	                moveTime = 1500;
					break;
				case UP:
					startX = w;
					startY = h;
					moveX = 0;
					moveY = h;
	                moveTime = 1500;
					break;
				case DOWN:
					startX = w;
					startY = h;
					moveX = 0;
					moveY = h*-1;
	                moveTime = 1500;
					break;
				case LEFT_BACK:
				case RIGHT_BACK:
					startX = w;
					startY = h;
					// A one-pixel scroll keeps the Scroller running for moveTime, and with it
					// computeScroll's redraws and later cleanup, while drawScreen times the turn
					// from startTime.
					moveX = 1;
					moveY = 0;
	                moveTime = 1500;
					break;
				}
				break;
			}
			this.moveX = Math.abs(moveX);
			this.moveY = Math.abs(moveY);
			this.endX = startX+moveX;
			this.endY = startY+moveY;
			this.moveTime = moveTime;
			startTime = System.currentTimeMillis();
			scroller.startScroll(startX, startY, moveX, moveY, moveTime);
			N.P.MAIN_UI.mainWork.setBackgroundColor(Color.BLACK);
			invalidate();
		}
		return;
	}
	
	public boolean isOffset(){
		return !scroller.computeScrollOffset();
	}
	
	private int direction;
	public void enter(Class toClass , String tag,int direction){
		//翻页动画是否启用由用户设置决定
		if(N.Option.IS_SW_PAGE_PLAY){
			//获取当前是不是可以切换界面
			if(!isOffset()){
				// A running transition makes the call a no-op, so no page is added mid-animation.
				return;
			}
			//记录下被点击的房间标签，方便销毁使用，考虑到第一次启动还没有空房间
			if(tag2!=null){
				// tag1 takes the previous page's tag so its activity can be destroyed later; tag2
				// holds the tag of the page now entered.
				tag1 = tag2;
			}
			tag2 = tag;
			//记录下方向，处理销毁界面
			this.direction = direction;
		}else{
				//记录下被点击的房间标签，方便销毁使用，考虑到第一次启动还没有空房间
				if(tag2!=null){
					tag1 = tag2;
				}
				tag2 = tag;
				// Without animation the old page and its activity go at once, so the new page is
				// the only child and onLayout centres it.
				this.direction = 0;
				N.P.MAIN_UI.scrollLayout.removeView(this.getChildAt(0));
				if(tag1!=null){
					N.P.MAIN_UI.action.mLocalActivityManager.destroyActivity(tag1, true);
				}
		}
		//	添加新的空房间
		Intent intent1 = new Intent(N.P.MAIN_UI, toClass);
		intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final Window subActivity1 = N.P.MAIN_UI.action.mLocalActivityManager.startActivity( tag, intent1 );
		N.P.MAIN_UI.scrollLayout.addView(subActivity1.getDecorView());
	}
	private boolean recycleLock = false;
	private String tag1;
	private String tag2;
}

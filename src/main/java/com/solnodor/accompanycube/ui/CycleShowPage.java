/*
 * Horizontal pager that lays its children side by side, one container width apart, and turns pages
 * by scrolling the whole container with a Scroller. With two children it stops at the ends. With
 * three or more it wraps: the first child is laid out after the last, or the last before the
 * first, so virtual pages -1 and mChildCount exist for one animation. computeScroll then snaps
 * back to the matching real page. A Timer posts a message every 5 seconds to a Handler, which
 * calls scroll() for automatic turning. Touch drags are handled in dispatchTouchEvent and end in
 * scrollToPage, which holds mIsScrolling true until computeScroll sees the Scroller finish.
 */
package com.solnodor.accompanycube.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

import java.util.Timer;
import java.util.TimerTask;

public class CycleShowPage extends ViewGroup {
	private Handler mHandler;// 传递动画消息定时器
	private Timer mTimer;// 定时器
	private TimerTask mTimerTask;// 定时任务

	private Scroller mScroller;// 滚动效果
	private VelocityTracker mTracker;// 速度感应

	/**
	 * onMeasure picks the gesture state from the child count: 0 or 1 child gives NONE, 2 gives
	 * LEFTRIGHT, 3 or more gives CYCLE. NONE also blocks both timer turns and drags.
	 */
	private static final int TOUCH_GESTURE_NONE = 0;// 没有手势
	private static final int TOUCH_GESTURE_LEFTRIGHT = 1;// 左右手势（两屏）
	private static final int TOUCH_GESTURE_CYCLE = 2;// 循环手势（三屏以上）

	/**
	 * scroll() reads these values: LEFT targets mRealPage + 1, RIGHT targets mRealPage - 1, and
	 * NONE does nothing.
	 */
	public static final int AUTO_SCROLL_NONE = 0;// 轮播（无）
	public static final int AUTO_SCROLL_LEFT = 1;// 轮播（左滑）
	public static final int AUTO_SCROLL_RIGHT = 2;// 轮播（右滑）

	private DisplayMetrics mMetrics;

	private int mWidth;// 容器宽度
	private int mHeight;// 容器高度
	private int mPage;// 页码
	private int mChildCount;// 子容器数量
	/**
	 * In CYCLE mode this is -1..mChildCount while an animation runs, and 0..mChildCount-1 once
	 * computeScroll has snapped. In LEFTRIGHT mode it is 0 or 1.
	 */
	private int mRealPage;// 虚拟容器起始页码（移动动画需要）
	private int mCurrentMotionX;// 当前x坐标
	private int mStartMotionX;// 开始x坐标
	/**
	 * Set on DOWN as scrollX + finger x. In two-page mode the scroll position is then this value
	 * minus the current x, so the content point under the finger stays under it.
	 */
	private int mStartOffsetX;// 当前偏移量（包含页码偏移量）

	private int mTouchGestureState;// 手势状态（左右滑动，无滑动，循环滑动）
	private WindowManager mWindowManager;

	private boolean mIsSliding = false;// 是否在滑动
	private boolean mIsScrolling = false;// 是否在滚动
	private int mAutoScrollFlag = AUTO_SCROLL_LEFT;// 轮播方向
	private boolean mTouchEnable = true;// 是否支持触摸

	private OnPageListener mPageListener = null;// 页码监听器

	public CycleShowPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attributes are read by index: 0 is the auto-scroll direction, default NONE, which
		// overrides the field's LEFT initializer; 1 is touch support, default true.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CycleShowPage);// 获得属性
		mAutoScrollFlag = a.getInt(0, AUTO_SCROLL_NONE);// 获得轮播方向
		mTouchEnable = a.getBoolean(1, true);// 获得是否支持触摸
		a.recycle();// 销毁属性

		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);// 获取窗口管理器

		this.setChildrenDrawingCacheEnabled(true);// 注册子容器缓存

		initialize();// 初始化
	}

	public CycleShowPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	// 初始化定时器
	private void initialize() {
		// 创建动画消息处理器
		mHandler = new CycleShowPage.CycleShowPageHandler(this);

		// 创建定时器任务
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer thread, so it only posts a message; the handler then runs
				// scroll() on the looper of the thread that built the view. mTouchGestureState
				// stays NONE until the first onMeasure, so ticks before that do nothing.
				if (!mIsScrolling && !mIsSliding && mAutoScrollFlag != AUTO_SCROLL_NONE && mTouchGestureState != TOUCH_GESTURE_NONE) {// 当前未滚动且未滑动且非单页时发送翻页消息
					mHandler.obtainMessage(MESSAGE_TIMER).sendToTarget();// 发送翻页消息
				}
			}
		};

		mTimer = new Timer();// 创建定时器
		// The first tick comes 5 s after construction, then one every 5 s; onAttachedToWindow
		// restarts this schedule.
		mTimer.schedule(mTimerTask, 5 * 1000, 5 * 1000);// 设置5秒翻页一次

		mScroller = new Scroller(getContext());// 创建移动效果
		mTracker = VelocityTracker.obtain();// 创建速度感应

		mRealPage = 0;// 设置虚拟页容器的起始页码为0

		mMetrics = new DisplayMetrics();// 创建DisplayMetrics
		// 根据默认显示窗口设置组件（屏幕）尺寸
		mWindowManager.getDefaultDisplay().getMetrics(mMetrics);
	}

	// 进入窗口时重新启动定时器
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A cancelled Timer cannot be scheduled again, and a TimerTask can be scheduled only once.
		// So a fresh Timer is built here, and a new wrapper task delegates to mTimerTask. This
		// runs on every attach, after onDetachedFromWindow has cancelled the previous timer.
		mTimer.cancel();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimerTask.run();
			}
		}, 5 * 1000, 5 * 1000);// 设置5秒翻页一次
	}

	// 离开窗口时停止定时器
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTimer.cancel();
	}

	// 计算滚动
	@Override
	public void computeScroll() {
		// Called during drawing. Each call moves the scroll position one step along the running
		// animation, and the invalidate at the end keeps the calls coming.
		if (mScroller.computeScrollOffset()) {// 当前滚动状态改变
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());// 加载容器位置
		}

		// isFinished stays true while idle, so this block runs on every computeScroll after an
		// animation, not just once. Each branch brings the end children into the arrangement that
		// suits mRealPage.
		if (mScroller.isFinished()) {// 容器已经静止
			if (mTouchGestureState == TOUCH_GESTURE_CYCLE) {// 容器以循环手势滑动
				// Example with 4 children and width 100: the view sits at scrollX -100, showing
				// child 3 laid at -100. mRealPage becomes 3, child 3 goes back to 300..400, and
				// scrollTo(300) shows the same pixels. Child 0 then moves to 400 so the loop can
				// continue forward.
				if (mRealPage == -1) {// 当页面为虚拟页-1（最后一页）时
					mRealPage = mChildCount - 1;// 设置当前页为最后一页

					View firstView = getChildAt(mRealPage);// 获取子容器
					int l = mWidth * mRealPage;
					int r = l + mWidth;
					int t = 0;
					int b = mHeight;
					firstView.layout(l, t, r, b);// 移动最后一个子容器回到原位置
					invalidate();// 请求重画

					scrollTo(l, 0);// 滑动到最后一页

					firstView = getChildAt(0);// 获取子容器
					l = mWidth * (mRealPage + 1);
					r = l + mWidth;
					t = 0;
					b = mHeight;
					firstView.layout(l, t, r, b);// 移动第1个子容器到最后一页之后
					invalidate();// 请求重画
				}
				// On the last real page, child 0 is kept one slot past the end so a forward drag
				// reveals it.
				if (mRealPage == mChildCount - 1) {// 当页面为虚拟页mChildCount-1时（第n页）
					View firstView = getChildAt(0);// 获取子容器
					int l = mWidth * mChildCount;
					int r = l + mWidth;
					int t = 0;
					int b = mHeight;
					firstView.layout(l, t, r, b);// 移动子容器位置（从第1页到虚拟页mChildCount：最后一页n+1）
					invalidate();// 请求重画
				}
				// Example with 4 children and width 100: at scrollX 400, child 0 is showing from
				// slot 4. It returns to 0..100 and scrollTo(0) keeps the image still. The last
				// child goes to -100..0 so a backward drag reveals it.
				if (mRealPage == mChildCount) {// 当页面为虚拟页mChildCount时（第n+1页，回到第1页）
					mRealPage = 0;// 设置当前页面为第1页

					View firstView = getChildAt(0);// 获取子容器
					int l = mWidth * mRealPage;
					int r = l + mWidth;
					int t = 0;
					int b = mHeight;
					firstView.layout(l, t, r, b);// 移动子容器位置（从第1页到虚拟页0：第1页）
					invalidate();// 请求重画

					scrollTo(l, 0);// 滑动到的第1页

					View lastView = getChildAt(mChildCount - 1);
					l = -mWidth;
					r = 0;
					t = 0;
					b = mHeight;
					lastView.layout(l, t, r, b);// 移动子容器位置（从最后一页到虚拟页-1：最后一页n）
					invalidate();// 请求重画
				}

				// On middle pages, both end children sit in their natural slots.
				if (mRealPage > 0 && mRealPage < mChildCount - 1) {// 当页面为虚拟页1-mChildCount-2时（第2-n-1页）
					View firstView = getChildAt(0);// 获取子容器
					int l = 0;
					int r = l + mWidth;
					int t = 0;
					int b = mHeight;
					firstView.layout(l, t, r, b);// 移动第1个子容器回到原位置

					View lastView = getChildAt(mChildCount - 1);
					r = mWidth * mChildCount;
					l = r - mWidth;
					t = 0;
					b = mHeight;
					lastView.layout(l, t, r, b);// 移动最后一个子容器回到原位置
					invalidate();// 请求重画
				}
			}
			// The listener is called after the snap, so in cycle mode it receives
			// 0..mChildCount-1.
			if (mPageListener != null) {// 页码监听器不为空时
				mPageListener.onPageChange(mRealPage);// 翻页完成
			}

			mIsScrolling = false;// 设置不再滚动
		}

		invalidate();// 请求重画
	}

	// 设置容器大小
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The l, t, r, b arguments are overwritten: child i occupies [i*mWidth, (i+1)*mWidth),
		// except that in cycle mode an end child stays in its virtual slot.
		for (int i = 0; i < this.mChildCount; i++) {
			View child = getChildAt(i);// 获取子容器

			l = i * mWidth;
			// These checks keep the wrap placement: at page 0 or -1 the last child stays at
			// -mWidth, and at the last page or beyond, child 0 stays at mChildCount*mWidth.
			// Without them a relayout would undo the arrangement set by computeScroll. Example:
			// with 3 children on page 0, child 2 goes at -mWidth.
			if (mTouchGestureState == TOUCH_GESTURE_CYCLE && i == mChildCount - 1 && mRealPage <= 0) {
				l = -mWidth;// 最后一个子容器保持在虚拟页-1
			} else if (mTouchGestureState == TOUCH_GESTURE_CYCLE && i == 0 && mRealPage >= mChildCount - 1) {
				l = mWidth * mChildCount;// 第1个子容器保持在虚拟页mChildCount
			}
			r = l + mWidth;
			t = 0;
			b = mHeight;

			child.layout(l, t, r, b);
		}

		// Has no effect while an animation is running, because scrollToPage ignores calls while
		// mIsScrolling is set.
		scrollToPage(mRealPage);// 滚动到当前页面
	}

	// 测量容器大小
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The listener is told only when the count differs from the previous measure.
		if (mChildCount != this.getChildCount()) {// 子容器已经改变
			mChildCount = this.getChildCount();

			if (mPageListener != null) {// 页码监听器不为空
				mPageListener.onPageCountChange(mChildCount);
			}
		}

		mTouchGestureState = (mChildCount <= 1) ? TOUCH_GESTURE_NONE : ((mChildCount == 2) ? TOUCH_GESTURE_LEFTRIGHT : TOUCH_GESTURE_CYCLE);// 判断手势状态
		if (mTouchGestureState == TOUCH_GESTURE_CYCLE) {// 容器以循环手势滑动
			// This runs before mWidth is updated below, so the target offset uses the width from
			// the previous pass.
			scrollToPage(mRealPage);// 滚动到当前页面
		}

		// 获取组件大小
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);

		// 设置children测量大小
		for (int index = 0; index < mChildCount; index++) {
			getChildAt(index).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	// 触摸屏幕分发
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;

		int x = (int) ev.getX();
		int action = ev.getAction() & MotionEvent.ACTION_MASK;

		// Only single-pointer events on a multi-page, touch-enabled pager are tracked here.
		// Anything else passes straight to the children.
		if (mTouchGestureState != TOUCH_GESTURE_NONE && ev.getPointerCount() <= 1 && mTouchEnable) {// 非单页事件里只有1点触摸（支持触摸）
			mTracker.addMovement(ev);// 添加动作速度监控

			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				mStartMotionX = x;
				mStartOffsetX = this.getScrollX() + x;// 记录触摸点和偏移量
				mCurrentMotionX = x;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (!mIsSliding) {// 未在滑动
					// This compares the x kept from the previous event with the down x, so any
					// nonzero move counts. Sliding begins on the MOVE after the first one that
					// changed x.
					mIsSliding = (Math.abs(mStartMotionX - mCurrentMotionX) > 0);// 超过触摸位移设置为滑动
					// A one-time ACTION_CANCEL makes any pressed child drop its press before the
					// pager takes over.
					if (mIsSliding) {// 开始滑动时取消子容器的触摸
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					}
				} else {
					if (mTouchGestureState == TOUCH_GESTURE_LEFTRIGHT) {// 容器以左右手势滑动
						// Example with 2 children and width 100: scrollX is clamped to 0..100.
						// Down at x=50 with scrollX 0 gives an offset of 50, and a finger at x=10
						// gives scrollX 40.
						int scrollX = mStartOffsetX - mCurrentMotionX < 0 ? 0 : (mStartOffsetX - mCurrentMotionX > mWidth * (mChildCount - 1) ? mWidth * (mChildCount - 1) : mStartOffsetX - mCurrentMotionX);
						this.scrollTo(scrollX, 0);// 滚动到当前触摸位置（边缘无法滑动）
					} else {
						// In cycle mode the drag scrolls by the change since the last event, with
						// no clamp; scrollToPage clamps the final target.
						scrollBy(mCurrentMotionX - x, 0);// 滚动当前滑动量（连续动作）
					}
				}

				mCurrentMotionX = x;// 记录当前触摸点
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (mIsSliding) {// 滑动状态时触发
					mIsSliding = false;

					int targetPage = mRealPage;

					mTracker.computeCurrentVelocity(1000);// 获取速度（x轴速度，像素/秒）

					// Example with width 480: a move of more than 240 px turns the page whatever
					// the speed. Otherwise a fling faster than 2000 px/s turns it. A finger ending
					// to the right of where it started goes to the previous page.
					if (Math.abs(x - mStartMotionX) > (mWidth / 2)) {// 当位移超过1/2宽
						targetPage = (x > mStartMotionX) ? targetPage - 1 : targetPage + 1;// (右滑-上一页 : 左滑-下一页)
					} else {
						if (Math.abs(mTracker.getXVelocity()) > 2000) {// 当速度超过2000
							targetPage = (mTracker.getXVelocity() > 0) ? targetPage - 1 : targetPage + 1;// (右滑-上一页 : 左滑-下一页)
						}
					}

					// The target may be -1 or mChildCount here; scrollToPage wraps or clamps it
					// according to the mode.
					scrollToPage(targetPage);// 滚动到目标页page
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				if (mIsSliding) {// 滑动状态时触发
					mIsSliding = false;
					scrollToPage(mRealPage);// 回到当前页
				}
				break;
			}
			}

			// 中断消息传递
			if (!mIsScrolling && !mIsSliding) {// 不在变化过程中的时候，消息继续传递
				result = super.dispatchTouchEvent(ev);
			}
		} else {
			// 消息继续传递
			result = super.dispatchTouchEvent(ev);
		}

		return result;
	}

	// 触摸事件触发
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 滑动的事件处理全部在dispatchTouchEvent中处理
		return true;
	}

	// 渲染所有子view（绘制）
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Draws only the first mChildCount children, the count recorded by the last onMeasure.
		canvas.save();

		long drawingTime = getDrawingTime();
		for (int i = 0; i < mChildCount; i++) {
			View child = this.getChildAt(i);
			this.drawChild(canvas, child, drawingTime);
		}

		canvas.restore();
	}

	/**
	 * The duration multiple of 2 makes timer turns last twice as long per pixel as touch turns.
	 */
	public void scroll() {
		if (mAutoScrollFlag == AUTO_SCROLL_LEFT) {// 当轮播方式为左轮播
			scrollToPage(mRealPage + 1, 2);// 向左回卷一页
		} else if (mAutoScrollFlag == AUTO_SCROLL_RIGHT) {// 当轮播方式为右轮播
			scrollToPage(mRealPage - 1, 2);// 向右回卷一页
		}
	}

	// 滚动到指定页
	public void scrollToPage(int page) {
		scrollToPage(page, 1);
	}

	/*
	 * 滚动到指定页
	 * 
	 * @param page: 要翻到的页码 scrollMultiple: 滚动时长倍数
	 */
	private void scrollToPage(int page, int scrollMultiple) {
		// Calls made during an animation are dropped; computeScroll clears the flag once the
		// Scroller finishes. In NONE mode the flag is set with no animation, and the next
		// computeScroll clears it.
		if (!mIsScrolling) {// 未在滚动状态时触发
			mIsScrolling = true;

			switch (mTouchGestureState) {
			case TOUCH_GESTURE_NONE: {

				break;
			}
			case TOUCH_GESTURE_LEFTRIGHT: {
				// Past either end the page switches to the other one: -1 becomes 1, and 2 or more
				// becomes 0.
				page = page < 0 ? 1 : page;
				page = page >= mChildCount ? 0 : page;

				int dist = mWidth * page - this.getScrollX();
				// The duration in ms equals the pixel distance times the multiple, for example 480
				// px takes 480 ms by touch and 960 ms by timer.
				mScroller.startScroll(this.getScrollX(), 0, dist, 0, Math.abs(dist) * scrollMultiple);// 设定渐变时间（位移越大渐变时间越大）
				mRealPage = page;
				break;
			}
			case TOUCH_GESTURE_CYCLE: {
				// The target is clamped to -1..mChildCount. Targets -1 and mChildCount lay out
				// nothing here; they rely on the end child placed when page 0 or page
				// mChildCount-1 became current.
				page = page < -1 ? -1 : page;
				page = page > mChildCount ? mChildCount : page;

				if (page == 0) {
					View lastView = getChildAt(mChildCount - 1);
					int l = -mWidth;
					int r = 0;
					int t = 0;
					int b = mHeight;
					lastView.layout(l, t, r, b);// 移动子容器位置（从最后一页到虚拟页-1：最后一页n）
					invalidate();// 请求重画
				}

				if (page == mChildCount - 1) {// 当页面为虚拟页mChildCount-1时（第n页）
					View firstView = getChildAt(0);// 获取子容器
					int l = mWidth * page;
					int r = l + mWidth;
					int t = 0;
					int b = mHeight;
					firstView.layout(l, t, r, b);// 移动第1个子容器到第n页位置
					invalidate();// 请求重画
				}

				// For a middle page, both end children go back to their natural slots before the
				// scroll starts.
				if (page > 0 && page < mChildCount - 1) {// 当页面为虚拟页1-mChildCount-2时（第2-n-1页）
					View firstView = getChildAt(0);// 获取子容器
					int l = 0;
					int r = l + mWidth;
					int t = 0;
					int b = mHeight;
					firstView.layout(l, t, r, b);// 移动第1个子容器回到原位置

					View lastView = getChildAt(mChildCount - 1);
					r = mWidth * mChildCount;
					l = r - mWidth;
					t = 0;
					b = mHeight;
					lastView.layout(l, t, r, b);// 移动最后一个子容器回到原位置
					invalidate();// 请求重画
				}

				// mRealPage is set when the animation starts, so getPage reports the target during
				// the animation.
				int dist = mWidth * page - this.getScrollX();
				mScroller.startScroll(this.getScrollX(), 0, dist, 0, Math.abs(dist) * scrollMultiple);// 设定渐变时间（位移越大渐变时间越大）
				mRealPage = page;
				break;
			}
			}
		}
	}

	// 获取当前页码
	public int getPage() {
		// In cycle mode this can be -1 or mChildCount while an animation is running.
		return mRealPage;
	}

	// 获取子容器数量
	public int getPageCount() {
		return mChildCount;
	}

	// 设置轮播方式
	public void setAutoScrollFlag(int flag) {
		mAutoScrollFlag = flag;
	}

	// 获取轮播方式
	public int getAutoScrollFlag() {
		return mAutoScrollFlag;
	}

	//设置页码监听器
	public void setOnPageChangeListener(OnPageListener listener) {
		mPageListener = listener;
	}

	private final static int MESSAGE_TIMER = 0xFF;

	// 消息处理器
	private static class CycleShowPageHandler extends Handler {
		private CycleShowPage view = null;

		public CycleShowPageHandler(CycleShowPage v) {
			view = v;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TIMER:
				view.scroll();
				break;
			}
		}
	}

	// 页码监听器
	public interface OnPageListener {
		/**
		 * onPageChange is called from computeScroll, and onPageCountChange from onMeasure.
		 */
		public void onPageChange(int index);

		public void onPageCountChange(int count);
	}
}

/*
 * Draws a waveform as a chain of line segments into an off-screen bitmap that the view shows as
 * its image. The bitmap is 167 by 26 base units, scaled by N.L.SCALE_ZOOM_X and N.L.SCALE_ZOOM_Y.
 * Each segment is kept in record, and its end point becomes the next start point, so calls in a
 * row form one continuous line. The draw overloads post a DRAW message and the handler does the
 * drawing, while drawForMainThread draws at once on the calling thread. In partial mode, stored
 * segments that overlap the new x-range are painted over with the eraser paint first. clear()
 * swaps in a fresh bitmap and returns to the origin saved by setCoord1(..., true).
 */
package com.solnodor.accompanycube.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

/**
 * 波形绘制类
 * 
 */
public class MusicWaveView extends ImageView {
	private Paint paint;
	/**
	 * Fills over erased segments; its colour comes only from setEraserColor.
	 */
	private Paint eraser;
	private Bitmap bitmap;
	private Canvas canvas;

	/**
	 * 坐标起点
	 */
	private int x1, x1Num, y1, y1Num;
	/**
	 * 坐标终点
	 */
	private int x2, y2;

	/**
	 * Each entry is ordered [startX, endX, startY, endY], not as x,y pairs; the eraser loop and
	 * drawLine calls index it that way.
	 */
	private ArrayList<ArrayList<Integer>> record;
	public final static int DRAW = 1;
	private Handler handler;

	public MusicWaveView(Context context) {
		super(context);
		initAttr();
		handlerDispose();
	}

	public MusicWaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MusicWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initAttr() {
		x1 = y1 = x2 = y2 = 0;

		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xff0073c3);
		paint.setAntiAlias(true);

		eraser = new Paint();
		eraser.setStyle(Paint.Style.FILL);
		eraser.setStrokeWidth(1);
		eraser.setAntiAlias(true);

		// Example: with both zoom factors at 1.5 the bitmap is ceil(250.5)=251 by ceil(39)=39
		// pixels.
		bitmap = Bitmap
				.createBitmap((int) Math.ceil(167 * N.L.SCALE_ZOOM_X),
						(int) Math.ceil(26 * N.L.SCALE_ZOOM_Y),
						Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		this.setImageBitmap(bitmap);

		record = new ArrayList<ArrayList<Integer>>();
	}

	@SuppressWarnings("unchecked")
	private void handlerDispose() {
		// A Handler built with no Looper argument is bound to the thread that runs this
		// constructor.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case DRAW:
					synchronized (this) {
						Bundle data = msg.peekData();
						// draw(boolean) attaches no Bundle, so the segment uses the x1,y1,x2,y2
						// already set through setCoord1 and setCoord2.
						if (data != null) {
							int[] coords = data.getIntArray("coords");
							// Four values come from the four-argument draw and reset the start
							// point; two values set only the end point, so the line continues from
							// the last end.
							if (coords.length == 4) {
								x1 = coords[0];
								y1 = coords[1];
							}
							x2 = coords[coords.length - 2];
							y2 = coords[coords.length - 1];
						}
						boolean ifEraser = (Boolean) msg.obj;
						if (ifEraser) {

							ArrayList<ArrayList<Integer>> oldRecord = new ArrayList<ArrayList<Integer>>();
							for (ArrayList<Integer> thisRecord : record) {
								// A segment is hit if its start x or its end x lies strictly
								// between x1 and x2. Example: with x1=10 and x2=20, a segment from
								// 5 to 15 is erased, but one from 20 to 25 is not.
								if ((thisRecord.get(0) > x1 && thisRecord
										.get(0) < x2)
										|| (thisRecord.get(1) > x1 && thisRecord
												.get(1) < x2)) {
									oldRecord.add(thisRecord);
								}
							}

							for (ArrayList<Integer> thisRecord : oldRecord) {
								canvas.drawLine(thisRecord.get(0),
										thisRecord.get(2), thisRecord.get(1),
										thisRecord.get(3), eraser);
							}

							// Removal runs after both loops, so record is not changed while it is
							// being iterated.
							for (ArrayList<Integer> thisRecord : oldRecord) {
								record.remove(thisRecord);
							}
						}

						canvas.drawLine(x1, y1, x2, y2, paint);

						ArrayList<Integer> thisRecord = new ArrayList<Integer>();
						thisRecord.add(x1);
						thisRecord.add(x2);
						thisRecord.add(y1);
						thisRecord.add(y2);
						record.add(thisRecord);

						// The end point becomes the start of the next segment.
						x1 = x2;
						y1 = y2;
					}
					break;
				}

				// Runs for every message, so the image shows the bitmap changes.
				invalidate();
			}

		};
	}

	public void setPaintColor(int color) {
		paint.setColor(color);
	}

	public void setEraserColor(int color) {
		eraser.setColor(color);
	}

	public void setCoord1(float x1, float y1, boolean isSet) {
		this.x1 = ScaleView.getX(x1);
		this.y1 = ScaleView.getY(y1);

		// isSet stores the scaled point as the origin that clear() returns to.
		if (isSet) {
			x1Num = this.x1;
			y1Num = this.y1;
		}
	}

	public void setCoord1(float x1, float y1) {
		setCoord1(x1, y1, false);
	}

	public void setCoord2(float x2, float y2) {
		this.x2 = ScaleView.getX(x2);
		this.y2 = ScaleView.getY(y2);
	}

	/**
	 * Coordinates travel with the message and are applied when it is handled.
	 */
	public void draw(float x1, float y1, float x2, float y2, boolean isPart) {
		int[] coords = { ScaleView.getX(x1), ScaleView.getY(y1),
				ScaleView.getX(x2), ScaleView.getY(y2) };

		Message msg = new Message();
		msg.what = DRAW;
		msg.obj = isPart;
		Bundle data = new Bundle();
		data.putIntArray("coords", coords);
		msg.setData(data);

		handler.sendMessage(msg);
	}

	public void draw(float x2, float y2, boolean isPart) {
		// Only an end point is sent; the handler keeps the current start point.
		int[] coords = { ScaleView.getX(x2), ScaleView.getY(y2) };

		Message msg = new Message();
		msg.what = DRAW;
		msg.obj = isPart;
		Bundle data = new Bundle();
		data.putIntArray("coords", coords);
		msg.setData(data);

		handler.sendMessage(msg);
	}

	public void draw(boolean isPart) {
		Message msg = new Message();
		msg.what = DRAW;
		msg.obj = isPart;

		handler.sendMessage(msg);
	}

	/**
	 * 波绘制
	 * 
	 * @param x2
	 * @param y2
	 */
	public void drawForMainThread(float x2, float y2) {
		// Draws straight into the bitmap on the caller's thread, with no message and no
		// invalidate.
		this.x2 = ScaleView.getX(x2);
		this.y2 = ScaleView.getY(y2);

		// Here y2 is the unscaled float argument, while y1 is the scaled field. The segment is
		// skipped only when ACTIVITY_THIS_TAG is 4 and IS_DRAW_WAVE is false, and the points lie
		// on a baseline: either both y are 0, or the standard y1 is within 1 of 26 and y2 equals
		// 26. A skipped segment is still recorded, and the start point still advances.
		if (N.P.ACTIVITY_THIS_TAG != 4
				|| N.A.Play.IS_DRAW_WAVE
				|| (!(y1 == 0 && y2 == 0) && !(Math.abs(26
						- ScaleView.getStandardY(y1)) <= 1 && y2 == 26))) {
			canvas.drawLine(x1, y1, this.x2, this.y2, paint);
		}

		ArrayList<Integer> thisRecord = new ArrayList<Integer>();
		thisRecord.add(x1);
		thisRecord.add(this.x2);
		thisRecord.add(y1);
		thisRecord.add(this.y2);
		record.add(thisRecord);

		x1 = this.x2;
		y1 = this.y2;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void clear() {
		// The old bitmap is recycled before a same-sized replacement is made and set as the image.
		bitmap.recycle();

		bitmap = Bitmap
				.createBitmap((int) Math.ceil(167 * N.L.SCALE_ZOOM_X),
						(int) Math.ceil(26 * N.L.SCALE_ZOOM_Y),
						Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		this.setImageBitmap(bitmap);

		x1 = x1Num;
		y1 = y1Num;

		record.clear();
	}

}

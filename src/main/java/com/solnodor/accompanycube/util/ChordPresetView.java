/*
 * A custom View that draws a row of eight chord labels, one per equal-width cell. onSizeChanged
 * builds the cell rectangles, and onDraw needs them already built. Each stored value is decoded by
 * analysisChord into indices for N.A.Chord's sign, main-name and suffix tables. Those three
 * strings are drawn centred in their cell. When N.A.Chord.THIS_TYPE is 2, the letter table is used
 * and melodyKey shifts each chord.
 */
package com.solnodor.accompanycube.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.solnodor.accompanycube.control.N;

import java.util.ArrayList;

public class ChordPresetView extends View {
	private static final int MAIN_CHORD_SIZE = 26;
	private static final int FLAG_CHORD_SIZE = 17;
	private int mWidth;
	private int mHeight;
	private int melodyKey = 3;
	/**
	 * Eight encoded chord values, one per cell, in the form analysisChord decodes.
	 */
	private int[] values = { 0x25, 0x1C, 0x14, 0x11, 0x25, 0x1C, 0x14, 0x13 };
	private ArrayList<Rect> cellRects = new ArrayList<>();
	/**
	 * Scaled once at construction from N.L.SCALE_ZOOM_X.
	 */
	private float mMainChordSize = MAIN_CHORD_SIZE * N.L.SCALE_ZOOM_X;
	private float mFlagChordSize = FLAG_CHORD_SIZE * N.L.SCALE_ZOOM_X;

	public ChordPresetView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ChordPresetView(Context context) {
		this(context, null);
	}

	public ChordPresetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setValues(int[] values) {
		// Copies exactly eight entries into the view's own array, so a shorter array throws.
		for (int i = 0; i < 8; i++) {
			this.values[i] = values[i];
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// Integer division can leave a remainder, so the last cell stretches to w. For example,
		// w=805 gives cw=100 and a last cell of 700..805.
		int cw = mWidth / 8;
		int ch = mHeight;
		cellRects.clear();
		for (int i = 0; i < 8; i++) {
			int l = i * cw;
			int r = l + cw;
			if (i != 7) {
				cellRects.add(new Rect(l, 0, r, ch));
			} else {
				cellRects.add(new Rect(l, 0, w, ch));
			}
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();

		Paint txtPaint = new Paint();
		txtPaint.setAntiAlias(true);
		txtPaint.setTypeface(Typeface.DEFAULT);
		txtPaint.setTextSize(mMainChordSize);
		txtPaint.setTextAlign(Paint.Align.LEFT);
		txtPaint.setColor(Color.BLACK);

		Paint flagPaint = new Paint();
		flagPaint.setAntiAlias(true);
		flagPaint.setTypeface(Typeface.DEFAULT);
		flagPaint.setTextSize(mFlagChordSize);
		flagPaint.setTextAlign(Paint.Align.LEFT);
		flagPaint.setColor(Color.BLACK);

		for (int i = 0; i < 8; i++) {
			Rect r = cellRects.get(i);
			int[] tmpValues = analysisChord(values[i]);
			String mainChord = "";
			if (N.A.Chord.THIS_TYPE == 2) {
				mainChord = N.A.Chord.LETTER[tmpValues[1]];
			} else {
				mainChord = N.A.Chord.ROMAN[tmpValues[1]];
			}
			String pdSign = N.A.Chord.CHORD_PD[tmpValues[0]];
			String bs = N.A.Chord.CHORD_BS[tmpValues[2]];

			Rect chordRect = new Rect();
			txtPaint.getTextBounds(mainChord, 0, mainChord.length(), chordRect);

			Rect bsRect = new Rect();
			flagPaint.getTextBounds(bs, 0, bs.length(), bsRect);

			Rect pdRect = new Rect();
			flagPaint.getTextBounds(pdSign, 0, pdSign.length(), pdRect);

			// The sign, main name and suffix sit side by side, and x centres their combined width
			// in the cell.
			int alLen = chordRect.width() + bsRect.width() + pdRect.width();

			int x = r.left + (r.width() - alLen) / 2;
			// (mHeight - height)/2 is the top of the vertically centred main text, and adding
			// |top| turns it into a baseline. y2 lifts the sign by half its height, and y3 aligns
			// the suffix's bottom with the main name's bottom.
			int y1 = (int) (mHeight - chordRect.height()) / 2 + Math.abs(chordRect.top);
			int y2 = (int) (mHeight - chordRect.height()) / 2 + Math.abs(pdRect.top) - pdRect.height() / 2;
			int y3 = (int) (mHeight - chordRect.height()) / 2
					+ chordRect.height() - bsRect.height()
					+ Math.abs(bsRect.top);

			canvas.drawText(mainChord, x + pdRect.width(), y1, txtPaint);
			canvas.drawText(pdSign, x, y2, flagPaint);
			
			
			// The gap before the suffix is three zoom units, but never less than 5 px.
			float off= N.L.SCALE_ZOOM_X*3;
			if(off>5){

			}else{
				off=5;
			}
			canvas.drawText(bs, x + pdRect.width() + chordRect.width() + off, y3, flagPaint);
		}

		canvas.restore();
	}

	/**
	 * 解析 F7#i为{2,3,2}
	 */
	public int[] analysisChord(int value) {
		int pdInt = 2;
		int mainInt = 7;
		int bis = 0;
		int[] tmp = { pdInt, mainInt, bis };
		// -1 returns the initial {2,7,0} unchanged.
		if (value == -1) {
			return tmp;
		}
		// The quotient is the chord step and the remainder the suffix index. For example, value 13
		// gives chord 3 and suffix 1, so the result is {1,2,1}. In letter mode with melodyKey 3,
		// step 6 gives {0,3,1}.
		int chord = value / 4;
		int chordBis = value % 4;
		if (N.A.Chord.THIS_TYPE == 2) {
			chord = chord + melodyKey;
		}
		// A single subtraction wraps sums of 12..23 back into 0..11.
		if (chord > 11) {
			chord = chord - 12;
		}
		// Twelve steps map onto seven main indices, and pdInt separates steps sharing one. For
		// example, step 1 gives {1,1} and step 2 gives {2,1}.
		switch (chord) {
		case 0:
			pdInt = 2;
			mainInt = 0;
			break;
		case 1:
			pdInt = 1;
			mainInt = 1;
			break;
		case 2:
			pdInt = 2;
			mainInt = 1;
			break;
		case 3:
			pdInt = 1;
			mainInt = 2;
			break;
		case 4:
			pdInt = 2;
			mainInt = 2;
			break;
		case 5:
			pdInt = 2;
			mainInt = 3;
			break;
		case 6:
			pdInt = 0;
			mainInt = 3;
			break;
		case 7:
			pdInt = 2;
			mainInt = 4;
			break;
		case 8:
			pdInt = 1;
			mainInt = 5;
			break;
		case 9:
			pdInt = 2;
			mainInt = 5;
			break;
		case 10:
			pdInt = 1;
			mainInt = 6;
			break;
		case 11:
			pdInt = 2;
			mainInt = 6;
			break;
		default:
			break;
		}
		tmp[0] = pdInt;
		tmp[1] = mainInt;
		tmp[2] = chordBis;
		return tmp;
	}

	public int getMelodyKey() {
		return melodyKey;
	}

	public void setMelodyKey(int melodyKey) {
		this.melodyKey = melodyKey;
		invalidate();
	}

	public int[] getValues() {
		// This returns the internal array itself, and edits made through it appear only after the
		// next invalidate.
		return values;
	}

	/**
	 * Behaves the same as setValues.
	 */
	public void setChord(int[] values) {
		for (int i = 0; i < 8; i++) {
			this.values[i] = values[i];
		}
		invalidate();
	}
}

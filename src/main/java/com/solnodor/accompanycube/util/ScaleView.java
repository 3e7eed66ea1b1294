package com.solnodor.accompanycube.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.solnodor.accompanycube.control.N;

import java.util.ArrayList;

/**
 * 按 720 像素宽的设计稿缩放控件到屏幕。
 * scaleType 为位标记：1 缩放宽高，2 缩放位置与边距（3 两者都缩放）；baseType 为缩放基准，
 * 各处都按屏幕宽度比例缩放。textType 为文字类别（2 大标题，3 小标题），文字同样按宽度比例缩放。
 */
@SuppressWarnings("deprecation")
public class ScaleView {

	public static float getW(float w) {
		return w * N.L.SCALE_ZOOM_X;
	}

	public static float getH(float h) {
		return h * N.L.SCALE_ZOOM_Y;
	}

	public static int getX(float x) {
		return Math.round(x * N.L.SCALE_ZOOM_X);
	}

	public static int getY(float y) {
		return Math.round(y * N.L.SCALE_ZOOM_Y);
	}

	/** 屏幕像素换算回设计稿像素 */
	public static float getStandardX(float x) {
		return x / N.L.SCALE_ZOOM_X;
	}

	public static float getStandardY(float y) {
		return y / N.L.SCALE_ZOOM_Y;
	}

	/** 以设计稿像素设置控件在 AbsoluteLayout 中的大小与位置；宽高为负数时保持原义 */
	public static void setLayout(View v, int w, int h, int x, int y, int scaleType, int baseType) {
		v.setLayoutParams(new AbsoluteLayout.LayoutParams(w < 0 ? w : getX(w), h < 0 ? h : getY(h), getX(x),
				getY(y)));
	}

	public static void scale(ArrayList<View> views, int scaleType, int baseType) {
		for (View v : views) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if (lp == null) {
				continue;
			}
			if ((scaleType & 1) != 0) {
				if (lp.width > 0) {
					lp.width = getX(lp.width);
				}
				if (lp.height > 0) {
					lp.height = getY(lp.height);
				}
			}
			if ((scaleType & 2) != 0) {
				if (lp instanceof AbsoluteLayout.LayoutParams) {
					AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) lp;
					alp.x = getX(alp.x);
					alp.y = getY(alp.y);
				} else if (lp instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
					mlp.setMargins(getX(mlp.leftMargin), getY(mlp.topMargin), getX(mlp.rightMargin),
							getY(mlp.bottomMargin));
				}
			}
			v.setLayoutParams(lp);
		}
	}

	public static void scale(ArrayList<View> views, int scaleType, int baseType, int textType) {
		scale(views, scaleType, baseType);
		for (View v : views) {
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getW(tv.getTextSize()));
			}
		}
	}
}

package com.solnodor.accompanycube.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取图片资源为 Bitmap
 */
public class MyResource {

	public Bitmap readBitMap(Context context, int resId) {
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public Bitmap readBitMap(Bitmap src) {
		return src == null ? null : src.copy(Bitmap.Config.ARGB_8888, false);
	}
}

/*
 * Lets an activity change an avatar image: it shows a full-screen popup menu over the given
 * ImageView, then opens the camera or the gallery, and two static helpers open the system crop
 * screen. Results return to the activity under request codes 10001 for the camera, 10002 for the
 * gallery and 10003 for both crop sizes. showChangeImageMenu builds the menu and routes button
 * touches to upLoadActionDown, which shows a pressed background, and to upLoadActionUp, which runs
 * the chosen action.
 */
package com.solnodor.accompanycube.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solnodor.accompanycube.ui.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地图片选择
 */
public class GetPhoto {
	/**
	 * 用户头像
	 */
	private ImageView mImage;
	/**
	 * 用户上下文
	 */
	private Activity mActivity;

	/**
	 * 菜单按钮选择
	 */
	private PopupWindow upLoadPopupWindow;
	/**
	 * These are reassigned on every showChangeImageMenu call, so they refer to the most recently
	 * inflated menu.
	 */
	private View upLoadView;
	private LinearLayout btnLayout;
	private Button byGallery, byCamera, cancelGet;

	/**
	 * 同一处理点击事件
	 */
	private ArrayList<View> upLoadViews = new ArrayList<View>();

	public GetPhoto(Activity activity, ImageView image) {
		this.mActivity = activity;
		this.mImage = image;
	}

	/**
	 * 显示更换用户图片的菜单
	 */
	public void showChangeImageMenu() {
		// A fresh layout is inflated on each call, while the PopupWindow is created once and
		// reused with the new content.
		upLoadView = View.inflate(mActivity, R.layout.user_uploadimg_popup,
				null);
		btnLayout = (LinearLayout) upLoadView.findViewById(R.id.user_popup_menu);
		byGallery = (Button) upLoadView.findViewById(R.id.user_upload_gallery);
		byCamera = (Button) upLoadView.findViewById(R.id.user_upload_camera);
		cancelGet = (Button) upLoadView.findViewById(R.id.user_upload_cancel);

		// Clearing first keeps exactly the three current buttons instead of piling up views from
		// earlier calls.
		upLoadViews.clear();
		upLoadViews.add(byGallery);
		upLoadViews.add(byCamera);
		upLoadViews.add(cancelGet);

		for (View view : upLoadViews) {
			view.setOnTouchListener(new OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						upLoadActionDown(v, event);
						break;
					case MotionEvent.ACTION_UP:
						upLoadActionUp(v, event);
						break;
					default:
						break;
					}
					// Returning true consumes every touch, so the buttons get no normal click
					// handling and ACTION_UP alone triggers the action.
					return true;
				}
			});
		}

		// 点击空白关闭弹窗
		upLoadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only touches that no child view consumes reach here; button touches are consumed
				// by their own listeners first.
				upLoadPopupWindow.dismiss();
			}
		});

		upLoadView.startAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.user_fade_in));
		btnLayout.startAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.user_push_bottom_in));

		// The window is set up only on the first call; MATCH_PARENT in both directions makes it
		// cover the screen, so taps on empty space land on upLoadView.
		if (this.upLoadPopupWindow == null) {
			this.upLoadPopupWindow = new PopupWindow(mActivity);
			this.upLoadPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			this.upLoadPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			this.upLoadPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			this.upLoadPopupWindow.setFocusable(true);
			this.upLoadPopupWindow.setOutsideTouchable(true);
		}
		this.upLoadPopupWindow.setContentView(upLoadView);
		// Gravity.BOTTOM with zero offsets places the popup at the bottom of the screen, using
		// mImage only as the anchor view.
		this.upLoadPopupWindow.showAtLocation(mImage, Gravity.BOTTOM, 0, 0);
		this.upLoadPopupWindow.update();
	}

	/**
	 * 菜单按钮按下 更改背景色
	 */
	private void upLoadActionDown(View v, MotionEvent e) {
		// Views are matched by id, and the pressed background set here is reset to the default one
		// in upLoadActionUp.
		switch (v.getId()) {
		case R.id.user_upload_camera:
			byCamera.setBackgroundResource(R.drawable.toolbox_button_pressed);
			break;
		case R.id.user_upload_gallery:
			byGallery.setBackgroundResource(R.drawable.toolbox_button_pressed);
			break;
		case R.id.user_upload_cancel:
			cancelGet.setBackgroundResource(R.drawable.toolbox_button_pressed);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击菜单 选择不同按钮进入不同的逻辑
	 */
	private void upLoadActionUp(View v, MotionEvent e) {
		// Each branch restores the button's default background and dismisses the popup before
		// starting another activity.
		switch (v.getId()) {
		case R.id.user_upload_camera:
			// use camera take a photo
			byCamera.setBackgroundResource(R.drawable.toolbox_button_default);
			upLoadPopupWindow.dismiss();
			Intent intentFromCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The photo goes to a fixed file name, so each capture replaces the last one, and a
			// 10001 result refers to that path; without an SD card the system root directory is
			// used.
			if (AcUtil.hasSdcard()) {
				intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								"mofang_photo.jpg")));
			} else {
				intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment.getRootDirectory(),
								"mofang_photo.jpg")));
			}
			mActivity.startActivityForResult(intentFromCamera,
					10001);
			break;
		case R.id.user_upload_gallery:
			// pick a photo from your phone
			byGallery.setBackgroundResource(R.drawable.toolbox_button_default);
			upLoadPopupWindow.dismiss();
			Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
			intentFromGallery.setType("image/*");
			mActivity.startActivityForResult(intentFromGallery,
					10002);
			break;
		case R.id.user_upload_cancel:
			// cancel, stop using this function
			cancelGet.setBackgroundResource(R.drawable.toolbox_button_default);
			upLoadPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 90 by 90 pixels and returned
	 * inline, because return-data is true.
	 */
	public static void crop(Activity acti, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 90);
		intent.putExtra("outputY", 90);
		intent.putExtra("outputFormat", "JPEG");// 输出文件格式
		intent.putExtra("noFaceDetection", true);// 不进行人脸识别
		intent.putExtra("return-data", true);
		acti.startActivityForResult(intent, 10003);
	}
	
	/**
	 * Same as crop except for the 260 by 260 output; it uses the same request code, 10003.
	 */
	public static void cropBig(Activity acti, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 260);
		intent.putExtra("outputY", 260);
		intent.putExtra("outputFormat", "JPEG");// 输出文件格式
		intent.putExtra("noFaceDetection", true);// 不进行人脸识别
		intent.putExtra("return-data", true);
		acti.startActivityForResult(intent, 10003);
	}
}

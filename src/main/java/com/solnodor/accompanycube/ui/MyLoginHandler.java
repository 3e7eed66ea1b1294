/*
 * Drives the main screen's account panel from numbered messages, so background threads can post
 * results and the views change on the handler's thread. Codes 0 and 1 switch the panel between
 * logged-in and logged-out states and set N.U.ONLINE to 1 or -1. Code 2 rebuilds the notice list
 * through getNotice. Codes 5, 6 and 7 manage the portrait: 7 shows a cached icon or the default
 * and starts a poller that posts 6 once the file appears, while changePortraitForLogin downloads
 * the icon and posts 5 so the scaled image is shown and written to disk.
 */
package com.solnodor.accompanycube.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnodor.accompanycube.control.Encipher;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.AcUtil;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.ClientService;
import com.solnodor.utl.UserInfo;
import com.solnodor.utl.UserNotice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 自动登陆后续handler(在RegisterActivity中被使用)
 *
 */
class MyLoginHandler extends Handler {
	public MyLoginHandler() {
	}

	/**
	 * The no-argument constructor binds to the calling thread's Looper; this one binds to the
	 * given Looper, and each message is then handled on that Looper's thread.
	 */
	public MyLoginHandler(Looper L) {
		super(L);
	}

	/**
	 * Each message code reads and replaces the shared N.P state, so the handler must run on the
	 * thread that owns N.P.MAIN_UI's views.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int what = msg.what;
		switch (what) {
		// Logged-in state: hides the register and login controls, shows logout, buy and VIP, and
		// fills the counters from N.P.INFOUSER, which must already hold the user's data.
		case 0:
			N.P.MAIN_UI.registertext.setVisibility(View.GONE);
			N.P.MAIN_UI.registerbg.setVisibility(View.GONE);
			N.P.MAIN_UI.username.setVisibility(View.VISIBLE);
			N.P.MAIN_UI.username.setText(N.P.INFOUSER.strNickName);
			N.P.MAIN_UI.logintext.setVisibility(View.GONE);
			N.P.MAIN_UI.loginbg.setVisibility(View.GONE);
			N.P.MAIN_UI.loginouttext.setVisibility(View.VISIBLE);
			N.P.MAIN_UI.loginoutbg.setVisibility(View.VISIBLE);
			N.P.MAIN_UI.buybg.setVisibility(View.VISIBLE);
			N.P.MAIN_UI.buytext.setVisibility(View.VISIBLE);
			N.P.MAIN_UI.vipImage.setVisibility(View.VISIBLE);
			N.P.MAIN_UI.dynamictext.setVisibility(View.GONE);
			N.P.MAIN_UI.headerUser.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.header_button_user_online));
			N.P.MAIN_UI.text_popularity
					.setText(String.valueOf(N.P.INFOUSER.pops));
			N.P.MAIN_UI.text_fans.setText(String.valueOf(N.P.INFOUSER.fans));
			N.P.MAIN_UI.text_music.setText(String.valueOf(N.P.INFOUSER.songs));
			N.P.MAIN_UI.text_coin
					.setText(String.valueOf(N.P.INFOUSER.balance));
			// Code 7 is queued ahead of code 2, so the portrait is handled before the notice list
			// is rebuilt.
			Message newmsg = new Message();
			newmsg.what = 7;
			RegisterActivity.loginhandler.sendMessage(newmsg); // 用户头像显示
			Message newmsg1 = new Message();
			newmsg1.what = 2;
			RegisterActivity.loginhandler.sendMessage(newmsg1);
			N.U.ONLINE = 1;
			System.out.println("vip" + N.P.INFOUSER.vipPeriod);

			// vipPeriod 0 shows the off badge and -1 the s_on badge; any other value, positive or
			// negative, shows the normal on badge.
			if (N.P.INFOUSER.vipPeriod == 0)
				N.P.MAIN_UI.vipImage.setImageResource(R.drawable.user_vip_off);
			else if (N.P.INFOUSER.vipPeriod == -1)
				N.P.MAIN_UI.vipImage
						.setImageResource(R.drawable.user_vip_s_on);
			else
				N.P.MAIN_UI.vipImage.setImageResource(R.drawable.user_vip_on);
			break;
		// Logged-out state: reverses each visibility set in case 0 and zeroes all four counters.
		case 1:

			N.P.MAIN_UI.registertext.setVisibility(View.VISIBLE); // 注册按钮
			N.P.MAIN_UI.registerbg.setVisibility(View.VISIBLE);
			N.P.MAIN_UI.username.setVisibility(View.GONE);
			N.P.MAIN_UI.logintext.setVisibility(View.VISIBLE);
			N.P.MAIN_UI.loginbg.setVisibility(View.VISIBLE);
			N.P.MAIN_UI.loginouttext.setVisibility(View.GONE);
			N.P.MAIN_UI.loginoutbg.setVisibility(View.GONE);
			N.P.MAIN_UI.buybg.setVisibility(View.GONE);
			N.P.MAIN_UI.buytext.setVisibility(View.GONE);
			N.P.MAIN_UI.vipImage.setVisibility(View.GONE);
			N.P.MAIN_UI.dynamictext.setVisibility(View.VISIBLE);
			N.P.MAIN_UI.headerUser.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.header_button_user_offline));
			// The user object is replaced before the preferences write, so the password stored
			// below comes from the new UserInfo, not from the user who logged out.
			N.P.INFOUSER = null;
			N.P.INFOUSER = new UserInfo();

			N.P.MAIN_UI.text_popularity.setText("0");
			N.P.MAIN_UI.text_fans.setText("0");
			N.P.MAIN_UI.text_music.setText("0");
			N.P.MAIN_UI.text_coin.setText("0");

			// 切换头像为“未登录”
			changePortraitForLogout();

			// 将autologin 改为false
			SharedPreferences sharedPre = N.P.MAIN_UI.getSharedPreferences(
					"itcast", Context.MODE_PRIVATE);
			// The preference key for the password is built by Encipher.encrypt, so any reader must
			// build the key the same way to find this entry.
			Editor editor = sharedPre.edit();// 获取编辑器
			try {
				String PwdStr = Encipher.encrypt("com",
						"password");
				editor.putString(PwdStr, N.P.INFOUSER.strPassword);
				editor.putBoolean("isautologin", false);
				// Code 2 is only posted if the encryption and commit throw nothing; if they throw,
				// the notice list is not refreshed.
				editor.commit();
				Message msg2 = new Message();
				msg2.what = 2;
				RegisterActivity.loginhandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			N.U.ONLINE = -1;
			N.P.INFOUSER = new UserInfo();
			break;
		// A positive notice count swaps the placeholder text for the scroll list, and the link
		// label changes to match.
		case 2:
			int i = getNotice();
			if (i > 0) {
				N.P.MAIN_UI.dynamictext.setVisibility(View.GONE);
				N.P.MAIN_UI.linearScroll.setVisibility(View.VISIBLE);
				N.P.MAIN_UI.gotoczwtext.setText("查看动态详情");
			} else {
				N.P.MAIN_UI.linearScroll.setVisibility(View.GONE);
				N.P.MAIN_UI.dynamictext.setVisibility(View.VISIBLE);
				N.P.MAIN_UI.gotoczwtext.setText("前往唱作网");
			}
			checkUserbuyNote();
			break;
		case 3:
			try {
				N.P.MAIN_FUN.isAutoLogin();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 4:

			// msg.obj must be an Integer here; the new balance updates both the label and the
			// cached user so later screens agree.
			int balance = (Integer) msg.obj;
			N.P.MAIN_UI.text_coin.setText(String.valueOf(balance));
			N.P.INFOUSER.balance = balance;
			break;
		case 5:

			HashMap<String, Object> obj = (HashMap<String, Object>) msg.obj;
			// The message comes from changePortraitForLogin, whose map holds the downloaded bitmap
			// under "bitmap" and its target file under "path".
			Bitmap _bm = (Bitmap) obj.get("bitmap");
			// The image is scaled to the portrait view's current width and height, so the view
			// must already be laid out with a nonzero size.
			Bitmap newBitmap = Bitmap.createScaledBitmap(_bm,
					N.P.MAIN_UI.pic.getWidth(), N.P.MAIN_UI.pic.getHeight(), true);

			N.P.MAIN_UI.pic.setImageBitmap(newBitmap);

			FileOutputStream outputStream = null;
			try {
				// The scaled bitmap, not the original download, is saved as a JPEG at quality 100,
				// so the cached file matches the view's size.
				outputStream = new FileOutputStream(obj.get("path").toString());
				if (outputStream != null) {
					newBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							outputStream);
					}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
			
			
			break;
		case 6:
			if (new File(AcUtil.getFilePath("header/"
					+ N.P.INFOUSER.strIconFile)).exists()) {
				N.P.MAIN_UI.pic
				.setImageBitmap(N.P.MR.readBitMap(BitmapFactory
						.decodeFile(AcUtil.getFilePath("header/"
								+ N.P.INFOUSER.strIconFile))));
			}else{
				N.P.MAIN_UI.pic.setImageBitmap(N.P.MR.readBitMap(BitmapFactory
						.decodeFile(AcUtil.getFilePath("header/"
								+ "default.jpg"))));
			}
			break;
		// Same lookup as code 6, but on a cache miss it also starts a background poll for the icon
		// file.
		case 7:
			if (new File(AcUtil.getFilePath("header/"
					+ N.P.INFOUSER.strIconFile)).exists()) {
				N.P.MAIN_UI.pic
				.setImageBitmap(N.P.MR.readBitMap(BitmapFactory
				.decodeFile(AcUtil.getFilePath("header/"
									+ N.P.INFOUSER.strIconFile))));
			}else{
				N.P.MAIN_UI.pic.setImageBitmap(N.P.MR.readBitMap(BitmapFactory
				.decodeFile(AcUtil.getFilePath("header/"
									+ "default.jpg"))));
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Checks the file up to 10 times, 500 ms apart, so it waits about 5
						// seconds at most; the first check that finds the file posts code 6 and
						// stops, and if none does, the default image stays.
						for(int num = 10;num > 0;num--){
							if (new File(AcUtil.getFilePath("header/"
				+ N.P.INFOUSER.strIconFile)).exists()) {
						Message newmsg = new Message();
						newmsg.what = 6;
						RegisterActivity.loginhandler.sendMessage(newmsg);
						break;
					}else{
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
						}
						
					}
				}).start();
				
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示用户通告
	 * 
	 * @return 通告数量
	 */
	public int getNotice() {

		// The notice count is read back from nPairNum after the first CSGetNotice call, which is
		// passed an empty array.
		Integer nPairNum = new Integer(0);
		UserNotice[] arrStrPairs = null;
		// An ID of 0 means no logged-in user, so 0 is returned without calling the service or
		// touching the list.
		if (N.P.INFOUSER.ID == 0) {
			return 0;
		} else {
			arrStrPairs = new UserNotice[0];
			// 数量通过nPairNum返回
			ClientService.CSGetNotice(nPairNum, arrStrPairs,
					N.P.INFOUSER.ID);
			int res = nPairNum;
			if (res > 0) {
				// Each slot is filled with an empty UserNotice before the second call, so the
				// service receives a full array of res entries.
				UserNotice[] strNotice = new UserNotice[res];
				for (int i = 0; i < nPairNum; i++) {
					strNotice[i] = new UserNotice();
				}
				ClientService.CSGetNotice(new Integer(res), strNotice, N.P.INFOUSER.ID);

				N.P.MAIN_UI.linearScroll.removeAllViews();
				ViewGroup.MarginLayoutParams params;
				int k = 0;
				// At most 30 notices are shown; with 45 returned, k is 30 and only indices 0 to 29
				// are used.
				if (strNotice.length > 30) {
					k = 30;
				} else {
					k = strNotice.length;
				}
				// Iterates from index k-1 down to 0, so the notice with the highest index shown is
				// added at the top of the list.
				for (int j = k-1; j >= 0; j--) {
					TextView text1 = new TextView(N.P.MAIN_UI);
					// Each title must contain " [": "News [Event]" gives "News" as the heading and
					// "[Event]" as the sub-line; a title without it makes index 1 throw
					// ArrayIndexOutOfBoundsException.
					text1.setText(strNotice[j].strTitle.split(" \\[")[0]);
					TextView text2 = new TextView(N.P.MAIN_UI);
					text2.setText("[" + strNotice[j].strTitle.split(" \\[")[1]);
					TextView text3 = new TextView(N.P.MAIN_UI);
					text3.setText(strNotice[j].strContent);
					params = new ViewGroup.MarginLayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// Every heading except the first one added gets a scaled top margin of 20,
					// which separates one notice block from the next.
					if (j != k-1) {
						params.setMargins(0,
								(int) ScaleView.getH(20), 0, 0);
					}
					text1.setTextColor(0xFFEBD987);
					text2.setTextColor(0xFFE7E7E7);
					text3.setTextColor(0xFFE7E7E7);
					text1.setLayoutParams(new LinearLayout.LayoutParams(params));
					text2.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					text3.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					text1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							(int) ScaleView.getW(25F));
					text2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							(int) ScaleView.getW(20F));
					text3.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							(int) ScaleView.getW(25F));
					N.P.MAIN_UI.linearScroll.addView(text1);
					N.P.MAIN_UI.linearScroll.addView(text2);
					N.P.MAIN_UI.linearScroll.addView(text3);

				}

				// The full count is returned even when more than 30 notices exist, so case 2 only
				// tests it for being positive.
				return res;

			} else {
				
				return res;
			}
		}
		
	}

	/**
	 * 购买通告，暂时留空
	 * 
	 */
	private void checkUserbuyNote() {
	}

	/**
	 * 退出时切换头像
	 * 
	 * 
	 */
	private void changePortraitForLogout() {
		N.P.MAIN_UI.pic.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
				R.drawable.portrait_logout));
	}

	/**
	 * 登陆时切换头像
	 * 
	 */
	private void changePortraitForLogin() {
		// Shows the cached icon when the file exists; otherwise it shows default.jpg and downloads
		// the icon off the UI thread.
		if(new File(AcUtil.getFilePath("header/"
				+ N.P.INFOUSER.strIconFile)).exists()){
			System.out.println("exists---show");
			N.P.MAIN_UI.pic.setImageBitmap(N.P.MR.readBitMap(BitmapFactory
					.decodeFile(AcUtil.getFilePath("header/"
							+ N.P.INFOUSER.strIconFile))));
		
	}else{
		N.P.MAIN_UI.pic.setImageBitmap(N.P.MR.readBitMap(BitmapFactory
				.decodeFile(AcUtil.getFilePath("header/"
						+ "default.jpg"))));
		System.out.println("download");
		
		// The target path is created here, on the calling thread, so the background thread only
		// captures the final string.
		final String path =AcUtil.creatFile("header", N.P.INFOUSER.strIconFile, null, true, false);
		
		// 读取网络图片
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// 创建URL
					URL url = new URL(N.P.ABOUT_TEXT3 + "/"
							+ "ichangzuo/File/User/Portrait" + "/"
							+ N.P.INFOUSER.strIconFile);
					// 打开连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
						// 获得输入流
						InputStream is = conn.getInputStream();
						// 将输入流转换为bitmap对象
						bitmap = BitmapFactory.decodeStream(is);
						conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Code 5 is posted even when the download fails, and the bitmap is then null.
				Message msg = new Message();
				msg.what = 5;
				HashMap<String,Object> obj = new HashMap<String,Object>();
				obj.put("path", path);
				obj.put("bitmap", bitmap);
				msg.obj = obj;
				RegisterActivity.loginhandler
						.sendMessage(msg);
			} 
		}).start();
	}

}

}

/*
 * Runs the loading screen: it starts a progress-bar animation, reads version, style and network
 * details, then copies bundled asset files to external storage (or the app's files directory) on a
 * worker thread. The worker reports back through loadinghandler, which runs the main
 * initialisation and sets isFinish. The copy finishing and the first animation ending can happen
 * in either order, so whichever comes second calls enter(). enter() plays a short closing
 * animation, then opens either MainActivity or Help based on a stored first-launch flag and
 * finishes this activity.
 */
package com.solnodor.accompanycube.action;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.GlRender;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.Help;
import com.solnodor.accompanycube.ui.LoadingActivity;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.util.AcUtil;
import com.solnodor.accompanycube.util.CustomSharedPreferences;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.accompanycube.util.VisibilityView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoadingAction implements AcActionCon {

	/**
	 * Picks which N.P.ASSETS_FILES_NAME_n array the next CopyAssets call lists. Every call, nested
	 * ones included, takes the next number, so the order of calls decides which list each
	 * directory gets.
	 */
	private int getFilesNameNum = 1;

	private String rootStr1 = ""; // 存放于内置sd卡的目录名
	private String rootStr2 = ""; // 存放于内置sd卡的目录名
	private String rootStr3 = ""; // 存放于内置sd卡的目录名
	private String rootStr4 = ""; // 存放于内置sd卡的目录名

	SharedPreferences mSharedPreferences;
	final long time = System.currentTimeMillis();

	/**
	 * Shared between the copy thread and CopyAssets. It stays null unless a directory could not be
	 * created, in which case it holds arg1 = 2.
	 */
	private Message message;
	private ProgressDialog mpDialog;

	private GlView mGlView;

	/**
	 * isFinish marks the copy as done and isAnimation marks the loading animation as still
	 * running. Together they make enter() wait for both.
	 */
	private boolean isFinish = false;
	private boolean isAnimation = false;

	/**
	 * Built without an explicit Looper, so it binds to the thread that constructs this object.
	 * arg1 1 means the copy is done and 2 means directory creation failed.
	 */
	Handler loadinghandler = new Handler() {
		// 创建消息处理器对象
		@Override
		public void handleMessage(Message msg) {
			// 在主线程中处理从子线程发送过来的消息
			int first = msg.arg1;
			if (first == 1) {// 加载程序数据
				// Runs only after the asset files are in place.
				N.P.MAIN_FUN.init();
				isFinish = true;
				if(!isAnimation){
					enter();
				}
			} else if (first == 2) {
				// 系统提示
				new AlertDialog.Builder(ui).setTitle("提示")
						.setMessage(ui.getString(R.string.errormakedir))
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ui.finish();
							}
						}).show();
			}
		}
	};

	public LoadingActivity ui;

	// 上下文参数即主类，便于控制activity
	public LoadingAction(LoadingActivity ui) {
		this.ui = ui;
	}

	@Override
	public void init() {
		// The animation starts before the copy so the bar moves while files are written. InitNum
		// must precede copy because CopyAssets reads mSharedPreferences and CURRENT_STYLE_VERSION.
		N.P.MAIN_FUN.setLayoutNum(ui);
		loadingAnimation();
		InitNum();
		copy();
	}

	@Override
	public void reset() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void actionDown(View v, MotionEvent e) {
		final int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	public void actionUp(View v, MotionEvent e) {
		final int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	public void actionCancel(View v, MotionEvent e) {

	}

	@Override
	public void actionMove(View v, MotionEvent e) {

	}

	private void InitNum() {
		try {
			// If the package lookup throws, ABOUT_TEXT1 keeps its previous value and the stack
			// trace is printed.
			N.P.ABOUT_TEXT1 = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 用于记录版号，是否需要更新
		if (hascard()) {
			N.P.OPTION_DIRNAME = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ "SongwriterCube" + "/Option";
			File dir = new File(N.P.OPTION_DIRNAME);
			if (!dir.exists() || !dir.isDirectory()) {
				// mkdir creates only the final path level.
				dir.mkdir();
			}
		} else {
			// No directory is created on this branch.
			N.P.OPTION_DIRNAME = ui.getFilesDir() + "/SongwriterCube/Option";
		}
		mSharedPreferences = new CustomSharedPreferences(N.P.OPTION_DIRNAME,
				"style");
		// Gives -1 when no version has ever been stored.
		N.P.CURRENT_STYLE_VERSION = mSharedPreferences.getInt("version", -1);

		// 获得MAC地址
		WifiManager wf = (WifiManager) ui.getSystemService(Context.WIFI_SERVICE);
		N.P.MYMAC = wf.getConnectionInfo().getMacAddress();
	}

	private void copy() {
		// Must run first, because it fills rootStr1-4, which the worker thread reads.
		getFileDate();
		new Thread(new Runnable() {
			@Override
			public void run() {
				CopyAssets("Fonts", rootStr1);
				CopyAssets("profile", rootStr2);
				CopyAssets("Help", rootStr3);
				CopyAssets("header", rootStr4);
				// An error message set during copying is kept, so a mkdirs failure wins over the
				// done signal.
				if (message == null) {
					message = new Message();
					message.arg1 = 1;
				}
				loadinghandler.sendMessage(message);		
			}
		}).start();
	}

	/**
	 * Copies each name in the selected list from assetDir to dir. It skips files already present
	 * with non-zero length and recurses into the three reserved names as subdirectories.
	 */
	private void CopyAssets(String assetDir, String dir) {
		String[] files = null;
		switch (getFilesNameNum) {
		case 1:
			files = N.P.ASSETS_FILES_NAME_1;
			break;
		case 2:
			files = N.P.ASSETS_FILES_NAME_2;
			break;
		case 3:
			files = N.P.ASSETS_FILES_NAME_3;
			break;
		case 4:
			files = N.P.ASSETS_FILES_NAME_4;
			break;
		case 5:
			files = N.P.ASSETS_FILES_NAME_5;
			break;
		case 6:
			files = N.P.ASSETS_FILES_NAME_6;
			break;
		case 7:
			files = N.P.ASSETS_FILES_NAME_7;
			break;
		}
		getFilesNameNum++;
		// 为了防止明明没有的东西判断的时候都是有的 这里使用SD卡的路径
		File mWorkingPath = new File(dir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists()) {
			// On failure the error is recorded, but the loop below still runs and tries to write
			// each file.
			boolean isOK = mWorkingPath.mkdirs();
			if (!isOK) {
				message = new Message();
				message.arg1 = 2;
			}
		}

		// 根据目录下面的各个文件
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i];
			// These three names are treated as folders and recursed into rather than copied.
			if (!fileName.equals("dt_eerp") && !fileName.equals("ml_bursa") && !fileName.equals("sf_lyres")) {
				// 样式版本变化时删除旧的样式文件，以便重新复制
				if (fileName == N.P.ASSETS_FILES_NAME_3[0] || fileName == N.P.ASSETS_FILES_NAME_3[1]
						|| fileName == N.P.ASSETS_FILES_NAME_4[0] || fileName == N.P.ASSETS_FILES_NAME_5[0]) {
					if (N.P.STYLE_VERSION != N.P.CURRENT_STYLE_VERSION) {
						// CURRENT_STYLE_VERSION is not updated in memory. Every later matching
						// file in this run therefore still sees the mismatch and is deleted too.
						mSharedPreferences.edit().putInt("version", N.P.STYLE_VERSION).commit();
						File file = new File(mWorkingPath, fileName);
						if (file.exists()) {
							file.delete();
						}
					}
				}

				File outFile = new File(mWorkingPath, fileName);
				// 如果SD 卡目录下已经存在这个文件了，并且大小不为0
				if (outFile.isFile() && outFile.length() != 0) {

				} else {
					if (outFile.exists()) {
						outFile.delete();
					}
					InputStream in = null;
					OutputStream os = null;
					try {
						// An empty assetDir means the file sits at the asset root.
						if (assetDir.length() != 0) {
							in = ui.getAssets().open(assetDir + "/" + fileName);
						} else {
							in = ui.getAssets().open(fileName);
						}
						os = new FileOutputStream(outFile);
						// 把内容写到输出流中
						byte[] buf = new byte[1024];
						int count = 0;
						while (true) {
							int temp = in.read(buf);
							if (temp == -1) {
								break;
							}
							os.write(buf, 0, temp);
							count += temp;
						}
						os.flush();
					} catch (IOException e) {
						e.printStackTrace();
						// Removing the partial file makes it count as missing, so the next launch
						// copies it again.
						outFile.delete();
					} finally {
						try {
							if (os != null)
								os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							if (in != null)
								in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (assetDir.length() == 0) {
				// At the asset root the child folder is appended to dir with a trailing slash;
				// deeper levels are joined with "/" instead.
				CopyAssets(fileName, dir + fileName + "/");
			} else {
				CopyAssets(assetDir + "/" + fileName, dir + "/" + fileName);
			}
		}
	}

	/**
	 * Returns true whenever the path cannot be opened as a file, which covers both asset folders
	 * and names that do not exist.
	 */
	protected boolean isdir(String path) {
		boolean is = true;
		try {
			InputStream is1 = ui.getAssets().open(path);
			is1.available();
			is = false;
		} catch (IOException e) {
		}
		return is;
	}

	// 判定SD卡是否存在
	protected boolean hascard() {
		boolean status;
		// 判断SD卡
		try {
			// True only in the MEDIA_MOUNTED state. Read-only media and any exception give false.
			status = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception exp) {
			status = false;
			exp.printStackTrace();
		}
		return status;

	}

	// 获得程序版本号
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = ui.getPackageManager();
		// 获取当前程序包的信息
		PackageInfo packInfo = packageManager.getPackageInfo(ui.getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	// 设置存放目录，并删除过期的配置文件
	private void getFileDate() {
		if (hascard()) {
			rootStr1 = Environment.getExternalStorageDirectory() + "/SongwriterCube/Fonts";
			rootStr2 = Environment.getExternalStorageDirectory() + "/SongwriterCube/profile";
			rootStr3 = Environment.getExternalStorageDirectory() + "/SongwriterCube/Help";
			rootStr4 = Environment.getExternalStorageDirectory() + "/SongwriterCube/header";
			N.P.IF_SDCARD = true;
		} else {
			rootStr1 = ui.getFilesDir() + "/SongwriterCube/Fonts";
			rootStr2 = ui.getFilesDir() + "/SongwriterCube/profile";
			rootStr3 = ui.getFilesDir() + "/SongwriterCube/Help";
			rootStr4 = ui.getFilesDir() + "/SongwriterCube/header";
			N.P.IF_SDCARD = false;
		}

		// 设定指定格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH");

		// The file's modification time is formatted to hour resolution (yyyyMMddHH, default time
		// zone) and parsed as a number. If it is older than PROUPTIME, the file is deleted, so
		// CopyAssets copies a fresh one. For a missing file, lastModified is 0, giving the epoch
		// stamp, which takes the delete branch, and the delete does nothing.
		File dateFile = new File(rootStr2 + "/dt_eerp/uflid.jst");
		Date date1 = new Date(dateFile.lastModified());
		long time1 = Integer.parseInt(formatter.format(date1));
		if (time1 < N.P.PROUPTIME) {
			RecursionDeleteFile(dateFile);
		}
	}

	/**
	 * 递规实现删除某个目录下所有文件及文件夹
	 */
	public static void RecursionDeleteFile(File file) {
		// Deletion is depth-first, because a directory is removed only after its children.
		// listFiles returns null on an I/O error; that case is handled like an empty folder.
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
			file.delete();
		}
	}
	
	/**
	 * Stretches loadingBar horizontally from 1 to ScaleView.getW(400), pivoting on its left edge.
	 * The duration comes from AcUtil.num(6000, 3000), and fillAfter keeps the final width visible.
	 */
	private void loadingAnimation(){
		isAnimation = true;
		ScaleAnimation am = new ScaleAnimation(1,ScaleView.getW(400),1,1,Animation.RELATIVE_TO_SELF,
				0,Animation.RELATIVE_TO_SELF,1);
		am.setDuration(AcUtil.num(6000, 3000));
		am.setFillAfter(true);
		am.setInterpolator(new LinearInterpolator());
		am.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the flag first lets the handler call enter() itself if the copy
				// finishes later.
				isAnimation = false;
				if(isFinish){
					enter();
				}
			}
		});
		ui.loadingBar.startAnimation(am);
	}
	
	private void enter(){
		// Continues the stretch from ScaleView.getX(400) to getX(445) over 300 ms.
		ScaleAnimation am = new ScaleAnimation(
				ScaleView.getX(400),ScaleView.getX(445),1,1,
				Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1);
		am.setDuration(300);
		am.setFillAfter(true);
		am.setInterpolator(new LinearInterpolator());
		am.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
            	// Fades in the highlight once the bar reaches full width.
            	VisibilityView.show(ui.highlight, 300);
            	new Thread(new Runnable() {
            		
    				@Override
    				public void run() {
    					try {
    						// Waits 200 ms off the main thread before switching screens, giving
    						// the fade-in time to show.
    						Thread.sleep(200);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    					}
    					// 首次启动时进入帮助界面，否则进入主界面
    					SharedPreferences userInfo = ui.getSharedPreferences("user_info", 0);
    					// When the flag is absent (the first launch), the flag is stored as true
    					// and Help opens with FRIST_STARTACTIVIT set; later launches go straight
    					// to MainActivity.
    					if (userInfo.getBoolean("userInfo", false)) {
    						Intent intent = new Intent(ui, MainActivity.class);
    						ui.startActivity(intent);
    						ui.finish();
    					} else {
    						N.P.FRIST_STARTACTIVIT = true;
    						userInfo.edit().putBoolean("userInfo", true).commit();
    						Intent updata = new Intent(ui, Help.class);
    						updata.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    						ui.startActivity(updata);
    						ui.finish();
    					}
    				}
    			}).start();
			}
		});
		ui.loadingBar.startAnimation(am);
	}

	/**
	 * A GLSurfaceView whose drawing is handed to a GlRender created from the same context.
	 */
	class GlView extends GLSurfaceView {

		private GlRender mGlRender;

		public GlView(Context context) {
			super(context);
			mGlRender = new GlRender(context);
			setRenderer(mGlRender);
		}
	}

}

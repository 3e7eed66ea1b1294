/*
 * Lists recorded audio files from a SongwriterCube/Save folder and lets the user play, share or
 * delete them. The folder is on external storage when N.P.IF_SDCARD is set, or in the app's files
 * directory otherwise. getMusicList fills the parallel name and path lists, and getMusics then
 * builds one row per name in the same order. So a row index picks the same entry in musiclist,
 * musicpathlist, musics and absolutelist. The static handler does the work for numbered messages:
 * 1 plays a row, 2 stops it, 3 handles playback completion, 4 toggles the delete button image, 5
 * deletes selected rows, 6 shares or offers upload, and 8 closes the screen. One MediaPlayer, mp,
 * is paused and resumed with the activity lifecycle and released on destroy.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.action.ConfirmDialogAction;
import com.solnodor.accompanycube.bean.MusicIteam;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.db.AccompanycubeSQLiteDateBase;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.accompanycube.util.ShareUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 已经录制音乐列表Activity
 * 
 */
public class MusicsActivity extends Activity {
	// 列表可滚动区域
	public ScrollView list;

	public TextView mymusic;

	public TextView cancel;
	public TextView deletetext;
	public ImageView cancelbg;
	// 返回
	public ImageView back;
	// line
	public ImageView line;
	// delete
	public ImageView delete;
	// 绝对布局
	public AbsoluteLayout absolute;
	// 底部布局
	public LinearLayout linear;
	// 底部布局
	public AbsoluteLayout bottom;
	// layout滚动
	public LinearLayout absoluteScroll;
	public View viewControl;
	// 正在播放的音乐序号
	public static int Num = -1;
	// 音乐列表记录
	public static ArrayList<MusicIteam> musics = new ArrayList<MusicIteam>();
	// 音乐名称列表
	static ArrayList musiclist = new ArrayList();
	// 音乐路径列表
	static ArrayList musicpathlist = new ArrayList();
	public static boolean isStart = false;
	// 消息处理器
	static Handler handler;
	// 播放用变量
	MediaPlayer mp;
	// 放置缩放View
	private ArrayList scaleviews = new ArrayList();
	private ArrayList textscaleviews = new ArrayList();
	ArrayList absolutelist = new ArrayList();
	/**
	 * Tracks the delete button image for message 4: false means the blur image is showing.
	 */
	public boolean b = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.musics);
		// The handler is created first, and the views are found before setViewAttr and
		// addScaleView use them. getMusicList must run before getMusics, because the rows are
		// built from musiclist.
		setHandler();
		getAllView();
		setViewAttr();
		addScaleView();

		ScaleView.scale(scaleviews, 3, 4);
		ScaleView.scale(textscaleviews, 3, 4, 3);
		getMusicList();
		getMusics();
		deletetext.setOnTouchListener(new DeleteTouchListener());
		cancel.setOnTouchListener(new DeleteTouchListener());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restarts a player that still exists when the activity becomes visible again; onResume
		// does the same.
		if (mp != null) {
			mp.start();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 取得全部的View
	 */
	public void getAllView() {
		list = (ScrollView) findViewById(R.id.musics_list);
		mymusic = (TextView) findViewById(R.id.musics_mymusic);
		back = (ImageView) findViewById(R.id.musics_back);
		line = (ImageView) findViewById(R.id.musics_line);
		delete = (ImageView) findViewById(R.id.musics_image_delete);
		absolute = (AbsoluteLayout) findViewById(R.id.musics_absolute);
		linear = (LinearLayout) findViewById(R.id.musics_linear);
		absoluteScroll = (LinearLayout) findViewById(R.id.musics_absolute_scroll);
		viewControl = (View) findViewById(R.id.musics_view_control);
		bottom = (AbsoluteLayout) findViewById(R.id.musics_bottom);
		cancel = (TextView) findViewById(R.id.musics_text_cancel);
		cancelbg = (ImageView) findViewById(R.id.musics_image_cancel);
		deletetext = (TextView) findViewById(R.id.musics_text_delete);
	}

	/**
	 * 设置属性
	 */
	public void setViewAttr() {
		back.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.music_db_bg));
		delete.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		line.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.music_db_line));
		cancelbg
				.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
	}

	/**
	 * 把需要位置缩放的View放入list中
	 */
	public void addScaleView() {
		// 缩放位置用View，list
		scaleviews.add(back);
		scaleviews.add(line);
		scaleviews.add(delete);
		scaleviews.add(absolute);
		scaleviews.add(linear);
		scaleviews.add(viewControl);
		scaleviews.add(cancelbg);

		textscaleviews.add(mymusic);
		textscaleviews.add(cancel);
		textscaleviews.add(deletetext);

	}

	/**
	 * 取得音乐列表
	 */
	public void getMusics() {
		// Rebuilding clears the old rows and both row lists, so indices start again at 0 and match
		// musiclist.
		musics = null;
		absoluteScroll.removeAllViewsInLayout();
		absolutelist = null;
		absolutelist = new ArrayList();
		musics = new ArrayList<MusicIteam>();
		for (int i = 0; i < musiclist.size(); i++) {

			final ImageView select = new ImageView(this);
			final TextView text = new TextView(this);
			final ImageView play = new ImageView(this);
			final ImageView share = new ImageView(this);
			final View divider = new View(this);


			// AbsoluteLayout params are (width, height, x, y) in base units, which ScaleView
			// adjusts below.
			divider.setLayoutParams(new AbsoluteLayout.LayoutParams(
					10, 10, 56, 10));

			AbsoluteLayout ab = new AbsoluteLayout(this);
			ab.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			select.setLayoutParams(new AbsoluteLayout.LayoutParams(
					38, 38, 0, 14));
			select.setImageBitmap(N.P.MR.readBitMap(this,
					R.drawable.music_db_choose_off));
			text.setLayoutParams(new AbsoluteLayout.LayoutParams(
					290, 46, 56, 10));
			// Unit 0 is COMPLEX_UNIT_PX, and gravity 17 is Gravity.CENTER.
			text.setTextSize(0, 28);
			text.setGravity(17);
			text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Marquee scrolling starts only after a click; a repeat limit of -1 scrolls
					// forever. It also needs the single-line and focusable-in-touch-mode settings
					// set below.
					text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					text.setMarqueeRepeatLimit(-1);
				}
			});
			text.setFocusableInTouchMode(true);
			text.setSingleLine(true);
			text.setHorizontalScrollBarEnabled(true);
			text.setText((String) musiclist.get(i));
			play.setLayoutParams(new AbsoluteLayout.LayoutParams(
					46, 46, 356, 10));
			play.setImageBitmap(N.P.MR.readBitMap(this,
					R.drawable.listen_play));
			share.setLayoutParams(new AbsoluteLayout.LayoutParams(
					46, 46, 426, 10));
			share.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.share_blur));

			// These local lists hide the fields, so each row's views are scaled on their own and
			// are not added to the screen-wide lists.
			ArrayList scaleviews = new ArrayList();
			ArrayList textscaleviews = new ArrayList();
			scaleviews.add(select);
			scaleviews.add(play);
			scaleviews.add(share);
			scaleviews.add(divider);
			textscaleviews.add(text);
			ScaleView.scale(scaleviews, 3, 4);
			ScaleView.scale(textscaleviews, 3, 4, 3);

			// selected marks a row for deletion in doRemoveMusic and playing follows the play
			// state in the handler; both start false.
			MusicIteam iteam = new MusicIteam(select, text, play, share,
					false, false);

			ab.addView(select);
			ab.addView(play);
			ab.addView(text);
			ab.addView(share);
			ab.addView(divider);

			musics.add(iteam);
			absoluteScroll.addView(ab);
			absolutelist.add(ab);

		}

		// 设定各种点击事件（3：播放，1：选择，2：分享）
		for (int i = 0; i < musics.size(); i++) {
			// Each listener gets a type code and the row index i, which also indexes musicpathlist
			// and musiclist.
			musics.get(i).getPlay().setOnTouchListener(
					new MyTouchListener(3, musics.get(i), i));
			musics.get(i).getSelect().setOnTouchListener(
					new MyTouchListener(1, musics.get(i),
							i));
			musics.get(i).getShare().setOnTouchListener(
					new MyTouchListener(2, musics.get(i), i));
		}

	}

	/**
	 * 从存储目录取出音乐列表
	 */
	public void getMusicList() {
		musiclist = null;
		musicpathlist = null;
		musiclist = new ArrayList();
		musicpathlist = new ArrayList();
    	File file_1 = null;
        if (N.P.IF_SDCARD) {
        	file_1 = new File(Environment.getExternalStorageDirectory()
        			+ "/SongwriterCube/Save");
        	// mkdir creates only the last folder level. If the folder still does not exist,
        	// listFiles returns null and the early return below leaves both lists empty.
        	if (!file_1.exists() && !file_1.isDirectory()) {
        		file_1.mkdir();
        	}
        } else {
        	// 获取到内部存储Files的路径
        	file_1 = new File(getFilesDir()
        			+ "/SongwriterCube/Save");
        	if (!file_1.exists() && !file_1.isDirectory()) {
        		file_1.mkdir();
        	}
        }

		File[] list = file_1.listFiles();
		// 目录无法创建或读取时列表为空
		if (list == null) {
			return;
		}

		for (File f : list) {

			if (f.isFile()) {
				String sf = getSuffix(f.getName()).toLowerCase();
				// Only files with an extension and larger than 1000 bytes are listed. For example,
				// "take.mp3" of 5000 bytes is listed, while a file named "README" has no suffix
				// and is skipped.
				if (sf.length() > 0 && (f.length() > 1000)) {

					// Strips the dot and the suffix: "a.b.wav" gives suffix "wav" and name "a.b".
					String musicName = f.getName().substring(0,
							f.getName().length() - (sf.length() + 1));

					musiclist.add(musicName);
					musicpathlist.add(f.getPath());
				}
			}

		}
	}

	/**
	 * 取得文件后缀
	 */
	private String getSuffix(String filename) {
		// The split is at the last dot, so "name." yields an empty suffix and that file is
		// excluded by the caller.
		int dix = filename.lastIndexOf('.');
		if (dix < 0) {
			return "";
		} else {
			return filename.substring(dix + 1);
		}
	}

	/**
	 * 消息处理
	 */
	@SuppressWarnings("unchecked")
	public void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1:
					// 播放打开音乐
					for (MusicIteam music : musics) {
						music.getPlay().setImageBitmap(
								N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.listen_play));
						music.setPlaying(false);
					}
					// Any earlier player is stopped and released before a new one is made, so only
					// one plays at a time.
					if (mp != null) {
						mp.stop();
						mp.release();
						mp = null;
					}
					mp = new MediaPlayer();
					HashMap<String, String> streamMap = new HashMap<String, String>();
					// msg.obj is a Map whose "position" entry is the Integer row index.
					int i = (Integer) ((Map) msg.obj).get("position");
					Num = i;

					try {
						// prepare() loads the file on this thread. On any of the caught failures
						// the new player is released and Num returns to -1.
						mp.setDataSource((String) musicpathlist.get(i));
						mp.prepare();
						mp.start();
						// When playback ends, the completion listener releases the player and
						// posts message 3 to reset the icons.
						mp
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer arg0) {
										// 音乐结束后
										// 发送播放结束信息
										Message msg = new Message();
										msg.what = 3;
										handler.sendMessage(msg);
										Num = -1;
										arg0.release();
										mp = null;
									}
								});
						musics.get(i).getPlay().setImageBitmap(
								N.P.MR.readBitMap(N.P.MAIN_UI,
										R.drawable.listen_suspend));
						musics.get(i).setPlaying(true);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						mp.release();
						mp = null;
						Num = -1;
					} catch (IllegalStateException e) {
						e.printStackTrace();
						mp.release();
						mp = null;
						Num = -1;
					} catch (IOException e) {
						e.printStackTrace();
						mp.release();
						mp = null;
						Num = -1;
					}

					break;
				case 2:

					// 停止播放音乐
					HashMap<String, String> streamMap1 = new HashMap<String, String>();
					// Restores the play icon for that row, then stops and releases the shared
					// player.
					int i1 = (Integer) ((Map) msg.obj).get("position");
					musics.get(i1).getPlay().setImageBitmap(
							N.P.MR.readBitMap(N.P.MAIN_UI,
									R.drawable.listen_play));
					musics.get(i1).setPlaying(false);
					mp.stop();
					mp.release();
					mp = null;
					Num = -1;
					break;
				case 3:
					// 音乐播放结束处理
					for (MusicIteam music : musics) {
						music.getPlay().setImageBitmap(
								N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.listen_play));
						music.setPlaying(false);
					}
					// The completion listener has already released the player, so only the
					// reference is cleared.
					mp = null;
					break;
				case 4:
					// 删除按钮动画
					if (!b) {
						delete.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.button_2_down));
						b = true;
					} else {
						delete.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
								R.drawable.button_2_blur));
						b = false;
					}
					break;
				case 5:
					// 执行删除
					doRemoveMusic();
					break;
				case 6:

					// 打开分享
					HashMap<String, String> streamMap2 = new HashMap<String, String>();
					Map newmap = (Map) msg.obj;
					int position = (Integer) newmap.get("position");
					// The lookup uses the displayed name, which is the file name without its
					// extension, matched against music_savename.
					String musicname = (String) musiclist.get(position);
					// 数据库实例化
					AccompanycubeSQLiteDateBase helper = new AccompanycubeSQLiteDateBase(
							N.P.MAIN_UI);
					// 数据库实例取得
					SQLiteDatabase read = helper.getWritableDatabase();
					// 查询音乐信息
					Cursor cursor = read.query("music_informations", null,
							"music_savename = ?", new String[] { musicname },
							null, null, null);
					// No matching row means the song has not been uploaded. The dialog request
					// code 11 is sent, and the file name is saved for the upload path.
					if (cursor.getCount() <= 0) {
						// 未上传过，弹出确认上传窗口
						N.P.UPLOADFROM = 0;
						N.P.MAIN_UI
								.startActivity(ConfirmDialogAction
										.getIntent(
												N.P.MAIN_UI,
												N.P.MAIN_UI
														.getString(R.string.confirm_dialog_msg_is_upload),
												N.P.MAIN_UI,
												11));
						N.P.VOICE_SRC = (String) musiclist.get(position);
						N.P.STR_SONG_SAVENAME = (String) musiclist
								.get(position);
					} else {
						// 已经上传过，分享
						cursor.moveToLast();
						// 取得音乐信息
						N.P.STR_SONG_NAME = cursor.getString(cursor
								.getColumnIndex("music_name"));
						N.P.STR_SONG_DESCRIPTION = cursor.getString(cursor
								.getColumnIndex("music_describtion"));
						N.P.STR_COVER_URL = cursor.getString(cursor
								.getColumnIndex("music_cover_url"));
						N.P.STR_PAGE_URL = cursor.getString(cursor
								.getColumnIndex("music_page_url"));
						N.P.STR_SONG_URL = cursor.getString(cursor
								.getColumnIndex("music_song_url"));
						new ShareUtil(N.P.MAIN_UI).openShare();
					}
					cursor.close();
					helper.close();
					// The list screen closes after either branch.
					finish();
					break;
				case 8:
					// 取消按钮按下图像，关闭画面
					cancelbg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
							R.drawable.button_2_down));
					finish();
					break;
				default:
					break;
				}
			}

		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player so audio does not go on after the activity is gone.
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses playback while the activity is in the background; onResume restarts it.
		if (mp != null) {
			mp.pause();
		}
		isStart = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mp != null) {
			mp.start();
		}
	}

	public void doRemoveMusic() {
		// For each selected row, a row that is playing is stopped first. Then its file is deleted
		// and its database rows are removed. The entries stay in musics, musiclist and
		// absolutelist, so the indices of the other rows still match musicpathlist.
		for (int i = musics.size() - 1; i >= 0; i--) {
			if (musics.get(i).isSelected()) {
				// Num holds the index of the row that is playing, or -1.
				if (mp != null && i == Num) {
					mp.stop();
					mp.release();
					mp = null;
				}
				musics.get(i).setSelected(false);
				File file = new File((String) musicpathlist.get(i));
				boolean deleted = file.delete();
				if (deleted) {
					// The row view is removed only when the file was deleted; the database cleanup
					// below runs either way.
					absoluteScroll.removeView((View) (absolutelist.get(i)));
				}
				// 从数据库删除
				AccompanycubeSQLiteDateBase helper = new AccompanycubeSQLiteDateBase(
						N.P.MAIN_UI);
				SQLiteDatabase write = helper.getWritableDatabase();
				// The row's displayed name is the key. It is matched on music_name in music_type
				// and music_styles, and on music_savename in music_informations.
				Object[] name = { musics.get(i).getMusicname().getText().toString() };
				write.execSQL("delete from music_type where music_name = ? ", name);
				write.execSQL("delete from music_styles where music_name = ? ", name);
				write.execSQL("delete from music_informations where music_savename = ? ", name);
				write.close();
				helper.close();
			}
		}
	}

}

/*
 * Shows a themed dialog built from a JSON object. Picture items fill a cycling page view, notice
 * strings rotate in one text view every 6 seconds, and items grouped under named content sections
 * list songs or other entries; mp3 entries play through one shared MediaPlayer. Setup runs as a
 * chain of Handler messages: onCreate scales the fixed views and parses the JSON, the init message
 * scales the views built from JSON and starts the notice timer, and the scale message starts a
 * background thread that downloads each picture and posts it back to be sized into its ImageView.
 * A phone-state listener pauses or resets playback when the phone rings, dismiss cancels the timer
 * and that listener, and onStop releases the player.
 */
package com.solnodor.accompanycube.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示WebNews窗体
 * 
 */
public class ShowWebNews extends Dialog {
	/******************** 消息状态 ********************/
	/*** 初始化UI完成 **/
	private static final int MESSAGE_INI_UI_SUCCESS = 3;
	/*** 读取图片完成 **/
	private static final int MESSAGE_LOAD_IMAGE_SUCCESS = 4;
	/*** 放大控件完成 **/
	private static final int MESSAGE_SCALE_COMPLETE = 5;
	/*** 显示公告 ***/
	private static final int MESSAGE_SHOW_NOTICE_TIMER = 6;
	/******************** 消息状态 ********************/

	/**** 是否显示WebNews窗口 ***/
	public static boolean isShowWebNews = false;
	/*** 上下文 ***/
	private Context mContext;
	/*** Json数据 ***/
	private JSONObject mJson;
	/**** 对话框标题控件 ***/
	private TextView mDialogTitle;
	/*** 公告控件 **/
	private TextView mNoticeTextView;
	/*** 对话框关闭控件 ***/
	private ImageView mDialogClose;
	/**** 列表容器 ***/
	private LinearLayout mDialogListLayout;
	/*** 内容体容器 ***/
	private LinearLayout mContentBodyLayout;
	/*** 轮播控件 **/
	private CycleShowPage mShowPage;
	/*** 页码显示控件 **/
	private PageBarView mPageBarView;
	/*** 布局填充器 ***/
	private LayoutInflater mInflater;
	/*** 需要放大的控件（非文字） ***/
	private ArrayList<View> mScaleViews;
	/*** 需要放大的控件（包括内容体） ***/
	private ArrayList<View> mScaleViews2;
	/*** 需要放大的文字控件 ***/
	private ArrayList<View> mScaleTextViews;
	/*** 需要放大的文字控件（包括内容体） **/
	private ArrayList<View> mScaleTextViews2;
	/*** 公告缓存 ***/
	private ArrayList<String> mNoticeStrings;
	/*** 公告链接 ***/
	private ArrayList<String> mNoticeUrl;
	/*** 图片缓存 ***/
	private ArrayList<ImageViewBean> mImageViewBeans;
	/*** 播放控件缓存 ***/
	private ArrayList<PlayViewBean> mPlayViewBeans;
	/*** Uri控件缓存 ***/
	private ArrayList<UriViewBean> mUriViewBeans;
	/**** 内容体缓存 ***/
	private Map<String, View> mContentBodys;
	/*** 当前公告index ***/
	private int mCurrentNoticeIndex = 0;
	/*** 正在显示的公告index ***/
	private int mShownNoticeIndex = 0;
	/*** 显示公告计时器 ***/
	private Timer mShowNoticeTimer = new Timer();
	/*** 处理线程 ***/
	private Handler mHandler;
	/*** 媒体播放器 **/
	private MediaPlayer mMediaPlayer;
	/*** 手机监听器 ***/
	private PhoneStateListener phoneStateListener;
	/*** 手机管理器 ***/
	private TelephonyManager mTelManager;

	/**
	 * Builds only the call listener; the public constructor chains here. On ringing, an item still
	 * preparing has the player and its icon reset so the prepare is abandoned; otherwise the
	 * current item is switched to the paused state, which calls MediaPlayer.pause.
	 */
	ShowWebNews(Context context, int theme) {
		super(context, theme);
		this.phoneStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					if (mCurrentPlayViewBean != null && mCurrentPlayViewBean.mIsLoading) {
						mMediaPlayer.reset();
						mCurrentPlayViewBean.reset();
					} else if (mCurrentPlayViewBean != null) {
						mCurrentPlayViewBean
								.setPlayStatu(PlayViewBean.PLAY_STATU_PAUSE);
					}
					break;
				}
			}
		};
	}

	/**
	 * Field initializers have already run inside the chained constructor, so mPreparedListener and
	 * mCompletionListener are non-null when registered here. A single MediaPlayer is shared by
	 * every play button, and these two listeners drive whichever PlayViewBean is current.
	 */
	public ShowWebNews(Context context, JSONObject json) {
		this(context, R.style.webnews_dialog);
		this.mContext = context;
		this.mMediaPlayer = new MediaPlayer();
		this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.mMediaPlayer.setOnPreparedListener(mPreparedListener);
		this.mMediaPlayer.setOnCompletionListener(mCompletionListener);

		this.mScaleViews = new ArrayList<View>();
		this.mScaleViews2 = new ArrayList<View>();
		this.mScaleTextViews = new ArrayList<View>();
		this.mScaleTextViews2 = new ArrayList<View>();
		this.mNoticeStrings = new ArrayList<String>();
		this.mNoticeUrl = new ArrayList<String>();
		this.mImageViewBeans = new ArrayList<ImageViewBean>();
		this.mPlayViewBeans = new ArrayList<PlayViewBean>();
		this.mUriViewBeans = new ArrayList<UriViewBean>();
		this.mContentBodys = new HashMap<String, View>();
		// The JSON is only stored here; nothing is parsed or inflated until onCreate calls
		// resolveJson.
		this.mJson = json;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webnews_dialog);
		try {
			mTelManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			mTelManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.mInflater = getLayoutInflater();
		// The Handler is created on the thread running onCreate, so messages posted from the Timer
		// thread and the image thread are handled there, where views may be touched.
		this.mHandler = new WebnewsHandler(this);

		this.mDialogTitle = (TextView) this
				.findViewById(R.id.webnews_dialog_title);
		this.mDialogTitle
				.setText(this.mContext.getString(R.string.webnews_title));
		this.mScaleTextViews.add(this.mDialogTitle);

		this.mDialogClose = (ImageView) this
				.findViewById(R.id.webnews_dialog_close_btn);
		this.mDialogClose.setImageBitmap(N.P.MR.readBitMap(this.mContext,
				R.drawable.close_blur));
		this.mDialogClose.setOnClickListener(mCloseClick);
		this.mDialogClose.setOnTouchListener(mCloseTouch);

		this.mDialogListLayout = (LinearLayout) this
				.findViewById(R.id.webnews_list_layout);
		this.mContentBodyLayout = (LinearLayout) this
				.findViewById(R.id.webnews_content_layout);
		this.mShowPage = (CycleShowPage) this
				.findViewById(R.id.webnews_list_cycle_show);
		this.mPageBarView = (PageBarView) this
				.findViewById(R.id.webnews_page_bar);
		// Keeps the page bar in step with the cycling picture view's page and page count.
		this.mShowPage.setOnPageChangeListener(new CycleShowPage.OnPageListener() {
			public void onPageChange(int page) {
				mPageBarView.setPage(page);
			}

			public void onPageCountChange(int pageCount) {
				mPageBarView.setPageCount(pageCount);
			}
		});
		this.mPageBarView.setPageCount(5);
		this.mPageBarView.setPage(3);

		// Fixed views go into mScaleViews and mScaleTextViews and are scaled here; views created
		// from the JSON go into the lists ending in 2 and are scaled later in scaleViews.
		this.mScaleViews.add(this.mDialogClose);
		this.mScaleViews.add(this.mDialogListLayout);
		this.mScaleViews.add(this.mShowPage);
		this.mScaleViews.add(this.mPageBarView);

		this.mNoticeTextView = (TextView) this
				.findViewById(R.id.webnews_notice_text);
		this.mNoticeTextView.setOnClickListener(mUrlClick);
		this.mScaleTextViews.add(this.mNoticeTextView);

		ScaleView.scale(mScaleViews, 1, 4);
		ScaleView.scale(mScaleTextViews, 1, 4, 3);

		// Must run after mInflater, mHandler and the layouts are assigned, because it inflates
		// into those layouts and posts MESSAGE_INI_UI_SUCCESS.
		resolveJson();
	}

	/**
	 * 解析Json并填充UI
	 */
	private void resolveJson() {
		// Each top-level key maps to a node with type, count, name and, when count is nonzero, a
		// db object. Type 1 items go to the cycle view, type 2 items become notices, type 3 items
		// go into a section labelled by the node name. A JSONException stops parsing at that
		// point, but everything already added stays.
		try {
			this.mNoticeStrings.clear();
			for (Iterator<?> keyIterator = this.mJson.keys(); keyIterator
					.hasNext();) {
				String key = (String) keyIterator.next();
				JSONObject node = this.mJson.getJSONObject(key);
				int type = node.getInt("type");
				int count = node.getInt("count");
				String nodeName = node.getString("name");
				// Creates one section per distinct type-3 node name. Two nodes both named "Songs"
				// share one section, and the items of both are appended to it.
				if (type == 3 && this.mContentBodys.containsKey(nodeName) == false && count != 0) {
					View v = this.mInflater.inflate(
							R.layout.webnews_content, null);
					TextView label = (TextView) v.findViewById(R.id.webnews_content_body_label);
					label.setText(nodeName);
					this.mScaleTextViews2.add(label);
					this.mContentBodyLayout.addView(v);
					this.mContentBodys.put(nodeName, v);
				}
				// Skipping here, before db is read, means nodes with count 0 need no db entry.
				if (count == 0)
					continue;
				JSONObject db = node.getJSONObject("db");
				// Items are keyed by 1-based strings: count 3 reads "1", "2" and "3". A missing
				// key throws and ends the whole parse.
				for (int i = 1; i <= count; i++) {
					// All five fields are read with getString for every item, whatever its type,
					// so each must be present.
					JSONObject data = db.getJSONObject(String.valueOf(i));
					String name = data.getString("name");
					String picture = data.getString("picture");
					String file = data.getString("file");
					String author = data.getString("author");
					String url = data.getString("url");
					if (type == 1) {
						View v = this.mInflater.inflate(
								R.layout.webnews_pictrue_item, null);
						ImageView icon = (ImageView) v
								.findViewById(R.id.webnews_picture_item_pic);
						// With an empty url the picture view gets no click target; otherwise the
						// whole inflated item becomes clickable.
						if (!url.isEmpty()) {
							Uri uri = Uri.parse(url);
							this.mUriViewBeans.add(new UriViewBean(v, uri));
						}
						this.mShowPage.addView(v);
						// A malformed picture URL only skips that image download; the item is
						// still added to the cycle view.
						try {
							URL picUrl = new URL(picture);
							this.mImageViewBeans.add(new ImageViewBean(icon,
									picUrl));
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					} else if (type == 2) {
						// Text and url are added at the same position, so index i in both lists
						// describes one notice; mUrlClick relies on this through
						// mShownNoticeIndex.
						this.mNoticeStrings.add(name);
						this.mNoticeUrl.add(url);
					} else if (type == 3) {
						boolean isMp3 = false;
						if (!file.isEmpty()) {
							// Splits on a literal dot and compares the last piece ignoring case.
							// "song.MP3" gives ["song", "MP3"], so it is mp3; "song" gives
							// ["song"], so it is not; "." gives an empty array, which the length
							// check catches.
							String[] ret = file.split("[.]");
							if (ret.length != 0) {
								String last = ret[ret.length - 1];
								if (last.toLowerCase().equals("mp3")) {
									isMp3 = true;
								}
							}
						}
						if (isMp3) {
							// The section for nodeName already exists, created above in this
							// iteration or an earlier one for the same name.
							View pView = this.mContentBodys.get(nodeName);
							LinearLayout pContentLayout = (LinearLayout) pView
									.findViewById(R.id.webnews_content_body_layout);
							View v = this.mInflater.inflate(R.layout.webnews_content_song_item, null);
							TextView nameView = (TextView) v.findViewById(R.id.webnews_content_song_item_name);
							TextView authorView = (TextView) v.findViewById(R.id.webnews_content_song_item_author);
							TextView detailView = (TextView) v.findViewById(R.id.webnews_content_song_item_detail);
							ImageView icon = (ImageView) v.findViewById(R.id.webnews_content_song_item_icon);
							ImageView play = (ImageView) v.findViewById(R.id.webnews_content_song_item_button);
							// Only mp3 items show a play button; the underlined detail link
							// appears only when url is non-empty.
							play.setVisibility(View.VISIBLE);
							if (!url.isEmpty()) {
								Uri uri = Uri.parse(url);
								detailView.setVisibility(View.VISIBLE);
								detailView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
								detailView.getPaint().setAntiAlias(true);
								this.mScaleTextViews2.add(detailView);
								this.mUriViewBeans.add(new UriViewBean(detailView, uri));
							}
							this.mScaleViews2.add(icon);
							this.mScaleViews2.add(play);
							this.mScaleTextViews2.add(nameView);
							this.mScaleTextViews2.add(authorView);

							nameView.setText(name);
							authorView.setText(this.mContext.getString(R.string.webnews_music_artist) + author);
							pContentLayout.addView(v);
							try {
								URL picUrl = new URL(picture);
								this.mImageViewBeans.add(new ImageViewBean(icon, picUrl));
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
							// The bean constructor attaches the play click handler and sets the
							// play icon.
							this.mPlayViewBeans.add(new PlayViewBean(play, file));
						} else {
							// Non-mp3 items get no play button and no PlayViewBean, and their
							// second line uses the author prefix instead of the artist prefix.
							View pView = this.mContentBodys.get(nodeName);
							LinearLayout pContentLayout = (LinearLayout) pView.findViewById(R.id.webnews_content_body_layout);
							View v = this.mInflater.inflate(R.layout.webnews_content_other_item, null);
							TextView nameView = (TextView) v.findViewById(R.id.webnews_content_other_item_name);
							TextView authorView = (TextView) v.findViewById(R.id.webnews_content_other_item_author);
							TextView detailView = (TextView) v.findViewById(R.id.webnews_content_other_item_detail);
							ImageView icon = (ImageView) v.findViewById(R.id.webnews_content_other_item_icon);
							if (!url.isEmpty()) {
								Uri uri = Uri.parse(url);
								detailView.setVisibility(View.VISIBLE);
								detailView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
								detailView.getPaint().setAntiAlias(true);
								this.mScaleTextViews2.add(detailView);
								this.mUriViewBeans.add(new UriViewBean(detailView, uri));
							}
							this.mScaleViews2.add(icon);
							this.mScaleTextViews2.add(nameView);
							this.mScaleTextViews2.add(authorView);

							nameView.setText(name);
							authorView.setText(this.mContext.getString(R.string.webnews_author) + author);
							pContentLayout.addView(v);
							try {
								URL picUrl = new URL(picture);
								this.mImageViewBeans.add(new ImageViewBean(icon, picUrl));
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even after a parse error, so the dialog still scales, starts notices and loads
		// images for whatever was built.
		this.mHandler.obtainMessage(MESSAGE_INI_UI_SUCCESS).sendToTarget();
	}

	/**
	 * Runs on its own thread, downloading images one by one in list order with a 50 ms pause
	 * before each. Each bitmap is stored on its bean and posted to the handler; an IOException
	 * skips only that image, and a null decode result is filtered out by the handler.
	 */
	private Runnable mLoadImage = new Runnable() {
		public void run() {
			for (int i = 0; i < mImageViewBeans.size(); i++) {
				ImageViewBean bean = mImageViewBeans.get(i);
				try {
					Thread.sleep(50);
					HttpURLConnection connection = (HttpURLConnection) bean.mUrl
							.openConnection();
					Bitmap bitmap;
					try {
						InputStream in = connection.getInputStream();
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} finally {
						connection.disconnect();
					}
					bean.mBitmap = bitmap;
					mHandler.obtainMessage(MESSAGE_LOAD_IMAGE_SUCCESS, bean)
							.sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 读取图片
	 */
	private void loadImage() {
		// Starts a new thread on each call; the only caller is the MESSAGE_SCALE_COMPLETE case.
		Thread thread = new Thread(mLoadImage);
		thread.start();
	}

	/*** 关闭窗口，停止公告计时并取消电话状态监听 ***/
	@Override
	public void dismiss() {
		// A cancelled Timer cannot schedule again, so notices stop for good on this instance.
		super.dismiss();
		this.mShowNoticeTimer.cancel();
		this.mTelManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * 放大窗口
	 */
	private void scaleViews() {
		// Posting a message rather than calling loadImage directly starts the download in a later
		// pass of the message loop, after this scaling.
		ScaleView.scale(mScaleViews2, 1, 4);
		ScaleView.scale(mScaleTextViews2, 1, 4, 3);
		this.mHandler.obtainMessage(MESSAGE_SCALE_COMPLETE).sendToTarget();
	}

	/**
	 * Handler
	 */
	private static class WebnewsHandler extends Handler {
		/*** 窗口对象 ***/
		private ShowWebNews mDialog;

		/**
		 * Static handler that reaches dialog state only through this reference.
		 */
		public WebnewsHandler(ShowWebNews dialog) {
			this.mDialog = dialog;
		}

		/**
		 * 处理消息
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Starts the notice rotation at once and repeats it every 6000 ms.
			case MESSAGE_INI_UI_SUCCESS:
				this.mDialog.scaleViews();
				this.mDialog.mShowNoticeTimer.schedule(
						this.mDialog.mShowNoticeTimerTask, 0L, 6000L);
				break;
			case MESSAGE_LOAD_IMAGE_SUCCESS:
				ImageViewBean bean = (ImageViewBean) msg.obj;
				if (bean.mBitmap != null) {
					// The bitmap is resized to the view's current width and height;
					// createScaledBitmap needs both to be greater than zero, so the view must
					// already be laid out.
					Bitmap newBitmap = Bitmap.createScaledBitmap(bean.mBitmap,
							bean.mView.getWidth(), bean.mView.getHeight(), true);
					bean.mView.setImageBitmap(newBitmap);
				}
				break;
			case MESSAGE_SCALE_COMPLETE:
				this.mDialog.loadImage();
				break;
			case MESSAGE_SHOW_NOTICE_TIMER:
				// Recording the displayed index lets a click on the notice open the URL of the
				// text on screen, since mCurrentNoticeIndex has already moved on.
				int index = (Integer) msg.obj;
				this.mDialog.mNoticeTextView.setText(this.mDialog.mNoticeStrings
						.get(index));
				this.mDialog.mShownNoticeIndex = index;
				break;
			}
		}
	}

	/**
	 * 显示公告Timer
	 */
	private TimerTask mShowNoticeTimerTask = new TimerTask() {
		// Runs on the Timer thread: posts the current index, then advances and wraps. With 3
		// notices it posts 0, 1, 2, 0 and so on; with one notice it reposts 0 each time; with none
		// it posts nothing.
		public void run() {
			if (mCurrentNoticeIndex < mNoticeStrings.size()) {
				mHandler.obtainMessage(MESSAGE_SHOW_NOTICE_TIMER,
						mCurrentNoticeIndex).sendToTarget();
				mCurrentNoticeIndex++;
				if (mCurrentNoticeIndex == mNoticeStrings.size()) {
					mCurrentNoticeIndex = 0;
				}
			}
		}
	};

	/**
	 * 关闭WebNews事件监听
	 */
	private View.OnClickListener mCloseClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The static flag is cleared before the dialog closes.
			isShowWebNews = false;
			ShowWebNews.this.dismiss();
		};
	};

	/**
	 * 关闭按钮按下状态监听
	 */
	private View.OnTouchListener mCloseTouch = new View.OnTouchListener() {
		// Swaps the close icon on press and release; returning false leaves the event unconsumed,
		// so the click listener still fires.
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				((ImageView) v).setImageBitmap(N.P.MR.readBitMap(
						ShowWebNews.this.mContext, R.drawable.close_down));
				break;
			case MotionEvent.ACTION_UP:
				((ImageView) v).setImageBitmap(N.P.MR.readBitMap(
						ShowWebNews.this.mContext, R.drawable.close_blur));
			}
			return false;
		}
	};

	/**
	 * Image Bean
	 */
	private class ImageViewBean {
		/*** 控件 ***/
		public ImageView mView;
		/*** 图片资源路径 ***/
		public URL mUrl;
		/*** 下载的图片 **/
		public Bitmap mBitmap;

		public ImageViewBean(ImageView view, URL url) {
			this.mView = view;
			this.mUrl = url;
		}
	}

	/**
	 * Uri Bean
	 */
	private class UriViewBean {
		/*** 控件 ***/
		public View mView;
		/*** 链接地址 ***/
		public Uri mUri;

		public UriViewBean(View view, Uri uri) {
			this.mView = view;
			this.mView.setOnClickListener(mUrlClick);
			this.mUri = uri;
		}
	}

	/**
	 * 播放控件 Bean
	 */
	private class PlayViewBean {
		/**
		 * After the constructor and after every setPlayStatu or reset, exactly one of the four
		 * flags below is true.
		 */
		public static final int PLAY_STATU_PLAY = 1;
		public static final int PLAY_STATU_PAUSE = 2;
		public static final int PLAY_STATU_STOP = 3;
		public static final int PLAY_STATU_LOADING = 4;

		public ImageView mView;
		public String mFile;
		private boolean mIsPlay = false;
		private boolean mIsPause = false;
		private boolean mIsLoading = false;
		private boolean mIsStop = true;
		/**
		 * First resets every other bean's icon and flags without touching the player, then steps
		 * this bean: stopped goes to loading and becomes current, playing goes to paused, paused
		 * goes to playing. Clicks while loading are ignored.
		 */
		private View.OnClickListener mOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				for (int i = 0; i < mPlayViewBeans.size(); i++) {
					PlayViewBean b = mPlayViewBeans.get(i);
					if (!b.equals(PlayViewBean.this)) {
						b.reset();
					}
				}
				if (!mIsLoading) {
					if (mIsStop) {
						mCurrentPlayViewBean = PlayViewBean.this;
						PlayViewBean.this.setPlayStatu(PLAY_STATU_LOADING);
					} else if (mIsPlay) {
						PlayViewBean.this.setPlayStatu(PLAY_STATU_PAUSE);
					} else if (mIsPause) {
						PlayViewBean.this.setPlayStatu(PLAY_STATU_PLAY);
					}
				}
			}
		};

		public PlayViewBean(ImageView view, String file) {
			this.mView = view;
			this.mView.setOnClickListener(mOnClick);
			this.mFile = file;
			reset();
		}

		/**
		 * Clearing the animation first stops the waiting spinner on any transition.
		 */
		public void setPlayStatu(int statu) {
			this.mView.clearAnimation();
			switch (statu) {
			case PLAY_STATU_LOADING:
				try {
					// Resetting the shared player here also stops whatever another item was
					// playing. Preparation is asynchronous: mPreparedListener later moves this
					// bean to playing.
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(mContext,
							Uri.parse(this.mFile));
					mMediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("异常!");
					mMediaPlayer.reset();
					reset();
					return;
				}
				this.mView.setImageBitmap(N.P.MR.readBitMap(
						ShowWebNews.this.mContext, R.drawable.webnews_waiting));
				Animation anim = AnimationUtils.loadAnimation(mContext,
						R.anim.waiting);
				anim.setInterpolator(new LinearInterpolator());
				this.mView.setAnimation(anim);
				this.mIsStop = false;
				this.mIsLoading = true;
				this.mIsPause = false;
				this.mIsPlay = false;
				break;
			case PLAY_STATU_PLAY:
				this.mView.setImageBitmap(N.P.MR.readBitMap(
						ShowWebNews.this.mContext, R.drawable.webnews_pause));
				// Reached from mPreparedListener after preparation or from a click while paused.
				mMediaPlayer.start();
				this.mIsPlay = true;
				this.mIsLoading = false;
				this.mIsPause = false;
				this.mIsStop = false;
				break;
			case PLAY_STATU_PAUSE:
				this.mView.setImageBitmap(N.P.MR.readBitMap(
						ShowWebNews.this.mContext, R.drawable.webnews_play));
				mMediaPlayer.pause();
				this.mIsPlay = false;
				this.mIsLoading = false;
				this.mIsPause = true;
				this.mIsStop = false;
				break;
			case PLAY_STATU_STOP:
				this.mView.setImageBitmap(N.P.MR.readBitMap(
						ShowWebNews.this.mContext, R.drawable.webnews_play));
				this.mIsPlay = false;
				this.mIsLoading = false;
				this.mIsPause = false;
				this.mIsStop = true;
				break;
			}
		}

		/**
		 * Changes only the icon and flags; the shared player is left as it is.
		 */
		public void reset() {
			this.mView.clearAnimation();
			this.mView.setImageBitmap(N.P.MR.readBitMap(
					ShowWebNews.this.mContext, R.drawable.webnews_play));
			this.mIsPlay = false;
			this.mIsLoading = false;
			this.mIsPause = false;
			this.mIsStop = true;
		}
	}

	/**
	 * 当前播放的控件
	 */
	private PlayViewBean mCurrentPlayViewBean = null;

	/**
	 * 媒体准备完成后开始播放
	 */
	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		// The mIsLoading check ignores a prepare that finishes after the item was reset, for
		// example by an incoming call.
		public void onPrepared(MediaPlayer mp) {
			if (mCurrentPlayViewBean != null && mCurrentPlayViewBean.mIsLoading) {
				mCurrentPlayViewBean
						.setPlayStatu(PlayViewBean.PLAY_STATU_PLAY);
			}
		}
	};

	/**
	 * 播放完成后置为停止状态
	 */
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		// Only the icon and flags change; the player is reset the next time an item starts
		// loading.
		public void onCompletion(MediaPlayer mp) {
			if (mCurrentPlayViewBean != null) {
				mCurrentPlayViewBean
						.setPlayStatu(PlayViewBean.PLAY_STATU_STOP);
			}
		}
	};

	/*
	 * 连接URL
	 */
	private View.OnClickListener mUrlClick = new View.OnClickListener() {
		// The notice view opens the URL paired with the notice on screen, and any exception, such
		// as an index out of range, is caught and printed. Other views are matched against
		// mUriViewBeans by equality, and each matching bean's link is opened.
		public void onClick(View v) {
			if (v.getId() == R.id.webnews_notice_text) {
				try {
					String url = ShowWebNews.this.mNoticeUrl.get(ShowWebNews.this.mShownNoticeIndex);
					if (!url.isEmpty()) {
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
						N.P.MAIN_UI.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				for (int i = 0; i < mUriViewBeans.size(); i++) {
					UriViewBean bean = mUriViewBeans.get(i);
					if (v.equals(bean.mView)) {
						try {
							Intent intent = new Intent("android.intent.action.VIEW", bean.mUri);
							N.P.MAIN_UI.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	};

	@Override
	protected void onStop() {
		// Release ends the shared player, so this instance cannot play again after stopping.
		super.onStop();
		this.mMediaPlayer.release();
	}
}

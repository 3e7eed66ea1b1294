package com.solnodor.accompanycube.control;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.solnodor.accompanycube.AccompanyCube;
import com.solnodor.accompanycube.ui.MainActivity;
import com.solnodor.accompanycube.ui.MusicBarView;
import com.solnodor.accompanycube.ui.MusicLineView;
import com.solnodor.accompanycube.util.MyResource;
import com.solnodor.utl.Bar;
import com.solnodor.utl.ComposeStage;
import com.solnodor.utl.MelodyStage;
import com.solnodor.utl.SongInfo;
import com.solnodor.utl.UserInfo;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 全局数据：程序各界面共用的状态与常量
 */
public class N {

	/** 程序公共数据 */
	public static class P {
		public static AccompanyCube MAIN_FUN = new AccompanyCube();
		public static MyResource MR = new MyResource();
		public static MainActivity MAIN_UI;
		public static Activity ACTIVITY_THIS;
		/** 0 无，1 录音，2 和弦，3 段落，4 播放，5 设置，6 帮助，7 上传，8 选项，9 活动 */
		public static int ACTIVITY_THIS_TAG = 0;
		public static int ACTIVITY_PREV_TAG = 0;

		public static UserInfo INFOUSER = new UserInfo();
		public static SongInfo SONGINFO = new SongInfo();
		public static ArrayList<View> LOGINVIEW = new ArrayList<View>();

		/** 启动时复制的资源文件，依 LoadingAction.CopyAssets 的调用顺序排列 */
		public static String[] ASSETS_FILES_NAME_1 = { "sf_GMbank.sf2" };
		public static String[] ASSETS_FILES_NAME_2 = { "dt_eerp", "ml_bursa", "sf_lyres" };
		public static String[] ASSETS_FILES_NAME_3 = { "uflid.jst", "ufstat.jst" };
		public static String[] ASSETS_FILES_NAME_4 = { "chords.jst" };
		public static String[] ASSETS_FILES_NAME_5 = { "segments.jst" };
		public static String[] ASSETS_FILES_NAME_6 = {};
		public static String[] ASSETS_FILES_NAME_7 = { "default.jpg" };
		/** 风格文件版本，与已存版本不同时重新复制风格文件 */
		public static int STYLE_VERSION = 1;
		public static int CURRENT_STYLE_VERSION = -1;
		/** 配置文件更新时间(yyyyMMddHH)，更早的配置文件被删除后重新复制 */
		public static long PROUPTIME = 2026120100L;
		public static Integer SAVE_PARAM = 0;

		public static int MELODY_KEY = -1;
		public static String ES_DIRECTORY = "sf_GMbank.sf2";
		public static String OPTION_DIRNAME = Environment.getRootDirectory().getAbsolutePath()
				+ "/SongwriterCube/Option";

		public static String ABOUT_TEXT1 = "";
		public static String ABOUT_TEXT3;
		public static String MYMAC;
		public static String FILE_THIS_NAME;
		public static String VOICE_SRC;
		public static String STR_COVER_URL;
		public static String STR_PAGE_URL;
		public static String STR_SONG_URL;
		public static String STR_SONG_SAVENAME;
		public static String STR_SONG_NAME;
		public static String STR_SONG_DESCRIPTION;
		public static String SERVICE_VERSION;

		public static float AUDIOLEVEL = 0.5f;
		public static int DIALOG_FLAG;
		public static int LOGINFLAG;
		public static int SERVICE_EXTRA;
		/** 0 音乐列表，1 主界面 */
		public static int UPLOADFROM;

		public static boolean FRIST_STARTACTIVIT;
		public static boolean IF_SDCARD;
		public static boolean ISSAVE;
		public static boolean ISUOLOADOLD;
		public static boolean IS_COMPOSE;
		public static boolean IS_FILE;
		public static boolean IS_GETED_WEBNEWS;
		public static boolean IS_NEWFILE;
		public static boolean IS_OPENFILE;
		public static boolean SAVE_FLAG;
		public static boolean SAVE_VOICE_FLAG;
		public static boolean UPLOADFLAG;
		public static boolean VERSIONS_UPGRADE;
	}

	/** 各界面数据 */
	public static class A {
		/** 工程快照，用于判断工程是否改动 */
		public static class AcProject {
			public static int STYLE_ID = -1;
			public static int TIMESIGNATURE;
			public static int TEMPO;
			public static int MELODY_KEY;
			public static int SOUND_BALANCE;
			public static int SOUND_ECHO;
			public static int SOUND_WHINE;
			public static int SOUND_REVERBERATION;
			public static String DERECTORY;
			public static float AUDIOLEVEL;
			public static ArrayList<Bar> MELODY_BARS = new ArrayList<Bar>();
			public static ArrayList<MelodyStage> MELODY_STAGES = new ArrayList<MelodyStage>();
			public static ArrayList<ComposeStage> COMPOSE_STAGES = new ArrayList<ComposeStage>();
			public static ArrayList<TreeMap<Long, Integer>> MELODY_BARS_WAVE_LIST = new ArrayList<TreeMap<Long, Integer>>();
			public static ArrayList<TreeMap<Long, Integer>> COMPOSE_STAGES_WAVE_LIST = new ArrayList<TreeMap<Long, Integer>>();
		}

		public static class Main {
			public static boolean IS_AUTO_SAVE_PROJECT;
			public static boolean SAVE_PORJECT_FLAG;
		}

		public static class Record {
			public static ArrayList<MusicBarView> BAR_LIST = new ArrayList<MusicBarView>();
			@SuppressWarnings("rawtypes")
			public static ArrayList<TreeMap> WAVE_LISE = new ArrayList<TreeMap>();
			public static MusicLineView MUSIC_LINE;
			public static boolean IS_COMPOSE;
			public static boolean RECORD_PART_LOCK;
			public static float PLAY_START;
			public static float RECORD_START = -1;
			public static float RECORD_END = -1;
			public static long TIME_SUN;
			/** 1 插入录音，2 续录 */
			public static int RECORD_TYPE = 1;
			/** 1 起点，2 终点 */
			public static int RECORD_PART_POSITION = 1;
			public static int DELAY = 0;
			public static int DELAY_NUM = 0;
			/** 选段录音的最少小节数 */
			public static int MIN_RECORD = 2;
			/** 录音页只录人声 */
			public static int RECORD_MODEL = com.solnodor.utl.MediaModule.TYPE_AUDIO;
		}

		public static class Play {
			public static ArrayList<MusicBarView> BAR_LIST = new ArrayList<MusicBarView>();
			public static ArrayList<TreeMap<Long, Integer>> WAVE_LISE = new ArrayList<TreeMap<Long, Integer>>();
			public static MusicLineView MUSIC_LINE;
			public static boolean IS_COMPOSE;
			public static boolean IS_DRAW_WAVE;
			public static boolean RECORD_PART_LOCK;
			public static float PLAY_START;
			public static float RECORD_START = -1;
			public static float RECORD_END = -1;
			public static int RECORD_PART_POSITION = 1;
			public static long TIME_SUN;
			public static int AUDIOX;
			public static int AUDIOY;
			/** 播放页随伴奏录音 */
			public static int RECORD_MODEL = com.solnodor.utl.MediaModule.TYPE_SONG_COMPOSE;
		}

		public static class Chord {
			public static ArrayList<MusicBarView> BAR_LIST = new ArrayList<MusicBarView>();
			public static MusicLineView MUSIC_LINE;
			public static boolean IS_COMPOSE;
			public static float PLAY_START;
			public static long TIME_SUN;
			public static int BAR_FOCUS = -1;
			public static int BAR_FOCUS_TYPE;
			/** 1 罗马数字，2 字母 */
			public static int THIS_TYPE = 1;
			public static String[] ROMAN = { "I", "II", "III", "IV", "V", "VI", "VII", "" };
			public static String[] LETTER = { "C", "D", "E", "F", "G", "A", "B", "" };
			/** 升、降、无 */
			public static String[] CHORD_PD = { "#", "b", "" };
			/** 大三、小三、属七、小七 */
			public static String[] CHORD_BS = { "", "m", "7", "m7" };
		}

		public static class Paragraph {
			public static ArrayList<MusicBarView> BAR_LIST = new ArrayList<MusicBarView>();
			public static MusicLineView MUSIC_LINE;
			public static boolean IS_COMPOSE;
			public static float PLAY_START;
			public static long TIME_SUN;
			public static boolean isChooseParagraph;
			public static int BAR_FOCUS = -1;
		}

		public static class Set {
			public static boolean IS_FILE_OPEN_TYPE;
			public static boolean IS_LOADFINISH = true;
			public static boolean IS_OPEN_AUTO_SAVE_FILE;
			public static boolean IS_SELECT_STYLE;
			public static boolean IS_DOWN_STYLE_SLIDER;
			public static boolean isPlay;
			public static boolean IS_LOADSTYLES;
			public static int paragraphNum;
			/** 0 伴奏，1 前奏，2 尾奏 */
			public static int stageType;
			public static int stageparamNum;
			public static int TEMPORARY_STYLEID = -1;
			public static String[] TONE = { "C", "C#", "D", "Eb", "E", "F", "F#", "G", "Ab", "A", "Bb", "B" };
			/** 风格类型：名称与类型码，-1 为全选 */
			public static String[][] STYLE = { { "流行", "0" }, { "摇滚", "1" }, { "民谣", "2" }, { "爵士", "3" },
					{ "电子", "4" }, { "古典", "5" }, { "乡村", "6" }, { "拉丁", "7" }, { "布鲁斯", "8" },
					{ "中国风", "10" }, { "其他", "11" }, { "全选", "-1" } };
			public static ArrayList<String> STYLE_TYPE_CHOOSE = new ArrayList<String>();
		}

		public static class Sound {
			public static int BALANCE_THIS;
			public static int ECHO_THIS;
			public static int REVERBERATION_THIS;
			public static int WHINE_THIS;
		}
	}

	/** 布局：设计尺寸 720 x 1280，按屏幕宽度缩放 */
	public static class L {
		public static int SCREEN_THIS_W;
		public static int SCREEN_THIS_H;
		public static float SCREEN_W = 720f;
		public static float SCREEN_H = 1280f;
		public static float SCALE_ZOOM_X = 1f;
		public static float SCALE_ZOOM_Y = 1f;
		public static float SCALE_FLOAT_X = 1f;
		public static float SCALE_FLOAT_Y = 1f;
		public static float NUM_REVISE_X;
		public static float NUM_REVISE_Y;
	}

	/** 选项 */
	public static class Option {
		public static boolean REC_COM_IS_SW_PAGE = true;
		public static boolean IS_SW_PAGE_PLAY = true;
		public static boolean IS_BEAT_VOICE_OPEN;
		public static boolean IS_STYLE_BEAT_OPEN;
		public static boolean IS_AUTO_DOWNLOADSTYLE;
		public static boolean IS_SHOW_LETTER;
		public static boolean IS_IMIME_STRUCTURE;
		public static boolean IS_START_LAST_PROJECT;
		public static boolean IS_GONE_FRONT_TOOLBOX;
	}

	/** 预设工程 */
	public static class PreSet {
		public static char isPreset = 0;
	}

	/** 运营商计费 */
	public static class PlatForm {
		public static int myPlatForm;
		public static int nowNote;
		public static int keepNote;
		public static String nowOrder;
	}

	/** 用户 */
	public static class U {
		public static int AUTOLOGIN;
		public static int NUMERROR;
		public static int ONLINE;
		public static int TAGCOVER;
	}
}

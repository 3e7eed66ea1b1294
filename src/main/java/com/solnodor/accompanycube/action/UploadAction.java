/*
 * Runs the upload screen. It keeps a shared map of up to four style codes in UploadActivity.map,
 * under the keys "style0" to "style3". init must run first: it fills the map from the current
 * style when the screen is opened from the main page (N.P.UPLOADFROM 1), or from the music_styles
 * table otherwise. Touch-up events toggle option images and add or remove map entries. The upload
 * button validates the form, copies the fields and the map into the global N.P.SONGINFO record,
 * then either autosaves through SaveMusicUtil or signals its handler, with getType feeding that
 * choice.
 */
package com.solnodor.accompanycube.action;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.db.AccompanycubeSQLiteDateBase;
import com.solnodor.accompanycube.ui.LoginActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.UploadActivity;
import com.solnodor.accompanycube.util.AcProject;
import com.solnodor.accompanycube.util.GetPhoto;
import com.solnodor.accompanycube.util.SaveMusicUtil;
import com.solnodor.utl.StyleManage;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Of the AcActionCon callbacks, only init, actionDown and actionUp do work; reset, destroy,
 * actionMove and actionCancel are empty.
 */
public class UploadAction implements AcActionCon{
	//是否从主页面进入
	public static boolean uploadWay = true;
	/*** 曲风数组 **/
	public int[] style = { 0xff, 0xff, 0xff, 0xff };
	/**** 上传UI对象 ***/
	public UploadActivity ui;
	// 是否已有曲风信息
	public boolean flag = false;
	/**
	 * Only stores the activity; no shared state changes until init runs.
	 */
	public UploadAction(UploadActivity ui) {
		this.ui = ui;

	}
	/***** 初始化 ******/
	@Override
	public void init() {
		// Registers this screen globally under tag 7 and gives the menu the same tag, so the rest
		// of the program sees the upload page as active.
		N.P.ACTIVITY_THIS = ui;// 本页面
		N.P.ACTIVITY_THIS_TAG = 7;// 设置本页面标记为7
		N.P.MAIN_UI.menuAction.setMenuSign(7);// 设置菜单以为上传页面的标记

		// 如果是从主页面进入点击了上传按钮
		uploadWay = N.P.UPLOADFROM == 1;
		if (uploadWay == true) {
			StyleInfo info = new StyleInfo();//获取曲风数据结构
			int styleID = N.P.MAIN_FUN.iSelectedStyle;//获取当前正在选择使用的曲风
			StyleManage.SMGetStyleInfo(styleID, info);//获取styleID的曲风信息
			int[] getstyle = info.getiType();//获取曲风信息中的曲风列表
			// j counts accepted codes so the keys stay contiguous: stored codes {3, 200, 12}
			// become style0=3 and style1=127, because 200 is skipped and 12 lies in 11..14.
			int j = 0;
			for (int k = 0; k < getstyle.length; k++) {//遍历曲风类型列表
				if (getstyle[k]>=0&&getstyle[k]<=14) {//防止注入曲风类型范围外类型
					flag = true;//该曲已有曲风信息
					if (getstyle[k]==11||getstyle[k]==12||getstyle[k]==13||getstyle[k]==14) {//尚不支持的曲风
						getstyle[k] = 127;
					}
					UploadActivity.map
							.put("style" + j, getstyle[k]);
					j++;
				}

			}
		} else {
			//如果是从音乐列表中进入上传的
			getStyles();
		}
		ui.chooseFlag = true;//默认选择入驻
	}
	
	@Override
	public void reset() {

	}
	
	@Override
	public void destroy() {

	}
	/**
	 * 选中动画方法
	 * 
	 * @param img 控件
	 * @param i 标志位
	 */
	public Boolean changBoolean(ImageView img, boolean i) {
		// Inverts the flag, hiding the image (alpha 0) when the flag was true and showing it fully
		// (alpha 255) when it was false. The new value is returned because Java passes the boolean
		// by value, so callers must store the result back into their own field.
		if (i) {
			img.setAlpha(0x00);
			i = false;
		} else {
			img.setAlpha(0xff);
			i = true;
		}
		return i;
	}
	
	/***** 按下时的动作 ******/
	@Override
	public void actionDown(View v, MotionEvent e) {
		// 获取区分不同View的ID
		int id = (Integer) (v.getId());
		// Only the help and upload-now views get a pressed image here; actionUp sets their
		// released image.
		switch (id) {

		// 帮助的按下效果
		case R.id.upload_image_help:// 帮助
			ui.help.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
					R.drawable.examine_help_down));
			break;

		// 立即上传的按下效果
		case R.id.upload_text_uploadnow:// 立即上传
			ui.uploadnowImage.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
					R.drawable.button_upload_down));
			break;
		}
	}
	
	/***** 抬起时的动作 ******/
	@Override
	public void actionUp(View v, MotionEvent e) {
		// 获取区分不同View的ID
		int id = (Integer) (v.getId());
		switch (id) {

		// 原创or作曲切换按钮
		case R.id.upload_image_way1:// 原创
			// The two way buttons act as a radio pair, with wayFlag set to 1 or 3, and a tap on
			// the active one does nothing. Otherwise the tapped image is toggled and setWayView
			// clears the button that was active, chosen by the old wayFlag. wayFlag is updated
			// last; updating it first would make setWayView clear the new button.
			if (ui.wayFlag != 1) {

				// 当前状态为选中，移除选中标记
				ui.way1Flag = changBoolean(ui.way1, ui.way1Flag);
				// 恢复另外一个控件的选中标记
				setWayView();
				// 设置创作方式跟换成为选中状态
				ui.wayFlag = 1;
			}
			break;

		case R.id.upload_image_way2:// 原创or作曲
			if (ui.wayFlag != 3) {

				// 当前状态为选中，移除选中标记
				ui.way2Flag = changBoolean(ui.way2, ui.way2Flag);
				// 恢复另外一个控件的选中标记
				setWayView();
				// 设置创作方式跟换成为选中状态
				ui.wayFlag = 3;
			}
			break;

		// 单人or组合按钮
		case R.id.upload_image_way3:// 单人
			// The four singer buttons follow the same radio pattern, with singerFlag 1 to 4, and
			// setSingerView again runs before the flag changes.
			if (ui.singerFlag != 1) {
				// 当前状态为选中，移除选中标记
				ui.way3Flag = changBoolean(ui.way3, ui.way3Flag);
				// 恢复另外一个控件的选中标记
				setSingerView();
				// 设置创作方式跟换成为选中状态
				ui.singerFlag = 1;
			}
			break;

		case R.id.upload_image_way4:// 单人or组合
			if (ui.singerFlag != 2) {
				// 当前状态为选中，移除选中标记
				ui.way4Flag = changBoolean(ui.way4, ui.way4Flag);
				// 恢复另外一个控件的选中标记
				setSingerView();
				// 设置创作方式跟换成为选中状态
				ui.singerFlag = 2;
			}
			break;

		case R.id.upload_image_way5:// 组合
			if (ui.singerFlag != 3) {
				// 当前状态为选中，移除选中标记
				ui.way5Flag = changBoolean(ui.way5, ui.way5Flag);
				// 恢复另外一个控件的选中标记
				setSingerView();
				// 设置创作方式跟换成为选中状态
				ui.singerFlag = 3;
			}
			break;

		case R.id.upload_image_way6:// 组合or单人
			if (ui.singerFlag != 4) {
				// 当前状态为选中，移除选中标记
				ui.way6Flag = changBoolean(ui.way6, ui.way6Flag);
				// 恢复另外一个控件的选中标记
				setSingerView();
				// 设置创作方式跟换成为选中状态
				ui.singerFlag = 4;
			}
			break;

		// Each style button stands for one fixed code, and button order differs from code order
		// (this one is 1, the next is 4). Deselecting calls removeList, which shifts later keys
		// down. Selecting appends at key "style"+size, which is correct only because keys stay
		// contiguous from style0. A fifth selection is refused with a toast.
		case R.id.upload_image_style1:
			if (ui.style1Flag) {
				// 当前状态为选中，移除选中标记
				ui.style1.setAlpha(0x00);
				ui.style1Flag = false;
				removeList(1);

			} else {
				// 当前状态为未选中，添加选中标记
				if (UploadActivity.map.size() < 4) {
					UploadActivity.map.put("style" + UploadActivity.map.size(), 1);
					ui.style1Flag = true;
					ui.style1.setAlpha(0xff);
				} else {
					N.P.MAIN_FUN.showToast("最多只能选择四种曲风");
				}
			}
			break;

		case R.id.upload_image_style2:
			if (ui.style2Flag) {
				// 当前状态为选中，移除选中标记
				ui.style2.setAlpha(0x00);
				ui.style2Flag = false;
				removeList(4);
			} else {
				// 当前状态为未选中，添加选中标记
				if (UploadActivity.map.size() < 4) {
					UploadActivity.map.put("style" + UploadActivity.map.size(), 4);
					ui.style2Flag = true;
					ui.style2.setAlpha(0xff);
				} else {
					N.P.MAIN_FUN.showToast("最多只能选择四种曲风");
				}
			}
			break;

		case R.id.upload_image_style3:
			if (ui.style3Flag) {
				// 当前状态为选中，移除选中标记
				ui.style3.setAlpha(0x00);
				ui.style3Flag = false;
				removeList(0);
			} else {
				// 当前状态为未选中，添加选中标记
				if (UploadActivity.map.size() < 4) {
					UploadActivity.map.put("style" + UploadActivity.map.size(), 0);
					ui.style3Flag = true;
					ui.style3.setAlpha(0xff);
				} else {
					N.P.MAIN_FUN.showToast("最多只能选择四种曲风");
				}
			}
			break;

		case R.id.upload_image_style4:
			if (ui.style4Flag) {
				// 当前状态为选中，移除选中标记
				ui.style4.setAlpha(0x00);
				ui.style4Flag = false;
				removeList(5);
			} else {
				// 当前状态为未选中，添加选中标记
				if (UploadActivity.map.size() < 4) {
					UploadActivity.map.put("style" + UploadActivity.map.size(), 5);
					ui.style4Flag = true;
					ui.style4.setAlpha(0xff);
				} else {
					N.P.MAIN_FUN.showToast("最多只能选择四种曲风");
				}
			}
			break;

		case R.id.upload_image_style5:
			if (ui.style5Flag) {
				// 当前状态为选中，移除选中标记
				ui.style5.setAlpha(0x00);
				ui.style5Flag = false;
				removeList(6);
			} else {
				// 当前状态为未选中，添加选中标记
				if (UploadActivity.map.size() < 4) {
					UploadActivity.map.put("style" + UploadActivity.map.size(), 6);
					ui.style5Flag = true;
					ui.style5.setAlpha(0xff);
				} else {
					N.P.MAIN_FUN.showToast("最多只能选择四种曲风");
				}
			}
			break;

		case R.id.upload_image_style6:
			if (ui.style6Flag) {
				// 当前状态为选中，移除选中标记
				ui.style6.setAlpha(0x00);
				ui.style6Flag = false;
				removeList(3);
			} else {
				// 当前状态为未选中，添加选中标记
				if (UploadActivity.map.size() < 4) {
					UploadActivity.map.put("style" + UploadActivity.map.size(), 3);
					ui.style6Flag = true;
					ui.style6.setAlpha(0xff);
				} else {
					N.P.MAIN_FUN.showToast("最多只能选择四种曲风");
				}
			}
			break;

		case R.id.upload_image_style7:
			if (ui.style7Flag) {
				// 当前状态为选中，移除选中标记
				ui.style7.setAlpha(0x00);
				ui.style7Flag = false;
				removeList(2);
			} else {
				// 当前状态为未选中，添加选中标记
				if (UploadActivity.map.size() < 4) {
					UploadActivity.map.put("style" + UploadActivity.map.size(), 2);
					ui.style7Flag = true;
					ui.style7.setAlpha(0xff);
				} else {
					N.P.MAIN_FUN.showToast("最多只能选择四种曲风");
				}
			}
			break;

		case R.id.upload_image_style8:
			if (ui.style8Flag) {
				// 当前状态为选中，移除选中标记
				ui.style8.setAlpha(0x00);
				ui.style8Flag = false;
				removeList(8);
			} else {
				// 当前状态为未选中，添加选中标记
				if (UploadActivity.map.size() < 4) {
					UploadActivity.map.put("style" + UploadActivity.map.size(), 8);
					ui.style8Flag = true;
					ui.style8.setAlpha(0xff);
				} else {
					N.P.MAIN_FUN.showToast("最多只能选择四种曲风");
				}
			}
			break;

		case R.id.upload_image_style9:
			if (ui.style9Flag) {
				// 当前状态为选中，移除选中标记
				ui.style9.setAlpha(0x00);
				ui.style9Flag = false;
				removeList(7);
			} else {
				// 当前状态为未选中，添加选中标记
				if (UploadActivity.map.size() < 4) {
					UploadActivity.map.put("style" + UploadActivity.map.size(), 7);
					ui.style9Flag = true;
					ui.style9.setAlpha(0xff);
				} else {
					N.P.MAIN_FUN.showToast("最多只能选择四种曲风");
				}
			}
			break;

		case R.id.upload_image_style10:
			if (ui.style10Flag) {
				// 当前状态为选中，移除选中标记
				ui.style10.setAlpha(0x00);
				ui.style10Flag = false;
				removeList(10);
			} else {
				// 当前状态为未选中，添加选中标记
				if (UploadActivity.map.size() < 4) {
					UploadActivity.map.put("style" + UploadActivity.map.size(), 10);
					ui.style10Flag = true;
					ui.style10.setAlpha(0xff);
				} else {
					N.P.MAIN_FUN.showToast("最多只能选择四种曲风");
				}
			}
			break;

		// 127 is the same value init and getStyles write in place of stored codes 11 to 14.
		case R.id.upload_image_style11:
			if (ui.style11Flag) {
				// 当前状态为选中，移除选中标记
				ui.style11.setAlpha(0x00);
				ui.style11Flag = false;
				removeList(127);
			} else {
				// 当前状态为未选中，添加选中标记
				if (UploadActivity.map.size() < 4) {
					UploadActivity.map.put("style" + UploadActivity.map.size(),
							127);
					ui.style11Flag = true;
					ui.style11.setAlpha(0xff);
				} else {
					N.P.MAIN_FUN.showToast("最多只能选择四种曲风");
				}
			}
			break;

		case R.id.upload_image_cover:// 封面背景

			// doUpload later uses ui.outFile as the cover only when it exists and N.U.TAGCOVER is
			// 1.
			GetPhoto getPhotos = new GetPhoto(ui, ui.imageCover);
			getPhotos.showChangeImageMenu();

			break;

		// 是否选择入驻
		case R.id.upload_image_choose:// 入驻
			// isSumit follows chooseFlag as 0 or 1 and is copied into SONGINFO.iSubmit by
			// doUpload.
			if (ui.chooseFlag) {
				// 当前状态为选中，移除选中标记
				ui.choose.setAlpha(0x00);
				ui.chooseFlag = false;
				ui.isSumit = 0 ;
			} else {
				// 当前状态为未选中，添加选中标记
				ui.choose.setAlpha(0xff);
				ui.chooseFlag = true;
				ui.isSumit = 1 ;
			}
			break;
		// 帮助
		case R.id.upload_image_help:// 帮助
			ui.help.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
					R.drawable.examine_help_blur));
			N.P.MAIN_FUN.showToast("只有通过审核的音乐才能在唱作网正式发布");
			break;
		case R.id.upload_text_uploadnow:// 立即上传
			ui.uploadnowImage.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
					R.drawable.button_upload_blur));			
			// A user ID of 0 counts as not logged in: the login screen opens and nothing is
			// uploaded.
			if (N.P.INFOUSER.ID==0) {			
				N.P.MAIN_FUN.showToast(R.string.toast_login_null);
				Intent intent = new Intent();
				intent.setClass(v.getContext(), LoginActivity.class);
				v.getContext().startActivity(intent);

			} 
			else {
				doUpload();
			}
			break;
		}

		for (int i = 0; i < UploadActivity.map.size(); i++) {
		}
	}
	/***** 移动时的动作 ******/
	@Override
	public void actionMove(View v, MotionEvent e) {

	}
	/***** 取消时的动作 ******/
	@Override
	public void actionCancel(View v, MotionEvent e) {

	}
	/**
	 * Reads the form, checks the required fields and the allowed characters, copies everything
	 * into N.P.SONGINFO, then either autosaves through SaveMusicUtil or sends message 1 to
	 * SaveMusicUtil.myHandler. The method returns with a toast at the first failed check.
	 */
	public void doUpload() {
		String musicname = ui.musicnameEdit.getText().toString().trim();// 获取曲名
		String singer = ui.singerEdit.getText().toString().trim();// 演唱
		String compose = ui.composeEdit.getText().toString().trim();// 作词
		String arrangement = ui.arrangementEdit.getText().toString().trim();// 编曲
		String author = ui.authorEdit.getText().toString().trim();// 作曲or原唱
		String describe = ui.describeEdit.getText().toString().trim();// 曲目描述
		String lyric = ui.lyricEdit.getText().toString();
		N.P.STR_SONG_NAME = musicname;
		// An empty description gives N.P.STR_SONG_DESCRIPTION a default text, while
		// SONGINFO.strDescription later receives the raw value, which may be empty.
		if (describe.equals("") || describe == null) {
			N.P.STR_SONG_DESCRIPTION = "唱作网音乐分享";
		} else {
			N.P.STR_SONG_DESCRIPTION = describe;
		}
		// 声明曲风数据结构
		StyleInfo info = new StyleInfo();
		// 首先读取当前的曲风ID
		int styleID = N.P.MAIN_FUN.iSelectedStyle;
		// Rebuilt from the map on each call so slots from an earlier call are cleared: map
		// {style0=4, style1=0} becomes {4, 0, 0xff, 0xff}.
		style = new int[] { 0xff, 0xff, 0xff, 0xff };
		for (int j = 0; j < UploadActivity.map.size(); j++) {
			UploadActivity.map.get("style" + j);
			style[j] = (Integer) UploadActivity.map.get("style" + j);
		}
		// Only index 0 is filled, with the style ID selected in N.P.MAIN_FUN; the other 24 entries
		// stay 0.
		int[] styleId = new int[25];
		// 保存当前曲风ID
		styleId[0] = styleID;
		if (musicname == null || musicname.equals("")) {
			N.P.MAIN_FUN.showToast("请填写您的音乐名称");
			return;
		} else if (singer == null || singer.equals("")) {
			N.P.MAIN_FUN.showToast("请填写演唱者姓名");
			return;
		} else if (author == null || author.equals("")) {
			if (ui.wayFlag == 1) {
				N.P.MAIN_FUN.showToast("请填写作曲者姓名");
				return;
			} else {
				N.P.MAIN_FUN.showToast("请填写原唱姓名");
				return;
			}
		} else {
			// 对分享的文字进行判断
			String RegExp = "^[A-Za-z_0-9\\u4e00-\\u9fa5]{1,30}$";
			Pattern p = Pattern.compile(RegExp);
			boolean bool = true;
			boolean boolP = true;
			boolean boolC = true;
			boolean boolA = true;
			boolean boolArr = true;
			if (musicname != null && !musicname.equals("")) {
				Matcher m = p.matcher(musicname);
				bool = m.matches();
			}
			if (singer != null && !singer.equals("")) {
				Matcher p1 = p.matcher(singer);
				boolP = p1.matches();
			}
			if (compose != null && !compose.equals("")) {
				Matcher c1 = p.matcher(compose);
				boolC = c1.matches();
			}
			if (author != null && !author.equals("")) {
				Matcher a1 = p.matcher(author);
				boolA = a1.matches();
			}
			if (arrangement != null && !arrangement.equals("")) {
				Matcher arr1 = p.matcher(arrangement);
				boolArr = arr1.matches();
			}

			if (bool && boolP && boolC && boolA && boolArr) {
				N.P.SONGINFO.strSongName = musicname;
				N.P.SONGINFO.iSubmit = ui.isSumit;
				N.P.SONGINFO.iCreation = ui.wayFlag;
				N.P.SONGINFO.iTS = N.P.MAIN_UI.action.timesignature;
				N.P.SONGINFO.iTempo = N.P.MAIN_UI.action.tempo;
				N.P.SONGINFO.iSingerType = ui.singerFlag;

				/**** 演唱者 ****/
				N.P.SONGINFO.strSinger = singer;
				// When wayFlag is 1 the author is stored as composer; any other value stores it as
				// the original singer. The unused field is set to the empty string.
				if (ui.wayFlag == 1) {
					N.P.SONGINFO.strOriginal = "";
					N.P.SONGINFO.strComposer = author;
				} else {
					N.P.SONGINFO.strOriginal = author;
					N.P.SONGINFO.strComposer = "";
				}
				N.P.SONGINFO.strLyricist = compose;
				N.P.SONGINFO.strArranger = arrangement;
				N.P.SONGINFO.iMusicStyle = style;
				N.P.SONGINFO.aStyleIDs = styleId;
				// 曲目描述
				N.P.SONGINFO.strDescription = describe;
				if (lyric.equals("") || lyric == null) {
					N.P.SONGINFO.strLyric = "";
				} else {
					N.P.SONGINFO.strLyric = lyric;
				}
				//获取文件路径
				String strFileName ;
				// The mp3 path is built from N.P.VOICE_SRC under SongwriterCube/Save, on external
				// storage when N.P.IF_SDCARD is set and in the app's private files otherwise.
				// File.mkdir creates only the last path element.
				if (N.P.IF_SDCARD) {
					// 文件存放路径

					File file = new File(Environment
							.getExternalStorageDirectory()
							+ "/SongwriterCube/Save");
					if (!file.exists() && !file.isDirectory()) {
						file.mkdir();
					}
					strFileName = Environment.getExternalStorageDirectory()
							+ "/SongwriterCube/Save/" + N.P.VOICE_SRC + ".mp3";
				} else {
					// 文件存放路径
					File file = new File(ui.getFilesDir()
							+ "/SongwriterCube/Save");
					if (!file.exists() && !file.isDirectory()) {
						file.mkdir();
					}
					strFileName = ui.getFilesDir()
							+ "/SongwriterCube/Save/" + N.P.VOICE_SRC + ".mp3";
				}
				// 判断是否选择了风格
				boolean flag = false;
				String styleStr = "";
				for (int i = 0; i < style.length; i++) {
					if (style[i] != 0xff) {
						flag = true;
						styleStr += style[i] + ",";
					}
				}
				if (flag) {
                 styleStr.substring(0, styleStr.length()-1);
					// 设置封面路径

					if (ui.outFile != null && ui.outFile.exists()
							&& N.U.TAGCOVER == 1) {
						N.P.SONGINFO.strIconName = ui.outFile.getPath();
					} else {
						N.P.SONGINFO.strIconName = "";
					}
					File musicFile = new File(strFileName);
					SaveMusicUtil savemusic = new SaveMusicUtil(ui, musicname,
							true, true);
					SaveMusicUtil.TAG = 1;
					// 音乐没有被保存
					if (!N.P.ISSAVE && N.P.UPLOADFROM == 1) {
						N.P.MAIN_FUN.showToast("音乐未保存，进行自动保存音乐。");
						savemusic.toSave();
					}// 如果音乐保存不是全曲
					else if (N.P.ISSAVE && getType() != 3
							&& N.P.UPLOADFROM == 1) {
						N.P.MAIN_FUN.showToast("保存的音乐不是全曲，进行自动保存为全曲音乐。");
						savemusic.toSave();
					}// 音乐有改动，数据库中的当前类型没有改变没有保存
					else if (N.P.ISSAVE && getType() == 3
							&& AcProject.checkChange2() && N.P.UPLOADFROM == 1) {
						N.P.MAIN_FUN.showToast("您的音乐有所改动，进行自动保存音乐。");
						savemusic.toSave();
					}// 音乐文件不存在
					else if (!musicFile.exists()) {
						N.P.MAIN_FUN.showToast("上传的音乐文件不存在或已经损坏！");
						if (N.P.UPLOADFROM == 1) {
							N.P.MAIN_FUN.showToast("进行自动保存音乐。");
							savemusic.toSave();
						}

					} else {
						Message msg = new Message();
						msg.what = 1;
						SaveMusicUtil.myHandler.sendMessage(msg);
					}

					// 重置曲风数组
					style = null;
					style = new int[] { 0xff, 0xff, 0xff, 0xff };

				} else {
					N.P.MAIN_FUN.showToast("请选择您的曲风");
				}

			} else {
				// All five fields were checked, but only the first invalid one is reported, in the
				// order name, singer, author, arranger, lyricist.
				if (!bool) {
					N.P.MAIN_FUN.showToast("音乐名称含有无效字符");
					return;
				}

				if (!boolP) {
					N.P.MAIN_FUN.showToast("演唱含有无效字符");
					return;
				}
				if (!boolA) {
					if (ui.wayFlag == 1) {
						N.P.MAIN_FUN.showToast("作曲含有无效字符");
						return;
					} else {
						N.P.MAIN_FUN.showToast("原唱含有无效字符");
						return;
					}
				}
				if (!boolArr) {
					N.P.MAIN_FUN.showToast("编曲含有无效字符");
					return;
				}
				if (!boolC) {
					N.P.MAIN_FUN.showToast("作词含有无效字符");
					return;
				}

			}
		}
	}
	/*** 切换设置界面 **/
	public void setWayView() {
		// 判断当前点击的是哪个
		switch (ui.wayFlag) {
		// The case is the button that was active before the tap. Leaving mode 1 sets the author
		// caption to original singer, and leaving mode 3 sets it to composer, matching how
		// doUpload stores author.
		case 1:// 当前选中为原创，切换到作曲
			// 将之前的选中按钮设置为无状态
			ui.way1.setAlpha(0x00);
			ui.way1Flag = false;
			ui.compose.setText("原唱");
			break;
		case 3:// 当前选中为作曲，切换到原创
			// 将之前的选中按钮设置为无状态
			ui.way2.setAlpha(0x00);
			ui.way2Flag = false;
			ui.compose.setText("作曲");
			break;
		}
	}
	/***
	 * 切换设置界面演唱
	 * */
	public void setSingerView() {
		// 判断当前点击的是哪个
		switch (ui.singerFlag) {
		// Clears the previously active singer button; a singerFlag outside 1..4 clears nothing.
		case 1:// 当前选中为单人，单人组合切换到组合单人
			// 将之前的选中按钮设置为无状态
			ui.way3.setAlpha(0x00);
			ui.way3Flag = false;
			break;
		case 2:// 当前选中为单人组合，切换到单人
			// 将之前的选中按钮设置为无状态
			ui.way4.setAlpha(0x00);
			ui.way4Flag = false;
			break;
		case 3:// 当前选中为组合，切换到单人
			// 将之前的选中按钮设置为无状态
			ui.way5.setAlpha(0x00);
			ui.way5Flag = false;
			break;
		case 4:// 当前选中为组合单人，切换到单人组合
			// 将之前的选中按钮设置为无状态
			ui.way6.setAlpha(0x00);
			ui.way6Flag = false;
			break;
		}
	}
	/** 从已选曲风中移除指定曲风，后面的曲风依次前移 **/
	public void removeList(int input) {
		// For a key whose value equals input, every later value moves one key down and the last
		// key is deleted, so keys stay contiguous. With {style0=1, style1=4, style2=0},
		// removeList(4) gives {style0=1, style1=0}.
		for (int i = 0; i < UploadActivity.map.size(); i++) {
			if ((Integer) UploadActivity.map.get("style" + i) == input) {
				for (int j = i; j < UploadActivity.map.size() - 1; j++) {
					UploadActivity.map.put("style" + j,
							UploadActivity.map.get("style" + (j + 1)));
				}
				UploadActivity.map.remove("style" + ((UploadActivity.map.size() - 1)));
			}
		}

	}
	/***
	 * 从数据库中获取风格信息，方便用户修改
	 * 1，如果曲目未保存，风格默认为空
	 * 2，如果曲目已经保存，风格取数据库中对应的风格
	 * **/
	public void getStyles() {
		// Queries music_styles for rows named N.P.STR_SONG_SAVENAME and reads the last one. Each
		// of the columns style1 to style4 that lies in 0..14 is appended at the next free key,
		// with 11 to 14 stored as 127. Values out of range are skipped, so later columns move up.
		AccompanycubeSQLiteDateBase aDateBaseHelper = new AccompanycubeSQLiteDateBase(
				N.P.MAIN_UI);
		SQLiteDatabase sql = aDateBaseHelper.getWritableDatabase();
		// 查询当前音乐在数据库中的曲风
		Cursor cursor = sql.query("music_styles", null, "music_name = ?",
				new String[] { N.P.STR_SONG_SAVENAME }, null, null, null);
		int flag1 = cursor.getCount();

		
		// A row of (2, 255, 13, 255) yields style0=2 and style1=127.
		if (flag1>0) {
			  //判断是否获取到风格信息
			cursor.moveToLast();
			// 获取四种风格
			int style1 = cursor.getInt(cursor.getColumnIndex("style1"));
			int style2 = cursor.getInt(cursor.getColumnIndex("style2"));
			int style3 = cursor.getInt(cursor.getColumnIndex("style3"));
			int style4 = cursor.getInt(cursor.getColumnIndex("style4"));
			int j = 0;
			if (style1>=0&&style1<=14) {//防止注入曲风范围外类型
				flag = true;//已有曲风信息
				if (style1==11||style1==12||style1==13||style1==14) {//尚不支持的曲风
					style1 = 127;
				}
				UploadActivity.map.put("style" + j, style1);
				j++;
			}
			if (style2>=0&&style2<=14) {//防止注入曲风范围外类型
				flag = true;
				if (style2==11||style2==12||style2==13||style2==14) {
					style2 = 127;
				}
				UploadActivity.map.put("style" + j, style2);
				j++;
			}
			if (style3>=0&&style3<=14) {
				flag = true;
				if (style3==11||style3==12||style3==13||style3==14) {
					style3 = 127;
				}
				UploadActivity.map.put("style" + j, style3);
				j++;
			}
			if (style4>=0&&style4<=14) {
				flag = true;
				if (style4==11||style4==12||style4==13||style4==14) {
					style4 = 127;
				}
				UploadActivity.map.put("style" + j, style4);
				j++;
			}

		} else {
			//由于数据库中没有风格信息，默认没有风格
			flag = false;
		}
		// Cursor, database and helper are closed in that order on both paths.
		cursor.close();
		sql.close();
		aDateBaseHelper.close();
	}
	
	/**
	 * Returns the type column of the last music_type row for N.P.STR_SONG_SAVENAME, or 3 when no
	 * row exists, so a name with no row counts as type 3 in doUpload. Being static, it opens and
	 * closes its own helper on every call.
	 */
	public static int getType() {
		// 打开数据库
		AccompanycubeSQLiteDateBase aDateBaseHelper = new AccompanycubeSQLiteDateBase(
				N.P.MAIN_UI);
		SQLiteDatabase sql = aDateBaseHelper.getWritableDatabase();

		// 查询当前音乐保存的类型
		String str2 = N.P.STR_SONG_SAVENAME;
		Cursor cursor = sql.query("music_type", null, "music_name = ?",
				new String[] { N.P.STR_SONG_SAVENAME }, null, null, null);
		int flag1 = cursor.getCount();
		// Logs the row count and the type read, both at error level.
		Log.e("num",String.valueOf(flag1));
		int type = 3;
		if (flag1 > 0) {
			cursor.moveToLast();
			type = cursor.getInt(cursor.getColumnIndex("type"));
			Log.e("type",String.valueOf(type));
		}
		cursor.close();
		sql.close();
		aDateBaseHelper.close();
		return type;
	}

}

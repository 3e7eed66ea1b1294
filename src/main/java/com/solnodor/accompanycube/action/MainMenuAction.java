/*
 * Handles touches on the main-screen menu and the new-project popup, either opening a separate
 * activity or switching the scrolling main layout to another page. actionDown and actionUp dim and
 * restore the touched button, then actionUp dispatches on the view id. Page switches go through
 * enterMenu, which waits on a worker thread and then posts an ENTER_MENU message. The handler
 * built in init takes that message, lets the current page compose or clean up, and runs the header
 * changes of enterSet/outSet. It then calls scrollLayout.enter. The static isShow/isStart flags on
 * the target activities are set before each start so a repeated tap does not launch a second copy.
 */
package com.solnodor.accompanycube.action;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.AboutActivity;
import com.solnodor.accompanycube.ui.ChordActivity;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.HelpActivity;
import com.solnodor.accompanycube.ui.LoginActivity;
import com.solnodor.accompanycube.ui.MusicsActivity;
import com.solnodor.accompanycube.ui.OpenFileActivity;
import com.solnodor.accompanycube.ui.OptionActivity;
import com.solnodor.accompanycube.ui.ParagraphActivity;
import com.solnodor.accompanycube.ui.PlayActivity;
import com.solnodor.accompanycube.ui.PresetProjectActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.RecordActivity;
import com.solnodor.accompanycube.ui.SaveFileActivity;
import com.solnodor.accompanycube.ui.SaveMusicActivity;
import com.solnodor.accompanycube.ui.SetActivity;
import com.solnodor.accompanycube.ui.SoundActivity;
import com.solnodor.accompanycube.ui.UploadActivity;
import com.solnodor.accompanycube.util.AcProject;
import com.solnodor.accompanycube.util.AcUtil;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.accompanycube.util.SetRing;
import com.solnodor.accompanycube.util.VisibilityView;
import com.solnodor.utl.StyleManage;

import java.io.File;
import java.util.ArrayList;

/**
 * 主界面菜单
 * 
 */
public class MainMenuAction implements AcActionCon {

	/**
	 * what value of the Handler messages that carry a page switch; their obj is the four-element
	 * list built at the end of enterMenu.
	 */
	public static final int ENTER_MENU = 1;// 跳转标记

	/**
	 * 消息内容索引-->0:enterCalss--->1:tag--->2:enterType---->3:isCompose
	 * */
	public Handler handler;
	/**
	 * Set and cleared around the synchronous ringtone call in the ring case, so it is true only
	 * while setMyRingtone runs.
	 */
	boolean isRingSetting = false;
	/**
	 * True while the two new-project popup buttons are visible; showNewProject is paired with
	 * setting it and closeNewProject clears it.
	 */
	public boolean isshow=false;
	@Override
	public void init() {
		// The Handler must exist before any enterMenu call, because the worker thread in enterMenu
		// sends to it unconditionally.
		handlerDispose();
	}

	@Override
	public void reset() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void actionDown(View v, MotionEvent event) {
		// The cast assumes every other view routed here is an ImageView; the two popup items are
		// skipped so they are never cast.
		if(v.getId()!= R.id.main_menu_file_new_name_null&&v.getId()!=R.id.main_menu_file_new_name_pre){
			((ImageView) v).setAlpha(160);
		}
		// Touching any control other than the popup items or the new-project button hides the
		// popup. This lets the new button toggle it in actionUp instead of it being closed first.
		if(v.getId()!= R.id.main_menu_file_new_name_null&&v.getId()!=R.id.main_menu_file_new_name_pre&&v.getId()!=R.id.main_menu_file_new){
			closeNewProject();
		}
	}

	@Override
	public void actionUp(View v, MotionEvent event) {
		// Restores the alpha that actionDown lowered to 160, under the same id exclusion.
		if(v.getId()!= R.id.main_menu_file_new_name_null&&v.getId()!=R.id.main_menu_file_new_name_pre){
			((ImageView) v).setAlpha(255);
		}
		switch (v.getId()) {
		case R.id.main_menu_record:// 录音
			// isPreset equal to 1 blocks the record page with a toast; any other value swaps the
			// header set icon and switches to tag 1.
			if (N.PreSet.isPreset != 1) {
				N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(
						N.P.MAIN_UI, R.drawable.button_set_blur));// 改变图片
				enterMenu(RecordActivity.class, 1);
			} else {
				N.P.MAIN_FUN.showToast("当前是预设工程，不能进入录音页。");
			}
			break;

		// 本地工程----------------------------------
		case R.id.main_menu_file_open:// 打开本地工程
			// The flag is set before startActivity so a second tap during launch sees true and
			// does nothing.
			if (!OpenFileActivity.isShow) {
				OpenFileActivity.isShow = true;
				v.getContext().startActivity(
						new Intent().setClass(v.getContext(),
								OpenFileActivity.class));
			}
			break;
		case R.id.main_menu_file_new:// 新建工程
			// isshow tracks whether the popup is shown. closeNewProject called elsewhere also
			// resets it.
			if (isshow) {
				closeNewProject();
				isshow=false;
			} else {
				showNewProject();
				isshow=true;
			}
			
			break;
		case R.id.main_menu_file_save:// 保存本地工程
			// When recordState is 1, this case and most others below stop at the toast_record_null
			// message and open nothing.
			if (N.P.MAIN_UI.action.recordState == 1) {
				N.P.MAIN_FUN.showToast(R.string.toast_record_null);
				break;
			}
			// A name whose file exists counts as saved before; a null name or a missing file falls
			// through to the plain save dialog.
			if (N.P.FILE_THIS_NAME != null
					&& new File(N.P.FILE_THIS_NAME).exists()) {// 是否是以前保存过的
				String file_this_name = N.P.FILE_THIS_NAME.substring(0,
						N.P.FILE_THIS_NAME.length() - 4);
				// The temp project path is handled like an unsaved project and opens
				// SaveFileActivity. Any other existing file gets the two-button confirm dialog
				// offering save or save-as through SaveFileAction.
				if (N.P.FILE_THIS_NAME.equals(AcUtil.getFilePath("temp/project_temp.dat"))) {// 判断是否是默认的文件
					if (!SaveFileActivity.isShow) {
						SaveFileActivity.isShow = true;
						v.getContext().startActivity(
								new Intent().setClass(v.getContext(),
										SaveFileActivity.class));
					}
				} else {
					if (!ConfirmDialogActivity.isShow) {
						ConfirmDialogActivity.isShow = true;
						v.getContext().startActivity(
								ConfirmDialogAction.getIntent(
										v.getContext(),
										N.P.MAIN_UI
												.getString(R.string.confirm_dialog_title_default),
										N.P.MAIN_UI
												.getString(R.string.confirm_dialog_msg_file_save),
										new SaveFileAction(null),
										2,
										N.P.MAIN_UI
												.getString(R.string.confirm_dialog_button_save),
										N.P.MAIN_UI
												.getString(R.string.confirm_dialog_button_saveas)));
					}
				}
			} else {// 以前没有保存过的
				if (!SaveFileActivity.isShow) {
					SaveFileActivity.isShow = true;
					v.getContext().startActivity(
							new Intent().setClass(v.getContext(),
									SaveFileActivity.class));
				}
			}

			break;

		// 音乐----------
		case R.id.main_menu_music:// 音乐
			if (!MusicsActivity.isStart) {
				MusicsActivity.isStart = true;
				Intent in = new Intent();
				in.setClass(v.getContext(), MusicsActivity.class);
				v.getContext().startActivity(in);
			}
			break;
		case R.id.main_menu_chord:// 和弦
			// The header set icon is swapped before the recordState check, so it changes even when
			// the toast blocks entry.
			N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.button_set_blur));// 改变图片
			if (N.P.MAIN_UI.action.recordState == 1) {
				N.P.MAIN_FUN.showToast(R.string.toast_record_null);
				break;
			}
			enterMenu(ChordActivity.class, 2);
			break;
		case R.id.main_menu_paragraph:// 段落
			if (N.P.MAIN_UI.action.recordState == 1) {
				N.P.MAIN_FUN.showToast(R.string.toast_record_null);
				break;
			}
			enterMenu(ParagraphActivity.class, 3);
			break;
		case R.id.main_menu_play:// 播放
			N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(
					N.P.MAIN_UI, R.drawable.button_set_blur));// 改变图片
			if (N.P.MAIN_UI.action.recordState == 1) {
				N.P.MAIN_FUN.showToast(R.string.toast_record_null);
				break;
			}
			enterMenu(PlayActivity.class, 4);
			break;

		case R.id.main_menu_set:// 设置
			enterMenu(SetActivity.class, 5);
			break;
		case R.id.main_menu_sound:// 音效
			if (N.P.MAIN_UI.action.recordState == 1) {
				N.P.MAIN_FUN.showToast(R.string.toast_record_null);
				break;
			}
			if (!SoundActivity.isShow) {
				SoundActivity.isShow = true;
				v.getContext().startActivity(
						new Intent().setClass(v.getContext(),
								SoundActivity.class));
			}
			break;
		case R.id.main_menu_help:// 帮助
			enterMenu(HelpActivity.class, 6);
			break;
		case R.id.main_menu_upload:// 上传
			// FLAG and UPLOADFROM are written before the checks, so they are set even if the
			// recordState toast ends the case.
			LoginActivity.FLAG = 3;
			N.P.UPLOADFROM = 1;
			if (N.P.MAIN_UI.action.recordState == 1) {
				N.P.MAIN_FUN.showToast(R.string.toast_record_null);
				break;
			}
			// An INFOUSER.ID of 0 routes to LoginActivity with a toast instead of the upload page.
			if (N.P.INFOUSER.ID == 0) {
				N.P.MAIN_FUN.showToast(R.string.toast_login_null);
				Intent intent = new Intent();
				intent.setClass(v.getContext(), LoginActivity.class);
				v.getContext().startActivity(intent);
				break;
			}
			// The UploadActivity.isStart flag guards the page switch here, though enterMenu itself
			// also returns early when tag 7 is already current.
			if (!UploadActivity.isStart) {
				UploadActivity.isStart = true;
				enterMenu(UploadActivity.class, 7);
			}
			break;
		case R.id.main_menu_option:// 选项
			// Goes through N.P.MAIN_UI.menuAction instead of this; it is the same call when
			// menuAction is this instance.
			N.P.MAIN_UI.menuAction.enterMenu(OptionActivity.class, 8);
			break;
		case R.id.main_menu_ring:// 设置铃声
			if (N.P.MAIN_UI.action.recordState == 1) {
				N.P.MAIN_FUN.showToast(R.string.toast_record_null);
				break;
			}
			// With ISSAVE true, a change found by checkChange2 reopens the music save dialog with
			// SAVE_VOICE_FLAG set. Otherwise the saved file at VOICE_SRC becomes the ringtone.
			if (N.P.ISSAVE) {// 说明保存过
				if (AcProject.checkChange2()) {
					N.P.MAIN_FUN.showToast("您的音乐有所改动   请重新保存您的音乐");
					SaveMusicActivity.isStart = true;
					Intent in = new Intent();
					in.setClass(v.getContext(), SaveMusicActivity.class);
					N.P.SAVE_VOICE_FLAG = true;
					v.getContext().startActivity(in);
				} else {
					if (!isRingSetting) {
						isRingSetting = true;
						SetRing sr = new SetRing(N.P.MAIN_UI);
						sr.setMyRingtone(SaveMusicAction
								.getPath(N.P.VOICE_SRC));
						isRingSetting = false;
					}
				}
			} else {// 是否登陆
				// Without a save, an ID of 0 sends the user to login with FLAG 2. A non-zero ID
				// opens the save dialog, as in the changed-music path.
				if (N.P.INFOUSER.ID == 0) {
					LoginActivity.FLAG = 2;
					N.P.MAIN_FUN.showToast(R.string.toast_login_null);
					Intent intent = new Intent();
					intent.setClass(v.getContext(), LoginActivity.class);
					v.getContext().startActivity(intent);
				} else {
					N.P.MAIN_FUN.showToast("您需要先保存您的音乐");
					SaveMusicActivity.isStart = true;
					Intent in = new Intent();
					in.setClass(v.getContext(), SaveMusicActivity.class);
					N.P.SAVE_VOICE_FLAG = true;
					v.getContext().startActivity(in);
				}
			}
			break;
		case R.id.main_menu_save:// 保存音乐 
			// FLAG 2 is set first so a login started below, or later, carries it.
			LoginActivity.FLAG = 2;
			if (N.P.MAIN_UI.action.recordState == 1) {
				N.P.MAIN_FUN.showToast(R.string.toast_record_null);
				break;
			}
			
			if (N.P.INFOUSER.ID == 0) {
				N.P.MAIN_FUN.showToast(R.string.toast_login_null);
				Intent intent = new Intent();
				intent.setClass(v.getContext(), LoginActivity.class);
				v.getContext().startActivity(intent);
				break;
			} else {
				if (!SaveMusicActivity.isStart) {
					SaveMusicActivity.isStart = true;
					Intent in = new Intent();
					in.setClass(v.getContext(), SaveMusicActivity.class);
					v.getContext().startActivity(in);
				}
			}
			break;
		case R.id.main_menu_about:// 关于
			if (!AboutActivity.isStart) {
				AboutActivity.isStart = true;
				Intent intent = new Intent();
				intent.setClass(v.getContext(), AboutActivity.class);
				v.getContext().startActivity(intent);
			}
			break;
		case R.id.main_menu_notice:// 公告栏
			// Posts what 6 with the Integer 1 to the main action's handler, which decides what the
			// notice request does.
			N.P.MAIN_UI.action.handler.obtainMessage(
					6, Integer.valueOf(1))
					.sendToTarget();
			break;
		case R.id.main_menu_file_new_name_pre:// 新建预设工程
			Intent newproj = new Intent();
			newproj.setClass(N.P.MAIN_UI, PresetProjectActivity.class);
			N.P.MAIN_UI.startActivity(newproj);
			// The popup is closed after launching PresetProjectActivity so the choice hides the
			// two buttons.
			closeNewProject();
			break;
		case R.id.main_menu_file_new_name_null:// 新建空工程
			// A playState of 1 only shows toast_play_ing; otherwise recordState selects the
			// branch.
			if (N.P.MAIN_UI.action.playState == 1) {
				N.P.MAIN_FUN.showToast(R.string.toast_play_ing);
			} else {
				switch (N.P.MAIN_UI.action.recordState) {
				case 1:
					// For recordState 1, correctWork runs and the record page (tag 1) is entered
					// unless it is already the current page.
					N.P.MAIN_UI.action.correctWork();
					if (N.P.ACTIVITY_THIS_TAG != 1) {
						N.P.MAIN_UI.menuAction.enterMenu(RecordActivity.class, 1);
					}
					break;
				case 2:
					N.P.MAIN_FUN.showToast(R.string.toast_record_ing);
					break;
				case 3:
					// For recordState 3 the confirm dialog gets the main action as its callback
					// with type 1, so that action handles the reply.
					if (!ConfirmDialogActivity.isShow) {
						ConfirmDialogActivity.isShow = true;
						v.getContext().startActivity(
								ConfirmDialogAction.getIntent(
										v.getContext(),
										N.P.MAIN_UI
												.getString(R.string.confirm_dialog_msg_file_new),
										N.P.MAIN_UI.action,
										1));
					}
					break;
				}				
			}
			// Reached for every branch, including the toasts, so the popup always closes after
			// this button.
			closeNewProject();
			break;
		}
	}

	@Override
	public void actionMove(View v, MotionEvent event) {

	}

	@Override
	public void actionCancel(View v, MotionEvent event) {

	}

	/** ---跳转消息处理------- */
	private void handlerDispose() {
		// The no-argument Handler binds to the looper of the thread that calls init. Messages sent
		// from enterMenu's worker thread therefore run there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ENTER_MENU:
					// Index 3 is the isCompose flag. When true, the page being left writes its
					// data: paragraph (3) and chord (2) call compose. Set (5) calls StageCompose
					// if a paragraph was chosen, else compose.
					if ((Boolean) ((ArrayList) msg.obj).get(3)) { // 是否需要写到文件
						switch (N.P.ACTIVITY_THIS_TAG) {
						case 3:// 段落
							((ParagraphActivity) N.P.ACTIVITY_THIS).action
									.compose();// 写到文件
							break;
						case 5:// 设置
							System.out.println("N.A.Paragraph.isChooseParagraph = "
									+ N.A.Paragraph.isChooseParagraph);
							if (N.A.Paragraph.isChooseParagraph) {
								((SetActivity) N.P.ACTIVITY_THIS).action
										.StageCompose();
							} else {
								((SetActivity) N.P.ACTIVITY_THIS).action
										.compose();// 写到文件
							}
							break;
						case 2:// 和弦
							((ChordActivity) N.P.ACTIVITY_THIS).action
									.compose();// 写到文件
							break;
						}
					}
					// Leaving the options page (tag 8) calls outOption before the switch.
					if (N.P.ACTIVITY_THIS_TAG == 8) {// 离开选项
						((OptionActivity) N.P.ACTIVITY_THIS).optionAction.outOption();
					}
					// Leaving set always runs outSet; otherwise entering set (index 1 equal to 5)
					// runs enterSet. The two cannot both apply because enterMenu rejects a switch
					// to the current tag.
					if (N.P.ACTIVITY_THIS_TAG == 5) {// 离开设置
						outSet();// 离开去设置
					} else if ((Integer) ((ArrayList) msg.obj).get(1) == 5) {
						enterSet();// 跳转到设置
					}

					// Passes the target class, the tag as a string and enterType from indexes 0, 1
					// and 2 to the scrolling layout.
					N.P.MAIN_UI.scrollLayout.enter(
							(Class) ((ArrayList) msg.obj).get(0),
							String.valueOf(((ArrayList) msg.obj).get(1)),
							(Integer) ((ArrayList) msg.obj).get(2));
					break;
				}
			}
		};
	}

	/**
	 * 
	 * 跳转的时候注意类名和 TAG 是一致的
	 * 
	 * */
	public void enterMenu(final Class enterCalss, final int tag,
			long delayTime, final boolean isCompose) {
		// correctWork is called even when the switch is then rejected for the same tag or for
		// recording.
		N.P.MAIN_UI.action.correctWork();
		if (tag == N.P.ACTIVITY_THIS_TAG) {
			return;
		} else {
			// A recordState of 2 blocks any page change with toast_record_ing. A playState of 1 is
			// stopped before switching.
			if (N.P.MAIN_UI.action.recordState == 2) {// 录音不能进入其他
				N.P.MAIN_FUN.showToast(R.string.toast_record_ing);
			} else { // 说明不是录音狀態
				if (N.P.MAIN_UI.action.playState == 1) {// 说明是播放狀態
					N.P.MAIN_UI.action.playStop();
				}

				// The poll on isCorrecting runs off the calling thread so the UI is not blocked;
				// each pass sleeps 100 ms, and an interrupt only prints and keeps polling.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 等待修正结束
						while (N.P.MAIN_UI.action.isCorrecting) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						ArrayList<Object> enter = new ArrayList<Object>();
						enter.add(enterCalss);
						enter.add(tag);
						// ACTIVITY_PREV_TAG is written on the worker thread before the message is
						// posted, so enterSet in the handler reads the page being left.
						N.P.ACTIVITY_PREV_TAG = N.P.ACTIVITY_THIS_TAG;// 设置前一个的
						int enterType = -1;
						// enterType is first chosen from the page being left. Set gives 3 toward
						// options and 6 otherwise; help gives 5 toward set and 3 otherwise; upload
						// gives 5 toward set and 4 otherwise; options always gives 4.
						switch (N.P.ACTIVITY_THIS_TAG) {
						case 5:// 设置
							if (tag == 8) {
								enterType = 3;
							} else {
								enterType = 6;
							}
							break;
						case 6:// 帮助
							if (tag == 5) {
								enterType = 5;
							} else {
								enterType = 3;
							}
							break;
						case 7:// 上传
							if (tag == 5) {
								enterType = 5;
							} else {
								enterType = 4;
							}
							break;
						case 8:// 选项
							enterType = 4;
							break;
						}

						// If the current page did not decide, the target does: set gives 5, help
						// gives 4, upload and options give 3.
						if (enterType == -1) { // 其他的
							switch (tag) {
							case 5:
								enterType = 5;
								break;
							case 6:
								enterType = 4;
								break;
							case 7:
								enterType = 3;
								break;
							case 8:
								enterType = 3;
								break;
							}
						}
						// Otherwise direction decides: a higher tag gives 1 and a lower one 2. For
						// example, from record (1) to play (4) both switches leave -1, and 4 > 1
						// gives 1.
						if (enterType == -1) {
							if (tag > N.P.ACTIVITY_THIS_TAG) {

								enterType = 1;
							} else {
								enterType = 2;
							}
						}
						// add Type
						enter.add(enterType);
						// add isCompose
						enter.add(isCompose);

						Message msg = new Message();
						msg.what = ENTER_MENU;
						msg.obj = enter;
						handler.sendMessage(msg);
					}
				}).start();

			}
		}
	}

	public void enterMenu(final Class enterCalss, final int tag,
			long delayTime) {
		// Defaults isCompose to true, so the page being left composes before the switch.
		enterMenu(enterCalss, tag, delayTime, true);
	}

	public void enterMenu(final Class enterCalss, final int tag) {
		enterMenu(enterCalss, tag, 300, true);
	}

	public void enterSet() {
		N.P.MAIN_UI.headerBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
				R.drawable.header_bg_2));// 改变图片
		VisibilityView.hide(N.P.MAIN_UI.headerSetInfo, 1000);// 隐藏set info
		VisibilityView.show(N.P.MAIN_UI.headerReturn, 1000);// 显示返回
		// The set icon is hidden at once and then shown with 1000, with its image changed to the
		// sort drawable, while the info block hides and the return button appears.
		VisibilityView.hide(N.P.MAIN_UI.headerSet, 0);// 立刻隐藏set
		VisibilityView.show(N.P.MAIN_UI.headerSet, 1000);// 显示set
		N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
				R.drawable.button_sort_blur));// 改变图片
		// Clears isChooseParagraph unless the set page was reached from the paragraph page
		// (previous tag 3), where the choice is kept for StageCompose.
		boolean is = N.P.ACTIVITY_PREV_TAG != 3;
		System.out.println("is = " + is);
		if (N.P.ACTIVITY_PREV_TAG != 3) {
			N.A.Paragraph.isChooseParagraph = false;
		}
	}

	public void outSet() {
		// Always clears the paragraph choice and restores the set icon and header background, then
		// writes the selected style's name into the header.
		N.A.Paragraph.isChooseParagraph = false;
		N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
				R.drawable.button_set_blur));// 改变图片
		StyleInfo thisStyle1 = new StyleInfo();
		/** 获取这个风格 */
		StyleManage.SMGetStyleInfo(N.P.MAIN_FUN.iSelectedStyle, thisStyle1);
		String styleName = thisStyle1.getChName();// 设置本地的风格
		N.P.MAIN_UI.hederSetInfoStyleName.setText(styleName);// 设置名称
		N.P.MAIN_UI.headerBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
				R.drawable.header_bg_1));// 改变图片
		StyleInfo thisStyle = new StyleInfo();
		/** 获取这个风格 */
		StyleManage.SMGetStyleInfo(N.P.MAIN_FUN.iSelectedStyle, thisStyle);
		// When the current time signature differs from the selected style's iTS, a style for that
		// time signature is picked. Only entries whose iState is 4 are kept, and iSelectedStyle is
		// taken from the index AcUtil.num gives for 0 and size - 1.
		if (N.P.MAIN_UI.action.timesignature != thisStyle.getiTS()) {
			// 重新随机风格
			Integer size = new Integer(0);
			StyleManage.SMGetStyleInfos(N.P.MAIN_UI.action.timesignature,
					null, size);

			StyleInfo[] styleInfo = new StyleInfo[size];
			for (int i = 0; i < size; i++) {
				styleInfo[i] = new StyleInfo();
			}
			// 得到这个StyleInfo 数组这个是所有的风格
			StyleManage.SMGetStyleInfos(N.P.MAIN_UI.action.timesignature,
					styleInfo, size);

			// 得到已经下载的风格
			ArrayList<StyleInfo> styleInfoDownload = new ArrayList<StyleInfo>();
			for (int i = 0; i < size; i++) {
				if (styleInfo[i].getiState() == 4) {
					styleInfoDownload.add(styleInfo[i]);
				}
			}
			N.P.MAIN_FUN.iSelectedStyle = styleInfoDownload.get(
					AcUtil.num(styleInfoDownload.size() - 1, 0)).getID();
		}
		// After the style is settled, base numbers are set and then time signature, tempo and
		// style are applied in that order.
		N.P.MAIN_FUN.setBaseNum();// 设置基本数据
		// 表
		N.P.MAIN_UI.action.setThisTimesignature();
		// 速度
		N.P.MAIN_UI.action.setThisTempo();
		// 风格
		N.P.MAIN_UI.action.setThisStyle();

		VisibilityView.show(N.P.MAIN_UI.headerSetInfo, 1000);// 显示set info
		VisibilityView.show(N.P.MAIN_UI.headerSet, 1000);// 显示set	
		VisibilityView.hide(N.P.MAIN_UI.headerReturn, 1000);// 隐藏返回
		((SetActivity) N.P.ACTIVITY_THIS).action.styleFocus.addTry();
	}

	/**
	 * @param tag
	 *            设置菜单标记
	 * */
	public void setMenuSign(int tag) {
		// Each tag 1 to 9 sets the header title string and moves menuChoose to that tag's fixed
		// coordinates; any other tag leaves both unchanged.
		switch (tag) {
		case 1:
			N.P.MAIN_UI.headerTitle.setText(R.string.menu_record_name);
			ScaleView.setLayout(N.P.MAIN_UI.menuChoose, 14, 14, 260, 60, 3, 4);
			break;
		case 2:
			N.P.MAIN_UI.headerTitle.setText(R.string.menu_chord_name);
			ScaleView.setLayout(N.P.MAIN_UI.menuChoose, 14, 14, 539, 60, 3, 4);
			break;
		case 3:
			N.P.MAIN_UI.headerTitle.setText(R.string.menu_paragraph_name);
			ScaleView.setLayout(N.P.MAIN_UI.menuChoose, 14, 14, 539, 218, 3, 4);
			break;
		case 4:
			N.P.MAIN_UI.headerTitle.setText(R.string.menu_play_name);
			ScaleView.setLayout(N.P.MAIN_UI.menuChoose, 14, 14, 260, 376, 3, 4);
			break;
		case 5:
			N.P.MAIN_UI.headerTitle.setText(R.string.menu_set_name);
			ScaleView.setLayout(N.P.MAIN_UI.menuChoose, 14, 14, 260, 218, 3, 4);
			break;
		case 6:
			N.P.MAIN_UI.headerTitle.setText(R.string.menu_help_name);
			ScaleView.setLayout(N.P.MAIN_UI.menuChoose, 14, 14, 120, 782, 3, 4);
			break;
		case 7:
			N.P.MAIN_UI.headerTitle.setText(R.string.menu_upload_name);
			ScaleView.setLayout(N.P.MAIN_UI.menuChoose, 14, 14, 120, 644, 3, 4);
			break;
		case 8:
			N.P.MAIN_UI.headerTitle.setText(R.string.menu_option_name);
			ScaleView.setLayout(N.P.MAIN_UI.menuChoose, 14, 14, 260, 920, 3, 4);
			break;
		case 9:
			N.P.MAIN_UI.headerTitle.setText(R.string.menu_activities_name);
			ScaleView.setLayout(N.P.MAIN_UI.menuChoose, 14, 14, 539, 920, 3, 4);
			break;
		}

	}
	/**
	 * 显示新建工程
	 */
	public void showNewProject(){
		// Shows both popup buttons and places them at fixed scaled coordinates. It does not set
		// isshow; the new-project case in actionUp does that.
		N.P.MAIN_UI.new_file_text_pre.setVisibility(View.VISIBLE);
		N.P.MAIN_UI.new_file_text_null.setVisibility(View.VISIBLE);
		ScaleView.setLayout(N.P.MAIN_UI.new_file_text_pre, 124, 124, 159, 1019, 3,
				4);
		ScaleView.setLayout(N.P.MAIN_UI.new_file_text_null, 124, 124, 159, 896, 3,
				4);
	}
	public void closeNewProject(){
		// Clearing isshow here keeps the toggle in actionUp in step when the popup is closed from
		// actionDown or after a popup choice.
		isshow=false;
		N.P.MAIN_UI.new_file_text_pre.setVisibility(View.GONE);
		N.P.MAIN_UI.new_file_text_null.setVisibility(View.GONE);
	}
}

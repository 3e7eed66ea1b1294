/*
 * Runs one shared confirmation dialog: a static getIntent packs title, message, type code and
 * button labels into an Intent and parks the caller's object in the static obj, then disposeIntent
 * fills the dialog's views from that Intent and keeps the type. Touches swap the button images,
 * and releasing OK or cancel runs disposeOk or disposeCancel before the dialog closes. Both switch
 * on the kept type and cast obj to the class that type expects. Because obj is a single static
 * slot, each getIntent call replaces the object of any dialog still pending.
 */
package com.solnodor.accompanycube.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.solnodor.accompanycube.AccompanyCube;
import com.solnodor.accompanycube.AsyncProcessTask;
import com.solnodor.accompanycube.adapter.FileObj;
import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.PlayActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.RecordActivity;
import com.solnodor.accompanycube.ui.SaveFileActivity;
import com.solnodor.accompanycube.ui.UploadActivity;
import com.solnodor.accompanycube.util.AcProject;
import com.solnodor.accompanycube.util.AcUtil;
import com.solnodor.accompanycube.util.SaveMusicUtil;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.ClientService;
import com.solnodor.utl.MediaModule;

public class ConfirmDialogAction implements AcActionCon
{
	/**
	 * Type codes passed through the Intent; each selects a branch in disposeOk or disposeCancel
	 * and fixes which class obj must hold for that branch.
	 */
	public final static int TYPE_FILE_NEW = 1;
	public final static int TYPE_FILE_SAVE = 2;
	public final static int TYPE_FILE_OPEN = 3;
	public final static int TYPE_FILE_DELETE = 4;
	public final static int TYPE_RECORD_PART = 5;
	public final static int TYPE_SET_FILE_NEW = 6;
	public final static int TYPE_PAY = 7;
	public final static int TYPE_ENTER_WEB_MUSIC = 8;
	public final static int TYPE_FRIST_START = 9;
	public final static int TYPE_ENTER_SHARE_MUSIC = 10;
	public final static int TYPE_ENTER_UPLOAD = 11;
	public final static int TYPE_TIPS_SAVE_PROJ = 12;
	public final static int TYPE_RECORD_MICROPHONE = 13;
	public final static int TYPE_MAIN_FOOTERRECORED = 14;
	public final static int TYPE_ENTER_SAVE_MUSIC = 15;
	public ConfirmDialogActivity ui;
	/**
	 * Read in disposeIntent with a default of 0, which matches no case, so both buttons then only
	 * close the dialog.
	 */
	private int type;
	/**
	 * Static so the caller's object survives the hand-off to the new activity; the cast in
	 * disposeOk throws ClassCastException if it does not match the type.
	 */
	public static Object obj;

	public ConfirmDialogAction(ConfirmDialogActivity ui)
	{
		this.ui = ui;
	}

	@Override
	public void init()
	{

	}

	@Override
	public void reset()
	{

	}

	@Override
	public void destroy()
	{
	}

	@Override
	public void actionDown(View v, MotionEvent me)
	{
		switch (v.getId())
		{
		case R.id.confirm_dialog_ok:
		{
			// Pressed image shown on touch down; actionUp restores the normal image.
			ui.okBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_down));
		}
			break;
		case R.id.confirm_dialog_cancel:
		{
			ui.cancelBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_down));
		}
			break;
		}
	}

	@Override
	public void actionUp(View v, MotionEvent me)
	{
		switch (v.getId())
		{
		case R.id.confirm_dialog_ok:
		{
			ui.okBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			// The chosen action runs before finish, so finish is reached even when disposeOk
			// returns early with a toast.
			disposeOk();
			ui.finish();
		}
			break;
		case R.id.confirm_dialog_cancel:
		{
			ui.cancelBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
			disposeCancel();
			ui.finish();
		}
			break;
		}
	}

	@Override
	public void actionCancel(View v, MotionEvent me)
	{

	}

	@Override
	public void actionMove(View v, MotionEvent me)
	{

	}

	/**
	 * Passing an empty cancelName makes disposeIntent hide the cancel button and show OK alone.
	 */
	public static Intent getIntent(Context thisContext, String title, String msg, Object obj, int type, String okName, String cancelName)
	{
		Intent toScreen = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("msg", msg);
		bundle.putInt("type", type);
		bundle.putString("okName", okName);
		bundle.putString("cancelName", cancelName);
		ConfirmDialogAction.obj = obj;
		toScreen.putExtras(bundle);
		toScreen.setClass(thisContext, ConfirmDialogActivity.class);
		return toScreen;
	}

	/**
	 * Takes its title and both button labels from the main UI's string resources.
	 */
	public static Intent getIntent(Context thisContext, String msg, Object obj, int type)
	{
		Intent toScreen = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", N.P.MAIN_UI.getString(R.string.confirm_dialog_title_default));
		bundle.putString("msg", msg);
		bundle.putInt("type", type);
		bundle.putString("okName", N.P.MAIN_UI.getString(R.string.confirm_dialog_button_ok));
		bundle.putString("cancelName", N.P.MAIN_UI.getString(R.string.confirm_dialog_button_cancel));
		ConfirmDialogAction.obj = obj;
		toScreen.putExtras(bundle);
		toScreen.setClass(thisContext, ConfirmDialogActivity.class);
		return toScreen;
	}

	public void disposeIntent(Intent i)
	{
		ui.title.setText(i.getStringExtra("title"));
		ui.msg.setText(i.getStringExtra("msg"));
		type = i.getIntExtra("type", 0);
		ui.ok.setText(i.getStringExtra("okName"));
		ui.cancel.setText(i.getStringExtra("cancelName"));
		// The two layouts differ only in the third argument: 153 when OK stands alone, 68 when it
		// shares the row with cancel.
		if (i.getStringExtra("cancelName").equals(""))
		{
			ui.cancel.setVisibility(View.GONE);
			ui.cancelBg.setVisibility(View.GONE);
			ScaleView.setLayout(ui.ok, 95, 55, 153, 215, 3, 4);
			ScaleView.setLayout(ui.okBg, 95, 55, 153, 215, 3, 4);
		} else
		{
			ScaleView.setLayout(ui.ok, 95, 55, 68, 215, 3, 4);
			ScaleView.setLayout(ui.okBg, 95, 55, 68, 215, 3, 4);
		}

	}

	/**
	 * The footer record's choice, tried again later while the project auto-saves.
	 */
	private final Runnable footerRecordLater = new Runnable()
	{
		@Override
		public void run()
		{
			disposeOk();
		}
	};

	/**
	 * Each case casts obj to the class its caller passed; a type with no case does nothing.
	 */
	private void disposeOk()
	{
		switch (type)
		{
		case TYPE_FILE_NEW:
		{
			N.PreSet.isPreset = 0;
			N.A.Paragraph.isChooseParagraph = false;
			N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.button_set_blur));
			N.P.MAIN_UI.action.setIsCreateProject(false);
			// IS_NEWFILE is raised only for the duration of newProject and cleared again
			// afterwards.
			N.P.IS_NEWFILE = true;
			N.A.Record.WAVE_LISE.clear();
			((MainAction) obj).newProject();
			AccompanyCube.saveName("");
			N.P.IS_NEWFILE = false;
			ClientService.CSResetProject();
		}
			break;
		case TYPE_FILE_SAVE:
			((SaveFileAction) obj).save();
			break;
		case TYPE_FILE_OPEN:
		{
			N.PreSet.isPreset = 0;
			ClientService.CSResetProject();
			MediaModule.MMClearAudio();
			N.A.Paragraph.isChooseParagraph = false;
			AccompanyCube.saveName("");
			N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.button_set_blur));
			// A pending auto-save recovery takes priority: the temporary project is loaded instead
			// of the chosen file.
			if (N.A.Set.IS_OPEN_AUTO_SAVE_FILE)
				ConfirmDialogAction.openAutoSaveProject();
			else
				((FileObj) obj).open();
		}
			break;
		case TYPE_FILE_DELETE:
			((OpenFileAction) obj).delete();
			break;
		case TYPE_RECORD_PART:
		{
			N.A.Paragraph.isChooseParagraph = false;
			N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.button_set_blur));
			((RecordAction) obj).recordPartExecute();
		}
			break;
		case TYPE_SET_FILE_NEW:
			((SetAction) obj).newProject();
			break;
		case TYPE_PAY:
		{
			System.out.println("音符支付");
			// Same what = 0 message that CostDetailsAction.saveMusic sends to the SaveMusicUtil
			// handler.
			Message message = new Message();
			message.what = 0;
			SaveMusicUtil.myHandler.sendMessage(message);
		}
			break;
		case TYPE_ENTER_WEB_MUSIC:
			((AsyncProcessTask) obj).enterWebMusic();
			break;
		case TYPE_ENTER_SHARE_MUSIC:
			((AsyncProcessTask) obj).enterShareMusic();
			break;
		case TYPE_ENTER_UPLOAD:
			// An ID of 0 is treated as no logged-in user; the toast is shown and no menu opens.
			if (N.P.INFOUSER.ID == 0)
			{
				N.P.MAIN_FUN.showToast(R.string.toast_login_null);
				return;
			}
			// Only upload type 3 may continue; any other type shows a toast and stops.
			if (UploadAction.getType() != 3)
			{
				N.P.MAIN_FUN.showToast("保存的音乐类型不是全曲，不能上传");
				return;
			}
			N.P.MAIN_UI.menuAction.enterMenu(UploadActivity.class, 7);
			break;
		case TYPE_TIPS_SAVE_PROJ:
			((CostDetailsAction) obj).saveMusic();
			break;
		case TYPE_RECORD_MICROPHONE:
		{
			// Recording starts only when recordState is 1; any other state leaves the dialog
			// closing with no effect.
			if (N.P.MAIN_UI.action.recordState == 1)
			{
				RecordAction recored = (RecordAction) obj;
				recored.recordFirst();
			}
		}
			break;

		case TYPE_MAIN_FOOTERRECORED:
		{
			// each branch waits until the auto-save of the project has finished
			switch (N.P.ACTIVITY_THIS_TAG)
			{
			// Tag 1 treats the current activity as a RecordActivity, tag 4 as a PlayActivity; any
			// other tag opens RecordActivity from the main menu.
			case 1:

				// In a preset project this branch does nothing, while the default branch shows a
				// toast instead.
				if (N.PreSet.isPreset != (char) 1)
				{
					// Recording starts only when recordComeBorder has no animation attached.
					if (((RecordActivity) N.P.ACTIVITY_THIS).recordComeBorder.getAnimation() == null)
					{
						// Tried again every 500 ms from the UI thread's queue until
						// IS_AUTO_SAVE_PROJECT clears; the thread is not held meanwhile.
						for (boolean ok = true; ok;)
						{
							if (!N.A.Main.IS_AUTO_SAVE_PROJECT)
							{
								((RecordActivity) N.P.ACTIVITY_THIS).action.recordStart();
								ok = false;
							} else
							{
								// footerRecordLater calls disposeOk again, and since type still
								// holds TYPE_MAIN_FOOTERRECORED the same branch is retried after
								// the dialog has closed.
								N.P.MAIN_UI.action.handler.postDelayed(footerRecordLater, 500);
								ok = false;
							}
						}
					}
				}
				break;
			case 4:

				// Both branches clear ok, so the loop body runs once per attempt; retries come
				// only from the posted runnable.
				for (boolean ok = true; ok;)
				{
					if (!N.A.Main.IS_AUTO_SAVE_PROJECT)
					{
						((PlayActivity) N.P.ACTIVITY_THIS).action.recordStart();
						ok = false;
					} else
					{
						N.P.MAIN_UI.action.handler.postDelayed(footerRecordLater, 500);
						ok = false;
					}
				}
				break;
			default:
				if (N.PreSet.isPreset != (char) 1)
				{
					for (boolean ok = true; ok;)
					{
						if (!N.A.Main.IS_AUTO_SAVE_PROJECT)
						{
							// Opens RecordActivity through the main menu.
							N.P.MAIN_UI.menuAction.enterMenu(RecordActivity.class, 1, 0L);
							ok = false;
						} else
						{
							N.P.MAIN_UI.action.handler.postDelayed(footerRecordLater, 500);
							ok = false;
						}
					}
				} else
				{
					N.P.MAIN_FUN.showToast("当前是预设工程，不能进入录音页。");
				}
			}
		}
			break;
		case TYPE_ENTER_SAVE_MUSIC:
			((SaveMusicUtil) obj).confirmToSave();
			break;
		}
	}

	/**
	 * Clears the recovery flag before loading, so a later open goes to the chosen file; then loads
	 * temp/project_temp.dat through AcProject.
	 */
	public static void openAutoSaveProject()
	{
		N.A.Set.IS_OPEN_AUTO_SAVE_FILE = false;
		N.A.Set.IS_FILE_OPEN_TYPE = true;
		new AcProject(AcUtil.getFilePath("temp/project_temp.dat")).load();
	}

	/**
	 * Only save, open and set-new react to cancel. Cancelling a save reopens SaveFileActivity;
	 * cancelling an open drops a pending crash recovery.
	 */
	private void disposeCancel()
	{
		switch (type)
		{
		case TYPE_FILE_OPEN:
			N.A.Set.IS_OPEN_AUTO_SAVE_FILE = false;
			break;
		case TYPE_FILE_SAVE:
		{
			N.P.MAIN_UI.startActivity(new Intent().setClass(N.P.MAIN_UI, SaveFileActivity.class));
		}
			break;
		case TYPE_SET_FILE_NEW:
			((SetAction) obj).cancelNewProject();
			break;
		}
	}
}

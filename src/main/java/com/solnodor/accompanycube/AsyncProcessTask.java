/*
 * Runs long project and music jobs off the UI thread: opening or saving a project file, saving the
 * mixed song, and uploading it. The constructor shows a progress dialog, doInBackground calls the
 * matching MediaModule or ClientService function and returns its code, and onPostExecute reacts on
 * the UI thread. Passing this task to the native calls lets them report through postMessage, which
 * drives the dialog through publishProgress and onProgressUpdate. Much of the state is shared
 * through static N.P flags such as SAVE_FLAG and UPLOADFLAG, which decide which toast or follow-up
 * runs.
 */
package com.solnodor.accompanycube;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import com.solnodor.accompanycube.action.ConfirmDialogAction;
import com.solnodor.accompanycube.action.MainAction;
import com.solnodor.accompanycube.action.SaveMusicAction;
import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.db.AccompanycubeSQLiteDateBase;
import com.solnodor.accompanycube.ui.LoginActivity;
import com.solnodor.accompanycube.ui.PlayActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.RecordActivity;
import com.solnodor.accompanycube.ui.SaveMusicActivity;
import com.solnodor.accompanycube.ui.UploadActivity;
import com.solnodor.accompanycube.util.AcProject;
import com.solnodor.accompanycube.util.SaveMusicUtil;
import com.solnodor.accompanycube.util.SetRing;
import com.solnodor.accompanycube.util.ShareUtil;
import com.solnodor.utl.ClientService;
import com.solnodor.utl.JNIUtil;
import com.solnodor.utl.MediaModule;
import com.solnodor.utl.ShareInfo;
import com.solnodor.utl.StyleManage;

/**
 *  工程部分功能、上传、保存音乐在子线程中执行
 */

public class AsyncProcessTask extends AsyncTask<String,Integer,Integer>
{
	public final static int  WM_USER                    = 0x0400;
	
	/**
	 * Message codes handled by postMessage; MSG_OPERATE_FAILED falls to its default branch and is
	 * ignored.
	 */
	public final static int MSG_OPERATE_FAILED         = 1285;
	public final static int MSG_OPERATE_PERCENT       	= 1286;
	public final static int MSG_OPERATE_COMPLETE       	= 1287;
	public static final	int TYPE_MUSIC_SAVE   = 1;
	public static final int TYPE_MUSIC_UPLOAD = 2;
	public static final int TYPE_FILE_SAVE    = 3;
	public static final int TYPE_FILE_OPEN    = 4;
	/**
	 * Last progress value seen by any instance; it is static, so concurrent tasks overwrite each
	 * other's value.
	 */
	public static int intProgress;
	
	Context   theContext;
	String    strFileName;
	/**
	 * Passed unchanged to the native load, save and upload calls, and reused when a save chains
	 * into an upload.
	 */
	int num1, num2;
	Integer num3 = null;
	
	ProgressDialog pdialog;
	private int thisType;//工作类型

	/**
	 * type picks both the dialog title and the branch run in doInBackground and onPostExecute.
	 */
	public AsyncProcessTask(Context context, String strFN, int num1, int num2, Integer num3, int type)
	{
		theContext = context;
		this.strFileName = strFN;
		this.num1 = num1;
		this.num2 = num2;
		this.num3 = num3;
		thisType = type;
			//对话框出现的条件
			if (strFN != "")
		{
			// When this check fails, pdialog stays null; only onProgressUpdate checks for that.
			pdialog = new ProgressDialog(context,0);
			pdialog.setMax(100);
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setProgress(0);
			pdialog.setCancelable(true);
			pdialog.setCanceledOnTouchOutside(false);
			
			switch(type)
			{
				case TYPE_MUSIC_SAVE:
					pdialog.setTitle("正在保存音乐");
					
					// The button and a back-key cancel both go to onCancelled, which stops the
					// native save; the two project types get no cancel hooks.
					pdialog.setButton("取消", new DialogInterface.OnClickListener()
					{					
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							onCancelled();
													
						}
					});
					pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							onCancelled();
							
						}
					});
					break;
				case TYPE_MUSIC_UPLOAD:
					pdialog.setTitle("正在上传音乐");
					
					pdialog.setButton("取消", new DialogInterface.OnClickListener()
					{					
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							onCancelled();										
						}
					});
					pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								
						@Override
						public void onCancel(DialogInterface dialog)
						{
							onCancelled();							
						}
					});
					break;
				case TYPE_FILE_SAVE:
					pdialog.setTitle("正在保存工程");
					break;
				case TYPE_FILE_OPEN:
					pdialog.setTitle("正在打开工程");
					break;
				default:
					break;
			}
			pdialog.show();
				
		}
		
	}

	/**
	 * MSG_OPERATE_PERCENT calls publishProgress, so onProgressUpdate sets the dialog on the UI
	 * thread. MSG_OPERATE_COMPLETE dismisses the dialog directly.
	 */
	public void postMessage(int msg, int wParam, int lParam)
	{
		switch (msg)
		{
			case MSG_OPERATE_PERCENT:
				System.out.println("operate "+wParam);
				publishProgress(new Integer(wParam));
				break;
			case MSG_OPERATE_COMPLETE:
				pdialog.dismiss();
				break;
			default:
					break;
		}
	}

	
	
	@Override
	protected Integer doInBackground(String... params) 
	{
		try{
			switch(thisType)
			{
			case TYPE_FILE_OPEN:
				{
					/**
					 * 文件打开
					 */
				int ret = 0;
				System.out.println("N.A.Set.IS_FILE_OPEN_TYPE = " + N.A.Set.IS_FILE_OPEN_TYPE);
				// This flag is read once and then cleared. While set, the load gets a null
				// callback, so the dialog gets no progress updates for that load.
				if (N.A.Set.IS_FILE_OPEN_TYPE)
				{
					N.A.Set.IS_FILE_OPEN_TYPE = false;
					ret = MediaModule.MMLoadProject(null,strFileName,num1,num2);
				}
				else
				{
					ret = MediaModule.MMLoadProject(this,strFileName,num1,num2);
				}
				if (ret == 0)
				{
					// A zero return means the project loaded.
					N.P.MAIN_UI.action.setIsCreateProject(true);
				}
				return new Integer(ret);							
				}
			case TYPE_MUSIC_SAVE:
				{
					/**
					 * 音乐保存
					 */
				if(N.P.UPLOADFLAG == false){
					N.P.SAVE_FLAG = true;
				}
				int ret = MediaModule.MMSave(this,num1,strFileName,num2,num3);
				System.out.println("RET = " + ret);
				if (ret == 0)
				{
					N.P.ISSAVE = true;
					N.P.VOICE_SRC = SaveMusicUtil.NAME;
					
					//保存风格信息到数据库
					getStyles();
					
					// 登录标记为3时给MAIN_UI发送消息
					if (LoginActivity.FLAG == 3) {
						Message message = new Message();
						MainAction mainAction = N.P.MAIN_UI.action;
						message.what = 5;
						N.P.MAIN_UI.action.handler.sendMessage(message);
					}
					
					System.out.println("保存成功: "+N.P.VOICE_SRC);
					if(SaveMusicUtil.TAG == 1){
						Message msg = new Message();
						//发送消息通知保存歌曲成功
						msg.what = 1;
						SaveMusicUtil.myHandler.sendMessage(msg);
					}
				}
				LoginActivity.FLAG = 1;
				return new Integer(ret);
				}
				
			case TYPE_MUSIC_UPLOAD:
				{
					/**
					 * 音乐上传
					 */
				int ret = ClientService.CSUploadSong(N.P.INFOUSER.ID, null, null, null);
				System.out.println("ret: "+ret);
				if(ret != 32784){//判断最大上传数是否已到上限
					ShareInfo shareInfo = new ShareInfo();
					ret = ClientService.CSUploadSong(N.P.INFOUSER.ID,  N.P.SONGINFO,this,shareInfo);
					if(ret == 0){
						//保存分享信息，便于后面的分享操作
						N.P.STR_COVER_URL = shareInfo.strCoverURL;
						N.P.STR_PAGE_URL = shareInfo.strPageURL;
						N.P.STR_SONG_URL = shareInfo.strSongURL;
						N.P.UPLOADFLAG = true;
						//上传成功后保存歌曲信息到数据库
						musicInformationSave();
						System.out.println(N.P.STR_COVER_URL);
						System.out.println(N.P.STR_PAGE_URL);
						System.out.println(N.P.STR_SONG_URL);
						System.out.println("--------------");
						}
					else{
						//上传失败
						N.P.MAIN_FUN.showToast("上传歌曲失败");
						}
					}
				return new Integer(ret);
				}
			case TYPE_FILE_SAVE:
				{
					/**
					 * 工程文件保存
					 */
					int ret = MediaModule.MMSaveProject(this, strFileName);
					return new Integer(ret);
				}
			}
		}
		catch(Exception ex)
		{
				ex.printStackTrace();
		}
		return -1;
	}
	
	@Override
	protected void onCancelled() 
	{
		System.out.println("On cancelled");
		N.P.SAVE_VOICE_FLAG = false;
		if(thisType == TYPE_MUSIC_SAVE)
		{
			MediaModule.MMCancelSave();
		}
		else if(thisType == TYPE_MUSIC_UPLOAD)
		{			
			ClientService.CSCancelOperation();
		}
				
		super.onCancelled();
	}
	
	
	@Override
	protected void onPostExecute(Integer result) 
	{
		if( (int)result == 0 )
		{
			if (N.P.SAVE_FLAG)
			{
				N.P.SAVE_FLAG = false;
				N.P.MAIN_FUN.showToast(N.P.MAIN_UI.getString(R.string.savereturn1));
				// The ringtone is set only after a successful standalone save that also asked for
				// a ringtone.
				if (N.P.SAVE_VOICE_FLAG)
				{
					N.P.SAVE_VOICE_FLAG = false;
					SetRing tempsr = new SetRing(N.P.MAIN_UI);
					tempsr.setMyRingtone(SaveMusicAction.getPath(N.P.VOICE_SRC));
					AcProject.backups(false);
				}
			}
			
			if(thisType == TYPE_MUSIC_SAVE)//保存音乐成功后，需要上传时启动上传
			{
				// A save made as the first step of an upload starts a fresh upload task with its
				// own dialog. That task reuses num1 and num2 and takes num3 from N.P.SAVE_PARAM.
				if(N.P.UPLOADFLAG == true){
					AsyncProcessTask asyncProcessTask = new AsyncProcessTask(N.P.MAIN_UI,
							strFileName,
							num1,
							num2,
							N.P.SAVE_PARAM,
							AsyncProcessTask.TYPE_MUSIC_UPLOAD);
					asyncProcessTask.execute();
				}
				AcProject.backups(false);
			}
			else//上传成功
			{
				// This branch also runs when a project open or save returns 0, but it acts only if
				// UPLOADFLAG is set.
				if(N.P.UPLOADFLAG == true){
					N.P.UPLOADFLAG = false;
					// After an upload, the code opens the play screen unless this is a non-preset
					// recording in recordState 1. It then shows a confirm dialog that is handed
					// this task.
					if (N.PreSet.isPreset == (char)1 || N.P.MAIN_UI.action.recordState != 1)
					{
						N.P.MAIN_UI.menuAction.enterMenu(PlayActivity.class, 4);
					}
					else
					{
						N.P.MAIN_UI.menuAction.enterMenu(RecordActivity.class, 1);
					}
					N.P.MAIN_UI.startActivity(ConfirmDialogAction.getIntent(N.P.MAIN_UI, 
							N.P.MAIN_UI.getString(R.string.confirm_dialog_msg_enter__music), this, 10));
				}
				
			}
		}
		else if ((int)result == -1)
		{
			// -1 is reported as an upload failure when UPLOADFLAG is set, otherwise as a save
			// failure if SAVE_FLAG is set.
			if(N.P.UPLOADFLAG == true){
				N.P.UPLOADFLAG = false;
				N.P.MAIN_FUN.showToast("上传失败");
				}
			else if (N.P.SAVE_FLAG)
			{
				N.P.SAVE_FLAG = false;
				N.P.MAIN_FUN.showToast("保存失败");
			}
		}
		else if((int)result == 32784){
			N.P.UPLOADFLAG = false;
			N.P.MAIN_FUN.showToast("您待审核的音乐数已达上限   您可以删除您未审核的音乐或等待通过审核");
			pdialog.cancel();
		}
		else if (thisType == TYPE_FILE_SAVE || thisType == TYPE_FILE_OPEN)
		{
		}
		else 
		{
			N.P.UPLOADFLAG = false;
			N.P.SAVE_FLAG = false;
			// Any other code goes to ShowNetworkError cut down to a short, so only its low 16 bits
			// reach that call.
			N.P.MAIN_FUN.ShowNetworkError((short) result.intValue());
			pdialog.cancel();
		}
			
		// For a project save, a positive result writes the project size, remembers the file name
		// and reports success. The dialog closes either way.
		if (thisType == TYPE_FILE_SAVE)
		{
			// A save returns the size written, as the auto-save in AcProject reads it.
			if ((int)result > 0)
			{
				JNIUtil.JUOpenProject(strFileName,true);
				JNIUtil.JUWriteProjectSize();
				JNIUtil.JUCloseProject();
				N.P.MAIN_FUN.showToast("保存工程文件成功");
				AccompanyCube.saveName(strFileName);
				N.P.FILE_THIS_NAME = strFileName;
			}
			pdialog.cancel();
		}
		else if (thisType == TYPE_FILE_OPEN)
		{

			// Codes not listed show no toast. Only a zero result runs the open flow below.
			switch (result) {
			case -2147483391:
			case -2147483387:
			case -2147483386:
				N.P.MAIN_FUN.showToast("文件不存在或文件已损坏!");
				break;
			case -2147483390:
			case -2147483389:
			case -2147483388:
				N.P.MAIN_FUN.showToast("不支持此版本!");
				break;
			case -2147483385:
			case -2147483383:
				N.P.MAIN_FUN.showToast("无效的风格!");
				break;
			case -2147483384:
				N.P.MAIN_FUN.showToast("无效的音色库!");
				break;
			}
			// A failed open clears IS_OPENFILE and stops here, so none of the compose state below
			// changes.
			if ((int)result != 0)
			{
				N.P.IS_OPENFILE = false;
				pdialog.cancel();
				return;
			}
			N.P.IS_FILE = true;
			N.P.FILE_THIS_NAME = strFileName;
			N.P.MAIN_UI.action.recordState = 3;
			N.P.MAIN_FUN.setBaseNum();
			boolean isBaseCompose = false;
			
			// With no preset, the melody comes from GetMelody. With a preset, notes are entered
			// from the current time signature and tempo, and Compose is told this is a base
			// compose.
			if(N.PreSet.isPreset == (char)0)
			{
				N.P.MAIN_FUN.GetMelody();
			}
			else
			{
				isBaseCompose = true;
				StyleManage.SMInputWavNotes(null,null,0,192,N.P.MAIN_UI.action.timesignature,N.P.MAIN_UI.action.tempo, null);
			}
			System.out.print("MediaModule.MMGetStreamLength(5) <= 0    ");
			System.out.println(MediaModule.MMGetStreamLength(5) <= 0);
			// The first argument is true when stream 5 reports a length of zero or less.
			N.P.MAIN_FUN.Compose(MediaModule.MMGetStreamLength(5) <= 0, false, isBaseCompose);
			N.P.MAIN_UI.action.setThisStyle();
			N.P.MAIN_UI.action.setThisTimesignature();
			N.P.MAIN_UI.action.setThisTempo();
			N.P.MAIN_UI.action.setThisMelody();
			N.A.Record.IS_COMPOSE = true;
			N.A.Play.IS_COMPOSE = true;		
			N.A.Play.IS_DRAW_WAVE = false;
			N.A.Chord.IS_COMPOSE = true;
			N.A.Paragraph.IS_COMPOSE = true;		
			// If the play screen is current (tag 4), it is reset in place; any other screen
			// switches to it.
			switch (N.P.ACTIVITY_THIS_TAG) 
			{
			case 4:
				((PlayActivity)N.P.ACTIVITY_THIS).action.reset();
				break;
			default:
				N.P.MAIN_UI.menuAction.enterMenu(PlayActivity.class, 4, 0L, false);
				break;
			}
			N.P.IS_OPENFILE = false;
			pdialog.cancel();
			AccompanyCube.saveName(strFileName);
		}
	}
		
	@Override
	protected void onPreExecute() 
	{		
	}

	@Override
	protected void onProgressUpdate(Integer... values) 
	{		
		intProgress = values[0];   //设置进度
		if (pdialog != null)
		{
			pdialog.setProgress(intProgress);
		}
	}
	
	/**
	 * Opens the page URL in a browser. If no activity can show it, the exception is caught and a
	 * toast is shown.
	 */
	public void enterWebMusic(){
		String theWebURL = ClientService.CSGetWebPageURL(2);
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
	    Uri content_url = Uri.parse(theWebURL);
	    intent.setData(content_url);
	    try {
			N.P.MAIN_UI.startActivity(intent);
		} catch (Exception e) {
			N.P.MAIN_FUN.showToast(com.solnodor.accompanycube.ui.R.string.toast_noweb);
		}
	}
	
	public void enterShareMusic(){
		ShareUtil shareUtil = new ShareUtil(N.P.MAIN_UI);
		shareUtil.openShare();
	}
	
	//将上传音乐的信息保存到本地数据库
	public void musicInformationSave(){
		AccompanycubeSQLiteDateBase dateBase = new AccompanycubeSQLiteDateBase(N.P.MAIN_UI);
		SQLiteDatabase db = dateBase.getWritableDatabase();
		db.execSQL("insert into music_informations(music_savename,music_name,music_describtion," +
				"music_cover_url,music_page_url,music_song_url) values(?,?,?,?,?,?)",
				new Object[]{ N.P.STR_SONG_SAVENAME , N.P.STR_SONG_NAME , N.P.STR_SONG_DESCRIPTION ,
				N.P.STR_COVER_URL , N.P.STR_PAGE_URL , N.P.STR_SONG_URL });
		db.close();
		dateBase.close();
	}
	//保存风格信息到数据库
	public void getStyles(){
		AccompanycubeSQLiteDateBase dateBase = new AccompanycubeSQLiteDateBase(N.P.MAIN_UI);
		SQLiteDatabase db = dateBase.getWritableDatabase();
		StyleInfo styleInfo = new StyleInfo();
		int style = N.P.MAIN_FUN.iSelectedStyle;
		StyleManage.SMGetStyleInfo(style, styleInfo);
		int[] type = styleInfo.getiType();
		int j = 0;
		int style1=0,style2=0,style3=0,style4=0;
		for(int i=0;i<type.length;i++){
			
			if(type[i] >=0 && type[i]<=14){
			// Entries are changed inside the array that getiType returned.
			if(type[i] ==11 || type[i] ==12 || type[i] ==13 || type[i] ==14){
				type[i] = 127;
			}
			// Every accepted type goes into the map, but only the first four fill columns; missing
			// ones stay 0.
			UploadActivity.map.put("style"+j, type[i]);
			if(j ==0){
				style1 = type[i];
			}else if(j == 1){
				style2 = type[i];
			}else if(j == 2){
				style3 = type[i];
			}else if(j == 3){
				style4 = type[i];
			}
			j++;
			}
		}
		String musicname = N.P.STR_SONG_SAVENAME;
		System.out.println(N.P.STR_SONG_SAVENAME);
		db.execSQL("insert into music_styles(music_name,style1,style2,style3,style4) " +
				"values(?,?,?,?,?)",new Object[]{musicname, style1, style2, style3, style4 });
		// A second row records the save type under the same song name.
		db.execSQL("insert into music_type(music_name,type) values(?,?)", new Object[]{musicname,SaveMusicActivity.saveType});
		db.close();
		dateBase.close();
	}
	
}

/*
 * Coordinates login, upgrade prompts, recording results and accompaniment composition. Messages
 * from the network client and the recorder arrive on MainHandler, which updates login state, saved
 * preferences, toasts and views. The song model lives in three lists, melody bars, melody stages
 * and compose stages, which the compose methods flatten into integer arrays for StyleManage and
 * then load into MediaModule. init() must run first, since it creates the handler and starts the
 * media and client services. A usual pass is recordAudio, GetMelody, BaseCompose (which may fill
 * in chords, stages and fills), then Compose, which builds intro, body and ending stages when none
 * exist. reSet empties the model.
 */
package com.solnodor.accompanycube;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solnodor.accompanycube.action.NoticeAction;
import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.control.Encipher;
import com.solnodor.accompanycube.control.ManageTimer;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.GifView;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.RegisterActivity;
import com.solnodor.accompanycube.ui.SetActivity;
import com.solnodor.accompanycube.util.AcUtil;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.Bar;
import com.solnodor.utl.BarStream;
import com.solnodor.utl.ClientService;
import com.solnodor.utl.ComposeStage;
import com.solnodor.utl.MediaModule;
import com.solnodor.utl.MelodyStage;
import com.solnodor.utl.SoftwareInfo;
import com.solnodor.utl.StyleManage;
import com.solnodor.utl.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Several methods reach this object through N.P.MAIN_FUN rather than this, such as the upgrade
 * dialog's description and the chord loop at the end of Compose, so the instance stored there must
 * be the one whose methods run.
 */
public class AccompanyCube {
	public ManageTimer timer;
	/**
	 * The network and record message ids are offsets from this base, so the largest here is 1024 +
	 * 305 = 1329; MSG_NETERROR and MSG_WEIBO are absolute values well above that range and cannot
	 * collide with them.
	 */
	public final static int	WM_USER				= 1024;
	public final static int	MSG_PLAY_END 		= WM_USER + 257;
	public final static int	MSG_RECORD_FAILED 	= WM_USER + 264;
	public final static int	MSG_RECORD_COMPLETE = WM_USER + 265;
	public final static int	MSG_RECORD_VOLJUST 	= WM_USER + 266;
	public final static int	MSG_NETWORKMESSAGE 	= WM_USER + 304;	// wParam：HIWORD消息ID和LOWORD错误码，lParam：消息相关数据
	public final static int  MSG_NETWORKERROR	= WM_USER + 305;	// wParam：错误码
	public final static int MSG_NETERROR = 4882;
	public final static int MSG_WEIBO =4881;
	public final static int		SOFTWARE_ID 		= 	1;
	/**
	 * Chord codes pack key and type as key * CHORD_TYPE_NUM + type, so with 12 keys and 4 types
	 * the codes run 0 to 47; code 9 is key 2, type 1. These are mutable statics, and changing them
	 * changes that encoding everywhere.
	 */
	public static int CHORD_TYPE_NUM = 4;
	public static int KEY_NUM = 12;
	/**
	 * Used as the second column of a chord row: 1 marks a chord lasting the whole bar, 0 one of
	 * two half-bar chords that fill consecutive rows.
	 */
	public static int CHORD_WHOLE_BAR = 1;
	public static int CHORD_HALF_BAR = 0;
	/**
	 * Compose stages reuse iMelodyStage for segments: values from 256 up to 271 are intros (index
	 * value - 256), 272 and above are endings (index value - 272), and values below 256 index
	 * lstMelodyStages. Compose repeats 256 and 272 as literals, so those must change together with
	 * these.
	 */
	public static int COMPOSE_INTRO_1 = 256;
	public static int COMPOSE_ENDING_1 = 272;
	public static int MAX_INTRO_NUM = 4;
	public static int MAX_ENDING_NUM = 4;
	public static int COMPOSE_FILL_NUM = 2;
	public static int STAGE_VAR_NUM = 4;
	/**
	 * Created only in init(); postMessage dereferences it, so posting before init throws
	 * NullPointerException.
	 */
	public MainHandler			mMainHandler ;
	public class MainHandler extends Handler {

		/**
		 * The no-argument Handler constructor binds to the calling thread's Looper, which is why
		 * init() must run on the thread meant to receive these messages.
		 */
		public MainHandler() {
			super();
		}

		public MainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message nMsg) {
			super.handleMessage(nMsg);
			switch (nMsg.what) {
			// Marks the user logged in without replacing N.P.INFOUSER and without notifying
			// RegisterActivity, unlike the login branch of MSG_NETWORKMESSAGE; it only hides the
			// login dialogs, switches the icons on and saves the credentials.
			case -15584170: {
				// 登录成功
				N.P.LOGINFLAG=1;
				if(LoginingDl!=null){
					LoginingDl.cancel();
				}
				if(loginingDialog!=null){
					loginingDialog.setVisibility(View.GONE);
				}
				// Every entry of N.P.LOGINVIEW is cast to ImageView, so any other view type placed
				// there throws ClassCastException here.
				for(View view: N.P.LOGINVIEW){
					((ImageView)view).setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.login_on));
				}
				// getPreferences uses the activity's own private file, not the "itcast" file that
				// isAutoLogin reads, so these saved values are not what auto-login picks up.
				SharedPreferences	userinfo= N.P.MAIN_UI.getPreferences(N.P.MAIN_UI.MODE_PRIVATE);
				userinfo.edit().putString("username", N.P.INFOUSER.strUserName).commit();
				try {
					// kept enciphered, as the login keeps it
					userinfo.edit().putString("password", Encipher.encrypt("com", N.P.INFOUSER.strPassword)).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}

				int s=N.P.ACTIVITY_THIS_TAG;
				break;
			}
			case MSG_NETWORKMESSAGE: {
				short			eMessage;
				short			eExtra;

				// arg1 packs the message id in its high 16 bits and an extra or error code in its
				// low 16. For arg1 = 0x00228003, eMessage is 34 and eExtra is (short)0x8003, which
				// is negative; ShowNetworkError masks it back to 0x8003.
				eMessage = (short)((nMsg.arg1 & (~0xFFFF)) >> 16);
				eExtra = (short)(nMsg.arg1 & (0xFFFF));
                System.out.println("eMessage:"+eMessage);
                System.out.println("eExtra:"+eExtra);
				// tIssueDate packs the year in its upper 16 bits, the month in bits 8 to 15 and
				// the day in the low 8 bits.
				if(eMessage == 2) {
					// 软件版本信息
					service_infoSoftware = (SoftwareInfo)nMsg.obj;

					int year, month, day;
					year = (service_infoSoftware.tIssueDate & (0xFFFF0000)) >> 16;
					month = (service_infoSoftware.tIssueDate & (0xFF00)) >> 8;
					day = (service_infoSoftware.tIssueDate & (0xFF));
					String.format("最新版本: %d.%d.%d.%d\n发布日期: %d-%d-%d\n文件大小: %,d bytes\n版本描述: %s\n", 
						service_infoSoftware.majorVersion, service_infoSoftware.minorVersion, service_infoSoftware.modifyVersion, service_infoSoftware.buildVersion, 
						year, month, day, service_infoSoftware.nFileSize, service_infoSoftware.strDescribe);
					// The dotted four-part version and the extra code are kept so
					// showUpgradeDialog can decide, from SERVICE_EXTRA alone, whether to prompt.
					N.P.SERVICE_VERSION = service_infoSoftware.majorVersion+"."+service_infoSoftware.minorVersion+"."+service_infoSoftware.modifyVersion+"."+service_infoSoftware.buildVersion;
					N.P.SERVICE_EXTRA=eExtra;
					showUpgradeDialog();
				}
				else if(eMessage==34){
					// 用户登录
					if(eExtra==0){
						N.P.INFOUSER=(UserInfo)nMsg.obj;
						N.P.LOGINFLAG =1;
						if(LoginingDl!=null){
							LoginingDl.cancel();
						}
						if(loginingDialog!=null){
							loginingDialog.setVisibility(View.GONE);
						}
						 SharedPreferences	userinfo= N.P.MAIN_UI.getPreferences(N.P.MAIN_UI.MODE_PRIVATE);
                         userinfo.edit().putString("username", N.P.INFOUSER.strUserName).commit();
                         try {
                             // kept enciphered, as the login keeps it
                             userinfo.edit().putString("password", Encipher.encrypt("com", N.P.INFOUSER.strPassword)).commit();
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                         Message msg=new Message();
                         msg.what=0;
			        	 RegisterActivity.loginhandler.sendMessage(msg);
						
				        int s=N.P.ACTIVITY_THIS_TAG;
						lstComposeStages.size();
					}
					else{
						// On failure the flag becomes -1 only if one of the login dialogs exists;
						// with neither present it keeps its earlier value.
						for(View view: N.P.LOGINVIEW){
							((ImageView)view).setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.login_off));
						}
						if(LoginingDl!=null){
							LoginingDl.cancel();
							N.P.LOGINFLAG=-1;
						}
						if(loginingDialog!=null){
							loginingDialog.setVisibility(View.GONE);
							N.P.LOGINFLAG=-1;
						}
						ShowNetworkError(eExtra);
					}
				}
				else if(eMessage == 46) {
					System.out.println("用户头像下载完成");
				}
				else if(eMessage==48){
					// 注销
					Message msg=new Message();
					msg.what=1;
					RegisterActivity.loginhandler.sendMessage(msg);
					N.P.MAIN_FUN.showToast("已注销");
				}
				else if(eMessage==102){
					// 风格下载
					if(eExtra==0){
						int id=(Integer)nMsg.obj;
						if(N.P.ACTIVITY_THIS_TAG==5){
							((SetActivity)N.P.ACTIVITY_THIS).action.styleDownloadFinish(id);
						}
					}
					else{
						ClientService.CSCancelOperation();
					}
				}
				else if(eMessage == 150 ){
					// 通知数量
					int newNum=((Integer)nMsg.obj) & (0xFFFF);
					int ack=(((Integer)nMsg.obj) & (0xFFFF0000))>>16;
					if(ack==0&&newNum>0&&!N.P.FRIST_STARTACTIVIT){
						NoticeAction.newSignAdd();
					}
				}
				break;
			}

			// Here arg1 carries only the error code in its low 16 bits; the login icons go off
			// and, as in the failed-login branch, LOGINFLAG becomes -1 only when a dialog exists.
			case MSG_NETWORKERROR: {
				for(View view: N.P.LOGINVIEW){
					((ImageView)view).setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.login_off));
				}
				if(LoginingDl!=null){
					N.P.LOGINFLAG=-1;
					LoginingDl.cancel();
				}
				if(loginingDialog!=null){
					N.P.LOGINFLAG=-1;
					loginingDialog.setVisibility(View.GONE);
				}
				ShowNetworkError((short)(nMsg.arg1 & (0xFFFF)));
				break;
			}
			case MSG_RECORD_FAILED:
				N.P.MAIN_UI.action.recordState = 1;
				break;
			// Both arg1 and obj pack two 16-bit values: arg1 holds the delay (high) and valid note
			// count (low), obj the valid bar count (high) and offset bar (low). For arg1 =
			// 0x00050020 the delay is 5 and the note count 32. obj must be an Integer or the cast
			// throws.
			case MSG_RECORD_COMPLETE: {
				String logMsg = String.format("nDelay = %d," +
						"nValidNotes= %d, nValidBars = %d, iOffsetBar = %d",

					(((Integer)(nMsg.arg1))&(0xFFFF0000))>>16,
					((Integer)(nMsg.arg1))&(0xFFFF),
					(((Integer)(nMsg.obj))&(0xFFFF0000))>>16,
					((Integer)(nMsg.obj))&(0xFFFF));

				nValidNotes = ((Integer)(nMsg.arg1))&(0xFFFF);
				N.A.Record.DELAY = (((Integer)(nMsg.arg1))&(0xFFFF0000))>>16;
				// The stored delay is the reported one plus N.A.Record.DELAY_NUM, and it is
				// persisted as "record_delay" before recordFinishJNI runs.
				N.A.Record.DELAY += N.A.Record.DELAY_NUM;
				SharedPreferences	userInfo= N.P.MAIN_UI.getPreferences(N.P.MAIN_UI.MODE_PRIVATE);
				userInfo.edit().putInt("record_delay", N.A.Record.DELAY).commit();


				// These fields are all updated before recordFinishJNI is called.
				nValidBars =  (((Integer)(nMsg.obj))&(0xFFFF0000))>>16;
				iOffsetBar =  ((Integer)(nMsg.obj))&(0xFFFF);

				System.out.println(logMsg);
				N.P.MAIN_UI.action.recordFinishJNI();
				break;
				}
			case MSG_NETERROR:
				ShowNetworkError((short)(nMsg.arg1 & (0xFFFF)));
				break;
                case MSG_WEIBO:
                    // Only arg1 values 0, 1 and 2 show a toast; any other value is ignored.
                    switch (nMsg.arg1) {
                        case 0:
                            N.P.MAIN_FUN.showToast(N.P.ACTIVITY_THIS.getString(R.string.weixin_share_return1));
                            break;
                        case 1:
                            N.P.MAIN_FUN.showToast(N.P.ACTIVITY_THIS.getString(R.string.weixin_share_return2));
                            break;
                        case 2:
                            N.P.MAIN_FUN.showToast(N.P.ACTIVITY_THIS.getString(R.string.weixin_share_return3));
                            break;
                        default:
                            break;
                    }
                    break;
                    default:
                        break;
                    }
		}
	}
	/**
	 * A single Toast is reused: the first call creates it with the application context, later
	 * calls only replace its text and show it again.
	 */
	public Toast mainToast;
	public boolean tosatShowLock;
	public void openShowToastLock() {
		tosatShowLock = false;
	}
	
	
	public View toastRoot;
	public Toast toast;
	public void showToast(int id) {
		showToast(N.P.ACTIVITY_THIS.getString(id));
	}
	/**
	 * Any exception while building or showing the toast is handed on as a what = 1 message with
	 * the text as obj to N.P.MAIN_UI.action.handler, so that handler must exist.
	 */
	public void showToast(String str) {
		try {
			if(mainToast != null) {
				mainToast.setText(str);
			} else {
				mainToast = Toast.makeText(N.P.ACTIVITY_THIS.getApplicationContext(), str,
						Toast.LENGTH_LONG);
				// Centered horizontally, shifted 200 pixels down from the center.
				mainToast.setGravity(Gravity.CENTER, 0, 200);
			}
			mainToast.show();
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = str;
			N.P.MAIN_UI.action.handler.sendMessage(msg);
			
		}
	
	}
	public ArrayList<View> allViews = new ArrayList<View>();
	/**
	 * The parameter shadows the allViews field; the scaling runs later, as a Runnable queued on v,
	 * with the list it was passed.
	 */
	public void scaleViews(View v,ArrayList<View> allViews){
		v.post(new Runnable(){

			@Override
			public void run() {
				ScaleView.scale(allViews, 3, 6);
				
			}
			
		});
	}
	
	/**
	 * Mirrors the wParam/lParam packing the handler expects: wParam goes to arg1 unchanged, so a
	 * network message must already pack its id in the high 16 bits and its code in the low 16. A
	 * null lParam leaves obj null.
	 */
	public void postMessage(int nMsgID, int wParam, Object lParam) {
		Message msg = new Message();
		msg.what = nMsgID;
		msg.arg1 = wParam;
		if (lParam != null)
			msg.obj = lParam;
		// 发消息
		mMainHandler.sendMessage(msg);
	}
	
	public ProgressDialog tongbu_Dialog;

	
	public void ShowNetworkError(short eError) {
		String s;
		// Masking to 16 unsigned bits lets a negative short such as (short)0x8003 match its case
		// label.
		switch(0xFFFF & eError) {
		case 0x8003:
			s = N.P.ACTIVITY_THIS.getString(R.string.neterror1);
			break;
		case 0x8001:
			s = N.P.ACTIVITY_THIS.getString(R.string.neterror2);
			break;
		case 0x8002:
			s = N.P.ACTIVITY_THIS.getString(R.string.neterror3);
			break;
		case 0x8004:
			s = N.P.ACTIVITY_THIS.getString(R.string.neterror4);
			break;
		case 0x8005:
			s = N.P.ACTIVITY_THIS.getString(R.string.neterror5);
			break;
		case 0x8006:
			s = N.P.ACTIVITY_THIS.getString(R.string.neterror6);
			break;
		case 0x8007:
			s = N.P.ACTIVITY_THIS.getString(R.string.neterror7);
			break;
		case 0x8008:
			s = N.P.ACTIVITY_THIS.getString(R.string.neterror8);
			break;
		case 0x8015:
			// This code shows a toast at most once: only while N.U.AUTOLOGIN is 1 and N.U.NUMERROR
			// is 0, after which NUMERROR is 1 and later occurrences return silently. Any code not
			// listed falls through to neterror9.
			if(N.U.AUTOLOGIN == 1 && N.U.NUMERROR == 0) {
				N.U.NUMERROR ++;
				s = N.P.ACTIVITY_THIS.getString(R.string.neterror10);
			} else {
				return;
			}
			break;		
		default:
			s = N.P.ACTIVITY_THIS.getString(R.string.neterror9);
			break;
		}

		N.P.MAIN_FUN.showToast(s);
	}

	public boolean checkPay ;
	public boolean onCheckPay = false;
	boolean okClicked = false;
	/**
	 * Acts only when SERVICE_EXTRA is 2 or 3; 3 switches the title. Both buttons set SERVICE_EXTRA
	 * to -2, so a later call shows nothing until a new version message sets it again. Without
	 * N.P.MAIN_UI it only sets N.P.VERSIONS_UPGRADE.
	 */
	public void showUpgradeDialog() {
		
		if (N.P.SERVICE_EXTRA == 2 ||N.P.SERVICE_EXTRA == 3) {
		
			if(N.P.MAIN_UI!=null){
				String upLog=N.P.MAIN_FUN.service_infoSoftware.strDescribe;
				String title="有新版本啦！";
				if(N.P.SERVICE_EXTRA == 3){
					title="当前版本无法使用网络服务,是否更新？";
				}
				final Dialog		uploadDialog = new AlertDialog.Builder(N.P.MAIN_UI).setTitle(title).setMessage(
					upLog).setPositiveButton("更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // The update button opens the page from CSGetWebPageURL(3) with
                        // ACTION_VIEW; if no activity can start, a no-web toast is shown, and the
                        // extra is reset either way.
                        intent.setData(Uri.parse(ClientService.CSGetWebPageURL(3)));
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            N.P.MAIN_UI.startActivity(intent);
                        } catch (Exception e) {
                            N.P.MAIN_FUN.showToast(R.string.toast_noweb);
                        }
				        N.P.SERVICE_EXTRA = -2;
					}
					
				
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					N.P.SERVICE_EXTRA = -2;
				}
	
			}).create();
			// The dialog can only be closed through its buttons or back, not by touching outside
			// it.
			uploadDialog.setCanceledOnTouchOutside(false);
			uploadDialog.show();
			}else{
				N.P.VERSIONS_UPGRADE=true;
			}
			
		}
	
	}
	public GifView loginingDialog;
	public Dialog LoginingDl;
	/**
	 * Both axes use the width ratio, and the NUM_REVISE values hold what is left over. For a 480 x
	 * 800 design on a 960 x 1700 screen, scale is 2, NUM_REVISE_X is 0 and NUM_REVISE_Y is 1700 -
	 * 2 * 800 = 100.
	 */
	public void setLayoutNum(Activity activity){
		
		N.L.SCREEN_THIS_W=android.os.Build.VERSION.SDK_INT>12?  
		        activity.getWindowManager().getDefaultDisplay().getWidth()  
		        : activity.getWindowManager().getDefaultDisplay().getWidth();  
		N.L.SCREEN_THIS_H=android.os.Build.VERSION.SDK_INT>12?  
		        activity.getWindowManager().getDefaultDisplay().getHeight()  
		        : activity.getWindowManager().getDefaultDisplay().getHeight();
		// 横纵方向都按宽度比例缩放
		float scale=N.L.SCREEN_THIS_W/N.L.SCREEN_W;
		N.L.SCALE_ZOOM_Y=scale;
		N.L.SCALE_ZOOM_X=scale;
		N.L.SCALE_FLOAT_Y=scale;
		N.L.SCALE_FLOAT_X=scale;
		
		N.L.NUM_REVISE_X=N.L.SCREEN_THIS_W-N.L.SCALE_FLOAT_X*N.L.SCREEN_W;
		N.L.NUM_REVISE_Y=N.L.SCREEN_THIS_H-N.L.SCALE_FLOAT_Y*N.L.SCREEN_H;
	}
	
	/**
	 * Reads the "itcast" file, whose keys are themselves enciphered names. Login is attempted only
	 * when the isautologin flag is true, a network is available and both deciphered values are
	 * non-empty; N.U.AUTOLOGIN is set to -1 once the first two hold. Encipher exceptions propagate
	 * to the caller.
	 */
	public void isAutoLogin() throws Exception{
		final String NameStr=Encipher.encrypt("com", "name");
    	final String PwdStr=Encipher.encrypt("com", "password");
        SharedPreferences	userinfo= N.P.MAIN_UI.getSharedPreferences("itcast",N.P.MAIN_UI.MODE_PRIVATE);
        boolean	autologin	= userinfo.getBoolean("isautologin", false);
        String strUsername = Encipher.decrypt("com", userinfo.getString(NameStr, ""));
        String strPassword = Encipher.decrypt("com", userinfo.getString(PwdStr, ""));
     
	  if(autologin&&isNetWork(N.P.MAIN_UI)){
		  	N.U.AUTOLOGIN=-1;
			if(!strUsername.equals("")&&!strPassword.equals("")){
				
				N.P.INFOUSER.strUserName=strUsername;
				N.P.INFOUSER.strPassword=strPassword;
				N.P.MAIN_FUN.loginIn();
			}
			
	  }
	
	}
	/**
	 * Reports false when there is no active network or it is not available; having an active
	 * network does not mean it is connected.
	 */
	public boolean isNetWork(Context context) {      //联网状态判断
		boolean isWork = true;
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isAvailable()) {  
			isWork = false;
		}
		return isWork;
	}
	
	/**
	 * Returns the CSLogin code as given, passing N.P.INFOUSER with false as the second argument.
	 */
	public int loginIn() {
		return ClientService.CSLogin(N.P.INFOUSER, false);
	}

	public int loginOut() {
		return ClientService.CSLogoff();
	}

	/**
	 * what = 9 on N.P.MAIN_UI.action.handler requests the save; Compose calls this at its end.
	 */
	public void sendAutoSaveMessage() {
		System.out.println("---------调用自动保存--------");
		Message msg = new Message();
		msg.what = 9;
		N.P.MAIN_UI.action.handler.sendMessage(msg);
	}

	/**
	 * Mode 0 is MODE_PRIVATE. The editor's clear() after commit() affects only the editor's
	 * pending changes, so the committed name stays saved.
	 */
	public static void saveName(String name) {
		SharedPreferences sharedPre = N.P.MAIN_UI.getSharedPreferences("itcast", 0);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("PROJECT_NAME", name);
		editor.commit();
		editor.clear();
	}

	/**
	 * Set by GetMelody when the melody starts on a weak beat; BaseCompose's stage handling and
	 * Compose's time-set rows depend on it, and reSet clears it.
	 */
	public boolean bWeakup = false;
	public boolean bBaseComposeLoaded = false;
	public boolean bComposeLoaded = false;
	public boolean bSongLoaded = false;
	public int	lSongParam = 0;
	public int	lSongVerifyParam = 0;
	/**
	 * One Bar per melody bar: iChord holds one or two key-relative chord codes (-1 for none) and
	 * iFill a fill type or -1.
	 */
	public ArrayList<Bar> lstMelodyBars = new ArrayList<Bar>();
	public ArrayList<MelodyStage> lstMelodyStages = new ArrayList<MelodyStage>();
	/**
	 * Kept in playback order: Compose lays stages end to end in this order when computing fill and
	 * complement positions.
	 */
	public ArrayList<ComposeStage> lstComposeStages = new ArrayList<ComposeStage>();
	public SoftwareInfo service_infoSoftware = new SoftwareInfo();
	private SoftwareInfo client_infoSoftware = new SoftwareInfo();
	private String urlServer = null;
	boolean sameFlag = true;
	private boolean serverFlag = false;

	/**
	 * Zeroes the intro and ending bar counts so InitComposeStage queries them again. Media files
	 * live under external storage, or under the app's files directory when N.P.IF_SDCARD is false.
	 * N.P.ABOUT_TEXT1 must contain four dot-separated numbers, or parsing throws before the
	 * service starts.
	 */
	public void init() {
		mMainHandler = new MainHandler();
		int i;
		for (i = 0; i < MAX_INTRO_NUM; i++) {
			aIntroBarNum[i] = 0;
		}
		for (i = 0; i < MAX_ENDING_NUM; i++) {
			aEndingBarNum[i] = 0;
		}
		String strRoot = Environment.getExternalStorageDirectory() + "/SongwriterCube/";
		if (!N.P.IF_SDCARD) {
			strRoot = N.P.ACTIVITY_THIS.getFilesDir() + "/SongwriterCube/";
		}
		MediaModule.MMInitialObjects(strRoot);
		String[] versions = N.P.ABOUT_TEXT1.split("\\.");
		client_infoSoftware.majorVersion = Short.parseShort(versions[0]);
		client_infoSoftware.minorVersion = Short.parseShort(versions[1]);
		client_infoSoftware.modifyVersion = Short.parseShort(versions[2]);
		client_infoSoftware.buildVersion = Short.parseShort(versions[3]);
		client_infoSoftware.nFileSize = 0;
		client_infoSoftware.tIssueDate = 0;
		client_infoSoftware.strDescribe = null;
		String strURL = "";
		System.out.println("my mac :" + N.P.MYMAC);
		// 由MAC地址生成设备标识
		byte[] idDevice = new byte[6];
		try {
			String[] macParts = N.P.MYMAC.split(":");
			System.out.println(Arrays.toString(macParts));
			for (i = 0; i < macParts.length; i++) {
				int tag = Integer.parseInt(macParts[i], 16);
				if (tag > 127) {
					tag -= 255;
				}
				idDevice[i] = Byte.parseByte(String.valueOf(tag));
			}
			System.out.println(Arrays.toString(idDevice));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The returned URL goes to both N.P.ABOUT_TEXT3 and urlServer; a null return leaves
		// serverFlag false. MMActiveAPR runs after the client service starts, whatever it
		// returned.
		N.P.ABOUT_TEXT3 = urlServer = ClientService.CSInitialService(N.P.MAIN_FUN, SOFTWARE_ID, client_infoSoftware, strRoot,
				strURL, idDevice);
		serverFlag = urlServer != null;
		MediaModule.MMActiveAPR(true);
	}

	/**
	 * Requests up to 30 recommendations for the current time signature. The array is resized to
	 * iCount rows even when the call fails, but nPreStyelCount changes only on success, and only
	 * column 0 of each row is filled. A second call resets the selected style to -1.
	 */
	public void getStyleDemoIds() {
		if (aPreStyleIDs != null) {
			iSelectedStyle = -1;
		}
		StyleInfo[] infos = new StyleInfo[30];
		int i;
		for (i = 0; i < 30; i++) {
			infos[i] = new StyleInfo();
		}
		Integer iCount = new Integer(30);
		int ret = StyleManage.SMGetStyleRecomInfos(N.P.MAIN_UI.action.timesignature, infos, iCount);
		aPreStyleIDs = new int[iCount][3];
		if (ret == 0) {
			String strIDs = "";
			for (i = 0; i < iCount.intValue(); i++) {
				aPreStyleIDs[i][0] = infos[i].getID();
				strIDs = strIDs + infos[i].getID() + ",";
			}
			nPreStyelCount = iCount;
		}
	}

	/**
	 * Writes to the N.P.MAIN_FUN instance, not necessarily this one.
	 */
	public void setThisStyleId(int id) {
		N.P.MAIN_FUN.iSelectedStyle = id;
	}

	/**
	 * SetMelodyTS runs first so beats per bar and bar duration are set before the tempo step
	 * recomputes the duration and sends the tempo on.
	 */
	public void setBaseNum() {
		SetMelodyTS(N.P.MAIN_UI.action.timesignature);
		MediaModule.MMSetTimeSignature(N.P.MAIN_UI.action.timesignature);
		SetMelodyTempo(N.P.MAIN_UI.action.tempo);
		MediaModule.MMSetFont(AcUtil.getFilePath("Fonts/" + N.P.ES_DIRECTORY));
	}

	/**
	 * Unless iWithCompose equals N.A.Play.RECORD_MODEL, all three model lists are cleared before
	 * recording, so an existing arrangement survives only in that mode. Returns true only when
	 * MMRecord returns 0; this object is passed to MMRecord.
	 */
	public boolean recordAudio(double dblPlayStartBar, double dblRecordStartBar, double dlbRecordEndBar,
			int iWithCompose) {
		if (iWithCompose != N.A.Play.RECORD_MODEL) {
			lstMelodyBars.clear();
			lstMelodyStages.clear();
			lstComposeStages.clear();
		}
		int ret;
		if (!N.Option.IS_BEAT_VOICE_OPEN) {
			ret = MediaModule.MMRecord(this, dblPlayStartBar, dblRecordStartBar, dlbRecordEndBar, iWithCompose);
		} else {
			// 0x100：带节拍音录音
			ret = MediaModule.MMRecord(this, dblPlayStartBar, dblRecordStartBar, dlbRecordEndBar, iWithCompose | 0x100);
		}
		return ret == 0;
	}

	/**
	 * When the style-beat option is on, a pre-beat is loaded before recording: with styleBeatOpen,
	 * up to 1,000,000 bytes for the selected style, with size 0 if that fetch fails; otherwise a
	 * null buffer of size 0. With the option off nothing is loaded, and recording proceeds in
	 * every case.
	 */
	public boolean styleBeatRecordAudio(boolean styleBeatOpen, double dblPlayStartBar, double dblRecordStartBar,
			double dlbRecordEndBar, int iWithCompose) {
		System.out.println("--------编译版本号" + (int) client_infoSoftware.buildVersion);
		if (N.Option.IS_STYLE_BEAT_OPEN) {
			System.out.println("用户设置预设风格加载打开");
			Integer styleBeatSize = new Integer(0);
			byte[] styleBeatData = null;
			if (styleBeatOpen) {
				Integer styleBeatSize1 = new Integer(1000000);
				styleBeatData = new byte[1000000];
				if (StyleManage.SMGetPrebeat(styleBeatSize1, styleBeatData, N.P.MAIN_FUN.iSelectedStyle) != 0) {
					System.out.println("风格加载失败");
					styleBeatSize1 = 0;
				}
				System.out.println("风格加载成功" + styleBeatSize1);
				MediaModule.MMLoadPrebeat(styleBeatData, styleBeatSize1);
			} else {
				MediaModule.MMLoadPrebeat(styleBeatData, styleBeatSize);
			}
		} else {
			System.out.println("用户设置预设风格加载关闭");
		}
		return recordAudio(dblPlayStartBar, dblRecordStartBar, dlbRecordEndBar, iWithCompose);
	}

	/**
	 * Adopts the detected key only while N.P.MELODY_KEY is -1, so a key already set is kept.
	 * nBeatsPerMeasure must be set by SetMelodyTS or SetMelodyTempo first, since the weak-start
	 * test uses it. Empty bars are added only when the bar list is empty, so bars built earlier
	 * are not replaced.
	 */
	public int GetMelody() {
		Integer iKey = new Integer(0);
		Integer iBeat = new Integer(0);
		Integer iSpeed = new Integer(0);
		int nNoteNum = MediaModule.MMGetMelodyInfo(iKey, iBeat, iSpeed);
		if (N.P.MELODY_KEY == -1) {
			N.P.MELODY_KEY = iKey;
			N.P.MAIN_UI.action.setThisMelody();
		}
		if (nNoteNum > 0) {
			byte[] arrNote = new byte[nNoteNum];
			short[] arrDelay = new short[nNoteNum];
			MediaModule.MMGetMelody(arrNote, arrDelay, -1);
			int nTick = 192;
			Integer iNum = new Integer(0);
			StyleManage.SMInputWavNotes(arrNote, arrDelay, nNoteNum, nTick, N.P.MAIN_UI.action.timesignature,
					N.P.MAIN_UI.action.tempo, iNum);
			// 首音为128且时长超过半小节时视为弱起
			bWeakup = (arrNote[0] & 0xFF) == 128 && arrDelay[0] > nBeatsPerMeasure * nTick / 2;
			nBarNum = iNum;
			if (lstMelodyBars.size() == 0) {
				for (int i = 0; i < nBarNum; i++) {
					lstMelodyBars.add(new Bar());
				}
			}
		}
		return nNoteNum;
	}

	private void Save2File() {
		N.P.DIALOG_FLAG = 2;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		N.P.MAIN_UI.startActivity(intent);
	}

	/**
	 * Time-signature codes 1 and 3 give 3 beats, 2 gives 2, any other value 4. Bar length in
	 * milliseconds is beats * 60000 / tempo: 4 beats at tempo 120 is 2000 ms. The division is in
	 * double, so a tempo of 0 gives Infinity rather than an exception.
	 */
	public void SetMelodyTS(int iTS) {
		nBeatsPerMeasure = 4;
		switch (iTS) {
		case 1:
		case 3:
			nBeatsPerMeasure = 3;
			break;
		case 2:
			nBeatsPerMeasure = 2;
			break;
		default:
			break;
		}
		dblTimePerBar = nBeatsPerMeasure * (60000.0 / N.P.MAIN_UI.action.tempo);
	}

	/**
	 * Repeats SetMelodyTS's beat mapping with the current time signature, so the two switches must
	 * stay the same; only this one passes the tempo to MediaModule.
	 */
	public void SetMelodyTempo(int tempo) {
		nBeatsPerMeasure = 4;
		switch (N.P.MAIN_UI.action.timesignature) {
		case 1:
		case 3:
			nBeatsPerMeasure = 3;
			break;
		case 2:
			nBeatsPerMeasure = 2;
			break;
		default:
			break;
		}
		dblTimePerBar = nBeatsPerMeasure * (60000.0 / tempo);
		MediaModule.MMSetTempo(tempo);
	}

	/**
	 * Requires aPreStyleIDs to be non-null with at least one row; BaseCompose calls this only when
	 * nPreStyelCount is above 0.
	 */
	public void SelectRandomStyle() {
		iSelectedStyle = aPreStyleIDs[AcUtil.num(aPreStyleIDs.length - 1, 0)][0];
	}

	/**
	 * Chords go to the engine in absolute keys: a half-bar pair takes two rows with column 1 set
	 * to 0, a whole-bar chord takes one row with column 1 set to 1. aChords has two rows per bar
	 * of nBarNum, so the bar list must not be longer than nBarNum. The project flag is false
	 * during the run and true again at its end.
	 */
	public int BaseCompose() {
		N.P.MAIN_UI.action.setIsCreateProject(false);
		N.P.ISUOLOADOLD = true;
		int hr = 0;
		if (iSelectedStyle == -1 && nPreStyelCount > 0) {
			SelectRandomStyle();
		}
		Integer nChordsNum = new Integer(0);
		Integer nFillNum = new Integer(0);
		if (N.PreSet.isPreset == 1) {
			nBarNum = lstMelodyBars.size();
		}
		int[][] aChords = new int[nBarNum * 2][2];
		int[][] aFills = new int[nBarNum][2];
		int i;
		for (i = 0; i < lstMelodyBars.size(); i++) {
			Bar rBar = lstMelodyBars.get(i);
			if (rBar.iFill != -1) {
				aFills[nFillNum.intValue()][0] = i;
				aFills[nFillNum.intValue()][1] = rBar.iFill;
				nFillNum = nFillNum.intValue() + 1;
			}
			if (rBar.iChord[0] != -1) {
				// 和弦由相对调转换为绝对调
				aChords[nChordsNum.intValue()][0] = (rBar.iChord[0] / CHORD_TYPE_NUM + N.P.MELODY_KEY) % KEY_NUM
						* CHORD_TYPE_NUM + rBar.iChord[0] % CHORD_TYPE_NUM;
				aChords[nChordsNum.intValue()][1] = 0;
				if (rBar.iChord[1] == -1) {
					aChords[nChordsNum.intValue()][1] = 1;
				} else {
					nChordsNum = nChordsNum.intValue() + 1;
					aChords[nChordsNum.intValue()][0] = (rBar.iChord[1] / CHORD_TYPE_NUM + N.P.MELODY_KEY) % KEY_NUM
							* CHORD_TYPE_NUM + rBar.iChord[1] % CHORD_TYPE_NUM;
					aChords[nChordsNum.intValue()][1] = 0;
				}
				nChordsNum = nChordsNum.intValue() + 1;
			}
		}
		for (i = 0; i < nChordsNum.intValue(); i++) {}
		Integer nStageNum = new Integer(lstMelodyStages.size());
		int[][] aStages;
		if (nStageNum.intValue() > 0) {
			aStages = new int[nStageNum][2];
			for (i = 0; i < nStageNum.intValue(); i++) {
				MelodyStage rStage = lstMelodyStages.get(i);
				aStages[i][0] = rStage.iLastBar;
				aStages[i][1] = rStage.iVar;
			}
		} else {
			// With no stages, an array of nBarNum empty rows is passed along with a stage count of
			// 0.
			aStages = new int[nBarNum][2];
		}
		Integer nBuffLen = 1000000;
		byte[] pBuffer = new byte[nBuffLen.intValue()];
		int ret = StyleManage.SMBaseCompose(N.P.MELODY_KEY, nBuffLen, pBuffer, nStageNum, aStages, nChordsNum, aChords,
				nFillNum, aFills, iSelectedStyle);
		if (ret == 0) {
			// Stages from the engine are kept only when the list was empty; each first bar is the
			// previous last bar plus one, so last bars 3 and 7 become stages 0 to 3 and 4 to 7.
			if (lstMelodyStages.size() == 0 && nStageNum.intValue() > 0) {
				int iFirstStageBar = 0;
				for (i = 0; i < nStageNum.intValue(); i++) {
					lstMelodyStages.add(new MelodyStage(iFirstStageBar, aStages[i][0], aStages[i][1]));
					iFirstStageBar = aStages[i][0] + 1;
				}
			}
			if (nFillNum.intValue() > 0) {
				for (i = 0; i < nFillNum.intValue(); i++) {
					Bar pBar = lstMelodyBars.get(aFills[i][0]);
					pBar.iFill = aFills[i][1];
				}
			}
			if (nChordsNum.intValue() > 0) {
				int index = 0;
				for (i = 0; i < nChordsNum.intValue(); i++) {
					// 和弦由绝对调转换回相对调
					int iKey = aChords[i][0] / CHORD_TYPE_NUM;
					if (iKey >= N.P.MELODY_KEY) {
						iKey -= N.P.MELODY_KEY;
					} else {
						iKey += KEY_NUM - N.P.MELODY_KEY;
					}
					Bar pBar = lstMelodyBars.get(index);
					pBar.iChord[0] = CHORD_TYPE_NUM * iKey + aChords[i][0] % CHORD_TYPE_NUM;
					if (aChords[i][1] == CHORD_WHOLE_BAR) {
						pBar.iChord[1] = -1;
					} else {
						i++;
						iKey = aChords[i][0] / CHORD_TYPE_NUM;
						if (iKey >= N.P.MELODY_KEY) {
							iKey -= N.P.MELODY_KEY;
						} else {
							iKey += KEY_NUM - N.P.MELODY_KEY;
						}
						pBar.iChord[1] = CHORD_TYPE_NUM * iKey + aChords[i][0] % CHORD_TYPE_NUM;
					}
					index++;
				}
			}
			// The same buffer is handed to MediaModule, and bBaseComposeLoaded is set only when
			// that load returns 0.
			hr = MediaModule.MMLoadBaseCompose(pBuffer, nBuffLen);
			if (hr == 0) {
				bBaseComposeLoaded = true;
			}
		}
		N.P.MAIN_UI.action.setIsCreateProject(true);
		return hr;
	}

	/**
	 * Segment lengths are queried only while aIntroBarNum[0] is 0 and the style checks out.
	 * lstMelodyStages must be non-empty because of get(0). A weak start whose first stage ends at
	 * bar 0 drops that stage. With IS_IMIME_STRUCTURE the order is intro 1, body, intro 2, body,
	 * then ending 1; intros and the ending are added only when their bar count is positive.
	 */
	public void InitComposeStage() {
		int i;
		if (aIntroBarNum[0] == 0) {
			if (StyleManage.SMCheckStyle(iSelectedStyle)) {
				String strIntro = "Intro bars = ";
				String strEnding = "Ending bars = ";
				for (i = 0; i < MAX_INTRO_NUM; i++) {
					aIntroBarNum[i] = StyleManage.SMGetSegmentBarNum(COMPOSE_INTRO_1 + i, iSelectedStyle);
					strIntro = strIntro + aIntroBarNum[i] + " ";
				}
				for (i = 0; i < MAX_ENDING_NUM; i++) {
					aEndingBarNum[i] = StyleManage.SMGetSegmentBarNum(COMPOSE_ENDING_1 + i, iSelectedStyle);
					strEnding = strEnding + aEndingBarNum[i] + " ";
				}
			}
		}
		boolean bWeakupBar = bWeakup && lstMelodyStages.get(0).iLastBar == 0;
		int iFirstStage = bWeakupBar ? 1 : 0;
		int initNum = N.Option.IS_IMIME_STRUCTURE ? 2 : 1;
		for (i = 0; i < initNum; i++) {
			if (aIntroBarNum[i] > 0) {
				ComposeStage pCStage = new ComposeStage();
				pCStage.iMelodyStage = COMPOSE_INTRO_1 + i;
				pCStage.nStageBars = aIntroBarNum[i];
				pCStage.idStyle = iSelectedStyle;
				lstComposeStages.add(pCStage);
			}
			for (int j = iFirstStage; j < lstMelodyStages.size(); j++) {
				MelodyStage pMStage = lstMelodyStages.get(j);
				ComposeStage pCStage = new ComposeStage();
				pCStage.iMelodyStage = j;
				pCStage.nStageBars = pMStage.iLastBar - pMStage.iFirstBar + 1;
				pCStage.iVar = pMStage.iVar;
				pCStage.idStyle = iSelectedStyle;
				for (int k = pMStage.iFirstBar; k <= pMStage.iLastBar; k++) {
					Bar pMBar = lstMelodyBars.get(k);
					// 低16位为段内小节号，高16位为加花类型
					if (pMBar.iFill != -1) {
						// For a stage over bars 4 to 7, fill type 2 on bar 6 gives 2 + (2 << 16) =
						// 0x20002; bar 7 with no fill still gets 3 with type 0, so every stage's
						// last bar has an entry.
						int dwFill = k - pMStage.iFirstBar + (pMBar.iFill << 16);
						pCStage.aFills.add(dwFill);
					} else if (k == pMStage.iLastBar) {
						int dwFill = k - pMStage.iFirstBar;
						pCStage.aFills.add(dwFill);
					}
				}
				lstComposeStages.add(pCStage);
			}
		}
		if (aEndingBarNum[0] > 0) {
			ComposeStage pCStage = new ComposeStage();
			pCStage.iMelodyStage = COMPOSE_ENDING_1;
			pCStage.nStageBars = aEndingBarNum[0];
			pCStage.idStyle = iSelectedStyle;
			lstComposeStages.add(pCStage);
		}
	}

	/**
	 * Runs Compose without forcing a new base composition.
	 */
	public int Compose(boolean bCombineSong, boolean changeStyle) {
		return Compose(bCombineSong, changeStyle, false);
	}

	/**
	 * BaseCompose runs again when the style changes, when there are no melody stages, or on
	 * request. On a style change, intro and ending stages get bar counts for the new style; with
	 * N.A.Set.TEMPORARY_STYLEID set, only stages using that id move to the new style. Compose
	 * stages are built only when the list is empty.
	 */
	public int Compose(boolean bCombineSong, boolean changeStyle, boolean isBaseCompose) {
		N.P.MAIN_UI.action.setIsCreateProject(false);
		N.P.IS_COMPOSE = true;
		N.P.ISUOLOADOLD = true;
		allNotes = 0;
		int iChangeKey = N.P.MELODY_KEY;
		if (changeStyle || lstMelodyStages.size() == 0 || isBaseCompose) {
			BaseCompose();
		}
		int i;
		if (changeStyle) {
			if (StyleManage.SMCheckStyle(iSelectedStyle)) {
				for (i = 0; i < MAX_INTRO_NUM; i++) {
					aIntroBarNum[i] = StyleManage.SMGetSegmentBarNum(COMPOSE_INTRO_1 + i, iSelectedStyle);
				}
				for (i = 0; i < MAX_ENDING_NUM; i++) {
					aEndingBarNum[i] = StyleManage.SMGetSegmentBarNum(COMPOSE_ENDING_1 + i, iSelectedStyle);
				}
			}
			if (N.A.Set.TEMPORARY_STYLEID != -1) {
				for (int j = 0; j < lstComposeStages.size(); j++) {
					ComposeStage stage = lstComposeStages.get(j);
					if (stage.idStyle == N.A.Set.TEMPORARY_STYLEID) {
						stage.idStyle = iSelectedStyle;
						if (stage.iMelodyStage >= 256 && stage.iMelodyStage < 272) {
							stage.nStageBars = aIntroBarNum[stage.iMelodyStage - 256];
						} else if (stage.iMelodyStage >= 272) {
							stage.nStageBars = aEndingBarNum[stage.iMelodyStage - 272];
						}
					} else {
						stage.idStyle = stage.idStyle;
						stage.nStageBars = stage.nStageBars;
					}
				}
			} else {
				for (int j = 0; j < lstComposeStages.size(); j++) {
					ComposeStage stage = lstComposeStages.get(j);
					stage.idStyle = iSelectedStyle;
					if (stage.iMelodyStage >= 256 && stage.iMelodyStage < 272) {
						stage.nStageBars = aIntroBarNum[stage.iMelodyStage - 256];
					} else if (stage.iMelodyStage >= 272) {
						stage.nStageBars = aEndingBarNum[stage.iMelodyStage - 272];
					}
				}
			}
		}
		if (lstComposeStages.size() == 0) {
			InitComposeStage();
		}
		int hr = 0;
		int nChordsNum = 0;
		int nVolSetNum = 0;
		int nInsSetNum = 0;
		int nTimeSet = 0;
		int[][] aMelodyStages = null;
		int[][] aComposeStages = null;
		int[] aStyleID = null;
		int[][] aFills = null;
		int[][] aComplements = null;
		int[][] aVolSets = null;
		int[][] aInsSets = null;
		double[][] aTimeSet = null;
		ArrayList<Integer> arrFillPos = new ArrayList<Integer>();
		ArrayList<Integer> arrFillType = new ArrayList<Integer>();
		ArrayList<Integer> arrComplementCPos = new ArrayList<Integer>();
		ArrayList<Integer> arrComplementMPos = new ArrayList<Integer>();
		int nComposeStageNum = lstComposeStages.size();
		if (nComposeStageNum > 0) {
			int iFirstBar = 0;
			aComposeStages = new int[nComposeStageNum][2];
			aStyleID = new int[nComposeStageNum];
			aTimeSet = new double[nComposeStageNum][2];
			for (i = 0; i < nComposeStageNum; i++) {
				ComposeStage pComposeStage = lstComposeStages.get(i);
				aComposeStages[i][0] = pComposeStage.iMelodyStage;
				aComposeStages[i][1] = pComposeStage.iVar;
				// Each time row is a start bar in the melody (-1 for an intro or ending) and a
				// length in bars. Intro 2 bars, stage 0 over bars 0 to 3 and stage 1 over 4 to 7
				// give rows [-1, 2] and [0, 8], because adjacent melody stages merge. A merged
				// stage's start is written to the next row, which the next stage overwrites.
				if (bCombineSong) {
					if (pComposeStage.iMelodyStage < COMPOSE_INTRO_1) {
						MelodyStage pMStage = lstMelodyStages.get(pComposeStage.iMelodyStage);
						double dblStartMS = pMStage.iFirstBar;
						aTimeSet[nTimeSet][0] = dblStartMS;
					} else {
						aTimeSet[nTimeSet][0] = -1.0;
					}
					double dblLenthMS = pComposeStage.nStageBars;
					if (nTimeSet > 0 && aTimeSet[nTimeSet - 1][0] >= 0.0
							&& lstComposeStages.get(i - 1).iMelodyStage == pComposeStage.iMelodyStage - 1) {
						// 与前一段连续，合并时长
						aTimeSet[nTimeSet - 1][1] += dblLenthMS;
					} else if (nTimeSet > 0 && bWeakup && pComposeStage.iMelodyStage == 1
							&& aTimeSet[nTimeSet - 1][0] == -1.0) {
						// 弱起：前奏让出半小节
						aTimeSet[nTimeSet - 1][1] -= 0.5;
						// Stage 1 after an intro under a weak start: an intro of 2 bars becomes
						// 1.5, and a stage at bar 1 lasting 4 becomes a row starting at 0.5
						// lasting 4.5.
						aTimeSet[nTimeSet][0] -= 0.5;
						aTimeSet[nTimeSet][1] = 0.5 + dblLenthMS;
						nTimeSet++;
					} else {
						aTimeSet[nTimeSet][1] = dblLenthMS;
						nTimeSet++;
					}
				}
				aStyleID[i] = pComposeStage.idStyle;
				for (int j = 0; j < pComposeStage.aFills.size(); j++) {
					// Fill positions become song-wide by adding the bars of earlier compose
					// stages: after a 2-bar intro, 0x20002 turns into position 4, type 2.
					int iPos = pComposeStage.aFills.get(j).intValue() & 0xFFFF;
					int iType = (pComposeStage.aFills.get(j).intValue() & ~0xFFFF) >> 16;
					arrFillPos.add(iPos + iFirstBar);
					arrFillType.add(iType);
				}
				// An intro or ending stage with iVar 1 pairs its song position with the first bar
				// of the melody stage after the previous compose stage, so it cannot be the first
				// entry.
				if (pComposeStage.iMelodyStage >= COMPOSE_INTRO_1 && pComposeStage.iVar == 1) {
					arrComplementCPos.add(iFirstBar);
					System.out.println(lstMelodyStages.size() + ":" + lstComposeStages.size());
					arrComplementMPos.add(lstMelodyStages.get(lstComposeStages.get(i - 1).iMelodyStage + 1).iFirstBar);
				}
				iFirstBar += pComposeStage.nStageBars;
				allNotes += pComposeStage.nStageBars;
			}
		}
		int nComplementNum = arrComplementCPos.size();
		if (nComplementNum > 0) {
			aComplements = new int[nComplementNum][2];
			for (i = 0; i < nComplementNum; i++) {
				aComplements[i][0] = arrComplementCPos.get(i).intValue();
				aComplements[i][1] = arrComplementMPos.get(i).intValue();
			}
		}
		int nFillNum = arrFillPos.size();
		if (nFillNum > 0) {
			aFills = new int[nFillNum][2];
			for (i = 0; i < nFillNum; i++) {
				aFills[i][0] = arrFillPos.get(i).intValue();
				aFills[i][1] = arrFillType.get(i).intValue();
			}
		}
		int nMelodyStageNum = lstMelodyStages.size();
		if (nMelodyStageNum > 0) {
			aMelodyStages = new int[nMelodyStageNum][2];
			for (i = 0; i < nMelodyStageNum; i++) {
				MelodyStage pMelodyStage = lstMelodyStages.get(i);
				aMelodyStages[i][0] = pMelodyStage.iLastBar;
				aMelodyStages[i][1] = pMelodyStage.iVar;
			}
		}
		int nMelodyBarNum = lstMelodyBars.size();
		int[][] aChords = new int[nMelodyBarNum * 2][2];
		for (i = 0; i < nMelodyBarNum; i++) {
			Bar pBar = lstMelodyBars.get(i);
			if (pBar.iChord[0] != -1) {
				// Same relative-to-absolute chord packing as BaseCompose, using the key read at
				// the start of this call.
				aChords[nChordsNum][0] = (pBar.iChord[0] / CHORD_TYPE_NUM + iChangeKey) % KEY_NUM * CHORD_TYPE_NUM
						+ pBar.iChord[0] % CHORD_TYPE_NUM;
				aChords[nChordsNum][1] = 0;
				if (pBar.iChord[1] == -1) {
					aChords[nChordsNum][1] = 1;
				} else {
					nChordsNum++;
					aChords[nChordsNum][0] = (pBar.iChord[1] / CHORD_TYPE_NUM + iChangeKey) % KEY_NUM * CHORD_TYPE_NUM
							+ pBar.iChord[1] % CHORD_TYPE_NUM;
					aChords[nChordsNum][1] = 0;
				}
				nChordsNum++;
			}
		}
		for (i = 0; i < nChordsNum; i++) {}
		Integer nBufferLength = 1000000;
		byte[] pBuffer = new byte[nBufferLength.intValue()];
		int ret = StyleManage.SMCompose(iChangeKey, nBufferLength, pBuffer, nMelodyStageNum, aMelodyStages, nChordsNum,
				aChords, nComposeStageNum, aComposeStages, aStyleID, nFillNum, aFills, nComplementNum, aComplements,
				nVolSetNum, aVolSets, nInsSetNum, aInsSets);
		if (ret == 0) {
			hr = MediaModule.MMLoadCompose(pBuffer, nBufferLength);
			if (hr != 0) {
				lSongParam = hr;
				bComposeLoaded = true;
			}
			// Combining runs only when time rows exist, which needs bCombineSong, and bSongLoaded
			// is set only when MMCombineSong returns 0.
			if (nTimeSet > 0) {
				hr = MediaModule.MMCombineSong(nTimeSet, aTimeSet);
				if (hr == 0) {
					bSongLoaded = true;
				}
			}
		}
		for (int m = 0; m < N.P.MAIN_FUN.lstComposeStages.size(); m++) {
			if (N.P.MAIN_FUN.lstComposeStages.get(m).iMelodyStage > -1
					&& N.P.MAIN_FUN.lstComposeStages.get(m).iMelodyStage < 256) {
				for (int j = 0; j < N.P.MAIN_FUN.lstComposeStages.get(m).aFills.size(); j++) {
					int iPos = lstComposeStages.get(m).aFills.get(j).intValue() & 0xFFFF;
					int iType = (lstComposeStages.get(m).aFills.get(j).intValue() & ~0xFFFF) >> 16;
				}
			}
		}
		// Restores the flags set at the start and requests an auto-save, whatever the compose and
		// load calls returned.
		N.P.IS_COMPOSE = false;
		N.P.MAIN_UI.action.setIsCreateProject(true);
		N.P.MAIN_FUN.sendAutoSaveMessage();
		return hr;
	}

	/**
	 * Zeroing aIntroBarNum[0] makes the next InitComposeStage query segment lengths again. The
	 * selected style, the recommendation list and N.P.MELODY_KEY are kept.
	 */
	public void reSet() {
		dblTimePerBar = 0.0;
		nBarNum = 0;
		bWeakup = false;
		bBaseComposeLoaded = false;
		bComposeLoaded = false;
		bSongLoaded = false;
		lSongParam = 0;
		lSongVerifyParam = 0;
		lstMelodyBars.clear();
		lstMelodyStages.clear();
		lstComposeStages.clear();
		allNotes = 0;
		aIntroBarNum[0] = 0;
	}

	/**
	 * Filled from the record-complete message and read after recording finishes.
	 */
	public int nValidNotes;
	public int nValidBars;
	public int iOffsetBar;

	/**
	 * Milliseconds per bar, set by SetMelodyTS and SetMelodyTempo.
	 */
	public double dblTimePerBar = 0.0;
	public int nBeatsPerMeasure = 4;
	/**
	 * Bar counts per intro and ending segment of the selected style, indexed by iMelodyStage - 256
	 * and - 272.
	 */
	public int []aIntroBarNum = new int[MAX_INTRO_NUM];
	public int []aEndingBarNum = new int[MAX_ENDING_NUM];
	public ArrayList<BarStream> streamValuse = new ArrayList<BarStream>();  //和弦流属性
	public int nPreStyelCount = 0;  //推荐的风格数目
	public int iSelectedStyle = -1;  //选择使用的风格id
	public int StyleChoose = -1;
	public int nBarNum = 0;
	/**
	 * One row per recommended style from getStyleDemoIds; only column 0, the style id, is filled.
	 */
	public int[][] aPreStyleIDs; //推荐风格id，[i][0]为风格id
	
	
	public int[][] allFills;
	
	/**
	 * Total bars of all compose stages from the last Compose; reset with the model.
	 */
	private int allNotes = 0;

}

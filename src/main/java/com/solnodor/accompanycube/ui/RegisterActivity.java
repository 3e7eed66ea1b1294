/*
 * Shows the account registration form and, when the register label is released, checks the
 * passport name and the two password entries, then sends a registration request on a background
 * thread. onCreate looks up the views, fills the two scale lists, sets images and touch listeners,
 * then scales everything. onTouch shows the pressed image on press and, on release, restores it
 * and either runs Register or leaves the screen. After a successful registration the thread logs
 * in, posts to the static loginhandler and saves the encrypted credentials to shared preferences,
 * while a TextWatcher keeps the name at 30 characters or fewer.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnodor.accompanycube.control.Encipher;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.ClientService;
import com.solnodor.utl.UserInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 注册用户
 */
public class RegisterActivity extends Activity implements View.OnTouchListener{
	
	private ImageView imagebg,imageinput,registerbg,cancelbg;
	private TextView text,registertext,canceltext;
	private EditText name,passwordfirst,passwordsecond;
	/**
	 * Read and cleared only on cancel: when true, cancel reopens LoginActivity before this screen
	 * finishes.
	 */
	public static boolean isFromLogin=false;
	public static RegisterActivity register;
	public SharedPreferences share;
	/**
	 * Result codes compared with the value CSRegister returns: reg_msg1 leads to the
	 * already-registered toast, reg_msg2 to login and saving, reg_msg3 to the server error toast,
	 * and any other value to the generic failure toast.
	 */
	private final int reg_msg1=0x8012;
	private final int reg_msg2=0;
	private final int reg_msg3=-1;
	private final int reg_msg4=-2;
	//缩放view的list
	private ArrayList scaleviews=new ArrayList();
	/**
	 * Text-bearing views, scaled in onCreate with an extra trailing argument of 3 that the image
	 * list does not get.
	 */
	private ArrayList textscaleviews=new ArrayList();
	/**
	 * Receives a message with what set to 0 from the registration thread once the login that
	 * follows a successful registration returns 0.
	 */
	public static Handler loginhandler=new MyLoginHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		register=this;
		// Views must be looked up before the lists are filled and images set, because both read
		// these fields; scaling runs only after both lists are complete.
		getAllView();
		getscaleviews();
		getTextScaleviews();
		setViewAttr();
		setViewOnTouchListener();
		//对所有的view进行缩放
		ScaleView.scale(scaleviews, 3, 4);
		ScaleView.scale(textscaleviews, 3, 4,3);
		//对控件进行监听
		name.addTextChangedListener(watcher);
	}
	
	//得到所有的view
	private void getAllView(){
		text=(TextView)findViewById(R.id.user_register_text);
		imagebg=(ImageView)findViewById(R.id.user_register_bg_image);
		imageinput=(ImageView)findViewById(R.id.user_register_input_image);
		name=(EditText)findViewById(R.id.user_register_edit_username);
		passwordfirst=(EditText)findViewById(R.id.user_register_edit_passwordfirst);
		passwordsecond=(EditText)findViewById(R.id.user_register_edit_passwordsecond);
		 registertext=(TextView)findViewById(R.id.user_register_text_register);
		 canceltext=(TextView)findViewById(R.id.user_register_text_cancel);
		 registerbg=(ImageView)findViewById(R.id.user_register_bg_register);
		 cancelbg=(ImageView)findViewById(R.id.user_register_bg_cancel);
	}
	//设置图片的属性
	private void setViewAttr(){
		imagebg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.input_bg));
		imageinput.setImageBitmap((N.P.MR.readBitMap(this,R.drawable.register_input)));
		registerbg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		cancelbg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		
		
	}
	//添加view到scaleviews列表中
	private void getscaleviews(){
		scaleviews.add(imagebg);
		scaleviews.add(imageinput);
		scaleviews.add(registerbg);
		scaleviews.add(cancelbg);
	}
	
	private void getTextScaleviews(){
		textscaleviews.add(text);
		textscaleviews.add(name);
		textscaleviews.add(passwordfirst);
		textscaleviews.add(passwordsecond);
		textscaleviews.add(registertext);
		textscaleviews.add(canceltext);
	}
	//设置监听器    注册或取消
	private void setViewOnTouchListener(){
		registertext.setOnTouchListener(this);
		canceltext.setOnTouchListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Returning true consumes every event, so the ACTION_UP of a gesture reaches this listener
		// after its ACTION_DOWN.
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				// Only the register and cancel labels carry this listener, so any view other than
				// registertext is the cancel label; the pressed image stays until release.
				if(v==registertext){
					registerbg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_down));
				}else{
					cancelbg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_down));
				}
				break;
				
			case MotionEvent.ACTION_UP:
				if(v==registertext){
					registerbg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
					// Validation failures only show a toast; an exception thrown here is printed
					// and the screen stays open.
					try {
						//进行注册
						Register();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					cancelbg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
					// When opened from login, set the main screen's login background back to full
					// opacity (255) and reopen LoginActivity before this screen closes.
					if(isFromLogin==true){
						isFromLogin=false;
						N.P.MAIN_UI.loginbg.setAlpha(255);
						Intent login=new Intent();
						login.setClass(v.getContext(), LoginActivity.class);
						v.getContext().startActivity(login);
					}
					finish();
				}
				break;
		}
		return true;
			
	}
	/**
	 * 注册
	 */
	private void Register() throws Exception {
		// Fields are trimmed first, so an entry of only spaces counts as empty.
		String strName = name.getText().toString().trim();
		String strPasswordFirst = passwordfirst.getText().toString().trim();
		String strPasswordSecond = passwordsecond.getText().toString().trim();
		
		if(strName==null){
			strName = "";
		}
		if(strPasswordFirst==null){
			strPasswordFirst = "";
		}
		if(strPasswordSecond==null){
			strPasswordSecond = "";
		}
		//判断用户名称和密码是否空
		if(strName.equals("")||strPasswordFirst.equals("")||strPasswordSecond.equals("")){
			String str = "请完整填写您的唱作网通行证和密码";
			N.P.MAIN_FUN.showToast(str);
		}else{
			//判断两次密码是否一致
			if(strPasswordFirst.equals(strPasswordSecond)){
				//帐号验证
				String REGEX1 = "^[A-Za-z_.0-9\\u4e00-\\u9fa5]{1,30}$";
				String REGEX2 = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
				//密码验证
				String PWINPUT = "^\\S{6,30}$";//密码长度6-30
				//编译正则表达式
				Pattern pattern1= Pattern.compile(REGEX1);
				Pattern pattern2= Pattern.compile(REGEX2);
				Pattern pattern3= Pattern.compile(PWINPUT);
				//按照正则表达式验证
				boolean mach1 = pattern1.matcher(strName).matches();
				boolean mach2 = pattern2.matcher(strName).matches();
				// Only the first password is length-checked, since equality with the second is
				// already required: "abc12" (5 characters) fails, "abc123" passes.
				boolean mach3 = pattern3.matcher(strPasswordFirst).matches();
				//判断
				if(mach1 || mach2){
					if(mach3){
						//判断网络是否可用
						if(N.P.MAIN_FUN.isNetWork(this)){
							N.P.INFOUSER = new UserInfo();
							N.P.INFOUSER.strUserName = strName;
							N.P.INFOUSER.strPassword = strPasswordFirst;
							N.P.MAIN_UI.action.waitingRun(2);
							//向服务器发起注册请求
							new Thread(new Runnable(){
								@Override
								public void run()
								{
									// The server call runs off the UI thread, and the finish()
									// after start() closes this screen without waiting for the
									// result.
									int m = ClientService.CSRegister(N.P.INFOUSER);
									N.P.MAIN_UI.action.waitingCancel();
									//通行证已被注册
									if(m == reg_msg1){
										N.P.MAIN_FUN.showToast("很抱歉    此通行证已被注册");
										N.P.MAIN_UI.action.waitingCancel();
									}else if(m == reg_msg2){
										//注册成功，直接登录
										int k = ClientService.CSLogin(N.P.INFOUSER, true);
										if(k == 0){
											N.P.INFOUSER.strIconFile = "default.jpg";
											Message msg =new Message();
											msg.what = 0;
											loginhandler.sendMessage(msg);
										}
										
										// 存储登录信息到本地
										String NameStr = null;
										String PwdStr = null;
										String TheName = null;
										String ThePsw = null;
										try 
										{
											// Preference keys and values are both encrypted with
											// the same key string, so reading them back needs the
											// same encrypted key names.
											NameStr = Encipher.encrypt("com", "name");
											PwdStr = Encipher.encrypt("com", "password");
											TheName = Encipher.encrypt("com", N.P.INFOUSER.strUserName);
											ThePsw = Encipher.encrypt("com", N.P.INFOUSER.strPassword);
										} catch (Exception e) 
										{
											e.printStackTrace();
										}

										// The isautologin flag is stored as true together with the
										// credentials.
										SharedPreferences share = getSharedPreferences("itcast", 0);
										SharedPreferences.Editor edit = share.edit();
										edit.putString(NameStr, TheName);
										edit.putString(PwdStr, ThePsw);
										edit.putBoolean("isautologin", true);
										edit.commit();
										
										N.P.MAIN_FUN.showToast("恭喜您    您的唱作网通行证已注册成功");
									}else if(m == reg_msg3){
										N.P.MAIN_FUN.showToast("服务器错误");
										N.P.MAIN_UI.action.waitingCancel();
									}else{
										N.P.MAIN_FUN.showToast("注册失败");
										N.P.MAIN_UI.action.waitingCancel();
									}
								}
							}).start();
							finish();
						}else{
							N.P.MAIN_FUN.showToast(R.string.nonet);
						}
					}else{
						String str = "密码长度应该为6-30";
						N.P.MAIN_FUN.showToast(str);
					}
					
				}else{
					String str = "通行证格式错误    请检查";
					N.P.MAIN_FUN.showToast(str);
				}
			}else{
				String str = "您两次输入的密码不一致    请确认";
				N.P.MAIN_FUN.showToast(str);
			}
		}
		
	}
	
	private TextWatcher watcher = new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			//用户名最多30个字符
			String str1 = name.getText().toString().trim();
			// Caps the trimmed name at 30 characters, matching the name pattern's limit: a
			// 35-character entry becomes its first 30 with the cursor at the end. setText fires
			// this watcher again, but the text is then at most 30 long, so it stops there.
			if(str1.length()>30){
				String strtemp = str1.substring(0, 30);
				name.setText(strtemp);
				name.setSelection(strtemp.length());
			}
		}
	};
	
}

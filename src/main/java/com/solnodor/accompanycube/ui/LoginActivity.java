/*
 * Login screen that reads a user name and password, checks them locally and then logs in on a
 * background thread. The name field is prefilled from the private "itcast" preferences, where both
 * keys and values pass through Encipher.encrypt with "com". The same scheme is used when the login
 * button is released and again after a successful login. onTouch swaps button bitmaps on press and
 * acts on release. The login path shows a waiting state on N.P.MAIN_UI, calls
 * ClientService.CSLogin off the main thread and finishes this activity at once, while the static
 * FLAG chooses what follows success.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements View.OnTouchListener {
	private TextView text;// 请输入您的通信通行证和密码
	private ImageView imageBg; // 背景稍深的图片
	private ImageView imageInput;// 输入框
	/**
	 * Being static, these refer to the views of whichever instance ran getAllView last.
	 */
	public static EditText userName;// 输入用户名
	public static EditText password;// 输入密码

	private TextView login;// 登录按钮
	private TextView cancel;// 取消按钮
	private TextView register;// 注册按钮

	private ImageView loginBg; // 登陆按钮背景
	private ImageView cancelBg; // 取消按钮背景
	private ImageView registerBg; // 注册按钮背景
	/**
	 * Text of the name field captured just before each edit, so the watcher can restore it when
	 * the name grows past 30 characters.
	 */
	private String pre = "";
	private String now = "";

	/**
	 * Reassigned each time preferences are read or written; the login thread sets it back to null
	 * after committing.
	 */
	public static SharedPreferences sharedPre;

	private ArrayList scaleViews = new ArrayList();// 页面中需要拉伸的view
	private ArrayList textScaleviews = new ArrayList();// 页面中需要拉伸的view
	/**
	 * 1 is the default. After a successful login, 2 opens SaveMusicActivity and 3 sends message 5
	 * to the main UI handler. Both branches reset it to 1, and showLogin also resets it before
	 * reopening this screen.
	 */
	public static int FLAG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		getAllView();
		getScaleViews();
		getTextScaleViews();
		setViewAttr();
		setViewOnTouchListener();
		// A failure while reading or decrypting the saved name is only printed, and the field
		// keeps its layout text.
		try {
			setUsername();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置各控件尺寸
		ScaleView.scale(scaleViews, 3, 4);
		ScaleView.scale(textScaleviews, 3, 4, 3);

		// Added after setUsername, so filling in the saved name does not pass through the watcher.
		userName.addTextChangedListener(watcher);

	}

	private void getAllView() {
		text = (TextView) findViewById(R.id.user_login_text);
		imageBg = (ImageView) findViewById(R.id.user_login_bg_image);
		imageInput = (ImageView) findViewById(R.id.user_login_input_image);

		userName = (EditText) findViewById(R.id.user_login_edit_username);
		password = (EditText) findViewById(R.id.user_login_edit_userpwd);

		login = (TextView) findViewById(R.id.user_login_text_login);
		cancel = (TextView) findViewById(R.id.user_login_text_cancel);// 取消按钮
		register = (TextView) findViewById(R.id.user_login_text_register);

		loginBg = (ImageView) findViewById(R.id.user_login_bg_login); // 登陆按钮背景
		cancelBg = (ImageView) findViewById(R.id.user_login_bg_cancel); // 取消按钮背景
		registerBg = (ImageView) findViewById(R.id.user_login_bg_register); // 注册按钮背景
	}

	private void getScaleViews() {
		scaleViews.add(imageBg);
		scaleViews.add(imageInput);
		scaleViews.add(loginBg);
		scaleViews.add(cancelBg);
		scaleViews.add(registerBg);
	}

	/**
	 * Only the three text buttons get listeners; onTouch treats any view that is neither login nor
	 * register as cancel.
	 */
	public void setViewOnTouchListener() {
		login.setOnTouchListener(this);
		cancel.setOnTouchListener(this);
		register.setOnTouchListener(this);
	}

	private void getTextScaleViews() {
		textScaleviews.add(text);
		textScaleviews.add(userName);
		textScaleviews.add(password);
		textScaleviews.add(login);
		textScaleviews.add(cancel);
		textScaleviews.add(register);
	}

	public void setViewAttr() {
		imageBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.input_bg));
		imageInput.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.login_input));
		loginBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		cancelBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		registerBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_3));
	}

	/**
	 * Returns true for every event, so the view consumes it. Actions other than down and up fall
	 * through the switch with no effect.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (v == login) {
				loginBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_down));
			} else if (v == register) {
				registerBg.setAlpha(100);
			} else
				cancelBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_down));
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (v == login) {
				loginBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));

				// The typed name is saved before login() validates it, so even a rejected name is
				// shown the next time this screen opens. The key is the encrypted word "name" and
				// the value is the encrypted, trimmed name.
				try {
					String NameStr = Encipher.encrypt("com", "name");
					sharedPre = getSharedPreferences("itcast",
							Context.MODE_PRIVATE);
					sharedPre = getSharedPreferences("itcast",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPre.edit();
					String name = userName.getText().toString().trim();
					String TheName = Encipher.encrypt("com", name);

					editor.putString(NameStr, TheName);
					editor.commit();
					// login() failures are caught separately, so they are printed without undoing
					// the save just committed.
					try {
						login();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (v == register) {
				// Restores full alpha on the main screen's register image, then opens
				// RegisterActivity and closes this screen.
				N.P.MAIN_UI.registerbg.setAlpha(255);
				Intent register = new Intent();
				register.setClass(v.getContext(), RegisterActivity.class);
				v.getContext().startActivity(register);
				RegisterActivity.isFromLogin = true;
				this.finish();
			} else {
				cancelBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
				this.finish();
			}
			break;
		}
		}

		return true;
	}

	/**
	 * Reads the value stored under the encrypted key "name", using an empty default, and decrypts
	 * it. It then places the cursor at the end of the text. Exceptions from Encipher propagate to
	 * onCreate.
	 */
	public void setUsername() throws Exception {

		sharedPre = getSharedPreferences("itcast", Context.MODE_PRIVATE);
		String NameStr = Encipher.encrypt("com", "name");
		String s = sharedPre.getString(
				NameStr, "");
	
		s = Encipher.decrypt("com", s);
	   
		
		userName.setText(s);
		userName.setSelection(s.length());
	}


	/**
	 * 登陆方法 点击登陆 ---> 保存用户名密码到SharedPreferences，isAutoLogin为ture
	 */
	public void login() {
		// 登录出错次数
		N.U.AUTOLOGIN = 1;
		// AUTOLOGIN and the error count are reset before validation, so they change even when the
		// input is then rejected.
		N.U.NUMERROR = 0;

		// 获取用户名和密码 清除首尾空格
		String name = userName.getText().toString().trim();
		String password = LoginActivity.password.getText().toString().trim();

		// 验证登录
		// 防空
		if (name == null)
			name = "";
		if (password == null)
			password = "";
		// 验证注册用户名
		if (name.equals("") || password.equals("")) {
			String s = "请填入您的唱作网通行证和通行证密码";
			N.P.MAIN_FUN.showToast(s);
			return;
		} else {
			// 1到30位
			// 包括 数字、字母、下划线、英文句号、汉字
			// 如果两个匹配一个 就通过
			String usernameReg1 = "^[A-Za-z_.0-9\\u4e00-\\u9fa5]{1,30}$";
			// 验证邮箱
			// [-+.]
			// 数字字母下划线
			String usernameReg2 = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
			// 初始化匹配对象
			Pattern namePattern = Pattern.compile(usernameReg1);
			Pattern emailPattern = Pattern.compile(usernameReg2);
			// 匹配
			boolean isName = namePattern.matcher(name).matches();
			boolean isEmail = emailPattern.matcher(name).matches();
			// 不匹配
			if (!isName && !isEmail) {
				String s = "您的通行证填入有误   请检查";
				N.P.MAIN_FUN.showToast(s);
				return;
			}
		}

		// The network is checked through the main activity's context, after the format checks, so
		// format errors are reported even when offline.
		if (!isNetWork(N.P.MAIN_UI)) {
			N.P.MAIN_FUN.showToast(R.string.nonet);
			return;
		}

		// The waiting state started here is cancelled by the background thread right after CSLogin
		// returns, whatever the result.
		N.P.MAIN_UI.action.waitingRun(1);
		
		// Credentials go into the shared N.P.INFOUSER object. CSLogin receives it, and the success
		// path encrypts and stores its fields.
		N.P.INFOUSER.strUserName = name;
		N.P.INFOUSER.strPassword = password;
		

		
		// The blocking login call runs off the main thread. Results are reported through
		// N.P.MAIN_FUN toasts, messages to handlers and activity starts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				int ret = ClientService.CSLogin(N.P.INFOUSER, true);
				N.P.MAIN_UI.action.waitingCancel();
				if (ret == 0) {
					String NameStr = null;// 文件名
					String PwdStr = null;
					String TheName = null;
					String ThePsw = null;

					try {
						// 调用加密方法 获得名字和密码的加密后的名字和密码和文件名
						NameStr = Encipher.encrypt("com", "name");
						PwdStr = Encipher.encrypt("com", "password");
						
						TheName = Encipher.encrypt("com",N.P.INFOUSER.strUserName);
						ThePsw = Encipher.encrypt("com", N.P.INFOUSER.strPassword);
						
					} catch (Exception e) {
						
						e.printStackTrace();
					}
					sharedPre = getSharedPreferences("itcast", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPre.edit();// 获取编辑器

					editor.putString(NameStr, TheName);
					editor.putString(PwdStr, ThePsw);// 文件名和加密后的密码往文件里存

					// Unlike the name and password, the auto-login flag is stored under a plain
					// key.
					editor.putBoolean("isautologin", true);// 将是否自动登陆的状态存入进去
					
					editor.commit();
					sharedPre = null;

					N.P.MAIN_FUN.showToast("登录成功");
					Message msg = new Message();
					msg.what = 0;
					// RegisterActivity.loginhandler must be non-null here, since the message is
					// sent to it without a check.
					RegisterActivity.loginhandler.sendMessage(msg);
					SaveMusicActivity.isStart = false;
					
					// With FLAG 2 the main activity opens SaveMusicActivity. With FLAG 3 the main
					// handler receives message 5. Any other value does nothing more.
					if(FLAG == 2)
					{
						FLAG = 1;
						Intent in = new Intent();
						in.setClass(LoginActivity.this, SaveMusicActivity.class);
						N.P.MAIN_UI.startActivity(in);
					}
					else if(FLAG == 3)
					{
						FLAG = 1;
						Message message = new Message();
						message.what = 5;
						N.P.MAIN_UI.action.handler.sendMessage(message);
					}
	
				}
				else {
					// Unlisted codes show nothing. The first and last listed cases only show a
					// toast, while the three cases in between also reopen this screen through
					// showLogin.
					switch (ret) {
					case 32770:// 密码错误
						N.P.MAIN_FUN.showToast(R.string.neterror3);
					break;
					case 32773:// 未知用户名或被限制使用
						N.P.MAIN_FUN.showToast(R.string.neterror5);
						showLogin();
					break;
					case 32774:// 用户名不合法
						N.P.MAIN_FUN.showToast(R.string.neterror6);
						showLogin();
					break;
					case 32775:// 未知用户名
						N.P.MAIN_FUN.showToast(R.string.neterror7);
						
						showLogin();
					break;
					case 32789:// 该联运账户无密码
						N.P.MAIN_FUN.showToast(R.string.neterror10);
					break;
					}
				}
			}
		}).start();
		// Runs right after the thread starts, so this screen closes while the login is still in
		// progress.
		finish();
	}
	
	/**
	 * beforeTextChanged records the old text. If the trimmed new text is longer than 30
	 * characters, it is replaced by that old text and the cursor moves to the end. For example,
	 * typing a 31st non-space character restores the 30-character text. The setText call fires the
	 * watcher again, but the text is then back within 30 characters, so it stops.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
			String name = userName.getText().toString().trim();
			if (name.length() > 30) {
				userName.setText(pre);
				userName.setSelection(userName.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			pre = userName.getText().toString();
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
	};


	/**
	 * 验证手机网络
	 */
	public boolean isNetWork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isAvailable()) {
			return false;
		}
		return true;
	}
	/**
	 * 显示登录界面
	 */
	private void showLogin() {
		// Called from the login thread, so the alpha change on the main screen's login image is
		// posted to that view's thread. It then resets FLAG and starts a fresh LoginActivity from
		// this instance's context.
		N.P.MAIN_UI.loginbg.post(new Runnable() {
			@Override
			public void run() {
				N.P.MAIN_UI.loginbg.setAlpha(255);
			}
		});
		FLAG = 1;
		Intent login = new Intent();
		login.setClass(this, LoginActivity.class);
		startActivity(login);
	}
}

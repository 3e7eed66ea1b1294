/*
 * Shows a purchase dialog for note packs. The dialog lets the user pick a pack option and a
 * quantity, shows the running price, and starts either an order-and-pay flow or a browser page.
 * onCreate finds the views, sets defaults, collects views for ScaleView, attaches listeners and
 * then creates the ConsumeUtil. The radio listener and the text watcher share the price, note,
 * number and total fields; getOrderByWeb reads them later on a background thread. ConsumeUtil is
 * created after the listeners are attached, but the listeners can only fire after onCreate
 * returns, so consume is set by the time an order runs.
 */
package com.solnodor.accompanycube.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solnodor.accompanycube.bean.Order;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ConsumeUtil;
import com.solnodor.accompanycube.util.DataFormat;
import com.solnodor.accompanycube.util.NetUtil;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.ClientService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 购买音符对话框。
 */
public class BuyMusicNote extends Dialog {

	private Context mContext;
	private int buyType;

	private TextView title;
	private TextView multiply;
	private TextView amountHeader;
	private EditText amount;
	private RadioButton two;
	private TextView equal;
	private TextView total;
	private TextView phoneBuy;
	private TextView webBuy;
	private TextView bottom;
	private ImageView phoneBuyBg;
	private ImageView dialogClose;
	private RadioGroup radioGroup;

	private ArrayList<View> mScaleViews;
	private ArrayList<View> mScaleTextViews;

	public BuyMusicNote(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only this constructor stores mContext, which is later used for bitmap loading and toasts.
	 */
	public BuyMusicNote(Context context) {
		this(context, R.style.webnews_dialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_buy_musicnote);

		getAllView();
		setViewAttr();
		addViewList();
		setListener();

		ScaleView.scale(mScaleViews, 1, 4);
		ScaleView.scale(mScaleTextViews, 1, 4, 3);

		consume = new ConsumeUtil(N.P.MAIN_UI);

	}

	private void getAllView() {
		title = (TextView) findViewById(R.id.buy_musicnote_title);
		multiply = (TextView) findViewById(R.id.buy_musicnote_multiply);
		amountHeader = (TextView) findViewById(R.id.buy_musicnote_amount_header);
		equal = (TextView) findViewById(R.id.buy_musicnote_equal);
		total = (TextView) findViewById(R.id.buy_musicnote_total);
		amount = (EditText) findViewById(R.id.buy_musicnote_amount);
		phoneBuy = (TextView) findViewById(R.id.buy_musicnote_phonebuy);
		webBuy = (TextView) findViewById(R.id.buy_musicnote_webBuy);
		bottom = (TextView) findViewById(R.id.buy_musicnote_bottom);
		phoneBuyBg = (ImageView) findViewById(R.id.buy_musicnote_bg_phonebuy);
		dialogClose = (ImageView) findViewById(R.id.buy_musicnote_close_btn);
		radioGroup = (RadioGroup) findViewById(R.id.buy_musicnote_radiogroup);
		two = (RadioButton) findViewById(R.id.buy_musicnote_radiobtn_two);
	}

	/**
	 * Defaults match the first radio option: one pack at 6 for 500 notes, with buyType 4.
	 */
	private void setViewAttr() {

		price = 6;
		note = 500;
		number = 1;
		totalPrice = 6;
		totalNote = 500;
		buyType = 4;

		title.setText("音符购买");
		amountHeader.setText("数量");
		amount.setVisibility(View.VISIBLE);
		two.setVisibility(View.VISIBLE);

		dialogClose.setImageBitmap(N.P.MR.readBitMap(mContext, R.drawable.close_blur));
		phoneBuyBg.setImageBitmap(N.P.MR.readBitMap(mContext, R.drawable.button_5_blur));
		
		// On platform 2 the quantity field is hidden and the second option is made invisible, so
		// number stays 1 and the first option's values are used.
		if (N.PlatForm.myPlatForm == 2) {
			amountHeader.setText("数量1");
			amount.setVisibility(View.GONE);
			two.setVisibility(View.INVISIBLE);
		}
		
		
	}

	private void addViewList() {
		mScaleViews = new ArrayList<View>();
		mScaleTextViews = new ArrayList<View>();

		mScaleViews.add(dialogClose);
		mScaleViews.add(phoneBuyBg);

		mScaleTextViews.add(title);
		mScaleTextViews.add(multiply);
		mScaleTextViews.add(amountHeader);
		mScaleTextViews.add(equal);
		mScaleTextViews.add(total);
		mScaleTextViews.add(amount);
		mScaleTextViews.add(phoneBuy);
		mScaleTextViews.add(webBuy);
		mScaleTextViews.add(bottom);

	}

	private void setListener() {
		View.OnTouchListener mOnTouch = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (v == dialogClose) {
						dialogClose.setImageBitmap(N.P.MR.readBitMap(mContext, R.drawable.close_down));
					} else if (v == phoneBuy) {
						phoneBuyBg.setImageBitmap(N.P.MR.readBitMap(mContext, R.drawable.button_5_down));
					} else if (v == webBuy) {
						webBuy.setTextColor(getContext().getResources().getColor(R.color.color_default_textcolor));
					}
					break;
				case MotionEvent.ACTION_UP:
					if (v == dialogClose) {
						dialogClose.setImageBitmap(N.P.MR.readBitMap(mContext, R.drawable.close_blur));
						cancel();
					} else if (v == phoneBuy) {
						phoneBuyBg.setImageBitmap(N.P.MR.readBitMap(mContext, R.drawable.button_5_blur));
						// The order runs on its own thread, and the dialog is cancelled right
						// away. That thread keeps reading this instance's fields after the dialog
						// closes.
						getOrderByWeb();
						cancel();
					} else if (v == webBuy) {
						webBuy.setTextColor(getContext().getResources().getColor(R.color.color_white));
						String url = ClientService.CSGetWebPageURL(8);
						// cost is only ever set from outside, and it stays 0 unless a caller
						// assigns it first.
						url += "&coin=" + cost;
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						// The catch turns a failed activity start, such as having no browser, into
						// a toast.
						try {
							N.P.MAIN_UI.startActivity(intent);
						} catch (Exception e) {
							N.P.MAIN_FUN.showToast(R.string.toast_noweb);
						}
					}
					break;
				}
				return true;
			}
		};

		dialogClose.setOnTouchListener(mOnTouch);
		phoneBuy.setOnTouchListener(mOnTouch);
		webBuy.setOnTouchListener(mOnTouch);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.buy_musicnote_radiobtn_one:
					price = 6;
					note = 500;
					buyType = 4;
					totalPrice = number * price;
					totalNote = number * note;
					total.setText("￥" + totalPrice + "购买" + totalNote + "音符");
					break;
				case R.id.buy_musicnote_radiobtn_two:
					price = 12;
					note = 1000;
					buyType = 5;
					totalPrice = number * price;
					totalNote = number * note;
					total.setText("￥" + totalPrice + "购买" + totalNote + "音符");
					break;
				}
			}
		});
		
		amount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if ((s == null) || (s.toString().trim().length() == 0)) {
					number = 1;
					totalPrice = number * price;
					totalNote = number * note;
					total.setText("￥" + totalPrice + "购买" + totalNote + "音符");
				} else {
					if (!DataFormat.isAmount(s.toString())) {
						// The previous toast is cancelled before a new one is shown, so repeated
						// bad input does not queue messages.
						if (mToast!=null) {
							mToast.cancel();
							mToast = Toast.makeText(mContext, "请输入正整数的数量", Toast.LENGTH_SHORT);
						}else {
							mToast = Toast.makeText(mContext, "请输入正整数的数量", Toast.LENGTH_SHORT);
						}
						mToast.show();
						number = 1;
						// Clearing the field calls this method again with empty text, and that
						// pass recomputes the totals for one pack.
						amount.setText("");
					} else {
						number = Integer.parseInt(s.toString().trim());
						if (number<1 || number > 10) {
							if (mToast!=null) {
								mToast.cancel();
								mToast = Toast.makeText(mContext, "最多一次购买10份音符包", Toast.LENGTH_SHORT);
							}else {
								mToast = Toast.makeText(mContext, "最多一次购买10份音符包", Toast.LENGTH_SHORT);
							}
							mToast.show();
							// Resets to one pack. The totals below then use 1, even though the
							// cleared field has already recomputed them.
							number = 1;
							amount.setText("");
						}
						totalPrice = number * price;
						totalNote = number * note;
						total.setText("￥" + totalPrice + "购买" + totalNote + "音符");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}

	/**
	 * Pack quantity; the text watcher keeps it in 1..10.
	 */
	private int number;
	private Toast mToast;
	/**
	 * Per-pack price and note count for the selected option. The totals are always number times
	 * these values.
	 */
	private int price;
	private int note;
	private int totalPrice;
	private int totalNote;
	private ConsumeUtil consume;
	public int cost = 0;// 实际产生的费用，网页购买时需要，进入网页时传进去

	private void getOrderByWeb() {
		// Shows a waiting indicator before the network call. This method dismisses it only on the
		// failure path.
		N.P.MAIN_UI.action.waitingRun(7);
		new Thread() {
			@Override
			public void run() {
				try {
					String path = "http://www.musicshop.example/index.php/Client/orderPlace";
					String strUsername = N.P.INFOUSER.strUserName;
					String strPassword = N.P.INFOUSER.strPassword;

					Map<String, String> params = new HashMap<String, String>();// 服务器需要的所有信息
					params.put("user", strUsername);
					params.put("password", strPassword);
					
					// Any platform value other than 1, 2 or 3 sends no type parameter.
					if (N.PlatForm.myPlatForm == 1) {
						params.put("type", "androidYD");
					}else if (N.PlatForm.myPlatForm == 3) {
						params.put("type", "androidLT");
					}else if (N.PlatForm.myPlatForm == 2) {
						params.put("type", "androidDX");
					}
					params.put("money", totalPrice + "");
					
					String order = NetUtil.getOrder(path, params, "UTF-8");

					N.PlatForm.nowOrder = order;

					// Takes the larger of the tracked note count and the user's balance and adds
					// this purchase. For example, nowNote 800, balance 500 and totalNote 500 give
					// keepNote 1300.
					if (N.PlatForm.nowNote > N.P.INFOUSER.balance) {// 刷新监测保存的音符数
						N.PlatForm.keepNote = N.PlatForm.nowNote + totalNote;
					} else {
						N.PlatForm.keepNote = N.P.INFOUSER.balance + totalNote;

					}

					// 保存本次订单号
					Order mOrder = new Order(strUsername, 2, N.PlatForm.nowOrder);
					// The order number is saved before payment starts, so a record exists even if
					// consume.order fails afterwards.
					N.P.MAIN_UI.dbOrderService.save(mOrder);

					// 进行付费操作。
					consume.order(mContext, buyType, number);

				} catch (Exception e) {
					e.printStackTrace();
					// The toast is posted through the handler because this code runs on the worker
					// thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (mToast!=null) {
								mToast.cancel();
								mToast = Toast.makeText(mContext, "连接服务器失败，请稍后重试或前往网站购买。", Toast.LENGTH_SHORT);
							}else {
								mToast = Toast.makeText(mContext, "连接服务器失败，请稍后重试或前往网站购买。", Toast.LENGTH_SHORT);
							}
							mToast.show();
						}
					});
					N.P.MAIN_UI.action.waitingCancel();
				}
			}
		}.start();
	}

	/**
	 * Bound to the looper of the thread that constructs the dialog, and posted runnables run
	 * there.
	 */
	private Handler handler = new Handler();

}

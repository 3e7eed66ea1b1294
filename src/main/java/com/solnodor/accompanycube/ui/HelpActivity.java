/*
 * Activity for the help screen. It inflates the help layout, then runs the AcActivityCon steps in
 * a fixed order: find the views, load background bitmaps, sort the views into lists, and attach
 * touch listeners. After that come HelpAction.init and the ScaleView passes. The order matters
 * because each step reads the fields or lists the one before it filled. Touches on the action
 * views reach HelpAction only when the main UI's scroll layout reports isOffset, and down and up
 * are further gated by the main UI action's click checks.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnodor.accompanycube.action.HelpAction;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

public class HelpActivity extends Activity implements AcActivityCon {

	public HelpAction action;
	public ScrollView listBorder;// 帮助在线
	public LinearLayout list;
	public ImageView line1;
	public ImageView line2;
	public ImageView line3;
	public ImageView menuOnlineBg;
	public TextView menuOnline;
	public ImageView menuCommonBg;
	public TextView menuCommon;
	public ImageView menuIconBg;
	public TextView menuIcon;
	public ImageView menuExplainBg;
	public TextView menuExplain;
	public ImageView menuPictureBg;
	public TextView menuPicture;
	public AbsoluteLayout writeBorder;// 在线留言
	public ImageView writeBg;
	public TextView writeButton;
	public ImageView writeButtonBg;
	public EditText write;
	public TextView video;// 视频教程
	public ImageView videoBg;

	public View viewControl;// 控制捕获层

	/**
	 * Images, separators and the control layer, scaled with ScaleView.scale(list, 3, 4).
	 */
	private ArrayList<View> scaleViews = new ArrayList<View>();// 需要缩放的view
	/**
	 * addViewList adds nothing to this list, so its ScaleView call receives an empty list.
	 */
	private ArrayList<View> scaleTextView1 = new ArrayList<View>();// 需要缩放的大标题的TextView
	private ArrayList<View> scaleTextView2 = new ArrayList<View>();// 需要缩放的小标题的TextView
	/**
	 * Each view in this list gets the gated touch listener from setViewAction.
	 */
	private ArrayList<View> actionViews = new ArrayList<View>();// 需要动作监听的view

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		action = new HelpAction(this);
		this.getViews();
		this.setViewAttr();
		this.addViewList();
		this.setViewAction();
		action.init();
		// Scaling runs after addViewList has filled the lists and after action.init.
		ScaleView.scale(scaleViews, 3, 4);// 缩放视图
		ScaleView.scale(scaleTextView1, 3, 4, 2);// 缩放大标题文字
		ScaleView.scale(scaleTextView2, 3, 4, 3);// 缩放小标题文字
	}

	@Override
	protected void onDestroy() {
		// The action is torn down before the activity's own destroy runs.
		action.destroy();
		super.onDestroy();
	}

	@Override
	public void getViews() {
		this.listBorder = (ScrollView) this.findViewById(R.id.help_list_border);
		this.list = (LinearLayout) this.findViewById(R.id.help_list);
		this.line1 = (ImageView) this.findViewById(R.id.help_line_1);
		this.line2 = (ImageView) this.findViewById(R.id.help_line_2);
		this.line3 = (ImageView) this.findViewById(R.id.help_line_3);
		this.menuOnlineBg = (ImageView) this.findViewById(R.id.help_menu_online_bg);
		this.menuCommonBg = (ImageView) this.findViewById(R.id.help_menu_common_bg);
		this.menuIconBg = (ImageView) this.findViewById(R.id.help_menu_icon_bg);
		this.menuExplainBg = (ImageView) this.findViewById(R.id.help_menu_explain_bg);
		this.menuPictureBg = (ImageView) this.findViewById(R.id.help_menu_picture_bg);
		this.menuOnline = (TextView) this.findViewById(R.id.help_menu_online);
		this.menuCommon = (TextView) this.findViewById(R.id.help_menu_common);
		this.menuIcon = (TextView) this.findViewById(R.id.help_menu_icon);
		this.menuExplain = (TextView) this.findViewById(R.id.help_menu_explain);
		this.menuPicture = (TextView) this.findViewById(R.id.help_menu_picture);
		this.writeBorder = (AbsoluteLayout) this.findViewById(R.id.help_write_border);
		this.writeBg = (ImageView) this.findViewById(R.id.help_write_bg);
		this.writeButton = (TextView) this.findViewById(R.id.help_write_button);
		this.writeButtonBg = (ImageView) this.findViewById(R.id.help_write_button_bg);
		this.write = (EditText) this.findViewById(R.id.help_write);
		this.video = (TextView) this.findViewById(R.id.help_text_video);
		this.videoBg = (ImageView) this.findViewById(R.id.help_image_video);
		this.viewControl = this.findViewById(R.id.help_view_control);// 页面控制
	}

	@Override
	public void setViewAttr() {
		// All three backgrounds load through N.P.MR.readBitMap and are set as bitmaps.
		this.writeBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.input_750));
		this.writeButtonBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
		this.videoBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_3));
	}

	@Override
	public void addViewList() {
		this.actionViews.add(this.menuOnline);
		this.actionViews.add(this.menuCommon);
		this.actionViews.add(this.menuIcon);
		this.actionViews.add(this.menuExplain);
		this.actionViews.add(this.menuPicture);
		this.actionViews.add(this.writeButton);
		this.actionViews.add(this.video);

		this.scaleViews.add(this.line1);
		this.scaleViews.add(this.line2);
		this.scaleViews.add(this.line3);
		this.scaleViews.add(this.menuOnlineBg);
		this.scaleViews.add(this.menuCommonBg);
		this.scaleViews.add(this.menuIconBg);
		this.scaleViews.add(this.menuExplainBg);
		this.scaleViews.add(this.menuPictureBg);
		this.scaleViews.add(this.writeBg);
		this.scaleViews.add(this.writeButtonBg);
		this.scaleViews.add(this.videoBg);
		this.scaleViews.add(this.viewControl);

		// Menu labels, the write button, the input field and the video label get the third-level
		// text scaling. Apart from the input field, these are also in actionViews.
		this.scaleTextView2.add(this.menuOnline);
		this.scaleTextView2.add(this.menuCommon);
		this.scaleTextView2.add(this.menuIcon);
		this.scaleTextView2.add(this.menuExplain);
		this.scaleTextView2.add(this.menuPicture);
		this.scaleTextView2.add(this.writeButton);
		this.scaleTextView2.add(this.write);
		this.scaleTextView2.add(this.video);
	}

	@Override
	public void setViewAction() {
		for (View view : this.actionViews) {
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The main UI state is checked on every event; when isOffset is false the
					// touch is consumed and ignored.
					if (N.P.MAIN_UI.scrollLayout.isOffset()) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// DOWN is forwarded only when the main action's isClick is true, and
							// UP only when isClickDown is true; MOVE and CANCEL are always
							// forwarded.
							if (N.P.MAIN_UI.action.isClick()) {
								action.actionDown(v, event);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							action.actionMove(v, event);
							break;
						case MotionEvent.ACTION_CANCEL:
							action.actionCancel(v, event);
							break;
						case MotionEvent.ACTION_UP:
							if (N.P.MAIN_UI.action.isClickDown()) {
								action.actionUp(v, event);
							}
							break;
						}
					}
					// Always true, so these views consume every touch even when nothing is
					// forwarded.
					return true;
				}

			});
		}
	}

}

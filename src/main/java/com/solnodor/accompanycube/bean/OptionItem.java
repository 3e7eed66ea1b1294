/*
 * Builds one settings row from the option_item layout, with a caption, a description and an on/off
 * switch image. The constructor scales heights and text by N.L.SCALE_ZOOM_Y and widths by
 * SCALE_ZOOM_X, rounding up. Lifting a finger off the switch flips the flag and redraws the image.
 * A worker thread then sends a message to the handler, and the handler calls the listener with the
 * current flag. The setters return this so calls can be chained.
 */
package com.solnodor.accompanycube.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.R;

/**
 * 选项框类
 */
public class OptionItem implements View.OnTouchListener {
	/* 选项框上下文环境 */
	private Context context;
	/* 布局设施 */
	private LayoutInflater mInflater;
	/* 定义项目区域控件 */
	private RelativeLayout layout;
	/* 定义选中区域控件 */
	private LinearLayout checkZoneLayout;
	/* 定义标题文本框 */
	private TextView captionView;
	/* 定义描述文本框 */
	private TextView descriptionView;
	/* 定义选择框 */
	private ImageView checkView;
	/* 项目区域 */
	private View itemView;

	/* 是否选择的标志 */
	private boolean isChecked;

	/* 改变监听器 */
	private OnItemChangeListener changeListener = null;

	/**
	 * item初始化
	 * 
	 * @param context
	 *            上下文
	 * @param caption
	 *            标题文本
	 * @param isChecked
	 *            是否选中
	 */
	public OptionItem(Context context, String caption,
			boolean isChecked) {
		// 初始化是否选中
		this.isChecked = isChecked;
		// 初始化上下文环境
		this.context = context;

		// 初始化布局设施
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 赋值视图
		itemView = mInflater.inflate(R.layout.option_item, null);
		// 得到选项控件
		layout = (RelativeLayout) itemView.findViewById(R.id.option_item);
		// 得到标题文本框控件
		captionView = (TextView) itemView
				.findViewById(R.id.option_item_caption);
		// 得到描述文本框
		descriptionView = (TextView) itemView
				.findViewById(R.id.option_item_description);
		// 得到选择栏控件
		checkView = (ImageView) itemView.findViewById(R.id.option_item_check);
		// 得到选择区域控件
		checkZoneLayout = (LinearLayout) itemView
				.findViewById(R.id.option_item_check_zone);

		// 设置各控件的大小并缩放
		// 设置项目区域的大小并缩放
		layout.getLayoutParams().height = (int) Math.ceil(layout
				.getLayoutParams().height * N.L.SCALE_ZOOM_Y);
		// 设置标题区域的控件并缩放
		captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) Math
						.ceil(captionView.getTextSize() * N.L.SCALE_ZOOM_Y));
		// 设置描述区域的控件并缩放
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) Math.ceil(descriptionView.getTextSize()
						* N.L.SCALE_ZOOM_Y));
		// 设置选择区域的控件并缩放
		checkZoneLayout.getLayoutParams().width = (int) Math
				.ceil(checkZoneLayout.getLayoutParams().width
						* N.L.SCALE_ZOOM_X);
		// 设置开关区域的控件并缩放
		checkView.getLayoutParams().height = (int) Math
				.ceil(checkView.getLayoutParams().height * N.L.SCALE_ZOOM_Y);
		// 设置开关区域的控件并缩放
		checkView.getLayoutParams().width = (int) Math
				.ceil(checkView.getLayoutParams().width * N.L.SCALE_ZOOM_X);

		// 初始化开关
		checkView.setImageBitmap(N.P.MR.readBitMap(context,
				isChecked ? R.drawable.switch_on : R.drawable.switch_off));

		// 设置选择栏的触击监听器
		checkView.setOnTouchListener(this);
		// 设置标题文本
		setCaption(caption);
	}

	/**
	 * 项目的Builder类 用于以构建者的模式创建item项目 <br>
	 * 简单工厂模式、简单工厂助手类
	 * 
	 */
	public static class Builder {
		/**
		 * Does nothing beyond calling the constructor with the same arguments.
		 */
		public static OptionItem createOptionItem(Context context,
				String caption, boolean isChecked) {
			return new OptionItem(context, caption, isChecked);
		}
	}

	/**
	 * 获得Item的标题
	 * 
	 * @return Item的标题
	 */
	public String getCaption() {
		return captionView.getText().toString();
	}

	/**
	 * 设置Item的标题
	 * 
	 * @param caption
	 *            标题
	 */
	public OptionItem setCaption(String caption) {
		captionView.setText(caption);
		return this;
	}

	/**
	 * 获得Item的描述
	 * 
	 * @return Item的描述
	 */
	public String getDescription() {
		return descriptionView.getText().toString();
	}

	/**
	 * 设置Item的描述
	 * 
	 * @param description
	 *            描述
	 */
	public OptionItem setDescription(String description) {
		descriptionView.setText(description);
		return this;
	}

	/**
	 * 是否被选中
	 * 
	 * @return 是否选中标志
	 */
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * 设置Item被选中
	 * 
	 * @param isChecked
	 *            被选中
	 */
	public OptionItem setChecked(boolean isChecked) {
		// Only the flag changes. The switch image keeps its old picture until the next touch, and
		// the listener is not called.
		this.isChecked = isChecked;
		return this;
	}

	/**
	 * 得到Item项视图
	 * 
	 * @return Item的View
	 */
	public View getItemView() {
		return itemView;
	}
	
	/**
	 * Receives the flag after a touch toggle, delivered through the handler.
	 */
	public interface OnItemChangeListener {
		public void onItemChange(boolean isChecked);
	}

    // 设置改变的监听器
	public OptionItem setOnItemChangeListener(OnItemChangeListener listener) {
		changeListener = listener;
		return this;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) 
		{
		// The switch toggles only when the finger lifts. Down and move events are consumed without
		// effect.
		case MotionEvent.ACTION_UP:
			isChecked = !isChecked;
			checkView.setImageBitmap(N.P.MR.readBitMap(context,
					isChecked ? R.drawable.switch_on : R.drawable.switch_off));

			// The thread only sends a message with what = 0. The handler reads isChecked when it
			// runs, so it reports the value at that moment, not the value at the time of the send.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message message = new Message();
					
					message.what = 0;
					handler.sendMessage(message);
				}
			}).start();
			break;

		}
		// Returning true on ACTION_DOWN is what lets the later ACTION_UP of the same gesture reach
		// this listener.
		return true;
	}

	/* 处理器 */
	private Handler handler = new Handler() {
		// The handler is built in a field initializer with no looper argument, so it uses the
		// looper of the thread that constructs the OptionItem. The listener runs on that thread.
		public void handleMessage(Message msg) {
			// With no listener set, the message is dropped.
			if (changeListener != null) {
				changeListener.onItemChange(isChecked);
			}
			super.handleMessage(msg);
		}
	};
}

/*
 * Screen showing seven help images in order, hosted in a HelpLayout that becomes the activity's
 * content. onCreate changes the Tag field before each add, and addImageView copies its current
 * value onto the new ImageView, so the images are tagged help1 to help7. The screen is kept on
 * while this activity is shown.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.solnodor.accompanycube.adapter.HelpLayout;
import com.solnodor.accompanycube.control.N;

public class Help extends Activity {
	private HelpLayout helpLayout;
	private ViewFlipper flipper;
	private Activity mContext;
	private GestureDetector detector;
	private int Index = 0;
	/**
	 * Read by addImageView at each call; the initial value tags the first image.
	 */
	private String Tag = "help1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕高亮
		helpLayout = new HelpLayout(this);

		helpLayout.addView(addImageView(R.drawable.help_1));
		Tag = "help2";
		helpLayout.addView(addImageView(R.drawable.help_2));
		Tag = "help3";
		helpLayout.addView(addImageView(R.drawable.help_3));
		Tag = "help4";
		helpLayout.addView(addImageView(R.drawable.help_4));
		Tag = "help5";
		helpLayout.addView(addImageView(R.drawable.help_5));
		Tag = "help6";
		helpLayout.addView(addImageView(R.drawable.help_6));
		Tag = "help7";
		helpLayout.addView(addImageView(R.drawable.help_7));

		setContentView(helpLayout);
	}

	private View addImageView(int bg) {
		ImageView iv = new ImageView(this);
		// The bitmap comes from N.P.MR.readBitMap rather than from setImageResource.
		iv.setImageBitmap(N.P.MR.readBitMap(this, bg));
		iv.setTag(Tag);
		return iv;
	}
}

/*
 * Draws one row of a question-and-answer help thread: a portrait in a frame, a text bubble and an
 * arrow joining them. TYPE_Q rows put the portrait on the right with the bubble to its left.
 * TYPE_A rows mirror that and use a different portrait and arrow image. initAttr creates and
 * styles the views from the type and text, and initLayout then places them and adds them to the
 * row.
 */
package com.solnodor.accompanycube.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.AcTextView;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.util.ScaleView;

public class HelpQaObj extends AbsoluteLayout {
    public static final int TYPE_Q = 1;
    public static final int TYPE_A = 2;

    private ImageView portraitBg;
    private ImageView portrait;
    private AcTextView contentView;
    private ImageView arrows;

    private int type;
    private String content;


    public HelpQaObj(int type, String content) {
        super(N.P.MAIN_UI);
        this.type = type;
        this.content = content;
        initAttr();
        initLayout();
    }


    private void initAttr() {

        portraitBg = new ImageView(N.P.MAIN_UI);
        portraitBg.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.portrait_bg));

        portrait = new ImageView(N.P.MAIN_UI);
        // Any type other than TYPE_A gets the question images.
        portrait.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                type == TYPE_A ? R.drawable.ac_portrait : R.drawable.portrait_login));

        arrows = new ImageView(N.P.MAIN_UI);
        arrows.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                type == TYPE_A ? R.drawable.qa_left : R.drawable.qa_right));


        contentView = new AcTextView(N.P.MAIN_UI);
        // The minimum height keeps short answers the height of the portrait area. Longer text
        // makes the bubble taller.
        contentView.setMinHeight((int) ScaleView.getH(90.0f));
        contentView.setGravity(Gravity.LEFT | Gravity.TOP);
        contentView.setTextSize(0, (int) ScaleView.getW(24.0f));
        contentView.setTextColor(0xffe7e7e7);
        contentView.setBackgroundColor(0xff373737);
        contentView.setBorderColor(0xff252525, true);
        contentView.setPadding((int) ScaleView.getW(10.0f), (int) ScaleView.getW(5.0f), (int) ScaleView.getW(10.0f), (int) ScaleView.getW(5.0f));
        contentView.setText(content);
    }

    private void initLayout() {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        margin.setMargins(0, (int) ScaleView.getH(30.0f), 0, 0);
        // Top margin spaces consecutive rows when they are stacked in a LinearLayout.
        this.setLayoutParams(new LinearLayout.LayoutParams(margin));
        // The two layouts mirror each other horizontally. For any other type, no positions are
        // set, and the views are added with default placement.
        switch (type) {
            case TYPE_Q:
                ScaleView.setLayout(portraitBg, 92, 92, 610, 0, 3, 4);
                ScaleView.setLayout(portrait, 56, 52, 628, 20, 3, 4);
                ScaleView.setLayout(arrows, 37, 43, 557, 47, 3, 4);
                ScaleView.setLayout(contentView, 488, -2, 70, 0, 3, 4);
                break;
            case TYPE_A:
                ScaleView.setLayout(portraitBg, 92, 92, 18, 0, 3, 4);
                ScaleView.setLayout(portrait, 69, 66, 30, 13, 3, 4);
                ScaleView.setLayout(arrows, 37, 43, 126, 47, 3, 4);
                ScaleView.setLayout(contentView, 488, -2, 162, 0, 3, 4);
                break;
        }

        this.addView(portraitBg);
        this.addView(portrait);
        this.addView(contentView);
        // Added last, so the arrow is drawn over the bubble's border where they meet.
        this.addView(arrows);
    }
}

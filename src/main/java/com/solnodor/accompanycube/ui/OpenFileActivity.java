/*
 * Shows the open-project screen: onCreate finds the views, loads their bitmaps, groups them into
 * lists, attaches touch handling and then hands control to an OpenFileAction built with this
 * activity, whose init runs only after every public view field has been set. The manage and close
 * labels route their touch events to that action, with down and up gated by checks on
 * N.P.MAIN_UI.action. The static isShow flag is cleared in onPause, and the action is destroyed in
 * onDestroy before the activity's own teardown.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnodor.accompanycube.action.OpenFileAction;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

public class OpenFileActivity extends Activity implements AcActivityCon {

    /**
     * 工程文件夹背景
     */
    public ImageView bg;

    /**
     * 标题
     */
    public TextView title;

    /**
     * 工程列表
     */
    public AbsoluteLayout fileList;

    /**
     * 列表边框
     */
    private ScrollView fileListBorder;

    /**
     * 管理按钮背景
     */
    public ImageView manageBg;

    /**
     * 管理按钮
     */
    public TextView manage;

    /**
     * 关闭按钮背景
     */
    public ImageView closeBg;

    /**
     * 关闭按钮
     */
    public TextView close;

    /**
     * Created first in onCreate with this activity as its argument, before getViews fills the
     * public view fields.
     */
    public OpenFileAction action;

    /**
     * 是否显示打开文件
     */
    public static boolean isShow = false;

    /**
     * The background images and the list's scroll border, passed together to
     * ScaleView.scale(scaleViews, 3, 4) at the end of onCreate.
     */
    private ArrayList<View> scaleViews = new ArrayList<View>();
    private ArrayList<View> scaleTextView1 = new ArrayList<View>();
    /**
     * Title and the two button labels, passed to the scale call that carries the extra argument 3.
     */
    private ArrayList<View> scaleTextView2 = new ArrayList<View>();
    /**
     * Only these two labels get the touch listener from setViewAction; the title and the
     * background images get none.
     */
    private ArrayList<View> actionViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_file);
        action = new OpenFileAction(this);
        getViews();
        setViewAttr();
        addViewList();
        setViewAction();
        // init runs only after getViews, setViewAttr, addViewList and setViewAction, so every
        // field and listener already exists when the action starts; the three scale passes run
        // after it returns.
        action.init();
        ScaleView.scale(scaleViews, 3, 4);
        ScaleView.scale(scaleTextView1, 3, 4,2);
        ScaleView.scale(scaleTextView2, 3, 4,3);
    }

    @Override
    protected void onPause() {
        // Cleared whenever the screen leaves the foreground, not only when it is destroyed.
        isShow = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The action is released before the activity finishes its own teardown.
        action.destroy();
        super.onDestroy();
    }

    @Override
    public void getViews() {
        bg = (ImageView) findViewById(R.id.open_file_bg);
        title = (TextView) findViewById(R.id.open_file_title);
        fileListBorder = (ScrollView) findViewById(R.id.open_file_list_border);
        fileList = (AbsoluteLayout) findViewById(R.id.open_file_list);
        manageBg = (ImageView) findViewById(R.id.open_file_button_manage_bg);
        manage = (TextView) findViewById(R.id.open_file_button_manage);
        closeBg = (ImageView) findViewById(R.id.open_file_button_close_bg);
        close = (TextView) findViewById(R.id.open_file_button_close);
    }

    @Override
    public void setViewAttr() {
        bg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.open_file_bg));
        manageBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
        closeBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.button_2_blur));
    }

    @Override
    public void addViewList() {
        scaleViews.add(bg);
        scaleViews.add(fileListBorder);
        scaleViews.add(manageBg);
        scaleViews.add(closeBg);

        scaleTextView2.add(title);
        scaleTextView2.add(manage);
        scaleTextView2.add(close);

        actionViews.add(manage);
        actionViews.add(close);
    }

    @Override
    public void setViewAction() {
        for (View v : actionViews) {
            v.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Down is forwarded only while N.P.MAIN_UI.action.isClick() is true, and
                        // up only while isClickDown() is true; cancel and move are always
                        // forwarded.
                        case MotionEvent.ACTION_DOWN:
                            if (N.P.MAIN_UI.action.isClick()) {
                                action.actionDown(v, event);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (N.P.MAIN_UI.action.isClickDown()) {
                                action.actionUp(v, event);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            action.actionCancel(v, event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            action.actionMove(v, event);
                            break;
                    }
                    // Returning true for every event, including ones the gates dropped, keeps this
                    // view receiving the rest of the gesture.
                    return true;
                }
            });
        }
    }

}

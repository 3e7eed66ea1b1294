/*
 * Shows the paragraph editing screen: a scrolling work area, an operate bar with delete and close
 * buttons, and two rows of choices, two fill options and four melody options, each row with a
 * highlight image. onCreate looks up the views, loads bitmaps, sizes text and places every control
 * with ScaleView.setLayout, lists the touchable views, attaches listeners and then calls
 * ParagraphAction.init. Touches on the eight action views are handed to that action, but only
 * while N.P.MAIN_UI.scrollLayout.isOffset() is true. The static isThis flag is cleared and the
 * action destroyed in onDestroy.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.solnodor.accompanycube.action.ParagraphAction;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

public class ParagraphActivity extends Activity implements AcActivityCon {
    /**
     * 工作区域滚动器
     */
    public RecordScrollView workBorder;
    /**
     * 编辑区域
     */
    public AbsoluteLayout work;
    /**
     * 操作选项区背景
     */
    public AbsoluteLayout operateBorder;
    /**
     * 操作按钮背景
     */
    public ImageView operateBg;
    /**
     * 删除按钮
     */
    public ImageView operateDelete;
    /**
     * 关闭按钮
     */
    public ImageView operateClose;
    /**
     * 填充选择按钮背景
     */
    public ImageView fillBg;
    /**
     * 填充选择按钮发光背景
     */
    public ImageView fillOn;
    /**
     * 旋律选择按钮背景
     */
    public ImageView mBg;
    /**
     * 旋律选择发光背景
     */
    public ImageView mOn;
    /**
     * 填充0
     */
    public AcTextView fill0;
    /**
     * 填充1
     */
    public AcTextView fill1;
    /**
     * 旋律0
     */
    public AcTextView m0;
    /**
     * 旋律1
     */
    public AcTextView m1;
    /**
     * 旋律2
     */
    public AcTextView m2;
    /**
     * 旋律3
     */
    public AcTextView m3;

    /**
     * 列表选择滚动条
     */
    public HorizontalScrollView listBorder;

    /**
     * 列表选择容器
     */
    public AbsoluteLayout list;
    /**
     * Built with this activity before getViews; its init is called only after all fields and
     * listeners are in place.
     */
    public ParagraphAction action;
    /**
     * The six choice labels, without the delete and close buttons; public, unlike actionViews.
     */
    public ArrayList<AcTextView> operateValidList = new ArrayList<AcTextView>();
    private ArrayList<View> scaleViews = new ArrayList<View>();
    private ArrayList<View> actionViews = new ArrayList<View>();
    /**
     * Reset to false in onDestroy; this class never sets it to true.
     */
    public static boolean isThis = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paragraph);
        action = new ParagraphAction(this);
        getViews();
        setViewAttr();
        addViewList();
        setViewAction();
        action.init();
        ScaleView.scale(scaleViews, 3, 4);
    }

    @Override
    protected void onDestroy() {
        // The superclass teardown runs first here, then the flag is cleared and the action
        // destroyed.
        super.onDestroy();
        isThis = false;
        action.destroy();
    }

    @Override
    public void getViews() {
        workBorder = (RecordScrollView) findViewById(R.id.paragraph_work_border);
        work = (AbsoluteLayout) findViewById(R.id.paragraph_work);
        operateBorder = (AbsoluteLayout) findViewById(R.id.paragraph_operate_border);
        operateBg = (ImageView) findViewById(R.id.paragraph_operate_bg);
        operateDelete = (ImageView) findViewById(R.id.paragraph_operate_delete);
        operateClose = (ImageView) findViewById(R.id.paragraph_operate_close);
        fillBg = (ImageView) findViewById(R.id.paragraph_operate_fill_bg);
        fillOn = (ImageView) findViewById(R.id.paragraph_operate_fill_on);
        mBg = (ImageView) findViewById(R.id.paragraph_operate_m_bg);
        mOn = (ImageView) findViewById(R.id.paragraph_operate_m_on);
        fill0 = (AcTextView) findViewById(R.id.paragraph_fill_0);
        fill1 = (AcTextView) findViewById(R.id.paragraph_fill_1);
        m0 = (AcTextView) findViewById(R.id.paragraph_m_0);
        m1 = (AcTextView) findViewById(R.id.paragraph_m_1);
        m2 = (AcTextView) findViewById(R.id.paragraph_m_2);
        m3 = (AcTextView) findViewById(R.id.paragraph_m_3);
        listBorder = (HorizontalScrollView) findViewById(R.id.paragraph_list_border);
        list = (AbsoluteLayout) findViewById(R.id.paragraph_list);
    }

    @Override
    public void setViewAttr() {
        operateBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.chord_operate_bg));
        operateDelete.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.operate_delete_blur));
        operateClose.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.record_operate_close_blur));
        fillBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_2_bg));
        fillOn.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
        mBg.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_4_bg));
        mOn.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.select_on));
        // Each label's current text size is read in pixels, passed through ScaleView.getW,
        // truncated to int and set back in pixels, so reading and writing use the same unit.
        fill0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScaleView.getW(fill0.getTextSize()));
        fill1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScaleView.getW(fill1.getTextSize()));
        m0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScaleView.getW(m0.getTextSize()));
        m1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScaleView.getW(m1.getTextSize()));
        m2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScaleView.getW(m2.getTextSize()));
        m3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScaleView.getW(m3.getTextSize()));
        ScaleView.setLayout(listBorder, 484, 65, 118, 12, 3, 4);
        ScaleView.setLayout(operateBg, 720, 148, 0, 0, 3, 4);
        ScaleView.setLayout(operateDelete, 72, 47, 16, 51, 3, 4);
        ScaleView.setLayout(operateClose, 72, 47, 632, 51, 3, 4);
        ScaleView.setLayout(fillBg, 127, 58, 115, 80, 3, 4);
        // fillOn gets the same arguments as fill0, and mOn the same as m0, so each highlight
        // starts over the first choice of its row.
        ScaleView.setLayout(fillOn, 59, 50, 119, 83, 3, 4);
        ScaleView.setLayout(fill0, 59, 50, 119, 83, 3, 4);
        // Within a row the third argument steps by 60 (119, 179 and 362, 422, 482, 542) while the
        // first argument stays 59.
        ScaleView.setLayout(fill1, 59, 50, 179, 83, 3, 4);
        // Third plus first argument: fillBg gives 115+127=242 around the fill choices' 119 to
        // 179+59=238, and mBg gives 358+247=605 around 362 to 542+59=601, leaving 4 on each side.
        ScaleView.setLayout(mBg, 247, 58, 358, 80, 3, 4);
        ScaleView.setLayout(mOn, 59, 50, 362, 83, 3, 4);
        ScaleView.setLayout(m0, 59, 50, 362, 83, 3, 4);
        ScaleView.setLayout(m1, 59, 50, 422, 83, 3, 4);
        ScaleView.setLayout(m2, 59, 50, 482, 83, 3, 4);
        ScaleView.setLayout(m3, 59, 50, 542, 83, 3, 4);
    }

    @Override
    public void addViewList() {
        // Eight views get touch listeners: the two operate buttons and the six choices.
        actionViews.add(operateDelete);
        actionViews.add(operateClose);
        actionViews.add(fill0);
        actionViews.add(fill1);
        actionViews.add(m0);
        actionViews.add(m1);
        actionViews.add(m2);
        actionViews.add(m3);
        operateValidList.add(fill0);
        operateValidList.add(fill1);
        operateValidList.add(m0);
        operateValidList.add(m1);
        operateValidList.add(m2);
        operateValidList.add(m3);
    }

    @Override
    public void setViewAction() {
        for (View v : actionViews) {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While isOffset() is false every event is skipped, yet true is still returned
                    // below, so these views consume touches instead of passing them on.
                    if (N.P.MAIN_UI.scrollLayout.isOffset()) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Down is forwarded only when isClick() is true and up only when
                                // isClickDown() is true; cancel and move always go through.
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
                    }
                    return true;
                }
            });
        }
    }
}

/*
 * Shows the loading screen. onCreate inflates the layout, keeps the screen on and builds a
 * LoadingAction bound to this activity, then runs the AcActivityCon steps in a fixed order.
 * getViews runs before action.init and setViewAttr, so the public view fields are already bound
 * when the action is initialised. addViewList then collects the views that ScaleView.scale resizes
 * with the 3, 4 arguments. onResume publishes this activity through N.P.ACTIVITY_THIS.
 */
package com.solnodor.accompanycube.ui;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.solnodor.accompanycube.action.LoadingAction;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

public class LoadingActivity extends ActivityGroup implements AcActivityCon {
    public ImageView loadingPic;
    public AbsoluteLayout loadingBarContentBorder;
    public ImageView loadingBarBg; // 等待条
    public ImageView loadingBar; // 中间动回条 亮的一个
    public ImageView highlight; // 灯光

    private LoadingAction action;
    /**
     * Filled by addViewList and passed to ScaleView.scale at the end of onCreate. The highlight is
     * not in this list because setViewAttr places it with its own ScaleView.setLayout call.
     */
    private ArrayList<View> scaleViews = new ArrayList<View>(); // 需要拉伸的View
    private ArrayList<View> actionViews = new ArrayList<View>();// 给View添加事件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.updateOnlineConfig(getApplicationContext());
        setContentView(R.layout.loading);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        action = new LoadingAction(LoadingActivity.this);
        getViews();
        action.init();
        setViewAttr();
        addViewList();
        setViewAction();
        // Scaling runs last, so it applies to views whose bitmaps are already set. The 3, 4
        // arguments match the ones setViewAttr uses for the highlight.
        ScaleView.scale(scaleViews, 3, 4);
        
        
    }

    @Override
    protected void onResume() {
        super.onResume();
       
     
        // Set on every resume, not only at creation, so N.P.ACTIVITY_THIS refers to whichever
        // activity came to the front most recently.
        N.P.ACTIVITY_THIS = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
       
    }

    @Override
    public void getViews() {
        loadingPic = (ImageView)this.findViewById(R.id.loading_pic);
        loadingBarContentBorder = (AbsoluteLayout)this.
            findViewById(R.id.loading_bar_content_border);
        loadingBarBg = (ImageView)this.findViewById(R.id.loading_bar_bg);
        loadingBar = (ImageView)this.findViewById(R.id.loading_bar);
        highlight = (ImageView)this.findViewById(R.id.loading_highlight);
    }

    @Override
    public void setViewAttr() {
        loadingPic.setImageBitmap(N.P.MR.readBitMap(this, R.drawable.welcome));
        // 设置灯光
        highlight.setImageBitmap(N.P.MR.readBitMap(this,
                R.drawable.loading_highlight));
        // Gives the highlight a size of 27 by 27 at position 575, 0, using the same 3, 4 arguments
        // as the bulk scaling.
        ScaleView.setLayout(highlight, 27, 27, 575, 0
                , 3, 4);

    }

    @Override
    public void addViewList() {
        scaleViews.add(loadingPic);
        scaleViews.add(loadingBarContentBorder);
        scaleViews.add(loadingBarBg);
        scaleViews.add(loadingBar);
    }

    @Override
    public void setViewAction() {
        
    }

}

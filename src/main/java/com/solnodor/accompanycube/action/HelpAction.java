/*
 * Drives the help screen of a HelpActivity. Touch callbacks from the activity's views arrive in
 * actionDown, actionUp and actionCancel. Each one either switches the selected help tab or handles
 * the feedback button and the video entry. The selected tab is kept in thisType, and setContent
 * calls one builder per tab: that builder highlights the tab's menu background, empties ui.list
 * and refills it, either with question-and-answer rows fetched through ClientService or with fixed
 * text rows. Submitting feedback runs the network call on a worker thread and passes the result
 * back through the Handler created in init, which reloads the online tab on success.
 */
package com.solnodor.accompanycube.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.solnodor.accompanycube.adapter.HelpQaObj;
import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.Help;
import com.solnodor.accompanycube.ui.HelpActivity;
import com.solnodor.accompanycube.ui.LinearTextView;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.util.AcUtil;
import com.solnodor.accompanycube.util.VisibilityView;
import com.solnodor.utl.ClientService;
import com.solnodor.utl.QnAString;

/**
 * 帮助界面动作
 */
public class HelpAction implements AcActionCon {


    /* 元素参数 */
    /* 主菜单 */
    public final static int TYPE_ONLINE = 1;
    /**
     * Tab identifiers are stored in thisType and matched in setContent. thisType starts at
     * TYPE_ONLINE, so the setContent call made from init shows the online tab first.
     */
    public final static int TYPE_COMMON = 2;
    public final static int TYPE_ICON = 3;
    public final static int TYPE_EXPLAIN = 4;
    public final static int TYPE_PICTURE = 5;
    
    /* handler */
    public static final int HANDLER_SUBMIT = 1;
    
    /* 元素 */
    public HelpActivity ui;
    /**
     * Created only by handlerDispose during init and used by the submit worker thread to deliver
     * its result. It stays null until init has run, so init must come before any submit.
     */
    private Handler handler;
        
    /* 逻辑 */
    private int thisType = TYPE_ONLINE;

    
    /**
     * Construction
     * @param ui
     */
    public HelpAction(HelpActivity ui) {
        // Only stores the activity; nothing is shown and no Handler exists until init is called.
        this.ui = ui;
    }
    
    /**
     * 初始化
     */
    public void init() {
        // Registers this activity and its tag in the shared N.P state and sets the menu sign. It
        // then builds the current tab and only afterwards creates the Handler; setContent does not
        // use the Handler, so that order is harmless, but submit depends on it.
        N.P.ACTIVITY_THIS = ui;
        N.P.ACTIVITY_THIS_TAG = 6;
        N.P.MAIN_UI.menuAction.setMenuSign(6);
        setContent();
        handlerDispose();
    }
    
    /**
     * 重置
     */
    public void reset() {
    }
    
    /**
     * 销毁
     */
    public void destroy() {
    }
    
    @Override
    public void actionDown(View v, MotionEvent e) {
        // Tab switches happen on press-down, not on release, so a touch that is later cancelled
        // still changes the tab. The write button and the video entry only get pressed-state
        // feedback here and act on release in actionUp.
        switch (v.getId()) {
            // 在线求助
            case R.id.help_menu_online:
                thisType = TYPE_ONLINE;
                setContent();
                break;
                
            // 常见问题
            case R.id.help_menu_common:
                thisType = TYPE_COMMON;
                setContent();
                break;
                
            // 图标说明
            case R.id.help_menu_icon:
                thisType = TYPE_ICON;
                setContent();
                break;
                
            // 功能说明
            case R.id.help_menu_explain:
                thisType = TYPE_EXPLAIN;
                setContent();
                break;
                
            // 图文指南
            case R.id.help_menu_picture:
                // The picture guide opens a separate activity instead of rebuilding the list, yet
                // thisType is still set to TYPE_PICTURE.
                thisType = TYPE_PICTURE;
                setContent();
                break;
                
            // 提交按钮
            case R.id.help_write_button:
                // Pressed image for the submit button; actionUp and actionCancel both put back the
                // released image.
                ui.writeButtonBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_down));
                break;
                
            // 教学视频
            case R.id.help_text_video:
                // Dims the video entry to alpha 150 out of 255 while it is pressed; release or
                // cancel sets it back to 255.
                ui.videoBg.setAlpha(150);
                break;
        }
    }


    @Override
    public void actionUp(View v, MotionEvent e) {
        // Release is where the two buttons act; tab views are not handled here because they
        // already acted on press-down.
        switch (v.getId()) {
            // 提交按钮
            case R.id.help_write_button:
                // The released image is restored before submit runs, so the button already looks
                // released when a validation toast or the waiting dialog appears.
                ui.writeButtonBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
                submit();
                break;
                
            // 教学视频
            case R.id.help_text_video:
                ui.videoBg.setAlpha(255);
                // The link is opened through an implicit ACTION_VIEW intent.
                // FLAG_ACTIVITY_NEW_TASK lets the target app start in its own task.
                String vidohttp = "http://v.youku.com/v_show/id_XNjY1NTQxMTI0.HTML";
                Uri uri = Uri.parse(vidohttp);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no installed app can handle the intent, startActivity throws (for example
                // ActivityNotFoundException). The catch turns that into a no-web toast instead of
                // a crash.
                try {
                    ui.startActivity(intent);
                } catch (Exception exp) {
                    N.P.MAIN_FUN.showToast(R.string.toast_noweb);
                }
                break;
        }
    }
    
    @Override
    public void actionCancel(View v, MotionEvent e) {
        switch (v.getId()) {
            // 提交按钮
            case R.id.help_write_button:
                // Cancel restores the released look without calling submit, so sliding a finger
                // off the button aborts the send.
                ui.writeButtonBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
                break;
                
            // 教学视频
            case R.id.help_text_video:
                ui.videoBg.setAlpha(255);
                break;
        }
    }


    @Override
    public void actionMove(View v, MotionEvent e) {
    }


    /**
     * handler 处理
     */
    private void handlerDispose() {
        // Handler() without a Looper argument binds to the thread that runs init. handleMessage
        // therefore runs on that thread even though the message is sent from submit's worker
        // thread, which is why it can touch the views.
        handler = new Handler() {
            @Override
            public void handleMessage (Message msg) {
                // Only HANDLER_SUBMIT is handled; messages with any other what value fall through
                // and are ignored.
                switch (msg.what) {
                    // 信息反馈
                    case HANDLER_SUBMIT:
                        // arg1 holds the value returned by ClientService.CSSubmitQnA. A value of 0
                        // reloads the online list from ClientService, clears the input and shows
                        // prompt 3. Any other value, such as 1 or -1, only shows prompt 4 and
                        // keeps the typed text so it can be sent again.
                        if (msg.arg1 == 0) {
                            setContentOnline();
                            ui.write.setText(null);
                            N.P.MAIN_FUN.showToast(R.string.help_write_prompting_3);
                        } else {
                            N.P.MAIN_FUN.showToast(R.string.help_write_prompting_4);
                        }
                        break;
                }
            }
        };
    }
    
    /**
     * 显示内容
     */
    private void setContent() {
        // A thisType outside 1 to 5 matches no case and leaves the screen unchanged.
        switch (thisType) {
            case TYPE_ONLINE:
                setContentOnline();
                break;
            case TYPE_COMMON:
                setContentCommon();
                break;
            case TYPE_ICON:
                setContentIcon();
                break;
            case TYPE_EXPLAIN:
                setContentExplain();
                break;
            case TYPE_PICTURE:
                setContentPicture();
                break;
        }
    }
    
    /**
     * 显示在线求助
     */
    private void setContentOnline() {
        /* 底图 */
        ui.menuOnlineBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_on));
        // The online tab gets help_on and the other four get help_off. Each builder except the
        // picture one repeats this with its own tab, so only the tab last built looks selected.
        ui.menuCommonBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        ui.menuIconBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        ui.menuExplainBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        ui.menuPictureBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        
        /* 删除View */
        ui.list.removeAllViews();
        
        /* 显示对话输入框 */
        if (ui.writeBorder.getVisibility() == View.GONE) {
            // Only the online tab shows the input box. It is shown through VisibilityView.show
            // with 500 and made focusable again, because the other tabs switch focus off when they
            // hide it. The GONE check skips this when the box is already showing.
            VisibilityView.show(ui.writeBorder, 500);
            ui.write.setFocusable(true);
            ui.write.setFocusableInTouchMode(true);
        }
        
        /* 获取在线求助的问答数据 */
        Integer num = new Integer(0);
        // First of two CSGetQnA calls, made with a null array. The code then sizes an array from
        // num.intValue() and passes it to the second call. The true flag and N.P.INFOUSER.ID
        // distinguish this request from the common-questions request, which passes false and 0.
        ClientService.CSGetQnA(num, null, true, N.P.INFOUSER.ID);
        
        /* 如果有数据则显示，没有则为默认 */
        if (num.intValue() != 0) {
            /* 申请数组 */
            QnAString qna[] = new QnAString[num.intValue()];
            // Every slot gets its own QnAString before the second call, because that call is
            // handed this array to work on rather than returning one.
            for (int i = 0; i < num.intValue(); i++) {
                qna[i] = new QnAString();
            }
            
            /* 获取数组 */
            ClientService.CSGetQnA(num, qna, true, N.P.INFOUSER.ID);
            
            /* 数据映射到对象供显示 */
            for (int i = 0; i < num.intValue(); i++) {
                // Type 1 rows hold questions and type 2 rows hold answers. A question whose
                // strAnswer is null or empty is shown alone, so 3 questions with one answer
                // produce 4 rows.
                ui.list.addView(new HelpQaObj(1, qna[i].strQuestion));
                if (qna[i].strAnswer != null && !qna[i].strAnswer.equals("")) {
                    ui.list.addView(new HelpQaObj(2, qna[i].strAnswer));
                }
            }
            
            /* 滑动到底部 */
            ui.list.post(new Runnable() {
                @Override
                public void run() {
                    // Posting delays the scroll until after layout, when ui.list.getHeight()
                    // includes the rows just added. The offset is content height minus viewport
                    // height; for example, 1200 - 400 = 800 brings the last row to the bottom
                    // edge.
                    ui.listBorder.scrollTo(0, ui.list.getHeight() - ui.listBorder.getHeight());
            }});
        
        /* 如果没有则显示默认数据 */
        } else {
            // With no online entries, a single answer-style row shows the default help text. That
            // text is read through N.P.ACTIVITY_THIS, which init set to this activity.
            ui.list.addView(new HelpQaObj(2, N.P.ACTIVITY_THIS.getString(R.string.help_list_default)));
        }
    }
    
    /**
     * 显示常见问题
     */
    private void setContentCommon() {
        /* 底图 */
        ui.menuOnlineBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        ui.menuCommonBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_on));
        ui.menuIconBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        ui.menuExplainBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        ui.menuPictureBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        
        /* 删除View */
        ui.list.removeAllViews();
        
        /* 关闭对话输入框 */
        if (ui.writeBorder.getVisibility() == View.VISIBLE) {
            // The non-online tabs hide the input box through VisibilityView.hide with 500 and turn
            // off its focusability, so it cannot take focus while hidden. The VISIBLE check skips
            // this for a box that is already hidden.
            VisibilityView.hide(ui.writeBorder, 500);
            ui.write.setFocusable(false);
            ui.write.setFocusableInTouchMode(false);
        }
        
        /* 获取常见问题数据数目 */
        Integer num = new Integer(0);
        // Same two-call pattern as the online tab, but with false and 0. Unlike the online tab
        // there is no zero check: a count of 0 gives an empty array, both loops are skipped and no
        // rows appear.
        ClientService.CSGetQnA(num, null, false, 0);
        
        /* 申请数组 */
        QnAString qna[] = new QnAString[num.intValue()];
        for (int i = 0; i < num.intValue(); i++) {
            qna[i] = new QnAString();
        }
        
        /* 获取数组数据 */
        ClientService.CSGetQnA(num, qna, false, 0);
        
        /* 导入对象供显示 */
        for (int i = 0; i < num.intValue(); i++) {
            ui.list.addView(new HelpQaObj(1, qna[i].strQuestion));
            // Every common question is followed by its answer row with no empty-answer check, so
            // the rows strictly alternate between question and answer.
            ui.list.addView(new HelpQaObj(2, qna[i].strAnswer));
        }
        
        /* 滚动条初始化 */
        ui.listBorder.scrollTo(0, 0);
    }
    
    /**
     * 显示图标说明
     */
    private void setContentIcon() {
        /* 底图 */
        ui.menuOnlineBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        ui.menuCommonBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        ui.menuIconBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_on));
        ui.menuExplainBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        ui.menuPictureBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        
        /* 删除View */
        ui.list.removeAllViews();
        
        /* 关闭对话输入框 */
        if (ui.writeBorder.getVisibility() == View.VISIBLE) {
            VisibilityView.hide(ui.writeBorder, 500);
            ui.write.setFocusable(false);
            ui.write.setFocusableInTouchMode(false);
        }
        
        /* 显示数据 */
        ui.list.addView(new LinearTextView(ui, "●说明", LinearTextView.TYPE_TETLE_1));
        // Fixed text only. Title-style rows (TYPE_TETLE_1, TYPE_TETLE_2) head content-style rows,
        // and the type argument picks the LinearTextView style. Rows appear in the order of these
        // calls, and the scroll position is then reset to the top so the tab opens at its start
        // rather than at the previous tab's offset.
        ui.list.addView(new LinearTextView(ui, "唱作音符是唱作网的操作货币。使用唱作网软件、用户间交流互动中都会用到唱作音符。", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●获得方法", LinearTextView.TYPE_TETLE_1));
        ui.list.addView(new LinearTextView(ui, "唱作音符主要来源于唱作网用户的优秀作品奖励和唱作网用户的直接充值兑换，在唱作网的活动中也可获取。"
                                               + "另外，在唱作网用户注册和完成个人资料时唱作网会赠予一定音符。", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●获得详细规则", LinearTextView.TYPE_TETLE_1));
        ui.list.addView(new LinearTextView(ui, "通过唱作网官方充值", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●当前活动", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "每日登录  （+2）", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●固定规则", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "注册唱作网通行证  （+10）", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "完善头像资料  （+5）", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "完善照片资料  （+5）", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "完善用户邮箱资料  （+20）", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "设置音乐默认封面  （+5）", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "被设为唱作网优质音乐  （+20）", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "被设为唱作网首页推荐音乐  （+30）", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "被设为唱作网音乐页推荐音乐  （+25）", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "被设为唱作网首页重点推荐音乐  （+40）", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "被设为唱作网音乐页重点推荐音乐  （+35）", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●消耗详细规则", LinearTextView.TYPE_TETLE_1));
        ui.list.addView(new LinearTextView(ui, "保存音乐  （-1）", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "保存音乐时使用收费风格", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "【注：以上规则以唱作网当前规则为准】", LinearTextView.TYPE_TETLE_1));

        /* 滚动条初始化 */
        ui.listBorder.scrollTo(0, 0);
    }
    
    /**
     * 显示功能说明
     */
    private void setContentExplain() {
        /* 底图 */
        ui.menuOnlineBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        ui.menuCommonBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        ui.menuIconBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        ui.menuExplainBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_on));
        ui.menuPictureBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.help_off));
        
        /* 删除View */
        ui.list.removeAllViews();
        
        /* 关闭对话输入框 */
        if (ui.writeBorder.getVisibility() == View.VISIBLE) {
            VisibilityView.hide(ui.writeBorder, 500);
            ui.write.setFocusable(false);
            ui.write.setFocusableInTouchMode(false);
        }
        
        /* 显示数据 */
        ui.list.addView(new LinearTextView(ui, "●关于唱作魔方", LinearTextView.TYPE_TETLE_1));
        ui.list.addView(new LinearTextView(ui, "如你所见！唱作魔方不是一款简单的K歌软件，她可以为你的音乐提供高效的伴奏！"
                                                           + "她更提供了一个为你个人发布音乐的平台", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "--唱作网  www.music-cube.example", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●魔方菜单解释", LinearTextView.TYPE_TETLE_1));
        ui.list.addView(new LinearTextView(ui, "●音频录入", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "录入你的音频", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●和弦配置", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "配置你录入音频的和弦和划分旋律段落", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●风格选择", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "选择你的伴奏曲风；选择你的节拍；选择你的速度；选择你的调号", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●段落调整", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "组合调整你音乐的曲式结构", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●全曲重录", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "重录你的整曲音乐", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●音效设置", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "设置你音乐的音效", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●发布音乐", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "上传发布你的音乐到唱作网，与唱作网网友分享你的音乐", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●保存音乐", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "保存你的音乐到本地", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●我的音乐", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "打开你的本地魔方音乐，你可以播放或删除", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●设为铃声", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "把你当前的音乐设置为设备铃声", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●魔方帮助", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "进入帮助系统", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●新建工程", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "清空你当前的工程并新建", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●保存工程", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "保存你的工程到本地", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●打开工程", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "打开工程文件并导入魔方，你可以导入或删除", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●公告", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "查看官方发布的公告", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●关于", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "查看软件关于", LinearTextView.TYPE_CONTENT_1));
        ui.list.addView(new LinearTextView(ui, "●魔方操作解释", LinearTextView.TYPE_TETLE_1));
        ui.list.addView(new LinearTextView(ui, "●录音", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "在“音频录入”，如果有重录选区则部分重录选区音频，如果无重录选区则新建工程并重新录入新音频。", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "在“全曲重录”，如果有重录选区则部分重录选区音频，如果无重录选区则从起始位置开始重录音频。", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "在其他操作页则跳转到“音频录入”", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●播放", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "在“音频录入”，播放你录入的人声", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "在“和弦配置”，带伴奏播放你录入的人声", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "在“段落调整”，带伴奏播放你的整曲音乐", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "在“全曲重录”，带伴奏播放你的整曲音乐", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "在“风格选择”，播放你当前所选择的伴奏风格", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "在其他操作页则跳转到“全曲重录”", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●划分旋律段", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "在“和弦配置”，手指横向滑过同一段相邻小节", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●合并旋律段", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "在“和弦配置”，手指横向滑过相邻段", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●添加结构段", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "在“段落调整”，选择段点击资源段插入到所选段之后；尾奏段只能最多添加一个且只能在末尾", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●删除结构段", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "在“段落调整”，选择段点击删除", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●选择重录选区", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "在“音频录入”或“全曲重录”，手指横向划过小节，当出现选区后可任意方向滑动选区并可微调选区", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●调整播放线位置", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "点击小节头部位置", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●指定段设置风格", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "在“段落调整”，选中指定段后“设置”按钮出现焦点状态，点击“设置”按钮进入“风格选择”，当前设置的风格则为该指定段风格", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●魔方术语解释", LinearTextView.TYPE_TETLE_1));
        ui.list.addView(new LinearTextView(ui, "●编曲", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "自动编曲或者自动伴奏：是指程序根据你演唱的音符特点进行分析，运算，继而模拟出人工编曲的一个过程，最终得到一首完整的伴奏。", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●调", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "调是指一首歌曲的音高参照。比如我们把钢琴上的C唱作1的话，那么这首曲子就是C调。同理我们把D唱作1那么这首曲子就是D调。", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●拍子", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "拍子是指歌曲的强弱规律，一般流行歌多为4/4拍，通俗点讲就是“动刺打刺”比如3/4拍就是：“蹦嚓嚓”由于每种拍子的重音位置不一样，所以就构成了不同的音乐律动。", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●速度", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "歌曲的速度是指在1分钟内演奏多少拍。比如60的速度就是指在1分钟内演奏60拍。", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●伴奏风格", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "伴奏风格是指歌曲伴奏的形式，比如不同的乐器搭配，或者不同的演奏方式。", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●曲式段落", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "曲式就是指歌曲的段落结构，比如常见的流行歌曲结构是：前奏+主歌+副歌+间奏+副歌+反复副歌+尾奏。", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●和弦", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "和弦是按照一定规律同时发声的几个音。比如C和弦就是由 C E G 三个音同时发声。和弦决定了同一时间内，各种乐器演奏的音符。魔方里和弦分为大三和弦，小三和弦和大小七和弦三种。具体可参考相关知识。", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●伴奏类型", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "魔方里在同一种风格下，伴奏类型有4种，从1到4，乐器逐渐丰富，演奏逐渐丰满。在不同的段选择不同的伴奏类型，可以让整首歌曲层次更加鲜明。", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●加花", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "加花是个通俗的说法，他的目的是让段与段之间能够更好的连接，或者让情绪得到一个短时间的推动。", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●工程文件", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "魔方的工程文件是保存记录当前编曲的各种信息和操作的文件，以备下次可以修改使用。", LinearTextView.TYPE_CONTENT_LIST_1));
        ui.list.addView(new LinearTextView(ui, "●音色库", LinearTextView.TYPE_TETLE_2));
        ui.list.addView(new LinearTextView(ui, "音色库是由很多乐器采样音频的集合，不同的音色库就像不同的交响乐团，他们演奏同一首曲目，但是由于乐手不一样，乐器也不一样，所以出来的音色也会有很大的差别。", LinearTextView.TYPE_CONTENT_LIST_1));

        /* 滚动条初始化 */
        ui.listBorder.scrollTo(0, 0);
    }
    
    /**
     * 显示图文指南
     */
    private void setContentPicture() {
        // Starts the Help activity from N.P.MAIN_UI rather than from ui. The menu backgrounds and
        // ui.list are not touched, so they keep whatever the previous tab showed.
        N.P.MAIN_UI.startActivity(new Intent(N.P.MAIN_UI, Help.class));
    }
    
    /**
     * 提交反馈
     */
    private void submit() {
        // Connectivity is checked on the calling thread first. Without a network the input is not
        // read and no thread is started.
        if (!N.P.MAIN_FUN.isNetWork(N.P.MAIN_UI)) {
            N.P.MAIN_FUN.showToast(R.string.nonet);
        } else {
            // The trimmed text is measured with AcUtil.getStringLength, not String.length(). A
            // size of 0 and a size above 240 each get their own toast, so 240 is the largest size
            // accepted and 241 is refused. question is final so the Runnable below can capture it.
            final String question = ui.write.getText().toString().trim();
            int size = AcUtil.getStringLength(question);
            if (size == 0) {
                N.P.MAIN_FUN.showToast(R.string.help_write_prompting_1);
            } else if (size > 240) {
                N.P.MAIN_FUN.showToast(R.string.help_write_prompting_2);
            } else {
                // The waiting dialog opens here, before the thread starts. The worker thread
                // closes it after queuing the result message.
                N.P.MAIN_UI.action.waitingRun(4);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = HANDLER_SUBMIT;
                        // CSSubmitQnA runs on this worker thread, which keeps the network call off
                        // the thread that handles touches. Its return value travels in arg1 to
                        // handleMessage, where 0 is the success case.
                        msg.arg1 = ClientService.CSSubmitQnA(N.P.INFOUSER.ID, question);
                        // sendMessage only queues the result. handleMessage runs later on the
                        // Handler's thread, possibly after waitingCancel below has already been
                        // called.
                        handler.sendMessage(msg);
                        /* 关闭等待框 */
                        N.P.MAIN_UI.action.waitingCancel();
                    }
                }).start();
            }
        }
    }
}

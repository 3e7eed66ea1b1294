/*
 * Runs the recording screen: it lays out bar views from the N.A.Record fields, turns taps and
 * holds into edits of a recording selection, and during a take samples stream volume into per-bar
 * wave maps. A take flows from recordStart or recordPartExecute into recordExecute, whose worker
 * thread waits N.A.Record.DELAY and then posts HANDLER_RECORD_ING. The handler then starts the bar
 * timer, the music line and drawWave, and sets recordState to 2. recordStop cancels the timers,
 * and recordStopJNI trims bars, merges partial-take waves and redraws them. init must come first
 * because it builds the handler all these messages use.
 */
package com.solnodor.accompanycube.action;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.MusicBarView;
import com.solnodor.accompanycube.ui.MusicLineView;
import com.solnodor.accompanycube.ui.PlayActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.RecordActivity;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.MediaModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Implements the AcActionCon callbacks for the recording screen. One instance is tied to one
 * RecordActivity and owns the timers and the partial-take wave buffer, while bars, waves and
 * positions are read from and written to N.A.Record and N.P.MAIN_UI.action fields that other
 * classes such as MusicBarAction also use.
 */
public class RecordAction implements AcActionCon
{
    private RecordActivity recordUi; // 定义录音界面

    /**
     * Message codes for handler. HANDLER_RECORD_ING starts a take, HANDLER_DRAW_BAR appends one
     * bar, and HANDLER_RECORD_PART redraws the selection. The two PART_START and PART_END codes
     * swap the position images after runRecordPart reorders the ends, and HANDLER_RECORD_COMPLETE
     * opens the play page.
     */
    public final static int HANDLER_RECORD_ING = 0; // handler 状态值 正在录音中

    public final static int HANDLER_DRAW_BAR = 1; // handler 状态值 增加节

    public final static int HANDLER_RECORD_PART = 2; // handler 状态值 区域录音

    public final static int HANDLER_RECORD_PART_START = 3; // handler 状态值
                                                           // 开始选区

    public final static int HANDLER_RECORD_PART_END = 4; // handler 状态值 结束选区

    public final static int HANDLER_RECORD_COMPLETE = 5; // handler 状态值 录音完成

    /**
     * Directions for runRecordPart. Up and down move the chosen selection end by 4 bars, and left
     * and right move it by 0.05 of a bar.
     */
    public final static int DIRECTION_UP = 1; // 移位方向 上

    public final static int DIRECTION_DOWN = 2; // 移位方向 下

    public final static int DIRECTION_LEFT = 3; // 移位方向 左

    public final static int DIRECTION_RIGHT = 4; // 移位方向 右

    /**
     * RECORD_TYPE_PART keeps both selection ends and samples only between them. RECORD_TYPE_NEXT
     * uses only the start and records open-ended, so the end limits and the end swapping are
     * skipped for it.
     */
    public final static int RECORD_TYPE_PART = 1; // 录音类型 插花

    public final static int RECORD_TYPE_NEXT = 2; // 录音类型 接唱

    /**
     * These values say which selection end the arrow buttons move; they are held in
     * N.A.Record.RECORD_PART_POSITION and switched by the position button and by runRecordPart.
     */
    public final static int PART_START = 1; // 选区类型 开始

    public final static int PART_END = 2; // 选区类型 结束

    /**
     * Appends a bar every bar period during a take; it is cancelled by recordStop and by clear.
     */
    private Timer drawBarTimer; // 增加节的定时器

    /**
     * Samples stream volume every 40 ms during a take. It is recreated by each drawWave call and
     * cancelled by recordStop and by clear.
     */
    public Timer drawWaveTimer; // 画波形的定时器

    /**
     * Created in init through handlerDispose. Worker threads and timer tasks post here so that
     * their view changes run on the looper of the thread that called init.
     */
    public Handler handler; // 定义handler 主函数

    /**
     * Repeats runRecordPart while an arrow button is held. It is null whenever no repeat is
     * running, which is what lets runRecordPart start a new one.
     */
    private Timer recordPartTimer; // 定义定时器 区域录音调整器

    /**
     * Repeat period in ms for recordPartTimer, set to 100 in init; the first repeat waits 1000 ms.
     */
    private int recordPartTimerTime; // 定义微调速度

    /**
     * Holds one map per bar, indexed by bar number minus one, from time within the bar to volume.
     * It is filled only while the selection is locked, and recordStopJNI merges it into WAVE_LISE.
     */
    private ArrayList<HashMap<Long, Integer>> recordPartWave; // 全局变量 区域录音修改后的旋律数据

    /**
     * Set by recordStart before each take and passed to styleBeatRecordAudio by recordExecute.
     */
    public boolean styleBeatOpen = false;

    // 构造方法
    public RecordAction(RecordActivity ui)
    {
        // Only stores the activity; no view is touched and no handler exists until init runs.
        this.recordUi = ui;
    }

    /** 初始化方法 接口对应 */
    @Override
    public void init()
    {
        N.P.ACTIVITY_THIS = recordUi; // 设置指针指向
        N.P.ACTIVITY_THIS_TAG = 1;
        N.P.MAIN_UI.menuAction.setMenuSign(1); // 设置2D标识
        // Restores the default hold-repeat speed and starts a fresh partial-take buffer, so a
        // repeated init carries no stale bar maps.
        recordPartTimerTime = 100;
        this.recordPartWave = new ArrayList<HashMap<Long, Integer>>();
        // The handler is built before reset, so it already exists when a button press or a take
        // first posts to it.
        handlerDispose(); // 初始化handler
        reset(); // 界面内容重置
    }

    /** 重置方法 接口对应 */
    @Override
    public void reset()
    {
        // Pulls each bar out of any other parent so it can be added to recordWork. Bars with no
        // parent, or that already sit in recordWork, are left where they are.
        for (MusicBarView barView : N.A.Record.BAR_LIST)
        {
            ViewGroup localViewGroup = (ViewGroup) barView.getParent();
            if (localViewGroup == null) continue;
            if (localViewGroup != recordUi.recordWork)
            {
                localViewGroup.removeView(barView); // 从原来界面中移除
            }
        }
        // IS_COMPOSE set means the bars are rebuilt: one new bar per entry of lstMelodyBars, each
        // redrawn from the matching WAVE_LISE map in key order. WAVE_LISE must therefore hold at
        // least as many maps as lstMelodyBars has entries, and the new bars are appended after
        // whatever BAR_LIST already holds.
        if (N.A.Record.IS_COMPOSE) // 刷新旋律
        {
            recordUi.recordComeBorder.setVisibility(View.GONE);
            recordUi.workBorder.setVisibility(View.VISIBLE);
            for (int i = 0; i < N.P.MAIN_FUN.lstMelodyBars.size(); i++)
            {
                MusicBarView thisBar = new MusicBarView(i + 1, false); // 新建小节
                recordUi.recordWork.addView(thisBar);
                TreeMap<Long, Integer> thisWave = N.A.Record.WAVE_LISE.get(i);
                Iterator<Map.Entry<Long, Integer>> iter = thisWave.entrySet().iterator();
                while (iter.hasNext())
                {
                    Map.Entry<Long, Integer> entry = iter.next();
                    // Each entry replays one sample: the bar time is set first, then the bar draws
                    // that volume at it.
                    thisBar.setThisTime(entry.getKey());
                    thisBar.drawWaveForMainThread(entry.getValue());
                }
                N.A.Record.BAR_LIST.add(thisBar);
            }
            // Total time covers every bar; for example, 8 bars with a 2000 ms bar time give 16000.
            N.A.Record.TIME_SUN = N.A.Record.BAR_LIST.size() * N.P.MAIN_UI.action.getBarTime();
            // A new line is added after the bars and raised, so it is drawn over them.
            N.A.Record.MUSIC_LINE = new MusicLineView(recordUi.workBorder);
            recordUi.recordWork.addView(N.A.Record.MUSIC_LINE);
            N.A.Record.MUSIC_LINE.bringToFront();
            // Play start 0, record ends of -1 and no lock mean there is no selection. The flag is
            // cleared last, so the next reset takes the other branch and re-adds these bars
            // instead of building them again.
            N.A.Record.PLAY_START = 0;
            N.A.Record.RECORD_START = -1;
            N.A.Record.RECORD_END= -1;
            N.A.Record.RECORD_PART_LOCK = false;
            N.A.Record.RECORD_PART_POSITION = PART_END;
            N.A.Record.RECORD_TYPE = RECORD_TYPE_PART;
            recordUi.recordOperateSignStart.setVisibility(View.GONE);
            recordUi.recordOperateSignEnd.setVisibility(View.GONE);
            recordUi.recordOperateBorder.setVisibility(View.GONE);
            N.A.Record.IS_COMPOSE = false;
            
        }
        else
        {
            // With bars already in BAR_LIST, they go back into recordWork and the line is moved
            // over from its old parent. With no bars, the intro border and work border keep their
            // current visibility.
            if (N.A.Record.BAR_LIST.size() != 0)
            {
                recordUi.recordComeBorder.setVisibility(View.GONE);
                recordUi.workBorder.setVisibility(View.VISIBLE);
                for (MusicBarView barView : N.A.Record.BAR_LIST)
                {
                    recordUi.recordWork.addView(barView);
                }
                if (N.A.Record.MUSIC_LINE != null)
                {
                    ViewGroup localViewGroup = (ViewGroup) N.A.Record.MUSIC_LINE.getParent();
                    if (localViewGroup != null)
                    {
                        localViewGroup.removeView(N.A.Record.MUSIC_LINE);
                    }
                    recordUi.recordWork.addView(N.A.Record.MUSIC_LINE.setScroll(recordUi.workBorder));
                    N.A.Record.MUSIC_LINE.bringToFront();
                    // Syncs the time display to where the line stands.
                    N.P.MAIN_UI.action.setThisTimeNum(N.A.Record.MUSIC_LINE.getTime());
                }
                // A locked selection is redrawn on the bars and its border is shown without
                // animation.
                if (N.A.Record.RECORD_PART_LOCK)
                {
                    MusicBarAction.setPositionRecord(N.A.Record.BAR_LIST);
                    showRecordOperate(false);
                }
            }
        }
        // The position and type images follow the current state; any value not listed leaves those
        // images as they were.
        switch (N.A.Record.RECORD_PART_POSITION)
        {
            case PART_START:
                recordUi.recordOperatePosition.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_operate_be_blur));
                recordUi.recordOperateSignStart.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_position_sign_on));
                recordUi.recordOperateSignEnd.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_position_sign_off));
                break;
            case PART_END:
                recordUi.recordOperatePosition.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_operate_e_blur));
                recordUi.recordOperateSignStart.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_position_sign_off));
                recordUi.recordOperateSignEnd.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_position_sign_on));
                break;
        }
        switch (N.A.Record.RECORD_TYPE)
        {
            case RECORD_TYPE_PART:
                recordUi.recordOperateType.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_operate_cl_blur));
                break;
            case RECORD_TYPE_NEXT:
                recordUi.recordOperateType.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_operate_jc_blur));
                break;
        }
    }

    /** 关闭方法 接口对应 */
    @Override
    public void destroy()
    {
        // Removes every child of recordWork, bars and line included. BAR_LIST and WAVE_LISE keep
        // their content, so reset can add the same bars back.
        recordUi.recordWork.removeAllViews();
    }

    /** 事件方法 接口对应 */
    @Override
    public void actionDown(View v, MotionEvent event)
    {
        // Press feedback: each button swaps to its focus image. The four arrows also move the
        // selection once right away, and runRecordPart starts the hold-repeat timer that actionUp
        // stops.
        switch (v.getId())
        {
            case R.id.record_come_microphone_button:// 麦克风按钮被按下
                recordUi.recordComeMicrophoneButton.setImageBitmap(N.P.MR.readBitMap(
                        N.P.MAIN_UI, R.drawable.microphone_button_focus));
                break;
            case R.id.record_operate_position:
                // The position and type buttons show the focus image that matches their current
                // state.
                switch (N.A.Record.RECORD_PART_POSITION)
                {
                    case PART_START:
                        recordUi.recordOperatePosition.setImageBitmap(N.P.MR.readBitMap(
                                N.P.MAIN_UI, R.drawable.record_operate_be_focus));
                        break;
                    case PART_END:
                        recordUi.recordOperatePosition.setImageBitmap(N.P.MR.readBitMap(
                                N.P.MAIN_UI, R.drawable.record_operate_e_focus));
                        break;
                }
                break;
            case R.id.record_operate_type:
                switch (N.A.Record.RECORD_TYPE)
                {
                    case RECORD_TYPE_PART:
                        recordUi.recordOperateType.setImageBitmap(N.P.MR.readBitMap(
                                N.P.MAIN_UI, R.drawable.record_operate_cl_focus));
                        break;
                    case RECORD_TYPE_NEXT:
                        recordUi.recordOperateType.setImageBitmap(N.P.MR.readBitMap(
                                N.P.MAIN_UI, R.drawable.record_operate_jc_focus));
                        break;
                }
                break;
            case R.id.record_operate_up:
                recordUi.recordOperateUp.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_operate_t_focus));
                runRecordPart(DIRECTION_UP);
                break;

            case R.id.record_operate_down:
                recordUi.recordOperateDown.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_operate_b_focus));
                runRecordPart(DIRECTION_DOWN);
                break;

            case R.id.record_operate_left:
                recordUi.recordOperateLeft.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_operate_l_focus));
                runRecordPart(DIRECTION_LEFT);
                break;

            case R.id.record_operate_right:
                recordUi.recordOperateRight.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_operate_r_focus));
                runRecordPart(DIRECTION_RIGHT);
                break;

            case R.id.record_operate_close:
                recordUi.recordOperateClose.setImageBitmap(N.P.MR.readBitMap(
                        N.P.MAIN_UI, R.drawable.record_operate_close_focus));
                break;
        }

    }

    /** 事件方法 接口对应 */
    @Override
    public void actionUp(View v, MotionEvent event)
    {
        // This runs before any button handling, so every release first closes the melody being
        // edited.
        N.P.MAIN_UI.action.correctWork(); // 关闭正在编辑的旋律
        switch (v.getId())
        {
            case R.id.record_come_microphone_button:// 麦克风按钮被松开
                recordUi.recordComeMicrophoneButton.setImageBitmap(N.P.MR.readBitMap(
                        N.P.MAIN_UI, R.drawable.microphone_button_blur));
                
                // A wired headset is needed to go straight into a take, and even then only when
                // recordState is 1.
                AudioManager audioManager = (AudioManager) N.P.MAIN_UI
                        .getSystemService(Context.AUDIO_SERVICE); //判断是否有接耳机
                
           
                if (audioManager.isWiredHeadsetOn())
                {
                    if (N.P.MAIN_UI.action.recordState == 1)
                    { 
                        recordFirst();  //开始第一次的录取动画
                    }
                }
                else // 没有接耳机时提示
                {
                    // Without a headset, a confirm dialog with code 13 is opened. The isShow flag
                    // keeps a second dialog from stacking while one is shown.
                    if (ConfirmDialogActivity.isShow == false)
                    {
                        ConfirmDialogActivity.isShow = true;
                        recordUi.startActivity(ConfirmDialogAction.getIntent(recordUi, "不带耳机会影响音质"
                                + "和编曲效果" + "是否继续录音？", recordUi.action, 13));
                    }
                }
                break;
            case R.id.record_operate_position:
                // Toggles which end the arrows move. From the end it always goes to the start.
                // From the start it moves to the end only for RECORD_TYPE_PART, so in
                // RECORD_TYPE_NEXT the start stays chosen and the button only restores its image.
                switch (N.A.Record.RECORD_PART_POSITION)
                {
                    case PART_START:
                        if (N.A.Record.RECORD_TYPE == RECORD_TYPE_PART)// 判断类型为插花
                        {
                            recordUi.recordOperatePosition.setImageBitmap(N.P.MR
                                    .readBitMap(N.P.MAIN_UI, R.drawable.record_operate_e_blur));
                            N.A.Record.RECORD_PART_POSITION = PART_END;
                            recordUi.recordOperateSignStart.setImageBitmap(N.P.MR.readBitMap(
                                    N.P.MAIN_UI, R.drawable.record_position_sign_off));
                            recordUi.recordOperateSignEnd.setImageBitmap(N.P.MR.readBitMap(
                                    N.P.MAIN_UI, R.drawable.record_position_sign_on));
                        }
                        else
                        {
                            recordUi.recordOperatePosition.setImageBitmap(N.P.MR
                                    .readBitMap(N.P.MAIN_UI,
                                            R.drawable.record_operate_be_blur));
                        }
                        break;
                    case PART_END:
                        recordUi.recordOperatePosition.setImageBitmap(N.P.MR.readBitMap(
                                N.P.MAIN_UI, R.drawable.record_operate_be_blur));
                        N.A.Record.RECORD_PART_POSITION = PART_START;
                        recordUi.recordOperateSignStart.setImageBitmap(N.P.MR.readBitMap(
                                N.P.MAIN_UI, R.drawable.record_position_sign_on));
                        recordUi.recordOperateSignEnd.setImageBitmap(N.P.MR.readBitMap(
                                N.P.MAIN_UI, R.drawable.record_position_sign_off));
                        break;
                }
                break;
            case R.id.record_operate_type:
                // Toggles the take type unless recordState is 2; in that case only the unpressed
                // image is restored. Switching to RECORD_TYPE_NEXT also forces the start end to be
                // chosen, since that type uses no end. Either way, the selection is redrawn
                // through setPositionRecord.
                switch (N.A.Record.RECORD_TYPE)
                {
                    case RECORD_TYPE_PART:
                        if (N.P.MAIN_UI.action.recordState != 2)
                        {
                            N.A.Record.RECORD_TYPE = RECORD_TYPE_NEXT;
                            recordUi.recordOperateType.setImageBitmap(N.P.MR.readBitMap(
                                    N.P.MAIN_UI, R.drawable.record_operate_jc_blur));
                            recordUi.recordOperatePosition.setImageBitmap(N.P.MR.readBitMap(
                                    N.P.MAIN_UI, R.drawable.record_operate_be_blur));
                            N.A.Record.RECORD_PART_POSITION = PART_START;
                            recordUi.recordOperateSignStart.setImageBitmap(N.P.MR.readBitMap(
                                    N.P.MAIN_UI, R.drawable.record_position_sign_on));
                            recordUi.recordOperateSignEnd.setImageBitmap(N.P.MR.readBitMap(
                                    N.P.MAIN_UI, R.drawable.record_position_sign_off));
                            MusicBarAction.setPositionRecord(N.A.Record.BAR_LIST); // 重设区域块的位置
                        }
                        else
                        {
                            recordUi.recordOperateType.setImageBitmap(N.P.MR.readBitMap(
                                    N.P.MAIN_UI, R.drawable.record_operate_cl_blur));
                        }
                        break;
                    case RECORD_TYPE_NEXT:
                        if (N.P.MAIN_UI.action.recordState != 2)
                        {
                            N.A.Record.RECORD_TYPE = RECORD_TYPE_PART;
                            recordUi.recordOperateType.setImageBitmap(N.P.MR.readBitMap(
                                    N.P.MAIN_UI, R.drawable.record_operate_cl_blur));
                            MusicBarAction.setPositionRecord(N.A.Record.BAR_LIST); // 重设区域块的位置
                        }
                        else
                        {
                            recordUi.recordOperateType.setImageBitmap(N.P.MR.readBitMap(
                                    N.P.MAIN_UI, R.drawable.record_operate_jc_blur));
                        }
                        break;
                }
                break;
            // Releasing an arrow cancels the hold-repeat that actionDown started.
            case R.id.record_operate_up:// 选区微调按钮 上微调
                recordUi.recordOperateUp.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_operate_t_blur));
                stopRecordPartTimer();
                break;
            case R.id.record_operate_down:// 选区微调按钮 下微调
                recordUi.recordOperateDown.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_operate_b_blur));
                stopRecordPartTimer();
                break;
            case R.id.record_operate_left:// 选区微调按钮 左微调
                recordUi.recordOperateLeft.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_operate_l_blur));
                stopRecordPartTimer();
                break;
            case R.id.record_operate_right:// 选区微调按钮 右微调
                recordUi.recordOperateRight.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                        R.drawable.record_operate_r_blur));
                stopRecordPartTimer();
                break;
            case R.id.record_operate_close:// 选区微调按钮 关闭
                recordUi.recordOperateClose.setImageBitmap(N.P.MR.readBitMap(
                        N.P.MAIN_UI, R.drawable.record_operate_close_blur));
                // Closing is refused during a take (recordState 2). Otherwise the lock is dropped,
                // both positions are set to -1 and the bar markers are zeroed. The border then
                // shrinks to zero height around its bottom-right corner over 500 ms.
                switch (N.P.MAIN_UI.action.recordState)
                {
                    case 2:
                        N.P.MAIN_FUN.showToast(R.string.toast_record_ing);
                        break;
                    default:
                        N.A.Record.RECORD_PART_LOCK = false;
                        N.P.MAIN_UI.action.setPositionRecordStart(-1f);
                        N.P.MAIN_UI.action.setPositionRecordEnd(-1f);
                        for (MusicBarView thisBarView : N.A.Record.BAR_LIST)
                        {
                            thisBarView.setSignWidthAll(0);
                        }
                        Animation am = new ScaleAnimation(1, 1, 1, 0,
                                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
                        am.setDuration(500);
                        am.setAnimationListener(new AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {
                            }

                            // GONE is set only once the shrink ends, so the animation stays
                            // visible; the start and end signs are hidden right away.
                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                recordUi.recordOperateBorder.setVisibility(View.GONE);
                            }
                        });
                        recordUi.recordOperateBorder.startAnimation(am);
                        recordUi.recordOperateSignStart.setVisibility(View.GONE);
                        recordUi.recordOperateSignEnd.setVisibility(View.GONE);
                        break;
                }
                break;
        }

    }

    /**
     * Move and cancel events need no handling on this screen.
     */
    @Override
    public void actionMove(View v, MotionEvent event)
    {

    }

    @Override
    public void actionCancel(View v, MotionEvent event)
    {

    }

    /** 录音Handler 主线程 */
    private void handlerDispose()
    {
        // new Handler() with no looper binds to the looper of the calling thread, so init must be
        // called on the thread that owns the views.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case HANDLER_RECORD_ING:// 录音中
                        // Ignores a second HANDLER_RECORD_ING during a take; recordState becomes 2
                        // at the end of this case.
                        if (N.P.MAIN_UI.action.recordState != 2) // 当前不在录音状态
                        {
                            N.P.MELODY_KEY = -1;
                            // Locked selection: the existing bars are kept, and each bar's wave
                            // start is set so that redrawing begins at the record start. For a
                            // start of 2.4 the head bar is index 2 and x is 0.4, so its waves
                            // begin at 0.4 * 167 = 66.8; every other bar begins at 0.
                            if (N.A.Record.RECORD_PART_LOCK)
                            {
                                MusicBarView headerBar = N.A.Record.BAR_LIST.get((int) Math
                                        .floor(N.P.MAIN_UI.action.getPositionRecordStart()));
                                for (MusicBarView thisBar : N.A.Record.BAR_LIST)
                                {
                                    if (headerBar.getNum() == thisBar.getNum())
                                    {
                                        float x = (float) (N.P.MAIN_UI.action
                                                .getPositionRecordStart() - Math
                                                .floor(N.P.MAIN_UI.action.getPositionRecordStart()));
                                        thisBar.waveUp.setCoord1(x * 167.0F,
                                                26.0F);
                                        thisBar.waveDown.setCoord1(x * 167.0F,
                                                0);
                                    }
                                    else
                                    {
                                        thisBar.waveUp.setCoord1(0,
                                                26.0F);
                                        thisBar.waveDown.setCoord1(0, 0);
                                    }
                                }
                                // RECORD_TYPE_NEXT can run past the last bar, so the bar timer
                                // first fires when the line reaches the end and then once per bar
                                // time. For example, 4 bars of 2000 ms with the line at 6500 give
                                // a 1500 ms delay.
                                if (N.A.Record.RECORD_TYPE == RECORD_TYPE_NEXT)
                                {
                                    drawBarTimer = new Timer();
                                    drawBarTimer.schedule(new TimerTask()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Message msg = new Message();
                                            msg.what = HANDLER_DRAW_BAR;
                                            handler.sendMessage(msg);
                                        }
                                    }, N.A.Record.BAR_LIST.size()
                                            * N.P.MAIN_UI.action.getBarTime()
                                            - N.A.Record.MUSIC_LINE.getTime(),
                                            N.P.MAIN_UI.action.getBarTime());
                                }
                            }
                            else
                            {
                                // No lock: all bars and waves are dropped and a new line is made.
                                // Bars are then appended from time 0, once per bar period, while
                                // the count-in plays.
                                clear(); // 没有选区标识的话就清空数据
                                N.P.MAIN_FUN.reSet();
                                if (N.A.Record.MUSIC_LINE != null)
                                {
                                    recordUi.recordWork.removeView(N.A.Record.MUSIC_LINE);
                                }
                                N.A.Record.MUSIC_LINE = new MusicLineView(recordUi.workBorder);
                                recordUi.recordWork.addView(N.A.Record.MUSIC_LINE);
                                drawBarTimer = new Timer();
                                drawBarTimer.schedule(new TimerTask()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Message m = new Message();
                                        m.what = HANDLER_DRAW_BAR;
                                        handler.sendMessage(m);
                                    }
                                }, 0, N.P.MAIN_UI.action.getBarTime());
                                recordReady();
                            }
                            // Both paths share the line start, the wave sampling and the state
                            // change.
                            N.A.Record.MUSIC_LINE.run(1,
                                    N.A.Record.TIME_SUN);
                            drawWave();

                            N.P.MAIN_UI.action.recordState = 2;
                        }
                        break;

                    // Each tick adds an empty wave map and a bar numbered after the current count,
                    // so WAVE_LISE and BAR_LIST keep the same length and index. The line is raised
                    // over the new bar.
                    case HANDLER_DRAW_BAR:// 画小节
                        N.A.Record.WAVE_LISE.add(new TreeMap<Long, Integer>());
                        N.A.Record.BAR_LIST.add(new MusicBarView(N.A.Record.BAR_LIST.size() + 1,
                                true));
                        recordUi.recordWork.addView(N.A.Record.BAR_LIST
                                .get(N.A.Record.BAR_LIST.size() - 1));
                        N.A.Record.MUSIC_LINE.bringToFront();
                        break;
                    // Opens the play page; recordStopJNI posts this when REC_COM_IS_SW_PAGE is
                    // set.
                    case HANDLER_RECORD_COMPLETE:
                        N.P.MAIN_UI.scrollLayout.enter(PlayActivity.class, String
                                .valueOf(4), 1);
                        break;
                    // The three selection messages come from runRecordPart, which may run on the
                    // repeat timer's thread, so the view updates are done here.
                    case HANDLER_RECORD_PART: // 录音区间标识移动
                        MusicBarAction.setPositionRecord(N.A.Record.BAR_LIST);
                        break;
                    case HANDLER_RECORD_PART_END: // 结束选区
                        recordUi.recordOperatePosition.setImageBitmap(N.P.MR.readBitMap(
                                N.P.MAIN_UI, R.drawable.record_operate_e_blur));
                        recordUi.recordOperateSignStart.setImageBitmap(N.P.MR.readBitMap(
                                N.P.MAIN_UI, R.drawable.record_position_sign_off));
                        recordUi.recordOperateSignEnd.setImageBitmap(N.P.MR.readBitMap(
                                N.P.MAIN_UI, R.drawable.record_position_sign_on));
                        break;
                    case HANDLER_RECORD_PART_START: // 开始选区
                        recordUi.recordOperatePosition.setImageBitmap(N.P.MR.readBitMap(
                                N.P.MAIN_UI, R.drawable.record_operate_be_blur));
                        recordUi.recordOperateSignStart.setImageBitmap(N.P.MR.readBitMap(
                                N.P.MAIN_UI, R.drawable.record_position_sign_on));
                        recordUi.recordOperateSignEnd.setImageBitmap(N.P.MR.readBitMap(
                                N.P.MAIN_UI, R.drawable.record_position_sign_off));
                        break;

                }
            }
        };
    }

    // 播放操作开始
    public void playStart()
    {
        // Playback starts at the play position and the line runs over TIME_SUN; MUSIC_LINE must
        // already exist.
        MediaModule.MMPlay(N.P.MAIN_UI.action.getPositionPlayStart(), 4);
        N.P.MAIN_UI.action.playState = 1;
        N.A.Record.MUSIC_LINE.run(2, N.A.Record.TIME_SUN);
    }

    // 播放操作停止
    public void playStop(boolean isPlay)
    {
        // Stops the line only while it runs, so a second stop call does nothing.
        if (N.A.Record.MUSIC_LINE.isRun())
        {
            N.A.Record.MUSIC_LINE.stop(isPlay);
        }
    }

    /**
     * Same as playStop(true).
     */
    public void playStop()
    {
        playStop(true);
    }

    /** 录取动画的第一步 */
    public void recordFirst()
    {
        // Fades the intro border out over 1000 ms. fillAfter keeps it transparent until it is set
        // to GONE when the fade ends.
        Animation animationRecord = new AlphaAnimation(1, 0);
        animationRecord.setDuration(1000);
        animationRecord.setFillAfter(true);
        animationRecord.setAnimationListener(new AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

                // With workBorder now visible, recordStart takes its recording branch instead of
                // calling recordFirst again.
                recordUi.recordComeBorder.setVisibility(View.GONE);
                recordUi.workBorder.setVisibility(View.VISIBLE);
                recordStart();
                recordUi.recordComeBorder.clearAnimation();
            }
        });
        // Clears any earlier animation so that a repeated tap restarts the fade.
        recordUi.recordComeBorder.clearAnimation();
        recordUi.recordComeBorder.startAnimation(animationRecord);
    }

    /** 开始录取动画后的第一次 录音前的3 2 1 准备动画 */
    private void recordReady()
    {
        final ArrayList<Integer> readyList = new ArrayList<Integer>(); // 将动画图片放入到一个数组队列里
        // The count-in images depend on timesignature. 0 shows 3, 2, 1, then sing; 1 and 3 show 2,
        // 1, sing; 2 shows 1, sing. Any other value leaves the list empty, and readyList.get(0)
        // below then throws.
        switch (N.P.MAIN_UI.action.timesignature)
        {
            case 0: // 预备3次
                readyList.add(R.drawable.ready_3);
                readyList.add(R.drawable.ready_2);
                readyList.add(R.drawable.ready_1);
                readyList.add(R.drawable.ready_sing);
                break;
            case 1: // 预备2次
                readyList.add(R.drawable.ready_2);
                readyList.add(R.drawable.ready_1);
                readyList.add(R.drawable.ready_sing);
                break;
            case 2://预备1次
                readyList.add(R.drawable.ready_1);
                readyList.add(R.drawable.ready_sing);
                break;
            case 3: // 预备两次
                readyList.add(R.drawable.ready_2);
                readyList.add(R.drawable.ready_1);
                readyList.add(R.drawable.ready_sing);
        }

        /**
         * 构造一个ImageView来显示准备动画
         */
        final ImageView recordReady = new ImageView(N.P.MAIN_UI);
        // The view is added last to recordWork, so it is drawn above the bars added so far.
        ScaleView.setLayout(recordReady, 240, 250, 240, 200, 3, 4);
        recordUi.recordWork.addView(recordReady);

        /** 为ImageView添加动画效果 */
        final Animation animationReady = new AlphaAnimation(1, 0);
        // Each image fades over one beat of 60000 / tempo ms; at tempo 120 that is 500 ms, so four
        // images take 2000 ms. tempo must not be 0.
        animationReady.setDuration(60000 / N.P.MAIN_UI.action.tempo);
        animationReady.setFillAfter(false);
        animationReady.setAnimationListener(new AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            // Each fade end shows and removes the next queued image and restarts the same
            // animation. When the queue is empty the view is hidden, but it stays in recordWork.
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // 判断是否全部播完，准备开始播录音
                if (readyList.size() != 0)
                {
                    // 设置图片
                    recordReady.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI,
                            readyList.get(0)));
                    // 去除数组队列的第一个元素
                    readyList.remove(0);
                    // 播放动画
                    recordReady.startAnimation(animationReady);
                }
                else
                {
                    // 隐藏控件
                    recordReady.setVisibility(View.GONE);
                }
            }
        });
        // The first image is taken here, so the listener only handles the rest.
        recordReady.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, readyList.get(0)));
        readyList.remove(0);
        recordReady.setVisibility(View.VISIBLE);
        recordReady.startAnimation(animationReady);
    }

    /**
     * Entry point for a take. While workBorder is still hidden, recordFirst runs the intro and
     * then calls back here.
     */
    public void recordStart()
    {
        if (recordUi.workBorder.getVisibility() == View.GONE)
        {
            recordFirst();
        }
        else
        {
            // With recordState 3 and no lock, a confirm dialog with code 5 is opened before a
            // fresh take, with the style beat on. With a lock the take runs at once, and the style
            // beat is on only for RECORD_TYPE_NEXT. In any other state it records at once with the
            // style beat on.
            if (N.P.MAIN_UI.action.recordState == 3
                    && !N.A.Record.RECORD_PART_LOCK)// 未选定选区时 再次录音
            {
                styleBeatOpen = true;   //开启预设风格节拍
                recordUi.startActivity(ConfirmDialogAction.getIntent(recordUi,
                        N.P.MAIN_UI.getString(R.string.confirm_dialog_msg_record_part), this, 5));
            }
            else if (N.P.MAIN_UI.action.recordState == 3
                    && N.A.Record.RECORD_PART_LOCK)// 选定选区时 再次录音
            {    
                // 接唱时开启预设风格节拍，插花时关闭
                if (N.A.Record.RECORD_TYPE == RECORD_TYPE_NEXT)
                    styleBeatOpen = true;
                else
                    styleBeatOpen = false;
                recordExecute();
            }
            else
            {
                styleBeatOpen = true;   //开启预设风格节拍
                recordExecute();
            }

        }
    }

    /**
     * Clears the file selection and all play and record positions back to 0 or -1, so the take
     * starts from the beginning, then records.
     */
    public void recordPartExecute() // 确认选择是否录分区时立即执行的方法
    {
        N.P.IS_FILE = false;
        N.P.FILE_THIS_NAME = null;
        N.A.Play.RECORD_END = -1;
        N.A.Play.RECORD_START = -1;
        N.A.Record.RECORD_END = -1;
        N.A.Record.RECORD_START = -1;
        N.A.Play.PLAY_START = 0;
        N.A.Record.PLAY_START = 0;
        recordExecute();
    }

    // 录音
    private void recordExecute()
    {
        // A locked take may not start playback after the record start, so in that case the play
        // position and the line are moved back to 0.
        if (N.A.Record.RECORD_PART_LOCK == true)
        {
            if (N.P.MAIN_UI.action.getPositionPlayStart() > N.P.MAIN_UI.action
                    .getPositionRecordStart())
            {
                N.P.MAIN_UI.action.setPositionPlay(0);
                N.A.Record.MUSIC_LINE.setLayout(0, true);
            }
        }

        /** 在录音之前判断是否需要 加上预设风格节拍 */

        System.out.println("录音条件开启预设风格节拍的状况为" + styleBeatOpen);
        /**
         * 根据styleBeatOpen这项参数的真假 来设置开启预设风格节奏拍子
         */
        if (!N.P.MAIN_FUN.styleBeatRecordAudio(styleBeatOpen, N.P.MAIN_UI.action.getPositionPlayStart(),
                N.P.MAIN_UI.action.getPositionRecordStart(),
                N.A.Record.RECORD_TYPE == RECORD_TYPE_NEXT ? -1 : N.P.MAIN_UI.action
                        .getPositionRecordEnd(), N.A.Record.RECORD_MODEL))
        {
            // If the audio setup fails, recordState returns to 1 and no handler message is sent,
            // so no timer or line starts.
            N.P.MAIN_FUN.showToast(R.string.toast_initrecord_error);
            N.P.MAIN_UI.action.recordState = 1;
        }
        else
        {
            // The worker waits N.A.Record.DELAY ms before posting HANDLER_RECORD_ING, keeping the
            // sleep off the handler's thread. An interrupt is printed, and the message is still
            // sent.
            N.P.MAIN_UI.action.recordPointing();
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try // 录音延迟
                    {
                        Thread.sleep(N.A.Record.DELAY);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = HANDLER_RECORD_ING;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Stops the line, keeping its place when locked, then both timers, then calls waitingRun(3).
     * Trimming and merging follow in recordStopJNI.
     */
    public void recordStop()// 停止录音
    {
        if (N.A.Record.MUSIC_LINE != null)// 如果音乐线画板存在
        {
            N.A.Record.MUSIC_LINE.stop(N.A.Record.RECORD_PART_LOCK);// 画板线停止
        }
        if (drawBarTimer != null)
        {
            drawBarTimer.cancel();// 画小节的定时器停止
        }
        if (drawWaveTimer != null)
        {
            drawWaveTimer.cancel();// 画波形定时器停止
        }
        N.P.MAIN_UI.action.waitingRun(3);
    }

    /**
     * Marks the play, chord and paragraph views for recompose, then trims and redraws the bars
     * according to the lock and type.
     */
    public void recordStopJNI() // 本地方法停止录音后的处理
    {
        N.P.MAIN_UI.action.waitingCancel();
        N.A.Play.IS_COMPOSE = true;
        N.A.Play.IS_DRAW_WAVE = true;
        N.A.Chord.IS_COMPOSE = true;
        N.A.Paragraph.IS_COMPOSE = true;
        if (N.A.Record.RECORD_PART_LOCK == false) // 如果区段录音没被选中
        {
            /** 这里就是制作成功后返回的提示信息1 */
            N.P.MAIN_FUN.showToast("可识别音符数：" + N.P.MAIN_FUN.nValidNotes + "\n有效小节数："
                    + N.P.MAIN_FUN.nValidBars);
            // Bars are hidden while they are trimmed and shown again after renumbering.
            for (int i = 0; i < N.A.Record.BAR_LIST.size(); i++) // 将录音完成后的小节列表隐藏
            {
                N.A.Record.BAR_LIST.get(i).setVisibility(View.GONE);
            }
            if (N.A.Record.BAR_LIST.size() > 0)
            {
                // WAVE_LISE is trimmed in step with BAR_LIST so that their indexes stay matched.
                MusicBarAction.removeForList(N.A.Record.BAR_LIST, 0); // 因为准备节的原因
                                                                      // 须要去除一个小节
                N.A.Record.WAVE_LISE.remove(0); // 去除其波形
            }

            // The first bar is gone, then iOffsetBar bars go from the front and the rest of the
            // invalid bars from the back. For example, 10 bars become 9; with nValidBars 6 and
            // iOffsetBar 1, invalidNum is 3, so one bar goes from the front and two from the back,
            // leaving 6.
            int invalidNum = N.A.Record.BAR_LIST.size() - N.P.MAIN_FUN.nValidBars;
            for (int i = 0; i < N.P.MAIN_FUN.iOffsetBar; i++)
            {
                MusicBarAction.removeForList(N.A.Record.BAR_LIST, 0); // 去除空小节
                N.A.Record.WAVE_LISE.remove(0); // 去除其波形
            }
            // 从后删除无用节数
            for (int i = 0; i < invalidNum - N.P.MAIN_FUN.iOffsetBar; i++)
            {
                MusicBarAction.removeForList(N.A.Record.BAR_LIST,
                        N.A.Record.BAR_LIST.size() - 1);
                N.A.Record.WAVE_LISE.remove(N.A.Record.WAVE_LISE.size() - 1);
            }
            // Renumbers from 1 so that bar number is again index plus one, which drawWave relies
            // on when it indexes WAVE_LISE.
            for (int i = 0; i < N.A.Record.BAR_LIST.size(); i++) // 重置小节的编号
            {
                N.A.Record.BAR_LIST.get(i).updateNum(i + 1, false);
                N.A.Record.BAR_LIST.get(i).setVisibility(View.VISIBLE);
            }
            // A new line starting at time 0 is placed over the trimmed bars; with no bars left,
            // the old line stays.
            if (N.A.Record.BAR_LIST.size() != 0) // 如果小节不为空时 重建音乐线
            {
                recordUi.recordWork.removeView(N.A.Record.MUSIC_LINE);
                N.A.Record.MUSIC_LINE = new MusicLineView(recordUi.workBorder);
                recordUi.recordWork.addView(N.A.Record.MUSIC_LINE);
            }
            N.P.MAIN_UI.footerRecoed.clearAnimation();
            refreshWave(); // 为本录制好的节填充波形图
            // The switch to the play page goes through the handler as HANDLER_RECORD_COMPLETE.
            if (N.Option.REC_COM_IS_SW_PAGE) // 如果录音完设置下自动切换
            {
                Message message = new Message();
                message.what = HANDLER_RECORD_COMPLETE;
                handler.sendMessage(message);
            }

        }
        else if (N.A.Record.RECORD_PART_LOCK == true
                && N.A.Record.RECORD_TYPE == RECORD_TYPE_NEXT)
        {
            // A locked RECORD_TYPE_NEXT take trims only from the back, using the same invalidNum
            // rule minus iOffsetBar.
            N.P.MAIN_FUN.showToast("可识别音符数：" + N.P.MAIN_FUN.nValidNotes + "\n有效小节数："
                    + N.P.MAIN_FUN.nValidBars);
            int invalidNum = N.A.Record.BAR_LIST.size() - N.P.MAIN_FUN.nValidBars;
            for (int i = 0; i < invalidNum - N.P.MAIN_FUN.iOffsetBar; i++)
            {
                N.A.Record.BAR_LIST.get(N.A.Record.BAR_LIST.size() - 1).setVisibility(
                        View.GONE);
                MusicBarAction.removeForList(N.A.Record.BAR_LIST,
                        N.A.Record.BAR_LIST.size() - 1);
                N.A.Record.WAVE_LISE.remove(N.A.Record.WAVE_LISE.size() - 1);
            }
        }
        // Merges a locked take bar by bar, over the shorter of recordPartWave and WAVE_LISE. Old
        // samples with times strictly between the new take's min and max time are removed, then
        // every new sample is put in, replacing any equal time.
        if (N.A.Record.RECORD_PART_LOCK) // 如果区域录音开启的情况下 覆盖原音频波
        {
            ArrayList<ArrayList<Long>> clearList = new ArrayList<ArrayList<Long>>();
            int size;
            if (recordPartWave.size() < N.A.Record.WAVE_LISE.size())
            {
                size = recordPartWave.size();
            }
            else
            {
                size = N.A.Record.WAVE_LISE.size();
            }
            for (int i = 0; i < size; i++)
            {
                TreeMap<Long, Integer> oldWave = N.A.Record.WAVE_LISE.get(i);
                HashMap<Long, Integer> newWave = recordPartWave.get(i);
                Iterator<Map.Entry<Long, Integer>> iter = newWave.entrySet().iterator();

                // -1 marks that no key has been seen yet. An empty new map leaves both at -1, and
                // a single key gives min == max, so in both cases nothing old is removed for that
                // bar.
                long max = -1, min = -1;
                while (iter.hasNext())
                {
                    Map.Entry<Long, Integer> entry = iter.next();
                    if (min == -1)
                    {
                        min = entry.getKey();
                    }
                    else if (min > entry.getKey())
                    {
                        min = entry.getKey();
                    }
                    if (max == -1)
                    {
                        max = entry.getKey();
                    }
                    else if (max < entry.getKey())
                    {
                        max = entry.getKey();
                    }
                }
                // Keys are collected first and removed in the next loop, so the TreeMap is not
                // changed while it is iterated. For example, new times 300 to 900 and old times
                // 100, 300, 500 and 1000 remove only 500; 300 is then overwritten, and 100 and
                // 1000 stay.
                ArrayList<Long> clear = new ArrayList<Long>();
                iter = oldWave.entrySet().iterator();
                while (iter.hasNext())
                {
                    Map.Entry<Long, Integer> entry = iter.next();
                    if (entry.getKey() > min && entry.getKey() < max)
                    {
                        clear.add(entry.getKey());
                    }
                }
                clearList.add(clear);
            }

            for (int i = 0; i < size; i++)
            {
                for (long num : clearList.get(i))
                {
                    N.A.Record.WAVE_LISE.get(i).remove(num);
                }
                HashMap<Long, Integer> newWave = recordPartWave.get(i);
                Iterator<Map.Entry<Long, Integer>> iter = newWave.entrySet().iterator();
                while (iter.hasNext())
                {
                    Map.Entry<Long, Integer> entry = iter.next();
                    N.A.Record.WAVE_LISE.get(i).put(entry.getKey(), entry.getValue());
                }
            }
            // For RECORD_TYPE_NEXT, the play position and the line move to the record start time.
            if (N.A.Record.RECORD_TYPE == RECORD_TYPE_NEXT)
            {
                N.P.MAIN_UI.action
                        .setPositionPlay(N.P.MAIN_UI.action.getPositionRecordStartForTime());
                N.A.Record.MUSIC_LINE.setLayout(
                        N.P.MAIN_UI.action.getPositionRecordStartForTime(), true);
            }
            refreshWave();
        }
        // TIME_SUN follows the trimmed bar count; for example, 6 bars of 2000 ms give 12000.
        N.A.Record.TIME_SUN = N.A.Record.BAR_LIST.size() * N.P.MAIN_UI.action.getBarTime();
    }

    /** 录取异常 */
    public void recordError()
    {
        // Drops every bar and wave and ends the wait state. If a selection was locked, it is
        // cleared and its border is hidden the same way the close button does it.
        clear();
        N.P.MAIN_UI.action.waitingCancel();
        if (N.A.Record.RECORD_PART_LOCK)
        {
            N.A.Record.RECORD_PART_LOCK = false;
            N.P.MAIN_UI.action.setPositionRecordStart(-1f);
            N.P.MAIN_UI.action.setPositionRecordEnd(-1f);
            Animation am = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 1);
            am.setDuration(500);
            am.setAnimationListener(new AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    recordUi.recordOperateBorder.setVisibility(View.GONE);
                }
            });
            recordUi.recordOperateBorder.startAnimation(am);
            recordUi.recordOperateSignStart.setVisibility(View.GONE);
            recordUi.recordOperateSignEnd.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels both timers, hides and removes every bar, clears WAVE_LISE and resets the time to 0.
     * MUSIC_LINE is removed from recordWork, but the field keeps its reference.
     */
    private void clear()
    {

        if (drawBarTimer != null)
        {
            drawBarTimer.cancel();
        }
        if (drawWaveTimer != null)
        {
            drawWaveTimer.cancel();
        }
        int i;
        for (i = 0; i < N.A.Record.BAR_LIST.size(); i++)
        {
            N.A.Record.BAR_LIST.get(i).setVisibility(View.GONE);
        }
        // The size is read before the loop because each removal at index 0 shortens BAR_LIST.
        int size = N.A.Record.BAR_LIST.size();
        for (i = 0; i < size; i++)// 清空小节列表
        {
            MusicBarAction.removeForList(N.A.Record.BAR_LIST, 0);
        }
        N.A.Record.WAVE_LISE.clear();
        if (N.A.Record.MUSIC_LINE != null)
        {
            recordUi.recordWork.removeView(N.A.Record.MUSIC_LINE);
        }
        N.P.MAIN_UI.action.setThisTimeNum(0);
        N.A.Record.TIME_SUN = 0;
    }

    /**
     * Every 40 ms on the timer thread, reads the stream volume and the line time, finds the bar
     * for that time, draws the volume there and stores it.
     */
    private void drawWave()
    { // 画波形方法
        drawWaveTimer = new Timer();
        // For a locked take, the buffer gets one empty map per existing bar, so recordPartWave
        // indexes line up with WAVE_LISE.
        if (N.A.Record.RECORD_PART_LOCK)
        {
            recordPartWave.clear();
            int size = N.A.Record.WAVE_LISE.size();
            for (int i = 0; i < size; i++)// 添加空到波形列表
            {
                recordPartWave.add(new HashMap<Long, Integer>());
            }
        }

        drawWaveTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                long time = 0;
                int stream = MediaModule.MMGetStreamVolume(1);
                if (N.A.Record.MUSIC_LINE != null)
                {
                    time = N.A.Record.MUSIC_LINE.getTime();
                }
                // Samples outside the selection are skipped: before the start always, and past the
                // end only for RECORD_TYPE_PART. For example, time 5000 with a 2000 ms bar is
                // position 2.5, which is skipped when the start is 3.0.
                if (N.A.Record.RECORD_PART_LOCK)
                {
                    float thisTimePosition = (float) time
                            / (float) N.P.MAIN_UI.action.getBarTime();
                    if (thisTimePosition < N.P.MAIN_UI.action.getPositionRecordStart()
                            || (thisTimePosition > N.P.MAIN_UI.action.getPositionRecordEnd()
                                    && N.A.Record.RECORD_TYPE == RECORD_TYPE_PART))
                    {
                        return;
                    }
                }
                if (!N.A.Record.RECORD_PART_LOCK)
                {
                    MusicBarView thisBar = getThisBar(time);
                    if (thisBar != null)
                    {
                        if (thisBar.getNum() != 1) // 第一节为准备节 不画波形
                        {
                            thisBar.drawWave(stream, false); // 画当次音量
                            // Stored under bar number minus one, keyed by the time that getThisBar
                            // set on the bar.
                            N.A.Record.WAVE_LISE
                                    .get(thisBar.getNum() - 1)
                                    .put(thisBar.getThisTime(), stream); // 填充波形

                        }
                    }
                }
                else
                {
                    MusicBarView thisBar = getThisBar(time);
                    if (thisBar != null)
                    {
                        thisBar.drawWave(stream, true);
                        // Bars appended during a RECORD_TYPE_NEXT take lie beyond the buffer, so a
                        // map is added when the bar number passes the buffer size.
                        if (thisBar.getNum() > recordPartWave.size())
                        { // 区域录音
                            recordPartWave.add(new HashMap<Long, Integer>());
                        }
                        recordPartWave.get(thisBar.getNum() - 1).put(thisBar.getThisTime(),
                                stream);
                    }
                }
            }
        }, 0, 40);
    }

    /**
     * Rebuilds every bar's waves from WAVE_LISE in time order; WAVE_LISE needs at least one map
     * per bar.
     */
    private void refreshWave()
    {
        for (int i = 0; i < N.A.Record.BAR_LIST.size(); i++)
        {
            N.A.Record.BAR_LIST.get(i).waveUp.clear();
            N.A.Record.BAR_LIST.get(i).waveDown.clear();
            TreeMap<Long, Integer> wave = N.A.Record.WAVE_LISE.get(i);
            Iterator<Map.Entry<Long, Integer>> iter = wave.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry<Long, Integer> entry = iter.next();
                N.A.Record.BAR_LIST.get(i).setThisTime(entry.getKey());
                N.A.Record.BAR_LIST.get(i).drawWaveForMainThread(entry.getValue());
            }
            N.A.Record.BAR_LIST.get(i).show();
        }

    }

    /**
     * The bar index is time divided by the bar time, and the remainder is set as the bar's current
     * time. For example, time 4500 with 2000 ms bars gives index 2 and 500. A time past the last
     * bar makes get throw, which is caught, and null is returned.
     */
    private MusicBarView getThisBar(long time) // 获得当前节方法
    {
        int barTime = N.P.MAIN_UI.action.getBarTime();
        int num = (int) (time / barTime);
        int thisTime = (int) (time % barTime);
        MusicBarView bar = null;
        try
        {
            bar = N.A.Record.BAR_LIST.get(num); // 取当前节的引用
        }
        catch (Exception e)
        {
            return bar;
        }
        if (bar != null)
        {
            bar.setThisTime(thisTime);
        }

        return bar;
    }

    public MusicLineView getLine() // 从全局获得线
    {
        return N.A.Record.MUSIC_LINE;
    }

    /**
     * reset calls this with false to show a locked selection without animation.
     */
    public void showRecordOperate(boolean isAm) // 显示选区方法 动画
    {
        // Shown only when hidden and both positions are set (not negative). The optional animation
        // grows Y from 0 to 1 around the bottom right corner.
        if ((recordUi.recordOperateBorder.getVisibility() == View.GONE)
                && (N.P.MAIN_UI.action.getPositionRecordStart() >= 0)
                && (N.P.MAIN_UI.action.getPositionRecordEnd() >= 0))
        {
            recordUi.recordOperateBorder.setVisibility(View.VISIBLE);
            if (isAm)
            {
                Animation am = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 1);
                am.setDuration(500);
                recordUi.recordOperateBorder.startAnimation(am);
            }
        }

    }

    /**
     * Moves the chosen end by one step and keeps the result only if it passes the checks; the move
     * is refused during a take.
     */
    private void runRecordPart(int direction)// 移位根据方向 设置当前块
    {
        if (N.P.MAIN_UI.action.recordState == 2)
        {
            N.P.MAIN_FUN.showToast(R.string.toast_record_ing);
        }
        else
        {
            Message msg;
            float thisStart = N.P.MAIN_UI.action.getPositionRecordStart();
            float thisEnd = N.P.MAIN_UI.action.getPositionRecordEnd();
            float runNum = 0;
            switch (direction)
            {
                case DIRECTION_UP:
                    runNum = (float) -4;
                    break;
                case DIRECTION_DOWN:
                    runNum = (float) 4;
                    break;
                case DIRECTION_LEFT:
                    runNum = (float) -0.05;
                    break;
                case DIRECTION_RIGHT:
                    runNum = (float) 0.05;
                    break;

            }
            switch (N.A.Record.RECORD_PART_POSITION)
            { // 判断是当前选区类型

                case PART_START: // 块的始端
                    thisStart += runNum;
                    break;
                case PART_END: // 块的尾端
                    thisEnd += runNum;
                    break;
            }
            // For RECORD_TYPE_PART, an end moved past the other swaps the two and switches the
            // chosen end, with handler messages updating the images. For example, start 1.0 and
            // end 1.03 moved left by 0.05 give end 0.98, so the values become start 0.98 and end
            // 1.0, and the start is now chosen, before the checks below.
            if (thisEnd < thisStart)
            {
                if (N.A.Record.RECORD_TYPE == RECORD_TYPE_PART)
                { // 调整选区顺序
                    float num = thisStart;
                    thisStart = thisEnd;
                    thisEnd = num;
                    switch (N.A.Record.RECORD_PART_POSITION)
                    {// 判断是当前选区类型
                        case PART_START: // 块的始端
                            N.A.Record.RECORD_PART_POSITION = PART_END;
                            msg = new Message();
                            msg.what = HANDLER_RECORD_PART_END;
                            this.handler.sendMessage(msg);
                            break;
                        case PART_END: // 块的尾端
                            N.A.Record.RECORD_PART_POSITION = PART_START;
                            msg = new Message();
                            msg.what = HANDLER_RECORD_PART_START;
                            this.handler.sendMessage(msg);
                            break;
                    }
                }
            }
            // A move is rejected if the start leaves 0 to the bar count, if the end passes the bar
            // count, or if a RECORD_TYPE_PART span is shorter than MIN_RECORD. A rejection also
            // ends a hold-repeat.
            boolean isOk = true;
            if (thisStart < 0 || thisStart > (float) N.A.Record.BAR_LIST.size())
            { // 判断值是有效的
                isOk = false;
            }
            else if (thisEnd > (float) N.A.Record.BAR_LIST.size())
            {
                isOk = false;
            }
            else if ((thisEnd - thisStart < (float) N.A.Record.MIN_RECORD)
                    && (N.A.Record.RECORD_TYPE == RECORD_TYPE_PART))
            {
                isOk = false;
            }
            if (!isOk)
            { // 无效时停止连续移位
                stopRecordPartTimer();
                return;
            }
            N.P.MAIN_UI.action.setPositionRecordStart(thisStart); // 有效的选区赋值
            N.P.MAIN_UI.action.setPositionRecordEnd(thisEnd);

            msg = new Message(); // handler 发送移位消息
            msg.what = HANDLER_RECORD_PART;
            this.handler.sendMessage(msg);
            // The repeat timer is made only on the main thread and only when none exists, so the
            // timer's own calls don't start more timers. Held for 2 s, the end moves at about 0,
            // 1000, 1100 and so on up to 2000 ms, 12 steps in all, which is 0.6 of a bar for left
            // or right.
            if (recordPartTimer == null && Looper.myLooper() == Looper.getMainLooper())
            {
                recordPartTimer = new Timer();
                recordPartTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        RecordAction.this.runRecordPart(direction);
                    }
                }, 1000, recordPartTimerTime);
            }

        }

    }

    /**
     * Nulling the field lets the next press create a new timer.
     */
    private void stopRecordPartTimer()
    {
        if (recordPartTimer != null)
        {
            recordPartTimer.cancel();
            recordPartTimer = null;
        }
    }
}

/*
 * Drives the paragraph-editing screen, where a song is arranged as an ordered list of compose
 * stages (intro, melody and ending sections) drawn as a row of bar views. Almost all state lives
 * in shared static holders: N.P.MAIN_FUN.lstComposeStages is the arrangement itself, while
 * N.A.Paragraph keeps the bar views (BAR_LIST), the 1-based focused bar number (BAR_FOCUS, -1 for
 * none) and the IS_COMPOSE flag that marks unapplied edits. Edits from the palette, the delete
 * button and the fill and variation buttons change lstComposeStages, set that flag and call reset,
 * which rebuilds every bar view from the stages and reselects the focus through chooseParagraph
 * and setOperate. Playback first recomposes through compose when the flag is set, then runs the
 * music line over the total time.
 */
package com.solnodor.accompanycube.action;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.solnodor.accompanycube.AccompanyCube;
import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.AcTextView;
import com.solnodor.accompanycube.ui.MusicBarView;
import com.solnodor.accompanycube.ui.MusicLineView;
import com.solnodor.accompanycube.ui.ParagraphActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.Bar;
import com.solnodor.utl.ComposeStage;
import com.solnodor.utl.MediaModule;
import com.solnodor.utl.MelodyStage;
import com.solnodor.utl.StyleManage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Receives the touches ParagraphActivity forwards through the AcActionCon callbacks. init must run
 * first: it registers this screen in N.P, builds the palette and has reset create the bar views
 * and the MUSIC_LINE that playStart, playStop and getLine use.
 */
public class ParagraphAction implements AcActionCon {

    /**
     * Recreated by every init call, bound to the looper of the thread that runs init.
     */
    public Handler handler;
    public static final int VAR_1 = 0;
    public static final int VAR_2 = 1;
    public static final int VAR_3 = 2;
    public static final int VAR_4 = 3;
    public ParagraphActivity ui;
    /**
     * Enabled colour for the fill and variation buttons. As an ARGB int its alpha byte is zero, so
     * it differs from operateForbidColor only in alpha, and that difference is what actionUp
     * compares.
     */
    private int operateValidColor = 0x4E4D4D;
    /**
     * Disabled colour: same RGB, fully opaque. setOperate paints it on every view in
     * operateValidList when nothing is focused or the focused stage is not a melody stage, and
     * actionUp ignores taps on buttons that carry it.
     */
    private int operateForbidColor = 0xFF4E4D4D;
    /**
     * True while palette taps are accepted; a tile tap sets it false when its insert animation
     * starts and onAnimationEnd sets it true again, so a second insert cannot start mid-animation.
     */
    private boolean paragraphLock = true;//段落lock


    /**
     * The activity whose views (work, list, operateBorder and the option buttons) every method
     * reads and writes.
     */
    public ParagraphAction(ParagraphActivity ui) {
        this.ui = ui;
    }

    /**
     * Sets the screen up on entry: registers ui as the current activity with tag 3, creates the
     * handler and decides whether the previous focus survives. A set IS_COMPOSE drops the focus
     * because reset will rebuild the bars; otherwise the operate panel is shown again for the kept
     * focus. The flag is saved around reset because reset's rebuild clears it when no bar is
     * focused, and compose must still find it set when playback starts.
     */
    @Override
    public void init() {
        N.P.ACTIVITY_THIS = ui;
        N.P.ACTIVITY_THIS_TAG = 3;
        N.P.MAIN_UI.menuAction.setMenuSign(3);
        handlerDispose();
        System.out.println(N.A.Paragraph.BAR_FOCUS);
        if (N.A.Paragraph.BAR_FOCUS == -1 || N.A.Paragraph.IS_COMPOSE) { //取消选中
            N.A.Paragraph.BAR_FOCUS = -1;
            N.A.Paragraph.isChooseParagraph = false;
        } else {
            ui.operateBorder.setVisibility(View.VISIBLE);
            N.A.Paragraph.isChooseParagraph = true;
        }
        ParagraphActivity.isThis = true;
        initOperate();
        setOperate();
        boolean isCompose = N.A.Paragraph.IS_COMPOSE;
        reset();
        N.A.Paragraph.IS_COMPOSE = isCompose;
        // Only a kept focus switches the header button to its change-set image; chooseParagraph
        // and closeOperate switch it back and forth afterwards.
        if(N.A.Paragraph.isChooseParagraph){
            N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.button_changeset_blur));
        }
    }

    /**
     * Works in two modes. With IS_COMPOSE set it discards every bar view and rebuilds BAR_LIST
     * from lstComposeStages, one MusicBarView per stage bar numbered from 1, then recreates the
     * music line and total time. Without it, it only re-attaches the existing bar views and music
     * line to the work area, as needed after destroy detached them, and refreshes the chords.
     */
    @Override
    public void reset() {
        if (N.A.Paragraph.IS_COMPOSE) {
            // The focus is saved as a bar number and its stage index is read now, while the old
            // BAR_LIST entries still exist. -2 stands for no focus, so paragraphFocus + 1 below is
            // -1 and matches no stage.
            int barFocus = N.A.Paragraph.BAR_FOCUS;//还原选中bar
            int paragraphFocus = -2;//还原选中段落
            if (N.A.Paragraph.BAR_FOCUS != -1) {
                paragraphFocus = N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum();
            }
            ui.work.removeAllViews();
            // The count is fixed before the loop, so removeForList is called once per original
            // entry, always at index 0.
            for (int i = 0, c = N.A.Paragraph.BAR_LIST.size(); i < c; i++) {
                MusicBarAction.removeForList(N.A.Paragraph.BAR_LIST, 0);
            }

            int iStages = N.P.MAIN_FUN.lstComposeStages.size();//段落数
            int counterBar = 1;//bar计数
            for (int i = 0; i < iStages; i++) {
                int iMelodyStage = N.P.MAIN_FUN.lstComposeStages.get(i).iMelodyStage;
                int iBars = N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars;
                int AreaColor = MusicBarView.AREA_COLOR[0];
                String str = null;
                boolean isM = false;
                // Stage codes: below 0 the stage gets no bar views and no bar numbers; 0 to 255 is
                // an index into lstMelodyStages; 256 to 271 an intro; 272 and up an ending. Labels
                // count from 1 and the colour index follows the code, e.g. 257 gives "I2" with
                // AREA_COLOR[2], 272 gives "E1" with AREA_COLOR[9], and a melody stage with iVar 2
                // uses AREA_COLOR[7].
                if (iMelodyStage < 0) {
                    continue;
                } else if (iMelodyStage >= 0 && iMelodyStage < 256) {//M
                    AreaColor = MusicBarView.AREA_COLOR[N.P.MAIN_FUN.lstComposeStages.get(i).iVar + 5];
                    isM = true;
                    str = "M"+ (iMelodyStage + 1);
                } else if (iMelodyStage >= 256 && iMelodyStage < 272) {//I
                    AreaColor = MusicBarView.AREA_COLOR[iMelodyStage + 1 - 256];
                    str = "I"+ (iMelodyStage - 256 + 1);
                } else if (iMelodyStage >= 272) {
                    AreaColor = MusicBarView.AREA_COLOR[iMelodyStage + 9 - 272];
                    str = "E"+ (iMelodyStage - 272 + 1);
                }

                for (int j = 0; j < iBars; j++) {
                    final MusicBarView bar = new MusicBarView(counterBar, false, true);
                    bar.recycleWave();
                    bar.setAreaColor(AreaColor);
                    bar.setParagraphNum(i);
                    bar.setParagraphBarNum(j);
                    // Captured in a final copy for the Runnable; only each stage's first bar gets
                    // the label, and it is applied through the bar's post queue rather than at
                    // once.
                    final String thisParagraph = str;
                    if (j == 0) {
                        bar.post(new Runnable() {
                            @Override
                            public void run() {
                                bar.setParagraph(thisParagraph);
                            }
                        });
                    }

                    ui.work.addView(bar);
                    N.A.Paragraph.BAR_LIST.add(bar);
                    // Each aFills entry packs the bar's index within its stage in the low 16 bits
                    // and the fill number in the high 16 bits, e.g. 0x00010003 is bar 3 with fill
                    // 1; the first entry whose low half equals j sets this bar's fill. The bar's
                    // chords then come from the melody bar at the stage's iFirstBar plus j.
                    if (isM) {
                        for(Integer fills : N.P.MAIN_FUN.lstComposeStages.get(i).aFills){
                            if ((fills & 0x0000ffff) == j){
                                bar.setFill(((fills & 0xffff0000) >> 16));
                                break;
                            }
                        }
                        refreshChord(N.P.MAIN_FUN.lstMelodyStages.get(iMelodyStage).iFirstBar + j, counterBar);
                    }

                    // Bars of the stage right after the previously focused stage get show(); with
                    // no earlier focus paragraphFocus + 1 is -1 and no stage matches.
                    if (i == (paragraphFocus + 1)) {
                        bar.show();
                    }

                    counterBar = counterBar + 1;
                }
            }
            // BAR_FOCUS is cleared first so chooseParagraph sees no previous focus: it skips
            // cancelChoose and highlights the whole stage of the saved bar on the new views. With
            // a focus the flag stays set; without one it is cleared, which is why callers that
            // need it set assign it again after reset.
            if (barFocus != -1) {
                N.A.Paragraph.BAR_FOCUS = -1;
                chooseParagraph(barFocus, false);
            } else{
                N.A.Paragraph.IS_COMPOSE = false;
            }

            //计算总时长
            N.A.Paragraph.TIME_SUN = N.A.Paragraph.BAR_LIST.size() * N.P.MAIN_UI.action.getBarTime();
            //音乐轴
            N.A.Paragraph.MUSIC_LINE = new MusicLineView(ui.workBorder);
            // TIME_SUN is the bar count times one bar's time from getBarTime, e.g. 12 bars at 2000
            // gives 24000 in that same unit. A new MusicLineView is made on every rebuild, added
            // above the bars and started from position 0.
            ui.work.addView(N.A.Paragraph.MUSIC_LINE);
            N.A.Paragraph.MUSIC_LINE.bringToFront();
            N.A.Paragraph.PLAY_START = 0;
            return;
        }

        // BAR_LIST still holds the views from the last rebuild, so they are re-added in order; the
        // music line keeps its time, which is passed back through setThisTimeNum.
        if (N.A.Paragraph.BAR_LIST.size() != 0) {
            for (MusicBarView bar : N.A.Paragraph.BAR_LIST) {
                ui.work.addView(bar);
            }
        }
        if (N.A.Paragraph.MUSIC_LINE != null) {
            ui.work.addView(N.A.Paragraph.MUSIC_LINE.setScroll(ui.workBorder));
            N.A.Paragraph.MUSIC_LINE.bringToFront();
            N.P.MAIN_UI.action.setThisTimeNum(N.A.Paragraph.MUSIC_LINE.getTime());
        }
        refreshChord();
    }

    /**
     * Only detaches views; BAR_LIST and MUSIC_LINE stay in N.A.Paragraph so reset can re-add them
     * when the screen returns with no unapplied edits.
     */
    @Override
    public void destroy() {

        ui.work.removeAllViews();
    }

    /**
     * Shows the pressed image on press; delete reacts only while a bar is focused, the same test
     * actionUp uses.
     */
    @Override
    public void actionDown(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.paragraph_operate_delete:
                if(N.A.Paragraph.BAR_FOCUS != -1){
                    ui.operateDelete.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.operate_delete_focus));
                }
                break;
            case R.id.paragraph_operate_close:
                ui.operateClose.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.record_operate_close_focus));
                break;
        }
    }

    /**
     * Handles releases. Fill and variation buttons do nothing while they carry operateForbidColor;
     * otherwise they act on the focused bar or its stage.
     */
    @Override
    public void actionUp(View v, MotionEvent event) {
        switch (v.getId()) {

            case R.id.paragraph_operate_delete:
                if(N.A.Paragraph.BAR_FOCUS != -1){
                    // Delete will not remove the last stage. The header selection is cleared
                    // before the playback check, so it is cleared even when the delete is then
                    // refused because playState is 1.
                    ui.operateDelete.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.operate_delete_blur));
                    //必须要有两个段落
                    if (N.P.MAIN_FUN.lstComposeStages.size() == 1) {
                        return;
                    }
                    //退出段落选中
                    N.A.Paragraph.isChooseParagraph = false;
                    N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.button_set_blur));
                    //正在播放
                    if (N.P.MAIN_UI.action.playState == 1) {
                        N.P.MAIN_FUN.showToast(R.string.toast_play_ing);
                        return;
                    }
                    //移除段落
                    N.P.MAIN_FUN.lstComposeStages.remove(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum());
                    //取消选中的bar
                    N.A.Paragraph.BAR_FOCUS = -1;

                    // The focused bar's stage was removed by index from lstComposeStages just
                    // above. Both compose flags and the wave flag are set so playback recomposes
                    // and redraws; reset rebuilds with no focus and so clears IS_COMPOSE, which is
                    // set again afterwards, and setOperate then disables the option buttons.
                    N.A.Paragraph.IS_COMPOSE = true;
                    N.A.Play.IS_COMPOSE = true;
                    N.A.Play.IS_DRAW_WAVE = true;
                    reset();
                    N.A.Paragraph.IS_COMPOSE = true;
                    setOperate();
                }
                break;
            case R.id.paragraph_fill_0:
                // The two fill buttons pass 0 and 1 to setFill; the four variation buttons below
                // pass 0 to 3 to setVar.
                if (((AcTextView) v).getBackgroundColor() == operateForbidColor) {
                    return;
                }
                setFill(0);
                break;
            case R.id.paragraph_fill_1:
                if (((AcTextView) v).getBackgroundColor() == operateForbidColor) {
                    return;
                }
                setFill(1);
                break;
            case R.id.paragraph_m_0:
                if (((AcTextView) v).getBackgroundColor() == operateForbidColor) {
                    return;
                }
                setVar(0);
                break;
            case R.id.paragraph_m_1:
                if (((AcTextView) v).getBackgroundColor() == operateForbidColor) {
                    return;
                }
                setVar(1);
                break;
            case R.id.paragraph_m_2:
                if (((AcTextView) v).getBackgroundColor() == operateForbidColor) {
                    return;
                }
                setVar(2);
                break;
            case R.id.paragraph_m_3:
                if (((AcTextView) v).getBackgroundColor() == operateForbidColor) {
                    return;
                }
                setVar(3);
                break;
            // Restores the idle image, then starts the collapse in closeOperate.
            case R.id.paragraph_operate_close:
                ui.operateClose.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.record_operate_close_blur));
                closeOperate();
                break;
        }
    }

    @Override
    public void actionCancel(View v, MotionEvent event) {

    }

    @Override
    public void actionMove(View v, MotionEvent event) {

    }

    /**
     * Builds a Handler on the looper of the thread running init; handleMessage reads msg.what but
     * no branch depends on it.
     */
    private void handlerDispose() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int msgWhat = msg.what;
            }
        };
    }

    /**
     * 开始播放
     */
    public void playStart() {
        //重新合成
        compose();
        // compose has just run, so the engine plays the current arrangement from
        // getPositionPlayStart; playState 1 is the value the delete button and palette taps test
        // to refuse edits, and the music line runs across TIME_SUN.
        MediaModule.MMPlay(N.P.MAIN_UI.action.getPositionPlayStart(), 10);
        N.P.MAIN_UI.action.playState = 1;
        N.A.Paragraph.MUSIC_LINE.run(2, N.A.Paragraph.TIME_SUN);
    }

    /**
     * 停止播放
     *
     * @param isSetPosition 是否设置当前时间
     */
    public void playStop(boolean isSetPosition) {
        // Stops the line only when it is running; isSetPosition is passed straight to stop.
        if (N.A.Paragraph.MUSIC_LINE.isRun()) {
            N.A.Paragraph.MUSIC_LINE.stop(isSetPosition);
        }
    }

    /**
     * 停止播放默认设置当前时间
     */
    public void playStop() {
        // Defaults to stopping with the position set.
        playStop(true);
    }

    /**
     * 获取音乐轴
     */
    public MusicLineView getLine() {
        // The instance is replaced on every rebuild in reset, so a reference fetched before an
        // edit can differ from the current one.
        return N.A.Paragraph.MUSIC_LINE;
    }

    /**
     * 重新合成
     */
    public void compose() {
        // Recomposes at most once per batch of edits: the flag is cleared before Compose, so
        // repeated playStart calls with no new edits do not compose again.
        if (N.A.Paragraph.IS_COMPOSE) {
            N.A.Paragraph.IS_COMPOSE = false;
            N.P.MAIN_FUN.Compose(true, false);
        }
    }

    /**
     * 刷新某bar的和弦
     *
     * @param melodyNum 某bar在MM里的位置
     * @param barNum    某bar在BAR_LIST里的编号
     */
    private void refreshChord(int melodyNum, int barNum, int timeSignature) {
        // Writes chord slots of the bar view at BAR_LIST index barNum - 1 from the melody bar at
        // melodyNum. The third argument selects slots: with the main action's timesignature 0, 3
        // updates slot 3 from iChord[0], 4 updates slot 4 from iChord[1] and 6 both; with 1 to 3,
        // 5 or 6 updates slot 5 from iChord[0]. Each slot gets the three values from
        // analysisChord; any other timesignature leaves the bar unchanged.
        switch (N.P.MAIN_UI.action.timesignature){
            case 0:
                if (timeSignature == 3 || timeSignature == 6){
                    int[] chord0 = analysisChord(N.P.MAIN_FUN.lstMelodyBars.get(melodyNum).iChord[0]);
                    N.A.Paragraph.BAR_LIST.get(barNum - 1).setChord(3, 1, chord0[0]);
                    N.A.Paragraph.BAR_LIST.get(barNum - 1).setChord(3, 2, chord0[1]);
                    N.A.Paragraph.BAR_LIST.get(barNum - 1).setChord(3, 3, chord0[2]);
                }
                if (timeSignature == 4 || timeSignature == 6){
                    int[] chord1 = analysisChord(N.P.MAIN_FUN.lstMelodyBars.get(melodyNum).iChord[1]);
                    N.A.Paragraph.BAR_LIST.get(barNum - 1).setChord(4, 1, chord1[0]);
                    N.A.Paragraph.BAR_LIST.get(barNum - 1).setChord(4, 2, chord1[1]);
                    N.A.Paragraph.BAR_LIST.get(barNum - 1).setChord(4, 3, chord1[2]);
                }
                break;
            case 1:
            case 2:
            case 3:
                if (timeSignature == 5 || timeSignature == 6){
                    int[] chord2 = analysisChord(N.P.MAIN_FUN.lstMelodyBars.get(melodyNum).iChord[0]);
                    N.A.Paragraph.BAR_LIST.get(barNum - 1).setChord(5, 1, chord2[0]);
                    N.A.Paragraph.BAR_LIST.get(barNum - 1).setChord(5, 2, chord2[1]);
                    N.A.Paragraph.BAR_LIST.get(barNum - 1).setChord(5, 3, chord2[2]);
                }
                break;
        }
    }

    /**
     * Passes 6, which selects every slot that applies to the current timesignature.
     */
    private void refreshChord(int melodyNum, int barNum) {
        refreshChord(melodyNum, barNum, 6);
    }


    /**
     * 解析和弦值
     */
    public int[] analysisChord(int iChord) {
        // Unpacks a chord code: iChord / 4 is a root from 0 to 11 and iChord % 4 becomes the third
        // value. The root picks the second value from 0 to 6, and the first value is 1 for roots
        // 1, 3, 8 and 10, 0 for root 6 and 2 otherwise. -1 returns {2, 7, 0}, and a root above 11
        // keeps 2 and 7 with the remainder as third value.
        int chrodPosition1 = 2;
        int chrodPosition2 = 7;
        int chrodPosition3 = 0;
        if (iChord != -1) {
            int iChord0 = iChord / 4;
            // With THIS_TYPE 2 the root is shifted by MELODY_KEY and wrapped by one subtraction of
            // 12, e.g. iChord 13 has root 3 and returns {1, 2, 1}, but with MELODY_KEY 10 the root
            // becomes 13 then 1 and the result is {1, 1, 1}.
            if (N.A.Chord.THIS_TYPE == 2) {//按调号偏移
                iChord0 = iChord0 + N.P.MELODY_KEY;
                if (iChord0 > 11) {
                    iChord0 = iChord0 - 12;
                }
            }
            switch (iChord0) {
                case 0:
                    chrodPosition2 = 0;
                    break;
                case 1:
                    chrodPosition1 = 1;
                    chrodPosition2 = 1;
                    break;
                case 2:
                    chrodPosition2 = 1;
                    break;
                case 3:
                    chrodPosition1 = 1;
                    chrodPosition2 = 2;
                    break;
                case 4:
                    chrodPosition2 = 2;
                    break;
                case 5:
                    chrodPosition2 = 3;
                    break;
                case 6:
                    chrodPosition1 = 0;
                    chrodPosition2 = 3;
                    break;
                case 7:
                    chrodPosition2 = 4;
                    break;
                case 8:
                    chrodPosition1 = 1;
                    chrodPosition2 = 5;
                    break;
                case 9:
                    chrodPosition2 = 5;
                    break;
                case 10:
                    chrodPosition1 = 1;
                    chrodPosition2 = 6;
                    break;
                case 11:
                    chrodPosition2 = 6;
                    break;
            }
            chrodPosition3 = iChord % 4;
        }
        return new int[]{chrodPosition1, chrodPosition2, chrodPosition3};
    }

    /**
     * 选择段落
     */
    public void chooseParagraph(int isChooseBar, boolean isSetAm) {
        // isChooseBar is a 1-based bar number. The previous bar loses its bar highlight, the stage
        // highlight moves only when the stage changes, and the new bar gets a bar highlight only
        // in a melody stage. The focus is then stored, the option buttons, header image and style
        // name refreshed, and the operate panel opened if hidden, animated when isSetAm is true.
        int barFocus;
        if (N.A.Paragraph.BAR_FOCUS == -1) {
            barFocus = -1;
        } else {
            barFocus = N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum();
        }

        // Both values are stage indexes: the previously focused bar's stage (-1 for none) and the
        // chosen bar's stage.
        int willBarFocus = N.A.Paragraph.BAR_LIST.get(isChooseBar - 1).getParagraphNum();//现在bar的段落编号

        //取消之前的选中
        if (N.A.Paragraph.BAR_FOCUS != isChooseBar) {
            if (N.A.Paragraph.BAR_FOCUS != -1) {
                N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).cancelChoose();
            }
        }

        //段落选中bar的整理
        int barNum = 0;
        // barNum is the running total of nStageBars over earlier stages, i.e. the BAR_LIST index
        // of stage i's first bar as reset lays bars out in stage order; stages of 2, 4 and 4 bars
        // start at 0, 2 and 6.
        int iStages = N.P.MAIN_FUN.lstComposeStages.size();//段落数
        for (int i = 0; i < iStages; i++) {
            if (i == barFocus && barFocus != willBarFocus) {
                int iBars = N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars;
                for (int j = 0; j < iBars; j++) {
                    N.A.Paragraph.BAR_LIST.get(barNum + j).cancelChooseParagraph();
                }
            } else if (i == willBarFocus) {
                if (barFocus != willBarFocus) {
                    int iBars = N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars;
                    for (int j = 0; j < iBars; j++) {
                        N.A.Paragraph.BAR_LIST.get(barNum + j).setChooseParagraph();
                    }
                }
                // Intro and ending stages get only the stage highlight; a melody stage also marks
                // the tapped bar.
                if (N.P.MAIN_FUN.lstComposeStages.get(i).iMelodyStage < 256) {
                    N.A.Paragraph.BAR_LIST.get(isChooseBar - 1).setChoose();
                }
            }
            barNum = barNum + N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars;
        }

        N.A.Paragraph.BAR_FOCUS = isChooseBar;
        //选中
        setOperate();
        N.A.Paragraph.isChooseParagraph = true;
        N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.button_changeset_blur));
        N.P.MAIN_UI.hederSetInfoStyleName.setText(getString());
        // The panel grows by scaling its height from 0 to 1 about its bottom-right corner over 500
        // ms; reset passes false, so a reselection after a rebuild shows it without animation.
        if (ui.operateBorder.getVisibility() == View.GONE) {
            ui.operateBorder.setVisibility(View.VISIBLE);
            if (isSetAm) {
                ScaleAnimation am = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                am.setDuration(500);
                ui.operateBorder.startAnimation(am);
            }
        }
    }

    /**
     * Returns the style name of the focused bar's stage and, as side effects, stores that stage
     * index in N.A.Set.paragraphNum and reports the stage kind through SetAction.setStageType: 2
     * with 0 or 1 for codes 272 and 273, 1 with 0 or 1 for 256 and 257, otherwise 0 with the
     * stage's iVar. Any other code takes the iVar branch, and an iVar outside 0 to 3 calls
     * setStageType not at all. BAR_FOCUS must be set.
     */
    public String getString() {
        StyleInfo thisStyle = new StyleInfo();
        N.A.Set.paragraphNum = N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum();
        StyleManage.SMGetStyleInfo(N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).idStyle, thisStyle);
        String styleName = thisStyle.getChName();
        int num = N.P.MAIN_FUN.lstComposeStages.get(N.A.Set.paragraphNum).iMelodyStage;
        if (num == 272) {
            SetAction.setStageType(2, 0);
        } else if (num == 273) {
            SetAction.setStageType(2, 1);
        } else if (num == 256) {
            SetAction.setStageType(1, 0);
        } else if (num == 257) {
            SetAction.setStageType(1, 1);
        } else {
            int sy = N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).iVar;//哪个sy
            if (sy == 0) {
                SetAction.setStageType(0, 0);
            } else if (sy == 1) {
                SetAction.setStageType(0, 1);
            } else if (sy == 2) {
                SetAction.setStageType(0, 2);
            } else if (sy == 3) {
                SetAction.setStageType(0, 3);
            }
        }
        return styleName;
    }

    /**
     * 设置fill
     */
    private void setFill(int fillNum) {
        // Toggles fill fillNum on the focused bar by searching aFills for the entry whose low half
        // equals the bar's index within its stage. Same fill: the entry is removed and the view's
        // fill cleared. Other fill: the old entry is replaced. None: a new entry is added. The
        // indicator moves to x 119 + 60 × fillNum, so 119 or 179.
        boolean isThis = false; //fills含有此bar
        boolean isFill = false;
        int fillThisOld = -1;
        for (Integer fills : N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).aFills) {
            if ((fills & 0x0000ffff) == N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphBarNum()) {
                if (((fills & 0xffff0000) >> 16) == fillNum) {
                    N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).removeFill();
                    ui.fillOn.setVisibility(View.GONE);
                } else {
                    isFill = true;
                }
                fillThisOld = fills;
                isThis = true;
                break;
            }
        }

        if (isThis) {
            // Removes by value through Integer.valueOf, not by position, so the packed entry
            // itself is dropped.
            N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).aFills.remove(Integer.valueOf(fillThisOld));
        }

        if (!isThis || (isThis && isFill)) {
            N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).setFill(fillNum);
            ui.fillOn.setVisibility(View.VISIBLE);
            ScaleView.setLayout(ui.fillOn, 59, 50, 119 + 60 * fillNum, 83, 3, 4);
            // The new entry is the bar index plus fillNum shifted into the high half, e.g. bar 3
            // with fill 1 gives 3 + 65536 = 65539; it is appended unsorted and ordered below.
            N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).aFills.add((N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphBarNum()) + (fillNum << 16));//乱序

            // Re-sorts aFills by bar index: fillsO2 and fillsO3 hold each entry's bar and fill in
            // list order, fillsO1 is a sorted copy of the bars, and the list is rebuilt by
            // re-packing the entry that matches each sorted bar. Entries for bar 5 with fill 1,
            // bar 2 and bar 3 come back as 2, 3, then 65541.
            int[] fillsO1 = new int[N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).aFills.size()];
            int[] fillsO2 = new int[N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).aFills.size()];
            int[] fillsO3 = new int[N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).aFills.size()];
            for (int i = 0; i < N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).aFills.size(); i++) {
                fillsO2[i] = N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).aFills.get(i) & 0x0000ffff;
                fillsO1[i] = fillsO2[i];
                fillsO3[i] = (N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).aFills.get(i) & 0xffff0000) >> 16;//乱序
            }
            Arrays.sort(fillsO1);
            N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).aFills.clear();
            for (int i = 0; i < fillsO1.length; i++) {
                for (int j = 0; j < fillsO2.length; j++) {
                    if (fillsO1[i] == fillsO2[j]) {
                        N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).aFills.add(fillsO2[j] + (fillsO3[j] << 16));
                    }
                }
            }
        }
        // Every path, including a toggle off, marks both compose flags.
        N.A.Paragraph.IS_COMPOSE = true;
        N.A.Play.IS_COMPOSE = true;
    }

    /**
     * 设置var
     */
    private void setVar(int varNum) {
        // Recolours every bar of the focused stage to AREA_COLOR[varNum + 5], the indexes 5 to 8
        // that reset also uses, applies the bar highlight to the focused bar again after the
        // recolour, moves the indicator to x 362 + 60 × varNum and stores iVar so reset and
        // compose pick it up.
        int bar = 0;
        for (int i = 0, c = N.P.MAIN_FUN.lstComposeStages.size(); i < c; i++) {
            if (i == N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()) {
                int iBars = N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars;
                for (int j = 0; j < iBars; j++) {
                    N.A.Paragraph.BAR_LIST.get(bar + j).setAreaColor(MusicBarView.AREA_COLOR[varNum + 5]);
                }
                N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).setChoose();
                break;
            }
            bar = bar + N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars;
        }

        ScaleView.setLayout(ui.mOn, 59, 50, 362 + 60 * varNum, 83, 3, 4);
        N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).iVar = varNum;
        N.A.Paragraph.IS_COMPOSE = true;
        N.A.Play.IS_COMPOSE = true;
    }


    /**
     * 初始化相关点击事件
     */
    private void initOperate() {
        // Builds the palette in ui.list from left to right: I1, I2, one tile per melody stage,
        // then E1 and E2, all 50 high, each after the first placed at x = w - 1 so neighbours
        // overlap by one unit. A melody tile is 59 wide plus 10 per bar past the first, capped at
        // 249 from 20 bars; a 4-bar stage gives 89. With I1 at 0 and I2 at 58, the first melody
        // tile starts at 116. Every tile gets the same ACTION_UP handler.
        float w = 0;
        ArrayList<AcTextView> thisList = new ArrayList<AcTextView>();
        AcTextView intro0 = new AcTextView(ui);
        intro0.setBackgroundColor(MusicBarView.AREA_COLOR[1]);
        intro0.setBorderColor(true);
        intro0.setAbsLayout(59, 50, (int) w, 0);
        intro0.setGravity(Gravity.CENTER);
        intro0.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleView.getW(24));
        intro0.setTextColor(Color.BLACK);
        intro0.setText("I1");
        // The stage code a tile inserts, read back in the touch handler: 256 and 257 for intros,
        // the index in lstMelodyStages for melody tiles, 272 and 273 for endings.
        intro0.setMelodyStageNum(256);
        w = w + 59;

        AcTextView intro1 = new AcTextView(ui);
        intro1.setBackgroundColor(MusicBarView.AREA_COLOR[2]);
        intro1.setBorderColor(true);
        intro1.setAbsLayout(59, 50, (int) (w - 1), 0);
        intro1.setGravity(Gravity.CENTER);
        intro1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleView.getW(24));
        intro1.setTextColor(Color.BLACK);
        intro1.setText("I2");
        intro1.setMelodyStageNum(257);
        w = w + 58;

        int wCount = 0;
        for (MelodyStage melodyStage1 : N.P.MAIN_FUN.lstMelodyStages) {
            AcTextView m = new AcTextView(ui);
            m.setBackgroundColor(MusicBarView.AREA_COLOR[melodyStage1.iVar + 5]);
            m.setBorderColor(true);
            int countM = melodyStage1.iLastBar - melodyStage1.iFirstBar + 1;
            float ww = countM <= 20 ? 59 + ((countM - 1) * 10) : 59 + 190;
            m.setAbsLayout((int) ww, 50, (int) (w - 1), 0);
            m.setGravity(Gravity.CENTER);
            m.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleView.getW(24));
            m.setTextColor(Color.BLACK);
            m.setMelodyStageNum(wCount);
            m.setText("M" + (wCount + 1));
            w = w + ww - 1;
            wCount = wCount + 1;
            ui.list.addView(m);
            thisList.add(m);
        }

        AcTextView ending0 = new AcTextView(ui);
        ending0.setBackgroundColor(MusicBarView.AREA_COLOR[9]);
        ending0.setBorderColor(true);
        ending0.setAbsLayout(59, 50, (int) (w - 1), 0);
        ending0.setGravity(Gravity.CENTER);
        ending0.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleView.getW(24));
        ending0.setTextColor(Color.BLACK);
        ending0.setText("E1");
        ending0.setMelodyStageNum(272);
        w = w + 58;

        AcTextView ending1 = new AcTextView(ui);
        ending1.setBackgroundColor(MusicBarView.AREA_COLOR[10]);
        ending1.setBorderColor(true);
        ending1.setAbsLayout(59, 50, (int) (w - 1), 0);
        ending1.setGravity(Gravity.CENTER);
        ending1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleView.getW(24));
        ending1.setTextColor(Color.BLACK);
        ending1.setText("E2");
        ending1.setMelodyStageNum(273);

        // Intro and ending tiles are added after the melody tiles; their places come from
        // setAbsLayout, not from the order of addView.
        ui.list.addView(intro0);
        ui.list.addView(intro1);
        ui.list.addView(ending0);
        ui.list.addView(ending1);

        thisList.add(intro0);
        thisList.add(intro1);
        thisList.add(ending0);
        thisList.add(ending1);

        for (final AcTextView view : thisList) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    // Only ACTION_UP acts and every event is consumed. Taps are ignored while
                    // paragraphLock is false and refused with a toast during playback.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            if (!paragraphLock) {
                                return true;
                            }
                            if (N.P.MAIN_UI.action.playState == 1) {
                                N.P.MAIN_FUN.showToast(R.string.toast_play_ing);
                                return true;
                            }
                            //结尾段落：替换原有结尾，追加到最后
                            if (((AcTextView) v).getMelodyStageNum() == 272 || ((AcTextView) v).getMelodyStageNum() == 273) {
                                N.A.Paragraph.isChooseParagraph = false;
                                N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.button_set_blur));
                                StyleInfo thisStyle = new StyleInfo();
                                StyleManage.SMGetStyleInfo(N.P.MAIN_FUN.iSelectedStyle, thisStyle);
                                String styleName = thisStyle.getChName();
                                N.P.MAIN_UI.hederSetInfoStyleName.setText(styleName);

                                ComposeStage thisStage = new ComposeStage();
                                thisStage.idStyle = N.P.MAIN_FUN.iSelectedStyle;
                                switch (((AcTextView) v).getMelodyStageNum()) {
                                    case 272:
                                        thisStage.iMelodyStage = 272;
                                        thisStage.nStageBars = StyleManage.SMGetSegmentBarNum(AccompanyCube.COMPOSE_ENDING_1, N.P.MAIN_FUN.iSelectedStyle);
                                        break;
                                    case 273:
                                        thisStage.iMelodyStage = 273;
                                        thisStage.nStageBars = StyleManage.SMGetSegmentBarNum(AccompanyCube.COMPOSE_ENDING_1 + 1, N.P.MAIN_FUN.iSelectedStyle);
                                        break;
                                }

                                ArrayList<ComposeStage> lstNewComposeStages = new ArrayList<ComposeStage>();
                                for (int i = 0; i < N.P.MAIN_FUN.lstComposeStages.size(); i++) {
                                    if (N.P.MAIN_FUN.lstComposeStages.get(i).iMelodyStage != 272 &&
                                            N.P.MAIN_FUN.lstComposeStages.get(i).iMelodyStage != 273) {
                                        lstNewComposeStages.add(N.P.MAIN_FUN.lstComposeStages.get(i));
                                    }
                                }
                                lstNewComposeStages.add(thisStage);

                                N.P.MAIN_FUN.lstComposeStages = lstNewComposeStages;
                                N.A.Paragraph.IS_COMPOSE = true;
                                N.A.Play.IS_COMPOSE = true;
                                N.A.Play.IS_DRAW_WAVE = true;
                                N.A.Paragraph.BAR_FOCUS = -1;
                                reset();
                                N.A.Paragraph.IS_COMPOSE = true;
                                setOperate();
                            } else {
                                // Other tiles insert next to the focused stage, so a focus is
                                // required. The new stage goes before the focused stage when that
                                // is an ending, keeping the ending last, and after it otherwise.
                                if (N.A.Paragraph.BAR_FOCUS == -1) {
                                    N.P.MAIN_FUN.showToast(R.string.toast_paragraph);
                                    return true;
                                }
                                //是否要Add before
                                boolean isAddBefore = false;
                                if ((N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).iMelodyStage == 272) ||
                                        (N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).iMelodyStage == 273)) {
                                    isAddBefore = true;
                                }

                                // Closes the palette until onAnimationEnd.
                                paragraphLock = false;
                                //透明的view
                                final AcTextView focus = new AcTextView(ui);
                                for (int i = 0; i < MusicBarView.AREA_COLOR.length; i++) {
                                    if (view.getBackgroundColor() == MusicBarView.AREA_COLOR[i]) {
                                        focus.setBackgroundColor(MusicBarView.AREA_ALPHA_COLOR[i]);
                                        break;
                                    }
                                }
                                focus.setAbsLayout(view.getAcW(), view.getAcH(), view.getAcX() - ScaleView.getStandardX(ui.listBorder.getScrollX()) + 118, ScaleView.getStandardX(ui.workBorder.getHeight() + ui.workBorder.getScrollY()) + 12);
                                ui.work.addView(focus);

                                //动画
                                final boolean finalIsAddBefore = isAddBefore;
                                // Captured now because onAnimationEnd runs later and inserts
                                // relative to this stage index.
                                final int focusParagraph = N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum();
                                TranslateAnimation am;
                                int thisBar;//目标bar
                                if (finalIsAddBefore) {
                                    N.A.Paragraph.isChooseParagraph = false;
                                    N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.button_set_blur));
                                    // thisBar is the BAR_LIST index of the focused stage's first
                                    // bar: BAR_FOCUS 7 as the stage's third bar (paragraphBarNum
                                    // 2) gives 7 - 2 - 1 = 4, bar number 5. The tile moves so its
                                    // centre lands on that bar's left edge, its top 31 scaled
                                    // units below the bar's top.
                                    thisBar = (N.A.Paragraph.BAR_FOCUS - N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphBarNum() - 1);
                                    am = new TranslateAnimation(0, ScaleView.getX(ScaleView.getStandardX(N.A.Paragraph.BAR_LIST.get(thisBar).getLeft()) - (focus.getAcW() / 2f) - focus.getAcX()), 0, N.A.Paragraph.BAR_LIST.get(thisBar).getTop() - ScaleView.getY(focus.getAcY()) + ScaleView.getY(31));
                                } else {
                                    // thisBar is the index of the stage's last bar: BAR_FOCUS 7
                                    // with paragraphBarNum 2 and 4 stage bars gives 7 + 4 - 2 - 2
                                    // = 7, bar number 8. The tile's centre goes 168 standard units
                                    // right of that bar's left edge.
                                    thisBar = (N.A.Paragraph.BAR_FOCUS + N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).nStageBars - N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphBarNum() - 2);
                                    am = new TranslateAnimation(0, ScaleView.getX(ScaleView.getStandardX(N.A.Paragraph.BAR_LIST.get(thisBar).getLeft()) + 168 - (focus.getAcW() / 2f) - focus.getAcX()), 0, N.A.Paragraph.BAR_LIST.get(thisBar).getTop() - ScaleView.getY(focus.getAcY()) + ScaleView.getY(31));
                                }
                                am.setFillEnabled(true);
                                am.setDuration(1000);
                                am.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    // Builds the inserted ComposeStage with the selected style.
                                    // Intro bar counts come from the style's segment; a melody
                                    // stage copies its bar count and iVar from lstMelodyStages and
                                    // collects aFills from its melody bars: each bar whose iFill
                                    // is not -1 adds its stage offset plus iFill shifted 16, and a
                                    // last bar without a fill adds its offset with a zero high
                                    // half. Bars 10 to 13 with fill 1 on bar 11 give 65537 and 3.
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        //段落
                                        ComposeStage thisStage = new ComposeStage();
                                        thisStage.idStyle = N.P.MAIN_FUN.iSelectedStyle;
                                        switch (((AcTextView) v).getMelodyStageNum()) {
                                            case 256:
                                                thisStage.iMelodyStage = 256;
                                                thisStage.nStageBars = StyleManage.SMGetSegmentBarNum(AccompanyCube.COMPOSE_INTRO_1, N.P.MAIN_FUN.iSelectedStyle);
                                                break;
                                            case 257:
                                                thisStage.iMelodyStage = 257;
                                                thisStage.nStageBars = StyleManage.SMGetSegmentBarNum(AccompanyCube.COMPOSE_INTRO_1 + 1, N.P.MAIN_FUN.iSelectedStyle);
                                                break;
                                            default:
                                                thisStage.iMelodyStage = ((AcTextView) v).getMelodyStageNum();
                                                thisStage.nStageBars = N.P.MAIN_FUN.lstMelodyStages.get(((AcTextView) v).getMelodyStageNum()).iLastBar - N.P.MAIN_FUN.lstMelodyStages.get(((AcTextView) v).getMelodyStageNum()).iFirstBar + 1;
                                                thisStage.iVar = N.P.MAIN_FUN.lstMelodyStages.get(((AcTextView) v).getMelodyStageNum()).iVar;
                                                for (int i = N.P.MAIN_FUN.lstMelodyStages.get(((AcTextView) v).getMelodyStageNum()).iFirstBar; i <= N.P.MAIN_FUN.lstMelodyStages.get(((AcTextView) v).getMelodyStageNum()).iLastBar; i++) {
                                                    Bar pBar = N.P.MAIN_FUN.lstMelodyBars.get(i);
                                                    if (pBar.iFill != -1) {
                                                        int iStagebar = i - (N.P.MAIN_FUN.lstMelodyStages.get(((AcTextView) v).getMelodyStageNum())).iFirstBar;
                                                        int iFill = pBar.iFill;
                                                        int dwFill = iStagebar + (iFill << 16);
                                                        thisStage.aFills.add(new Integer(dwFill));
                                                    } else if (i == N.P.MAIN_FUN.lstMelodyStages.get(((AcTextView) v).getMelodyStageNum()).iLastBar) {
                                                        int dwFill = i - (N.P.MAIN_FUN.lstMelodyStages.get(((AcTextView) v).getMelodyStageNum())).iFirstBar;
                                                        thisStage.aFills.add(new Integer(dwFill));
                                                    }
                                                }
                                                break;
                                        }
                                        // A new list receives the stage just before or just after
                                        // focusParagraph and then replaces lstComposeStages.
                                        ArrayList<ComposeStage> lstNewClusters = new ArrayList<ComposeStage>();
                                        for (int i = 0; i < N.P.MAIN_FUN.lstComposeStages.size(); i++) {
                                            if (finalIsAddBefore) {
                                                if (i == focusParagraph) {
                                                    lstNewClusters.add(thisStage);
                                                }
                                                lstNewClusters.add(N.P.MAIN_FUN.lstComposeStages.get(i));
                                            } else {
                                                lstNewClusters.add(N.P.MAIN_FUN.lstComposeStages.get(i));
                                                if (i == focusParagraph) {
                                                    lstNewClusters.add(thisStage);
                                                }
                                            }
                                        }


                                        N.P.MAIN_FUN.lstComposeStages = lstNewClusters;
                                        N.A.Paragraph.IS_COMPOSE = true;
                                        N.A.Play.IS_COMPOSE = true;
                                        N.A.Play.IS_DRAW_WAVE = true;
                                        // Inserting before shifts the focused bar's number, so the
                                        // focus is dropped; inserting after leaves earlier bar
                                        // numbers unchanged, so reset reselects the same bar.
                                        // IS_COMPOSE is set again after reset, and paragraphLock
                                        // reopens the palette.
                                        if (finalIsAddBefore){
                                            N.A.Paragraph.BAR_FOCUS = -1;
                                        }
                                        reset();
                                        N.A.Paragraph.IS_COMPOSE = true;
                                        paragraphLock = true;
                                    }
                                });

                                //动画开始
                                if (isAddBefore) {
                                    // The bars on each side of the insert point are animated over
                                    // the same 1000 ms, mode 2 for the bar before and 1 for the
                                    // bar after, each only if it exists. The factor is 1 - (tile
                                    // width / 2) / 168, about 0.82 for a 59-wide tile.
                                    if (thisBar > 0) {
                                        N.A.Paragraph.BAR_LIST.get(thisBar - 1).sectionAnimation(2, 1000, 1f - (focus.getAcW() / 2f) / 168f, false);
                                    }
                                    N.A.Paragraph.BAR_LIST.get(thisBar).sectionAnimation(1, 1000, 1f - (focus.getAcW() / 2f) / 168f, false);

                                } else {
                                    N.A.Paragraph.BAR_LIST.get(thisBar).sectionAnimation(2, 1000, 1f - (focus.getAcW() / 2f) / 168f, false);
                                    if (N.A.Paragraph.BAR_LIST.size() > (thisBar + 1)) {
                                        N.A.Paragraph.BAR_LIST.get(thisBar + 1).sectionAnimation(1, 1000, 1f - (focus.getAcW() / 2f) / 168f, false);
                                    }
                                }
                                focus.startAnimation(am);
                            }
                            break;
                        default:

                            break;
                    }

                    return true;
                }
            });
        }
    }

    /**
     * 设置操作区
     */
    private void setOperate() {
        // Matches the option buttons to the focus. No focus: both indicators hidden, every view in
        // operateValidList painted forbidden, delete shows its none image. Melody stage: variation
        // and fill buttons enabled, variation indicator at 362 + 60 × iVar, fill indicator shown
        // only if aFills has a fill for the focused bar. Intro or ending: delete is enabled but
        // the option buttons are forbidden.
        if (N.A.Paragraph.BAR_FOCUS == -1) { //无选中
            ui.fillOn.setVisibility(View.GONE);
            ui.mOn.setVisibility(View.GONE);
            for (AcTextView text : ui.operateValidList) {
                text.setBackgroundColor(operateForbidColor);
            }
            ui.operateDelete.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.operate_delete_none));
            return;
        }

        ui.operateDelete.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.operate_delete_blur));

        if (N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).iMelodyStage < 256) { //M
            ui.m0.setBackgroundColor(operateValidColor);
            ui.m1.setBackgroundColor(operateValidColor);
            ui.m2.setBackgroundColor(operateValidColor);
            ui.m3.setBackgroundColor(operateValidColor);
            ui.mOn.setVisibility(View.VISIBLE);
            ScaleView.setLayout(ui.mOn, 59, 50, 362 + 60 * N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).iVar, 83, 3, 4);
            ui.fill0.setBackgroundColor(operateValidColor);
            ui.fill1.setBackgroundColor(operateValidColor);

            boolean isThis = false;
            for(Integer fills : N.P.MAIN_FUN.lstComposeStages.get(N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()).aFills){
                if (N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphBarNum() == (fills & 0x0000ffff)){
                    // The high half is read with a sign-extending shift, so an entry whose high 16
                    // bits are all ones reads -1 and counts as no fill.
                    if (((fills & 0xffff0000) >> 16) != -1) {
                        isThis = true;
                        ui.fillOn.setVisibility(View.VISIBLE);
                        ScaleView.setLayout(ui.fillOn, 59, 50, 119 + 60 * ((fills & 0xffff0000) >> 16), 83, 3, 4);
                        break;
                    }
                }
            }
            if(!isThis){
                ui.fillOn.setVisibility(View.GONE);
            }


            return;
        }

        ui.fillOn.setVisibility(View.GONE);
        ui.mOn.setVisibility(View.GONE);
        for (AcTextView text : ui.operateValidList) {
            text.setBackgroundColor(operateForbidColor);
        }
    }

    /**
     * Collapses the panel by scaling its height from 1 to 0 about the bottom edge over 500 ms;
     * only when that ends is it hidden and the header returned to the selected style's name. The
     * bar and stage highlights and BAR_FOCUS are cleared at once, before the animation finishes.
     */
    private void closeOperate() {
        ScaleAnimation am = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        am.setDuration(500);
        am.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ui.operateBorder.setVisibility(View.GONE);

                N.A.Paragraph.isChooseParagraph = false;
                N.P.MAIN_UI.headerSet.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.button_set_blur));
                StyleInfo thisStyle = new StyleInfo();
                StyleManage.SMGetStyleInfo(N.P.MAIN_FUN.iSelectedStyle, thisStyle);
                String styleName = thisStyle.getChName();
                N.P.MAIN_UI.hederSetInfoStyleName.setText(styleName);
            }
        });
        ui.operateBorder.startAnimation(am);
        //去掉选中效果
        if (N.A.Paragraph.BAR_FOCUS != -1) {
            N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).cancelChoose();
            int barNum = 0;
            // The same running bar index as in chooseParagraph, so only the focused stage's bars
            // lose the stage highlight.
            for (int i = 0, c = N.P.MAIN_FUN.lstComposeStages.size(); i < c; i++) {
                if (i == N.A.Paragraph.BAR_LIST.get(N.A.Paragraph.BAR_FOCUS - 1).getParagraphNum()) {
                    int iBars = N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars;
                    for (int j = 0; j < iBars; j++) {
                        N.A.Paragraph.BAR_LIST.get(barNum + j).cancelChooseParagraph();
                    }
                }
                barNum = barNum + N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars;
            }
        }
        N.A.Paragraph.BAR_FOCUS = -1;
    }

    /**
     * 刷新和弦
     */
    public void refreshChord() {
        // Recomputes chords for every melody-stage bar: counterBar is the 1-based bar number and
        // advances for every stage bar, melody or not, while the source is the stage's iFirstBar
        // plus the bar offset. A 2-bar intro followed by a melody stage starting at melody bar 8
        // refreshes bars 3 and 4 from melody bars 8 and 9.
        int counterBar = 1;//bar计数
        for (int i = 0, c = N.P.MAIN_FUN.lstComposeStages.size(); i < c; i++) {
            int iMelodyStage = N.P.MAIN_FUN.lstComposeStages.get(i).iMelodyStage;
            int iBars = N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars;
            boolean isM = false;
            if (iMelodyStage >= 0 && iMelodyStage < 256) {//M
                isM = true;
            }
            for (int j = 0; j < iBars; j++) {
                if (isM) {
                    refreshChord(N.P.MAIN_FUN.lstMelodyStages.get(iMelodyStage).iFirstBar + j, counterBar);
                }
                counterBar = counterBar + 1;
            }
        }
    }



}

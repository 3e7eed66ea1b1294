/*
 * Runs the sound-effect screen, where the user picks balance, echo, whine and reverberation
 * presets and can preview them. Touches arrive through actionDown and actionUp, which map each
 * option view to an effect code and preset index and pass them to setSound. setSound records the
 * choice in N.A.Sound, moves that row's marker and applies the preset through MediaModule. init
 * saves the starting values, and destroy puts them back unless OK set isSet first. Playback state
 * in isPlay decides whether a preset change restarts the preview.
 */
package com.solnodor.accompanycube.action;

import android.view.MotionEvent;
import android.view.View;

import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.SoundActivity;
import com.solnodor.accompanycube.util.ScaleView;
import com.solnodor.utl.MediaModule;

public class SoundAction implements AcActionCon {
    public SoundActivity ui;

    /**
     * True while the preview plays, and it drives the play button image. setSound reads it to
     * restart playback after a preset change.
     */
    private boolean isPlay = false;
    /**
     * Set only by the OK button. When destroy() runs while it is still false, the presets saved by
     * init() are restored.
     */
    private boolean isSet = false;
    /**
     * Preset indexes captured in init(), used by destroy() to undo changes when the screen is
     * cancelled.
     */
    private int balance, echo, whine, reverberation;


    public SoundAction() {
    }

    public SoundAction(SoundActivity ui) {
        this.ui = ui;
    }


    // sound: effect type (0 echo, 3 reverberation, 4 balance, 256 whine)
    private void setSound(int sound, int soundNum, boolean isSet) {
        // The marker's x position comes from the preset index, and each effect has its own row y.
        // For example, index 2 gives x = 119 + 60 * 2 = 239. An effect code outside the four cases
        // moves nothing, but the isSet branch below still runs for it.
        switch (sound) {
            case 4:
                N.A.Sound.BALANCE_THIS = soundNum;
                ScaleView.
                        setLayout(ui.optionBalanceOn,
                                59,
                                50,
                                119 + 60 * soundNum,
                                70,
                                3,
                                4);
                break;
            case 256:
                N.A.Sound.WHINE_THIS = soundNum;
                ScaleView.
                        setLayout(ui.optionWhineOn,
                                59,
                                50,
                                119 + 60 * soundNum,
                                210,
                                3,
                                4);
                break;
            case 0:
                N.A.Sound.ECHO_THIS = soundNum;
                ScaleView.
                        setLayout(ui.optionEchoOn,
                                59,
                                50,
                                119 + 60 * soundNum,
                                140,
                                3,
                                4);
                break;
            case 3:
                N.A.Sound.REVERBERATION_THIS = soundNum;
                ScaleView.
                        setLayout(ui.optionReverberationOn,
                                59,
                                50,
                                119 + 60 * soundNum,
                                280,
                                3,
                                4);
                break;
        }
        // This isSet is the parameter, not the field of the same name. When it is false, only the
        // stored value and the marker change.
        if (isSet) {
            MediaModule.MMSetFxPreset(sound, soundNum);
            // The preview restarts so the new preset is heard at once. play() stops the running
            // preview first.
            if (isPlay) {
                play();
            }
        }
    }

    /**
     * Touch handlers use this overload, so each pick is applied to the player at once.
     */
    private void setSound(int sound, int soundNum) {
        this.setSound(sound, soundNum, true);
    }

    private void play() {
        // Stops any preview already running before starting again, so a restart never overlaps
        // playback.
        if (isPlay) {
            stop();
        }
        isPlay = true;
        ui.play.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.listen_suspend));
        MediaModule.MMPlay(0.0, 516);
    }

    private void stop() {
        isPlay = false;
        ui.play.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.listen_play));
        MediaModule.MMStop();
    }


    @Override
    public void init() {
        // Sets a fixed volume balance while the screen is open. destroy() sets it back to
        // N.P.AUDIOLEVEL.
        MediaModule.MMSetVolumeBanlance(1);

        // Each value is saved before its marker is drawn. Passing false means nothing is
        // re-applied to the player here.
        balance = N.A.Sound.BALANCE_THIS;
        this.setSound(4, N.A.Sound.BALANCE_THIS, false);
        echo = N.A.Sound.ECHO_THIS;
        this.setSound(0, N.A.Sound.ECHO_THIS, false);
        whine = N.A.Sound.WHINE_THIS;
        this.setSound(256, N.A.Sound.WHINE_THIS, false);
        reverberation = N.A.Sound.REVERBERATION_THIS;
        this.setSound(3, N.A.Sound.REVERBERATION_THIS, false);
    }

    @Override
    public void reset() {

    }

    @Override
    public void destroy() {
        // When OK was not pressed, the saved presets are applied again. If a preview is playing,
        // this restarts it, but stop() at the end ends it.
        if (!isSet) {
            this.setSound(4, balance);
            this.setSound(0, echo);
            this.setSound(256, whine);
            this.setSound(3, reverberation);
        }
        MediaModule.MMSetVolumeBanlance(N.P.AUDIOLEVEL);
        this.stop();
    }

    @Override
    public void actionDown(View v, MotionEvent e) {
        // Option views map to zero-based preset indexes: balance and reverberation have four,
        // whine three and echo two. Play, OK and cancel only show their pressed look here and act
        // on release.
        switch (v.getId()) {
            case R.id.sound_option_balance_1:
                this.setSound(4, 0);
                break;
            case R.id.sound_option_balance_2:
                this.setSound(4, 1);
                break;
            case R.id.sound_option_balance_3:
                this.setSound(4, 2);
                break;
            case R.id.sound_option_balance_4:
                this.setSound(4, 3);
                break;
            case R.id.sound_option_echo_1:
                this.setSound(0, 0);
                break;
            case R.id.sound_option_echo_2:
                this.setSound(0, 1);
                break;
            case R.id.sound_option_whine_1:
                this.setSound(256, 0);
                break;
            case R.id.sound_option_whine_2:
                this.setSound(256, 1);
                break;
            case R.id.sound_option_whine_3:
                this.setSound(256, 2);
                break;
            case R.id.sound_option_reverberation_1:
                this.setSound(3, 0);
                break;
            case R.id.sound_option_reverberation_2:
                this.setSound(3, 1);
                break;
            case R.id.sound_option_reverberation_3:
                this.setSound(3, 2);
                break;
            case R.id.sound_option_reverberation_4:
                this.setSound(3, 3);
                break;
            case R.id.sound_play:
                ui.play.setAlpha(160);
                break;
            case R.id.sound_ok:
                ui.okBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_down));
                break;
            case R.id.sound_cancel:
                ui.cancelBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_down));
                break;
            default:
                break;
        }
    }

    @Override
    public void actionMove(View v, MotionEvent e) {

    }

    @Override
    public void actionUp(View v, MotionEvent e) {
        switch (v.getId()) {
            case R.id.sound_play:
                ui.play.setAlpha(255);
                // Release toggles the preview, so each tap alternately starts and stops playback.
                if (isPlay) {
                    this.stop();
                } else {
                    this.play();
                }
                break;
            case R.id.sound_ok:
                ui.okBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
                // Set before finish() so that destroy() keeps the new presets instead of restoring
                // the saved ones.
                isSet = true;
                ui.finish();
                break;
            case R.id.sound_cancel:
                ui.cancelBg.setImageBitmap(N.P.MR.readBitMap(ui, R.drawable.button_2_blur));
                // Leaves isSet false, so destroy() reverts every effect to the value saved by
                // init().
                ui.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void actionCancel(View v, MotionEvent e) {

    }
}

/*
 * Shows one saved project file as a tile with an icon and a label, and handles touches on its
 * icon. In normal mode, releasing the icon opens the project, shows a toast or asks for
 * confirmation, depending on the main screen's play and record state. In manage mode, each tap on
 * the icon toggles isChoose and dims or lights the icon to match. The owner switches modes with
 * openManage and closeManage and reads selections through isChoose and getName.
 */
package com.solnodor.accompanycube.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnodor.accompanycube.action.ConfirmDialogAction;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.OpenFileActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.util.AcProject;
import com.solnodor.accompanycube.util.AcUtil;
import com.solnodor.accompanycube.util.ScaleView;

import java.util.ArrayList;

public class FileObj extends AbsoluteLayout {
    public static final int VIEW_ID_ICON = 1;

    /**
     * The touch listener below is an anonymous class, so it uses this field to reach the tile,
     * because `this` there means the listener.
     */
    private FileObj thisFileObj = this;

    /**
     * Holds the views that get the touch listener. Only iconView is added, so only the icon reacts
     * to touch.
     */
    private ArrayList<View> actionViews = new ArrayList<View>();
    private ImageView iconView;
    private TextView nameView;

    private String name;
    /**
     * Position of the tile in the list. It fixes the tile's column and row.
     */
    private int num;
    /**
     * In manage mode a tap selects or deselects the tile instead of opening the project.
     */
    private boolean isManage = false;
    private boolean isChoose = false;
    private OpenFileActivity openFileActivity;

    public FileObj(String name, int num, OpenFileActivity openFileActivity) {
        super(N.P.MAIN_UI);
        this.openFileActivity = openFileActivity;
        this.name = name;
        this.num = num;
        init();
    }


    private void init() {
        iconView = new ImageView(N.P.MAIN_UI);
        nameView = new TextView(N.P.MAIN_UI);

        iconView.setId(VIEW_ID_ICON);

        // getName() returns this raw file name, and open() builds the project path from it.
        iconView.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.file_icon));
        // The label is the name without its .cpj ending.
        nameView.setText(name.replaceFirst("\\.cpj$", ""));
        nameView.setTextColor(0xffffffff);
        nameView.setTextSize(0, ScaleView.getW(24));
        nameView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);

        // laid out in a grid of three columns
        ScaleView.setLayout(iconView, 131, 131, 0, 0, 3, 4);
        ScaleView.setLayout(nameView, 131, 35, 0, 132, 3, 4);
        // Column is num % 3 and row is num / 3. For example, num 4 gives x = 1 * 161 and y = 1 *
        // 172.
        ScaleView.setLayout(this, 131, 167, num % 3 * 161, num / 3 * 172, 3, 4);

        this.addView(iconView);
        this.addView(nameView);

        this.action();
    }

    private void action() {
        actionViews.add(iconView);
        for (View view : actionViews) {
            view.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            switch (v.getId()) {
                                case VIEW_ID_ICON:
                                    // Pressed feedback only outside manage mode, where the alpha
                                    // shows selection instead.
                                    if (!isManage) {
                                        iconView.setAlpha(150);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            switch (v.getId()) {
                                case VIEW_ID_ICON:
                                    if (isManage) {
                                        // Selected tiles show at full alpha and unselected ones at
                                        // 80. This matches the dimming that openManage() applies.
                                        if (isChoose) {
                                            isChoose = false;
                                            iconView.setAlpha(80);
                                        } else {
                                            isChoose = true;
                                            iconView.setAlpha(255);
                                        }
                                    } else {
                                        iconView.setAlpha(255);
                                        // Playback blocks opening. Otherwise recordState decides:
                                        // 1 opens right away, 2 only warns, and 3 asks first. Any
                                        // other value does nothing.
                                        if (N.P.MAIN_UI.action.playState == 1) {
                                            N.P.MAIN_FUN.showToast(R.string.toast_play_ing);
                                        } else {
                                            switch (N.P.MAIN_UI.action.recordState) {
                                                case 1:
                                                    thisFileObj.open();
                                                    break;
                                                case 2:
                                                    N.P.MAIN_FUN.showToast(R.string.toast_record_ing);
                                                    break;
                                                case 3:
                                                    // The static isShow flag stops a second confirmation
                                                    // dialog from starting while one is already up. The
                                                    // dialog receives this tile and the code 3.
                                                    if (!ConfirmDialogActivity.isShow) {
                                                        ConfirmDialogActivity.isShow = true;
                                                        v.getContext().
                                                                startActivity(
                                                                        ConfirmDialogAction
                                                                                .getIntent(
                                                                                        v.getContext(),
                                                                                        N.P.MAIN_UI.getString(R.string.confirm_dialog_msg_file_open),
                                                                                        thisFileObj,
                                                                                        3));
                                                    }
                                                    break;
                                            }
                                        }

                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            switch (v.getId()) {
                                case VIEW_ID_ICON:
                                    if (!isManage) {
                                        iconView.setAlpha(255);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                    // Consumes every event on the icon, so the tile's parent never sees these
                    // touches.
                    return true;
                }
            });
        }
    }


    // loads the project once no auto-save is running
    public void open() {
        // While an auto-save runs, the open is tried again a second later from the UI thread's
        // queue, so the thread is not held. A load failure only shows a toast, and the screen
        // still closes and correctWork() still runs.
        boolean rightProject = true;
        // Both branches clear rightProject, so the loop body runs once for each call.
        while (rightProject) {
            if (!N.A.Main.IS_AUTO_SAVE_PROJECT) {
                try {
                    AcProject project = new AcProject(AcUtil.getFilePath("project/" + name));
                    project.load();
                } catch (Exception e) {
                    N.P.MAIN_FUN.showToast("很抱歉  您的工程文件已被破坏");
                }

                openFileActivity.finish();
                N.P.MAIN_UI.action.correctWork();
                rightProject = false;
            } else {
                N.P.MAIN_UI.action.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        open();
                    }
                }, 1000);
                rightProject = false;
            }
        }
    }

    /**
     * Dims the icon to show that the tile starts unselected in manage mode.
     */
    public void openManage() {
        isManage = true;
        iconView.setAlpha(80);
    }

    /**
     * Clears any selection, so a later isChoose() returns false until manage mode is opened again.
     */
    public void closeManage() {
        isManage = false;
        isChoose = false;
        iconView.setAlpha(255);
    }

    public boolean isChoose() {
        return isChoose;
    }

    public String getName() {
        return name;
    }
}

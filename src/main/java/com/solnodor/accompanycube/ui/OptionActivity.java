/*
 * Builds the settings screen as a list of OptionItem checkboxes, each tied to one static flag in
 * N.Option. onCreate first lets OptionAction set up and enter the option page, then opens the
 * preference store that the item listeners write into, then adds the items in order. Each listener
 * updates the in-memory flag and commits the same value under a key equal to the flag's name, so
 * the change takes effect at once and is also stored. The first three items are worded as
 * "disable", so their checkbox shows and stores the inverse of the flag.
 */
package com.solnodor.accompanycube.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solnodor.accompanycube.action.OptionAction;
import com.solnodor.accompanycube.bean.OptionItem;
import com.solnodor.accompanycube.connector.AcActivityCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.util.CustomSharedPreferences;

public class OptionActivity extends Activity implements AcActivityCon {
    public static boolean isActive = false;
    public OptionAction optionAction;
    private LinearLayout layout;
    /**
     * Must be assigned before init runs, since every item listener writes through it.
     */
    SharedPreferences mShared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option);
        layout = (LinearLayout) findViewById(R.id.option_layout);
        optionAction = new OptionAction(this);
        optionAction.init();
        optionAction.enterOption();

        // Constructed with N.P.OPTION_DIRNAME and "option"; it is opened before init so the
        // listeners attached there have a store to commit to.
        mShared = new CustomSharedPreferences(N.P.OPTION_DIRNAME, "option");
        init();
    }

    private void init() {

        // 禁止页面翻转动画
        addItem(OptionItem.Builder.createOptionItem(this, "禁止页面翻转动画", !N.Option.IS_SW_PAGE_PLAY).setDescription("如果您厌烦了页面翻转动画，可以禁用翻转动画。")
                .setOnItemChangeListener(new OptionItem.OnItemChangeListener() {

                    @Override
                    public void onItemChange(boolean isCheck) {
                        // Checked means animation disabled: with IS_SW_PAGE_PLAY true the box
                        // starts unchecked, and checking it sets the flag to false and stores
                        // false.
                        N.Option.IS_SW_PAGE_PLAY = !isCheck;
                        mShared.edit().putBoolean("IS_SW_PAGE_PLAY", !isCheck).commit();
                    }
                }));

        // 禁止录音自动跳转
        addItem(OptionItem.Builder.createOptionItem(this, "禁止录音完成自动跳转", !N.Option.REC_COM_IS_SW_PAGE)
                .setDescription("在您录音完成后，程序将自动进入到全曲重录页面。如果您不想进入全曲录音页面，可以禁止自动翻转。")
                .setOnItemChangeListener(new OptionItem.OnItemChangeListener() {

                    @Override
                    public void onItemChange(boolean isCheck) {
                        // Inverted like the item above: checking the box sets REC_COM_IS_SW_PAGE
                        // to false and stores false.
                        N.Option.REC_COM_IS_SW_PAGE = !isCheck;
                        mShared.edit().putBoolean("REC_COM_IS_SW_PAGE", !isCheck).commit();
                    }
                }));
        
        //插入耳机拍子声音关闭
        addItem(OptionItem.Builder.createOptionItem(this, "关闭节拍鼓点声音", !N.Option.IS_BEAT_VOICE_OPEN)
                .setDescription("当没有插入耳机录音时，您可以关闭节拍鼓点声音，以免影响您的录音。")
                .setOnItemChangeListener(new OptionItem.OnItemChangeListener() {

                    @Override
                    public void onItemChange(boolean isCheck) {
                        // Inverted as well: checking the box turns IS_BEAT_VOICE_OPEN off.
                        N.Option.IS_BEAT_VOICE_OPEN = !isCheck;
                        mShared.edit().putBoolean("IS_BEAT_VOICE_OPEN", !isCheck).commit();
                    }
                }));
        
        //预设风格录音bar提示
        addItem(OptionItem.Builder.createOptionItem(this, "预设风格节拍提示", N.Option.IS_STYLE_BEAT_OPEN)
                .setDescription("录音时使用预设风格节拍提示。")
                .setOnItemChangeListener(new OptionItem.OnItemChangeListener() {

                    @Override
                    public void onItemChange(boolean isCheck) {
                        // From this item on the checkbox maps directly: checked sets and stores
                        // true.
                        N.Option.IS_STYLE_BEAT_OPEN = isCheck;
                        mShared.edit().putBoolean("IS_STYLE_BEAT_OPEN", isCheck).commit();
                    }
                }));
        
        //开启自动下载风格
        addItem(OptionItem.Builder.createOptionItem(this, "开启自动下载风格", N.Option.IS_AUTO_DOWNLOADSTYLE)
                .setDescription("当有新的风格时，自动将风格下载到手机，避免你使用风格时手动下载的繁琐")
                .setOnItemChangeListener(new OptionItem.OnItemChangeListener() {

                    @Override
                    public void onItemChange(boolean isCheck) {
                        N.Option.IS_AUTO_DOWNLOADSTYLE = isCheck;
                        mShared.edit().putBoolean("IS_AUTO_DOWNLOADSTYLE", isCheck).commit();
                    }
                }));

        // 和弦显示方式
        addItem(OptionItem.Builder.createOptionItem(this, "设置默认和弦显示方式为字母显示", N.Option.IS_SHOW_LETTER)
                .setDescription("和弦显示方式默认以罗马方式显示; 你可以设置为以字母方式显示")
                .setOnItemChangeListener(new OptionItem.OnItemChangeListener() {

                    @Override
                    public void onItemChange(boolean isCheck) {
                        N.Option.IS_SHOW_LETTER = isCheck;
                        mShared.edit().putBoolean("IS_SHOW_LETTER", isCheck).commit();
                        // Also switches the chord display type at once: letters give 2, otherwise
                        // 1.
                        N.A.Chord.THIS_TYPE = N.Option.IS_SHOW_LETTER ? 2 : 1;

                    }
                }));

        // 曲式结构
        addItem(OptionItem.Builder.createOptionItem(this, "设置默认曲式结构为：IMIME", N.Option.IS_IMIME_STRUCTURE)
                .setDescription("将默认曲式结构设为：IMIME 。I : 前间奏 , M :  旋律段 , E : 尾奏")
                .setOnItemChangeListener(new OptionItem.OnItemChangeListener() {

                    @Override
                    public void onItemChange(boolean isCheck) {
                        N.Option.IS_IMIME_STRUCTURE = isCheck;
                        mShared.edit().putBoolean("IS_IMIME_STRUCTURE", isCheck).commit();
                    }
                }));

        // 开机打开上次保存的工程
        addItem(OptionItem.Builder.createOptionItem(this, "开机打开上次保存的工程", N.Option.IS_START_LAST_PROJECT)
                .setDescription("开机为你快速打开上次保存的工程")
                .setOnItemChangeListener(new OptionItem.OnItemChangeListener() {

                    @Override
                    public void onItemChange(boolean isCheck) {
                        N.Option.IS_START_LAST_PROJECT = isCheck;
                        mShared.edit().putBoolean("IS_START_LAST_PROJECT", isCheck).commit();
                    }
                }));

        // 隐藏前台工具箱
        addItem(OptionItem.Builder.createOptionItem(this, "隐藏主界面的浮动工具", N.Option.IS_GONE_FRONT_TOOLBOX)
                .setDescription("不需要主界面浮动工具可以选择隐藏它")
                .setOnItemChangeListener(new OptionItem.OnItemChangeListener() {
                    
                    @Override
                    public void onItemChange(boolean isCheck) {
                        N.Option.IS_GONE_FRONT_TOOLBOX = isCheck;
                        // The floating tool is shown or hidden only when N.P.MAIN_UI is not null;
                        // the preference below is saved in either case.
                        if(N.Option.IS_GONE_FRONT_TOOLBOX && N.P.MAIN_UI != null){//如果隐藏了前台工具箱
                            N.P.MAIN_UI.mainTool.setVisibility(View.GONE);
                        }
                        if(!N.Option.IS_GONE_FRONT_TOOLBOX && N.P.MAIN_UI != null){//如果没有隐藏前台工具箱
                            N.P.MAIN_UI.mainTool.setVisibility(View.VISIBLE);
                        }
                        mShared.edit().putBoolean("IS_GONE_FRONT_TOOLBOX", isCheck).commit();
                    }
                }));

    }

    /**
     * Appends the item's view to option_layout, so items appear in the order init adds them; the
     * item is returned but init ignores the return value.
     */
    public OptionItem addItem(OptionItem item) {
        layout.addView(item.getItemView());

        return item;
    }

    /**
     * The AcActivityCon setup hooks are left empty because onCreate looks up the single layout
     * itself and each OptionItem carries its own view and listener.
     */
    @Override
    public void getViews() {
    }

    @Override
    public void setViewAttr() {
    }

    @Override
    public void addViewList() {
    }

    @Override
    public void setViewAction() {
    }

}

/*
 * Wraps one StyleInfo for the style list and works out the color its row should show. The selected
 * style id is static, so all instances share it, and selecting one style unselects the rest. Each
 * call reads the "try_style" and "collect_style" id lists again from the main UI's private
 * preferences and rewrites them with StringOperate, so no copy is kept in the object.
 * getBackgroudColor first picks a color from the StyleInfo state and the selection, then lets the
 * local download flags override it. download and then finishDownload must both be called for the
 * new-download color to show, and that color stays until the style is drawn while selected.
 */
package com.solnodor.accompanycube.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.util.StringOperate;
import com.solnodor.utl.ClientService;

public class StyleObj {
	public static final int STATE_NO_DOWNLOAD = 2; // 没下载
	public static final int STATE_IN_DOWNLOAD = 3; // 在下载
	public static final int STATE_YES_DOWNLOAD = 4; // 下载成功
	public static final int STATE_YES = 1; // 在套餐内
	public static final int STATE_NO = -2; // 不在套餐内
	private StyleInfo mStyle;
	/**
	 * Starts at -1 and is changed only by selected() or setFocus(), both of which store this
	 * style's id.
	 */
	public static int selectedStyleId = -1;
	/**
	 * Only a scratch value for getBackgroudColor, which overwrites it on every call.
	 */
	private int mColor;// 用来存前景色
	private boolean mIsEnable = true;
	private boolean mIsDownloading = false;// 是否正在下载
    /**
     * Set by finishDownload and cleared only when getBackgroudColor finds the style in state 4 and
     * selected.
     */
    private boolean mIsNewDownloading = false;// 是否刚刚下载完
	private static final int blurColor = 0xFFFFFFFF; // 白
	private static final int focusColor = 0xFFFEC0C0; // 粉
	private static final int forbidColor = 0xFFA8A7A7;// 灰
	private static final int downloadColor = 0xFFEBD987;// 黄
	private static final int downloadNewColor = 0xFF87E7EB;// 青

	public StyleObj(StyleInfo style) {
		setStyleInfo(style);
	}

	/**
	 * @return the StyleInfo
	 */
	public StyleInfo getStyleInfo() {
		return mStyle;
	}

	/**
	 * 选中这个风格
	 */
	public void selected() {
		if(selectedStyleId != this.getStyleId()) {
			selectedStyleId = this.getStyleId();
		}
	}
	public void setStyleInfo(StyleInfo style) {
		mStyle = style;
	}

	/**
	 * 增加试听列表
	 */
	public void addTry() {
		String sTemp = String.valueOf(getStyleId());
        SharedPreferences Pref = N.P.MAIN_UI.getPreferences(Activity.MODE_PRIVATE);
        String s = Pref.getString("try_style", "");
        if(!StringOperate.isExist(s, sTemp)) {
            // Once the list holds 30 entries, as counted by StringOperate.getLength, the entry at
            // position 0 is removed before the new id is added, so the list does not grow past 30.
            if(StringOperate.getLength(s) == 30) {
            	s = StringOperate.delete(s, 0);
            }
            s = StringOperate.add(s, sTemp);
        	// The preferences are written only when the id is new, so adding the same style again
        	// leaves them untouched.
        	Editor ed = Pref.edit();
            ed.putString("try_style", s); 
            ed.commit(); 
        }
	}

	/**
	 * 查看是否是试听的
	 */
	public boolean isTry() {
		String sTemp = String.valueOf(getStyleId());
        SharedPreferences Pref = N.P.MAIN_UI.getPreferences(Activity.MODE_PRIVATE);
        String s = Pref.getString("try_style", "");
        return StringOperate.isExist(s, sTemp);
	}

	/**
	 * 查看是否是收藏夹
	 */
	public boolean isCollect() {
		String sTemp = String.valueOf(getStyleId());
        SharedPreferences Pref = N.P.MAIN_UI.getPreferences(Activity.MODE_PRIVATE);
        String s = Pref.getString("collect_style", "");
        return StringOperate.isExist(s, sTemp);
	}
	
	public void setCollected(boolean b){
		// Each branch checks the current state first, so addCollect or deleteCollect, and their
		// toasts, run only when the collected state actually changes.
		if(b){
			if(!isCollect()){
				addCollect();
			}
		}else{
			if(isCollect()){
				deleteCollect();			
			}
		}	
	}

	/**
	 * 增加收藏列表
	 */
	public void addCollect() {
		String sTemp = String.valueOf(getStyleId());
        SharedPreferences Pref = N.P.MAIN_UI.getPreferences(Activity.MODE_PRIVATE);
        String s = Pref.getString("collect_style", "");
        if(!StringOperate.isExist(s, sTemp)) {
            s = StringOperate.add(s, sTemp);
        }
    	// Unlike addTry, this writes the list and shows the toast even when the id was already in
    	// it.
    	Editor ed = Pref.edit();
        ed.putString("collect_style", s); 
        ed.commit();
        N.P.MAIN_FUN.showToast(R.string.toast_collect_add);
	}
	/**
	 * 减去收藏列表
	 */
	public void deleteCollect() {
		String sTemp = String.valueOf(getStyleId());
        SharedPreferences Pref = N.P.MAIN_UI.getPreferences(Activity.MODE_PRIVATE);
        String s = Pref.getString("collect_style", "");
        // The id is removed without first checking that it is present.
        s = StringOperate.delete(s, sTemp);
    	Editor ed = Pref.edit();
        ed.putString("collect_style", s); 
        ed.commit();
        N.P.MAIN_FUN.showToast(R.string.toast_collect_delete);
	}
	
	/**
	 * @return StyleId
	 */
	public int getStyleId() {
		return mStyle.getID();
	}

	/**
	 * @return Name
	 */
	public String getName() {
		return mStyle.getChName();
	}

	/**
	 * @return Tempo
	 */
	public int getTempo() {
		return mStyle.getiTempo();
	}

	public boolean isEnable() {
		return mIsEnable;
	}

	public void download() {
		ClientService.CSDownloadStyle(N.P.MAIN_FUN, getStyleId());
	    // The flag is set as soon as the request call returns, and it stays set until
	    // finishDownload is called.
	    mIsDownloading = true;
	}
	
	public void finishDownload() {
        mIsDownloading = false;
        mIsNewDownloading = true;
	}

	public void setFocus() {
		// Selects this style like selected() does, and also sets the global
		// N.A.Set.IS_SELECT_STYLE flag.
		selectedStyleId = getStyleId();
		N.A.Set.IS_SELECT_STYLE = true;
	}

	public int getBackgroudColor() {
		// Example: in state 4 with selectedStyleId equal to this id, the color is pink and the
		// new-download flag is cleared. STATE_YES (1), STATE_NO (-2) and any other value fall to
		// the grey default.
		switch(mStyle.getiState()) {
		case STATE_NO_DOWNLOAD:
			mColor = forbidColor;
			break;
		case STATE_IN_DOWNLOAD:
			mColor = downloadColor;
			break;
		case STATE_YES_DOWNLOAD:
			if(selectedStyleId == getStyleId()) {
				mColor = focusColor;
				mIsNewDownloading = false;
			}else {
				mColor = blurColor;
			}
			break;
		default:
			mColor = forbidColor;
			break;
		}
		// The local flags win over the state color. For example, a style in state 2 whose
		// mIsDownloading is true is shown yellow, not grey.
		if(mIsDownloading) {
			mColor = downloadColor;
		}
		else if(mIsNewDownloading) {
			mColor = downloadNewColor;
		}
		return mColor;
	}
	
}

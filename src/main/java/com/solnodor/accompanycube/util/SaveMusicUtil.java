package com.solnodor.accompanycube.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solnodor.accompanycube.AsyncProcessTask;
import com.solnodor.accompanycube.action.ConfirmDialogAction;
import com.solnodor.accompanycube.action.SaveMusicAction;
import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.CostDetailsActivity;
import com.solnodor.accompanycube.ui.SaveMusicActivity;
import com.solnodor.utl.ClientService;
import com.solnodor.utl.ComposeStage;
import com.solnodor.utl.MediaModule;
import com.solnodor.utl.StyleManage;

import java.io.File;
import java.util.ArrayList;

/**
 * 保存音乐：计费确认后导出歌曲
 * 
 * CSCheckPayment(cpNum 计费项目 1 保存音乐, unitNum 用户ID, innerNum 风格个数, param1 风格ID[innerNum],
 * param2 费用[innerNum+1] 出参：[0] 基本费用，[i+1] 风格i的费用（0 免费，-2 已支付）, listener Integer 余额 出参,
 * param3 Integer 支付流水号 出参)，返回 0 成功，否则为网络错误码。
 * CSConfirmPayment(cpNum 1, unitNum 用户ID, innerNum 本次合计, paySNum 流水号, param1 风格ID,
 * listener Integer 支付后余额 出参, param3 不用)，返回 0 已扣费。
 */
public class SaveMusicUtil {
	/** 0 保存，1 上传 */
	public static int TAG;
	public static String NAME;
	/** what 0 已确认支付，what 1 开始上传 */
	public static Handler myHandler;
	/** 计费项目：保存音乐 */
	private static final int CP_SAVE_MUSIC = 1;
	private Activity activity;
	private boolean voice;
	private boolean compose;
	private int[] styles = new int[0];
	private Integer paySNum = new Integer(0);

	public SaveMusicUtil(Activity activity, String name, boolean voice, boolean compose) {
		NAME = name;
		this.activity = activity;
		this.voice = voice;
		this.compose = compose;
		myHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					pay();
					break;
				case 1:
					// 保存任务自己会在完成后启动上传
					if (!N.P.UPLOADFLAG) {
						N.P.UPLOADFLAG = true;
						new AsyncProcessTask(N.P.MAIN_UI, SaveMusicAction.getPath(N.P.VOICE_SRC), 0, 0, N.P.SAVE_PARAM,
								AsyncProcessTask.TYPE_MUSIC_UPLOAD).execute();
					}
					break;
				}
			}
		};
	}

	/** 检查名称，同名时先询问是否覆盖 */
	public void toSave() {
		if (NAME == null || NAME.length() == 0) {
			N.P.MAIN_FUN.showToast("请输入音乐名称");
			return;
		}
		if (NAME.matches(".*[\\\\/:*?\"<>|].*")) {
			N.P.MAIN_FUN.showToast("音乐名称含有无效字符");
			return;
		}
		if (new File(SaveMusicAction.getPath(NAME)).exists()) {
			activity.startActivity(ConfirmDialogAction.getIntent(activity, "存在相同名称的音乐，是否覆盖保存？", this,
					ConfirmDialogAction.TYPE_ENTER_SAVE_MUSIC));
		} else {
			confirmToSave();
		}
	}

	/** 向服务查询本次费用和余额，显示费用明细 */
	public void confirmToSave() {
		// 只有包含伴奏时才用到风格
		ArrayList<Integer> ids = new ArrayList<Integer>();
		if (compose) {
			ids.add(N.P.MAIN_FUN.iSelectedStyle);
			for (ComposeStage stage : N.P.MAIN_FUN.lstComposeStages) {
				if (stage.idStyle >= 0 && !ids.contains(stage.idStyle)) {
					ids.add(stage.idStyle);
				}
			}
		}
		styles = new int[ids.size()];
		for (int i = 0; i < styles.length; i++) {
			styles[i] = ids.get(i);
		}
		int[] costs = new int[styles.length + 1];
		Integer balance = new Integer(0);
		paySNum = new Integer(0);
		int ret = ClientService.CSCheckPayment(CP_SAVE_MUSIC, N.P.INFOUSER.ID, styles.length, styles, costs, balance,
				paySNum);
		if (ret != 0) {
			N.P.MAIN_FUN.ShowNetworkError((short) ret);
			return;
		}
		CostDetailsActivity.styleNames.clear();
		CostDetailsActivity.styleCosts.clear();
		CostDetailsActivity.styleTotal = 0;
		for (int i = 0; i < styles.length; i++) {
			if (costs[i + 1] == 0) {
				continue;
			}
			StyleInfo info = new StyleInfo();
			StyleManage.SMGetStyleInfo(styles[i], info);
			CostDetailsActivity.styleNames.add(info.getChName());
			CostDetailsActivity.styleCosts.add(costs[i + 1]);
			if (costs[i + 1] > 0) {
				CostDetailsActivity.styleTotal += costs[i + 1];
			}
		}
		CostDetailsActivity.total = costs[0] + CostDetailsActivity.styleTotal;
		CostDetailsActivity.blance = balance.intValue();
		CostDetailsActivity.isEnough = CostDetailsActivity.blance >= CostDetailsActivity.total;
		if (CostDetailsActivity.isEnough) {
			CostDetailsActivity.hintString = "确定后将扣除" + CostDetailsActivity.total + "音符";
		} else {
			CostDetailsActivity.hintString = "音符不足，还差" + (CostDetailsActivity.total - CostDetailsActivity.blance)
					+ "音符，确定后购买音符";
		}
		activity.startActivity(new Intent(activity, CostDetailsActivity.class));
	}

	/** 扣费后导出 Save/<NAME>.mp3 */
	private void pay() {
		Integer balance = new Integer(0);
		int ret = ClientService.CSConfirmPayment(CP_SAVE_MUSIC, N.P.INFOUSER.ID, CostDetailsActivity.total,
				paySNum.intValue(), styles, balance, null);
		if (ret != 0) {
			N.P.MAIN_FUN.showToast("音符支付失败");
			return;
		}
		N.P.INFOUSER.balance = balance.intValue();
		N.P.MAIN_UI.text_coin.setText(String.valueOf(N.P.INFOUSER.balance));
		SaveMusicActivity.saveType = voice && compose ? MediaModule.SAVE_COMPOSEALL
				: voice ? MediaModule.SAVE_SONG : MediaModule.SAVE_COMPOSE;
		N.P.STR_SONG_SAVENAME = NAME;
		N.P.SAVE_PARAM = paySNum;
		// 上传时保存完成后由保存任务启动上传
		N.P.UPLOADFLAG = TAG == 1;
		new AsyncProcessTask(N.P.MAIN_UI, SaveMusicAction.getPath(NAME), SaveMusicActivity.saveType, 128,
				N.P.SAVE_PARAM, AsyncProcessTask.TYPE_MUSIC_SAVE).execute();
	}
}

/*
 * Runs the preset-project screen. Touch handlers on PresetProjectActivity change selection fields
 * kept in that activity (ui), and small set* methods copy those fields into marker visibility and
 * labels. init() must run after ui is assigned, because it fills signatures and ui.chords before
 * anything reads them. On confirm, onOK() passes the selections to set(). set() rebuilds the main
 * screen's project: it resets shared state in N, picks a style, and appends an intro, 8-bar
 * segment stages and an ending to the compose stage list. It then composes and either resets the
 * current play screen or enters PlayActivity.
 */
package com.solnodor.accompanycube.action;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.solnodor.accompanycube.AccompanyCube;
import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.connector.AcActionCon;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.PlayActivity;
import com.solnodor.accompanycube.ui.PresetProjectActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.util.AcUtil;
import com.solnodor.accompanycube.util.VisibilityView;
import com.solnodor.utl.Bar;
import com.solnodor.utl.ComposeStage;
import com.solnodor.utl.MelodyStage;
import com.solnodor.utl.StyleManage;

import java.util.ArrayList;
import java.util.TreeMap;

public class PresetProjectAction implements AcActionCon {
	/**
	 * Activity whose public fields hold both the views and all selection state (tap_select 1..4,
	 * signature_select 1..12, tonality_select, melody_num, melody_num_select); it must be assigned
	 * before init() or any handler runs.
	 */
	public PresetProjectActivity ui;
	/**
	 * Stages of the melody segments built by set(); when N.Option.IS_IMIME_STRUCTURE is on, they
	 * are appended a second time after the second intro.
	 */
	private ArrayList<ComposeStage> composstages = new ArrayList<ComposeStage>();
	/**
	 * Tone names copied from N.A.Set.TONE, read by 0-based index signature_select - 1.
	 */
	private ArrayList<String> signatures = new ArrayList<String>();
	
	/**
	 * Order matters here: addSignatures must come before setSignature, and addChords before
	 * getIntChords, which reads ui.chords entries 0..2. initTimesSinature must run before setTap
	 * so the marker reflects the main screen's current time signature.
	 */
	public void init() {
		
		addSignatures();
		addChords();
		getIntChords();

		initTimesSinature();
		setTap();
		setTonality();
		setPragraphNum();
		setNum();
		setSignature();
		setSpeedValue();
		ui.speed_text.setText(String.valueOf(ui.speedvalue));
		redrawPresetChord();
		initPresetList();
	}

	public void reset() {

	}

	public void destroy() {

	}
	
	/**
	 * The chord slot of the chosen segment. melody_num_select is 1-based; with three segments
	 * choices 2 and 3 are swapped to match the order set() plays them.
	 */
	private int chordSlot(){
		
		int ind = ui.melody_num_select;
		
		// 三段时第二、三段的数据互换
		if(ui.melody_num == 3)
		{
			if(ui.melody_num_select==2){
				ind =3;
			}
			if(ui.melody_num_select==3){
				ind = 2;
			}
		}
		return ind;
	}
	
	/**
	 * Shows in preChordView the progression stored for the current slot, read as
	 * chordsData[slot-1][tonality_select-1][chords_select_n]; for example, slot 2 with tonality 1
	 * and chords_select_2 = 4 reads chordsData[1][0][4]. A slot outside 1..3 leaves the chord
	 * unchanged.
	 */
	public void redrawPresetChord(){
		
		int ind = chordSlot();
		
		switch(ind){
		case 1:
			ui.preChordView.setChord(ui.chordsData[ind-1][ui.tonality_select-1][ui.chords_select_1]);
			break;
		case 2:
			ui.preChordView.setChord(ui.chordsData[ind-1][ui.tonality_select-1][ui.chords_select_2]);
			break;
		case 3:
			ui.preChordView.setChord(ui.chordsData[ind-1][ui.tonality_select-1][ui.chords_select_3]);
			break;
		default:
			break;
		}
		
		// The key index is 0-based, the same index used for the signatures list.
		ui.preChordView.setMelodyKey(ui.signature_select-1);
	}

	
	/**
	 * Fills the eight preview views with progressions 0..7 of the current slot and resets their
	 * backgrounds to white, then highlights the selected one. sel is chords_select + 1 so it
	 * matches the 1-based case labels; for example, chords_select_3 = 0 in slot 3 gives sel 1 and
	 * highlights pre_chord_1.
	 */
	public void initPresetList(){
		
		int ind = chordSlot();

		int sel;
		if(ind==1)
		{
			sel = ui.chords_select_1 + 1;
		}
		else if(ind==2){   
			sel = ui.chords_select_2 + 1;
		}
		else{
			sel = ui.chords_select_3 + 1;
			
		}
		
		// Fixed indices 0..7 rely on eight progressions per slot and tonality, the same count
		// addChords builds.
		ui.pre_chord_1.setChord(ui.chordsData[ind-1][ui.tonality_select-1][0]);
		ui.pre_chord_1.setMelodyKey(ui.signature_select - 1);
		ui.pre_chord_1.setBackgroundColor(Color.WHITE);
		ui.pre_chord_2.setChord(ui.chordsData[ind-1][ui.tonality_select-1][1]);
		ui.pre_chord_2.setMelodyKey(ui.signature_select - 1);
		ui.pre_chord_2.setBackgroundColor(Color.WHITE);
		ui.pre_chord_3.setChord(ui.chordsData[ind-1][ui.tonality_select-1][2]);
		ui.pre_chord_3.setMelodyKey(ui.signature_select - 1);
		ui.pre_chord_3.setBackgroundColor(Color.WHITE);
		ui.pre_chord_4.setChord(ui.chordsData[ind-1][ui.tonality_select-1][3]);
		ui.pre_chord_4.setMelodyKey(ui.signature_select - 1);
		ui.pre_chord_4.setBackgroundColor(Color.WHITE);
		ui.pre_chord_5.setChord(ui.chordsData[ind-1][ui.tonality_select-1][4]);
		ui.pre_chord_5.setMelodyKey(ui.signature_select - 1);
		ui.pre_chord_5.setBackgroundColor(Color.WHITE);
		ui.pre_chord_6.setChord(ui.chordsData[ind-1][ui.tonality_select-1][5]);
		ui.pre_chord_6.setMelodyKey(ui.signature_select - 1);
		ui.pre_chord_6.setBackgroundColor(Color.WHITE);
		ui.pre_chord_7.setChord(ui.chordsData[ind-1][ui.tonality_select-1][6]);
		ui.pre_chord_7.setMelodyKey(ui.signature_select - 1);
		ui.pre_chord_7.setBackgroundColor(Color.WHITE);
		ui.pre_chord_8.setChord(ui.chordsData[ind-1][ui.tonality_select-1][7]);
		ui.pre_chord_8.setMelodyKey(ui.signature_select - 1);
		ui.pre_chord_8.setBackgroundColor(Color.WHITE);
		
		switch(sel)
		{
		case 1:
			ui.pre_chord_1.setBackgroundResource(R.drawable.preset_selecte_area_selected);
			break;
		case 2:
			ui.pre_chord_2.setBackgroundResource(R.drawable.preset_selecte_area_selected);
			break;
		case 3:
			ui.pre_chord_3.setBackgroundResource(R.drawable.preset_selecte_area_selected);
			break;
		case 4:
			ui.pre_chord_4.setBackgroundResource(R.drawable.preset_selecte_area_selected);
			break;
		case 5:
			ui.pre_chord_5.setBackgroundResource(R.drawable.preset_selecte_area_selected);
			break;
		case 6:
			ui.pre_chord_6.setBackgroundResource(R.drawable.preset_selecte_area_selected);
			break;
		case 7:
			ui.pre_chord_7.setBackgroundResource(R.drawable.preset_selecte_area_selected);
			break;
		case 8:
			ui.pre_chord_8.setBackgroundResource(R.drawable.preset_selecte_area_selected);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each touched view updates one selection field and refreshes its markers. After the switch,
	 * the chord picker is hidden unless the touch was on the preset area itself. Both chord
	 * displays are then redrawn, so every change, including clamps, shows at once.
	 */
	public void actionDown(View v, MotionEvent event) {
		switch (v.getId()) {
		
		case R.id.pre_text_tap_1:
			
			ui.tap_select = 1;
			setTap();
			
			break;
		case R.id.pre_text_tap_2:
			
			ui.tap_select = 2;
			setTap();
			
			break;
		case R.id.pre_text_tap_3:
			
			ui.tap_select = 3;
			setTap();			
			
			break;
		case R.id.pre_text_tap_4:
			
			ui.tap_select = 4;			
			setTap();
			
			break;
		case R.id.pre_text_speed_1:
			ui.speed_select = 1;
			setSpeed();
			break;
		case R.id.pre_text_speed_2:
			ui.speed_select = 2;
			setSpeed();
			break;
		case R.id.pre_text_speed_3:
			ui.speed_select = 3;
			setSpeed();
			break;
		case R.id.pre_image_speed_reduce:
			
			// Dims the button while pressed; actionUp restores alpha 255.
			ui.speed_reduce.setAlpha(120); 
			ui.speedvalue--;
			// Lower clamp: from 50, one press gives 49 and is reset to 50; setSpeedValue then
			// moves the speed marker if the value has crossed a band.
			if(ui.speedvalue<50){
				ui.speedvalue = 50;
			}
			setSpeedValue();
			ui.speed_text.setText(String.valueOf(ui.speedvalue));
			
			break;
		case R.id.pre_image_speed_add:
			
			ui.speed_add.setAlpha(120); 
			ui.speedvalue++;
			// Upper clamp at 200, matching the top of setSpeedValue's last band.
			if(ui.speedvalue>=200){
				ui.speedvalue = 200;
			}
			setSpeedValue();
			ui.speed_text.setText(String.valueOf(ui.speedvalue));
			
			break;
		case R.id.pre_image_select_left:
			
			ui.select_pre.setImageBitmap((N.P.MR.readBitMap(N.P.MAIN_UI,
					R.drawable.tone_prev_down)));
			ui.signature_select -= 1;
			// Wraps within the 12 tones: stepping left from 1 gives 12.
			if(ui.signature_select<1){
				ui.signature_select = 12;
			}
			setSignature();
			
			break;
		case R.id.pre_image_select_right:

			ui.select_next.setImageBitmap((N.P.MR.readBitMap(N.P.MAIN_UI,
					R.drawable.tone_next_down)));
			ui.signature_select += 1;
			if(ui.signature_select>12){
				ui.signature_select = 1;
			}
			setSignature();
			
			break;
		case R.id.pre_text_tonality_big:
			ui.tonality_select = 1;
			setTonality();
			break;
		case R.id.pre_text_tonality_little:
			ui.tonality_select = 2;
			setTonality();
			break;
		case R.id.pre_text_molody_1:
			ui.melody_num = 1;
			setPragraphNum();
			// Lowering the segment count pulls melody_num_select back into range, so a hidden
			// segment never stays selected; choosing 3 segments needs no clamp.
			if(ui.melody_num_select>1){
				ui.melody_num_select = 1;
				setNum();
			}
			break;
		case R.id.pre_text_molody_2:
			ui.melody_num = 2;
			setPragraphNum();
			if(ui.melody_num_select>2){
				ui.melody_num_select = 2;
				setNum();
			}
			break;
		case R.id.pre_text_molody_3:
			ui.melody_num = 3;
			setPragraphNum();
			break;
		case R.id.pre_text_preset1:
			ui.melody_num_select = 1;
			// The chosen segment is stored even when it exceeds melody_num; only its marker update
			// is skipped.
			if(ui.melody_num_select<=ui.melody_num){
				setNum();
			}
			break;
		case R.id.pre_text_preset2:
			ui.melody_num_select = 2;
			if(ui.melody_num_select<=ui.melody_num){
				setNum();
			}
			break;
		case R.id.pre_text_preset3:
			ui.melody_num_select = 3;
			if(ui.melody_num_select<=ui.melody_num){
				setNum();
			}
			break;	
		case R.id.pre_chord_preset_area:
			
			// A second touch on the area hides the picker again; bringToFront keeps it above
			// sibling views while shown.
			if(ui.preChordSelectArea.getVisibility()!=View.VISIBLE){
				ui.preChordSelectArea.setVisibility(View.VISIBLE);
				ui.preChordSelectArea.bringToFront();
				ui.preChordSelectArea.invalidate();
			}else{
				ui.preChordSelectArea.setVisibility(View.INVISIBLE);
			}
			
			break;
			
		case R.id.pre_text_sure:
			
			ui.image_sure.setImageBitmap((N.P.MR.readBitMap(ui,
					R.drawable.button_2_down)));
			// The project is built on press; the activity is only finished on release in actionUp.
			onOK();

			break;
		case R.id.pre_text_cancel:
			
			ui.image_cancel.setImageBitmap((N.P.MR.readBitMap(ui,
					R.drawable.button_2_down)));
			
			break;

		default:
			break;
		}
		
		if(v.getId()!=R.id.pre_chord_preset_area){
			ui.preChordSelectArea.setVisibility(View.INVISIBLE);
		}
		redrawPresetChord();
		initPresetList();
	}

	/**
	 * Restores the pressed images. Both confirm and cancel finish the activity on release; cancel
	 * does so without building anything.
	 */
	public void actionUp(View v, MotionEvent event) {
		switch (v.getId()) {
		
		case R.id.pre_image_speed_reduce:
			ui.speed_reduce.setAlpha(255); 
			break;
		case R.id.pre_image_speed_add:
			ui.speed_add.setAlpha(255); 
			break;
		case R.id.pre_image_select_left:
			ui.select_pre.setImageBitmap((N.P.MR.readBitMap(N.P.MAIN_UI,
					R.drawable.tone_prev_blur)));
			break;
		case R.id.pre_image_select_right:
			ui.select_next.setImageBitmap((N.P.MR.readBitMap(N.P.MAIN_UI,
					R.drawable.tone_next_blur)));
			break;
		case R.id.pre_text_sure:
			ui.image_sure.setImageBitmap((N.P.MR.readBitMap(ui,
					R.drawable.button_2_blur)));
			ui.finish();
			break;
		case R.id.pre_text_cancel:
			ui.image_cancel.setImageBitmap((N.P.MR.readBitMap(ui,
					R.drawable.button_2_blur)));
			ui.finish();
			break;
		default:
			break;
		}
	}

	public void actionCancel(View v, MotionEvent event) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public void actionMove(View v, MotionEvent event) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * tonal is a 0-based tonality row, melodyCount is 1..3, and chords holds one progression index
	 * per picker slot, in slot order.
	 */
	public void set(int tonal,int melodyCount,int chords[]) {
		
		// isPreset is raised only around newProject and cleared right after; it is raised again
		// just before Compose.
		N.PreSet.isPreset = 1;
		
		N.P.MAIN_UI.action.newProject(); //新的工程
		
		N.PreSet.isPreset = 0;
		
		
		
		N.P.MAIN_FUN.reSet(); // 重置
		
		N.A.Record.WAVE_LISE.clear(); // 清空wave list
		
		
		// 获取风格信息
		boolean changstyle = false;
		StyleInfo styleinfo = new StyleInfo();
		// The style changes only when the preset's time signature differs from the main screen's.
		// In that case a random entry is chosen from getAllStyles through AcUtil.num(size - 1, 0);
		// otherwise the current style's info is loaded just for the header name.
		if(N.P.MAIN_UI.action.timesignature!=getTimesSinature()){  //预设拍号和现有拍号不同时
			N.P.MAIN_UI.action.timesignature = getTimesSinature();
			changstyle = true;
			ArrayList<StyleInfo> styles = getAllStyles();
			styleinfo = styles.get(AcUtil.num(styles.size() - 1, 0)); // 随机风格
			N.P.MAIN_FUN.iSelectedStyle = styleinfo.getID();
		} else {
			StyleManage.SMGetStyleInfo(N.P.MAIN_FUN.iSelectedStyle, styleinfo);
		}
	
		N.P.MAIN_FUN.setBaseNum();
		N.P.MAIN_UI.hederSetInfoStyleName.setText(styleinfo.getChName()); // 风格名字
		// 设置拍号
		N.P.MAIN_UI.hederSetInfoMelody.setText(signatures.get(ui.signature_select - 1));
		// tap_select 1..4 gives 4/4, 3/4, 2/4 and 6/8, the same order as the 0..3 codes from
		// getTimesSinature.
		String tap = "4/4";
		if(ui.tap_select==1){
			tap = "4/4";
		}
		if(ui.tap_select==2){
			tap = "3/4"; 
		}
		if(ui.tap_select==3){
			tap = "2/4"; 
		}
		if(ui.tap_select==4){
			tap = "6/8"; 
		}
		N.P.MAIN_UI.hederSetInfoTimesignature.setText(tap);
		N.P.MAIN_UI.action.timesignature = getTimesSinature();
		N.P.MAIN_UI.hederSetInfoTempo.setText(String.valueOf(ui.speedvalue)); // 节奏
		
		// 前奏
		
		ComposeStage composestagePre = new ComposeStage();
		
		// Intro stage: iVar -1 and iMelodyStage 256 mark it as outside the melody, and its bar
		// count comes from the style's intro segment.
		composestagePre.iVar = -1;
		composestagePre.idStyle = N.P.MAIN_FUN.iSelectedStyle;
		composestagePre.nStageBars = StyleManage.SMGetSegmentBarNum(
				AccompanyCube.COMPOSE_INTRO_1,
				N.P.MAIN_FUN.iSelectedStyle);
		composestagePre.iMelodyStage = 256;
		
		
		N.P.MAIN_FUN.lstComposeStages.add(composestagePre);
		
		
		// 设置速度
		N.P.MAIN_UI.action.tempo = Integer.valueOf((ui.speed_text.getText().toString()));
		N.P.MAIN_FUN.setBaseNum(); // 计算基础音符数
		StyleManage.SMInputWavNotes(null, null, 0, 64 * 3, getTimesSinature(),
				ui.speedvalue, null);

		// 添加段
		int tonality = tonal,
		count = melodyCount; 
		int aChords[] = chords,
		nBarCount = 0,  //小节总数
		melodyNum = 0, 
		varIndex = 0;
		// Segment loop. With three segments the playing order is slot 1, slot 3, slot 2: the
		// second pass uses row ind 2 with aChords[2], and the third uses row 1 with aChords[1].
		// This is the swap chordSlot applies when storing.
		for (int msIndex = 0; msIndex < count; msIndex++) {
			
			int ind = msIndex; //段索引

			if(count>2){
				if(msIndex==1){
					ind = 2;
					// Steps varIndex back once, so with three segments the MelodyStage variations
					// run 0, 1, 1, 2, 3 instead of 0..4.
					varIndex -= 1; //段变化
				}else if(msIndex==2){
					ind = 1;
				}
			}
			// The row-2 segment plays once and the others twice, so three segments give 16 + 8 +
			// 16 = 40 bars and two segments give 32.
			int nRepeat = ind == 2 ? 1 : 2; // 段重复次数
			for (int repeat = 0; repeat < nRepeat; repeat++) {

				ComposeStage composestage = new ComposeStage();
				int j = 0;
				for (; j < 8; j++) {
					Bar pBar = new Bar();
					pBar.iChord[0] = ui.chordsData[ind][tonality][aChords[msIndex]][j]; // 和弦
					if(count==3){
						if(msIndex==1){
							pBar.iChord[0] = ui.chordsData[ind][tonality][aChords[msIndex+1]][j];
						}else if(msIndex==2){
							pBar.iChord[0] = ui.chordsData[ind][tonality][aChords[msIndex-1]][j];
						}
					}
					
					// Only the eighth bar carries a fill, set to the repeat number. aFills packs
					// the repeat into the upper 16 bits and bar 7 into the lower bits; the second
					// pass gives 1 << 16 | 7 = 65543.
					if (j == 7) {
						pBar.iFill = repeat; //只有每段第8小节传递 iFill
						composestage.aFills.add(pBar.iFill << 16 | 7);
					}
					N.P.MAIN_FUN.lstMelodyBars.add(pBar);
					// One empty wave map per bar keeps WAVE_LISE aligned index for index with
					// lstMelodyBars.
					N.A.Record.WAVE_LISE.add(new TreeMap<Integer, Short>()); // 添加小节

				}
				// j is 8 after the loop, so each stage spans 8 bars; the second pass of the first
				// segment covers bars 8..15.
				MelodyStage pMStage = new MelodyStage(nBarCount, nBarCount + j
						- 1, varIndex++);
				N.P.MAIN_FUN.lstMelodyStages.add(pMStage);
				// iVar cycles 0..3 in stage order, while iMelodyStage numbers the melody stages
				// from 0.
				composestage.iVar = melodyNum % 4;
				composestage.iMelodyStage = melodyNum;
				melodyNum++;//段索引
				composestage.idStyle = N.P.MAIN_FUN.iSelectedStyle;
				composestage.nStageBars = 8;
				N.P.MAIN_FUN.lstComposeStages.add(composestage);
				composstages.add(composestage);
				nBarCount += 8;
			}

		}
		
		// When enabled, a second intro (segment COMPOSE_INTRO_1 + 1, stage 257) follows, and then
		// every stored segment stage is appended again, so the melody section repeats.
		if(N.Option.IS_IMIME_STRUCTURE){
			ComposeStage composestagePre2 = new ComposeStage();
			
			composestagePre2.iVar = -1;
			composestagePre2.idStyle = N.P.MAIN_FUN.iSelectedStyle;
			composestagePre2.nStageBars = StyleManage.SMGetSegmentBarNum(
					AccompanyCube.COMPOSE_INTRO_1 + 1,
					N.P.MAIN_FUN.iSelectedStyle);
			composestagePre2.iMelodyStage = 257;
			
			N.P.MAIN_FUN.lstComposeStages.add(composestagePre2);
			N.P.MAIN_FUN.lstComposeStages.addAll(composstages);
		}
		
		// 结尾
		ComposeStage composestageEnd = new ComposeStage();
		composestageEnd.iVar = -1;
		composestageEnd.idStyle = N.P.MAIN_FUN.iSelectedStyle;
		composestageEnd.nStageBars = StyleManage.SMGetSegmentBarNum(
				AccompanyCube.COMPOSE_ENDING_1,
				N.P.MAIN_FUN.iSelectedStyle);
		composestageEnd.iMelodyStage = 272;
		
		N.P.MAIN_FUN.lstComposeStages.add(composestageEnd);

		N.PreSet.isPreset = 1;
		N.P.MAIN_FUN.Compose(true,changstyle,true); // 编曲

		N.P.MAIN_UI.action.recordState = 3;
		
		N.P.IS_FILE = false;
		N.A.Record.IS_COMPOSE = true;
		N.P.IS_COMPOSE = true;
		N.A.Play.IS_COMPOSE = true;
		N.A.Play.IS_DRAW_WAVE = true;
		N.A.Chord.IS_COMPOSE = true;
		N.A.Paragraph.IS_COMPOSE = true;
		// Tag 4 is the same value passed to enterMenu for PlayActivity. If that screen is already
		// current, only its action is reset; otherwise the header buttons swap over a 1000 ms
		// animation and the play screen is entered.
		if (N.P.ACTIVITY_THIS_TAG == 4) {
			PlayActivity activity = (PlayActivity) N.P.ACTIVITY_THIS;
			activity.action.reset();
		} else {
			VisibilityView.show(N.P.MAIN_UI.headerSet, 1000);
			VisibilityView.hide(N.P.MAIN_UI.headerReturn, 1000);
			N.P.MAIN_UI.menuAction.enterMenu(PlayActivity.class, 4, 0, false);
		}
	}

	/**
	 * Gathers the styles for the main screen's current time signature; set() updates that value
	 * before calling. size is passed to both calls and then used as the array length, with no
	 * array given on the first call. Only entries whose getiState() is 4 are kept.
	 */
	private ArrayList<StyleInfo> getAllStyles() {
		Integer size = new Integer(0);
		StyleManage.SMGetStyleInfos(N.P.MAIN_UI.action.timesignature, null, size);
		StyleInfo[] styleInfo = new StyleInfo[size];
		ArrayList<StyleInfo> styles = new ArrayList<StyleInfo>();
		for (int i = 0; i < size; i++) {
			styleInfo[i] = new StyleInfo();
		}
		StyleManage.SMGetStyleInfos(N.P.MAIN_UI.action.timesignature, styleInfo, size);
		for (int i = 0; i < size; i++) {
			if (styleInfo[i].getiState() == 4) {
				styles.add(styleInfo[i]);
			}
		}
		return styles;
	}

	/**
	 * Clears the paragraph choice and restores the header button image. It copies the three picks
	 * in slot order, stores the tempo from the speed text and the 0-based key, then passes the
	 * tonality to set() as 0-based.
	 */
	public void onOK(){
		
		N.A.Paragraph.isChooseParagraph = false; 
		N.P.MAIN_UI.headerSet.setImageBitmap((N.P.MR.readBitMap(N.P.MAIN_UI,
				R.drawable.button_set_blur)));
		int Chords[] = {ui.chords_select_1,ui.chords_select_2,ui.chords_select_3}; 
		N.P.MAIN_UI.action.tempo = Integer.valueOf((ui.speed_text.getText().toString()));
		N.P.MELODY_KEY = ui.signature_select - 1;
		set(ui.tonality_select - 1,ui.melody_num,Chords);
	}
	
	
	
	/**
	 * Maps tap_select 1..4 to time signature codes 0..3; any other value yields 0.
	 */
	public int getTimesSinature(){
		
		int i =0;
		
		switch(ui.tap_select){
		case 1:
			i = 0;
			break;
		case 2:
			i = 1;
			break;
		case 3:
			i = 2;
			break;
		case 4:
			i = 3;
			break;
		}
		
		return i;
	}
	

	
	/**
	 * Inverse of getTimesSinature; a code outside 0..3 leaves tap_select unchanged.
	 */
	public void initTimesSinature(){
		
		switch(N.P.MAIN_UI.action.timesignature){
		
		case 0:
			ui.tap_select = 1;
			break;
		case 1:
			ui.tap_select = 2;
			break;
		case 2:
			ui.tap_select = 3;
			break;
		case 3:
			ui.tap_select = 4;
			break;
		}
	}
	

	
	/**
	 * Stores in the slot that the picker shows and set() plays, with the three-segment swap.
	 */
	public void getChords(int i){
		
		// i indexes ui.chords and is also the third chordsData index used when playing; a slot
		// outside 1..3 stores nothing.
		int ind = chordSlot();
		
		if(ind==1){
			
			ui.chordSet1 = ui.chords.get(i);
			ui.chords_select_1 = i;
		
		}else if(ind==2){
			ui.chordSet2 = ui.chords.get(i);
			ui.chords_select_2 = i;
		}else if(ind==3){
			ui.chordSet3 = ui.chords.get(i);
			ui.chords_select_3 = i;
		}
	
	}
	
	/**
	 * The preset tempos 60, 90 and 135 fall into setSpeedValue bands 1, 2 and 3, so the marker
	 * stays consistent when the value is later stepped.
	 */
	public void setSpeed(){
		
		ui.speed_on1.setVisibility(View.INVISIBLE);
		ui.speed_on2.setVisibility(View.INVISIBLE);
		ui.speed_on3.setVisibility(View.INVISIBLE);
		 
		switch(ui.speed_select){
		case 1:
			ui.speed_on1.setVisibility(View.VISIBLE);
			ui.speed_text.setText("60");
			ui.speedvalue = 60;
			N.P.MAIN_UI.action.tempo = 60;
			break;
		case 2:
			ui.speed_on2.setVisibility(View.VISIBLE);
			ui.speed_text.setText("90");
			ui.speedvalue = 90;
			N.P.MAIN_UI.action.tempo = 90;
			break;
		case 3:
			ui.speed_on3.setVisibility(View.VISIBLE);
			ui.speed_text.setText("135");
			ui.speedvalue = 135;
			N.P.MAIN_UI.action.tempo = 135;
			break;
		}
		
	}
	
	/**
	 * Seeds the three chord sets with the first three progressions, so addChords must already have
	 * added at least three.
	 */
	public void getIntChords(){
		
		ui.chordSet1 = ui.chords.get(0);
		ui.chordSet2 = ui.chords.get(1);
		ui.chordSet3 = ui.chords.get(2);
	}
	
	/**
	 * Neighbours wrap around the 12 tones: selection 1 shows 12 and 2, and selection 12 shows 11
	 * and 1. Values are converted to 0-based list indices.
	 */
	public void setSignature(){

		int preNum = ui.signature_select - 1;
		int nextNum = ui.signature_select + 1;
		if(preNum<1){
			preNum = 12;
		}
		if(nextNum>12){
			nextNum = 1;
		}
		ui.pre.setText(signatures.get((int) (preNum-1)));
		ui.center.setText(signatures.get(ui.signature_select - 1));
		ui.next.setText(signatures.get((int) (nextNum-1)));
	}
	
	/**
	 * Shows only the marker at index tap_select - 1; one outside the list's range leaves every
	 * marker hidden.
	 */
	public void setTap(){
		
		for(int i=0;i<ui.tapviews.size();i++)
		{
			if(ui.tap_select - 1 == i){
				ui.tapviews.get(i).setVisibility(View.VISIBLE);
				
			}else{
				ui.tapviews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void setTonality(){
		
		// Any value other than 1 shows the second marker.
		if(ui.tonality_select==1){
			
			ui.tonality_select_1.setVisibility(View.VISIBLE);
			ui.tonality_select_2.setVisibility(View.INVISIBLE);
			
		}else{
			
			ui.tonality_select_1.setVisibility(View.INVISIBLE);
			ui.tonality_select_2.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * preset_1 is always visible, while preset_2 and preset_3 appear only when that many segments
	 * exist; exactly one count marker is shown.
	 */
	public void setPragraphNum(){ // melody_num 总段 melody_num_select 所选段
		
		ui.melody_select_1.setVisibility(View.INVISIBLE);
		ui.melody_select_2.setVisibility(View.INVISIBLE);
		ui.melody_select_3.setVisibility(View.INVISIBLE);
		
		ui.preset_2.setVisibility(View.INVISIBLE);
		ui.preset_3.setVisibility(View.INVISIBLE);
		if(ui.melody_num==2){

			ui.preset_2.setVisibility(View.VISIBLE);
		}
		if(ui.melody_num==3){

			ui.preset_2.setVisibility(View.VISIBLE);
			ui.preset_3.setVisibility(View.VISIBLE);
		}
		
		
		switch(ui.melody_num){
			case 1:
				ui.melody_select_1.setVisibility(View.VISIBLE);
				break;
			case 2:
				ui.melody_select_2.setVisibility(View.VISIBLE);
				break;
			case 3:
				ui.melody_select_3.setVisibility(View.VISIBLE);
				break;
		}
		
	}
	
	/**
	 * A selection outside 1..3 leaves all three segment markers hidden.
	 */
	public void setNum(){
		
		ui.chord_preset_select_1.setVisibility(View.INVISIBLE);
		ui.chord_preset_select_2.setVisibility(View.INVISIBLE);
		ui.chord_preset_select_3.setVisibility(View.INVISIBLE);
		
		switch(ui.melody_num_select){   // melody_num_select 第几段选择
		case 1:
			ui.chord_preset_select_1.setVisibility(View.VISIBLE);
			break;
		case 2:
			ui.chord_preset_select_2.setVisibility(View.VISIBLE);
			break;
		case 3:
			ui.chord_preset_select_3.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Appends on every call, so it relies on init calling it once.
	 */
	public void addSignatures(){
		
		for(int i=0;i<N.A.Set.TONE.length;i++){
			signatures.add(N.A.Set.TONE[i]);
		}
	}
	
	
	/**
	 * Builds eight progressions of eight Roman-numeral labels and appends them to ui.chords. The
	 * list position is the value stored in chords_select_n.
	 */
	public void addChords(){
		
		ArrayList<String> list = new ArrayList<String>();
		String I = "I";
		String VIm = "VIm";
		String IV = "IV";
		String V0 = "V";
		String V7 = "V7";
		String IIIm = "IIIm";
		String IIm = "IIm";
		
		list.add(I);list.add(VIm);list.add(IV);list.add(V0);
		list.add(I);list.add(VIm);list.add(IV);list.add(V7);
		ui.chords.add(list);
		
		list = new ArrayList<String>();
		list.add(I);list.add(IIIm);list.add(VIm);list.add(V0);
		list.add(I);list.add(IIIm);list.add(VIm);list.add(V7);
		ui.chords.add(list);
		
		list = new ArrayList<String>();
		list.add(I);list.add(VIm);list.add(IV);list.add(IIIm);
		list.add(VIm);list.add(IV);list.add(V0);list.add(I);
		ui.chords.add(list);
		
		list = new ArrayList<String>();
		list.add(I);list.add(IIIm);list.add(VIm);list.add(V0);
		list.add(IV);list.add(IIIm);list.add(IIm);list.add(V7);
		ui.chords.add(list);
		
		list = new ArrayList<String>();
		list.add(I);list.add(V0);list.add(VIm);list.add(V0);
		list.add(I);list.add(V0);list.add(VIm);list.add(V7);
		ui.chords.add(list);
		
		list = new ArrayList<String>();
		list.add(I);list.add(VIm);list.add(V0);list.add(IV);
		list.add(IIIm);list.add(IIm);list.add(V0);list.add(I);
		ui.chords.add(list);
		
		list = new ArrayList<String>();
		list.add(I);list.add(IIm);list.add(IV);list.add(I);
		list.add(I);list.add(IIm);list.add(IV);list.add(I);
		ui.chords.add(list);
		
		list = new ArrayList<String>();
		list.add(I);list.add(IV);list.add(V0);list.add(I);
		list.add(I);list.add(IV);list.add(V0);list.add(I);
		ui.chords.add(list);
		
		
		// Prints each progression to standard output, reading positions 0..7, which all eight
		// lists have.
		for(int i=0;i<ui.chords.size();i++){
			
			System.out.println(ui.chords.get(i).get(0)+" "+ui.chords.get(i).get(1)+" "+ui.chords.get(i).get(2)+" "+ui.chords.get(i).get(3)
					+" "+ui.chords.get(i).get(4)+" "+ui.chords.get(i).get(5)+" "+ui.chords.get(i).get(6)+" "+ui.chords.get(i).get(7));
		}
		

		
	}
	
	
	/**
	 * Bands: 50–79 selects 1, 80–119 selects 2, 120–200 selects 3, so 79 gives 1 and 80 gives 2. A
	 * value outside 50..200 leaves speed_select unchanged. Unlike setSpeed, only the marker
	 * changes.
	 */
	public void setSpeedValue(){
		
		if(ui.speedvalue>=50 && ui.speedvalue <80){
			ui.speed_select = 1;
			setSpeed2();
		}else if(ui.speedvalue>=80 && ui.speedvalue<120){
			ui.speed_select = 2;
			setSpeed2();
		}else if(ui.speedvalue>=120 && ui.speedvalue<=200){
			ui.speed_select = 3;
			setSpeed2();
		}
	}
	
	public void setSpeed2(){
		
		ui.speed_on1.setVisibility(View.INVISIBLE);
		ui.speed_on2.setVisibility(View.INVISIBLE);
		ui.speed_on3.setVisibility(View.INVISIBLE);
		
		switch(ui.speed_select){
		case 1:
			ui.speed_on1.setVisibility(View.VISIBLE);
			break;
		case 2:
			ui.speed_on2.setVisibility(View.VISIBLE);
			break;
		case 3:
			ui.speed_on3.setVisibility(View.VISIBLE);
			break;
		}
	}

}

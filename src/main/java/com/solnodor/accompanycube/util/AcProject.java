/*
 * Writes the current song project to a file through JNIUtil's sequential write calls and reads it
 * back with matching reads in the same field order: version, style, timing, key, directory, audio
 * levels, melody bars with 120 wave samples each, melody and compose stages, play waves, an
 * activity tag, sound slots and a preset flag. Every read or write must sit between JUOpenProject
 * and JUCloseProject. All project data lives in static state reached through N; an instance holds
 * only the file name and a resampling ratio. backups copies the live state into static snapshots,
 * and checkChangeForNum reports the first difference from a snapshot as a numbered code.
 */
package com.solnodor.accompanycube.util;

import com.solnodor.accompanycube.AsyncProcessTask;
import com.solnodor.accompanycube.action.MusicBarAction;
import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.utl.Bar;
import com.solnodor.utl.ClientService;
import com.solnodor.utl.ComposeStage;
import com.solnodor.utl.JNIUtil;
import com.solnodor.utl.MediaModule;
import com.solnodor.utl.MelodyStage;
import com.solnodor.utl.StyleManage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class AcProject {

	
	/**
	 * Snapshot taken by backups(true) and compared by checkChangeForNum(true); -1 marks that no
	 * snapshot has been taken yet, which makes the comparison report code 1.
	 */
	public static int STYLE_ID=-1;  
	public static int TIMESIGNATURE;
	public static int TEMPO;
	public static int MELODY_KEY;
	public static String DERECTORY;
	public static float AUDIOLEVEL;
	
	/**
	 * Snapshot lists hold copies built by backups, not the live objects, so later edits to the
	 * live bars, stages or wave maps don't change them.
	 */
	public static ArrayList<Bar> MELODY_BARS= new ArrayList<Bar>();
	/**
	 * One map per recorded bar, copied entry by entry from N.A.Record.WAVE_LISE.
	 */
	public static ArrayList<TreeMap<Long, Integer>> MELODY_BARS_WAVE_LIST=new ArrayList<TreeMap<Long,Integer>>();
	public static ArrayList<MelodyStage> MELODY_STAGES=new ArrayList<MelodyStage>();				
	public static ArrayList<ComposeStage> COMPOSE_STAGES=new ArrayList<ComposeStage>();

	/**
	 * Copies of the maps in N.A.Play.WAVE_LISE, one per play bar.
	 */
	public static ArrayList<TreeMap<Long, Integer>> COMPOSE_STAGES_WAVE_LIST=new ArrayList<TreeMap<Long,Integer>>();	

	/**
	 * Sound settings copied from N.A.Sound at snapshot time; checkChangeForNum compares them in
	 * the order balance, echo, whine, reverberation.
	 */
	public static int SOUND_ECHO;
	public static int SOUND_REVERBERATION;
	public static int SOUND_WHINE;
	public static int SOUND_BALANCE;
	
	
	/**
	 * Path passed to every JNIUtil, ClientService and MediaModule call made by save and load.
	 */
	private String fileName;
	
	/**
	 * Number of output slots per stored sample when a bar with fewer stored samples is stretched
	 * to 120; fixed at construction from the bar time in effect then.
	 */
	private float waveNum;
	

	public AcProject(String fileName) {
		this.fileName=fileName;
		// One sample per 40 units of bar time, rounded to nearest: a bar time of 2000 gives 50
		// samples, so waveNum is 120/50 = 2.4.
		waveNum=120.0F/(int)Math.floor(N.P.MAIN_UI.action.getBarTime()/40.0F+0.5F);
		System.out.println("waveNum-----------" + waveNum);
	}

	/**
	 * Writes the whole project to fileName, then registers it with ClientService and, depending on
	 * the result and a flag, saves the media on a new thread or starts an AsyncProcessTask. The
	 * write order here is the layout load reads back.
	 */
	public void save() {
		System.out.println("save--in");

		// true opens the file for writing; every JUWrite call below goes into it until
		// JUCloseProject.
		JNIUtil.JUOpenProject(fileName, true);

		// major version 2 in the high word, minor version 6 in the low word
		int version = 131078;
		System.out.println(version);
		JNIUtil.JUWriteInt(version); 

		// Written as 0; load reads this int and discards it.
		int startPos = 0;
		JNIUtil.JUWriteInt(startPos);
		StyleInfo mStyle = new StyleInfo();
		StyleManage.SMGetStyleInfo(N.P.MAIN_FUN.iSelectedStyle, mStyle);
		// Packs the two style type values into one int, the second shifted into the upper 16 bits;
		// load reads this int and discards it.
		JNIUtil.JUWriteInt(mStyle.getiType()[0] + (mStyle.getiType()[1]<<16));
		JNIUtil.JUWriteInt(N.P.MAIN_FUN.iSelectedStyle);
		// Single placeholder char; load reads it for every minor version except 3.
		JNIUtil.JUWriteChar((char) 0);
		JNIUtil.JUWriteInt(N.P.MAIN_UI.action.timesignature);
		JNIUtil.JUWriteInt(N.P.MAIN_UI.action.tempo);
		JNIUtil.JUWriteInt(N.P.MELODY_KEY);
		JNIUtil.JUWriteString(N.P.ES_DIRECTORY);
		// Two constant 1.0 floats that load reads and ignores.
		JNIUtil.JUWriteFloat(1);
		JNIUtil.JUWriteFloat(1);

		// The audio level and its complement; load recovers the level as the first divided by
		// their sum, so 0.7 and 0.3 give back 0.7.
		JNIUtil.JUWriteFloat(N.P.AUDIOLEVEL);
		JNIUtil.JUWriteFloat(1-N.P.AUDIOLEVEL);

		// Bar count; load reads exactly this many bar records, each three chars followed by 120
		// ints.
		JNIUtil.JUWriteInt(N.P.MAIN_FUN.lstMelodyBars.size());

		// Each bar takes its wave map from N.A.Record.WAVE_LISE at the same index, so that list
		// needs at least as many entries as lstMelodyBars.
		for (int i = 0; i < N.P.MAIN_FUN.lstMelodyBars.size(); i++) {

			JNIUtil.JUWriteChar((char) N.P.MAIN_FUN.lstMelodyBars.get(i).iChord[0]);
			JNIUtil.JUWriteChar((char) N.P.MAIN_FUN.lstMelodyBars.get(i).iChord[1]);
			JNIUtil.JUWriteChar((char) N.P.MAIN_FUN.lstMelodyBars.get(i).iFill);

			// each bar is stored as 120 wave samples
			if (N.P.IS_FILE) {
				// Writes the j-th entry of the bar's map in key order with no resampling, and 0
				// for slots past the map's size.
				for (int j = 0; j < 120; j++) {
					if(j<N.A.Record.WAVE_LISE.get(i).size()){
						 TreeMap<Long, Integer> waves = N.A.Record.WAVE_LISE.get(i);
                         Iterator<Map.Entry<Long, Integer>> iter = waves.entrySet().iterator();
                         int num=0;
                         // TreeMap iteration runs in ascending key order, so counting entries up
                         // to j finds the j-th earliest sample.
                         while (iter.hasNext()) {
                                    Map.Entry<Long, Integer> entry = iter.next();
                                    if(num==j){
                                    	JNIUtil.JUWriteInt(entry.getValue());
                                    	break;
                                    }
                                    num++;
                         }
					}else{
						JNIUtil.JUWriteInt(0);
					}
					
				}
			} else {

				for (int j = 0; j < 120; j++) {
					// Maps output slot j back to a stored sample index by rounding j/waveNum; with
					// waveNum 2.4, slots 0 and 1 read sample 0, slot 2 reads sample 1 and slot 119
					// reads sample 50.
					int num=(int)Math.floor(j/(float)waveNum+0.5F);
					// Indexes past the last stored sample are written as 0, so a short bar is
					// padded with silence.
					if(num<=N.A.Record.WAVE_LISE.get(i).size()-1){
					    TreeMap<Long, Integer> waves = N.A.Record.WAVE_LISE.get(i);
					    boolean falg=false;
						int ff=0;
                        Iterator<Map.Entry<Long, Integer>> iter = waves.entrySet().iterator();
                        while (iter.hasNext()) {
                                   Map.Entry<Long, Integer> entry = iter.next();
                                   if(ff==num){
                                       JNIUtil.JUWriteInt(entry.getValue());
                                       falg=true;
                                       break;
                                   }
                                   ff++;
                         }
						// Covers the iterator ending before reaching num, so exactly one int is
						// still written for this slot and the record keeps its 120-int length.
						if(!falg){
							JNIUtil.JUWriteInt(0);
						}
					}else{
						JNIUtil.JUWriteInt(0);
					}
				}
			
			}

		}

		// Each melody stage is three ints: first bar, last bar, variation.
		JNIUtil.JUWriteInt(N.P.MAIN_FUN.lstMelodyStages.size());

		for (int i = 0; i < N.P.MAIN_FUN.lstMelodyStages.size(); i++) {
			JNIUtil.JUWriteInt(N.P.MAIN_FUN.lstMelodyStages.get(i).iFirstBar);
			JNIUtil.JUWriteInt(N.P.MAIN_FUN.lstMelodyStages.get(i).iLastBar);
			JNIUtil.JUWriteInt(N.P.MAIN_FUN.lstMelodyStages.get(i).iVar);
		}

		// Each compose stage is four ints followed by its fill count and that many fill ints, so
		// these records vary in length.
		JNIUtil.JUWriteInt(N.P.MAIN_FUN.lstComposeStages.size());

		for (int i = 0; i < N.P.MAIN_FUN.lstComposeStages.size(); i++) {
			JNIUtil.JUWriteInt(N.P.MAIN_FUN.lstComposeStages.get(i).iMelodyStage);
			JNIUtil.JUWriteInt(N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars);
			JNIUtil.JUWriteInt(N.P.MAIN_FUN.lstComposeStages.get(i).iVar);
			JNIUtil.JUWriteInt(N.P.MAIN_FUN.lstComposeStages.get(i).idStyle);
			JNIUtil.JUWriteInt(N.P.MAIN_FUN.lstComposeStages.get(i).aFills.size());
			for (int fill : N.P.MAIN_FUN.lstComposeStages.get(i).aFills) {
				JNIUtil.JUWriteInt(fill);
			}
		}

		// The key is written a second time here; load overwrites N.P.MELODY_KEY with this later
		// copy.
		JNIUtil.JUWriteInt(N.P.MELODY_KEY);

		// Count of play-wave records; load reads up to this many 120-int records and pads or skips
		// them to match the sum of the compose stages' bar counts.
		JNIUtil.JUWriteInt(N.A.Play.WAVE_LISE.size());

		for (int i = 0; i < N.A.Play.WAVE_LISE.size(); i++) {
			// Maps with fewer than 120 entries are stretched with the same waveNum rounding used
			// for recorded bars; larger maps write their entries in key order directly.
			if(N.A.Play.WAVE_LISE.get(i).size()<120){
			  for (int j = 0; j < 120; j++) {
				int num=(int)Math.floor(j/(float)waveNum+0.5F);
				if(num<=N.A.Play.WAVE_LISE.get(i).size()-1){
					  TreeMap<Long, Integer> waves = N.A.Play.WAVE_LISE.get(i);
					  boolean falg=false;
						int ff=0;
                      Iterator<Map.Entry<Long, Integer>> iter = waves.entrySet().iterator();
                      while (iter.hasNext()) {
                                 Map.Entry<Long, Integer> entry = iter.next();
                                 if(ff==num){
                                     JNIUtil.JUWriteInt(entry.getValue());
                                     falg=true;
                                     break;
                                 }
                                 ff++;
                       }
					if(!falg){
						JNIUtil.JUWriteInt(0);
					}
				}else{
					JNIUtil.JUWriteInt(0);
				}
			  }
			}else{
				// Only the first 120 entries are written even if the map holds more, keeping each
				// record at 120 ints.
				for (int j = 0; j < 120; j++) {
					 TreeMap<Long, Integer> waves = N.A.Play.WAVE_LISE.get(i);
					 int ff=0;
                      Iterator<Map.Entry<Long, Integer>> iter = waves.entrySet().iterator();
                      while (iter.hasNext()) {
                                 Map.Entry<Long, Integer> entry = iter.next();
                                 if(ff==j){
                                     JNIUtil.JUWriteInt(entry.getValue());
                                     break;
                                 }
                                 ff++;
                       }
			    }	
			}
		}

		
		// Tags 1 to 4 are written as themselves, 5 as 0 and any other value as 4; load reads this
		// int and discards it.
		switch (N.P.ACTIVITY_THIS_TAG) {
		case 1:
			JNIUtil.JUWriteInt(1);
			break;
		case 2:
			JNIUtil.JUWriteInt(2);
			break;
		case 3:
			JNIUtil.JUWriteInt(3);
			break;
		case 4:
			JNIUtil.JUWriteInt(4);
			break;
		case 5:
			JNIUtil.JUWriteInt(0);
			break;

		default:
			JNIUtil.JUWriteInt(4);
		}
		// Ten sound slots follow; only slots 0, 3, 4 and 9 carry echo, reverberation, balance and
		// whine, the rest are 0, and load maps the same slot numbers back.
		JNIUtil.JUWriteInt(10);
		for (int i = 0; i < 10; i++) {
			switch (i) {
			case 0:
				JNIUtil.JUWriteInt(N.A.Sound.ECHO_THIS);
				break;
			case 3:
				JNIUtil.JUWriteInt(N.A.Sound.REVERBERATION_THIS);
				break;
			case 4:
				JNIUtil.JUWriteInt(N.A.Sound.BALANCE_THIS);
				break;
			case 9:
				JNIUtil.JUWriteInt(N.A.Sound.WHINE_THIS);
				break;
			default:
				JNIUtil.JUWriteInt(0);
				break;
			}
		}
		
		// Preset flag as one char; load reads it only for minor version 5 or later.
		JNIUtil.JUWriteChar(N.PreSet.isPreset);
		// Ends the write session opened above, before the file is handed to ClientService.
		JNIUtil.JUCloseProject();  
		
		System.out.println(fileName);
		int ret =ClientService.CSSaveProject(fileName);

		// A result of 0 or less only clears the auto-save flag; no media save or backup follows,
		// so the snapshot stays as it was.
		if (ret <= 0) {
			N.A.Main.IS_AUTO_SAVE_PROJECT = false;
		} else {
			// With SAVE_PORJECT_FLAG set, the media save runs on a new thread and only its success
			// refreshes the snapshot; otherwise an AsyncProcessTask in mode 3 takes over.
			if (N.A.Main.SAVE_PORJECT_FLAG) {
				new Thread() {
					public void run() {
						
						// The anonymous thread reads fileName through the enclosing instance,
						// which therefore stays reachable until the thread ends.
						int ret = MediaModule.MMSaveProject(null, fileName);

					
						System.out.println("MMSaveProject--" + ret);

						// The auto-save flag is cleared whatever MMSaveProject returns.
						N.A.Main.IS_AUTO_SAVE_PROJECT = false;
						
						if (ret > 0) {
							// Reopens the same file in write mode just to call JUWriteProjectSize,
							// then closes it again.
							JNIUtil.JUOpenProject(fileName, true);
							JNIUtil.JUWriteProjectSize();
							JNIUtil.JUCloseProject();
							
							// The snapshot is refreshed only after a successful media save, so a
							// failed one leaves the previous snapshot in place for checkChange.
							AcProject.backups(true);
						}
					};
				}.start();

			} else {
				// Passes mode 3 with zero offset, version and style.
				AsyncProcessTask iTask = new AsyncProcessTask(N.P.MAIN_UI,
						fileName, 0, 0, 0, 3);
				iTask.execute();
			}

		}

	}
	

	/**
	 * Resets the live project, reads fileName in the order save wrote it, checks every referenced
	 * style, then hands the file and the byte offset reached to ClientService (for version 2.6)
	 * and to an AsyncProcessTask in mode 4. Each early return happens after the reset and skips
	 * the task.
	 */
	public void load() {
		
		// Kept so a style failure below can restore the style and time signature selected before
		// the load.
		final int previousStyleId = N.P.MAIN_FUN.iSelectedStyle;
		final int previousTimeSignature = N.P.MAIN_UI.action.timesignature;
		N.P.MAIN_UI.action.setIsCreateProject(false);
		N.P.IS_OPENFILE = true;
		// The reset runs before the version check, so even a rejected file clears the current
		// project.
		N.P.MAIN_FUN.reSet();

		JNIUtil.JUOpenProject(fileName, false);
		int ret;
		// Running count of bytes consumed, 4 per int or float and 1 per char; it must grow in step
		// with every read so the later loaders start at the right offset.
		int beginPos = 0;
		int version = JNIUtil.JUReadInt();
		beginPos+=4;
		System.out.println("version:"+version);
		System.out.println("min version:"+(version&0xffff));
		// only files up to version 2.6 with major version 2 are readable
		if(version > 131078 || (version&0xffffff00)>>16!=2){
			// On rejection nothing past the version word is read and the project stays in the
			// state reSet left it.
			JNIUtil.JUCloseProject();
			N.P.MAIN_FUN.showToast(R.string.toast_project_error);
			return ;
		}
		// The zero save writes in this slot is read and discarded.
		JNIUtil.JUReadInt();
		beginPos+=4;
		
		
		// Style type int, not used on load.
		JNIUtil.JUReadInt();
		beginPos+=4;
		ArrayList<Integer> styleIdList = new ArrayList<>();
		// Selected style id; it goes first into styleIdList, which also collects each compose
		// stage's style for the availability check after reading.
		ret = JNIUtil.JUReadInt();
		
		N.P.MAIN_FUN.iSelectedStyle = ret;
		styleIdList.add(N.P.MAIN_FUN.iSelectedStyle);
		N.A.Set.TEMPORARY_STYLEID = N.P.MAIN_FUN.iSelectedStyle;
		
		beginPos+=4;
		// Minor version 3 files lack the placeholder char after the style id; every other version
		// has it, and beginPos only counts it when it is read.
		if ((version&0xffff) != 3){
			JNIUtil.JUReadChar();
			beginPos++;
		}
		ret = JNIUtil.JUReadInt();
		N.P.MAIN_UI.action.timesignature = ret;
		
		beginPos+=4;
		ret = JNIUtil.JUReadInt();
		N.P.MAIN_UI.action.tempo = ret;
		// setBaseNum is called once time signature and tempo have both been read.
		N.P.MAIN_FUN.setBaseNum();
		
		beginPos+=4;
		ret = JNIUtil.JUReadInt();
		N.P.MELODY_KEY = ret;
		
		beginPos+=4;
		N.P.ES_DIRECTORY = JNIUtil.JUReadString();
		
		// The directory string is counted as its length plus five bytes.
		beginPos+=(N.P.ES_DIRECTORY.length()+1)+4;
		// The two constant floats from save are read and dropped.
		JNIUtil.JUReadFloat();
		beginPos+=4;
		JNIUtil.JUReadFloat();
		beginPos+=4;
		
		float audioLivelSound,audioLivelStyle;

		audioLivelSound = JNIUtil.JUReadFloat();
		beginPos+=4;
		audioLivelStyle = JNIUtil.JUReadFloat();
		beginPos+=4;
		
		// Recovers the level as sound/(sound+style); for a file saved here this gives the same
		// level back, e.g. 0.7/(0.7+0.3) = 0.7.
		N.P.MAIN_UI.action.setAudioLivel(audioLivelSound/(audioLivelSound+audioLivelStyle),true);

		// nBarNum sets how many bar records follow; every later read depends on consuming exactly
		// that many.
		N.P.MAIN_FUN.nBarNum = JNIUtil.JUReadInt();
		beginPos+=4;
		
		N.P.MAIN_FUN.lstMelodyBars.clear();
		
		// The size is taken once before the loop, so the call count stays fixed even if each
		// removeForList call shrinks the list; index 0 is passed every time.
		int recordSize=N.A.Record.BAR_LIST.size();
		for (int i=0;i<recordSize;i++) {
			MusicBarAction.removeForList(N.A.Record.BAR_LIST, 0);
		}
		
		N.A.Record.WAVE_LISE.clear();

		for (int i = 0; i < N.P.MAIN_FUN.nBarNum; i++) {
			Bar mBar = new Bar();
			TreeMap<Long, Integer> barWave=new TreeMap<Long, Integer>();
			// a stored 255 means "unset"
			mBar.iChord[0] = JNIUtil.JUReadChar();
			mBar.iChord[0] = (mBar.iChord[0] == 255) ? -1 : mBar.iChord[0];
			beginPos++;
			mBar.iChord[1] = JNIUtil.JUReadChar();
			mBar.iChord[1] = (mBar.iChord[1] == 255) ? -1 : mBar.iChord[1];
			beginPos++;
			mBar.iFill = JNIUtil.JUReadChar();
			mBar.iFill = (mBar.iFill == 255) ? -1 : mBar.iFill;
			beginPos++;
			for (int j = 0; j < 120; j++) {
				    int wavenum=JNIUtil.JUReadInt();
					// Sample j is keyed at (j+1)/120 of the bar time, so the last sample sits
					// exactly at the bar time; with a bar time of 2000, j=0 gets key 16 and j=119
					// gets key 2000.
					barWave.put((long)(((j+1)/120.0F)*N.P.MAIN_UI.action.getBarTime()),wavenum);
					beginPos+=4;
			}
			N.P.MAIN_FUN.lstMelodyBars.add(mBar);
			// Bars and wave maps are appended at the same index, keeping lstMelodyBars and
			// N.A.Record.WAVE_LISE parallel for the next save.
			N.A.Record.WAVE_LISE.add(barWave);
		}

		ret = JNIUtil.JUReadInt();
		beginPos+=4;
		
		N.P.MAIN_FUN.lstMelodyStages.clear();
		for (int i = 0; i < ret; i++) {
			int iFirstBar, iLastBar, iVar;
			iFirstBar = JNIUtil.JUReadInt();
			beginPos+=4;
			iLastBar = JNIUtil.JUReadInt();
			beginPos+=4;
			iVar = JNIUtil.JUReadInt();
			beginPos+=4;
			N.P.MAIN_FUN.lstMelodyStages.add(new MelodyStage(iFirstBar, iLastBar,iVar));
		}

		ret = JNIUtil.JUReadInt();
		beginPos+=4;
		// Sum of every compose stage's bar count; it decides how many play-wave maps are built
		// below, independent of how many the file stores.
		int bars=0;
		N.P.MAIN_FUN.lstComposeStages.clear();
		
		for (int i = 0; i < ret; i++) {
			ComposeStage cStage = new ComposeStage();
			cStage.iMelodyStage = JNIUtil.JUReadInt();
			beginPos+=4;
			cStage.nStageBars = JNIUtil.JUReadInt();
			beginPos+=4;
			cStage.iVar = JNIUtil.JUReadInt();
			beginPos+=4;
			cStage.idStyle = JNIUtil.JUReadInt();
			// Each compose stage's style joins the availability check done after the file is
			// closed.
			styleIdList.add(cStage.idStyle);
			beginPos+=4;
			int fills = JNIUtil.JUReadInt();
			beginPos+=4;
			for (int j = 0; j < fills; j++) {
				cStage.aFills.add(JNIUtil.JUReadInt());
				beginPos+=4;
			}
			bars+=cStage.nStageBars;
			N.P.MAIN_FUN.lstComposeStages.add(cStage);
		}

		// Second copy of the key written by save; it replaces the value read earlier.
		N.P.MELODY_KEY = JNIUtil.JUReadInt();
		beginPos+=4;

		// Number of play-wave records actually stored in the file.
		ret = JNIUtil.JUReadInt();
		beginPos+=4;
		 
		N.A.Play.WAVE_LISE.clear();
		
		// bars beyond the stored count are filled with silence
		for(int i=0;i<bars;i++){
			TreeMap<Long, Integer> barWave=new TreeMap<Long, Integer>();
			for (int j = 0; j < 120; j++) {
				// Stored records are consumed only while i is below the stored count; with bars 8
				// and ret 6, maps 6 and 7 get 120 zeros each without any read.
				if(i<ret){
					int wavenum=JNIUtil.JUReadInt();
	                barWave.put((long)(((j+1)/120.0F)*N.P.MAIN_UI.action.getBarTime()),wavenum);
	                beginPos+=4;
				}else{
					barWave.put((long)(((j+1)/120.0F)*N.P.MAIN_UI.action.getBarTime()),0);
				}

			 }
			N.A.Play.WAVE_LISE.add(barWave);
		}
		// stored entries beyond the bar count are skipped
		for (int i = bars; i < ret; i++) {
			for (int j = 0; j < 120; j++) {
				JNIUtil.JUReadInt();
				beginPos += 4;
			}
		}
		
		// Activity tag written by save; read and dropped.
		JNIUtil.JUReadInt();
		beginPos+=4;	
		
		// The slot count comes from the file, not the fixed 10 of save; only slots 0, 3, 4 and 9
		// are applied.
		int soundCount=JNIUtil.JUReadInt();
		beginPos+=4;
		
		for (int i = 0; i < soundCount; i++) {
			int ff=JNIUtil.JUReadInt();
			beginPos+=4;
			
			switch (i) {
			case 0:
				N.A.Sound.ECHO_THIS = ff;
				break;
			case 3:
				N.A.Sound.REVERBERATION_THIS = ff;
				break;
			case 4:
				N.A.Sound.BALANCE_THIS = ff;
				break;
			case 9:
				N.A.Sound.WHINE_THIS = ff;
				break;
			default:
				break;
			}
		}

		// Files before minor version 5 hold no preset flag, so N.PreSet.isPreset is not read from
		// them.
		if ((version&0xffff) >= 5){
			N.PreSet.isPreset = JNIUtil.JUReadChar();
			beginPos++;
		}
		JNIUtil.JUCloseProject();

		boolean revert = false;
		boolean downFail = false;
		// The check stops at the first style that fails; states other than -2 and 2 pass with no
		// action.
		for (Integer styleId : styleIdList) {
			StyleInfo styleInfo = new StyleInfo();
			StyleManage.SMGetStyleInfo(styleId, styleInfo);
			System.out.println("style.getiState() = " + styleInfo.getiState());
			// State -2 aborts the load: the project is reset, a new project is started and the
			// earlier style and time signature are put back.
			if (styleInfo.getiState() == -2) {
				N.P.MAIN_FUN.showToast("\u5de5\u7a0b\u5305\u542b\u5df2\u4e0b\u7ebf\u98ce\u683c\uff0c\u6253\u5f00\u5de5\u7a0b\u5931\u8d25");
				N.P.MAIN_FUN.reSet();
				N.P.MAIN_UI.action.recordState = 1;
				N.P.IS_FILE = false;
				N.P.ISSAVE = false;
				N.PreSet.isPreset=0;
				N.P.MAIN_UI.action.newProject();
				N.P.MAIN_FUN.iSelectedStyle = previousStyleId;
				N.P.MAIN_UI.action.timesignature = previousTimeSignature;
				revert = true;
				break;
			} else if (styleInfo.getiState() == 2){
				// State 2 starts a download when isNetWork reports a connection and the loop moves
				// on to the next style; without one the load is aborted in the same way as for
				// state -2.
				if (N.P.MAIN_FUN.isNetWork(N.P.MAIN_UI)) {
					ClientService.CSDownloadStyle(null, styleId);
				} else {
					N.P.MAIN_FUN.showToast("\u5de5\u7a0b\u5305\u542b\u672a\u4e0b\u8f7d\u98ce\u683c\uff0c\u6253\u5f00\u5de5\u7a0b\u5931\u8d25");
					downFail = true;
					N.P.MAIN_FUN.reSet();
					N.P.MAIN_UI.action.recordState = 1;
					N.P.IS_FILE = false;
					N.P.ISSAVE = false;
					N.PreSet.isPreset=0;
					N.P.MAIN_UI.action.newProject();
					N.P.MAIN_FUN.iSelectedStyle = previousStyleId;
					N.P.MAIN_UI.action.timesignature = previousTimeSignature;
					break;
				}
			}
		}
		
		// Either failure returns before CSLoadProject and the AsyncProcessTask, leaving the fresh
		// project in place.
		if(revert||downFail){
			return;
		}
		
		// Major version from bits 16 to 23 and minor from the low byte; 131078 gives 2 and 6.
		int versionMajor = (version>>16)&0xff;
		int versionMinor = version&0xff;
		// The version check above caps readable files at 2.6, so only 2.6 files reach
		// CSLoadProject.
		if(versionMajor==2&&versionMinor>=6){
			ret = ClientService.CSLoadProject(fileName, beginPos, version);
			if (ret <= 0) {
				N.P.MAIN_FUN.showToast("\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u6587\u4ef6\u5df2\u635f\u574f!");
				return;
			} else {
				// A positive result is added to the offset, so the task starts after the bytes
				// CSLoadProject handled.
				beginPos += ret;
			}
		}
		// Mode 4 receives the offset where the remaining data starts, along with the version and
		// the style now selected.
		AsyncProcessTask iTask = new AsyncProcessTask(N.P.MAIN_UI, fileName,
				beginPos, version, N.P.MAIN_FUN.iSelectedStyle,
				4);
		iTask.execute();

	}



	/**
	 * Deep-copies the live project into snapshot fields: this class's statics when isProject is
	 * true, the fields reached through N.A.AcProject otherwise. Both branches copy the same data.
	 * Bars, stages, fill lists and wave maps are rebuilt as new objects, while the Integer and
	 * Long values inside are shared.
	 */
	public static void backups(boolean isProject) {

		if (isProject) {
			STYLE_ID=N.P.MAIN_FUN.iSelectedStyle;
			TIMESIGNATURE=N.P.MAIN_UI.action.timesignature;
			TEMPO=N.P.MAIN_UI.action.tempo;
			MELODY_KEY=N.P.MELODY_KEY;
			DERECTORY=N.P.ES_DIRECTORY;
			AUDIOLEVEL=N.P.AUDIOLEVEL;
			// Each snapshot list is cleared before refilling, so a shorter live list leaves no
			// stale entries behind.
			MELODY_BARS.clear();
			for(int i=0;i<N.P.MAIN_FUN.lstMelodyBars.size();i++){
				Bar bar=new Bar();
				bar.iChord[0]=N.P.MAIN_FUN.lstMelodyBars.get(i).iChord[0];
				bar.iChord[1]=N.P.MAIN_FUN.lstMelodyBars.get(i).iChord[1];
				bar.iFill=N.P.MAIN_FUN.lstMelodyBars.get(i).iFill;
				MELODY_BARS.add(bar);
			}
			// Each wave map is copied entry by entry into a new TreeMap, keeping the key order the
			// positional comparison in checkChangeForNum relies on.
			MELODY_BARS_WAVE_LIST.clear();
			 for(int i=0;i<N.A.Record.WAVE_LISE.size();i++){
				 TreeMap<Long, Integer> waves = new TreeMap<Long, Integer>();
			     Iterator<Map.Entry<Long, Integer>> iter = N.A.Record.WAVE_LISE.get(i).entrySet().iterator();
			     while (iter.hasNext()) {
		                Map.Entry<Long, Integer> entry = iter.next();
		                waves.put(entry.getKey(), entry.getValue());
		         }
			     MELODY_BARS_WAVE_LIST.add(waves);
			 }
		
			MELODY_STAGES.clear();
			for(int i=0;i<N.P.MAIN_FUN.lstMelodyStages.size();i++){
				MELODY_STAGES.add(new MelodyStage(N.P.MAIN_FUN.lstMelodyStages.get(i).iFirstBar, N.P.MAIN_FUN.lstMelodyStages.get(i).iLastBar, N.P.MAIN_FUN.lstMelodyStages.get(i).iVar));
			}
			
			
			COMPOSE_STAGES.clear();
			for(int i=0;i<N.P.MAIN_FUN.lstComposeStages.size();i++){
				ComposeStage c=new ComposeStage();
				c.iMelodyStage=N.P.MAIN_FUN.lstComposeStages.get(i).iMelodyStage;
				c.nStageBars=N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars;
				c.iVar=N.P.MAIN_FUN.lstComposeStages.get(i).iVar;
				c.idStyle=N.P.MAIN_FUN.lstComposeStages.get(i).idStyle;
				ArrayList<Integer> aList=new ArrayList<Integer>();
				for(Integer f:N.P.MAIN_FUN.lstComposeStages.get(i).aFills){
					aList.add(f);
				}
				// A new fill list per stage, so later fill edits in the live stage don't reach the
				// snapshot.
				c.aFills=aList;
				COMPOSE_STAGES.add(c);
			}
			
			
			COMPOSE_STAGES_WAVE_LIST.clear();						
			 for(int i=0;i<N.A.Play.WAVE_LISE.size();i++){
				 TreeMap<Long, Integer> waves = new TreeMap<Long, Integer>();
			     Iterator<Map.Entry<Long, Integer>> iter = N.A.Play.WAVE_LISE.get(i).entrySet().iterator();
			     while (iter.hasNext()) {
		                Map.Entry<Long, Integer> entry = iter.next();
		                waves.put(entry.getKey(), entry.getValue());
		         }
			     COMPOSE_STAGES_WAVE_LIST.add(waves);
			 }
			 
			 SOUND_BALANCE=N.A.Sound.BALANCE_THIS;
			 SOUND_ECHO=N.A.Sound.ECHO_THIS;
			 SOUND_WHINE=N.A.Sound.WHINE_THIS;
			 SOUND_REVERBERATION=N.A.Sound.REVERBERATION_THIS;
			
		}else{
			// Same copy as the branch above, written into N.A.AcProject instead of this class's
			// fields.
			N.A.AcProject.STYLE_ID=N.P.MAIN_FUN.iSelectedStyle;
			N.A.AcProject.TIMESIGNATURE=N.P.MAIN_UI.action.timesignature;
			N.A.AcProject.TEMPO=N.P.MAIN_UI.action.tempo;
			N.A.AcProject.MELODY_KEY=N.P.MELODY_KEY;
			N.A.AcProject.DERECTORY=N.P.ES_DIRECTORY;
			N.A.AcProject.AUDIOLEVEL=N.P.AUDIOLEVEL;
			N.A.AcProject.MELODY_BARS.clear();
			for(int i=0;i<N.P.MAIN_FUN.lstMelodyBars.size();i++){
				Bar bar=new Bar();
				bar.iChord[0]=N.P.MAIN_FUN.lstMelodyBars.get(i).iChord[0];
				bar.iChord[1]=N.P.MAIN_FUN.lstMelodyBars.get(i).iChord[1];
				bar.iFill=N.P.MAIN_FUN.lstMelodyBars.get(i).iFill;
				N.A.AcProject.MELODY_BARS.add(bar);
			}
			N.A.AcProject.MELODY_BARS_WAVE_LIST.clear();
			 for(int i=0;i<N.A.Record.WAVE_LISE.size();i++){
				 TreeMap<Long, Integer> waves = new TreeMap<Long, Integer>();
			     Iterator<Map.Entry<Long, Integer>> iter = N.A.Record.WAVE_LISE.get(i).entrySet().iterator();
			     while (iter.hasNext()) {
		                Map.Entry<Long, Integer> entry = iter.next();
		                waves.put(entry.getKey(), entry.getValue());
		         }
			     N.A.AcProject.MELODY_BARS_WAVE_LIST.add(waves);
			 }
			N.A.AcProject.MELODY_STAGES.clear();
			for(int i=0;i<N.P.MAIN_FUN.lstMelodyStages.size();i++){
			   N.A.AcProject.MELODY_STAGES.add(new MelodyStage(N.P.MAIN_FUN.lstMelodyStages.get(i).iFirstBar, N.P.MAIN_FUN.lstMelodyStages.get(i).iLastBar, N.P.MAIN_FUN.lstMelodyStages.get(i).iVar));
			}
			
			N.A.AcProject.COMPOSE_STAGES.clear();
			for(int i=0;i<N.P.MAIN_FUN.lstComposeStages.size();i++){
				ComposeStage c=new ComposeStage();
				c.iMelodyStage=N.P.MAIN_FUN.lstComposeStages.get(i).iMelodyStage;
				c.nStageBars=N.P.MAIN_FUN.lstComposeStages.get(i).nStageBars;
				c.iVar=N.P.MAIN_FUN.lstComposeStages.get(i).iVar;
				c.idStyle=N.P.MAIN_FUN.lstComposeStages.get(i).idStyle;
				ArrayList<Integer> aList=new ArrayList<Integer>();
				for(Integer f:N.P.MAIN_FUN.lstComposeStages.get(i).aFills){
					aList.add(f);
				}
				c.aFills=aList;
				N.A.AcProject.COMPOSE_STAGES.add(c);
			}
			
			N.A.AcProject.COMPOSE_STAGES_WAVE_LIST.clear();
			 for(int i=0;i<N.A.Play.WAVE_LISE.size();i++){
				 TreeMap<Long, Integer> waves = new TreeMap<Long, Integer>();
			     Iterator<Map.Entry<Long, Integer>> iter = N.A.Play.WAVE_LISE.get(i).entrySet().iterator();
			     while (iter.hasNext()) {
		                Map.Entry<Long, Integer> entry = iter.next();
		                waves.put(entry.getKey(), entry.getValue());
		         }
			     N.A.AcProject.COMPOSE_STAGES_WAVE_LIST.add(waves);
			 }

			 N.A.AcProject.SOUND_BALANCE=N.A.Sound.BALANCE_THIS;
			 N.A.AcProject.SOUND_ECHO=N.A.Sound.ECHO_THIS;
			 N.A.AcProject.SOUND_WHINE=N.A.Sound.WHINE_THIS;
			 N.A.AcProject.SOUND_REVERBERATION=N.A.Sound.REVERBERATION_THIS;
		}

	}

	/**
	 * Returns 0 when the live project matches the snapshot, otherwise the code of the first
	 * difference: 1 no snapshot, 2 to 7 scalar settings, 8 to 10 bars, 11 to 13 recorded waves, 14
	 * to 16 melody stages, 17 to 21 compose stages and fills, 22 to 24 play waves, 25 to 28 sound
	 * settings. followLocal true uses this class's snapshot, false the one under N.A.AcProject.
	 */
	public static int checkChangeForNum(boolean followLocal) {
		System.out.println("AcProject.STYLE_ID："+AcProject.STYLE_ID+"N.A.AcProject.STYLE_ID:"+N.A.AcProject.STYLE_ID);

		if(followLocal){
			// -1 is the initial STYLE_ID, so any check before the first backups(true) call reports
			// code 1.
			if (AcProject.STYLE_ID == -1) {
				return 1;
			} else if (AcProject.STYLE_ID != N.P.MAIN_FUN.iSelectedStyle) {
				return 2;
			} else if (AcProject.TIMESIGNATURE != N.P.MAIN_UI.action.timesignature) {
				return 3;
			} else if (AcProject.TEMPO != N.P.MAIN_UI.action.tempo) {
				return 4;
			} else if (AcProject.MELODY_KEY != N.P.MELODY_KEY) {
				return 5;
			} else if (!AcProject.DERECTORY.equals(N.P.ES_DIRECTORY)) {
				return 6;
			} else if (AcProject.AUDIOLEVEL != N.P.AUDIOLEVEL) {
				return 7;
			}
			// Bars are compared by index; a live bar with no snapshot counterpart reports code 8.
			for (int i = 0; i < N.P.MAIN_FUN.lstMelodyBars.size(); i++) {
				if (i >= AcProject.MELODY_BARS.size() || AcProject.MELODY_BARS.get(i).iChord[0] != N.P.MAIN_FUN.lstMelodyBars
						.get(i).iChord[0]) {
					return 8;
				} else if (AcProject.MELODY_BARS.get(i).iChord[1] != N.P.MAIN_FUN.lstMelodyBars
						.get(i).iChord[1]) {
					return 9;
				} else if (AcProject.MELODY_BARS.get(i).iFill != N.P.MAIN_FUN.lstMelodyBars
						.get(i).iFill) {
					return 10;
				}
			}
			// Wave lists must match in count, then each map in size, before any entries are
			// compared.
			if (AcProject.MELODY_BARS_WAVE_LIST.size() != N.A.Record.WAVE_LISE.size()) {
				return 11;
			} else {
				for (int i = 0; i < N.A.Record.WAVE_LISE.size(); i++) {
					if (AcProject.MELODY_BARS_WAVE_LIST.get(i).size() != N.A.Record.WAVE_LISE
							.get(i).size()) {
						return 12;
					}
					// For entry num1 of the live map, the inner loop walks the snapshot map to the
					// same position and compares key and value with equals; as both are TreeMaps
					// of equal size, this checks the maps entry for entry in key order.
					int num1 = 0;
					Iterator<Map.Entry<Long, Integer>> iter1 = N.A.Record.WAVE_LISE
							.get(i).entrySet().iterator();
					while (iter1.hasNext()) {
						Map.Entry<Long, Integer> entry1 = iter1
								.next();
						int num2 = 0;
						Iterator<Map.Entry<Long, Integer>> iter2 = AcProject.MELODY_BARS_WAVE_LIST
								.get(i).entrySet().iterator();
						while (iter2.hasNext()) {
							Map.Entry<Long, Integer> entry2 = iter2
									.next();
							if (num1 == num2) {
								if (!entry1.getKey().equals(entry2.getKey())
										|| !entry1.getValue().equals(entry2
												.getValue())) {
									return 13;
								}
								break;
							}
							num2++;
						}
						num1++;
					}
				}
			}
			for (int i = 0; i < N.P.MAIN_FUN.lstMelodyStages.size(); i++) {
				if (i >= AcProject.MELODY_STAGES.size() || AcProject.MELODY_STAGES.get(i).iFirstBar != N.P.MAIN_FUN.lstMelodyStages
						.get(i).iFirstBar) {
					return 14;
				} else if (AcProject.MELODY_STAGES.get(i).iLastBar != N.P.MAIN_FUN.lstMelodyStages
						.get(i).iLastBar) {
					return 15;
				} else if (AcProject.MELODY_STAGES.get(i).iVar != N.P.MAIN_FUN.lstMelodyStages
						.get(i).iVar) {
					return 16;
				}
			}

			// A live compose stage with no snapshot counterpart reports code 17; its fills are
			// then checked by index, a missing snapshot fill giving 21.
			for (int i = 0; i < N.P.MAIN_FUN.lstComposeStages.size(); i++) {
				if (i >= AcProject.COMPOSE_STAGES.size() || AcProject.COMPOSE_STAGES.get(i).iMelodyStage != N.P.MAIN_FUN.lstComposeStages
						.get(i).iMelodyStage) {
					return 17;
				} else if (AcProject.COMPOSE_STAGES.get(i).nStageBars != N.P.MAIN_FUN.lstComposeStages
						.get(i).nStageBars) {
					return 18;
				} else if (AcProject.COMPOSE_STAGES.get(i).iVar != N.P.MAIN_FUN.lstComposeStages
						.get(i).iVar) {
					return 19;
				} else if (AcProject.COMPOSE_STAGES.get(i).idStyle != N.P.MAIN_FUN.lstComposeStages
						.get(i).idStyle) {
					return 20;
				}
				for (int j = 0; j < N.P.MAIN_FUN.lstComposeStages.get(i).aFills
						.size(); j++) {
					if (j >= AcProject.COMPOSE_STAGES.get(i).aFills.size() || !AcProject.COMPOSE_STAGES.get(i).aFills.get(j).equals(N.P.MAIN_FUN.lstComposeStages
							.get(i).aFills.get(j))) {
						return 21;
					}
				}
			}

			// Play waves get the same count, size and positional checks as the recorded waves,
			// with codes 22 to 24.
			if (AcProject.COMPOSE_STAGES_WAVE_LIST.size() != N.A.Play.WAVE_LISE
					.size()) {
				return 22;
			} else {
				for (int i = 0; i < N.A.Play.WAVE_LISE.size(); i++) {
					if (AcProject.COMPOSE_STAGES_WAVE_LIST.get(i).size() != N.A.Play.WAVE_LISE
							.get(i).size()) {
						return 23;
					}
					int num1 = 0;
					Iterator<Map.Entry<Long, Integer>> iter1 = N.A.Play.WAVE_LISE
							.get(i).entrySet().iterator();
					while (iter1.hasNext()) {
						Map.Entry<Long, Integer> entry1 = iter1
								.next();
						int num2 = 0;
						Iterator<Map.Entry<Long, Integer>> iter2 = AcProject.COMPOSE_STAGES_WAVE_LIST
								.get(i).entrySet().iterator();
						while (iter2.hasNext()) {
							Map.Entry<Long, Integer> entry2 = iter2
									.next();
							if (num1 == num2) {
								if (!entry1.getKey().equals(entry2.getKey())
										|| !entry1.getValue().equals(entry2
												.getValue())) {
									return 24;
								}
								break;
							}
							num2++;
						}
						num1++;
					}
				}
			}

			// When several sound settings changed, the first in the order balance, echo, whine,
			// reverberation decides the code.
			if (AcProject.SOUND_BALANCE != N.A.Sound.BALANCE_THIS) {
				return 25;
			} else if (AcProject.SOUND_ECHO != N.A.Sound.ECHO_THIS) {
				return 26;
			} else if (AcProject.SOUND_WHINE != N.A.Sound.WHINE_THIS) {
				return 27;
			} else if (AcProject.SOUND_REVERBERATION != N.A.Sound.REVERBERATION_THIS) {
				return 28;
			}
		}else{
			
		
		// Same sequence of checks and codes as the branch above, against the snapshot under
		// N.A.AcProject.
		if (N.A.AcProject.STYLE_ID == -1) {
			return 1;
		} else if (N.A.AcProject.STYLE_ID != N.P.MAIN_FUN.iSelectedStyle) {
			return 2;
		} else if (N.A.AcProject.TIMESIGNATURE != N.P.MAIN_UI.action.timesignature) {
			return 3;
		} else if (N.A.AcProject.TEMPO != N.P.MAIN_UI.action.tempo) {
			return 4;
		} else if (N.A.AcProject.MELODY_KEY != N.P.MELODY_KEY) {
			return 5;
		} else if (!N.A.AcProject.DERECTORY.equals(N.P.ES_DIRECTORY)) {
			return 6;
		} else if (N.A.AcProject.AUDIOLEVEL != N.P.AUDIOLEVEL) {
			return 7;
		}
		for (int i = 0; i < N.P.MAIN_FUN.lstMelodyBars.size(); i++) {
			if (i >= N.A.AcProject.MELODY_BARS.size() || N.A.AcProject.MELODY_BARS.get(i).iChord[0] != N.P.MAIN_FUN.lstMelodyBars
					.get(i).iChord[0]) {
				return 8;
			} else if (N.A.AcProject.MELODY_BARS.get(i).iChord[1] != N.P.MAIN_FUN.lstMelodyBars
					.get(i).iChord[1]) {
				return 9;
			} else if (N.A.AcProject.MELODY_BARS.get(i).iFill != N.P.MAIN_FUN.lstMelodyBars
					.get(i).iFill) {
				return 10;
			}
		}
		if (N.A.AcProject.MELODY_BARS_WAVE_LIST.size() != N.A.Record.WAVE_LISE
				.size()) {
			return 11;
		} else {
			for (int i = 0; i < N.A.Record.WAVE_LISE.size(); i++) {
				if (N.A.AcProject.MELODY_BARS_WAVE_LIST.get(i).size() != N.A.Record.WAVE_LISE
						.get(i).size()) {
					return 12;
				}
				int num1 = 0;
				Iterator<Map.Entry<Long, Integer>> iter1 = N.A.Record.WAVE_LISE
						.get(i).entrySet().iterator();
				while (iter1.hasNext()) {
					Map.Entry<Long, Integer> entry1 = iter1
							.next();
					int num2 = 0;
					Iterator<Map.Entry<Long, Integer>> iter2 = N.A.AcProject.MELODY_BARS_WAVE_LIST
							.get(i).entrySet().iterator();
					while (iter2.hasNext()) {
						Map.Entry<Long, Integer> entry2 = iter2
								.next();
						if (num1 == num2) {
							if (entry1.getKey() != entry2.getKey()
									|| entry1.getValue() != entry2.getValue()) {
								return 13;
							}
							break;
						}
						num2++;
					}
					num1++;
				}
			}
		}
		for (int i = 0; i < N.P.MAIN_FUN.lstMelodyStages.size(); i++) {
			if (i >= N.A.AcProject.MELODY_STAGES.size() || N.A.AcProject.MELODY_STAGES.get(i).iFirstBar != N.P.MAIN_FUN.lstMelodyStages
					.get(i).iFirstBar) {
				return 14;
			} else if (N.A.AcProject.MELODY_STAGES.get(i).iLastBar != N.P.MAIN_FUN.lstMelodyStages
					.get(i).iLastBar) {
				return 15;
			} else if (N.A.AcProject.MELODY_STAGES.get(i).iVar != N.P.MAIN_FUN.lstMelodyStages
					.get(i).iVar) {
				return 16;
			}
		}

		for (int i = 0; i < N.P.MAIN_FUN.lstComposeStages.size(); i++) {
			if (i >= N.A.AcProject.COMPOSE_STAGES.size() || N.A.AcProject.COMPOSE_STAGES.get(i).iMelodyStage != N.P.MAIN_FUN.lstComposeStages
					.get(i).iMelodyStage) {
				return 17;
			} else if (N.A.AcProject.COMPOSE_STAGES.get(i).nStageBars != N.P.MAIN_FUN.lstComposeStages
					.get(i).nStageBars) {
				return 18;
			} else if (N.A.AcProject.COMPOSE_STAGES.get(i).iVar != N.P.MAIN_FUN.lstComposeStages
					.get(i).iVar) {
				return 19;
			} else if (N.A.AcProject.COMPOSE_STAGES.get(i).idStyle != N.P.MAIN_FUN.lstComposeStages
					.get(i).idStyle) {
				return 20;
			}
			for (int j = 0; j < N.P.MAIN_FUN.lstComposeStages.get(i).aFills
					.size(); j++) {
				if (j >= N.A.AcProject.COMPOSE_STAGES.get(i).aFills.size() || !N.A.AcProject.COMPOSE_STAGES.get(i).aFills.get(j).equals(N.P.MAIN_FUN.lstComposeStages
						.get(i).aFills.get(j))) {
					return 21;
				}
			}
		}

		if (N.A.AcProject.COMPOSE_STAGES_WAVE_LIST.size() != N.A.Play.WAVE_LISE
				.size()) {
			return 22;
		} else {
			for (int i = 0; i < N.A.Play.WAVE_LISE.size(); i++) {
				if (N.A.AcProject.COMPOSE_STAGES_WAVE_LIST.get(i).size() != N.A.Play.WAVE_LISE
						.get(i).size()) {
					return 23;
				}
				int num1 = 0;
				Iterator<Map.Entry<Long, Integer>> iter1 = N.A.Play.WAVE_LISE.get(i)
						.entrySet().iterator();
				while (iter1.hasNext()) {
					Map.Entry<Long, Integer> entry1 = iter1
							.next();
					int num2 = 0;
					Iterator<Map.Entry<Long, Integer>> iter2 = N.A.AcProject.COMPOSE_STAGES_WAVE_LIST
							.get(i).entrySet().iterator();
					while (iter2.hasNext()) {
						Map.Entry<Long, Integer> entry2 = iter2
								.next();
						if (num1 == num2) {
							if (entry1.getKey() != entry2.getKey()
									|| entry1.getValue() != entry2.getValue()) {
								return 24;
							}
							break;
						}
						num2++;
					}
					num1++;
				}
			}
		}

		if (N.A.AcProject.SOUND_BALANCE != N.A.Sound.BALANCE_THIS) {
			return 25;
		} else if (N.A.AcProject.SOUND_ECHO != N.A.Sound.ECHO_THIS) {
			return 26;
		} else if (N.A.AcProject.SOUND_WHINE != N.A.Sound.WHINE_THIS) {
			return 27;
		} else if (N.A.AcProject.SOUND_REVERBERATION != N.A.Sound.REVERBERATION_THIS) {
			return 28;
		}
		}

		// Reached only when every check passed.
		return 0;
	}


	/**
	 * True when the project differs from this class's snapshot, including when no snapshot exists
	 * yet.
	 */
	public static boolean checkChange() {
		int result=checkChangeForNum(true);
		if(result==0){
			return false;
		}
		return true;
	}
	
	/**
	 * Same as checkChange but against the snapshot under N.A.AcProject.
	 */
	public static boolean checkChange2() {
		
		int result=checkChangeForNum(false);
		if(result==0){
			return false;
		}
		return true;
	}
	

}

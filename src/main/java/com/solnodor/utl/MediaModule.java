/*
 * Declares the Java side of a native media engine: audio loading, recording, playback, mixing,
 * melody extraction, tempo and time signature, effects, fonts and saving. It also carries integer
 * constants for error codes, file types, save kinds and content types. The static block loads
 * audio and codec libraries before the engine's own library.
 */
package com.solnodor.utl;

public class MediaModule {
    /**
     * Each error code has its top bit set, so as a Java int it is negative; compare codes with ==
     * instead of by range.
     */
    public static final int E_PROJ_CANTLOADAUDIO  = 0x80000106;
    public static final int E_PROJ_FILECRUPT      = 0x80000105;    
    public static final int E_PROJ_FILENOTEXIST   = 0x80000101;
    public static final int E_PROJ_INVALIDFONT    = 0x80000108;
    public static final int E_PROJ_INVALIDSTYLE   = 0x80000107;
    public static final int E_PROJ_INVALIDVERSION = 0x80000104;
    public static final int E_PROJ_INVALSTAGESTYLE= 0x80000109;     
    public static final int E_PROJ_LATERVERSION   = 0x80000102;       
    public static final int E_PROJ_PROVERSION     = 0x80000103;

    /**
     * File type codes run 0 to 2 and are not in declaration order: MP3 is 0, WAVE 1, MIDI 2.
     */
    public static final int FILETYPE_MIDI  = 2;
    public static final int FILETYPE_MP3   = 0;          
    public static final int FILETYPE_WAVE  = 1;
    
    /**
     * Save kinds behave as bit flags. SAVE_COMPOSEALL 0x03 is SAVE_SONG 0x01 OR SAVE_COMPOSE 0x02,
     * and SAVE_BASEALL 12 is 0x0C, the bits 4 and 8.
     */
    public static final int SAVE_BASEALL    =12;
    public static final int SAVE_COMPOSE    =0x02;
    public static final int SAVE_COMPOSEALL =0x03;    
    public static final int SAVE_SONG       =0x01;

    
    /**
     * Content types are bits or unions of them. TYPE_AUDIO_BASECOMPOSE 5 equals TYPE_AUDIO 4 OR
     * TYPE_BASECOMPOSE 1, and TYPE_SONG_COMPOSE 10 equals TYPE_SONG 8 OR TYPE_COMPOSEL 2.
     * TYPE_BEAT 16 is its own bit.
     */
    public static final int TYPE_AUDIO 			=4;
    public static final int TYPE_AUDIO_BASECOMPOSE =5;
    public static final int TYPE_BASECOMPOSE    =1;
    public static final int TYPE_BEAT  	   		=16;
    public static final int TYPE_COMPOSEL	   	=2;
    public static final int TYPE_SONG	   		=8;
    public static final int TYPE_SONG_COMPOSE	=10;
    
    
    
    /**
     * Every method here runs in native code and reports through its int result. Some also report
     * through a listener object or by filling the arrays passed in.
     */
    public static native int MMActiveAPR(boolean active);
    public static native int MMCancelSave();
    public static native int MMCheckRecordDevice(int recordDevice);
    public static native int MMClearAudio();
    public static native int MMCombineSong(int volume,double[][] aPointAft);
    public static native int MMDestroyObjects();
    public static native int MMEnableSpeaker(boolean enable);
    public static native int MMGetMelody(byte[] aRhyms, short[] aNotes,int iRhymLen);
    public static native int MMGetMelodyInfo(Object aMelodyPoint,Object aipoint,Object atpoint);
    public static native int MMGetStreamLength(int index);
    public static native int MMGetStreamVolume(int index);
    public static native int MMInitialObjects(String szFontName);
    public static native int MMLoadAudio(Object listener,String szAudioName,int bAppend,int iMask);
    public static native int MMLoadBaseCompose(byte[] aVols,int nNote);
    public static native int MMLoadCompose(byte[] aVols,int nNote);
    public static native int MMLoadPrebeat(byte[] aVols, int aVolsMix);
    public static native int MMLoadProject(Object listener,String strFName,int nTts,int nTss);
    public static native int MMPlay(double iStPos,int iDstMask );
    public static native int MMPlayStyleDemo(byte[] aVolsBeat, int aVolsBeatMix,int nBars);
    public static native int MMRecord(Object listener, double dbLen,double dbEdPos,double dbVolume,int nMask);
    public static native int MMSave(Object listener,int iSAType,String szDstFName,int nBits,Object szDescribe);
    public static native int MMSaveProject(Object listener,String strFName);
    public static native int MMSetFont(String szFName);
    public static native int MMSetFxPreset(int index,int iType);
    public static native int MMSetStreamVolume(int index, float newVolume);  
    public static native int MMSetTempo(int iTempo);
    public static native int MMSetTimeSignature(int iTS);
    public static native int MMSetVolumeBanlance(float newVolume); 
    public static native int MMStop();
    
    
    static{
    	// The bass family and the lame encoder load first, then the shared helper and analysis
    	// libraries, with MediaModule last. A missing library throws UnsatisfiedLinkError and
    	// leaves the class unusable.
    	System.loadLibrary("bass");
    	System.loadLibrary("bassflac");
    	System.loadLibrary("bassmidi");
    	System.loadLibrary("bassmix");
    	System.loadLibrary("bass_fx");
    	System.loadLibrary("lame");
    	System.loadLibrary("JNIUtil");
    	System.loadLibrary("Paramc");
    	System.loadLibrary("SimpleMD");
    	System.loadLibrary("MelodyAna");
    	System.loadLibrary("MelodyReco");
    	System.loadLibrary("MediaModule");
    }    
   
}

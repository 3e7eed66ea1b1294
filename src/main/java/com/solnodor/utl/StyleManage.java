/*
 * Declares native style-management calls: checking and releasing styles, reading style and
 * recommendation info, fetching demo, prebeat and segment data, and composing from volume, note
 * and chord arrays. Results come back as ints or are written into the arrays and objects passed
 * in. The static block loads the shared helper, SFIO and MelodyAna libraries before StyleManage
 * itself.
 */
package com.solnodor.utl;

public class StyleManage {
    public static native  boolean SMCheckStyle(int idStyle);
    public static native  int SMRelease();
    public static native  int SMInputWavNotes(byte[] aVols, short[] aNotes, int nFrameCount, 
    										    int TS, int iFirst, int iLast, Object iExePos);
    
    /**
     * Takes many parallel int[][] tables alongside their count arguments; each table and its count
     * are passed separately with no check on this side.
     */
    public static native  int SMCompose(int idStyle, Object apr, byte[] aVols, int size, int[][] aNotes, int nLNotes, 
                                    int[][] aChords, int vis, int[][] ivis1, int[] vol, int vis2, int[][] ivis2, 
                                    int afnum, int[][] afs, int vis3, int[][] ivis3, int vol2, int[][] irvl);
    
    public static native  int SMGetSegmentBarNum(int idStyle, int nStartSegment);
    public static native  int SMGetPrebeat(Object iExePos, byte[] aPreBeat, int iStartBar);
    
    public static native  int SMGetStyleInfos(int idStyle, Object[] infos, Object strInfo);
    public static native  int SMGetStyleInfo(int idStyle, Object pInfo);
    
    public static native  int SMGetStyleRecomInfos(int iUsrNum, Object[] prinfos, Object pList);
    public static native  int SMGetStyleDemo(Object iExePos, byte[] aFirstBeats, int bFirst, int idStyle, int nBarNum, int iVar0, int nSpeed);
    
    public static native  int SMGetStyleDemoData(Object iExePos, byte[] aExData, int idStyle, int nBar);
    /**
     * Takes notes, chords and segments as Object, each followed by an int[][] table.
     */
    public static native  int SMBaseCompose(int idStyle, Object ava, byte[] aSetting, Object aNotes, int[][] vis1, Object aChords, 
                                    int[][] vis2, Object aSegments, int[][] vis3, int nTranspose);
   
    
    static{
    	System.loadLibrary("JNIUtil");
    	System.loadLibrary("SFIO");
    	System.loadLibrary("MelodyAna");
    	// StyleManage loads last, after the libraries loaded before it; a missing one throws
    	// UnsatisfiedLinkError during class initialization.
    	System.loadLibrary("StyleManage");
    }

}

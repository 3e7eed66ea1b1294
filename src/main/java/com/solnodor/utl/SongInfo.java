/*
 * Carries a song's metadata: title, credits, description, lyric, icon and MP3 names, tempo and
 * time signature values, and style selections. Most fields have a getter and setter pair.
 * strIconName, strMp3Name and strLyric have none and are reached only through their public fields.
 */
package com.solnodor.utl;

public class SongInfo {
    public String strSongName;
    public int iSubmit;
    public int iCreation;
    public int iTS;
    public int iTempo;
    public int iSingerType;
    public String strSinger;
    public String strOriginal;
    public String strLyricist;
    public String strComposer;
    public String strArranger;
    public String strIconName;
    public String strMp3Name;
    public String strDescription;
    /**
     * The four style slots start at -1, while aStyleIDs starts as 32 zeros because Java zero-fills
     * new int arrays.
     */
    public int   iMusicStyle[] = {-1,-1,-1,-1};
    public int   aStyleIDs[]   = new int [32];
    public String strLyric;
    
    public String getStrSongName() {
		return strSongName;
	}
	public void setStrSongName(String strSongName) {
		this.strSongName = strSongName;
	}
	public int getiSubmit() {
		return iSubmit;
	}
	public void setiSubmit(int iSubmit) {
		this.iSubmit = iSubmit;
	}
	public int getiCreation() {
		return iCreation;
	}
	public void setiCreation(int iCreation) {
		this.iCreation = iCreation;
	}
	public int getiTS() {
		return iTS;
	}
	public void setiTS(int iTS) {
		this.iTS = iTS;
	}
	public int getiTempo() {
		return iTempo;
	}
	public void setiTempo(int iTempo) {
		this.iTempo = iTempo;
	}
	public int getiSingerType() {
		return iSingerType;
	}
	public void setiSingerType(int iSingerType) {
		this.iSingerType = iSingerType;
	}
	public String getStrSinger() {
		return strSinger;
	}
	public void setStrSinger(String strSinger) {
		this.strSinger = strSinger;
	}
	public String getStrOriginal() {
		return strOriginal;
	}
	public void setStrOriginal(String strOriginal) {
		this.strOriginal = strOriginal;
	}
	public String getStrLyricist() {
		return strLyricist;
	}
	public void setStrLyricist(String strLyricist) {
		this.strLyricist = strLyricist;
	}
	public String getStrComposer() {
		return strComposer;
	}
	public void setStrComposer(String strComposer) {
		this.strComposer = strComposer;
	}
	public String getStrArranger() {
		return strArranger;
	}
	public void setStrArranger(String strArranger) {
		this.strArranger = strArranger;
	}

	/**
	 * Returns the stored array itself and not a copy, so a caller's writes to it change this
	 * object.
	 */
	public int[] getiMusicStyle() {
		return iMusicStyle;
	}
	/**
	 * Keeps the caller's array reference as is, so null or a length other than four is accepted
	 * and later outside changes show here.
	 */
	public void setiMusicStyle(int[] iMusicStyle) {
		this.iMusicStyle = iMusicStyle;
	}
	/**
	 * Hands out the live array, so edits by the caller show in this object.
	 */
	public int[] getaStyleIDs() {
		return aStyleIDs;
	}
	/**
	 * Stores the reference without copying or checking its length, so it need not stay 32 long.
	 */
	public void setaStyleIDs(int[] aStyleIDs) {
		this.aStyleIDs = aStyleIDs;
	}
	public void setStrDescription(String strDescription) {
		this.strDescription = strDescription;
	}
	public String getStrDescription() {
		return strDescription;
	}

    
}

/*
 * A mutable record for one style, filled only through setters. There is no constructor, so the
 * ints start at 0 and the array and strings at null. StyleObj reads ID as the key for its
 * preference lists and its selection, and compares iState with its STATE constants to choose a
 * color. getChName and getiTempo supply its name and tempo.
 */
package com.solnodor.accompanycube.bean;

/*
 * 风格的信息
 */

public class StyleInfo {
	private int ID;
	private int	iTS;
	private int	iTempo;
	
	private int nVarNum;
	private int nFillNum;
	private int nIntroNum;
	private int nEndingNum;
	
	private int[] iType;
	

	/**
	 * StyleObj treats 2, 3 and 4 as download states and gives every other value, including 1 and
	 * -2, the grey default.
	 */
	private int	iState;
	private int	cost;
	
	
	private String chDescription;//风格介绍
	private String	chName ;//名字
	private String	chAuthor ;//制谱者
	


	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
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
	public int getnVarNum() {
		return nVarNum;
	}
	public void setnVarNum(int nVarNum) {
		this.nVarNum = nVarNum;
	}
	public int getnFillNum() {
		return nFillNum;
	}
	public void setnFillNum(int nFillNum) {
		this.nFillNum = nFillNum;
	}
	public int getnIntroNum() {
		return nIntroNum;
	}
	public void setnIntroNum(int nIntroNum) {
		this.nIntroNum = nIntroNum;
	}
	public int getnEndingNum() {
		return nEndingNum;
	}
	public void setnEndingNum(int nEndingNum) {
		this.nEndingNum = nEndingNum;
	}
	/**
	 * Returns the stored array itself, so a caller's changes show up in this object.
	 */
	public int[] getiType() {
		return iType;
	}
	public void setiType(int[] iType) {
		this.iType = iType;
	}
	public int getiState() {
		return iState;
	}
	public void setiState(int iState) {
		this.iState = iState;
	}
	public int getCost() {
		return cost;
	}
	public void setCost(int iCost) {
		this.cost = iCost;
	}
	public String getChDescription() {
		return chDescription;
	}
	public void setChDescription(String chDescription) {
		this.chDescription = chDescription;
	}
	public String getChName() {
		return chName;
	}
	public void setChName(String chName) {
		this.chName = chName;
	}
	public String getChAuthor() {
		return chAuthor;
	}
	public void setChAuthor(String chAuthor) {
		this.chAuthor = chAuthor;
	}
	
	


}

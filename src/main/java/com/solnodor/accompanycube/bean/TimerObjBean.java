/*
 * Holds the settings of one timed job: an id, executeTime and intervalTime as longs, maxTime and
 * thisTime as ints, and an int-keyed object map. It has no logic of its own.
 */
package com.solnodor.accompanycube.bean;

import java.util.HashMap;

public class TimerObjBean {
	private int id;
	private long executeTime;
	private long intervalTime;
	private int  maxTime;
	private int  thisTime;
	/**
	 * Stays null until setObjList is called. The getter returns this same map, so a caller's
	 * changes alter the bean.
	 */
	private HashMap<Integer, Object> objList=null;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getExecuteTime() {
		return executeTime;
	}
	public void setExecuteTime(long executeTime) {
		this.executeTime = executeTime;
	}
	public long getIntervalTime() {
		return intervalTime;
	}
	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}
	public int getMaxTime() {
		return maxTime;
	}
	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}
	public int getThisTime() {
		return thisTime;
	}
	public void setThisTime(int thisTime) {
		this.thisTime = thisTime;
	}
	public HashMap<Integer, Object> getObjList() {
		return objList;
	}
	public void setObjList(HashMap<Integer, Object> objList) {
		this.objList = objList;
	}
	
	
	
}

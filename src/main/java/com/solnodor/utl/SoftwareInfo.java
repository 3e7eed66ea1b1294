package com.solnodor.utl;

/**
 * Each version part is a short, so it must fit between -32768 and 32767.
 */
public class SoftwareInfo {
	public short majorVersion;      //主版本号
	public short minorVersion;      //子版本号
	public short buildVersion;      //建立版本号
    public short modifyVersion;     //修改版本号
    public int   tIssueDate;     //软件发布日期
    public String strDescribe;        //软件描述
    public int nFileSize;        //升级文件大小
}

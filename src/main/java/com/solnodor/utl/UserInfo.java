package com.solnodor.utl;

/**
 * arrStyleId starts null. ownStyleNum is a separate count and is not tied to the array's length
 * here.
 */
public class UserInfo {
	public int        ID;
    public String strUserName;     //用户名
    public String strPassword;       //用户密码
    public String strNickName;     //用户昵称
    public String strIconFile;       //用户头像文件名
    public int vipPeriod;            //VIP有效时长
    public int songs;                //作品数量
    public int fans;                 //粉丝数量
    public int pops;                 //人气
    public int balance;              //余额
    public int ownStyleNum;          //拥有风格数量
    public int arrStyleId[];          //风格ID数组

}

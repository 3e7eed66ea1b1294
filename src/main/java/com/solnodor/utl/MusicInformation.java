package com.solnodor.utl;

/**
 * Plain data holder. Every field keeps its Java default until it is assigned.
 */
public class MusicInformation {
    public int musicid;  //歌曲ID
    public int state;    //网络申请状态
    public String musicName;  //歌名
    public String musicCover; //封面URL
    public String musicSong;  //歌曲URL
    public String musicPage;  //歌曲分享页面URL
}

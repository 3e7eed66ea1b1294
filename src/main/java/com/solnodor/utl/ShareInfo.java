/*
 * Holds three URL strings for a shared song (page, song and cover), each null until set.
 */
package com.solnodor.utl;

public class ShareInfo {
    public String strPageURL;
    public String strSongURL;
    public String strCoverURL;
    
    public ShareInfo(){
    	strPageURL = null;
    	strSongURL = null;
    	strCoverURL = null;
    }
};

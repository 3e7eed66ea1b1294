/*
 * Holds one notice's title and content, both null until set.
 */
package com.solnodor.utl;

public class UserNotice {
    public String strTitle;
    public String strContent;
    
    public UserNotice(){
    	strTitle = null;
    	strContent = null;
    }
   
};

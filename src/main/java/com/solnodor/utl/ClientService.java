/*
 * Declares the Java side of a native client service through static native methods. They cover
 * service setup and teardown, login, logoff and registration, notices, Q&A, style download, song
 * upload, payment checks and projects, plus integer codes for web pages and response messages.
 * Callers pass listener and parameter objects as plain Object and mostly get int results back. The
 * static block loads five native libraries the first time the class is used.
 */
package com.solnodor.utl;

public class ClientService {
    /**
     * Page selectors, declared out of value order: USERCENTER is 1 and SONGMANAGE is 2.
     */
    public static final int URL_HOMEPAGE    = 0;
    public static final int URL_SONGMANAGE  = 2;
    public static final int URL_USERCENTER  = 1;
    public static final int URL_SOFTWARE    = 3;
    public static final int URL_USERNOTICE  = 4;
    public static final int URL_TECHFORUM   = 5;
    public static final int URL_SHAREPLAY   = 6;
    public static final int URL_JASONQUERY  = 7;
    
    /**
     * Response codes are sparse values such as 2, 34 and 150, so they work as ids and not as array
     * indices.
     */
    public static final int  e_versionResponse       =      2;
    public static final int  e_loginResponse         =      34;
    public static final int  e_iconResponse          =      46;
    public static final int  e_logoffResponse        =      48;
    public static final int  e_noticeUpdateResponse  =      150;
    public static final int  e_styleDataResponse     =      102;
     
    /**
     * A call to any of these natives first triggers class initialization, so the static block has
     * always run by the time one is bound.
     */
    public static native  int CSGetNotice( Object listener , Object[] objList, int index);
    public static native  String CSGetWebPageURL(int cmd);
    public static native  int CSLoadProject(String lpPrjName, int nTts, int nTss);
    public static native  int CSAutoDownloadStyle(boolean bFlag);
    public static native  int CSSubmitQnA(int qaID, String strSubmit);
    public static native  int CSResetProject();
    public static native  int CSLogoff();
    public static native  String CSInitialService( Object listener , int iCmd, Object param1,String param2, String param3, byte[] param4);
    public static native  int CSGetQnA( Object listener, Object[] objList, boolean bFlag,int index);
    public static native  int CSUploadSong(int songID, Object listener, Object param1, Object param2);
    public static native  int CSDestroyService();
    public static native  int CSGetStyleNums(Object listener, Object param1 );
    public static native  int CSGetNewNoticeNum(int nHits);
    public static native  int CSDownloadStyle(Object listener, int idStyle);
    public static native  int CSRegister( Object listener);
    public static native  int CSLogin(Object listener, boolean bLater);
    public static native  int CSConfirmPayment(int cpNum, int unitNum, int innerNum, int paySNum, int[] param1, Object listener, Object param3);
    public static native  int CSCheckPayment(int cpNum, int unitNum, int innerNum, int[] param1, int[] param2, Object listener, Object param3);
    public static native  int CSSaveProject(String lpProjName);
    public static native  int CSCancelOperation();
    
    static{
    	// Libraries load in this order, with ClientService last. If any one is missing,
    	// System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialize.
    	System.loadLibrary("JNIUtil");
    	System.loadLibrary("SFIO");
    	System.loadLibrary("SongUpload");
    	System.loadLibrary("Paramc");
    	System.loadLibrary("ClientService");
    }
}

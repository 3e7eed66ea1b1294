/*
 * Records one melody section as its first and last bar numbers and a variant code, all set in the
 * constructor.
 */
package com.solnodor.utl;

public class MelodyStage {
    public int   iFirstBar;  //此段第一小节序号
    public int   iLastBar;   //此段最后一小节号
    public int   iVar;       // 0ABCD
    
    public MelodyStage(int fbar, int lbar, int var){
    	iFirstBar = fbar;
    	iLastBar = lbar;
    	iVar = var ;
    }
};

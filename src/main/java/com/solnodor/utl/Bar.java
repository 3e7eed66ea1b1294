/*
 * Holds one bar: a fill value, two chord slots and a fixed run of volume points.
 */
package com.solnodor.utl;

public class Bar {
    public static final int	POINT_PER_BAR = 120;
    public int			iFill;
    public int			iChord[];
    public int			aVols[];
    
    public Bar(){
    	iFill = -1;
    	iChord = new int[2];
    	// Both chord slots and the fill start at -1, while every volume starts at 0.
    	iChord[0] = iChord[1] = -1;
    	aVols = new int [POINT_PER_BAR];
    	for(int i = 0;i<POINT_PER_BAR;i++){
    		aVols[i] = 0;
    	}
    }
};

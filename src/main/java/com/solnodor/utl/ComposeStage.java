/*
 * Describes one compose stage as a list of fills and four int settings, melody stage, bar count,
 * variant and style id.
 */
package com.solnodor.utl;

import java.util.ArrayList;

public class ComposeStage {
    public ArrayList<Integer>	aFills;
    public int					iMelodyStage;
    public int					nStageBars;
    public int					iVar;
    public int					idStyle;
    
    public ComposeStage(){
    	aFills = new ArrayList<Integer>();
    	// Each int setting starts at -1, and aFills starts empty.
    	iMelodyStage = -1;
    	nStageBars = -1;
    	iVar = -1;
    	idStyle = -1;
    }
};

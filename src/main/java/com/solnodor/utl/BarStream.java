/*
 * Wraps a growable list of integer volumes, created empty here.
 */
package com.solnodor.utl;

import java.util.ArrayList;

public class BarStream {
    public ArrayList<Integer> aVols;
    
    public BarStream(){
    	aVols = new ArrayList<Integer>();
    }
};

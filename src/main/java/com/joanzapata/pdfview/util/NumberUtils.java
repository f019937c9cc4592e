package com.joanzapata.pdfview.util;

public class NumberUtils {

    private NumberUtils() {}
    /**
     * Clamps <code>number</code> to be in the range specified by <code>min</code> and
     * <code>max</code>. Returns <code>min</code> when <code>number &le; min</code>.
     */

    public static int limit(int number, int min, int max) {
    	// Values at or below min give min and values at or above max give max, so limit(15, 0, 10)
    	// is 10 and limit(-3, 0, 10) is 0.
    	if(number > min){
    		return number >= max ? max : number;
    	}else{
    		return min;
    	}	
    }    
}

/*
 * Returns a fresh Calendar for the default time zone on each call.
 */
package com.sylevan.cn;

import java.util.Calendar;

public class MyCandaler {
	
	 public static Calendar getCandaler() {
		  Calendar c = Calendar.getInstance();
		     return c;

		 }
}

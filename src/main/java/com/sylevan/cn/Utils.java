/*
 * A static handler slot; Jishiqi posts its shutdown message to it.
 */
package com.sylevan.cn;

import android.os.Handler;

public class Utils {
	public static Handler mHandler;
}

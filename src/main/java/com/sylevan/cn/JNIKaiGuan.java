/*
 * Binds four native calls from the "jnilib" library, which loads the first time the class is used.
 */
package com.sylevan.cn;

public class JNIKaiGuan{
	 public static native void getVal();       // 信息返回值在该函数是
	public static native void setVal(char[] s);   // 信息插入值在该函数
	public static native int  readval();          // 进程处理读取信息
	public static native boolean init();
	static{
		System.loadLibrary("jnilib");
    }
}

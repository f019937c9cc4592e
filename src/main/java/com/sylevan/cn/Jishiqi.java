/*
 * A timer task that checks whether a target time stored in gj has been reached. On each run it
 * reads the current time in GMT+8, formats both times as text and compares them. Once the current
 * time is at or past the target, it sends message 10 to the shared handler in Utils and cancels
 * itself. setGj must be called before the task is scheduled, and Utils.mHandler must be set by
 * then.
 */
package com.sylevan.cn;

import android.os.Message;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.TimerTask;

public class Jishiqi  extends TimerTask {
 int[] gj;
 private boolean fg = false;

 public int[] getGj() {
	return gj;
}
public void setGj(int[] gj) {
	this.gj = gj;
}
public void run(){     //执行timer的方法
     ToShutdown(gj);
 }

 /**
  * off needs at least six entries: year, month counted from 1, day, hour, minute and second,
  * matching the order built here.
  */
 private void ToShutdown(int[] off){
  int[] off_xt = new int[off.length];
      Calendar c = Calendar.getInstance();
   c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
   off_xt[0] = Integer.valueOf(String.valueOf(c.get(Calendar.YEAR)));
   off_xt[1] = Integer.valueOf(String.valueOf(c.get(Calendar.MONTH) + 1));
      off_xt[2] = Integer.valueOf(String.valueOf(c.get(Calendar.DATE)));
   off_xt[3] = Integer.valueOf(String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
      off_xt[4] = Integer.valueOf(String.valueOf(c.get(Calendar.MINUTE)));
   off_xt[5] = Integer.valueOf(String.valueOf(c.get(Calendar.SECOND)));
      CheckTime(off,off_xt);
 }
 private void CheckTime(int[]of, int[]xt){
  String off= String.valueOf(of[0]) + "/" + String.valueOf(of[1]) + "/" + String.valueOf(of[2]) + " "
    + String.valueOf(of[3]) + ":" + String.valueOf(of[4]) + ":" + String.valueOf(of[5]);
  String xts= String.valueOf(xt[0]) + "/" + String.valueOf(xt[1]) + "/" + String.valueOf(xt[2]) + " "
    + String.valueOf(xt[3]) + ":" + String.valueOf(xt[4]) + ":" + String.valueOf(xt[5]);
  // Both strings are parsed by Date(String) in the same way, so temp is the gap between the two
  // clock readings. For example, a target of 22:30:00 with a current time of 22:30:05 on the same
  // day gives temp = 5000 ms.
  Date date = new Date(off);
  Date date2 = new Date(xts);
  long temp = date2.getTime() - date.getTime();
  // A negative temp means the target is still ahead; the task does nothing and waits for its next
  // run.
  if(temp >= 0){
   long mins = temp / 1000;
   long hours = mins / 60;
   if(fg){
    Log.i("by dev", "相差:" + hours + "分-->" + mins + "秒");
   }
   // The first tick at or after the target sends the message, however late it comes; the task
   // then stops, so it is sent once.
    if (fg == true)
    Log.i("by dev", "新板子关机");
        Message mg=Utils.mHandler.obtainMessage();
    mg.what=10;
    Utils.mHandler.sendMessage(mg);
    cancel();
  }
 }
}

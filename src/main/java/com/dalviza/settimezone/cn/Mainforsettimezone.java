/*
 * Schedules a shutdown broadcast for an off time. Newtimeinfter can first hand the on and off
 * times to Setopenandclose, then counts whole minutes from now to the off time. A positive gap
 * starts a Jishiqi task on a Timer. A zero gap posts message 10 to the handler that the
 * constructor installs, so the constructor must run first. clean clears the stored times and stops
 * any running timer.
 */
package com.dalviza.settimezone.cn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sylevan.cn.Jishiqi;
import com.sylevan.cn.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;

public class Mainforsettimezone {
	SharedPreferences.Editor et;
	Jishiqi mJishiqi;
	SharedPreferences sp;
	Timer timer;
	/**
	 * 测试用的标签
	 */
	boolean flag = true;
	Context mContext;
	Setopenandclose set;

	public Mainforsettimezone(Context mContex) {
		mContext = mContex;
		set = new Setopenandclose();
		// The handler goes into the static Utils.mHandler, so each new instance replaces the
		// previous one. It runs on the looper of the thread that calls this constructor.
		Utils.mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 10:
					/**
					 * 定时时间到广播
					 */
					Intent mIntent = new Intent("android.intent.action.off");
					mContext.sendBroadcast(mIntent);
					break;

				default:
					break;
				}
			};
		};
	}

	public void Newtimeinfter(int[] kai, int[] guan, int type) {

		/**
		 * 先将开机时间、关机时间发送给硬件保存
		 */
		if (type != 20) {
			// Type 20 skips handing the times to Setopenandclose and only recomputes the schedule.
			set.Settime(kai, guan);
		}

		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String xianzai_year = String.valueOf(c.get(Calendar.YEAR));
		String xianzai_month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String xianzai_day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String xianzai_hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String xianzai_minute = String.valueOf(c.get(Calendar.MINUTE));
		String xianzai_second = String.valueOf(c.get(Calendar.SECOND));

		// The current time's seconds are forced to 0, while the off time keeps guan[5]. Both
		// strings are parsed by the same Date(String) constructor, so only their difference
		// matters.
		String string_xt = xianzai_year + "/" + xianzai_month + "/"
				+ xianzai_day + " " + xianzai_hour + ":" + xianzai_minute + ":"
				+ 0;
		String string_off = guan[0] + "/" + guan[1] + "/" + guan[2] + " "
				+ guan[3] + ":" + guan[4] + ":" + guan[5];

		Date date_g = new Date(string_off);
		Date date_x = new Date(string_xt);
		long temp = date_g.getTime() - date_x.getTime();
		if (flag) {
			Log.i("by jun", "temp:" + temp);
		}
		// The gap in milliseconds becomes whole minutes, so 180000 becomes 3 and 30000 becomes 0;
		// a negative gap becomes -1.
		temp = temp >= 0 ? temp / 1000 / 60 : -1;
		if (temp > 0) {
			if (flag) {
				Log.i("by jun", ((temp - 1) * 60) + "秒之后启动");
			}
			/**
			 * 提前一分钟启动计时器，之后每秒执行一次
			 */
			if (timer != null) {
				timer.cancel();
				mJishiqi.cancel();
			}
			timer = new Timer();
			mJishiqi = new Jishiqi();
			mJishiqi.setGj(guan);
			// The first run comes one minute before the off time, then every second; a 3-minute
			// gap starts after 120000 ms.
			timer.schedule(mJishiqi, (temp - 1) * 60 * 1000, 1000);
		}
		if (temp == 0) {
			if (flag) {
				Log.i("by jun", "立即关机");
			}
			/**
			 * 定时时间到广播
			 */
			Message mg = Utils.mHandler.obtainMessage();
			mg.what = 10;
			Utils.mHandler.sendMessage(mg);
		}
	}
	
	public void clean(){
		/**
		 * 清空定时信息
		 */
		set.clean();

		if (timer != null) {
			timer.cancel();
			mJishiqi.cancel();
		}
	}
}

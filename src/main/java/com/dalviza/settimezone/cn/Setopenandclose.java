/*
 * Turns on and off times into one digit string and writes it through JNIKaiGuan. Each time is
 * shifted back eight hours, cut to year, month, day, hour and minute, and each field is padded to
 * two digits. clean writes a fixed string the same way.
 */
package com.dalviza.settimezone.cn;

import com.sylevan.cn.JNIKaiGuan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Setopenandclose {
	public void Settime(int[] kai, int[] guan) {
		int[] kai1 = change(kai);
		int[] guan1 = change(guan);

		Timeonandoff(kai1, guan1);
	}

	private void Timeonandoff(int[] kai, int[] guan) {
		// The order is on hour and minute, off hour and minute, a literal "2", on year, month and
		// day, a literal "1111111", then off year, month and day. Years keep every digit because
		// check only pads values below 10.
		String allMsg = check(kai[3]) + check(kai[4]) + check(guan[3])
				+ check(guan[4]) + "2" + check(kai[0]) + check(kai[1])
				+ check(kai[2]) + "1111111" + check(guan[0]) + check(guan[1])
				+ check(guan[2]);
		JNIKaiGuan.init();
		JNIKaiGuan.setVal(allMsg.toCharArray());
	}

	public void clean() {
		JNIKaiGuan.init();
		JNIKaiGuan.setVal("09220921200021231000000000021231"
				.toCharArray());
	}

	/**
	 * 格式化个位数字，补零成两位，如 2 成为 02
	 */
	private String check(int string) {
		if (string < 10) {
			return "0" + string;
		} else {
			return String.valueOf(string);
		}
	}

	private int[] change(int[] times) {
		// Seconds are always "00" and times[5] is ignored. Subtracting 28800000 ms moves the time
		// back eight hours, so 09:30 becomes 01:30 and 03:00 becomes 19:00 the day before.
		long openSeceondnow = changeDate(dataCreate(times[0]) + "-"
				+ stringCreate(times[1]) + "-" + stringCreate(times[2]) + " "
				+ stringCreate(times[3]) + ":" + stringCreate(times[4]) + ":"
				+ "00") - 28800000;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		Date curOpenDate = new Date(openSeceondnow);
		String[] openTimeStr = formatter.format(curOpenDate).split("-");
		int st[] = new int[5];
		for (int i = 0; i < st.length; i++) {
			st[i] = Integer.valueOf(openTimeStr[i]);
		}
		return st;

	}

	/**
	 * 保证date=1时，是01
	 * @param num
	 * @return
	 */
	public String stringCreate(int num) {
		String str = null;
		if (num == 0) {
			str = "00";
		} else if (num > 0 && num < 10) {
			str = "0" + num;
		} else {
			str = num + "";
		}

		return str;
	}

	/**
	 * 年份格式化，0 时为 0000
	 * 
	 * @param num
	 * @return
	 */
	public String dataCreate(int num) {
		String str = null;
		if (num == 0) {
			str = "0000";
		} else {
			str = num + "";
		}

		return str;
	}

	public long changeDate(String choseDate) {
		Date d = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// On a ParseException d stays null, and the getTime call below then throws.
			d = sdf.parse(choseDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long longDate = d.getTime();
		return longDate;
	}

}

/*
 * Holds a power-on and a power-off time as hour and minute values, each reachable through a public
 * field or a getter. Setters exist for all values except the closing minute.
 */
package com.sylevan.cn;

public class GetTime {
	//添加开机时间
	public int openHour;
	public int openMinute;
	//添加关机时间
	public int closeHour;
	public int closeMinute;
	public int getOpenHour() {
		return openHour;
	}
	public void setOpenHour(int openHour) {
		this.openHour = openHour;
	}
	public int getOpenMinute() {
		return openMinute;
	}
	public void setOpenMinute(int openMinute) {
		this.openMinute = openMinute;
	}
	public int getCloseHour() {
		return closeHour;
	}
	public void setCloseHour(int closeHour) {
		this.closeHour = closeHour;
	}
	public int getCloseMinute() {
		return closeMinute;
	}
	
}

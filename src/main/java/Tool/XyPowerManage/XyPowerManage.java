/*
 * Turns a weekly control string such as "<A01:02+17:04#>" into scheduled power-on and power-off
 * commands. A caller invokes UpdateCtrlStr repeatedly. It validates the string and counts calls
 * down. When the count runs out, it parses each day letter into the per-day on/off arrays, then
 * walks forward from today over fourteen days. For each enabled day it asks SendPowerMsg for an
 * off command and then an on command, stopping once an on time lies ahead. SendPowerMsg pulls the
 * hour and minute digits, compares them with the clock, and goes through the HwApi_* methods to
 * either intent broadcasts or the Mainforsettimezone call, as chosen by HW_BOARD_JULI.
 */
package Tool.XyPowerManage;

import Tool.ErrLogFile.ErrLogFile;
import Tool.XyToolBox.XyToolBox;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalviza.settimezone.cn.Mainforsettimezone;

import java.util.Arrays;
import java.util.Calendar;

public class XyPowerManage
{	  
	 /**
	  * Static, so every constructor call overwrites it for all instances; all broadcasts and the
	  * Mainforsettimezone constructor use it.
	  */
	 private static Context mContext;
	 
	 /**
	  * Final and false, so both HwApi_* methods take the broadcast branch.
	  */
	 private final boolean HW_BOARD_JULI = false;
	 
	
	/////////////////private day time data///////////////////
	/*
	 *  根据设置的时间区间和当前日期换算出哪一天应该开机，哪一天应该关机，需要一个小算法来做 
	 *  例子 
	 *  设置 周 1、周 5 ， 此时为周三 ，则开机、关机计划为，周  5开机， 周1关机， 周5关机，周1开机，周1开机 ， 周五关机 这样一个流程
	 */
	private final String TAG = "xy power";
	
	/**
	 * Reload value for TimerUpdateCnt; with an unchanged valid string a full parse runs on every
	 * 61st call (60 decrements, then the call that finds 0).
	 */
	private final int TIME_PCS_UPDATE = 60;//define timer =60 
	/**
	 * Indexes 0..6 match letters A..G (Monday..Sunday); an empty string with a false enable flag
	 * means no entry for that day.
	 */
	private String[] PwOnTimeArr = new String[7];
	private String[] PwOFFTimeArr = new String[7];
	private boolean[] bDayEnableArr = new boolean[7];
	public int TimerUpdateCnt = TIME_PCS_UPDATE;
	/**
	 * Last valid control string seen; since it starts empty, the first valid string always counts
	 * as changed.
	 */
	private String CtrlStrOldBak = "";
	private ErrLogFile myErrLog = new ErrLogFile();
	private XyToolBox myTool = new XyToolBox();
	
	// year, month, date, hour, minute, (unused)
	private int juli_on[] = {2090, 10,10,11,12,0};
	/**
	 * Only setPowerOff_Juli overwrites this; both arrays are passed together on every Juli call,
	 * so one keeps its initial values until its own setter runs.
	 */
	private int juli_off[] = {2099, 10,10,11,12,0};
	/**
	 * Created on the first Juli call and reused afterwards.
	 */
	Mainforsettimezone juliZone = null;
	
	/* ctrl string --------> example= "<A01:02+17:04#>"
	 * 
	 * ctrl string defination:
	 * <   start indentify
	 * A..G  every day(abcdefg) has one period  
	 * ON+OFF# //power on time, then power off time;   01:02+17:04#
	 * >   end indentify
	 */
	

	public XyPowerManage(Context context)
	{
		mContext = context;
		// by this point, we reset store data;
		for(int i=0; i<7; i++)
		{
			 PwOnTimeArr[i] =""; 
			 PwOFFTimeArr[i] = "";
			 bDayEnableArr[i] = false;
		}
	}
	
	
	/**
	 * Only checks a length of at least 8 and the '<' and '>' delimiters; the day entries inside
	 * are not checked here. A null string throws at length().
	 */
	private boolean CheckCtrStrIsCorrect(String ctrlstr)
	{
		//check str correct or not
		boolean bCorrect = false;
		Log2Cat(TAG,"CheckCtrStrIsCorrect()  ==  " + ctrlstr);
		if( ctrlstr.length() >= 8  )
		{
			char ch = ctrlstr.charAt(0);
			if( ch != '<')
			{
				Log2Cat(TAG,"wrong start ch==" +ch );
			}
			else
			{
				ch = ctrlstr.charAt(ctrlstr.length()-1);
				if( ch != '>')
				{
					Log2Cat(TAG,"wrong end ch==" +ch );
				}
				else
				{
					bCorrect = true;
				}
			}
		}
		return bCorrect;
	}
	
	public void  UpdateCtrlStr(String ctrlstr)
	{
		 Log2Cat(TAG,"update enter   timer ==   " + TimerUpdateCnt +"   now ctrlstr==  "+ctrlstr+"     old str==   " + CtrlStrOldBak);
		 if( CheckCtrStrIsCorrect(ctrlstr) == true )
		 {
			  //string correct;
			 if( ctrlstr.equals(CtrlStrOldBak) == false) 
			 {
				 Log2Cat(TAG,"ctrl str changed");
				 // A new string shortens the wait: this call takes 3 to 2, the next two reach 0,
				 // and the fourth call including this one parses.
				 TimerUpdateCnt = 3 ;
			 }
			 CtrlStrOldBak = ctrlstr;
			 
			 
			 if( TimerUpdateCnt <= 0)
			 {
				 TimerUpdateCnt = TIME_PCS_UPDATE;//register next cycle;
				 Log2Cat(TAG,"ctrl store==" + ctrlstr);
				 
				 //we split string;
				 int ii = 0;
				 String headkey = "";
				 String newstr = "";//tmp redirect string;
				 String onstr = "";  // 09:00
				 String offstr = "";  //12:00;
				 
				 String tmpALL[] = {"A","B","C","D","E","F","G"};
				 for(ii=0; ii<7; ii++) //parse all data;
				 {
					 headkey = tmpALL[ii];
					 // Finds the first occurrence of the letter anywhere in the string; for
					 // "<A01:02+17:04#>" and "A" this gives 1.
					 int headpos = ctrlstr.indexOf(headkey);
					 if( headpos < 0)
					 {
						 bDayEnableArr[ii] = false;
						 PwOnTimeArr[ii] = "";
						 PwOFFTimeArr[ii] = "";
					 }
					 else
					 {
						  // Parsing starts just after the letter, so the '+' and '#' found next
						  // belong to this day's entry. For "01:02+17:04#>", '+' is at 5 and '#'
						  // at 11, giving "01:02" and "17:04". A missing '+' or '#' makes
						  // substring throw.
						  newstr = ctrlstr.substring(headpos+1, ctrlstr.length());
						  Log2Cat(TAG,"$newstr==" + newstr );
						  
						 int  endp = newstr.indexOf("+");
						 onstr = newstr.substring(0,  endp);  // "00:00"
						 Log2Cat(TAG,"$onstr==" + onstr );
						 
						 int startp = endp+1;
						 endp = newstr.indexOf("#");
						 offstr = newstr.substring(startp, endp);
						 Log2Cat(TAG,"$offstr==" + offstr );
						 
						 bDayEnableArr[ii] = true;
						 PwOnTimeArr[ii] = onstr;
						 PwOFFTimeArr[ii] = offstr;
					 }
				 }
				 
				 Log2Cat(TAG,"String parse check==" + Arrays.toString(bDayEnableArr));
				 Log2Cat(TAG,"String parse pwon==" + Arrays.toString(PwOnTimeArr));
				 Log2Cat(TAG,"String parse pwoff==" + Arrays.toString(PwOFFTimeArr));

			        Calendar now = Calendar.getInstance();
			        // DAY_OF_WEEK is Sunday=1 to Saturday=7 whatever day the locale's week starts on,
			        // so the shift always applies: it maps Monday=1 to Sunday=7, so A is Monday.
			        boolean IsStartFormSunday = true;
				    // Sunday is 1 and Saturday is 7; the shift gives Monday 1 … Sunday 7, e.g.
				    // Wednesday 4 becomes 3 and Sunday 1 becomes 7.
				    int NowWeekDay = now.get(Calendar.DAY_OF_WEEK);  //we get now week day;
				    
				    // Sunday == 1,  Monday==2 ...... Saturday ==7;
				    if( IsStartFormSunday == true )
				    {
				    	NowWeekDay -= 1;
				    	if( NowWeekDay==0)
				    		NowWeekDay = 7;
				    }
				    Log2Cat(TAG,"nowweekday==" + NowWeekDay);
				    
				    int function_loop_max = 14; //we set max = 2Week, 14 days;
				    for(ii=0; ii<function_loop_max; ii++)
				    {
				    	// Wednesday (3) gives idx 2 (C) at ii=0, and idx 0 (A, next Monday) at
				    	// ii=5; fourteen steps visit each weekday twice.
				    	int idx = ((NowWeekDay-1) + ii); //week day frome 1 to 7, so, we use index base from 0
				    	idx = idx%7;
				    	Log2Cat(TAG,"data index == " + idx +"  ii==  " + ii);
				    	
				    	if( bDayEnableArr[idx] == true ) //find this day enable
				    	{
				    		// The off result is ignored. For a later day setPowerOff does nothing,
				    		// so only today's off time is ever broadcast. The loop ends at the
				    		// first on time that SendPowerMsg reports as ahead.
				    		SendPowerMsg(idx, false, ii);
				    		if( SendPowerMsg(idx, true, ii) == true) //find this data in furture;
				    		{
				    			 break;
				    		}
				    		//we break this setting data, and wait for next call; //Send OFF & ON msg at one time;
				    	}
				    }
				}
			 else
			 {
				 // A valid string that is not yet due only counts down; an invalid string leaves
				 // the counter untouched.
				 TimerUpdateCnt --;
			 }
		 }
	    }
    /**
     * Builds "1,0,0,hour,min,YY,MM,DD" for the day mdayadd days ahead. The year is the full year
     * minus 2000, and month and date are zero-padded (March gives "03"). Hour and minute are sent
     * as the digit strings SendPowerMsg pulled out, without padding.
     */
    private void setPowerOn(String strHour, String strMin, int mdayadd)
    {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so a shift past month end yields the next
        // month's date.
        c.add(Calendar.DATE, mdayadd); //shift by mdayadd days;
        
	     int mYearOn = c.get(Calendar.YEAR) - 2000;
	     int mMonthOn = c.get(Calendar.MONTH) + 1;
	     int mDateOn = c.get(Calendar.DATE);
	     
  	 String strYear = Integer.toString(mYearOn);
	 String strMon  = Integer.toString(mMonthOn);
	 if( mMonthOn < 10)
	 {
	 	strMon = "0"+ strMon;
	 }
	 String strDate = Integer.toString(mDateOn);
	 if( mDateOn < 10)
	 {
	 	strDate = "0"+ strDate;
	 }
	 Log2Cat(TAG,"input data == " +strYear +"\t " +strMon +"\t  "+strDate );

	 
        String boottime = "1,0,0,"+ strHour + "," + strMin + ","+ strYear +","+strMon+","+strDate;
        Log2Cat(TAG,"boottime=="+boottime);
        Intent bootintent = new Intent("com.example.jt.boottime");
        bootintent.putExtra("message", boottime);
        mContext.sendBroadcast(bootintent);
        Log2Cat(TAG,"OKOK,  setPowerOn");
    }

    /**
     * Broadcasts only when mdayadd is 0 or less; a positive offset is accepted silently with no
     * broadcast.
     */
    public void setPowerOff(String strHour, String strMin, int mdayadd)
    {
    	if( mdayadd > 0 )
    	{
    		//power off is only scheduled for today;
    	}
    	else
    	{
	        Calendar c = Calendar.getInstance();
	        c.add(Calendar.DATE, mdayadd); //shift by mdayadd days;
	        
		    int mYearOff = c.get(Calendar.YEAR) - 2000;
		    int mMonthOff = c.get(Calendar.MONTH) + 1;
		    int mDateOff = c.get(Calendar.DATE);	 
	
		 	String strYear = Integer.toString(mYearOff);
		    String strMon  = Integer.toString(mMonthOff);
		    if( mMonthOff < 10)
		    {
		    	strMon = "0"+ strMon;
		    }
		    String strDate = Integer.toString(mDateOff);
		    if( mDateOff < 10)
		    {
		    	strDate = "0"+ strDate;
		    }
		    Log2Cat(TAG,"input data == " +strYear +"   "+strMon+"     "+strDate);
	   	     
	         // Same field layout as the power-on message, sent on the shutdown action instead.
	         String shutdownTime = "1,0,0,"+strHour + "," + strMin+","+ strYear +","+strMon+","+strDate;
	         Log2Cat(TAG,"shutdownTime=="+shutdownTime);
	         
	         Intent shutdownintent = new Intent("com.example.jt.shutdowntime");
	         shutdownintent.putExtra("message", shutdownTime);
	         mContext.sendBroadcast(shutdownintent);
	         Log2Cat(TAG,"OKOK,  setPowerOff");
    	}
    }

    
    /**
     * Cancels power-off first, then power-on, each as its own broadcast.
     */
    public void CancelAll()
    {
    	cancelPowerOff();
    	cancelPowerOn();
    }
    public void cancelPowerOn()
    {
        Log2Cat(TAG,"cancelPowerOn::   0,0,0,0,0,0,0,0");
        Intent bootintent = new Intent("com.example.jt.boottime");
        // Power-on is cancelled with an all-zero field list, while power-off uses the word
        // "cancel".
        bootintent.putExtra("message", "0,0,0,0,0,0,0,0");
        mContext.sendBroadcast(bootintent);
        Log.e("OKOK", "cancelPowerOn");
    }

    public void cancelPowerOff()
    {
        Intent bootintent = new Intent("com.example.jt.shutdowntime");
        bootintent.putExtra("message", "cancel");
        mContext.sendBroadcast(bootintent);
        Log.e("OKOK", "cancelPowerOff");	
    }
    
    
    /**
     * Returns true when the requested time counts as ahead, and only then issues the command. Any
     * day after today counts as ahead. For today the time must be strictly later than the current
     * hour and minute, so a time equal to the current minute counts as passed.
     */
    private boolean SendPowerMsg(int idx, boolean bOn, int dayadd)
    {//bRetFurture == true --> find furture data  //bRetFurture == false --> find nothing about this data in furtrure
      	boolean bRetFurture = false;
    	String tips = " send power";
    	if(bOn)
    		tips += ("  ON ");
    	else
    		tips += ("  OFF ");

    	Log2Cat(TAG,tips + "   ---   idx==  " + idx);
		 
		 String hour = "";
		 String min = "";
		 boolean bMao = false;

		 String strtmp = "";
		 if( bOn)
			 strtmp = PwOnTimeArr[idx];
		 else 
			 strtmp = PwOFFTimeArr[idx];
		 
		 
			 Log2Cat(TAG,tips + " step01" + " strtmp == " + strtmp);
		 // Digits before the ':' build the hour and digits after it build the minute; other
		 // characters are skipped, so "01:02" gives "01" and "02".
		 for(int k=0; k<strtmp.length(); k++)
		 {
			 Log2Cat(TAG,tips + " step02");
			 char ch =  strtmp.charAt(k);
			 if( ch >= '0'  && ch <= '9')
			 {
				 if(bMao==true)
					 min += String.valueOf(ch);
				 else
					 hour += String.valueOf(ch);
			 }

			 if( ch == ':')
				 bMao = true;
		 }
		 
		 
		 Log2Cat(TAG,tips  + "pick up hour & min ==" + hour + "  " + min);
		 //we did pickup hour & min;
		 
		 Calendar c = Calendar.getInstance();
		 int curhour = c.get(Calendar.HOUR_OF_DAY);
		 int curminute = c.get(Calendar.MINUTE);
		 
		 // An empty day string leaves hour and min empty, and parseInt then throws
		 // NumberFormatException.
		 int inhour = Integer.parseInt(hour);
		 int inmin = Integer.parseInt(min);
		 Log2Cat(TAG,"furture time :::  " + " cur hour& min ==  " + curhour + " | " + curminute + "   in time== " + inhour + " | " + inmin);

		 if( dayadd > 0 )
			 bRetFurture = true;
		 else
		 {
			 if( inhour > curhour )
			 {
				 bRetFurture = true;
			 }
			 else if( inhour == curhour )
			 {
				 if( inmin > curminute)
				 {
					 bRetFurture = true;
				 }
			 }
		 }
		 
		 if(bRetFurture==false)
		 {
			 Log2Cat(TAG,"time is passed, so, we ignore this cmd **");
		 }
		 else
		 {
			 if(bOn)
			 {
				 HwApi_PowerOn(hour, min, dayadd);
			 }
			 else
			 {
				 HwApi_PowerOFF(hour, min,dayadd);
			 }
		 }
		 return bRetFurture;
    }

    /**
     * Unlike the broadcast path, this keeps the full four-digit year and stores numbers instead of
     * strings.
     */
    void setPowerOn_Juli(String strHour, String strMin, int mdayadd)
    {
    	Log2Cat(TAG,"on para ----- hour ==  " + strHour + "min ==  " + strMin + "day==  " + mdayadd);
    	Calendar c = Calendar.getInstance();
    	c.add(Calendar.DATE, mdayadd);
    	
    	int mYearOn = c.get(Calendar.YEAR);
    	int mMonthOn = c.get(Calendar.MONTH) + 1;
    	int mDateOn = c.get(Calendar.DATE);
    	
    	juli_on[0] = mYearOn;
    	juli_on[1] = mMonthOn;
    	juli_on[2] = mDateOn;
    	juli_on[3] = myTool.pickupIntFromStr(strHour);
    	juli_on[4] = myTool.pickupIntFromStr(strMin);
    	Log2Cat(TAG,"para22 ----- == " + juli_on[0] + "-" + juli_on[1] + "-" + juli_on[2] + "-" + juli_on[3] + "-" + juli_on[4]);
    	
    	if( juliZone == null )
    	{
    		juliZone = new Mainforsettimezone(mContext);
    	}
    	// Always sends both arrays, so this call also resends the last off time stored by
    	// setPowerOff_Juli.
    	juliZone.Newtimeinfter(juli_on, juli_off, 0);
    }
    void setPowerOff_Juli(String strHour, String strMin, int mdayadd)
    {
    	Log2Cat(TAG,"off para ----- hour ==  " + strHour + "min ==  " + strMin + "day==  " + mdayadd);
    	Calendar c = Calendar.getInstance();
    	c.add(Calendar.DATE, mdayadd);
    	
    	int mYearOn = c.get(Calendar.YEAR);
    	int mMonthOn = c.get(Calendar.MONTH) + 1;
    	int mDateOn = c.get(Calendar.DATE);
    	
    	juli_off[0] = mYearOn;
    	juli_off[1] = mMonthOn;
    	juli_off[2] = mDateOn;
    	juli_off[3] = myTool.pickupIntFromStr(strHour);
    	juli_off[4] = myTool.pickupIntFromStr(strMin);
    	Log2Cat(TAG,"para22 ----- == " + juli_off[0] + "-" + juli_off[1] + "-" + juli_off[2] + "-" + juli_off[3] + "-" + juli_off[4]);
    	
    	if( juliZone == null )
    	{
    		juliZone = new Mainforsettimezone(mContext);
    	}
    	juliZone.Newtimeinfter(juli_on, juli_off, 0);
    }
    
    /**
     * The same hour, minute and day offset are passed to whichever path the flag selects.
     */
    void HwApi_PowerOn(String hour, String min, int dayadd)
    {
    	
    	if( HW_BOARD_JULI == false )
    	{
    		setPowerOn(hour, min,dayadd);
    	}
    	else
    	{
    		setPowerOn_Juli(hour, min,dayadd);
    	}
    }
    
    void HwApi_PowerOFF(String hour, String min, int dayadd)
    {
        if( HW_BOARD_JULI == false)
        {
        	setPowerOff(hour, min, dayadd);
        }
        else
        {
        	setPowerOff_Juli(hour, min, dayadd);
        }
    }
    
    
	/**
	 * Writes each message to the error log file and to logcat, joining module and text with "  ||
	 * ".
	 */
	private void Log2Cat(String strModule, String strDebug)
    {
		myErrLog.Write(strModule + "  || " + strDebug);
    	Log.e("POWERMANAGE", strModule + "  || " + strDebug);
    }
	

}

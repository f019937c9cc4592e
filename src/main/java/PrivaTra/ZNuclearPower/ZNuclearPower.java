/*
 * Pulls values out of an ampersand-delimited server string and uses them either to rewrite a
 * layout item's HTML text or to compute shifted start and end times. CheckRegStringIsNew caches
 * the latest server string in RegisterStrOld, and getMeetDataTime reads its BeginTime or EndTime
 * from that cache. So getMeetDataTime finds nothing until a string of 8 or more chars has been
 * accepted. Each step is logged through Log2Cat to both the error log file and logcat.
 */
package PrivaTra.ZNuclearPower;

import Layout.Layout;

import Tool.ErrLogFile.ErrLogFile;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ZNuclearPower {
	private ErrLogFile myErrLog;
	private String RegisterStrOld;
	private final String TAG = "xy np";

	public ZNuclearPower() {
		myErrLog = new ErrLogFile();
		RegisterStrOld = "";
	}

	/**
	 * Removes anything in angle brackets, then tabs and carriage returns.
	 */
	public String StripHT(String strHtml) {
		String txtcontent = strHtml.replaceAll("</?[^>]+>", ""); // 剔出<html>的标签
		txtcontent = txtcontent.replaceAll("<a>\\s*|\t|\r|\n</a>", "");// 去除字符串中的空格,回车,换行符,制表符
		return txtcontent;
	}

	public String getLayoutIMeetStr(Layout lyt, int layoutindex,
			String serverResponseString) {
		String tag = lyt.mediaArray.get(layoutindex).meetDataTag;
		String targetString = "";
		Log2Cat(TAG, "getLayoutIMeetStr 00   tag ==" + tag
				+ "server str == " + serverResponseString);
		if (tag.length() < 4 || serverResponseString.length() < 8)
			return targetString;
		int startp = serverResponseString.indexOf(tag);
		if (startp < 0)
			return targetString;
		Log2Cat(TAG, "getLayoutIMeetStr 01");
		// A value is found only as "&tag=" and ends at the next "&", so in
		// "&BeginTime=X&EndTime=Y" the EndTime lookup returns empty because no "&" follows Y.
		String key = "&" + tag + "=";
		startp = serverResponseString.indexOf(key, 0);
		if (startp < 0)
			return targetString;
		startp += key.length();
		int endp = serverResponseString.indexOf("&", startp);
		if (endp < 0)
			return targetString;
		String strmeet = serverResponseString.substring(startp, endp);
		Log2Cat(TAG, "getLayoutIMeetStr	startp == " + startp + "endp ==  "
				+ endp + "meet == " + strmeet);
		// BeginTime keeps its first 16 chars and EndTime chars 11 to 15, so "yyyy-MM-dd HH:mm:ss"
		// becomes "yyyy-MM-dd HH:mm" or "HH:mm"; a shorter value throws.
		if (tag.equals("BeginTime")) {
			strmeet = strmeet.substring(0, 16);
		}

		if (tag.equals("EndTime")) {
			strmeet = strmeet.substring(11, 16);
		}

		String olds = lyt.mediaArray.get(layoutindex).xtext;
		Log2Cat(TAG, "old str ==  " + olds);
		String oldstext = StripHT(olds);
		Log2Cat(TAG, "old str text==  *" + oldstext + "*");
		int size = oldstext.length();
		// Drops the last char of the stripped text, so the text must not be empty. Both the text
		// and the value are taken literally.
		oldstext = oldstext.substring(0, size - 1);
		startp = olds.indexOf(oldstext, 0);
		Log2Cat(TAG, "html str pos " + startp + "size ==" + size);
		// Every literal occurrence of the trimmed text in the original HTML is replaced, leaving
		// the tags around it in place.
		targetString = olds.replace(oldstext, strmeet);
		Log2Cat(TAG, "new str   " + targetString);

		return targetString;

	}

	/**
	 * Returns true only when strNp differs from the cached string, and then caches it; strings
	 * under 8 chars are rejected without touching the cache.
	 */
	public boolean CheckRegStringIsNew(String strNp) {
		boolean bIsNewCome;
		bIsNewCome = false;
		Log2Cat(TAG, "CheckRegStringIsNew  ==  " + strNp);
		if (strNp.length() < 8)
			return bIsNewCome;
		if (!strNp.equals(RegisterStrOld)) {

			RegisterStrOld = strNp;
			bIsNewCome = true;
		}

		return bIsNewCome;
	}

	private String pickupTagData(String tag, String serverstr) {
		String strmeet = "";
		Log2Cat(TAG, "pickupTagData 00   tag ==" + tag + "server str == "
				+ serverstr);
		if (tag.length() < 4 || serverstr.length() < 8)
			return strmeet;
		int startp = serverstr.indexOf(tag);
		if (startp < 0)
			return strmeet;
		Log2Cat(TAG, "pickupTagData 01");
		tag = "&" + tag + "=";
		startp = serverstr.indexOf(tag, 0);
		if (startp < 0)
			return strmeet;
		startp += tag.length();
		int endp = serverstr.indexOf("&", startp);
		if (endp < 0)
			return strmeet;
		strmeet = serverstr.substring(startp, endp);
		Log2Cat(TAG, "pickupTagData == " + startp + "endp ==  " + endp
				+ "meet == " + strmeet);
		return strmeet;
	}

	public String getMeetDataTime(String from, String end, int fromoend)
			throws ParseException {
		String ret = "";
		Log2Cat(TAG,
				"getMeetDataTime ============================== end== " + end);
		 long hitsec = 59904000L;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Parsing and formatting both use GMT, so the hour subtractions below shift the printed
		// clock time directly.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		Date dNow = new Date(System.currentTimeMillis()); // 当前时间
		Date datetime1 = sdf.parse(from);
		Date datetime2 = sdf.parse(end);
		long diff = datetime2.getTime() - datetime1.getTime();
		long gapSecond = diff/1000;
		Log2Cat(TAG, "shc  gap ==  " +gapSecond);
		
		// only a gap within one hour of hitsec seconds is handled
		if(gapSecond>(hitsec-3600) && gapSecond<(hitsec+3600))
		{
			if(fromoend == 0) //startget
			{
				
				String tag = "BeginTime";
				ret = pickupTagData(tag, RegisterStrOld);
				if (ret.length() < 4)
					return "";
				
				Date datetime3 = sdf.parse(ret);
				long longTime = datetime3.getTime();
				// The start time is moved back 30 minutes plus 8 hours: a BeginTime of 12:00:00 is
				// returned as 03:30:00 the same day.
				longTime = longTime - 30*60*1000;
				longTime = longTime -8*60*60*1000;
				datetime3.setTime(longTime);
				ret = sdf.format(datetime3);
			}
			else			//endget
			{
				 
				String tag = "EndTime";
				ret = pickupTagData(tag, RegisterStrOld);
				if (ret.length() < 4)
					return "";
				
				Date datetime3 = sdf.parse(ret);
				long longTime = datetime3.getTime();
				// The end time is moved back 8 hours only and keeps the input's format.
				longTime = longTime -8*60*60*1000;
				datetime3.setTime(longTime);
				ret = sdf.format(datetime3);
	
			}
			
			Log2Cat(TAG, "ret ==============================  "+ret);
		}
		
		return ret;
	}

	private void Log2Cat(String strModule,  String strDebug) {
		myErrLog.Write(strModule + "  || " + strDebug);
		Log.e("NuClearPower", strModule + "  || " + strDebug);

	}
}

/*
 * Helper routines for an Android app: parsing strings and JSON, reading and writing small text
 * files under external storage, measuring files and folders, and keeping a settings list of
 * key/value pairs. Settings are stored as a single line of the form "&key=value&key=value&" under
 * SysView/Config in the external storage directory. SaveSettingList2Txt writes that line and
 * ReadSettingListFromTxt parses it back; getSetting, changeSetting and equalSetting then query or
 * edit the list in memory. Trace messages go through Log2Cat, which writes to both the error log
 * file and logcat.
 */
package Tool.XyToolBox;

import Tool.ErrLogFile.ErrLogFile;
import Tool.xyKeyData.xyKeyData;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XyToolBox {
	
	private final String TAG = "xy toolbox";
	/**
	 * Log file writer that Log2Cat sends every trace message to.
	 */
	private ErrLogFile myErrLog = new ErrLogFile();
	private static Context mContext;
	
	/**
	 * Returns defvalue for an empty string but 0, not defvalue, when parsing fails: "12a" gives 0,
	 * while "" with defvalue 5 gives 5. A null s throws inside the try, so it also yields 0.
	 */
	public static int MakeString2Int(String s,int defvalue)
	{
		int x = defvalue;
		try
		{
			if (s.length() == 0) {
				x = defvalue;
			}else
			{
				x = Integer.parseInt(s);
			}
		
		} catch(Exception e)
		{
			x = 0;
		}	
		return x;
	}
	// Returns the value between "&tag=" and the next "&" in serverstr
	public String pickupTagData(String tag,String serverstr)
	{
		Log2Cat(TAG,"pickupTagData 00" + "\t" + "tag ==" + tag + "server str == " + serverstr);
		// Short inputs are rejected before any search: a tag under 4 characters or a string under
		// 8 characters returns "".
		if( tag.length() < 4 || serverstr.length() < 8)
		{
			return "";
		}
		
		if( serverstr.indexOf(tag) < 0)
		{
			return "";
		}
		Log2Cat(TAG,"pickupTagData 01" );

		String key = "&" + tag + "=";
		int startp = serverstr.indexOf(key,0);
		if( startp < 0)
		{
			return "";
		}
		
		startp += key.length();
		// The value must be followed by "&". For "&name=abc&" with tag "name", startp lands at 6
		// and endp at 9, so "abc" is returned; "&name=abc" with no trailing "&" gives "".
		int endp = serverstr.indexOf("&",startp);
		if( endp < 0)
		{
			return "";
		}
		
		String meet = serverstr.substring(startp,endp);
		Log2Cat(TAG,"pickupTagData == " + startp + "endp ==\t" + endp + "meet == " + meet);

		return meet;
	}
	/**
	 * Overwrites the file with str. IO errors are only printed, so the caller gets no result
	 * either way.
	 */
	public void saveAsFileWriter(String file , String str)  
	{
		Log2Cat(TAG,"saveAsFileWriter "+" "+file+" "+" str == " + str);
		FileWriter fwriter = null;  
		try {  
			fwriter = new FileWriter(file);  
			fwriter.write(str);  
		} catch (IOException e) {   
			e.printStackTrace();   
		} finally {   
			if (fwriter != null) {
				try {   
					fwriter.flush();   
					fwriter.close();   
			    } catch (IOException e){   
			       e.printStackTrace();   
			    }  
			}
		}  
	}
	// Returns the first line of the file, or "" if it is missing, empty or unreadable
	public String readFileByLines(String fileName) {
		if( !fileIsExists(fileName) )
		{
			Log2Cat(TAG,"readFileByLines  file not exsit" + fileName);
			return "";	
		}
		Log2Cat(TAG,"readFileByLines 01  ");
	    File file = new File(fileName);
	    BufferedReader reader = null;
	    String tempString = null;
	    int line = 1;
	    try {
	        reader = new BufferedReader(new FileReader(file));
	        // Only the first line is read, which is all ReadSettingListFromTxt needs because
	        // SaveSettingList2Txt writes its pairs as one line.
	        if ((tempString = reader.readLine()) != null) {
	        	++line;
	        	Log2Cat(TAG,"readFileByLines 02  " + tempString);
	        	return tempString;
	        }
	        reader.close();
	        return "";
	    } catch (IOException e) {
	        e.printStackTrace();
	        return "";
	    } finally {
	        // The finally block closes the reader on every exit, including the early return of the
	        // first line.
	        if (reader != null) {
	            try {
	                reader.close();
	            } catch (IOException e1) {
	            }
	        }
	    }
	}
	/**
	 * Returns false both when the path does not exist and when checking it throws.
	 */
	public boolean fileIsExists(String fileName)
	{
        try{
                File f=new File(fileName);
                if(f.exists())
                {
                	return true;
                }
        }catch (Exception e)
        {
        	return false;
        }
	    return false;
	}
	public boolean deleteFile(String filePath)   
	{   
		boolean exec = false;  
		File file = new File(filePath);   
	    // Only regular files are deleted; directories and missing paths return false.
	    if (file.isFile() && file.exists())   
	    {   
	        exec = file.delete();
	    } 
	    return exec;   
	}
	public String getSDCardDir()
	{
		// Root of shared external storage as a path string; the resource and settings paths are
		// built on it.
		String sdpath = Environment.getExternalStorageDirectory().toString();
		Log2Cat(TAG,"getDIR"+sdpath);

		return sdpath;
	}	
	public String getSysViewResDir()
	{
		String ResDataDirectory = getSDCardDir() + "/SysView" + "/Res/";
		return ResDataDirectory;
	}
	/**
	 * Concatenates every decimal digit in the string regardless of position, so "v1.2-3" yields
	 * 123, and a string with no digits gives 0. A digit run beyond int range makes parseInt throw.
	 */
	public int pickupIntFromStr(String xstr)
	{
		String strtmp = xstr;
		String strno = "";
		for( int k=0 ; k < strtmp.length() ;k++)
		{
			char ch = strtmp.charAt(k);
			if( ch <= '9' && ch >= '0')
			{
				strno += ch;			
			}
		}
		Log2Cat("xy soap","pickupIntFromStr  str == " + strno);
		int n = 0;
		if( strno.length() > 0){
			n = Integer.parseInt(strno);
		}
		return n;
	}	
	public long getFileSize(String fname)
	{  
        long size = 0;  
        FileInputStream fis = null;
		try {
			File file = new File(fname);
			if( file.exists())
			{
	            fis = new FileInputStream(file);  
	            // The size is the byte count available() reports on a freshly opened stream; a
	            // missing file leaves it at 0.
	            size = fis.available();
	            fis.close();
			}else{
				Log2Cat(TAG,"file is not exsit");
			}
		} catch (IOException e) {
			Log2Cat(TAG,"getFileSize()   --- err ==  " + e);
			e.printStackTrace();
		} 
		return size;
	}  
	/**
	 * Sums the lengths of the files directly inside the folder; subfolders are skipped, not
	 * recursed into. If the path is a plain file, listFiles returns null, the loop throws, and the
	 * handler leaves the size at 0.
	 */
	public long getFolderSize(String fname)
	{
        long size = 0;  
        File file = new File(fname);
        if( !file.exists())
        {
        	return 0;
        }
        try {  
            File[] fileList = file.listFiles();
            for(int i=0; i<fileList.length; i++)
            {  
                if( !fileList[i].isDirectory() )
                { 
                	size += fileList[i].length(); 
                }
            }  
    	    
        } catch (Exception e) {  
            e.printStackTrace();  
            Log2Cat(TAG,"xy vp90 ftp ---- size err " + e);
        }  
        return size; 
	}		
	/**
	 * Returns "" when the object is null or lacks the key. The value is cast to String, so the key
	 * must hold a string.
	 */
	public String getStrFromJSonObj(JSONObject xObj,String xKey)
	{
		String xret = "";
		if( xObj != null){
			if( xObj.has(xKey))
			{				
				try {
					xret = (String)xObj.get(xKey);
				} catch (JSONException e) {
					Log2Cat(TAG," getStrFromObj()  err==  " + e);
				}
			}
			Log2Cat(TAG," getStrFromObj()  key==  " + xKey + "   data==  " + xret);

			}
		
		return xret;
	}
	/**
	 * Same lookup as getStrFromJSonObj but for a nested object, returning null instead of "".
	 */
	public JSONObject getObjFromJSonObj(JSONObject xObj,String xKey)
	{
		JSONObject xret = null;
		if( xObj != null){
			if( xObj.has(xKey))
			{				
				try {
					xret = (JSONObject)xObj.get(xKey);
				} catch (JSONException e) {
					Log2Cat(TAG," getObjFromObj()  err==  " + e);
				}
			}
			Log2Cat(TAG," getObjFromObj()  key==  " + xKey + "   data==  " + xret);

			}
		
		return xret;		
	}
	/**
	 * Builds "&k1=v1&k2=v2&", with "&" before each key and one closing "&", so every value is
	 * bracketed by "&" as ReadSettingListFromTxt and pickupTagData require. It returns true
	 * whether or not the write succeeded.
	 */
	public boolean SaveSettingList2Txt(List<xyKeyData> mDataList,String fname)
	{
		String strwr = "";
		int sizeArra = mDataList.size();
		for( int item = 0; item < sizeArra; item++)
		{
			String xkey = mDataList.get(item).key;
			String xval = mDataList.get(item).val;
			strwr += "&" + xkey + "=" + xval;
		}
		
		strwr += "&";
		
		String fpath = getSDCardDir() + "/SysView" + "/Config/" + fname;
		saveAsFileWriter(fpath,strwr);
		return true;
	}
	xyKeyData newKeyData(String key,String val ){
		xyKeyData md = new xyKeyData();
		md.key = key;
		md.val = val;
		return md;		
	}
	public void PrintXyKeyData(List<xyKeyData> mDataList)
	{
		int sizeArra = mDataList.size();
		for( int item = 0; item < sizeArra; item++)
		{
			Log2Cat(TAG,"print xy keydata "+"--"+"key == "+mDataList.get(item).key+"  data ==  " + mDataList.get(item).val);
		}
	}
	public List<xyKeyData> ReadSettingListFromTxt(String fname){
		List<xyKeyData> mDataList = new ArrayList<xyKeyData>();
		
		String fpath = getSDCardDir() + "/SysView" + "/Config/" + fname;
		String strcon = readFileByLines(fpath);
		
		int idx = 0;
		// At most 100 pairs are read. Each pass finds "&", then "=", then the next "&", and that
		// closing "&" becomes the start of the next pair, so "&a=1&b=2&" yields a=1 then b=2.
		// Parsing stops at the first incomplete pair; a missing file gives "" and an empty list.
		for( int xi = 0; xi < 100; xi++){
			xyKeyData md = new xyKeyData();
			int bpos = strcon.indexOf("&",idx);
			if( bpos < 0){
				break;
			}
			int mpos = strcon.indexOf("=",bpos + 1);
		
			if( mpos < 0){
				break;
			}
			
			String strx = strcon.substring(bpos + 1, mpos);
			
			Log2Cat(TAG,"read setting ---  strx key ==  "+ strx +" mpos== "+mpos );

			md.key = strx;
			
			int epos = strcon.indexOf("&",mpos + 1);
			
			if( epos < 0){
				break;
			}
			
			strx = strcon.substring(mpos + 1, epos);
			Log2Cat(TAG,"read setting ---  strx val==  " + strx + " epos== " + epos);
			md.val = strx;
			mDataList.add(md);
			idx = epos;
			Log2Cat(TAG,"read setting ---  end pos == " + idx);
		}
		
		return mDataList;
	}
	/**
	 * The first matching key wins; an absent key gives "".
	 */
	public String getSetting(String key,List<xyKeyData> mDataList)
	{
		String ret = "";
	
		int sizeArra = mDataList.size();
		for( int item = 0; item < sizeArra; item++)
		{
			Log2Cat(TAG,"getAetting  ret 00 == " + mDataList.get(item).key);
			if( mDataList.get(item).key.equals(key))
			{
				ret = mDataList.get(item).val;
				return ret;
			}		
		}
		return ret;	
	}
	public boolean changeSetting(String key,String val,List<xyKeyData> mDataList)
	{

		boolean ret = false;
	
		int sizeArra = mDataList.size();
		for( int item = 0; item < sizeArra; item++)
		{
			Log2Cat(TAG,"getValueFromDataList  ret 00 == " + mDataList.get(item).key);
			if( mDataList.get(item).key.equals(key))
			{
				mDataList.get(item).val = val;
				ret = true;
				break;
			}		
		}
		Log2Cat(TAG,"getValueFromDataList  ret == " + ret);

		// Unknown keys are appended, so false means the pair was added and true means an existing
		// entry was updated.
		if( ! ret){
			mDataList.add(newKeyData(key,val));
		}
		return ret;
	}
	public boolean equalSetting(String key,String val,List<xyKeyData> mDataList)
	{
		String ret = "";
	
		int sizeArra = mDataList.size();
		for( int item = 0; item < sizeArra; item++)
		{
			Log2Cat(TAG,"getValueFromDataList   00 == " + mDataList.get(item).key);
			if( mDataList.get(item).key.equals(key))
			{
				ret = mDataList.get(item).val;
				break;
			}		
		}
		boolean bRet = false;
		// A missing key compares as "", so equalSetting(key, "", list) is true when the key is
		// absent.
		if( ret.equals(val)){
			bRet = true;
		}

		Log2Cat(TAG,"getValueFromDataList  read data == "+ ret + "\t" + "compare == " +val+ " ret == " + bRet);
		return bRet;
	}	
	
	/**
	 * Each message goes both to the error log file and to logcat at error level under the tag
	 * XYTOOLBOX, prefixed by the module name.
	 */
	private void Log2Cat(String strModule,String strDebug)
	{
		myErrLog.Write(strModule + "  || "+strDebug);
		Log.e("XYTOOLBOX",strModule + "  || "+strDebug);
	}	

}

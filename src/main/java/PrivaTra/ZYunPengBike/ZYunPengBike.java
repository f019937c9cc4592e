/*
 * Tracks a web package and a screen-save value: settings are kept as tagged text in
 * SysView/config/ypbset.txt under the SD card directory, and packages are zip files in
 * SysView/Res/. init loads the last committed package name and screen-save value. Server replies
 * then arrive through upWebFileNameFromServer and upScreenSaveFromServer. A new package name
 * passes to CopyFile2WebDir, which unzips only a newer package, and unzipWebPackage commits the
 * name through savesetting once its countdown runs out.
 */
package PrivaTra.ZYunPengBike;

import Tool.ErrLogFile.ErrLogFile;
import Tool.XyToolBox.XyToolBox;
import Tool.ZipUtil.ZipUtil;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;


public class ZYunPengBike
{

	private ErrLogFile myErrLog;
	private XyToolBox myTool;

	private ZipUtil myZipUtil;
	private final String TAG = "xy bike touch";

	private final int TIME_PCS_UPDATE = 60;
	public int TimerUpdateCnt = TIME_PCS_UPDATE;
	private String CtrlStrOldBak = "";



	private final static int MTYPE_WEBPAGE = 3;
	String sdCardDir;
	String ResDataDirectory;
	public String ypb_WebFileName_New = "";
	public String ypb_WebFileName_Old = "";
	public boolean bUnzipDone = false;

	public int 	ypb_ScreenSave = 300;

	/**
	 * Counts the unzip calls left before the package is committed; unzipWebPackage puts it back to
	 * 4 after committing.
	 */
	public int ypb_WebUnZip_done = 4;

	public ZYunPengBike()
	{
		myErrLog = new ErrLogFile();
		myTool = new XyToolBox();
		myZipUtil = new ZipUtil();

		sdCardDir = myTool.getSDCardDir();

		// Ends with '/' so package names can be appended directly; packages unzip into its ypb_web
		// subfolder.
		ResDataDirectory = sdCardDir + "/SysView" + "/Res/";

		ypb_WebFileName_New = "";
		ypb_WebFileName_Old = "";
		bUnzipDone = false;

		ypb_ScreenSave = 300;


		ypb_WebUnZip_done = 4;
	}



    /**
     * Loads the saved web package name and screen-save value. A stored screen-save outside
     * 1..599999 keeps the default of 300. Server values of 2..9999 are saved after multiplying by
     * 60, so a server value of 200 is saved as 12000 and read back here on the next start.
     */
    public void init(){

		String dirStr =  sdCardDir + "/SysView" + "/config/";
    	String sFileName = "ypbset.txt";

		String mSetStrini = myTool.readFileByLines(dirStr+sFileName);
		Log2Cat(TAG,"init  customer set ==  "+mSetStrini);

		ypb_WebFileName_Old  = myTool.pickupTagData("ypbweb", mSetStrini);

		String ss = myTool.pickupTagData("screensave", mSetStrini);
		Log2Cat(TAG,"init  ypb_WebFileName_Old ==  "+ypb_WebFileName_Old+"ss == "+ss);
		int m = myTool.pickupIntFromStr(ss);
		if( (m>0)&&(m<10000*60) )ypb_ScreenSave = m;

		Log2Cat(TAG,"init m == "+m+"ypb SS == "+ypb_ScreenSave);
  }

    public void savesetting()
    {
    	Log2Cat(TAG,"save setting ypb_WebFileName_Old ==  "+ypb_WebFileName_Old+"ypb SS == "+ypb_ScreenSave);


   		String dirStr =  sdCardDir + "/SysView" + "/config/";
    	String sFileName = "ypbset.txt";

        // Uses the &tag=value& form that init reads back with pickupTagData, e.g.
        // &ypbweb=web12.zip&&screensave=300&.
        String strsave = "&"+"ypbweb="+ypb_WebFileName_Old+"&";

        strsave +="&"+"screensave="+ypb_ScreenSave+"&";

        Log2Cat(TAG,"strsave "+strsave);
        myTool.saveAsFileWriter(dirStr+sFileName,strsave);
    }
    /**
     * Returns true only when todt lies more than 59900400 and less than 59907600 seconds after
     * fromdt, that is within an hour either way of 59904000; both are read as yyyy-MM-dd HH:mm:ss
     * in GMT. A gap of 59905000 seconds gives true. A reversed order gives a negative gap and
     * false, and unparsable text also gives false.
     */
    public boolean checkDataIsCover(String fromdt,String todt)
    {
    	try {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    		Date mfd = new Date(System.currentTimeMillis());
			Date dfrom = sdf.parse(fromdt);
			Date dto = sdf.parse(todt);

			long diff = dto.getTime() - dfrom.getTime();

			diff/=1000L;

			long stdgap = 59904000;

    		Log2Cat(TAG,"shc  gap ==  "+diff);

    		if(    (   ((stdgap-3600)<diff )
    			    &&( diff < (stdgap+3600) ) ) )
    		{return true;}


       	} catch (ParseException e) {
			e.printStackTrace();
		}

    	return false;
    }
     /**
      * Unzips into Res/ypb_web on every call while the file exists and returns 0, or returns 1
      * when the file is missing or the unzip fails; a failed unzip neither counts down nor commits.
      * Starting from 4, the first four calls only count down. The fifth deletes the package,
      * records its name as the old name, saves the settings and sets bUnzipDone.
      */
     public int unzipWebPackage(String fname)
     {
     	int re = 1;

     	Log2Cat(TAG,"web package is here fn ==  "+fname);
     	 if(myTool.fileIsExists(fname))
     	 {
     	     Log2Cat(TAG,"web package 01 ----  unzip done == "+ypb_WebUnZip_done);
     		 try {
					myZipUtil.unzip( fname, ResDataDirectory+"ypb_web");
     		 	 } catch (IOException e) {
		          Log2Cat(TAG, "********** unzip sth wrong !!!! ********** ===  "+e);
		          return re;
		         }

		        if(ypb_WebUnZip_done>0)
		        {
		        	ypb_WebUnZip_done--;
		        }
		        else
		        {
		        	myTool.deleteFile(fname);
		        	ypb_WebFileName_Old = 	ypb_WebFileName_New;
		        	ypb_WebUnZip_done = 4;

					bUnzipDone = true;
					savesetting();
		        	Log2Cat("xy touch", "waitting app finished after max 4hous--- restart !----here: can NOT reach SECONDLY");
		        }

		        re = 0;
		}
		return re;
    }

    public void upWebFileNameFromServer(String serverstr)
    {
    	String fn = myTool.pickupTagData("ypbweb",serverstr);
    	Log2Cat(TAG,"reg return file name =="+"\t"+fn);
    	// Names of 8 characters or fewer, including an empty tag, are ignored and leave the
    	// current package alone.
    	if(fn.length()>8){	ypb_WebFileName_New = fn;CopyFile2WebDir(); }

    }
    public void upScreenSaveFromServer(String serverstr)
    {
    	String fn = myTool.pickupTagData("screensave",serverstr);
    	Log2Cat(TAG,"reg return screensave =="+"\t"+fn);

    	if(fn.length()>0){
    		int ss = myTool.pickupIntFromStr(fn);
    		Log2Cat(TAG,"reg return screensave  sss=="+"\t"+ss);
    		// Only 2 through 9999 are taken, and they are stored multiplied by 60, e.g. 5 becomes
    		// 300; any other value keeps the current setting.
    		if( ( ss>1 )&& (ss<10000 ) )    ypb_ScreenSave = ss*60;
    	}

    }
    private void CopyFile2WebDir()
    {
    	Log2Cat( TAG,"check web name length" );

    	if( ypb_WebFileName_New.length() >= 8 )
    	{
    		String fpath =  ResDataDirectory + ypb_WebFileName_New;

    		Log2Cat( TAG,"check zip file downed   ==  "+fpath);
    		// The Res-folder check runs before the existence test, so a name that climbs out with
    		// .. is never looked at.
    		if( isInsideResDir( fpath ) && myTool.fileIsExists( fpath ) )
    		{
    			Log2Cat(TAG,"check apk no is new   newno22 ==  "+ypb_WebFileName_New+"old no  ==  "+ypb_WebFileName_Old);
    			// Compares the integers myTool extracts from the two names; only a strictly larger
    			// new number leads to an unzip, and the unzip's return code is not used.
    			int nOld = myTool.pickupIntFromStr(ypb_WebFileName_Old);
    			int nNew = myTool.pickupIntFromStr(ypb_WebFileName_New);
    			Log2Cat(TAG,"check apk no is new   newno ==  "+nNew+"old no  ==  "+nOld);
    			if(nOld<nNew)
        			unzipWebPackage(fpath);
    		}


    	}



    }

    /**
     * Resolves both paths with getCanonicalPath, which folds . and .. parts, and requires the
     * target to start with the Res folder plus a separator. So Res/../x, a sibling such as Res2/x
     * and the Res folder itself are all rejected. An IOException counts as outside.
     */
    private boolean isInsideResDir( String fpath )
    {
        try
        {
            String base = new File( ResDataDirectory ).getCanonicalPath();
            String target = new File( fpath ).getCanonicalPath();
            return target.startsWith( base + File.separator );
        }
        catch( IOException e )
        {
            return false;
        }
    }

    /**
     * Empty text yields defvalue, but unparsable text or a null yields 0 instead, e.g. "" with 7
     * gives 7 while "x" gives 0.
     */
    private static int MakeString2Int( String s, int defvalue )
    {
        int nInt;

        try
        {
            if( s.length() == 0 )
                nInt = defvalue;
            else
                nInt = Integer.parseInt( s );
        }
        catch( Exception e )
        {
            nInt = 0;
        }

        return nInt;
    }

    /**
     * Writes each message to the error log file and to logcat at error level under YUNPENGBIKE, in
     * the form module || text.
     */
    private void Log2Cat(String strModule, String strDebug)
    {
        myErrLog.Write(strModule + "  || " + strDebug);

		Log.e("YUNPENGBIKE",strModule + "  || " + strDebug);
    }

}

/*
 * Talks to a SOAP web service through ksoap2 to register a display, fetch its schedule and
 * required-file list, and download layout and media files, and parses the saved XML into Schedule,
 * Layout, RequireFile and SystemConfig objects. SOAP_Register first calls SOAP_Init, which reads
 * the config file and sets nameSpace, serviceURL and hardwareKey for every later request. Files
 * arrive as GetFile chunks written into a ".tmp" file at offsets the server gives and renamed
 * after the last chunk, so interrupted downloads resume. SOAP_GetResource keeps the file list and
 * directories in fields that getDowningPer reads to report progress in chunks.
 */
package com.DraraFen;

import Layout.Layout;

import Schedule.Schedule;

import Tool.ErrLogFile.ErrLogFile;

import PrivaTra.ZYunPengBike.ZYunPengBike;

import SydaTra.ZStudentDB.ZStudentDB;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import media.Media;

import org.apache.http.util.EncodingUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParserException;

import systemConfig.SystemConfig;

public class DraraFen {

    private static final String DEBUG_TAG 					= "SysView-DraraFen";	
	private static final boolean SERVER_ADDR_EN				= true;
	public static final boolean UPDATE_FROM_SERVER			= false;
	private static final String VER_TAG 					= "481";		// version tag sent to the web service

	public static final int 	SOAP_THREAD_MAX_TIMEOUT	= (60*4);
	/**
	 * One log writer shared by every instance; Log2Cat is its only user, which lets Log2Cat be
	 * static and be called from static helpers such as makeRootDirectory.
	 */
	private static ErrLogFile 	myErrLog					= new ErrLogFile();
	/**
	 * Static, so all instances share one counter; SOAP_GetMuliCommonFileAndSave resets it to 0,
	 * raises it once per chunk request and stops when it reaches 20.
	 */
	private static int			m_nCount 					= 0;			// retry counter for chunked downloads
	/**
	 * Because every call sleeps first, a cycle of N requests (register, schedule, required files,
	 * chunks) spends at least N times 200 ms waiting.
	 */
	private static final int 	m_nDelayMS 					= 200;			// delay before each SOAP call (ms)

	/**
	 * When true, addOtherDownFile reads myZYunPengBike's file names, so myZYunPengBike has to be
	 * assigned before any required-file list is parsed.
	 */
	public boolean 						CT_YUNPENG_BIKE		 	 		= false;
	public ZYunPengBike myZYunPengBike							= null;

	/**
	 * Both counters are in chunks, not bytes: a file of size S counts S / m_nBytesPerRequest + 1,
	 * so 1200000 bytes gives 1200000/512000 = 2, plus 1, that is 3. SOAP_GetResource fills
	 * FileTotalSize and getFileDownSize recomputes FileDownSize.
	 */
	public int FileTotalSize = 0;
	public int FileDownSize = 0;
	public String OtherSetting = "";
	/**
	 * Schedule text from the previous SOAP_GetResource call; it starts as a placeholder, so the
	 * first downloaded schedule with different content counts as new.
	 */
	public String NewSchLastDown = "aaaaaa";
	/**
	 * Set true as soon as a chunk request is built in SOAP_GetCommonFileAndSave and cleared by
	 * SOAP_GetResource before its download loop and when it reports success; getDowningStatus
	 * returns it.
	 */
	public boolean FileDownStatus = false;
	/**
	 * When true, media file names pass through KKTransVideoFileName both when downloading and when
	 * counting progress, so both sides look for the same renamed file.
	 */
	public boolean CT_KONKA_SCREENPORT = false;
	/**
	 * When true, a per-device "_stud.txt" entry is added to every required-file list, myStudDb
	 * reloads it after download, and SOAP_GetResource deletes it whenever it deletes a layout for
	 * a changed schedule.
	 */
	public boolean CT_QIZHI_PICTURE = false;
	public ZStudentDB myStudDb = null;
	/**
	 * Raised by one on each registration reply containing "Display", restarted from 101 once the
	 * saved value passes 10000, and set to 0 when registration fails, so a zero means the last
	 * attempt failed.
	 */
	public int NetStatusFromRegOKCnt = 1;
	/**
	 * Holds the mstime attribute of the last layout element parsed by parseScheduleFileXML, since
	 * each layout overwrites it.
	 */
	public String myPowerMgCtrlStrxy = "";
	/**
	 * Public and not changed in this class; once it exceeds 180, soapThreadIsJumpOut turns true
	 * and both the chunk loop and SOAP_GetResource's file loop stop early.
	 */
	public int	mSoapThreadExitCnt	= 0;


	/**
	 * The server's reply carries 10 more characters than this, the offset prefix, so a full chunk
	 * arrives as 512010 characters.
	 */
	private static final int m_nBytesPerRequest 		= 512000;	// chunk size of one GetFile request
	/**
	 * Set by SOAP_GetResource after the required-file list is read; until then getFileDownSize
	 * leaves FileDownSize at 0 because the list is null.
	 */
	private List<RequireFile> CurReqFileList = null;
	private String CurResDataDirectoryParam = "";
	private String CurNetDataDirectoryParam = "";

	public String nameSpace = "http://203.0.113.10:81/systech/xmds.php";
	public String serviceURL = "http://203.0.113.10:81/systech/xmds.php";
    public String displayName = "";
    /**
     * Null until SOAP_Init reads DeviceName from the config file; SOAP_Init's default config and
     * getSystemConfig both use it, and getSystemConfig calls length() on it when no config exists.
     */
    public String hardwareKey = null;
    public String ServerIP = "";
    public String ServerPort = "";
    public String ServerStatus = "";
    public String ClientIP = "";
    public String UpdateAPkFileName = "";
    public String RegisterRetStr = "";
    public String CustomerVerKey = "";
    /**
     * 0 until a registration reply arrives, then 1 if the reply says "awaiting licensing" and 2
     * for any other reply.
     */
    public int nDeviceRegistered = 0;
    public int Width=0;
    public int Height=0;

    /**
     * Resolved once when the object is built; every fixed path below is built on it.
     */
    String sdCardDir = getSDCardDir();
    
    /**
     * Only regular files are removed; a directory or a missing path returns false without touching
     * anything.
     */
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    } 
    
    /**
     * Removes the tree depth first: files through deleteFile, subdirectories by recursion, and the
     * directory itself only after all its entries are gone. The first failure stops the walk and
     * returns false, leaving entries not yet visited in place.
     */
    public boolean deleteDirectory(String filePath) {
        boolean flag = false;
        // Adds a trailing separator so the path always names the directory, for example "/a/b"
        // becomes "/a/b/".
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return flag;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
            	flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                	break;
            } 
            else {
            	flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                	break;
            }
        }
        if (!flag) {
        	return false;
        } else {
            return dirFile.delete();
        }
    }
    
    /**
     * Returns true for directories as well as files, and false when File throws, for instance on a
     * null name.
     */
    public boolean fileIsExists(String fileName){
    	try{
    		File f=new File(fileName);
    		if(!f.exists())
    		{
    			return false;
    		}
    		
    	}
    	catch (Exception e) {
    		return false;
    	}
    	return true;
    }
    /**
     * True only when now lies strictly between the two bounds, so a current time equal to either
     * bound gives false. Both strings use "yyyy-MM-dd HH:mm:ss" read as UTC; a string that does
     * not fit throws ParseException to the caller. sCurrDate is built only for the log.
     */
    public boolean CurrentDateInBetween(String fromdt,String todt)throws Exception{
    	boolean isInRange = false;
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	// Parsing in UTC turns the bounds into instants, which are compared against
    	// System.currentTimeMillis, itself independent of any zone.
    	sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        Date curDate = new Date(System.currentTimeMillis()) ;
        java.util.Date d1from = sdf.parse(fromdt);
        java.util.Date d2to = sdf.parse(todt);
    	String sCurrDate=sdf.format(curDate);
    	Log2Cat(DEBUG_TAG, " sCurrDate is " + sCurrDate);
    	Log2Cat(DEBUG_TAG, " fromdt is " + fromdt);
    	Log2Cat(DEBUG_TAG, " todt is " + todt);
        if(curDate.getTime() > d1from.getTime() && curDate.getTime() < d2to.getTime()) {
        	isInRange = true ;
			Log2Cat(DEBUG_TAG, " CurrentDateInBetween is TRUE ");
        }else {
        	isInRange = false ;
			Log2Cat(DEBUG_TAG, " CurrentDateInBetween is FALSE");
        }
    	return isInRange ;
    }
    /**
     * True when both strings parse to the same instant; since both are read in the same zone, the
     * result depends only on the fields matching, and unparsable input throws.
     */
    public boolean DateCompare(String dt1,String dt2)throws Exception{
    	boolean isInRange = false;
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        Date curDate = new Date(System.currentTimeMillis()) ;
        java.util.Date d1 = sdf.parse(dt1);
        java.util.Date d2 = sdf.parse(dt2);

        if(d1.getTime() == d2.getTime()) {
        	isInRange = true ;
			Log2Cat(DEBUG_TAG, " d1 == d2 ");
        }else {
        	isInRange = false ;
			Log2Cat(DEBUG_TAG, " d1 != d2");
        }
    	return isInRange ;
    }

	/**
	 * True once the current time is strictly past dt2 read as UTC; a time equal to dt2 still gives
	 * false.
	 */
	public boolean DateCompareCur(String dt2)throws Exception {
		boolean fin = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		Date curDate = new Date(System.currentTimeMillis());
		Log2Cat(DEBUG_TAG, " xysch   Cur shc end time " + dt2);
		java.util.Date d2to = sdf.parse(dt2);
		String sCurrDate = sdf.format(curDate);
		Log2Cat(DEBUG_TAG, " xysch  sCurrDate is " + sCurrDate);

		if (curDate.getTime() > d2to.getTime()) {
			fin = true;
			Log2Cat(DEBUG_TAG, " xysch  this layout time finish ");
		}
		return fin;
	}

    /**
     * Linear search returning the first schedule whose layoutFile equals strFileName exactly, case
     * included, or null when nothing matches or the list itself is null.
     */
    public Schedule getOneFromLayoutList(String strFileName,List<Schedule> LayoutList)
	{
    	Schedule Layout=null;
    	if(LayoutList==null){
			Log2Cat(DEBUG_TAG,"!!!!!getOneFromLayoutList():LayoutList is NULL");
        return null;
    	}
        for(Schedule itSchedule:LayoutList)
        {
        String fileName = itSchedule.layoutFile;
			Log2Cat(DEBUG_TAG,"!!!!!Schedule: layoutFile= " + fileName);   
        	if(fileName.equals(strFileName))
        	{
				Log2Cat(DEBUG_TAG,"getOneFromLayoutList()  !!!  "+fileName+"Is Exists");
        		Layout =itSchedule; 
        	   return Layout;	
        	}  	
        }       
        return Layout;

    }
    /**
     * Appends str at the end of filePath+fileName. Each char becomes one ISO-8859-1 byte, and
     * chars above U+00FF are replaced by the charset's replacement byte, which is why
     * writeTextToFile prepares text first. Mode "rwd" makes the write reach storage before the
     * call returns; failures are only logged.
     */
    public void writeStrToFile(String str,String filePath,String fileName)
    {
				Log2Cat("xy file write", "go into writeStrToFileA  path==" + filePath + " ++ " + fileName);
        // makeFilePath creates the last directory level and an empty file; if it could not, the
        // exists check below creates the missing parents with mkdirs and then the file.
        makeFilePath(filePath, fileName);
        String strFilePath = filePath+fileName;
        String strContent = str;
        try {
            File fileTest = new File(strFilePath);
            if (!fileTest.exists()) {
					Log2Cat(DEBUG_TAG,"Create the file:" + strFilePath);
                fileTest.getParentFile().mkdirs();
                fileTest.createNewFile();
					Log2Cat(DEBUG_TAG,"Create the file: Success" + strFilePath);
            }
            RandomAccessFile raf = new RandomAccessFile(fileTest, "rwd");
            try {
                // Seeking to the current length makes the write an append; earlier content is
                // kept.
                raf.seek(fileTest.length());
                raf.write(strContent.getBytes("ISO-8859-1"));
            } finally {
                raf.close();
            }
        } catch (Exception e) {
					Log2Cat(DEBUG_TAG,"Error on write File:" + e);
        }
    }
	/**
	 * Appends text as its UTF-8 bytes; writeStrToFile itself writes one byte a char.
	 */
	public void writeTextToFile(String str,String filePath,String fileName)
	{
		// Encoding to UTF-8 and decoding those bytes as ISO-8859-1 gives one char per byte, which
		// writeStrToFile turns back into the same bytes; for example "é" becomes two chars and
		// lands as its two UTF-8 bytes.
		writeStrToFile(EncodingUtils.getString(EncodingUtils.getBytes(str, "UTF-8"), "ISO-8859-1"),filePath,fileName);
	}
	/**
	 * Same as the appending variant but writes at the absolute offset seekLen, overwriting bytes
	 * already there; an offset past the end grows the file to seekLen plus the data length.
	 * SOAP_GetCommonFileAndSave uses this to place each chunk at the server's offset.
	 */
	public void writeStrToFile(String str,String filePath,String fileName,int seekLen)
	{
				Log2Cat("xy file write", "go into writeStrToFileB  path==" + filePath + " ++ " + fileName);
		makeFilePath(filePath, fileName);
		String strFilePath = filePath+fileName;
		String strContent = str;
		try {
			File fileTest = new File(strFilePath);
			if (!fileTest.exists()) {
					Log2Cat(DEBUG_TAG,"Create the file:" + strFilePath);
				fileTest.getParentFile().mkdirs();
				fileTest.createNewFile();
					Log2Cat(DEBUG_TAG,"Create the file: Success" + strFilePath);
			}
			RandomAccessFile raf = new RandomAccessFile(fileTest, "rwd");
			try {
				raf.seek(seekLen);
				raf.write(strContent.getBytes("ISO-8859-1"));
			} finally {
				raf.close();
			}
		} catch (Exception e) {
					Log2Cat(DEBUG_TAG,"Error on write File:" + e);
		}
	}
	
    /**
     * Returns the whole file as a String decoded with the platform default charset. A missing file
     * is created empty first, so the result is "" rather than null; null comes back only when
     * reading throws. SOAP_GetResource compares schedule versions with it.
     */
    public String AdVReadFile(String filePath,String fileName)
    {
    	String strContent = null;
        makeFilePath(filePath, fileName);
        String strFilePath = filePath+fileName;
        RandomAccessFile raf=null;
        try {
            File fileTest = new File(strFilePath);
            if (!fileTest.exists()) {
					Log2Cat(DEBUG_TAG,"Create the file:" + strFilePath);
                fileTest.getParentFile().mkdirs();
                fileTest.createNewFile();
					Log2Cat(DEBUG_TAG,"Create the file: Success" + strFilePath);
            }
            raf = new RandomAccessFile(fileTest, "rwd");
            raf.seek(0);
            int len = (int) fileTest.length();
            byte[] b = new byte[len];
            raf.readFully(b);
            strContent = new String(b);
            raf.close();
        } catch (Exception e) {
					Log2Cat(DEBUG_TAG,"Error on write File:" + e);
            try {
                if (raf != null) raf.close();
            } catch (IOException e2) {
                Log2Cat(DEBUG_TAG,"Error on close File:" + e2);
            }
        }
        return strContent;

    }
    
    /**
     * Creates one directory level with makeRootDirectory and then an empty file if none exists;
     * failures are printed, not thrown, and the File is returned either way.
     */
    public File makeFilePath(String filePath, String fileName) {
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
    /**
     * Uses mkdir, so only the last level is made; if the parent is missing nothing is created and
     * no error is raised.
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
			Log2Cat(DEBUG_TAG,"" + e);
        }
    }

    /**
     * Root of external storage, read from Environment when the object is built.
     */
    private String getSDCardDir() {

            //获取根目录
            String sdpath=Environment.getExternalStorageDirectory().toString();
			Log2Cat(DEBUG_TAG, "getDIR" + sdpath);
                return sdpath;

    }

    //-----------------------------------------------------------------------
   // 读取所给的布局XML 数据文件内容,转换为List<Layout>
    //-----------------------------------------------------------------------
    public List<Layout> ReadLayoutXLFFile(String strFilePath)
    {
        String path = strFilePath;
        List<Layout> list = null;
        // Returns null when the path is a directory or cannot be opened; otherwise the list comes
        // from parseLayoutXLFFile.
        File file = new File(path);
        if(file.isDirectory()){
			Log2Cat(DEBUG_TAG,"The File doesn't not exist.");
        }else{
        	try {
                    InputStream instream = new FileInputStream(file);
    				BufferedReader br = null;
					// Handing the parser a UTF-8 reader means the parser receives characters, so
					// an encoding named in the XML declaration does not change how the bytes are
					// read.
					br = new BufferedReader(new InputStreamReader(instream, "utf-8"));
                    if(br != null){
                        list = parseLayoutXLFFile(br);
                        // 通知类资源不需要解析了,关闭
                        instream.close();
                    }
                } catch (FileNotFoundException e) {
					Log.d(DEBUG_TAG, "The File doesn't not exist.");
                } catch (IOException e) {
					Log.d(DEBUG_TAG, e.getMessage());
                }
        }
        return list;
    }
        
    // 使用DOM方式解析XML data,into List<Layout>
    // the first entry holds the root size and colour, the others are regions with media
    public List<Layout> parseLayoutXLFFile(BufferedReader br)
    {

    	// The root element gives the first entry; region and media elements fill the rest. Any
    	// exception ends parsing and returns what was collected, so the result can be empty, root
    	// only, or partial, but never null.
    	List<Layout> list = new ArrayList<Layout>();
        try {
            InputSource is = new InputSource(br);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            document.normalize();
            Element root = document.getDocumentElement();

            Layout myRootLayout = new Layout();
            myRootLayout.width = root.getAttribute("width");
            myRootLayout.height = root.getAttribute("height");
            myRootLayout.bgcolor = root.getAttribute("bgcolor");
			Log2Cat("xy xml","main reg spec ==" + myRootLayout.width + "   " + myRootLayout.height + "   " + myRootLayout.bgcolor );
            list.add(myRootLayout);

            // getElementsByTagName walks all descendants in document order, so nested region
            // elements are found too.
            NodeList regionNodes = root.getElementsByTagName("region");
            for(int i=0;i<regionNodes.getLength();i++)
            {
            	Layout myLayout = new Layout();
            	Element regionNode = (Element)regionNodes.item(i);
            	myLayout.width = regionNode.getAttribute("width");
            	myLayout.height = regionNode.getAttribute("height");
            	myLayout.top = regionNode.getAttribute("top");
            	myLayout.left = regionNode.getAttribute("left");
            	myLayout.name = regionNode.getAttribute("name");
            	myLayout.content = regionNode.getAttribute("content");

            	// Media elements are looked up anywhere under the region, not only among its
            	// direct children.
            	NodeList mediaChildNodes = regionNode.getElementsByTagName("media");
            	for(int j=0;j<mediaChildNodes.getLength();j++)
            	{
            		Element mediaChildNode = (Element)mediaChildNodes.item(j);
                	Media mediaTemp = new Media();
                	mediaTemp.type = mediaChildNode.getAttribute("type");
                	mediaTemp.duration = mediaChildNode.getAttribute("duration");
                	mediaTemp.disableSound = mediaChildNode.getAttribute("disablesound");
                	mediaTemp.disableAnimat = mediaChildNode.getAttribute("disableanimat");
                    mediaTemp.clkweb= mediaChildNode.getAttribute("clkweb");
					Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.type =" + mediaTemp.type);
					Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.duration =" + mediaTemp.duration);
					Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.disableSound =" + mediaTemp.disableSound);
					Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.disableAnimate =" + mediaTemp.disableAnimat);
					Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.debug =" + mediaTemp.clkweb);

                	NodeList optionsChildNodes = mediaChildNode.getElementsByTagName("options");
                	for(int k=0;k<optionsChildNodes.getLength();k++)
                	{
                		Element optionsChildNode = (Element)optionsChildNodes.item(k);
                		// Only element children of options count; whitespace text between them is
                		// passed over by the node type check below.
                		NodeList uriChildNodes = optionsChildNode.getChildNodes();
                		for(int l=0;l<uriChildNodes.getLength();l++)
                		{
                			Node node = uriChildNodes.item(l);
                			if(node.getNodeType()==Node.ELEMENT_NODE)
                			{
                				Element element = (Element)node;
                				String tag = element.getNodeName();
								Log2Cat(DEBUG_TAG,"xy xml : node name ==    " + tag);
                				// An empty element such as <uri/> has no child and so no value; it
                				// is logged and its Media field keeps its default.
                				if(element.getFirstChild() == null)
                				{
									Log2Cat(DEBUG_TAG,"xy xml : node string sth wrong, and we need filter it");
                				}
                				else
                				{
                					// Only the first child node's value is read, so text the
                					// parser splits into several nodes contributes its first part
                					// only.
                					String value = element.getFirstChild().getNodeValue();
                					if ("uri".equals(tag)){
                						mediaTemp.uriFile = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.uriFile =" + mediaTemp.uriFile);
                					}
                					else if ("direction".equals(tag)){
                						mediaTemp.direction = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.direction =" + mediaTemp.direction);
                					}
                					else if ("scrollSpeed".equals(tag)){
                						mediaTemp.scrollSpeed = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.scrollSpeed =" + mediaTemp.scrollSpeed);
                					}
                					else if ("color".equals(tag)){
                						mediaTemp.color = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.color =" + mediaTemp.color);
                					}
                					else if ("text".equals(tag)){
                						mediaTemp.text = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.text =" + mediaTemp.text);
                					}
                					else if ("xtext".equals(tag)){
                						mediaTemp.xtext = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.xtext =" + mediaTemp.xtext);
                					}
                					else if ("fitText".equals(tag)){
                						mediaTemp.fitText = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.fitText =" + mediaTemp.fitText);
                					}
                					else if ("age".equals(tag)){
                						// "age" is not used
                					}
                					else if ("scaling".equals(tag)){
                						mediaTemp.scaling = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.scaling =" + mediaTemp.scaling);
                					}
                					else if ("offsetLeft".equals(tag)){
                						mediaTemp.offsetLeft = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.offsetLeft =" + mediaTemp.offsetLeft);
                					}
                					else if ("offsetTop".equals(tag)){
                						mediaTemp.offsetTop = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.offsetTop =" + mediaTemp.offsetTop);
                					}
                					else if ("days".equals(tag)){
                						mediaTemp.days = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.days =" + mediaTemp.days);
                					}
                					else if ("citychoose".equals(tag)){
                						mediaTemp.citychoose = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.citychoose =" + mediaTemp.citychoose);
                					}
                					else if ("cityname".equals(tag)){
                						mediaTemp.cityname = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.cityname =" + mediaTemp.cityname);
                					}
                					else if ("address".equals(tag)){
                						mediaTemp.address = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.address =" + mediaTemp.address);
                					}
                					else if ("textcolor".equals(tag)){
                						mediaTemp.textcolor = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.textcolor =" + mediaTemp.textcolor);
                					}
                					else if ("bg_color".equals(tag)){
                						mediaTemp.bg_color = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.bg_color =" + mediaTemp.bg_color);
                					}
                					else if ("updateInterval".equals(tag)){
                						mediaTemp.updateInterval = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.updateInterval =" + mediaTemp.updateInterval);
                					}
                					else if ("bgradio".equals(tag)){
                						mediaTemp.bgradio = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.bgradio =" + mediaTemp.bgradio);
                					}
                					else if ("TextSize".equals(tag)){
                						mediaTemp.TextSize = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.TextSize =" + mediaTemp.TextSize);
                					}
                					else if ("meetDataTag".equals(tag)){
                						mediaTemp.meetDataTag = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.meetDataTag =" + mediaTemp.meetDataTag);
                					}
                					else if ("lang".equals(tag)){
                						mediaTemp.textlang = value;
										Log2Cat(DEBUG_TAG,"myLayout.mediaTemp.lang =" + mediaTemp.textlang);
                					}
                				}
                			}
                		}
                	}
                	// A media entry is added even when it had no options element.
                	myLayout.mediaArray.add(mediaTemp);
            	}
            	// Regions with no media are dropped, so once one is skipped, list positions after
            	// the root no longer match region order in the XML.
            	if(myLayout.mediaArray.size()!= 0)
            		list.add(myLayout);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }   	
    	return list;
    }

    //-----------------------------------------------------------------------
    // 读取所给的XML 数据文件内容,将RequireFile的String 转换为List<RequireFile>(固定文件 RequiredFiles.xlf)
    //-----------------------------------------------------------------------
    private List<RequireFile> ReadRequiredFilesXMLFile(String strFilePath)
    {
        // Returns null for a directory or an unopenable path; otherwise the parsed list with
        // addOtherDownFile's extra entries.
        String path = strFilePath;
        List<RequireFile> list = null;
			Log2Cat(DEBUG_TAG,"ReadRequiredFilesXMLFile  !!!  "+ strFilePath);
        File file = new File(path);
        if(file.isDirectory()){
			Log2Cat(DEBUG_TAG,"The File doesn't not exist.");
        }else{
        	try {
                    InputStream instream = new FileInputStream(file);
                    if(instream != null){
                        list = parseRequiredFilesXML(instream);
                        // 通知类资源不需要解析了,关闭
                        instream.close();
                    }
                } catch (FileNotFoundException e) {
						Log.d(DEBUG_TAG, "The File doesn't not exist.");
                } catch (IOException e) {
					Log.d(DEBUG_TAG, e.getMessage());
                }
        }
        return list;
    }
            
    // 使用DOM方式解析XML data by RequirefileXML,into List<RequireFile>
    public List<RequireFile> parseRequiredFilesXML(InputStream is)
    {

    	List<RequireFile> list = new ArrayList<RequireFile>();
    	
    	// 实例化一个文档构建器工厂
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	
    	try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            Element root = document.getDocumentElement();
            NodeList fileNodes = root.getElementsByTagName("file");
            for(int i=0;i<fileNodes.getLength();i++)
            {
            	RequireFile requireFile = new RequireFile();
            	Node fileNodesTmp = fileNodes.item(i);
                Element fileNode = (Element)fileNodes.item(i);    
                
                String type = fileNode.getAttribute("type");
                String path = fileNode.getAttribute("path");
                String size = fileNode.getAttribute("size");
                requireFile.type = type;
                requireFile.path = path;
                // A missing size attribute yields "", stored as "0"; SOAP_GetResource and
                // getFileDownSize skip "0" sizes, so such files add nothing to progress.
                if(size.length() == 0){
                	requireFile.size = "0";
                }else{
                	requireFile.size = size;
                }
				 Log2Cat(DEBUG_TAG,"requireFile.type =" + requireFile.type);
				 Log2Cat(DEBUG_TAG,"requireFile.path =" + requireFile.path);
				 Log2Cat(DEBUG_TAG,"requireFile.size =" + requireFile.size);

                list.add(requireFile);
            }

            is.close();

        } catch (Exception e) {       
            e.printStackTrace();
        }
    	return addOtherDownFile(list);
    }
    
 // 读取所给的XML 数据文件内容,将SystemConfig的String 转换为SystemConfig(固定文件 SystemCfg.xlf)
    public SystemConfig ReadgetSysCfgFromXLFFile(String strFilePath)
    {
        // Returns null for a directory or unopenable file; otherwise what parseSysCfgFileXML
        // built.
        String path = strFilePath;
        SystemConfig SysConfig = null;
        File file = new File(path);
        if(file.isDirectory()){
			Log2Cat(DEBUG_TAG,"The File doesn't not exist.");
        }else{
        	try {
                    InputStream instream = new FileInputStream(file);
                    if(instream != null){
                        SysConfig = parseSysCfgFileXML(instream);              
                        // 通知类资源不需要解析了,关闭
                        instream.close();
                    }
                } catch (FileNotFoundException e) {
					Log.d(DEBUG_TAG, "The File doesn't not exist.");
                } catch (IOException e) {
					Log.d(DEBUG_TAG, e.getMessage());
                }
        }
        return SysConfig;
    }
    
   /**
    * Reads every <system> element, and when several exist the last one's values win. DeviceName
    * lands in a static field of SystemConfig, so every SystemConfig object sees it, and
    * OtherSetting is stored on this object rather than in the result. On an exception the partly
    * filled object is returned.
    */
   public SystemConfig parseSysCfgFileXML(InputStream is)    
   {
	   SystemConfig SysConfig = new SystemConfig();
	   DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
       try {
               DocumentBuilder builder = factory.newDocumentBuilder();
               Document document = builder.parse(is);
               Element root = document.getDocumentElement();
               NodeList fileNodes = root.getElementsByTagName("system");
               for(int i=0;i<fileNodes.getLength();i++)
               {
            	   Node fileNodesTmp = fileNodes.item(i);
                   Element fileNode = (Element)fileNodes.item(i);    

                   SysConfig.IPSetting = fileNode.getAttribute("IPSetting");
                   SysConfig.PortSetting = fileNode.getAttribute("PortSetting");
                   SystemConfig.DeviceName = fileNode.getAttribute("DeviceName");
				   OtherSetting=fileNode.getAttribute("OtherSetting");

					Log2Cat(DEBUG_TAG,"SysConfig.IPSetting =" + SysConfig.IPSetting);
					Log2Cat(DEBUG_TAG,"SysConfig.PortSetting =" + SysConfig.PortSetting);
					Log2Cat(DEBUG_TAG,"SysConfig.DeviceName =" + SystemConfig.DeviceName);
					Log2Cat(DEBUG_TAG,"xy check SysConfig.OtherSetting =" + OtherSetting);
               }

               is.close();
               return SysConfig;

           } catch (Exception e) {       
               e.printStackTrace();
           }
		return SysConfig;
   }
    
    
 //-----------------------------------------------------------------------
    // 读取所给的XML 数据文件内容,将layout列表的String 转换为List<Schedule>
    //-----------------------------------------------------------------------
    public List<Schedule> ReadLayoutListXMLFile(String strFilePath)
    {
        // Returns null for a directory or unopenable path, otherwise parseLayoutListFileXML's
        // list.
        String path = strFilePath;
        List<Schedule> list = null;
        File file = new File(path);
        if(file.isDirectory()){
			Log2Cat(DEBUG_TAG,"The File doesn't not exist.");
        }else{
        	try {
                    InputStream instream = new FileInputStream(file);
                    if(instream != null){
                        list = parseLayoutListFileXML(instream);              
                        // 通知类资源不需要解析了,关闭
                        instream.close();
                    }
                } catch (FileNotFoundException e) {
					Log.d(DEBUG_TAG, "The File doesn't not exist.");
                } catch (IOException e) {
					Log.d(DEBUG_TAG, e.getMessage());
                }
        }
        return list;
    }
    
    // 使用DOM方式解析XML data by LayoutListXML,into List<Schedule>
    public List<Schedule> parseLayoutListFileXML(InputStream is)
    {

    	// Builds one Schedule per layout element with only its file and mout attributes; any error
    	// returns the entries read so far.
    	List<Schedule> list = new ArrayList<Schedule>();
    	
    	// 实例化一个文档构建器工厂
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	
    	try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            Element root = document.getDocumentElement();
            String defaultFile;
            // Default elements are only logged; their file is not stored in any Schedule.
            NodeList defaultNodes = root.getElementsByTagName("default");
            for(int i=0;i<defaultNodes.getLength();i++)
            {
            	Schedule schedule = new Schedule();
            	Node fileNodesTmp = defaultNodes.item(i);
            	Element defaultNode = (Element)defaultNodes.item(i);
            	defaultFile = defaultNode.getAttribute("file");
				Log2Cat(DEBUG_TAG,"defaultFile =" + defaultFile);                  
            }
            NodeList fileNodes = root.getElementsByTagName("layout");
            for(int i=0;i<fileNodes.getLength();i++)
            {
            	Schedule schedule = new Schedule();
            	Node fileNodesTmp = fileNodes.item(i);
                    Element fileNode = (Element)fileNodes.item(i);               

                    schedule.layoutFile = fileNode.getAttribute("file");
                    schedule.moutDT = fileNode.getAttribute("mout");
					Log2Cat(DEBUG_TAG,"schedule.layoutFile =" + schedule.layoutFile);
					Log2Cat(DEBUG_TAG,"schedule.moutDT =" + schedule.moutDT);
                   
                    list.add(schedule);
            }

            is.close();
            return list;
        } catch (Exception e) {       
            e.printStackTrace();
        }
    	    	
    	return list;

    }
    
    //-----------------------------------------------------------------------
    // 读取所给的XML 数据文件内容,将Schedule的String 转换为List<Schedule>
    //-----------------------------------------------------------------------
    public List<Schedule> ReadScheduleXMLFile(String strFilePath)
    {
				// Returns null for a directory or unopenable path, otherwise the list from
				// parseScheduleFileXML; SOAP_GetResource treats null as no schedule.
				Log2Cat("xy sch","sch parse xml file dir==" + strFilePath);
        String path = strFilePath;
        List<Schedule> list = null;
        File file = new File(path);
        if(file.isDirectory()){
			Log2Cat(DEBUG_TAG,"The File doesn't not exist.");
        }else{
        	try {
                    InputStream instream = new FileInputStream(file);
                    if(instream != null){
                        list = parseScheduleFileXML(instream);              
                        // 通知类资源不需要解析了,关闭
                        instream.close();
                    }
                } catch (FileNotFoundException e) {
					Log.d(DEBUG_TAG, "The File doesn't not exist.");
                } catch (IOException e) {
					Log.d(DEBUG_TAG, e.getMessage());
                }
        }
        return list;
    }
    
    // 使用DOM方式解析XML data by ScheduleXML,into List<Schedule>
    public List<Schedule> parseScheduleFileXML(InputStream is)
    {

    	// Builds one Schedule per layout element with all its attributes; a parse error returns
    	// the entries read so far, so a damaged download gives an empty list, not null.
    	List<Schedule> list = new ArrayList<Schedule>();
    	
    	// 实例化一个文档构建器工厂
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	
    	try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            Element root = document.getDocumentElement();
            // Ends up holding the last default element's file, or "" when there is none, and every
            // schedule gets that value as defFile.
            String defaultFile="";
            NodeList defaultNodes = root.getElementsByTagName("default");
            for(int i=0;i<defaultNodes.getLength();i++)
            {
            	Schedule schedule = new Schedule();
            	Node fileNodesTmp = defaultNodes.item(i);
            		Element defaultNode = (Element)defaultNodes.item(i);
            		defaultFile = defaultNode.getAttribute("file");
					Log2Cat(DEBUG_TAG,"defaultFile =" + defaultFile);                   
            }
            NodeList fileNodes = root.getElementsByTagName("layout");
            for(int i=0;i<fileNodes.getLength();i++)
            {
            	Schedule schedule = new Schedule();
            	Node fileNodesTmp = fileNodes.item(i);
                    Element fileNode = (Element)fileNodes.item(i);               

                    schedule.layoutFile = fileNode.getAttribute("file");
                    schedule.fromDT = fileNode.getAttribute("fromdt");
                    schedule.toDT = fileNode.getAttribute("todt");
                    schedule.moutDT = fileNode.getAttribute("mout");
                    schedule.volume = fileNode.getAttribute("vol");
                    schedule.power = fileNode.getAttribute("pr");
                    schedule.scheduleid = fileNode.getAttribute("scheduleid");
                    schedule.depFiles = fileNode.getAttribute("dependents");
                    schedule.mstime = fileNode.getAttribute("mstime");
                    myPowerMgCtrlStrxy=schedule.mstime;
                    schedule.is_priority = fileNode.getAttribute("priority");
                    schedule.name = fileNode.getAttribute("name");
                    schedule.defFile = defaultFile;
					Log2Cat(DEBUG_TAG,"schedule.layoutFile =" + schedule.layoutFile);
					Log2Cat(DEBUG_TAG,"schedule.fromDT =" + schedule.fromDT);
					Log2Cat(DEBUG_TAG,"schedule.toDT =" + schedule.toDT);
					Log2Cat(DEBUG_TAG,"schedule.moutDT =" + schedule.moutDT);
					Log2Cat(DEBUG_TAG,"schedule.volume =" + schedule.volume);
					Log2Cat(DEBUG_TAG,"schedule.power =" + schedule.power);
					Log2Cat(DEBUG_TAG,"schedule.scheduleid =" + schedule.scheduleid);
					Log2Cat(DEBUG_TAG,"schedule.depFiles =" + schedule.depFiles);
					Log2Cat(DEBUG_TAG,"schedule.mstime =" + schedule.mstime);
					Log2Cat(DEBUG_TAG,"schedule.is_priority =" + schedule.is_priority);
					Log2Cat(DEBUG_TAG,"schedule.name =" + schedule.name);                   

                    list.add(schedule);
            }

            is.close();
            return list;
        } catch (Exception e) {       
            e.printStackTrace();
        }
    	    	
    	return list;

    }

    /**
     * Parses the file as person records through parseXML but does not keep the list, and returns
     * "" in every case.
     */
    private String ReadXMLFile(String strFilePath){
        String path = strFilePath;
        String content = "";
        File file = new File(path);
        if(file.isDirectory()){
			Log.d(DEBUG_TAG, "The File doesn't not exist.");
        }else{
        	try {
                    InputStream instream = new FileInputStream(file);
                    if(instream != null){
                        parseXML(instream);
                        // 通知类资源不需要解析了,关闭
                        instream.close();
                    }
                } catch (FileNotFoundException e) {
					Log.d(DEBUG_TAG, "The File doesn't not exist.");
                } catch (IOException e) {
					Log.d(DEBUG_TAG, e.getMessage());
                }
        }
        return content;
    }
    //  解析XML data
    private  List<String> parse(String str)
    {
		// Keeps the text from the first "string" up to three characters before the last ';',
		// splits it on ';', drops a 7-character prefix from the first piece and 8 from each later
		// one, and cuts each piece at its first comma. Null or empty input gives an empty list.
		Log2Cat(DEBUG_TAG,"!!!!!parse()Receive Data : " + str); 
    	List<String> list = new ArrayList<String>();
    	int start = 0;	
    	if(str != null && str.length() > 0){           
            start = str.indexOf("string");
            int end = str.lastIndexOf(";");
            String ts = str.substring(start, end-3);
            String[] test = ts.split(";");
            for (int i = 0; i < test.length; i++) {
            	String temps;
            	if(i==0){
            		temps = test[i].substring(7);
            	}else{
            		temps = test[i].substring(8);
            	}
            	int tempE = temps.indexOf(",");
                temps = temps.substring(0, tempE);
                list.add(temps);
            }
            
            return list;
    	}
    	
    	 
    	return list;
   }

    // 使用DOM方式解析XML data
    public List<Person> parseXML(InputStream is)    
    {
    	// Reads each person element's id attribute plus its name and age children. A missing or
    	// non-numeric id, or an empty name or age element, throws and ends parsing with the
    	// persons added so far.
    	List<Person> list = new ArrayList<Person>();
    	// 实例化一个文档构建器工厂
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
	        // 使用文档构建器工厂获取一个文档构建器
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        // 通过文档构建器构建一个文档实例
	        Document document = builder.parse(is);
	        // 获取XML文件根节点
	        Element root = document.getDocumentElement();
	        //5 通过根节点获取下包含的所有子节点person
	        NodeList personNodes = root.getElementsByTagName("person");
	        for(int i=0;i<personNodes.getLength();i++)
	        {
	        Person p = new Person();
	        Element personNode = (Element)personNodes.item(i);
	        //6 获取person节点的id属性
	        p.setId(Integer.parseInt(personNode.getAttribute("id")));
	        //7 获取person下的子节点
	        NodeList personChildNodes = personNode.getChildNodes();
	        //8 循环遍历子节点值
	        for(int j=0;j<personChildNodes.getLength();j++)
	        {
	        //9 获取节点的文本值
	        	Node node = personChildNodes.item(j);
	        	if(node.getNodeType()==Node.ELEMENT_NODE)
	        	{
	        		Element element = (Element)node;
	        		if("name".equals(element.getNodeName())){
	        			p.setName(element.getFirstChild().getNodeValue());
						Log2Cat(DEBUG_TAG,"Name =" + element.getFirstChild().getNodeValue());    
	        		}else if("age".equals(element.getNodeName())){
	        			// The age text must be a decimal number in the short range, from -32768 to
	        			// 32767.
	        			p.setAge(new Short(element.getFirstChild().getNodeValue()));
	        		}
	        	}
	        }
	        list.add(p);
	        }
	        is.close();
        }catch (Exception e) 	{
           	e.printStackTrace();
        }
    	return list;
    }
    

    public boolean getDowningStatus(){
       return FileDownStatus;
    }

    /**
     * Recounts the chunks on disk and returns the percentage as text, clamped to 0..100. For
     * example 3 of 8 chunks gives 300/8 = 37, so "37". While no total exists the result is "???".
     */
    public String getDowningPer(){
       String downstr = "???";
       getFileDownSize();
       if(FileTotalSize>0){
       int downper=FileDownSize*100/FileTotalSize;
       if(downper>100)
           downper=100;
       if(downper<0)
           downper=0;
		   downstr = Integer.toString(downper);
		   Log2Cat(DEBUG_TAG,"xy soap down file= " + FileDownSize + "/" + FileTotalSize + "   %%%=  " + downstr);

       }
		Log2Cat(DEBUG_TAG,"xy soap down per= " + downstr);
       return downstr;
    }

   /**
    * Inserts the fixed text "17003" just before the first ".mp4", for example "a.mp4" becomes
    * "a17003.mp4". A name starting with ".mp4", or without that exact lowercase extension, comes
    * back unchanged.
    */
   public String KKTransVideoFileName(String filename) {
	   Log2Cat(DEBUG_TAG, "xy kk  old  file= " + filename);
       int pos = filename.indexOf(".mp4");
       if (pos > 0) {
		   StringBuffer xstrbuf = new StringBuffer(filename);
		   xstrbuf.insert(pos, "17003");
		   filename = xstrbuf.toString();
		   Log2Cat(DEBUG_TAG, "xy soap kk   new file= " + filename);
	   }
       return filename;
   }



	/**
	 * True once mSoapThreadExitCnt exceeds 180; the chunk retry loop and SOAP_GetResource's file
	 * loop check it to stop early.
	 */
	private boolean soapThreadIsJumpOut()
	{
		boolean endflag=false;
		if(mSoapThreadExitCnt>180)
		{
			endflag=true;
			Log2Cat("xy thread", "soap thread should be end ==  " + mSoapThreadExitCnt);

		}
		return endflag;
	}


	// counts the chunks already on disk (finished files and .tmp parts)
	private void getFileDownSize(){
    	  // Media files are looked up in the resource directory and layouts in the network
    	  // directory with ".xlf" added; other types are skipped. A finished file adds its whole
    	  // chunk estimate, while a ".tmp" part adds its current bytes / 512000 + 1, so a
    	  // 600000-byte part adds 2. A finished file with size "0" adds nothing.
    	  FileDownSize=0;
        if (CurReqFileList == null)
            return;
        for(RequireFile i:CurReqFileList)
        {
            String netdir="";
            String fn="";
            if (i.type.equals("media")) {
				netdir = CurResDataDirectoryParam;
				fn = i.path;
               if (CT_KONKA_SCREENPORT)
				   fn = KKTransVideoFileName(i.path);
            }
			else if (i.type.equals("layout")) {
				netdir = CurNetDataDirectoryParam;
				fn = i.path + ".xlf";
			}
			else {
				continue;
			}
			Log2Cat(DEBUG_TAG, "xy soap:: check file is had =" + netdir + fn);
			if (fileIsExists(netdir + fn)) {
				Log2Cat(DEBUG_TAG, "SOAP_GetResource()  !!!  " + netdir + fn + "Is Exists");
				if (!i.size.equals("0")) {
					int iii = Integer.parseInt(i.size);
					int lll = iii / m_nBytesPerRequest;
					lll = lll + 1;
					Log2Cat(DEBUG_TAG, "xy soap:: one down size=" + Integer.toString(lll) + "name" + fn);
					FileDownSize = FileDownSize + lll;
				}
			} else {
				if (fileIsExists(netdir + fn + ".tmp")) {
					Log2Cat(DEBUG_TAG, "xy soap:: one tmp file=" + fn+ ".tmp");
					File f = new File(netdir + fn+ ".tmp");
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(f);
						try {
							// For a freshly opened file stream available() gives the bytes left to
							// read, here the whole part.
							int iii = fis.available();
							fis.close();
							int lll = iii / m_nBytesPerRequest;
							lll = lll + 1;
							Log2Cat(DEBUG_TAG, "xy soap:: one tmp down size=" + Integer.toString(iii) + "name" + fn);
							FileDownSize = FileDownSize + lll;
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		Log2Cat(DEBUG_TAG, "xy soap:: total down size=" + Integer.toString(FileDownSize));
	}


/**
 * Joins every digit in the string in order and parses them, returning 0 unless more than two
 * digits were found. For example "web_v1234.zip" gives 1234 and "v12" gives 0. A digit run beyond
 * int range throws NumberFormatException.
 */
public int pickupIntFromStr(String xstr)
{
    int no=0;
    String strtmp=xstr; 
    String strno="";
    for (int k = 0; k < strtmp.length(); k++) {   
    char  ch = strtmp.charAt(k);
    if (ch >= '0' && ch <= '9'){
         strno=strno+ch;
    }    
    }  
		Log2Cat("xy soap","pickupIntFromStr  str == " + strno);
     if(strno.length()>2)
     no=  Integer.parseInt(strno);
    return no;
}
    /**
     * Appends synthetic entries to the parsed list: a per-device "_stud.txt" file when
     * CT_QIZHI_PICTURE is set, and the new web file when CT_YUNPENG_BIKE is set and its number
     * beats the old one's. Their sizes only feed progress: 500000 counts as 1 chunk, and
     * 2000000000 as 2000000000/512000 = 3906, plus 1, that is 3907 chunks.
     */
    private  List<RequireFile>  addOtherDownFile(List<RequireFile> list)
    {
	   Log2Cat("xy soap", "reqF addOtherDownFile  00  ");
		if(CT_QIZHI_PICTURE) {
			Log2Cat("xy stud", "add stud file in REQ list");
			RequireFile requireFile = new RequireFile();
			requireFile.type = "media";
			requireFile.path = hardwareKey + "_stud.txt";
			requireFile.size = "500000";
			list.add(requireFile);
		}
	   if(CT_YUNPENG_BIKE)
	   {
		   Log2Cat("xy soap", "reqF addOtherDownFile 03 ---fn ==  " + myZYunPengBike.ypb_WebFileName_New);

		   // Names of 8 characters or fewer are ignored; otherwise nOld and nNew come from
		   // pickupIntFromStr, so a name with two digits or fewer counts as 0.
		   if(myZYunPengBike.ypb_WebFileName_New.length()>8)
		   {
			   Log2Cat("xy soap", "reqF addOtherDownFile 04 ");
			   int nOld=pickupIntFromStr(myZYunPengBike.ypb_WebFileName_Old);
			   Log2Cat("xy touch", "wen soap down ---  nOld ==  " + nOld  + "  new file ==  " + myZYunPengBike.ypb_WebFileName_New);
			   int nNew=pickupIntFromStr(myZYunPengBike.ypb_WebFileName_New);

			   if(nNew>nOld)
			   {
				   Log2Cat("xy soap", "add web file in REQ list   ---name =  " + myZYunPengBike.ypb_WebFileName_New);
				   RequireFile requireFile = new RequireFile();
				   requireFile.type = "media";
				   requireFile.path = myZYunPengBike.ypb_WebFileName_New;
				   requireFile.size = "2000000000";
				   list.add(requireFile);
			   }
		   }
	   }

		return list;
	}

    /**
     * Loads the server address and device name from SysView/config/SystemCfg.xlf on external
     * storage. If that file is missing it resets both URLs to the defaults, writes a default
     * config naming the current hardwareKey and returns false; otherwise it rebuilds nameSpace and
     * serviceURL, copies the device name into hardwareKey and displayName and returns true.
     */
    public boolean SOAP_Init()
    {
    	boolean success = true;
        String filePath = sdCardDir + "/SysView" + "/config/";
        String fileName = "SystemCfg.xlf";
			Log2Cat(DEBUG_TAG,"init config file  !!!  xy id "+ filePath + fileName);
        boolean m_bIsExisted  = fileIsExists(filePath+fileName);
        if(!m_bIsExisted)
        {
            nameSpace = "http://203.0.113.10:81/systech/xmds.php";
            serviceURL = "http://203.0.113.10:81/systech/xmds.php";
            success = false;
				Log2Cat(DEBUG_TAG,"SOAP_Init()  !!!  xy id " + filePath + fileName + "Is not Existed");

            // write a default config file
            String congfigXML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?> \r\n<config>\r\n";
            // If hardwareKey is still null here, string concatenation writes the text "null" as
            // the device name.
            congfigXML += "<system IPSetting=\"203.0.113.10\"  PortSetting=\"81\"  DeviceName=\"" + hardwareKey + "\"/>\r\n";
            congfigXML += "</config>\r\n";
				Log2Cat(DEBUG_TAG,"!!!!!xy id congfigXML is " + congfigXML);
            // writeStrToFile appends, so any earlier file is removed first to keep a single config
            // document.
            deleteFile(filePath+fileName);
            writeStrToFile(congfigXML,filePath,fileName);

        }else
        {
        	SystemConfig SysConfig =ReadgetSysCfgFromXLFFile(filePath+fileName);
        	    nameSpace="http://"+SysConfig.IPSetting + ":"+ SysConfig.PortSetting + "/systech/xmds.php";
        	    serviceURL="http://"+SysConfig.IPSetting + ":"+ SysConfig.PortSetting + "/systech/xmds.php";
        	    // DeviceName is the static field set while parsing, so it reflects the config file
        	    // just read.
        	    hardwareKey = SystemConfig.DeviceName;
        	    displayName = hardwareKey;
        	    ServerIP = SysConfig.IPSetting;
        	    ServerPort = SysConfig.PortSetting;
            // A key of at least three characters replaces every "systech" in both URLs, so key
            // "abc" yields ".../abc/xmds.php". replaceAll treats the key as a replacement pattern,
            // in which '$' and '\' have special meaning.
            if (CustomerVerKey.length()>=3) {
                Log2Cat(DEBUG_TAG, "xy soap --- use customer ver key");
                nameSpace=nameSpace.replaceAll("systech",CustomerVerKey);
                serviceURL=serviceURL.replaceAll("systech",CustomerVerKey);

            }
				Log2Cat(DEBUG_TAG,"SOAP_Init()  !!! xy id  read config file= " + hardwareKey);
        }
        
    	return success; 
    }
    /**
     * With a config file present the parsed object is returned. Without one, a blank SystemConfig
     * is returned after hardwareKey is cut to its last 12 characters and stored as the static
     * DeviceName; a 16-character key keeps characters 4 to 15.
     */
    public  SystemConfig getSystemConfig()
    {
    	SystemConfig SysConfig;
        String filePath = sdCardDir + "/SysView" + "/config/";
        String fileName = "SystemCfg.xlf";
        boolean m_bIsExisted  = fileIsExists(filePath+fileName);
        if(!m_bIsExisted)
        {
        	SysConfig = new SystemConfig();
        	String tempStr;
        	tempStr = hardwareKey;
            if (tempStr.length() > 12) {
                hardwareKey = tempStr.substring(tempStr.length() - 12, tempStr.length());
            }
            SystemConfig.DeviceName = hardwareKey;
				Log2Cat(DEBUG_TAG,"getSystemConfig()  !!!  " + filePath + fileName + "Is not Existed");
        }
        else
        {
        	SysConfig  = ReadgetSysCfgFromXLFFile(filePath+fileName);
        }
        
    	return SysConfig;
    }

    /*
    	Register with server
    */
    public boolean SOAP_Register()
    {
        // SOAP_Init runs on every registration, so edits to the config file take effect on the
        // next call.
        SOAP_Init();
       // Captured before the request; a reply containing "Display" sets the counter to this value
       // plus one.
       int RegOkSave=NetStatusFromRegOKCnt;
		String methodName = "RegisterDisplay"; 
		SoapObject request = new SoapObject(nameSpace, methodName);
		Log2Cat(DEBUG_TAG,"!!!!! " + methodName);
        request.addProperty("serverKey", "YOUR_SERVER_KEY");
		request.addProperty("hardwareKey", hardwareKey);
        displayName=hardwareKey;
        request.addProperty("displayName", displayName);
        request.addProperty("version", "3");
        // Screen size goes out as "#W+H*W+H", for example "#1920+1080*1920+1080" for 1920 by 1080.
        String WidthAndHeight="#"+ Width + "+"+Height+"*"+Width + "+"+Height;
        request.addProperty("data",WidthAndHeight);
        request.addProperty("appver",VER_TAG);
			Log2Cat(DEBUG_TAG, new StringBuilder("xy soap  !!!!!SOAP_Register(): WidthAndHeight  is  ").append(WidthAndHeight).toString());
			Log2Cat(DEBUG_TAG, "xy soap  !!!!!SOAP_Register(): hardwareKey  is  " + hardwareKey);
			Log2Cat(DEBUG_TAG, "xy soap  !!!!!SOAP_Register(): displayName  is  " + displayName);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
        envelope.bodyOut = request;
        new MarshalBase64().register(envelope);
        AndroidHttpTransport transport = new AndroidHttpTransport(serviceURL); 
        transport.debug = true;
        try {
            Thread.sleep(m_nDelayMS);
        } catch (InterruptedException e) {
			e.printStackTrace();
        }

        try {
            // Network or parse errors end registration with false right here, before any reply
            // handling.
            transport.call(nameSpace+methodName, envelope);
				Log2Cat(DEBUG_TAG,"!!!!! transport.call --- " + methodName);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        }
			Log2Cat(DEBUG_TAG, "xy soap ************ Called Reg ----  hardkey ==   " + hardwareKey);
        // When the server answers with a SOAP fault, bodyIn is not a SoapObject, so the reply is
        // treated as missing.
        SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
       if (result != null){
			Log2Cat(DEBUG_TAG, "xy soap ----  Called Reg  02  ");
       int count =result.getPropertyCount();
			Log2Cat(DEBUG_TAG, "xy soap ----  Called Reg  03  ");
        for(int index = 0;index < count;index++)
        { 
           String strResult = result.getProperty(index).toString();
					Log2Cat(DEBUG_TAG, new StringBuilder("xy soap  !!!!!SOAP_Register()  Receive Data : ").append(strResult).toString());
		   // Any reply mentioning "Display" raises the counter; once the saved value is above
		   // 10000 it restarts from 100, so 10001 becomes 101.
		   if(strResult.indexOf("Display") >= 0 ) {
			   if (RegOkSave > 10000)
				   RegOkSave = 100;
			   NetStatusFromRegOKCnt = RegOkSave + 1;
		   }
			// Decided per property, so with several properties the last one sets
			// nDeviceRegistered.
			if(strResult.indexOf("awaiting licensing") >= 0 ) {
				nDeviceRegistered = 1;
			}
			else
				nDeviceRegistered = 2;
					Log2Cat("xy soap", "ret ---device == " + nDeviceRegistered + "  net cnt==  "+NetStatusFromRegOKCnt);
		   // Only the active message counts as success, and it returns at once. Fields follow
		   // between '#' signs and share their delimiters: for "...start.#A#B#C#" the first pair
		   // gives A, the search restarts at the closing '#' of A to give B for ClientIP, then C
		   // for UpdateAPkFileName. Fewer fields return true early, keeping what was read.
		   if(strResult.indexOf("Display is active and ready to start.") >= 0 ) {
				Log2Cat(DEBUG_TAG, new StringBuilder("xy soap  !!!!!SOAP_Register()  is OK  == ").append(strResult).toString());
				RegisterRetStr = strResult;
               // the reply carries #-delimited fields: data1, client IP, apk name
               int startp,endp;
               String strx;
               startp = strResult.indexOf("#",0);
               if (startp < 0)
                   return true;
               endp = strResult.indexOf("#", startp + 1);
               if (endp < 0)
                   return true;
               strx = strResult.substring(startp + 1, endp);
					Log2Cat(DEBUG_TAG, new StringBuilder("xy soap  !!!!!SOAP_Register()  is OK  Replay  data1== ").append(strx).append("start== ").append(startp).append("end  ==  ").append(endp).toString());

               startp = strResult.indexOf("#",endp);
                if (startp < 0)
                    return true;
                endp = strResult.indexOf("#", startp + 1);
                if (endp < 0)
                    return true;
                strx = strResult.substring(startp + 1, endp);
					Log2Cat(DEBUG_TAG, new StringBuilder("xy soap  !!!!!SOAP_Register()  is OK  Replay  data2/IP == ").append(strx).toString());
					ClientIP = strx;

					Log2Cat("xy soap", new StringBuilder("Register reply 03 --rest == ").append(strResult).toString());

               startp = strResult.indexOf("#",endp);
                if (startp < 0)
                    return true;
                endp = strResult.indexOf("#", startp + 1);
                if (endp < 0)
                    return true;
                strx = strResult.substring(startp + 1, endp);
					Log2Cat(DEBUG_TAG, new StringBuilder("xy soap  !!!!!SOAP_Register()  is OK  Replay  Apk name == ").append(strx).toString());
					UpdateAPkFileName = strx;

               return true;
			}
		}
			// Reached when no property carried the active message, even if the counter was raised
			// above; it is cleared to 0 and registration fails.
			Log2Cat(DEBUG_TAG, "xy soap ****** Called Reg  04 *******  FAIL in END  ");
		NetStatusFromRegOKCnt=0;
      return false;
     }
			// A missing reply returns false without touching NetStatusFromRegOKCnt, unlike the
			// case above.
			Log2Cat(DEBUG_TAG, "xy soap  !!!!!SOAP_Register: SoapObject result is NULL ");


    	return false;
    }
    
    /*
     *  Requests the schedule from the server and saves it as filePath + fileName
     */
    public void SOAP_GetScheduleXLFFileAndSave(String filePath,String fileName)
    {
			// Sends the hardware key and a "datapara" string "*VER_TAG*percent*", for example
			// "*481*37*", or "*481*???*" before any totals exist, then rewrites filePath+fileName
			// from the reply. The percentage uses the stored FileDownSize without recounting.
			Log2Cat("xy sch","SOAP_GetScheduleXLFFileAndSave() file dir==" + filePath + "   " + fileName);
    	String methodName = "Schedule";    
    	SoapObject request = new SoapObject(nameSpace, methodName);
			Log2Cat(DEBUG_TAG,"!!!!! " + methodName);
    	request.addProperty("serverKey", "YOUR_SERVER_KEY");
		request.addProperty("hardwareKey", hardwareKey);
    	request.addProperty("version", "3");
        String downstr="???";
        if(FileTotalSize>0){
            int downper=FileDownSize*100/FileTotalSize;
            if(downper>100)
                downper=100;
            if(downper<0)
                downper=0;
            downstr = Integer.toString(downper);
        }
       String xypara="*" + VER_TAG +"*" +downstr+ "*";
		Log2Cat(DEBUG_TAG, "xy soap sch para= " + xypara);
        request.addProperty("datapara", xypara);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
        envelope.bodyOut = request;
        new MarshalBase64().register(envelope);
        AndroidHttpTransport transport = new AndroidHttpTransport(serviceURL); 
        transport.debug = true;
        try {
            Thread.sleep(m_nDelayMS);
        } catch (InterruptedException e) {
			e.printStackTrace();
        }
        // Transport errors are only printed; bodyIn then stays unset, the null check below
        // returns, and the old file stays untouched.
        try {
            transport.call(nameSpace+methodName, envelope);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
       if (result == null) {
			Log2Cat(DEBUG_TAG, "!!!!!SOAP_GetScheduleXLFFileAndSave(): SoapObject result is NULL ");
			return;
		}
		int count = result.getPropertyCount();
		// The file is removed only once a reply exists, then each property is appended as UTF-8,
		// so a reply with several properties is concatenated.
		deleteFile(filePath + fileName);   
        for(int index = 0;index < count;index++)
        { 
			Log2Cat(DEBUG_TAG,"!!!!!SOAP_GetScheduleXLFFileAndSave() Receive Data : " + result.getProperty(index).toString());
            String str = result.getProperty(index).toString();
            writeTextToFile(str,filePath,fileName);
        } 
    }
    
     /*
    *  Get the layout file 8.xlf and append it to filePath + fileName
    */
    public void SOAP_GetLayoutXLFFileAndSave(String filePath,String fileName)
    {
        // Always asks for "8.xlf" as a layout, at offset 0 with chunk size 0, passing the chunk
        // size in the version field. Each reply property is appended to the target file without
        // clearing it first.
        String methodName = "GetFile";    
        SoapObject request = new SoapObject(nameSpace, methodName);
			Log2Cat(DEBUG_TAG, "!!!!! " + methodName+"_LayoutXLFFile");
        request.addProperty("serverKey", "YOUR_SERVER_KEY");
		request.addProperty("hardwareKey", hardwareKey);

        request.addProperty("filePath", "8.xlf");
        request.addProperty("fileType", "layout");
        request.addProperty("chunkOffset", "0");
        request.addProperty("chunkSize", "0");
        request.addProperty("version", Integer.toString(m_nBytesPerRequest));
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
        envelope.bodyOut = request;
        new MarshalBase64().register(envelope);
        AndroidHttpTransport transport = new AndroidHttpTransport(serviceURL); 
        transport.debug = true;
        try {
            Thread.sleep(m_nDelayMS);
        } catch (InterruptedException e) {
			e.printStackTrace();
        }
        try {
            transport.call(nameSpace+methodName, envelope);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
       if (result == null) {
			Log2Cat(DEBUG_TAG, "!!!!!SOAP_GetLayoutXLFFileAndSave(): SoapObject result is NULL ");

    	   return;
       }
       int count = result.getPropertyCount();  
        for(int index = 0;index < count;index++)
        { 
            // The reply holds raw bytes; decoding them as ISO-8859-1 and writing back with the
            // same charset copies them byte for byte.
            String str = EncodingUtils.getString((byte [])result.getProperty(index), "ISO-8859-1");
            writeStrToFile(str,filePath,fileName);
			Log2Cat(DEBUG_TAG, "!!!!!SOAP_GetLayoutXLFFileAndSave() Receive Data : " + str);
        }
        
    }
    
     /*
     *  Requests the list of required files and saves it as filePath + fileName
     */
     public void SOAP_GetRequiredFilesXLFFileAndSave(String filePath,String fileName)
     {
             // Same flow as the schedule request without the progress field: on a reply the old
             // list is deleted and each property appended as UTF-8; transport errors keep the old
             // file.
             String methodName = "RequiredFiles";
             SoapObject request = new SoapObject(nameSpace, methodName);
 			Log2Cat(DEBUG_TAG, "!!!!! " + methodName);
             request.addProperty("serverKey", "YOUR_SERVER_KEY");
			request.addProperty("hardwareKey", hardwareKey);
             request.addProperty("version", "3"); 
             
             SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
             envelope.bodyOut = request;
             new MarshalBase64().register(envelope);
             AndroidHttpTransport transport = new AndroidHttpTransport(serviceURL); 
             transport.debug = true;
             try {
                 Thread.sleep(m_nDelayMS);
             } catch (InterruptedException e) {
				 e.printStackTrace();
             }
             try {
               			 	Log2Cat(DEBUG_TAG,"#######Before!!!!!SOAP_GetRequiredFilesXLFFileAndSave  !!! transport.call(nameSpace+methodName, envelope) Success  ");
                 transport.call(nameSpace+methodName, envelope);
                 Log2Cat(DEBUG_TAG, "#######Behind!!!!!SOAP_GetRequiredFilesXLFFileAndSave  !!! transport.call(nameSpace+methodName, envelope) Success  ");
             } catch (IOException e) {
                 e.printStackTrace();
             } catch (XmlPullParserException e) {
                 e.printStackTrace();
             }
             SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
            if (result == null) {
 				Log2Cat(DEBUG_TAG, "!!!!!SOAP_GetRequiredFilesXLFFileAndSave(): SoapObject result is NULL ");
     			return;
     		}
     		int count = result.getPropertyCount();
     		deleteFile(filePath + fileName);   
             for(int index = 0;index < count;index++)
             { 
 				Log2Cat(DEBUG_TAG,"!!!!!SOAP_GetRequiredFilesXLFFileAndSave() Receive Data : " + result.getProperty(index).toString());
                 String str = result.getProperty(index).toString();
                 writeTextToFile(str,filePath,fileName);
             }
    }

    /*
     *  Downloads one chunk of a file into filePath + fileName + ".tmp",
     *  resuming at the current size of the .tmp file.
     *  true:  the last chunk was written
     *  false: network error, the file already exists, or more chunks are left
     */
    public boolean SOAP_GetCommonFileAndSave(String filePath,String fileName,String fileType)
    {
    	// The resume point is the current ".tmp" length, so a 512000-byte part asks for the chunk
    	// at offset 512000 next. The offset sent and the offset written can differ, since writing
    	// uses the offset found in the reply.
    	long chunkOffset = 0;
		String strFilePath = filePath+fileName;
		try{
			File f=new File(strFilePath+".tmp");
			if(f.exists()) {
				chunkOffset = f.length();
				Log2Cat(DEBUG_TAG,"Create the file: Success" + strFilePath+".tmp");
			}else{
				chunkOffset = 0;
			}
		}catch (Exception e) {
			Log2Cat(DEBUG_TAG,"Error on Read File:" + e);
		}
		String m_strchunkOffset = Long.toString(chunkOffset);
		String methodName = "GetFile";
    	SoapObject request = new SoapObject(nameSpace, methodName);
			Log2Cat(DEBUG_TAG,"!!!!! " + methodName+"_CommonFile");
        request.addProperty("serverKey", "YOUR_SERVER_KEY");
		request.addProperty("hardwareKey", hardwareKey);
		request.addProperty("filePath",fileName);
        request.addProperty("fileType", fileType);
			Log2Cat(DEBUG_TAG, "#######SOAP_GetCommonFileAndSave  !!!  " + filePath + fileName + "  m_strchunkOffset = " + m_strchunkOffset);

			// Marked as downloading before the request goes out, even if it then fails.
			FileDownStatus=true;
        request.addProperty("chunkOffset", m_strchunkOffset);
        request.addProperty("chunkSize", Long.toString(m_nBytesPerRequest));
        request.addProperty("version", Long.toString(m_nBytesPerRequest));
			request.addProperty("formatver", "200");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        new MarshalBase64().register(envelope);
        AndroidHttpTransport transport = new AndroidHttpTransport(serviceURL); //通过此地址来连接服务器
        transport.debug = true;
        try {
            Thread.sleep(m_nDelayMS);
        } catch (InterruptedException e) {
			e.printStackTrace();
        }
        try {
          			Log2Cat(DEBUG_TAG, "#######Before!!!!!SOAP_GetCommonFileAndSave  !!! transport.call(nameSpace+methodName, envelope) Success  "+filePath+fileName+"  m_strchunkOffset = "+m_strchunkOffset);
            transport.call(nameSpace+methodName, envelope);
            Log2Cat(DEBUG_TAG,"#######Behind!!!!!SOAP_GetCommonFileAndSave  !!! transport.call(nameSpace+methodName, envelope) Success  "+filePath+fileName+"  m_strchunkOffset = "+m_strchunkOffset);
        } catch (IOException e) {
            e.printStackTrace();
			return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
			return false;
        }
        SoapObject result = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
       if (result == null) {
			Log2Cat(DEBUG_TAG, "!!!!!SOAP_GetCommonFileAndSave(): SoapObject result is NULL ");
		return false;
		}
    	int count =result.getPropertyCount();  
        for(int index = 0;index < count;index++)
        { 
    		// Each property is raw bytes: ten characters of decimal offset followed by the chunk.
    		// For "0000512000" plus data, the data is written at byte 512000; an unparsable prefix
    		// leaves the offset at 0.
    		byte[] test = (byte[])result.getProperty(index);        	
    		String str = EncodingUtils.getString(test, "ISO-8859-1");

			// the first 10 characters hold the write offset
			int seekLen =0;
			try {
				seekLen=Integer.parseInt(str.substring(0,10));
					Log2Cat(DEBUG_TAG,"seekLen =  "+seekLen);

			}catch (Exception es)
			{

			}

			// If the finished file already exists nothing is written and false is returned.
			if(fileIsExists(strFilePath)) {
				Log2Cat(DEBUG_TAG, strFilePath + " is existed");
				return false;
			}else {
               writeStrToFile(str.substring(10), filePath, fileName+".tmp", seekLen);

					Log2Cat("xy soap thread","str. =  @@@@@@@@@@@@@@@@@@");
					Log2Cat("xy soap thread","str offset =  "+m_strchunkOffset);

					Log2Cat("xy soap thread","str.length =  "+str.length());

				// A full 512010-character reply means more chunks follow; a shorter one is the
				// last. A file whose size is an exact multiple of 512000 therefore needs one more
				// request, with a shorter reply, before true comes back. Only the first property
				// is handled, as both branches return.
				if(str.length()==(m_nBytesPerRequest+10)) {
					return false;  // a full chunk: more data follows
				}

				Log2Cat(DEBUG_TAG, "!!!!!SOAP_GetCommonFileAndSave() Write File Successfully " + filePath + fileName);

				return true;
			}
		}

        // A reply without properties gives false.
        return false;
    }
    
    /*
    *  Get The Common File Combine to One File
    */
   public boolean SOAP_GetMuliCommonFileAndSave(String filePath,String fileName,String fileType)
   {
	    // Requests chunks until the last one arrives, for at most 20 calls or until
	    // soapThreadIsJumpOut, so one call moves at most 20 × 512000 = 10240000 bytes; a larger
	    // file resumes from its ".tmp" on the next call. On completion the ".tmp" is renamed to
	    // the final name, and only then is true returned.
	    int flen;
		m_nCount = 0;
		boolean isDown=false;
		do {
			++m_nCount;
				Log2Cat(DEBUG_TAG, "!!!!!SOAP_GetMuliCommonFileAndSave():m_nCount  =  "+m_nCount +" File = "+filePath+fileName);
				if(SOAP_GetCommonFileAndSave(filePath,fileName,fileType))
				{
				   File fileOld=new File(filePath + fileName+".tmp");
					if(fileOld.exists()) {
						// flen, a tenth of the length, is used only in the log.
						flen=(int)(fileOld.length()/10);
							Log2Cat(DEBUG_TAG,"************ xy soap  --down file len= "+flen);

							File from = new File(filePath + fileName+ ".tmp");
							File to = new File(filePath + fileName);
							from.renameTo(to);
							Log2Cat(DEBUG_TAG, "Create the file: Success" + filePath + fileName);
							// A finished file whose name contains "stud" after its first character
							// is loaded into myStudDb; an IOException from loading is only
							// printed.
							if(CT_QIZHI_PICTURE&&fileName.indexOf("stud")>0) {
								Log2Cat("xy stud","down new file OK ==" + filePath + fileName);

								if(fileIsExists(filePath+fileName))
								{
									try {
										myStudDb.LoadDB(filePath+fileName);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
					}

					return true;
				}
				Log2Cat("xy thread", "call get_file count ==  "+m_nCount);
			} while (m_nCount!=20&&!soapThreadIsJumpOut());
		return isDown;
   }

    /*
     *  Fetches all content from the web service.
     *  step is as below:
     *  p1. SOAP_Register();
     *  p2. SOAP_GetScheduleXLFFileAndSave();
     *  p3. use ReadScheduleXMLFile to read the schedule
     *  p4. SOAP_GetRequiredFilesXLFFileAndSave()
     *  p5. SOAP_GetMuliCommonFileAndSave() for every missing file
     *  Returns true when all required files are present and something changed.
     */
    public boolean SOAP_GetResource(String WorkDataDirectoryParam,String NetworkDataDirectoryParam,String ResDataDirectoryParam) throws Exception
    {  
    	// Registers, fetches the schedule, deletes the layouts of a changed schedule, fetches the
    	// required-file list and downloads every missing media and layout file. Returns true only
    	// when all entries are present and something changed, either a new file or the schedule; a
    	// failed registration, missing schedule or missing list gives false.
    	String filePath;
    	String fileName;
    	String NewScheduleContent;
    	String oldScheduleContent;
    	boolean m_bScheduleIsUpdated = false;
		boolean m_bLastschIsUp = false;
    	//	Register
    	boolean m_bIsOK = SOAP_Register();
    	if(!m_bIsOK)
    	{
				Log2Cat(DEBUG_TAG,"!!!!!SOAP_GetResource():Register is not OK , network is wrong ");
            NetStatusFromRegOKCnt = 0;
    		return false;
    	}
    	
	    filePath = WorkDataDirectoryParam;
	    fileName = "Schedule_List.xlf";
	    // Its list is discarded, so the call only logs the old schedule. AdVReadFile below then
	    // reads its text, creating an empty file if none exists so the comparison still has a
	    // value.
	    ReadScheduleXMLFile(filePath+fileName);
	    oldScheduleContent = AdVReadFile(filePath,fileName);
	//  p2. SOAP_GetScheduleXLFFileAndSave();
	    filePath = NetworkDataDirectoryParam;
		SOAP_GetScheduleXLFFileAndSave(filePath,fileName);

   	//p3. use ReadScheduleXMLFile to read the schedule
    List<Schedule> ScheduleListNew = ReadScheduleXMLFile(filePath+fileName);
    NewScheduleContent = AdVReadFile(filePath,fileName);
			Log2Cat(DEBUG_TAG, "!!!!! xy sch get new sch=  " + NewScheduleContent);

    // Two checks: the new schedule differs from the working copy, and it differs from the last
    // download kept in memory. Deleting layouts needs both, so while the working copy lags, later
    // cycles bringing the same download do not delete again.
    if(!NewScheduleContent.equals(oldScheduleContent))
    {
    	m_bScheduleIsUpdated = true;
			Log2Cat(DEBUG_TAG, "!!!!! xy sch m_bScheduleIsUpdated=  true");
	}
	if(!NewScheduleContent.equals(NewSchLastDown))
	{
		m_bLastschIsUp = true;
		Log2Cat(DEBUG_TAG, "!!!!! xy sch m_bLastschIsUp=  true");
	}
	NewSchLastDown=NewScheduleContent;

    // A null schedule list skips everything below, including required files, and returns false at
    // the end.
    if(ScheduleListNew != null) {
			Log2Cat(DEBUG_TAG, "!!!!! xy sch read layout file from sch");

		for (Schedule itScheduleNew : ScheduleListNew) {
			Log2Cat(DEBUG_TAG, "!!!!!Schedule: layoutFile= " + itScheduleNew.layoutFile);
		filePath = NetworkDataDirectoryParam;
        fileName = itScheduleNew.layoutFile +".xlf";

    	// The layout is deleted only when it exists, both change flags are set, and
    	// isInsideDirectory confirms the name stays within the network directory even if it holds
    	// ".." parts.
    	boolean m_bLayoutIsExisted  = fileIsExists(filePath+fileName);
		// schedule changed: delete the layout file so that it is downloaded again
    	if(m_bLayoutIsExisted && m_bScheduleIsUpdated&&m_bLastschIsUp && isInsideDirectory(filePath, fileName))
        {
				Log2Cat(DEBUG_TAG, "xy sch del file=" + filePath + fileName);

				deleteFile(filePath+fileName);
			if(CT_QIZHI_PICTURE) {
				// This path uses sdCardDir's SysView/Res directory, not ResDataDirectoryParam.
				String ResDataDirectory =sdCardDir + "/SysView" + "/Res/";
				String studpath = ResDataDirectory + hardwareKey + "_stud.txt";
				Log2Cat("xy sch del file", " stud file path00 == " + studpath);

				if (fileIsExists(studpath)) {
					Log2Cat("xy sch del file", " stud file path00 == " + studpath);
					deleteFile(studpath);
				}
			}
        }
    	}
    	
    	//p4. SOAP_GetRequiredFilesXLFFileAndSave()
    	filePath = ResDataDirectoryParam;
    	fileName = "RequiredFiles.xlf";
	 	SOAP_GetRequiredFilesXLFFileAndSave(filePath,fileName);
	
		List<RequireFile> Requirelist = ReadRequiredFilesXMLFile(filePath+fileName);
        if(Requirelist == null) {
					Log2Cat(DEBUG_TAG, "!!!!!SOAP_GetResource: Requirelist is NULL ");
            return false;
        }

        // Saved for getFileDownSize, which getDowningPer calls while downloads run.
        CurReqFileList=Requirelist;
		CurResDataDirectoryParam=ResDataDirectoryParam;
		CurNetDataDirectoryParam=NetworkDataDirectoryParam;
        // The total is rebuilt from scratch each cycle with the same chunk estimate; 1200000 bytes
        // count as 3.
        FileTotalSize=0;
		for (RequireFile i : Requirelist) {
			if (!i.size.equals("0")) {
				int iii = Integer.parseInt(i.size);
				int lll = iii / m_nBytesPerRequest;
				lll = lll + 1;
						Log2Cat(DEBUG_TAG,"xy soap:: one file size=" + Integer.toString(lll) + "name=" + i.path + i.type +i.size);
				FileTotalSize = FileTotalSize + lll;
			}
		}
			Log2Cat(DEBUG_TAG, "xy soap:: total size=" + Integer.toString(FileTotalSize));
		// Counts what is already on disk, so progress starts above zero when files or parts remain
		// from earlier runs.
		getFileDownSize();

    	int		RequirelistSize = Requirelist.size();
		boolean m_bHaveNewFileIsUpdated = false;
		int savedFileNum = 0;
		FileDownStatus=false;
		//p5. download every missing file
		for (RequireFile i : Requirelist) {
				Log2Cat(DEBUG_TAG,"!!!!!ReadRequiredFilesXMLFile: i.type = " + i.type + " & i.path=" + i.path);
			if (i.type.equals("media")) {
				filePath = ResDataDirectoryParam;
				fileName = i.path;
				if (CT_KONKA_SCREENPORT)
					fileName = KKTransVideoFileName(i.path);

			} else if (i.type.equals("layout")) {
				filePath = NetworkDataDirectoryParam;
				fileName = i.path + ".xlf";
			} else if (i.type.equals("resource")) {
				savedFileNum++;
				continue;
			} else {
				savedFileNum++;
				continue;
			}

			// A name that resolves outside its directory is neither downloaded nor counted as
			// saved, so the final checks see an incomplete list and return false.
			if (!isInsideDirectory(filePath, fileName)) {
				Log2Cat(DEBUG_TAG, "SOAP_GetResource()  !!!  " + fileName + " is outside of " + filePath);
				continue;
			}

			if (fileIsExists(filePath + fileName)) {
				Log2Cat(DEBUG_TAG, "SOAP_GetResource()  !!!  " + filePath + fileName + "Is Exists");
				savedFileNum++;
				continue;
			}


			// An unfinished file is not counted; its ".tmp" lets the next cycle continue.
			if (SOAP_GetMuliCommonFileAndSave(filePath, fileName, i.type)) {
				m_bHaveNewFileIsUpdated = true;
				savedFileNum++;
			}

			// Breaking here leaves the remaining entries uncounted, so the cycle reports false.
			if(soapThreadIsJumpOut())
				break;   // jump out from soap
		}
			// Keeps progress below 100% while entries are still missing: with 10 of 10 chunks
			// counted and one file absent, FileDownSize becomes 9 and the percentage 90.
			if(FileDownSize>=FileTotalSize&&RequirelistSize!=savedFileNum) {
				FileDownSize=FileTotalSize-1;
					Log2Cat(DEBUG_TAG, "xy soap:: force:: not finish &&&&&&&&&&&&&&&&&&&&&&&");
			}
			Log2Cat(DEBUG_TAG, "xy soap:: reqF size=" + Integer.toString(RequirelistSize) + " savedF=" + Integer.toString(savedFileNum));
			if ((RequirelistSize == savedFileNum) && m_bHaveNewFileIsUpdated) {
				FileDownStatus=false;
					Log2Cat(DEBUG_TAG, "SOAP_GetResource()  !!!  m_bLayouFileIsUpdated = true ");
				return true;
			}
			if ((RequirelistSize == savedFileNum) && m_bScheduleIsUpdated) {
				FileDownStatus=false;
					Log2Cat(DEBUG_TAG, "SOAP_GetResource()  !!!  m_bLayouFileIsUpdated = true ");
				return true;
			}
			return false;
    }
			Log2Cat(DEBUG_TAG, "!!!!!SOAP_GetResource(): ScheduleListNew is NULL ");

        return false;

    }

	/**
	 * Writes "123456789" at byte offset 10 of test.txt in the network directory and always returns
	 * true; on a new empty file the file grows to 19 bytes.
	 */
	public boolean SOAP_GetResource_Test(String WorkDataDirectoryParam,String NetworkDataDirectoryParam,String ResDataDirectoryParam) throws Exception{
		String filePath = NetworkDataDirectoryParam;
		String fileName = "test.txt";

		writeStrToFile("123456789",filePath,fileName,10);
		Log2Cat(DEBUG_TAG,"!!!!SOAP_GetResource_Test ()  !!!  m_bLayouFileIsUpdated = true ");
		return true;

	}

    
    /*
     *  1. SOAP_Register()
     *  2. SOAP_GetScheduleXLFFileAndSave()
     *  3. ReadScheduleXMLFile
     *  4. SOAP_GetMuliCommonFileAndSave() for layout 8.xlf
     *  5. ReadLayoutXLFFile
     *  6. SOAP_GetRequiredFilesXLFFileAndSave() 
     *  7. ReadRequiredFilesXMLFile()
     *  8. SOAP_GetMuliCommonFileAndSave() for f10.jpg
     */   
    public void SOAP_Main()
    {
    	// A fixed sequence built on sdCardDir/config and sdCardDir/anim rather than
    	// SOAP_GetResource's directories: it fetches Schedule.xlf, the layout "8.xlf" through
    	// chunked GetFile, the required list, and the media file "f10.jpg", stopping at the first
    	// list that comes back null.
    	String filePath;
    	String fileName;
    	//	Register
    	boolean m_bIsOK = SOAP_Register();
    	if(!m_bIsOK)
    	{
				Log2Cat(DEBUG_TAG,"!!!!!SOAP_Main():Register is not OK , network is wrong ");
            NetStatusFromRegOKCnt = 0;
    		return;
    	}

        filePath = sdCardDir + "/config/";
        fileName = "Schedule.xlf";
        SOAP_GetScheduleXLFFileAndSave(filePath,fileName);
        
        List<Schedule> ScheduleList = ReadScheduleXMLFile(filePath+fileName);

        if(ScheduleList != null)
        {
            for(Schedule i:ScheduleList)
            {
					Log2Cat(DEBUG_TAG, "!!!!!Schedule: layoutFile= " + i.layoutFile +" depFiles=" + i.depFiles);
            }
        }else {
					Log2Cat(DEBUG_TAG, "!!!!!SOAP_Main(): ScheduleList is NULL ");
            return;
        }

    	//Layout READ 8.xlf 	
    	filePath = sdCardDir + "/config/";
    	fileName = "8.xlf"; 
    	// Goes through the chunked download, so an existing 8.xlf is not replaced: each chunk call
    	// sees it and returns false until the 20-call limit.
    	SOAP_GetMuliCommonFileAndSave(filePath,fileName,"layout");
    	List<Layout> LayoutList = ReadLayoutXLFFile(filePath+fileName);
    	if(LayoutList == null) {
				Log2Cat(DEBUG_TAG, "!!!!!SOAP_Main(): LayoutList is NULL ");
            return;
        }    	
		for(Layout i:LayoutList)
        {        		
        }
    	
    	//RequiredFiles
    	filePath = sdCardDir + "/config/";
    	fileName = "RequiredFiles.xlf";
 	 
 	 	SOAP_GetRequiredFilesXLFFileAndSave(filePath,fileName);

		List<RequireFile> Requirelist = ReadRequiredFilesXMLFile(filePath+fileName);
        if(Requirelist == null) {
					Log2Cat(DEBUG_TAG, "!!!!!SOAP_Main(): Requirelist is NULL ");
            return;
        }    		

        if(Requirelist != null)
        {
            for(RequireFile i:Requirelist)
            {
						Log2Cat(DEBUG_TAG,"!!!!!ReadRequiredFilesXMLFile: i.type = " + i.type + " & i.path=" + i.path);
            }
        }
        
        filePath = sdCardDir + "/anim/";
    	fileName = "f10.jpg";
 	 
 	 	SOAP_GetMuliCommonFileAndSave(filePath,fileName,"media");
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes ".." and follows symbolic links,
     * and checks that the file lies under the directory. The separator appended to the base keeps
     * "/a/bc" from matching "/a/b"; for "/a/b/" plus "../c" the target is "/a/c" and the result is
     * false. An IOException gives false.
     */
    private static boolean isInsideDirectory(String dirPath, String fileName) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(dirPath + fileName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Every message goes to the shared ErrLogFile and to logcat at error level under the tag
     * "SOAP", with module and text joined by "  || ".
     */
    private static void Log2Cat (String strModule, String strDebug){
        myErrLog.Write(strModule + "  || " + strDebug);
        Log.e("SOAP", strModule + "  || " + strDebug);
    }
}

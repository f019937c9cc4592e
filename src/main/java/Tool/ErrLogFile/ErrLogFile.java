/*
 * Appends timestamped, numbered entries to ErrorLog.txt under SysView/config on external storage,
 * but only while WrEnable is true. A counter rotates the file: after m_MaxLine entries the next
 * call renames the file to an archive name and the count starts over. deleteFile is a separate
 * helper that Write does not use.
 */
package Tool.ErrLogFile;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrLogFile {
	public boolean WrEnable=false;
	/**
	 * With the counter incremented before the check, calls 1 to 400 write entries and the 401st
	 * call renames the file and resets the count.
	 */
	private int m_MaxLine=400;//400
	
	/**
	 * Resolved once, when the field initializer runs at construction.
	 */
	String sdCardDir=getSDCardDir(); 
	
	//current log file line 
	private int ErrLogFileLineMax=0;
	
	/**
	 * Archive name for the current file; any value shorter than 5 characters, such as the empty
	 * string set after rotation, makes the next Write build a new one.
	 */
	private String LogFileName="";
	
    public ErrLogFile(){
    	
    }
    
    private String getSDCardDir(){
	 String sdpath= Environment.getExternalStorageDirectory().toString(); 
	 return sdpath;
    }
    
    public boolean deleteFile(String filePath){  
        File file = new File(filePath);  
          
        boolean isDelSuccess = false;    
        // Returns false for a missing path or a directory.
        if(file.isFile() && file.exists()){  
            isDelSuccess = file.delete();        
        }     
        return isDelSuccess;  
    }  
    
    private void renameFile(String file, String toFile){  

        File toBeRenamed = new File(file);  

        // A missing source or a directory is skipped silently, and the result of renameTo is not
        // checked.
        if(!toBeRenamed.exists() || toBeRenamed.isDirectory()){  
            return;  
        }  

        File newFile = new File(toFile);  

        //rename file  
        toBeRenamed.renameTo(newFile);   
    } 

    public void Write(String errorlog){
		if(WrEnable==true){
			int len=errorlog.length();
			// For example, a 200-character message keeps its first 150 characters followed by the
			// marker text.
			if(len>150){
				errorlog=errorlog.substring(0,150);
				errorlog=errorlog + "............more >150";
			}
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd\t  HH:mm:ss");       
			String xydate = sDateFormat.format(new Date());
			// The entry number is the counter value before this call increments it, so the first
			// entry after a reset is numbered 0.
			errorlog=ErrLogFileLineMax+"  :  "+xydate+"::  "+errorlog+"\r\n";
			
			// Keeps only the digits of the timestamp in order, which gives ErrorLog plus 14 digits
			// (year, month, day, hour, minute, second) and then .txt.
			if(LogFileName.length()<5){
				int m;
				char ch;
				LogFileName="ErrorLog";
				for(m=0;m<xydate.length();m++){
					ch=xydate.charAt(m);
					if(ch>='0'&&ch<='9'){
						LogFileName=LogFileName+ch;
					}
				}
				LogFileName=LogFileName+".txt";
			}
			String filePath =  	sdCardDir+"/SysView"+"/config/";
			String fileName ="ErrorLog.txt";
			ErrLogFileLineMax++;
			if(ErrLogFileLineMax>m_MaxLine){
				ErrLogFileLineMax=0;
				renameFile(filePath+fileName,filePath+LogFileName);
				LogFileName="";
			}else{	
				BufferedWriter output = null;
				try {
		        	File file = new File(filePath+ fileName);
		        	 // The true flag opens the file in append mode, so earlier entries are kept.
		        	 OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file,true),"UTF-8");
		        	 output = new BufferedWriter(writer);
		        	 // The entry already ends with \r\n, so with this newLine each entry is
		        	 // preceded by an extra line break.
		        	 output.newLine();
		             output.append(errorlog);
		             output.flush();
		           
		        } catch (Exception e) {
		            // Write failures are only printed; the counter has already advanced.
		            e.printStackTrace();
		        } finally {
		            try {
		                if (output != null) {
		                	output.close(); 
		                }
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
			}
		}
    }
   
}

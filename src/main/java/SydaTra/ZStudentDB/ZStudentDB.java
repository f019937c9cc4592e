/*
 * Parses a text file of student records into StduentInfoList and looks students up by card id.
 * LoadDB feeds the file one character at a time to WriteDBStateMac. That state machine fills the
 * shared scratch record studInfoUnit and copies it into a new list entry when a record ends.
 * Within a record, fields are split by '#' and the record ends with '$'; the two characters after
 * each '$' are skipped. DBSearchOneStudbyID then scans the loaded list.
 */
package SydaTra.ZStudentDB;

import SydaTra.ZStudentInfo.ZStudentInfo;

import Tool.XyToolBox.XyToolBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ZStudentDB
{
    public final String DEBUG_TAG = " xy stu ";

    public List<ZStudentInfo> StduentInfoList = new ArrayList<ZStudentInfo>();
    /**
     * Parser states: WRDB_1111 through WRDB_5555 collect the five fields of a record in order,
     * WRDB_RST skips the two characters after a record's '$', and WRDB_END does nothing.
     */
    public final int WRDB_RST = 0;
    public final int WRDB_1111 = 1;
    public final int WRDB_2222 = 2;
    public final int WRDB_3333 = 3;
    public final int WRDB_4444 = 4;
    public final int WRDB_5555 = 5;
    public final int WRDB_END = 10;

    private int iState = WRDB_1111;
    private int iRstCharCnt = 0;

    /**
     * Holds the text of the field being read; it is cleared when a field is stored and when a
     * record is added.
     */
    private String iDataStrTmp = "";

    /**
     * Scratch record reused for every record; WriteDBStateMac copies its fields into a new
     * ZStudentInfo, so list entries never share this object.
     */
    private ZStudentInfo studInfoUnit;
	public ZStudentDB(){
		studInfoUnit = new ZStudentInfo();
	}
    /**
     * Replaces the list with the file's records; a missing file leaves the list untouched.
     * Characters are decoded with the platform default charset. Any read error is caught and ends
     * parsing, keeping only the records already completed.
     */
    public void LoadDB( String path ) throws IOException
    {
Log2Cat(DEBUG_TAG,"ZStudentDB(String path) =="+path);
        if( fileIsExists(path) )
            {

Log2Cat(DEBUG_TAG,"File is exsit");
                // each load reads the file afresh
                StduentInfoList.clear();
                // Resetting the parser to the first field and clearing the partial record keeps a
                // half-read record from an earlier load out of this one.
                iState = WRDB_1111;
                iRstCharCnt = 0;
                iDataStrTmp = "";
                studInfoUnit.Empty();

                InputStreamReader isr = null;
                FileInputStream fis = null;
                try {
                     fis = new FileInputStream(path);
                    isr = new InputStreamReader(fis);
                    int data = 0;
                    while((data=isr.read())!=-1)
                    {
                        char c = (char) data;

   						Log2Cat("xy rfid","Character Read== "+c);
                        WriteDBStateMac(c);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally{
                    if(fis !=null) fis.close();
                    if(isr !=null) isr.close();

                }
                Log2Cat("xy stu","***************  print whole datebase"+StduentInfoList);
				int sizeArra = StduentInfoList.size();
				for(int item=0;item<sizeArra;item++)
				{
					String checkid = StduentInfoList.get(item).check_card_list;
					Log2Cat("xy stu","card id no=="+item+" str=="+checkid);

				}
            }

    }
    /**
     * Fields come in the order face, card list, name, id, kindergarten name, e.g.
     * a.jpg#123#Tom#1.2E3#Sun$ followed by a line break gives card list 123 and id 1200. A '$' in
     * an earlier state ends the record early, and the missing fields keep whatever Empty() left in
     * the scratch record. class_name is never read from the file.
     */
    private void WriteDBStateMac(char c)
    {
    	Log2Cat("xy stu","state =="+iState+" tmpstr =="+iDataStrTmp);
       switch(iState )
       {
       		case WRDB_RST:

       				// The record is added only when the second character after '$' arrives,
       				// whatever those characters are, so a file that ends sooner drops its last
       				// record.
       				iRstCharCnt ++;

       				if( iRstCharCnt == 2 )
	                {
	                    iRstCharCnt = 0;

	                    iState = WRDB_1111;

	                    Log2Cat("xy stu"," add one stud");
	                    LogPrintStudInfo(studInfoUnit);
	                    ZStudentInfo newStudOne = new ZStudentInfo();

	            		newStudOne.check_card_list = studInfoUnit.check_card_list;
	            		newStudOne.class_name = studInfoUnit.class_name;
	            		newStudOne.kindergarten_name = studInfoUnit.kindergarten_name;
	            		newStudOne.student_face = studInfoUnit.student_face;

	            		newStudOne.student_id = MakeExInt2String(studInfoUnit.student_id);

	            		newStudOne.student_name = studInfoUnit.student_name;

	                    StduentInfoList.add(newStudOne);

	                    studInfoUnit.Empty();
	                	iDataStrTmp = "";
	                }

       		break;
       		case WRDB_1111:
	        		if( c == '#' )
	        		{
	        			studInfoUnit.student_face = iDataStrTmp;
		   				Log2Cat("xy stu"," stud face=="+studInfoUnit.student_face);
	        			iDataStrTmp = "";
	        			iState = WRDB_2222;
	        		}

	        		if( c == '$' )
	        		{
	        			studInfoUnit.student_face = iDataStrTmp;
	        			iState = WRDB_RST;
	        		}

	        		if( ( c != '#' )&&( c != '$' ) )
	        		{
	        			iDataStrTmp += c;
	        		}
	        	break;
        		case WRDB_2222:
	        		if( c == '#' )
	        		{
	        			studInfoUnit.check_card_list = iDataStrTmp;
		   				Log2Cat("xy stu"," card list=="+studInfoUnit.check_card_list);
	        			iDataStrTmp = "";
	        			iState = WRDB_3333;
	        		}
	        		if( c == '$' )
	        		{
	        			studInfoUnit.check_card_list = iDataStrTmp;
	        			iState = WRDB_RST;
	        		}

	        		if( ( c != '#' )&&( c != '$' ) )
	        		{
	        			iDataStrTmp += c;
	        		}
        		break;
        		case WRDB_3333:
	        		if( c == '#' )
	        		{
	        			studInfoUnit.student_name = iDataStrTmp;
		   				Log2Cat("xy stu"," sname=="+studInfoUnit.student_name);
	        			iDataStrTmp = "";
	        			iState = WRDB_4444;
	        		}

	        		if( c == '$' )
	        		{
	        			studInfoUnit.student_name = iDataStrTmp;
	        			iState = WRDB_RST;
	        		}

	        		if( ( c != '#' )&&( c != '$' ) )
	        		{
	        			iDataStrTmp += c;
	        		}
        		break;
        		case WRDB_4444:
	        		if( c == '#' )
	        		{
	        			studInfoUnit.student_id = iDataStrTmp;
		   				Log2Cat("xy stu"," sid=="+studInfoUnit.student_id);
	        			iDataStrTmp = "";
	        			iState = WRDB_5555;
	        		}

	        		if( c == '$' )
	        		{
	        			studInfoUnit.student_id = iDataStrTmp;
	        			iState = WRDB_RST;
	        		}

	        		if( ( c != '#' )&&( c != '$' ) )
	        		{
	        			iDataStrTmp += c;
	        		}
        		break;
        		case WRDB_5555:
	        		if( c == '$' )
	        		{
	        			studInfoUnit.kindergarten_name = iDataStrTmp;
		   				Log2Cat("xy stu"," kname=="+studInfoUnit.kindergarten_name);
	        			iState = WRDB_RST;
	        		}

	        		// In the last field a '#' is dropped rather than ending the field, so Sun#day
	        		// is stored as Sunday.
	        		if( ( c != '#' )&&( c != '$' ) )
	        		{
	        			iDataStrTmp += c;
	        		}
        		break;
        		case WRDB_END:
        		break;
       		default:
        		break;
       }

    }

    /**
     * Returns the index of the first entry whose whole card list string equals RFID exactly, or
     * 9999 when none matches.
     */
    public int DBSearchOneStudbyID(String RFID)
	{ int sizeArra = StduentInfoList.size();
		for(int item=0;item<sizeArra;item++)
		{
			String checkid = StduentInfoList.get(item).check_card_list;
			Log2Cat("xy stu","DB check id =="+checkid);
			if(checkid.equals(RFID))
			{
				Log2Cat("xy stu","DB find same ID ");
				return item;
			}
		}
		return 9999;
	}
    /**
     * Any exception while checking, such as from a null name, is treated as not existing.
     */
    private boolean fileIsExists( String fileName )
    {
        try
        {
            File f = new File( fileName );
            if( f.exists() )
                return true;
        }
        catch( Exception e )
        {
        }

        return false;
    }

    /**
     * Undoes a number written in exponent form by dropping every '.', cutting at the first 'E'
     * after position 0 and adding a zero for each place the exponent goes beyond the fraction's
     * digits, so "1.2345E4" becomes "12345" and "1.2E3" becomes "1200". Strings without an 'E'
     * only lose their dots.
     */
    private String MakeExInt2String(String s)
    {
    	String str = s.replace(".","");

    	int pos = str.indexOf("E");

    	if(pos>0)
    	{
    		// Only an uppercase 'E' is recognised. frac counts the digits between '.' and 'E' in
    		// the original text, and when exp does not exceed it no zeros are added, so 1.2345E2
    		// becomes 12345.
    		int exp = XyToolBox.MakeString2Int(str.substring(pos + 1), 0);
    		int frac = s.indexOf(".") < 0 ? 0 : s.indexOf("E") - s.indexOf(".") - 1;
    		str = str.substring(0,pos);
    		for(int n = frac; n < exp; n++)
    		{
    			str += "0";
    		}
    	}
        Log2Cat("xy stud","MakeExInt2String() org"+s+"new =="+str);
    	return str;
    }
    private void LogPrintStudInfo(ZStudentInfo studinfo)
    {
    	Log2Cat("xy stu",studInfoUnit.check_card_list);
    	Log2Cat("xy stu",studInfoUnit.class_name);
    	Log2Cat("xy stu",studInfoUnit.kindergarten_name);
    	Log2Cat("xy stu",studInfoUnit.student_face);
    	Log2Cat("xy stu",studInfoUnit.student_id);
    	Log2Cat("xy stu",studInfoUnit.student_name);
    }

    // Logging is disabled for this class.
    private static void Log2Cat(String strModule, String strDebug)
    {
    }
}

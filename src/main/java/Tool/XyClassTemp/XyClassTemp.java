/*
 * Stores a context and a layout, offers OneFun, which always returns false, and keeps a private
 * logger that writes to its own ErrLogFile and to Logcat.
 */
package Tool.XyClassTemp;

import Tool.ErrLogFile.ErrLogFile;
import Tool.XyToolBox.XyToolBox;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

public class XyClassTemp {
    /**
     * Static, so each constructor call replaces the context seen by every instance.
     */
    private static Context      mContext;
	private final String TAG = "xy class temp";
	private RelativeLayout MLay;
    private ErrLogFile myErrLog =new ErrLogFile();
    private XyToolBox myTool =new XyToolBox();
    
    public XyClassTemp(Context context,RelativeLayout mlay) {
    	mContext=context;
    	MLay=mlay;
    }
    public boolean OneFun(){
    	boolean bRet=false;
    	return bRet;
    }  
  
	private void Log2Cat(String strModule,String strDebug){
		myErrLog.Write(strModule + "  || " + strDebug);
		Log.e("COM PORT", strModule + "  || " + strDebug);
	}
}

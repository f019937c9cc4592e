/*
 * Shows the names of a Schedule list in a ListView, records which one the user taps, and reads a
 * layout file to set a playing time. The caller must assign myLv and ScheduleListOld before
 * LinkAdapter. The adapter's getCount reads that list's size, and a tap indexes into the same list
 * to set ScheduleBeChoosed. RefreshPlayTimeFromSch is separate: it fills m_nPlaying_Time from the
 * first media item's duration of each layout.
 */
package PrivaTra.ZYJDZ;

import Layout.Layout;

import Schedule.Schedule;

import Tool.ErrLogFile.ErrLogFile;
import Tool.XyToolBox.XyToolBox;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraraFen.DraraFen;
import com.advmachms.R;

import java.util.Iterator;
import java.util.List;

public class ZYJDZ {
	  /**
	   * Static, so a newly built instance replaces the context and layout seen by every other
	   * instance.
	   */
	  private static Context mContext;
	  private static RelativeLayout MLay;
	
	  private final String TAG = "xy yjdz";
	  private ErrLogFile myErrLog;
	  private XyToolBox myTool;
	
	  public ListView myLv;
	  yjdzMainAdapter adapter ;
	  
	  public List<Schedule> ScheduleListOld;
	  public Schedule ScheduleBeChoosed;
	  public int m_nPlaying_Time;	   //存秒
	  public int m_nListHide_Time;	   //存毫秒
	  public ZYJDZ(Context context, RelativeLayout mainlay){
		  
		  myErrLog = new ErrLogFile();
		  myTool = new XyToolBox(); 
		  myLv = null;
		  adapter = null;
		  ScheduleListOld =null;
		  ScheduleBeChoosed = null;
		  m_nPlaying_Time = 0;
		  m_nListHide_Time = 0;
		  mContext=context;
		  MLay = mainlay;
		  adapter = new yjdzMainAdapter();
	  }
	  
	  /**
	   * Always returns false and does nothing else.
	   */
	  public boolean OneFun(){
		  
		  
		  return false;
		  
	  }
	  
	  public void RefreshPlayTimeFromSch(Schedule shc, String WorkDataDirectory, DraraFen myAdv){
		  List<Layout> LayoutList ;
	      

	      // The directory is concatenated directly, so it must end with a separator: "data/" and
	      // "a" give "data/a.xlf".
	      String filePath =  WorkDataDirectory +shc.layoutFile+".xlf"; 
	      
	      LayoutList =  myAdv.ReadLayoutXLFFile(filePath);
	      Iterator<Layout>  itl = LayoutList.iterator();
          int tt;
          Log2Cat(TAG, "one second refresh 05 --- === "+LayoutList);
          Log2Cat(TAG, "one second refresh 05  a ");
          while (itl.hasNext()) {
          	Layout lt = itl.next();
          	Log2Cat(TAG, "one second refresh 05 b ---layout == "+lt);
          	if (lt.mediaArray.size() > 0) {
          		tt = XyToolBox.MakeString2Int(lt.mediaArray.get(0).duration, 0);
          		// Only a positive value is kept, so the last layout with a positive first duration
          		// wins; if none has one, the earlier time stays.
          		if(tt>0){
          			m_nPlaying_Time = tt;
          		}
          		
          		Log2Cat(TAG, "one second refresh 05  c--- tt == "+tt);
          	}
          	
          }
          Log2Cat(TAG, "one second refresh 06 -- play time == "+m_nPlaying_Time);
	  }
	  
	  
	  public void LinkAdapter(){
		  
		  // With no list view set the call only logs, so it can be repeated after myLv is
		  // assigned.
		  if(this.myLv ==null){
			  
			  Log2Cat(TAG, "can not get lv object");
		  }else{
			  Log2Cat(TAG, "LoadAdapter 00");
			  myLv.setAdapter(adapter);
			  Log2Cat(TAG, "LoadAdapter 01");
			  myLv.setOnItemClickListener(new MyOnClickListion());
			  Log2Cat(TAG, "LoadAdapter end");
			  
		  }
	  }
	  
	  private class MyOnClickListion implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			 // The row position maps directly into ScheduleListOld, the same list getCount
			 // measures.
			 ScheduleBeChoosed = ScheduleListOld.get(position);
           Log2Cat(TAG,"one item be clicked --shc == " +ScheduleBeChoosed +" name == "+ScheduleBeChoosed.name );  
			}

		}
	  
	  
		public class yjdzMainAdapter extends BaseAdapter {		
			private TextView tv_mainItem;		 
			
			@Override
			public int getCount() {
				return ZYJDZ.this.ScheduleListOld.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns null for every row; rows are read only through ScheduleListOld.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as it is, so the title is always set below, even to
				// blank.
				if (convertView == null) {
					 convertView = LayoutInflater.from(mContext).inflate(R.layout.yjdzfeed_list_item,null);
				}
				
		        Log2Cat(TAG, "get view 00 ");
		        String strdat = ScheduleListOld.get(position).name;
		      // A name of 2 chars or fewer is shown blank, in a recycled row too.
		      if(strdat.length()>2){
		    	  TextView titletv = (TextView) convertView.findViewById(R.id.feed_item_title);
		    	  titletv.setText(strdat);
		    	  Log2Cat(TAG, "get view AA--show one str ===  " +strdat);  
		      }
		      else {
		    	  ((TextView) convertView.findViewById(R.id.feed_item_title)).setText("");
		      }
		 
		      Log2Cat(TAG, "get view 00 ");
				return convertView;
			}
		}	
		
	  private void Log2Cat(String strModule, String strDebug) {
			myErrLog.Write(strModule + "  || " + strDebug);
			Log.e("YJDZ", strModule + "  || " + strDebug);

		}
	  
	  
}

/*
 * Fetches an RSS feed on a background thread and shows it in one screen region, either as a
 * vertically scrolled ListView or as a horizontally scrolling ticker of item titles. The
 * constructor picks the mode from the media entry's direction. Executing the task with a feed
 * address runs doInBackground, which stores the fetched feed in _feed. onPostExecute then runs on
 * the UI thread and either attaches a FeedAdapter to the list or swaps the list for the
 * ScrollTextView and plays the first title. bPostBusy and bPostReplyErr, set around the fetch,
 * gate the externally driven setListScroll and SetLevelTextScroll so they act only once a feed has
 * loaded. After ClearAll detaches both views, the methods guarded by IsObjOK do nothing.
 */
package FeedFetcher;

import Layout.Layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ScrollTextView.ScrollTextView;
import com.advmachms.R;
import com.tinymission.rss.Feed;
import com.tinymission.rss.Item;
import com.tinymission.rss.Reader;

import java.text.SimpleDateFormat;

import media.Media;

/**
 * An AsyncTask can be executed only once, so a later refetch has to run on a new instance.
 */
public class FeedFetcher extends AsyncTask<String, Integer, Integer> {
	
	/**
	 * Stays true until onPostExecute finishes (15 s longer after a failed fetch), so the scroll
	 * methods do nothing before the first fetch completes or while a fetch runs.
	 */
	public  boolean bPostBusy =true;;//默认上电不能发
	
	private static final String DEBUG_RSS = "xy rss";

	/**
	 * Holds the last fetched feed, written on the background thread by doInBackground and read on
	 * the UI thread; each fetch replaces it with whatever the Reader returned, so it is null until
	 * a fetch yields a feed.
	 */
	Feed _feed;

	private SimpleDateFormat _dateformat ;

	private ListView myRssLv = null;
	
	private ScrollTextView  myTv=null;

	private Context mContext = null;
	
	private Media mMedia =null;

	/**
	 * Layout region holding the media list and the left, top, width and height strings that are
	 * scaled to pixels.
	 */
	private Layout mLayoutPara =null;

	private int mIdx = 0;

	/**
	 * Multiplier from layout units to screen pixels, applied to the layout's left, top, width and
	 * height strings; for example 1.5 times a width of "400" gives 600 px.
	 */
	private double gXScreenDivLayout = 0;

	private double gYScreenDivLayout = 0;

	private RelativeLayout MLay = null;
	
	/**
	 * Index of the feed item whose title the ticker shows; SetLevelTextScroll advances it and
	 * wraps it back to 0.
	 */
	private int nTextScrollIdx=0;
	
	/**
	 * Set to 1 when the media direction is left or right (ticker mode), otherwise 0 (list mode);
	 * it decides both what onPostExecute builds and which scroll method acts.
	 */
	public int ctrlmode=0;
	
	/**
	 * True after a fetch came back with no feed and false after a successful one; while true, list
	 * scrolling and ticker play are skipped.
	 */
	public boolean bPostReplyErr =false;
	//构造函数
	public FeedFetcher(Context context, RelativeLayout mainlay, ListView lv,ScrollTextView sv,Layout laypara,
			int k, double gXS, double gYS) {
		
		// The media entry at index k supplies direction, colours, text size and speed; k is also
		// kept as mIdx for later lookups of the same entry.
		myRssLv =lv;
		myTv=sv;
		mContext = context;
		mMedia =laypara.mediaArray.get(k);
		mIdx = k;
		mLayoutPara =laypara;
		gXScreenDivLayout = gXS;
		gYScreenDivLayout = gYS;
		
		if((mMedia.direction.equals("left"))||(mMedia.direction.equals("right")) ){
			//link mode
			ctrlmode=1;
		}
		else{
			//up/down mode
			ctrlmode=0;
		}
		MLay =mainlay ;
		Log2Cat(DEBUG_RSS, "FeedFetcher  create == " + lv+"  mode==  "+ctrlmode);
	}

	public void ClearAll()
	{
		// Detaches both views from the parent layout and drops the references, so IsObjOK fails
		// from then on and every guarded display method returns without touching a view.
		Log2Cat(DEBUG_RSS, "ClearAll()");
		MLay.removeView(myRssLv);
		MLay.removeView(myTv);
		myRssLv =null;
		myTv =null;
	}
	
	private boolean  IsObjOK()
	{
    	  
    	  // True only when both the list and the ticker view are still held.
    	  boolean bRet =false;
    	  Log2Cat(DEBUG_RSS, "IsObjOK()  myRssLv== "+myRssLv);
    	  if(myRssLv!=null )
    	  {
    		  Log2Cat(DEBUG_RSS, "IsObjOK()01  myTv== "+myTv);  
    		  if(myTv!=null)
    		  {
    			  
    		  
    			  bRet =true;
    		  }
    	  }
    	  
    	  return bRet;
	}
	
	//判断是否到了顶部
	private boolean isListViewReachTopEdge(final ListView listView){  
	    // At the top only when item 0 is the first visible row and its view starts exactly at the
	    // list's top edge; a partly scrolled first row does not count.
	    boolean result=false;  
	    if(listView.getFirstVisiblePosition()==0){  
	       final View topChildView = listView.getChildAt(0);  
	       result=topChildView!=null && topChildView.getTop()==0;  
	    }  
	    return result;  
	}  
	  
	//判断是否到了底部 
	private boolean isListViewReachBottomEdge(final ListView listView){   
	    // At the bottom only when the last adapter row is visible and its view ends within the
	    // list's height.
	    boolean result=false;  
	    if(listView.getLastVisiblePosition()==(listView.getCount()-1)){  
	        // getChildAt takes an index among the visible children, so the adapter position is
	        // converted by subtracting the first visible position; with rows 3 to 7 visible, child
	        // 4 is the last row.
	        final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition()-listView.getFirstVisiblePosition());  
	        result=bottomChildView!=null && (listView.getHeight()>=bottomChildView.getBottom());  
	    }  
	    return result;  
	}  
	
	
	//按输入的方向("down"/"up")滚动列表
	public void setListScroll( String xtype)	
	{
		Log2Cat(DEBUG_RSS, "setListScroll 00  == "+xtype);
		
    	  //判断多媒体对象isOk
       if(ctrlmode ==0)   //上下模式下.
       {
    	   // Acts only in list mode with both views present, after the first fetch has finished
    	   // (bPostBusy false) and the last fetch succeeded; any other input, including a type
    	   // other than "down" or "up", returns without effect.
    	   if(IsObjOK())
    	   {
    		   if(bPostBusy ==false)
        	   {
    			   if(bPostReplyErr ==false)
    			   {
    			   
		    		   int code =0;//0-none,1-down,2-up
		    		   
		    		   if(xtype.equals("down")) {code =1;}
		    		   if(xtype.equals("up")){  code =2; }
		    		   
		    		   if(code !=0)
		    		   {
		    			   
				    			ListAdapter listAdapter = myRssLv.getAdapter();
				 				
				 				if (listAdapter != null)
				 				{
				 					Log2Cat(DEBUG_RSS, "setListScroll 01");
				 					final View listItem = listAdapter.getView(0, null, myRssLv);
				 					
				 					listItem.measure(0, 0);
				 					int heigth = listItem.getMeasuredHeight();
				 					// The row height comes from a freshly measured view of item 0,
				 					// so every row is taken to have that height; "down" negates
				 					// it, and with 40 px rows the list moves by -120 px over 8 s,
				 					// toward the start.
				 					if(code ==1){ 	heigth=0-heigth;}//返回负数
				 					
				 					Log2Cat(DEBUG_RSS, "setListScroll 02 ==  "+heigth);
				 					//此处可以调整一次滚动多少个item
				 					myRssLv.smoothScrollBy(heigth*3, 8000);
				 					
				 					 // The edge checks read the list's position as the 8 s
				 					 // animation starts, not where it ends.
				 					 boolean bTop =isListViewReachTopEdge(myRssLv);
				 			        boolean bBottom  =isListViewReachBottomEdge(myRssLv);
				 			        
				 			        int total =_feed.getItemCount();
				 			        
				 			       Log2Cat(DEBUG_RSS, "setListScroll 3  top== "+bTop+"  bottom=  "+bBottom+"  total ==  "+total);
				 			        
				 			        if(bTop==true  && xtype.equals("down")  )
				 			        {
				 			        	//到达顶部了，需要循环到底部
				 			        	Log2Cat(DEBUG_RSS, "setListScroll 4  top return");
				 			        	// Wraps around: a "down" request while already at the top
				 			        	// jumps to the last row, and an "up" request at the bottom
				 			        	// jumps back to row 0.
				 			        	myRssLv.setSelection(total - 1);
				 			        }
				 			        
				 			        if(bBottom==true  && xtype.equals("up")  )
				 			        {
				 			        	Log2Cat(DEBUG_RSS, "setListScroll 4 buttom return");
				 			        	myRssLv.setSelection(0);
				 			        }
				 			       
				 			        
				 				}
		    		   }
    			   }
        	   }
    	   }
        }
        //直接返回,啥事都不干
	} 
	
	/**
	 * Configures the ticker from the media entry at MediaIndex and starts it scrolling strText.
	 * The speed is the configured value times 5, so "2" becomes 10. Size and colours come from the
	 * entry, and the drawing width is gXScreenDivLayout times the layout width. A non-numeric
	 * speed, size or width string makes parseInt or parseDouble throw NumberFormatException.
	 */
	private void PlayContextByScrollTextView(
			ScrollTextView mScrollTextView,
			Layout mLayout,int MediaIndex,
			String strText)
    	{
		if ( IsObjOK() )
		{
			if(mScrollTextView !=null)
			{
				int k =MediaIndex;
				Log2Cat(DEBUG_RSS, "PlayContextByScrollTextView() start---");
				// set scroll speed
			
				int sp = Integer.parseInt(mLayout.mediaArray.get(k).scrollSpeed);
				sp =sp*5;
				Log2Cat(DEBUG_RSS, "PlayContextByScrollTextView() aa speed new == " + sp);
				mScrollTextView.setScrollSpeed(sp);
		    	
		    	// set text size
				int newFontsize = Integer.parseInt(mLayout.mediaArray.get(k).TextSize);
				Log2Cat(DEBUG_RSS, "PlayContextByScrollTextView() bb size new == " + newFontsize);
				mScrollTextView.setfitText(newFontsize);
		         
				String textDir = mLayout.mediaArray.get(k).direction;
				Log2Cat(DEBUG_RSS, "PlayContextByScrollTextView() dir == " + textDir);
				// Direction maps "left" to 1 and "right" to 2; "none" and any other value give 0.
				if ("left".equals(mLayout.mediaArray.get(k).direction))
				{
					mScrollTextView.setTextDirection(1);
				} else if ("right".equals(mLayout.mediaArray.get(k).direction))
				{
					mScrollTextView.setTextDirection(2);
				} else if ("none".equals(mLayout.mediaArray.get(k).direction))
				{
					mScrollTextView.setTextDirection(0);
				} else
				{
					mScrollTextView.setTextDirection(0);
				}
				Log2Cat(DEBUG_RSS, "PlayContextByScrollTextView()00  ==  "+strText);
				mScrollTextView.setText(strText);
				Log2Cat(DEBUG_RSS, "PlayContextByScrollTextView()00 aa ");
				
				// Colour strings are stored without the leading '#', which is added here for
				// Color.parseColor; the background is set only when bgradio is "set".
				mScrollTextView.setTextColor(Color.parseColor("#"+mMedia.textcolor));
				if (mMedia.bgradio.equals("set")) // 设置背景颜色
				{
					Log2Cat(DEBUG_RSS, "PlayContextByScrollTextView()00 bb  ser bg color ");
					mScrollTextView.setBackgroundColor(Color.parseColor("#"+mMedia.bg_color));
				}
		    	
				Log2Cat(DEBUG_RSS, "PlayContextByScrollTextView()01 ");
				
				//needs to draw width
				float inViewWidth=(float)(gXScreenDivLayout*Double.parseDouble(mLayout.width));
				
				mScrollTextView.init(inViewWidth);
				
				Log2Cat(DEBUG_RSS, "PlayContextByScrollTextView()02 ");
				
				mScrollTextView.startScroll();
			}
		}

	}
	
	
	 /**
	  * Used in ticker mode: gives the ticker the region's pixel position and size, takes the list
	  * out of the parent and shows "Loading ......" until LevelMove replaces it.
	  */
	 void SwitchRssView()   
	 {
		  	Log2Cat(DEBUG_RSS, "SwitchRssView()  myTv ==  "+myTv+" myRssList ==  "+myRssLv);
		  	if ( IsObjOK() )
			{
		  		int xwid =(int)(  gXScreenDivLayout	*  Double.parseDouble(mLayoutPara.width)  );
		  		int xhigh =(int)(  gYScreenDivLayout*  Double.parseDouble(mLayoutPara.height)  );
		    	
		    	
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(xwid, xhigh);
				lp1.leftMargin =(int)(gXScreenDivLayout*Double.parseDouble(mLayoutPara.left));
				lp1.topMargin =(int)( gYScreenDivLayout*Double.parseDouble(mLayoutPara.top));
				
				Log2Cat(DEBUG_RSS, "!!!!!xy sw ");
				Log2Cat(DEBUG_RSS, "!!!!!xy sw  left=="+lp1.leftMargin);
				Log2Cat(DEBUG_RSS, "!!!!!xy sw  top=="+lp1.topMargin);
				Log2Cat(DEBUG_RSS, "!!!!!xy sw  width=="+xwid);
				Log2Cat(DEBUG_RSS, "!!!!!xy sw  heig=="+xhigh);
				
				
				 // The ticker is removed before being added again because addView rejects a view
				 // that already has a parent with an IllegalStateException.
				 MLay.removeView(myRssLv);
				MLay.removeView(myTv);
				MLay.addView( myTv, lp1);
	    	
				//set text "Loading ......"
		    	PlayContextByScrollTextView(myTv, mLayoutPara, mIdx, "Loading ......");
			}
	
	}
	 /**
	  * Starts the ticker on the title of item 0, or " No Content " when the feed is missing or
	  * empty; it does nothing after a failed fetch.
	  */
	 void  LevelMove()
	 {
		 Log2Cat(DEBUG_RSS, "LevelMove()00  myTv ==  "+myTv);
	
			if ( IsObjOK() )
			{
				
				Log2Cat(DEBUG_RSS, "LevelMove()00  aa  ");
				if (bPostReplyErr!=true) // 有内容,需要播放上去
				{
					Log2Cat(DEBUG_RSS, "LevelMove()00  bb  ");
					// start play the first line
					String strx =" No Content ";
					
					if(_feed!=null)
					{
						Log2Cat(DEBUG_RSS, "LevelMove()01  item total =="+_feed.getItemCount() );
						if(_feed.getItemCount()>0)
						{
							Log2Cat(DEBUG_RSS, "LevelMove()02 ");
							
							
					
							Item item = _feed.getItem(0);
						
							//得到标题
							Log2Cat(DEBUG_RSS, "level item =="+item+" myTv ==  "+myTv);
						    strx =item.getCleanTitle();
							
						}
						
					}
					
					//start scroll
					PlayContextByScrollTextView(myTv, mLayoutPara, mIdx, strx);
					Log2Cat(DEBUG_RSS, "level title ==  "+strx);
				}
			}
	    }
	
	
	 /**
	  * Called repeatedly from outside in ticker mode; once the ticker reports three or more plays,
	  * it advances nTextScrollIdx with wrap-around and plays that item's title. With 5 items,
	  * index 4 moves to 5 and wraps to 0; with 0 items, the index wraps to 0 and " No Content " is
	  * played.
	  */
	 public void SetLevelTextScroll()
	 {
		if ( IsObjOK() )
		{ 
			  if(bPostReplyErr == false &&_feed!=null  && ctrlmode !=0  &&  bPostBusy ==false)
			  {
				  	if(bPostBusy ==false)
				  	{
			  			if(bPostReplyErr ==false)
			  			{
						  	Log2Cat(DEBUG_RSS, "text level scroll cnt ==  "+myTv.nPlayCnt);
							if(myTv.nPlayCnt>=3)
							{
								//需要转移到下一条去
								
								int total =_feed.getItemCount();
								Log2Cat(DEBUG_RSS, "  CurNo 00==  " + nTextScrollIdx + "\t/  "+total);
								// The counter must be zeroed here, or the next call would still
								// see 3 or more plays and skip ahead again.
								myTv.nPlayCnt=0;//需要置零
								nTextScrollIdx=nTextScrollIdx+1;
								if (nTextScrollIdx >= total)
								{
									nTextScrollIdx = 0;
								}
								Log2Cat(DEBUG_RSS, "  CurNo ==  " + nTextScrollIdx + "\t/  "+total);
								String strx =" No Content ";
								if(_feed!=null  )
								{
									if(_feed.getItemCount()>nTextScrollIdx)
									{
					
										Item item = _feed.getItem(nTextScrollIdx);
									
										//得到标题
									    strx =item.getCleanTitle();
										
									}
									
								}
								
								Log2Cat(DEBUG_RSS, "next new text=  " +  strx);
								//开始调度滚动
								PlayContextByScrollTextView(myTv, mLayoutPara, mIdx, strx);
							}
			  			}
				  	}
			  }
		}
	 }

   /**
    * Inner adapter for list mode that reads rows from the feed passed in and styles them from the
    * outer media entry and context; its own _feed hides the outer field, so a later fetch does not
    * change an adapter already attached.
    */
   public class FeedAdapter extends BaseAdapter
   {

       private Feed _feed;

       public FeedAdapter()
       {
           super();
       }

       public FeedAdapter(Feed feed)
       {
           _feed = feed;
       }


       public int getCount()
       {
           // Because getMaxItems returns -1, the count is always the feed's item count, or 0 when
           // there is no feed.
           return _feed == null
                   ? 0
                   : (getMaxItems() > -1 && getMaxItems() < _feed.getItemCount()
                        ? getMaxItems()
                        : _feed.getItemCount() );
       }
       
      
        public Object getItem(int position)
        {
            // Positions at or past the end, or a missing feed, give null, which getView treats as
            // a row with nothing filled in.
            return (_feed != null && position < _feed.getItemCount())
                    ? _feed.getItem(position)
                    : null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
           Log2Cat(DEBUG_RSS, "getView(int position, View convertView, ViewGroup parent) =="+position+"   "+convertView+"   "+parent);
            
        	View view = convertView;

            // Padding and background are applied only when a new row view is inflated; a recycled
            // convertView keeps the styling it got when first created.
            if (view == null)
            {
             Log2Cat(DEBUG_RSS, "getView01  convertView is null ");
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(getItemLayoutId(), parent, false);
                
                // The text size string also sets padding on all four sides, so a size of 24 gives
                // 24 px of padding around the row.
                int ts =Integer.parseInt( mMedia.TextSize);
                Log2Cat(DEBUG_RSS, "text size ==  "+ts+
                		"  bg color ==  "+mMedia.bg_color+"  bgradio== "+mMedia.bgradio
                		+"  textcolor  ==  "+mMedia.textcolor);
                
                view.setPadding(ts, ts, ts, ts);
                
                
                Log2Cat(DEBUG_RSS, "getView  0a");
                if (mMedia.bgradio.equals("set"))
				{
					view.setBackgroundColor(Color.parseColor("#"+mMedia.bg_color));
				}	
				else
				{
					// Colour 0 is fully transparent, so the row shows whatever lies behind the
					// list.
					view.setBackgroundColor(0);
				}
             
             Log2Cat(DEBUG_RSS, "getView  0c");
            }

           Log2Cat(DEBUG_RSS, "getView 02 ==="+ view);
            Item item = (Item)getItem(position);
           Log2Cat(DEBUG_RSS, "getView 0200=="+item);
            if (item != null)
            {
               Log2Cat(DEBUG_RSS, "getView 02aa");
                TextView titleView = (TextView)view.findViewById(R.id.feed_item_title);

                int txsize =Integer.parseInt(mMedia.TextSize);
                
                // The size is in raw pixels, not scaled units, matching the padding.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txsize);
        		
        		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        		titleView.setTextColor(Color.parseColor("#"+ mMedia.textcolor));
        		
                // Title / Author View
                if (
                    titleView != null &&
                    showTitleAuthorOrBoth() != 1
                )
                {
                    // showTitleAuthorOrBoth returns 0, so the title is shown whenever the title
                    // view exists.
                    titleView.setText(item.getCleanTitle());
                }
                else
                {
                    titleView.setVisibility(View.GONE);
                }
                
                Log2Cat(DEBUG_RSS, "getView 02bb");
               Log2Cat(DEBUG_RSS, "get view BBB");
                customizeItemView(item, view);
               Log2Cat(DEBUG_RSS, "get view end");
            }
            
            return view;
        }
       
        
    }
   
   private void customizeItemView(final Item item, View view) {
       
   }
    
    
    /**
     * Fixed settings read by the adapter: the row layout here, title mode 0 and no item limit (-1)
     * below.
     */
    private int getItemLayoutId() {
        return R.layout.feed_list_item2;
    }
    
    private int showTitleAuthorOrBoth() {
        return 0;
    }
    
    private int getMaxItems()
    {
        return -1;
    }
    
    private boolean isImageVisible() {
        return false;
    }
    
    private boolean isDateVisible() {
        return false;
    }
    
    
	   /**
	    * Runs off the UI thread: marks the fetcher busy, then fetches and parses the feed at
	    * params[0] through Reader and stores the result in _feed; the returned Integer is always
	    * null.
	    */
	   @Override
	    protected Integer doInBackground(String... params) {
	    	bPostBusy =true;
		   Log2Cat(DEBUG_RSS, "doInBackground() 00    para =  "+params[0]+"  "+bPostBusy);
		   
		   Reader reader = new Reader(params[0]);
		   
	       _feed = reader.fetchFeed();
	      
	      Log2Cat(DEBUG_RSS, "doInBackground() 01");
	     
	      return null;
	    }
	 
	    /**
	     * Runs on the UI thread after doInBackground. A non-null feed clears bPostReplyErr and,
	     * with both views present, either attaches a new FeedAdapter (list mode) or switches to
	     * the ticker and plays the first title. A null feed sets bPostReplyErr and keeps bPostBusy
	     * true for another 15 s.
	     */
	    protected void onPostExecute(Integer result) {
	    	Log2Cat(DEBUG_RSS, "onPostExecute == "+result);
	        super.onPostExecute(result);
	 
	        Log2Cat(DEBUG_RSS, "onPostExecute 01");
	        if (_feed != null)
	        {
	        	Log2Cat(DEBUG_RSS, "onPostExecute 02  myRssLv== "+myRssLv+" myTv==  "+myTv+"  mode ==   "+ctrlmode);
	        	bPostReplyErr =false;//恢复正常
	        	if(IsObjOK())//判断多媒体对象
	        	{
	        		if(ctrlmode ==0) 
	        		{
	        			// RSS mode
	        			myRssLv.setAdapter(new FeedAdapter(_feed));	
	        		}
	        		else{
	        			//link mode
	        			 SwitchRssView();
	        			 LevelMove();
	        		}
	        	}
	        }
	        else
	        {
	        	bPostReplyErr =true;//发送失败
	        	 
	        	 Log2Cat(DEBUG_RSS, "onPostExecute 03");
	            Log.w("FeedFetcher", "Unable to fetch feed. See previous errors.");
				// After a failed fetch, bPostBusy stays true for a further 15000 ms; the UI thread
				// goes on meanwhile.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
				{
					public void run()
					{
						bPostBusy = false;//can repost
					}
				}, 1000*15);
				return;
	        }
	        Log2Cat(DEBUG_RSS, "onPostExecute 04");
	        // Cleared here after success, and by the delayed post after a failure, which
	        // re-enables scrolling.
	        bPostBusy = false;//can repost
	        
	    }
	    
	    /**
	     * Writes only to logcat, at error level under the tag "xy rss", with the module name as a
	     * prefix.
	     */
	    private  void Log2Cat( String strModule,String strDebug)
		 {
			Log.e("xy rss",strModule+"  || " +strDebug);
		 }
}

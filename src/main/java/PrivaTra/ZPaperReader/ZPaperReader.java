/*
 * Shows a grid of paper covers and opens a chosen issue's pages in a PDF view laid over the same
 * RelativeLayout. Papers are the subdirectories of "paper" under the tool box's resource
 * directory; each holds issue directories named yyyyMMdd with pages 01.pdf, 02.pdf and so on.
 * init() lists the papers and renders page one of the issue nearest now as each cover. The host
 * sets gv_main, preader_pdfview and m_Reg_Lp, then calls LinkAdapter; a grid click goes to
 * OpenOnePdf, which adds the reader on first use and wires its buttons for date and page stepping,
 * date picking and zoom. Repeated OneSecond_Refresh calls count down state shared with the PDF
 * view and hide the wait cover when drawing ends.
 */
package PrivaTra.ZPaperReader;

import Layout.Layout;

import Tool.ErrLogFile.ErrLogFile;
import Tool.XyToolBox.XyToolBox;

import PrivaTra.PRGridView.PRGridView;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.advmachms.R;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

public class ZPaperReader
{
	private final String TAG = "xy paper reader";
	private Context mContext;
	private ErrLogFile myErrLog = new ErrLogFile();
	private XyToolBox myTool = new XyToolBox();
	/**
	 * Cover grid supplied by the host; it must be set before LinkAdapter, and its visibility is
	 * swapped with the reader's on open and close.
	 */
	public PRGridView gv_main =null;
	RelativeLayout MLay = null;
	/**
	 * Reader layout supplied by the host; OpenOnePdf adds it to MLay with m_Reg_Lp on the first
	 * open and finds the PDF view, title and buttons inside it.
	 */
	public View preader_pdfview = null;
	public PDFView m_PdfView = null;
	public TextView m_Tv_Ret = null;
	/**
	 * Bounds for the reader and the wait cover; getView also sizes each grid cell from its width,
	 * so it must be set before the grid draws.
	 */
	public RelativeLayout.LayoutParams m_Reg_Lp = null;
	public int m_State = 1; // 1: list 2 : pdf view
	
	Layout layoutParams;
	private LinearLayout ll_main;
	private preaderMainAdapter adapter;
	
	final int DATE_DIALOG = 1;
	int mYear;
	int mMonth;
	int mDay;
	TextView dateDisplay;
	/**
	 * Directory name of the paper on show; it is both the title and the path part used for date
	 * and page stepping.
	 */
	String strCurPaper = "";
	/**
	 * Name of the issue directory on show, eight characters yyyyMMdd, cut from the opened file's
	 * path in OpenOnePdf.
	 */
	String strCurDate = "";
	View mCoverTv = null;
	TextView mLoadProgressTv = null;
	
	
	/**
	 * One grid entry: name is the paper directory name, and bitmap and file stay null when no
	 * issue with a 01.pdf was found.
	 */
	class OnePaper
	{
	  String name = "";
	  Bitmap bitmap = null;
	  File  file = null;  ///first page file
	}
	
	List<OnePaper> listPaper = new ArrayList<OnePaper>();
	/**
	 * Scratch list refilled by every getSearchDirbyDate call, so it only ever holds the dates of
	 * the paper last searched.
	 */
	List<Date> listCurPaperDirDate = new ArrayList<Date>();
	Date dtCurOpenDate = null;
	/**
	 * One-based page number within the current issue; page n maps to a two-digit file name such as
	 * 03.pdf.
	 */
	int nCurPaperPageIndex = 1;
	
	public Button m_btnPdfClose = null;
	public Button m_btnPdfSearch = null;
	public Button m_btnPdfForward = null;
	public Button m_btnPdfNext = null;
	public TextView m_tvPdfTitile = null;
	
	public Button m_btnPdfForwardPage = null;
	public Button m_btnPdfNextPage = null;
	
	public Button m_btnPdfViewBig = null;
	public Button m_btnPdfViewSmall = null;
	
	
	public ZPaperReader(Context context, RelativeLayout mainlay)
	{
		Log2Cat("xy paper reader" , "p reader  construct init start");
		mContext = context;
		MLay = mainlay;
		Log2Cat("xy paper reader" , "p reader  construct init 00");
		adapter = new preaderMainAdapter();
		Log2Cat("xy paper reader" , "p reader  construct init end");
	}
	
	
	
	public boolean OneFun()
	{
		return false;
	}
	
	
	/**
	 * Each call steps every counter down by one: the pending simulated tap, the PDF view's touch
	 * lock and its drawing count.
	 */
	public void OneSecond_Refresh()
	{
		Log2Cat(TAG   , "OneS --- clk sim cnt == " + nTimer_ClkSim_Cnt);
		if (0 < nTimer_ClkSim_Cnt)
		{
			nTimer_ClkSim_Cnt--;
			if (0 == nTimer_ClkSim_Cnt)
			{
				simulateClick();
			}
		}
		
		
		 if( null != m_PdfView)
		 {
			 // OpenOnePdf sets this lock to 3, so touch stays off for the next three calls.
			 if(0 < m_PdfView.dragPinchManager.dragPinchListener.m_nTouchDisable)
			 {
				 m_PdfView.dragPinchManager.dragPinchListener.m_nTouchDisable--;
			 }
			 if(0 < m_PdfView.m_nDrawingCnt )
			 {
				 m_PdfView.m_nDrawingCnt--;
				 Log2Cat(TAG   , "oneS ---- Draw Cnt == " + m_PdfView.m_nDrawingCnt);
				 // The cover is hidden either when the drawing count reaches zero or when the view
				 // asks for early removal; the rate set to 0.5 while loading is put back here.
				 if(( 0 == m_PdfView.m_nDrawingCnt) || m_PdfView.m_bRemoveCoverNow )
				 {
					 if(null != mCoverTv)
					 {
						 mCoverTv.setVisibility(View.GONE);
						 Log2Cat(TAG   , "oneS  -- Gone cover TV");
						 m_PdfView.m_bRemoveCoverNow = false;
						 m_PdfView.INNER_PAGE_RATE = (float)1.0;
					 }
				 }
				 
				 
				 String strLoad = "" + m_PdfView.m_nLoadProgress + "%";
				 // The shown progress never passes 95%; a reported 100 shows "95%", and the cover
				 // disappears instead of showing 100%.
				 if(95 < m_PdfView.m_nLoadProgress)
				 {
					 strLoad= "95%";
				 }
				 if( null != mLoadProgressTv)
				 {
				     mLoadProgressTv.setText(strLoad);
				 }
				
			 }
		 }
		
	}
	
	/**
	 * Calls of OneSecond_Refresh left before a delayed simulated tap; 0 means none is pending.
	 */
	int nTimer_ClkSim_Cnt = 0;
	/**
	 * Taps the centre of the PDF view by starting the shell "input tap x y" command; getLeft and
	 * getTop are relative to the parent, and start() returns without waiting for the tap.
	 */
	private void simulateClick()
	{
		 int x = m_PdfView.getLeft() + m_PdfView.getWidth() / 2;
		 int y = m_PdfView.getTop() + m_PdfView.getHeight() / 2;
		 Log2Cat(TAG   , "view big --- sim clk --x0==  " + x + "   " + y );
		 String[] order = { "input", "tap", ""+x, ""+y };
		 try {
		 ProcessBuilder builder = new ProcessBuilder(order);
		 builder.start();
		 } catch (IOException e) {
		 e.printStackTrace();
		 }
	}
	
	
	/**
	 * Picks the issue date closest to dt; mode 1 only counts dates before dt and mode 2 only dates
	 * after it. With issues two days before and three days after dt, modes 0 and 1 give the
	 * earlier one and mode 2 the later one. Returns "" for a null dt or when nothing qualifies.
	 */
	String getSearchDirbyDate( String fpath, Date dt, int mode) //mode 0 最近日期 1 之前最近日期 2 之后最近日期
	{
		if (null == dt)
		{
			return "";
		}
		// Also the cut-off: the difference is milliseconds divided by 3600, so 99999999 is about
		// 4166 days, and a date that far away or excluded by the mode never wins.
		long xmin = 99999999 ;
		Date dtMin = null;
		refreshCurPaperDateList(fpath);
		int sizeArra = listCurPaperDirDate.size();
		Log2Cat(TAG   , "getSearchDirbyDate 00--- fpath == " + fpath + " size == " + sizeArra);
		for (int item = 0; item < sizeArra; item++)
		{
			  Date md = listCurPaperDirDate.get(item);
			  Log2Cat(TAG   , "getSearchDirbyDate--- dt == " + dt + "list dt == " + md);
			  long xs = (dt.getTime() - md.getTime())/3600;
			  if( 0== mode )
			  {
				  
			  }
			  else if(1 == mode)
			  {
				  // A date equal to dt gives 0 and is excluded in modes 1 and 2, so stepping from
				  // the shown issue never returns that same issue.
				  if(xs <= 0)
				  {
					  xs = 99999999;
				  }
			  }
			  else if( 2 ==  mode )
			  {
				  if(xs >= 0)
				  {
					  xs = 99999999;
				  }
			  }
			  xs = Math.abs(xs);
			  Log2Cat(TAG   , "getSearchDirbyDate--- date diff == " + xs);
			  // Strict less-than keeps the first of equally close dates in listFiles order.
			  if (xs < xmin)
			  {
				  xmin = xs;
				  dtMin = md;
			  }
		}
		String xstr = "";
		if(null != dtMin)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			xstr = sdf.format(dtMin);
			Log2Cat(TAG   , "-getSearchDirbyDate----min fname---- ==" + xstr);
		}
		return xstr;
	}
	
	
	private void print_list()
	{
			int sizeArra = listPaper.size();
			for (int item = 0; item < sizeArra; item++)
			{
				  OnePaper mp = listPaper.get(item);
			     Log2Cat(TAG  , "------------one paper ------------- ==" + item);
			     Log2Cat(TAG  , "name == " + mp.name);
			     Log2Cat(TAG  , "bitmap == " + mp.bitmap);
			     Log2Cat(TAG  , "file == " + mp.file);
			    
			   Log2Cat(TAG  , "-------------------------");
			}
	}
	
	private void print_date_list()
	{
			int sizeArra = listCurPaperDirDate.size();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			for (int item = 0; item < sizeArra; item++)
			{
				  Date md = listCurPaperDirDate.get(item);
				  String str = sdf.format(md);
			     Log2Cat(TAG  , "------------one date ------------- ==" + str);
			   
			     
			   Log2Cat(TAG  , "-------------------------");
			}
	}
	
	
	/**
	 * Covers are found by index into listPaper, so the names must be listed first; clearing first
	 * keeps repeated calls from doubling entries.
	 */
	public void init()
	{
		 listPaper.clear();
		 getPaperAllName();
		 getPaperAllCover();
	}
	
	
	/**
	 * Forgets the shown paper, date and page so the next open starts fresh.
	 */
	void resetData()
	{
		strCurDate = "";
		strCurPaper = "";
		nCurPaperPageIndex = 1;
	}
	
	
	public void removeAll()
	{
		if(m_PdfView != null )
		{
			// The views are only removed when a PDF view was ever created; every reference is
			// cleared either way, so the next open builds the reader again.
			MLay.removeView(preader_pdfview);
			MLay.removeView(gv_main);
			MLay.removeView(mCoverTv);
		}
		 listPaper.clear();
		 // a pending view-big tap would need the PDF view that goes now
		 nTimer_ClkSim_Cnt = 0;
		 preader_pdfview = null;
		 gv_main = null;
		 m_PdfView = null;
		 m_btnPdfClose = null;
		 mCoverTv = null;
		 mLoadProgressTv = null;
		 resetData();
	}
	
	
	/**
	 * Refills listCurPaperDirDate from the subdirectories of fpath; when fpath does not exist, the
	 * list is left as it was.
	 */
	void refreshCurPaperDateList(String fpath)
	{
		if (myTool.fileIsExists(fpath))
		{
			 File file =new File(fpath);
		     File[] tempList = file.listFiles();
		     listCurPaperDirDate.clear();
		     Log2Cat(TAG  , "cover Cur Paper Date total = " + tempList.length);
		     for (int i = 0; i < tempList.length; i++)
		     {
		        if (tempList[i].isDirectory())
		        {
		            Log2Cat(TAG  , "date   Dir ：" + tempList[i]);
		            String fname = tempList[i].getName();
		            int nDt = myTool.pickupIntFromStr(fname);
		            String strDt = "" + nDt;
		            Log2Cat(TAG  , "date  fname == " + fname + "str == " + strDt);
		            // Only names whose extracted number has exactly eight digits are parsed as
		            // yyyyMMdd; others, and any that fail to parse, are skipped.
		            if ( 8 == strDt.length())
		            {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
							try
							{
								Date xdate = sdf.parse(strDt);
								listCurPaperDirDate.add(xdate);
							} 
							catch (ParseException e)
							{
								Log2Cat(TAG  , "str 2  date  --err =  " + e);
							}	
		            }
		        }
		     }
		     print_date_list(); ///debug
		 }
	}
	
	
	
	/**
	 * Each subdirectory of the paper root becomes one OnePaper named after it; plain files there
	 * are only logged.
	 */
	void getPaperAllName()
	{
		String path = myTool.getSysViewResDir() + "paper";
		 if (myTool.fileIsExists(path))
		 {
			 File file =new File(path);
		        //如果path是传递过来的参数，可以做一个非目录的判断
		        File[] tempList = file.listFiles();
		         Log2Cat(TAG  , "该目录下对象个数："+tempList.length);
		         for (int i = 0; i < tempList.length; i++)
		         {
		            if (tempList[i].isFile()) 
		            {
		                 Log2Cat(TAG  , "文     件：" + tempList[i]);
		            }
		            if (tempList[i].isDirectory())
		            {
		                 Log2Cat(TAG  , "文件夹：" + tempList[i]);
		                 String fpath = tempList[i].getName();
		                 Log2Cat(TAG  , "full name == " + fpath);
		                 OnePaper mp = new OnePaper();
		                 mp.name = fpath;
		                 listPaper.add( mp);
		                 Log2Cat(TAG  , "paper name list ==  " + listPaper);
		             }
		         }
		 }
	}
	
	
	
	/**
	 * For each paper, takes the issue nearest the current time, in either direction, and renders
	 * page one of its 01.pdf as the cover.
	 */
	void getPaperAllCover()
	{
			int plen = listPaper.size();
			for(int k = 0; k < plen; k++)
			{
				 String fpath  = myTool.getSysViewResDir() + "paper/" + listPaper.get(k).name;
				 Log2Cat(TAG  , "find pdf ---path == " + fpath);
				 // Now lies after midnight of today, so an issue dated today still counts as the
				 // closest one before it.
				 String strSearch = getSearchDirbyDate(fpath, new Date(), 0);
				 if ( 8 == strSearch.length())
				 {
					 String xfname = fpath + "/" + strSearch + "/01.pdf";
					 Log2Cat(TAG  , "find last file name  ==  " + xfname);
					 if(myTool.fileIsExists(xfname))
					 {
						 File lastFile = new File(xfname);
					        Log2Cat(TAG  , "cover last file" + lastFile );
					        if(null != lastFile)
					        {
					            String strLast = lastFile.getAbsolutePath();
					 	        Log2Cat(TAG  , "cover last file str==" + strLast);
					 	        
					 	       PdfContext pdfContext = new PdfContext();
					 	       PdfDocument pdfDocument = (PdfDocument) pdfContext.openDocument(strLast);
					 	       PdfPage pdfPage = (PdfPage) pdfDocument.getPage(0);
					 	       
					 	       // The unit rectangle asks the renderer for the whole page at the
					 	       // page's own width and height.
					 	       RectF rf = new RectF();
					 	       rf.right = 1;
					 	       rf.bottom = 1;
					 	       Bitmap bitmap = pdfPage.renderBitmap(pdfPage.getWidth(), pdfPage.getHeight(), rf);
					 	       // The page and document are released once the bitmap exists; only
					 	       // the bitmap and the File are kept.
					 	       pdfPage.recycle();
					 	       pdfDocument.recycle();
					 	      listPaper.get(k).bitmap = bitmap;
					 	     listPaper.get(k).file = lastFile;
					        }
					 }
					 
				 }
				
			}
			print_list(); ///debug
	}
	
	
	
	//*加载数据
	public void LinkAdapter()
	{
		// Needs gv_main set first; otherwise nothing is bound and only a log line is written.
		if(null == gv_main)
		{
			Log2Cat(TAG, "can not get gv object");
		}
		else
		{
			Log2Cat(TAG, "LoadAdapter 00");
			gv_main.setAdapter(adapter);
			Log2Cat(TAG, "LoadAdapter 01");
			gv_main.setOnItemClickListener( new MyOnClickListion());
			Log2Cat(TAG, "LoadAdapter end");
		}
	}
	
	
		/**
		 * Besides item clicks, this listener holds the date and page stepping and OpenOnePdf; the
		 * reader buttons call these methods on the instance whose OpenOnePdf first created the
		 * reader.
		 */
		private class MyOnClickListion implements AdapterView.OnItemClickListener{

			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				   // file is null for papers without a found issue; OpenOnePdf then hides the
				   // reader and leaves the grid shown.
				   File fp = listPaper.get(position).file;
				   String title = listPaper.get(position).name;
				   OpenOnePdf(fp, title);
				   Log2Cat(TAG, "one item be clicked");
				   return;
			}
			
			
			
			
			/**
			 * Finds the issue nearest strDt under the given mode and opens its 01.pdf; a missing
			 * result or file leaves the shown page alone.
			 */
			public void displayNewDate( String strDt, int mode) //mode 同 getSearchDirbyDate
			{
				   Log2Cat(TAG, "displayNewPdf  ---- strDT ==\t" + strDt);
				   SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				   Date xdate = null;
					try
					{
						// A parse failure leaves xdate null, so getSearchDirbyDate returns "" and
						// nothing opens.
						xdate = sdf.parse(strDt);
					} catch (ParseException e)
					{
						e.printStackTrace();
					}
					
					  String 	fpath  = myTool.getSysViewResDir() + "paper/" + strCurPaper;
		              String strNewDate = getSearchDirbyDate(fpath, xdate , mode);
		              // Needs a current paper name longer than two characters and a full
		              // eight-character date.
		              if( (strCurPaper.length() > 2) && (8 == strNewDate.length()) )
		              {
		            	   String fname = fpath + "/" + strNewDate + "/01.pdf";
		            	       nCurPaperPageIndex = 1;
				               Log2Cat(TAG, "displayNewDate  ---- fname ==  " + fname);
				               if(myTool.fileIsExists(fname))
				               {
			   	                   File fpaper = new File(fname);
				                   OpenOnePdf(fpaper, strCurPaper);
				               }
		              }
			}
			
			
			
			/**
			 * A missing page file is not opened and the index is pulled back: past the last page,
			 * next goes from page 5 back to 4; a failed previous step resets the index to 1.
			 */
			public void displayNewPage( int mode) //mode 1 上一页 2 下一页
			{
				   Log2Cat(TAG, "displayNewPage ---- mode==\t" + mode + "id == " + nCurPaperPageIndex);
				   int nShownIndex = nCurPaperPageIndex;
				   String tt = "";
				   if(1 == mode )
				   {
					   if(nCurPaperPageIndex > 1)
					   {
						   nCurPaperPageIndex--;
					   }
				   }
				   else if( 2 == mode )
				   {
					   nCurPaperPageIndex++;
				   }
					
					
					// Page numbers below 10 get a leading zero: page 3 gives "03", page 12 gives
					// "12".
					if( nCurPaperPageIndex  < 10 )
					{
						tt = "0";
					}
				    tt = tt + nCurPaperPageIndex;
		            String fname = myTool.getSysViewResDir() + "paper/" + strCurPaper  + "/" + strCurDate + "/" + tt + ".pdf";
		            Log2Cat(TAG, "displayNewPage  ---- fname ==  " + fname);
		            if(myTool.fileIsExists(fname))
		            {
		         	   File fpaper = new File(fname);
			               if(!OpenOnePdf(fpaper, strCurPaper))
			               {
			            	   // refused while the page draws: the index stays on the page shown
			            	   nCurPaperPageIndex = nShownIndex;
			               }
		            }
		            else
		            {
		            	if(1 == mode )
					   {
							   nCurPaperPageIndex = 1;
					   }
					   else if( 2 == mode )
					   {
						   nCurPaperPageIndex--;
						   if ( 0 == nCurPaperPageIndex )
						   {
							   nCurPaperPageIndex = 1;
						   }
					   }
		            }
			}
			
			
			
			      /**
			       * Builds yyyyMMdd from the picked date and opens the nearest issue on either
			       * side.
			       */
			      private DatePickerDialog.OnDateSetListener mdateListener= new DatePickerDialog.OnDateSetListener()
			      {
					    
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear,
									int dayOfMonth) 
							{
								    Log2Cat(TAG, "date  choose 00");
					                mYear=year;
					                // The picker reports months from zero, so index 2 with day 7
					                // gives "0307" after the year.
					                mMonth=monthOfYear+1;
					                mDay=dayOfMonth;
					                Log2Cat(TAG, "date  choose == " + mYear + "  m  " + mMonth + "  d " + mDay);
					                String  strDt = "" + mYear;
					                if (mMonth < 10)
					                {
					                	strDt = strDt + "0";
					                }
					                strDt = strDt + mMonth;
					                if (mDay < 10)
					                {
					                	strDt = strDt + "0";
					                }
					                strDt = strDt + mDay;
					                displayNewDate(strDt, 0);
				   }    
		       };
		       
		       
		        
		       /**
		        * Returns false when the open is refused: the previous page is still drawing, or no
		        * reader layout has been set.
		        */
		       boolean OpenOnePdf( File fpaper, String strTitile)
		       {
						 // Any open attempt locks touch and clears the pending single-click flag
						 // first; while the current page still draws, the open is refused with a
						 // toast.
						 if(m_PdfView != null )
						 {
							   m_PdfView.dragPinchManager.dragPinchListener.m_bSigClk = false;
							   m_PdfView.dragPinchManager.dragPinchListener.m_nTouchDisable = 3;
							   if(m_PdfView.m_nDrawingCnt > 0)
								{
									Log2Cat(TAG  , "open pdf --- draw cnt == " + m_PdfView.m_nDrawingCnt);
									  Toast.makeText(mContext, "页面载入中，无法切换，请稍候...", Toast.LENGTH_LONG).show();
								    return false;
								}
						}
						// The first open builds the reader: it is added under MLay and every
						// button is wired once here.
						if(m_PdfView == null )
						{
							Log2Cat(TAG  , "create pdf view");
							 if(preader_pdfview == null )
							 {
								   return false;
							 }
							 Log2Cat(TAG  , "create pdf view 01   lp == " + m_Reg_Lp);
							 Log2Cat(TAG  , "create pdf view 01   ml == " + MLay);
							  Log2Cat(TAG  , "create pdf view 01   pr == " + preader_pdfview);
							MLay.addView(preader_pdfview, m_Reg_Lp);
							Log2Cat(TAG  , "create pdf view 02");
							 m_PdfView = (PDFView)preader_pdfview.findViewById(R.id.pdfView);
							 Log2Cat(TAG  , "pdf view == " + m_PdfView);
							m_PdfView.dragPinchManager.dragPinchListener.m_nTouchDisable = 3;
							m_tvPdfTitile = (TextView)preader_pdfview.findViewById(R.id.tv_head);
							 m_btnPdfClose = (Button)preader_pdfview.findViewById(R.id.btn_rightTop);
							 m_btnPdfClose.setOnClickListener(new View.OnClickListener() 
					         {			         
									@Override
									public void onClick(View v) {
										Log2Cat("xy reader", "close event ");
										// Close only acts while a PDF is shown; it resets the PDF
										// view, shows the grid again and forgets the current
										// position.
										if (2 == m_State)
										{
											if(m_PdfView != null )
											{
												  m_PdfView.resetXyVar();
												  preader_pdfview.setVisibility(View.GONE);
											}
											gv_main.setVisibility(View.VISIBLE);
											m_State = 1;
											resetData();
											Log2Cat("xy reader", "close pdf ");
										}
										
									}
						       });
							 
							 m_btnPdfSearch = (Button)preader_pdfview.findViewById(R.id.btn_leftTop);
							 m_btnPdfSearch.setOnClickListener(new View.OnClickListener() 
					         {			         
									@Override
									public void onClick(View v) {
										Log2Cat("xy reader", "search event ");
										
										// Calendar months start at zero, the same as the picker's,
										// so the values pass straight through.
										final Calendar ca = Calendar.getInstance();
									    mYear = ca.get(Calendar.YEAR);
									    mMonth = ca.get(Calendar.MONTH);
									    mDay = ca.get(Calendar.DAY_OF_MONTH);
									   
									    Dialog myDlg = new DatePickerDialog(mContext,
								                mdateListener,
								                mYear, mMonth, mDay);
									    myDlg.show();
									  
								        
									}
						       });
							 
							 m_btnPdfForward = (Button)preader_pdfview.findViewById(R.id.btn_Forward);
							 m_btnPdfForward.setOnClickListener(new View.OnClickListener() 
					         {			         
									@Override
									public void onClick(View v) {
										Log2Cat("xy reader", "forward event ");
										// Forward goes to the nearest issue before the shown date,
										// and Next to the nearest one after it.
										displayNewDate(strCurDate, 1);
										
									}
						       });
							 
							 m_btnPdfNext = (Button)preader_pdfview.findViewById(R.id.btn_Next);
							 m_btnPdfNext.setOnClickListener(new View.OnClickListener() 
					         {			         
									@Override
									public void onClick(View v) {
										Log2Cat("xy reader", "next event ");
										displayNewDate(strCurDate, 2);
										
										
									}
						       });
							 
							 
							 
							 m_btnPdfForwardPage = (Button)preader_pdfview.findViewById(R.id.btn_ForwardPage);
							 m_btnPdfForwardPage.setOnClickListener(new View.OnClickListener() 
					         {			         
									@Override
									public void onClick(View v) {
										Log2Cat("xy reader", "next event ");
										// Page buttons step inside the current issue through
										// displayNewPage, 1 back and 2 forward.
										displayNewPage(1);
										
									}
						       });
							 
							 
							 
							 m_btnPdfNextPage= (Button)preader_pdfview.findViewById(R.id.btn_NextPage);
							 m_btnPdfNextPage.setOnClickListener(new View.OnClickListener() 
					         {			         
									@Override
									public void onClick(View v) {
										Log2Cat("xy reader", "next event ");
										displayNewPage(2);
										
										
									}
						       });
							 
							 
							 m_btnPdfViewBig= (Button)preader_pdfview.findViewById(R.id.btn_ViewBig);
							 m_btnPdfViewBig.setOnClickListener(new View.OnClickListener() 
					         {			         
									@Override
									public void onClick(View v) {
										Log2Cat("xy reader", "view big ");
										// One tap now, and a second after two more
										// OneSecond_Refresh calls.
										simulateClick();
										nTimer_ClkSim_Cnt = 2; 
									}
						       });
							 
							 
							 m_btnPdfViewSmall= (Button)preader_pdfview.findViewById(R.id.btn_ViewSmall);
							 m_btnPdfViewSmall.setOnClickListener(new View.OnClickListener() 
					         {			         
									@Override
									public void onClick(View v) {
										Log2Cat("xy reader", "next event ");
										// Two taps 150 ms apart; the sleep holds the thread that
										// handles the click.
										simulateClick();
										try
										{
											Thread.sleep(150);
										} catch (InterruptedException e)
										{
											e.printStackTrace();
										}
										simulateClick();
									}
						       });
							 
							 
						}
						else
						{
							// Later opens reuse the same reader and only make it visible again.
							preader_pdfview.setVisibility(View.VISIBLE);
						}   

						if(m_PdfView == null)
						{
							Log2Cat(TAG  , "pdf view is null");
						}
						else if(null ==  fpaper )
						{
							Log2Cat(TAG  , "pdf file is not exsit");
							// nothing opens, so the reader stays hidden and the grid stays usable
							preader_pdfview.setVisibility(View.GONE);
						}
						else
						{	 
							 Log2Cat(TAG  , "do :: open one pdf file ==  " + fpaper);
							 m_tvPdfTitile.setText(strTitile);
							 m_PdfView.m_nLoadProgress = 0;
							 
							 if( null == mCoverTv)
							 {
								 // The wait cover is inflated once and added after the reader, so
								 // it sits above it; later opens only show it again.
								 mCoverTv = LayoutInflater.from(mContext).inflate(R.layout.preader_wait_cover,null);
								 mLoadProgressTv = (TextView)mCoverTv.findViewById(R.id.tv_progress);
								 MLay.addView(mCoverTv, m_Reg_Lp);
								 Log2Cat("xy reader", "do :: open one pdf file -- add cover TV");
							 }
							 else
							 {
								 mCoverTv.setVisibility(View.VISIBLE);
								 Log2Cat("xy reader", "do :: open one pdf file -- VISI cover TV");
							 }
							
							 // Half rate while loading; OneSecond_Refresh sets it back to 1.0 when
							 // it hides the cover.
							 m_PdfView.INNER_PAGE_RATE = (float) 0.5;
						     m_PdfView.fromFile(fpaper).defaultPage(1).showMinimap(false).enableSwipe(true).load();
							 
							 // The state switches to the PDF view only once a file was really
							 // loaded.
							 m_State = 2;
							 strCurPaper = strTitile;
							 String strfull = fpaper.getAbsolutePath();
							 String strpdffile = fpaper.getName();
							 Log2Cat(TAG  , "do :: open one pdf file ---- get Cur Date == " + strfull + "  "   + strpdffile);
							 // The eight characters before the slash in front of the file name are
							 // the issue directory: ".../Name/yyyyMMdd/01.pdf" yields "yyyyMMdd".
							 int tx = strfull.indexOf(strpdffile);
							 // 文件所在目录名即日期 yyyyMMdd
							 strCurDate = strfull.substring(tx - 9, tx - 1);
							 Log2Cat(TAG  , "do :: open one pdf file end ===   "   + strCurPaper + "   " + strCurDate );
							 gv_main.setVisibility(View.GONE);
						}
						return true;
		       }
	}
	
	
	
	//适配器
	private class preaderMainAdapter extends BaseAdapter
	{
		/**
		 * Scratch references reused by every getView call.
		 */
		private ImageView iv_mainItem;
		private TextView tv_mainItem;
		
		//这个方法是返回数据长度的，由程序自己计算好返回即可
		@Override
		public int getCount() {
			return 	listPaper.size();
		}

		//返回项
		@Override
		public Object getItem(int position) {
			// The adapter hands out no item objects; clicks read listPaper by position instead.
			return null;
		}

		//返回项的ID
		@Override
		public long getItemId(int position) {
			return position;
		}

		//获取视图，这个方法用来返回每一项布局的
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView)
			{
				//convertView：它用来缓存第一个加载的view，为什么要用它来缓冲
				//	万一pos1—pos2，又从pos3回到pos1，那么这里可以不需要作判断了，拿来直接用即可
				convertView = LayoutInflater.from(mContext).inflate(R.layout.main_item,null);   
			}
			
			// Items without a cover file get the layout without an image or name; a recycled cell
			// is cleared.
			if( null ==  listPaper.get(position).file)
			{
				 ((ImageView)convertView.findViewById(R.id.iv_mainitem)).setImageBitmap(null);
				 ((TextView)convertView.findViewById(R.id.tv_mainitem)).setText("");
				 return convertView;
			}
			
				  iv_mainItem = (ImageView)convertView.findViewById(R.id.iv_mainitem);
			      tv_mainItem = (TextView)convertView.findViewById(R.id.tv_mainitem);
			      
			      
			      //这段代码是设定imageview的时候用的
			      ViewGroup.LayoutParams para;
			      para =    iv_mainItem.getLayoutParams();
			      //这两句话意思是手动设定imageview的宽高
					Log2Cat(TAG , "getview layout height0: " + para.height);
					Log2Cat(TAG , "getview layout width0: " + para.width);
					// Cells are a quarter of the reader width at a 115:80 ratio, less a margin:
					// width 1200 gives 300 by 431, so 280 by 401.
					int nRegWid = m_Reg_Lp.width;
					float fCoverTopPadAdjust = (float)( 1);
					para.width = (int)( (nRegWid / 4) * fCoverTopPadAdjust);
					para.height = (int)((para.width * 115 /80) * fCoverTopPadAdjust);
			        para.width -= 20;
			        para.height -= 30;
			        
			        iv_mainItem.setLayoutParams(para);

				     
			         para =    tv_mainItem.getLayoutParams();
			         para.width = (nRegWid / 4);
			         // The text is one 8.5th of the cell height, 50 px for width 1200, and its
			         // size is 80% of that, 40 px.
			         para.height = (int)(((para.width * 115 /80 ) / 8.5f));
			         int mSize = (int) (para.height * 0.8f);
			         tv_mainItem.setLayoutParams(para);

      		
              //首先是图片
              iv_mainItem.setImageBitmap(listPaper.get(position).bitmap);
              //这是主文字
		      tv_mainItem.setTextSize(  TypedValue.COMPLEX_UNIT_PX, mSize);
		      //这是设定（textview中）字在中间
		      tv_mainItem.setGravity(Gravity.CENTER);
      		tv_mainItem.setText( listPaper.get(position).name  );

      		
			  
			return convertView;
		}
	}
	
	
	
	
	/**
	 * Every message goes both to the error log file and to logcat at error level under the tag
	 * "PAPER".
	 */
	private void Log2Cat(String strModule, String strDebug)
	{
		myErrLog.Write(strModule + "  || " + strDebug);
		Log.e("PAPER", strModule + "  || " + strDebug);
	}
}

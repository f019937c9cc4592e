/*
 * Keeps references to every view one screen region may show (document reader, image, video, web
 * page, text, scrolling text, camera preview, RSS list and weather day panels) so they can be torn
 * down together. Other code creates these views and stores them in the public fields.
 * RemoveAllView detaches each non-null view from the given parent or from its inner container,
 * then InitAllVar nulls every reference. Each removal is logged through Log2Cat.
 */
package RegionPlay;

import CameraPreview.CameraPreview;

import FeedFetcher.FeedFetcher;

import Tool.ErrLogFile.ErrLogFile;

import WeatherInfo.WeatherInfo;

import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ScrollTextView.ScrollTextView;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebView;

public class RegionPlay
{
	/**
	 * Sizes every weather array; index n in each array belongs to the same day panel.
	 */
	public static final int WEATHER_DAYS_MAX = 6;

	/**
	 * Static, so all RegionPlay objects write through one ErrLogFile.
	 */
	private static ErrLogFile myErrLog = new ErrLogFile();

    public RelativeLayout m_ChildLayout;
    public com.tencent.smtt.sdk.TbsReaderView m_TbsReaderVw;
    public ImageView m_ImageVw;
    public VideoView m_VideoVw;
    public int m_CurPlayMediaType;
    
    public FrameLayout m_CamFrameLayout;
    public CameraPreview m_CamVw; 

    public WebView m_WebVw;
    public TextView m_TextVw;
    public ScrollTextView m_ScrollTextVw;
    
    public ListView m_RssListVw;
    public FeedFetcher m_RssFetcher;
    /**
     * m_WeatLayout[n] is the container for day n; the date, image, temperature, condition, air and
     * suggestion views at the same index sit inside it, not in the parent.
     */
    public LinearLayout m_WeatLayout[];
    public TextView m_WeatDate[];
    public ImageView m_WeatImage[];
    public TextView m_WeatTmp[];
    public TextView m_WeatCond[];
    public TextView m_WeatAir[];
    public TextView m_WeatSuggestion[];
    public WeatherInfo myWeatInfo;
    
    /**
     * The arrays must be allocated before InitAllVar runs, because it writes null into every slot;
     * in the other order the loop would throw a NullPointerException.
     */
    public RegionPlay()
    {
    	m_WeatLayout = new LinearLayout[WEATHER_DAYS_MAX];
        m_WeatDate = new TextView[WEATHER_DAYS_MAX];
        m_WeatImage = new ImageView[WEATHER_DAYS_MAX];
        m_WeatTmp = new TextView[WEATHER_DAYS_MAX];
        m_WeatCond = new TextView[WEATHER_DAYS_MAX];
        m_WeatAir = new TextView[WEATHER_DAYS_MAX];
        m_WeatSuggestion = new TextView[WEATHER_DAYS_MAX];
        m_RssFetcher = null;
    	m_TbsReaderVw = null;
         InitAllVar();
         
     }

	/**
	 * Resets every view reference to null and the media type to 0 but keeps the weather arrays, so
	 * they stay sized WEATHER_DAYS_MAX for reuse.
	 */
	private void InitAllVar()
    {
		m_TbsReaderVw = null;
         
        m_ImageVw = null;
        m_VideoVw = null;
        m_WebVw=null;
        m_TextVw=null;
        m_CamVw=null;
        m_ScrollTextVw=null;     
        m_ChildLayout=null;
        m_CamFrameLayout=null;
        
        m_RssListVw = null;
        m_RssFetcher = null;
        
        m_CurPlayMediaType=0;
        for(int n = 0; n < WEATHER_DAYS_MAX; n ++)
        {
        	m_WeatDate[n] = null;
        	m_WeatImage[n] = null;
        	m_WeatTmp[n] = null;
        	m_WeatCond[n] = null;
        	m_WeatAir[n] = null;
        	m_WeatSuggestion[n] = null;
        	m_WeatLayout[n] = null;
        }
    }
     /**
      * MLay is the layout the top-level views were added to. Null fields are skipped, so a second
      * call in a row removes nothing.
      */
     public void RemoveAllView(RelativeLayout MLay)
     {
    	 int n;
         if (m_TbsReaderVw != null)
         {
        	 m_TbsReaderVw.onStop();
           MLay.removeView(m_TbsReaderVw);
           Log2Cat("xt remove"," stop & remove  txreader");
         }

         for (n=0; n < WEATHER_DAYS_MAX; n++)
         {
	         // Relies on m_WeatLayout[n] being set whenever any of its child views is, because the
	         // children are removed through it.
	         if (m_WeatDate[n] != null)
	         {
	             m_WeatLayout[n].removeView(m_WeatDate[n]);
	             Log2Cat("xt remove"," remove  weat Date");
	         }
	         
	         if (m_WeatImage[n] != null)
	         {
	             m_WeatLayout[n].removeView(m_WeatImage[n]);
	             Log2Cat("xt remove"," remove  weat Image");
	         }
	         
	         if (m_WeatTmp[n] != null)
	         {
	             m_WeatLayout[n].removeView(m_WeatTmp[n]);
	             Log2Cat("xt remove"," remove  weat tmp");
	         }
	         
	         if (m_WeatCond[n] != null)
	         {
	             m_WeatLayout[n].removeView(m_WeatCond[n]);
	             Log2Cat("xt remove"," remove  weat Cond");
	         }
	         
	         if (m_WeatAir[n] != null)
	         {
	             m_WeatLayout[n].removeView(m_WeatAir[n]);
	             Log2Cat("xt remove"," remove  weat Air");
	         }
	         
	         if (m_WeatSuggestion[n] != null)
	         {
	             m_WeatLayout[n].removeView(m_WeatSuggestion[n]);
	             Log2Cat("xt remove"," remove  weat suggestion");
	         }
	         
	         // The day container goes last, after its children are out of it.
	         if (m_WeatLayout[n] != null)
	         {
	             MLay.removeView(m_WeatLayout[n]);
	             Log2Cat("xt remove"," remove  weat layout");
	         }
         }
         // The fetcher is only cleared here, not removed from a layout; InitAllVar drops its
         // reference at the end.
         if (m_RssFetcher != null)
         {
         	m_RssFetcher.ClearAll();

         }
         if (m_RssListVw != null)
         {
             MLay.removeView(m_RssListVw);
             Log2Cat("xt remove"," remove  rss list");
         }

         if (m_ScrollTextVw != null)
         {
             MLay.removeView(m_ScrollTextVw);
             Log2Cat("xt remove"," remove  text");
         }
         if (m_ImageVw != null)
         {
             MLay.removeView(m_ImageVw);
             Log2Cat("xt remove"," remove  image");
         }
         if (m_WebVw != null)
         {
        	 // 销毁前先停止网页中的声音
        	 m_WebVw.reload();
             // Pausing, stopping and the removal come before destroy, because a destroyed WebView
             // must not be used again.
             m_WebVw.onPause();
        	 m_WebVw.stopLoading();
             MLay.removeView(m_WebVw);
             m_WebVw.destroy();
             Log2Cat("xt remove  xy touch "," close  web sound");
             Log2Cat("xt remove"," remove  web");
         }

         if (m_TextVw != null)
         {
             MLay.removeView(m_TextVw);
             Log2Cat("xt remove"," remove  text");
         }

         // The video view lives inside m_ChildLayout, so m_ChildLayout must be set whenever
         // m_VideoVw is; the video leaves its container before the container leaves MLay.
         if (m_VideoVw != null)
         {
           m_ChildLayout.removeView(m_VideoVw);
           Log2Cat("xt remove"," remove  video  & clear");
         }
         if (m_ChildLayout != null)
         {
             MLay.removeView(m_ChildLayout);
             Log2Cat("xt remove"," remove  child layout");
         }   
         
         // Same pattern: m_CamFrameLayout must be set whenever m_CamVw is.
         if (m_CamVw != null)
         {
        	 m_CamFrameLayout.removeView(m_CamVw);
              Log2Cat("xt remove"," remove  Camera");
         }
         if (m_CamFrameLayout != null)
         {
             MLay.removeView(m_CamFrameLayout);
             Log2Cat("xt remove"," remove  Cam Frame Layout");
         }         
         // Drops this object's references to the removed views, so the next call starts from an
         // empty region.
         InitAllVar();
     }

     /**
      * Joins module and text with "  || " and writes the line both to the shared log file and to
      * logcat at error level under the tag RegionPlay.
      */
     private void Log2Cat(String strModule, String strDebug)
     {
    	 myErrLog.Write(strModule + "  || " + strDebug);
    	 Log.e("RegionPlay", strModule + "  || " + strDebug);
     }


}

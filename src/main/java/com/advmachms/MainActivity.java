/*
 * Plays signage on the device: onCreate builds the device object myAdv from the screen size,
 * device id and config files, then plays the current layout at once. A one-second tick on the main
 * looper switches layouts when the schedule changes, rotates each region's media by its duration,
 * and refreshes RSS, weather and meeting text. The sync thread only reports new content, and the
 * replay it triggers is posted back to the UI thread. Regions live in two parallel sequences,
 * m_RegionList with layout data and m_Regions with views, both indexed by the same r.
 */
package com.advmachms;

import VersionCfg.VersionCfg;

import FeedFetcher.FeedFetcher;

import CameraPreview.CameraPreview;

import Layout.Layout;

import PrivaTra.ZNuclearPower.ZNuclearPower;
import PrivaTra.ZYunPengBike.ZYunPengBike;

import Schedule.Schedule;

import SydaTra.ZStudentDB.ZStudentDB;

import Tool.ErrLogFile.ErrLogFile;
import Tool.ImageEffect.ImageEffect;
import Tool.XyPowerManage.XyPowerManage;
import Tool.XyToolBox.XyToolBox;

import RegionPlay.RegionPlay;

import WeatherInfo.WeatherInfo;

import DataStructure.WeatherRecord.WeatherRecord;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.DraraFen.DraraFen;
import com.ScrollTextView.ScrollTextView;
import com.renleVia.MyCustomDialog;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.List;

import media.Media;
import systemConfig.SystemConfig;

/**
 * The player: syncs with the content server on a background thread and plays the layout that the
 * schedule names for now, region by region, ticking once a second on the UI thread.
 */
public class MainActivity extends Activity
{
	private static final String TAG = "xy main";
	/**
	 * Indexed by the 0 to 6 result of WeatherInfo.getWeekOfDate, Sunday first, because that method
	 * subtracts 1 from Calendar.DAY_OF_WEEK.
	 */
	private static final String[] WEEK_DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

	private ErrLogFile myErrLog = new ErrLogFile();
	private XyToolBox myTool = new XyToolBox();
	private ZNuclearPower myNp = new ZNuclearPower();
	/**
	 * Bound to the main looper, so m_Tick and everything it calls run on the UI thread, where
	 * views may be touched.
	 */
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private Thread m_SoapThread = null;
	/**
	 * Set on the UI thread in onStart and onDestroy and read by SyncLoop; volatile makes the stop
	 * visible to the sync thread.
	 */
	private volatile boolean m_bRunning = false;

	public RelativeLayout MLay;
	public DraraFen myAdv;
	public XyPowerManage power;
	/**
	 * Regions of the playing layout without its root entry, as a view onto the list PlayLayout
	 * read; index r matches m_Regions.
	 */
	public List<Layout> m_RegionList = null;
	/**
	 * Starts empty so RemoveAllRegions and the OneSecond loop have nothing to do before a layout
	 * is built.
	 */
	public RegionPlay[] m_Regions = new RegionPlay[0];
	/**
	 * Screen pixels per layout unit, set by PlayLayout; a 1920-pixel screen over a layout width of
	 * 960 gives gX 2.0.
	 */
	public double gX = 1;
	public double gY = 1;
	private List<Schedule> m_ScheduleList = null;
	/**
	 * Null means the default layout is showing because no entry's window held now.
	 */
	private Schedule m_PlayingSch = null;
	/**
	 * Holds Schedule_List.xlf and the layout .xlf files; ResDataDirectory holds the media files
	 * that layouts name.
	 */
	String WorkDataDirectory;
	String ResDataDirectory;

	private final Runnable m_Tick = new Runnable()
	{
		public void run()
		{
			OneSecond();
			// Reposts only after OneSecond returns, so ticks are one second plus the tick's own
			// run time apart.
			m_Handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every region view is added to this one RelativeLayout with absolute margins.
		MLay = new RelativeLayout(this);
		setContentView(MLay);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		myAdv = new DraraFen();
		myAdv.Width = dm.widthPixels;
		myAdv.Height = dm.heightPixels;
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Settings.Secure.getString returns null when the value is absent; an empty key is used
		// then.
		myAdv.hardwareKey = (id != null) ? id : "";
		myAdv.myZYunPengBike = new ZYunPengBike();
		myAdv.myZYunPengBike.init();
		myAdv.myStudDb = new ZStudentDB();
		// ReadVerStr creates the file when absent, so a first run gives an empty key; otherwise it
		// holds characters 1 to 9 of the file.
		myAdv.CustomerVerKey = new VersionCfg(myTool.getSDCardDir() + "/SysView/config/CustomerVerKey.txt").ReadVerStr();
		myAdv.getSystemConfig();
		myAdv.SOAP_Init();
		// ApplyOrientation reads myAdv.OtherSetting as it stands after the config calls above, so
		// it must follow them.
		ApplyOrientation();
		power = new XyPowerManage(this);

		WorkDataDirectory = myTool.getSDCardDir() + "/SysView/Work/";
		ResDataDirectory = myTool.getSysViewResDir();
		new File(WorkDataDirectory).mkdirs();
		// mkdirs does nothing when the folders already exist.
		new File(ResDataDirectory).mkdirs();

		// The first layout is built before the tick is posted, so OneSecond always finds m_Regions
		// consistent with m_RegionList.
		PlaySchedule();
		m_Handler.postDelayed(m_Tick, 1000);
	}

	/**
	 * The sync thread starts here rather than in onCreate, once the Activity is shown.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		// The thread is never reset to null, so stop and start cycles reuse it and at most one
		// sync thread runs per Activity.
		if (m_SoapThread == null)
		{
			m_bRunning = true;
			m_SoapThread = new Thread()
			{
				public void run()
				{
					SyncLoop();
				}
			};
			// A daemon thread does not keep the VM from exiting.
			m_SoapThread.setDaemon(true);
			m_SoapThread.start();
		}
	}

	@Override
	protected void onDestroy()
	{
		m_bRunning = false;
		if (m_SoapThread != null)
		{
			// The interrupt ends a sleep at once; the flag ends the loop if the interrupt arrived
			// while a round was running.
			m_SoapThread.interrupt();
		}
		// No further tick may run against the views that RemoveAllRegions takes down next.
		m_Handler.removeCallbacks(m_Tick);
		RemoveAllRegions();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			ShowSettings();
			// Returning true consumes the menu key so the system does not handle it too.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void SyncLoop()
	{
		while (m_bRunning)
		{
			// Reset each round while OneSecond adds 1 per second, so the value is about the
			// seconds since the last round began.
			myAdv.mSoapThreadExitCnt = 0;
			try
			{
				// A true result means new content; PlaySchedule rebuilds views, so it is posted to
				// the UI thread rather than called here.
				if (myAdv.SOAP_GetResource(WorkDataDirectory, WorkDataDirectory, ResDataDirectory))
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							PlaySchedule();
						}
					});
				}
				if (myAdv.CT_YUNPENG_BIKE)
				{
					myAdv.myZYunPengBike.upWebFileNameFromServer(myAdv.RegisterRetStr);
					myAdv.myZYunPengBike.upScreenSaveFromServer(myAdv.RegisterRetStr);
				}
			} catch (Exception e)
			{
				// Any exception ends only this round; the loop logs it and tries again after the
				// sleep.
				Log2Cat(TAG, "sync round failed: " + e);
			}
			try
			{
				// If an interrupt arrived during a round, this sleep throws at once and the thread
				// returns.
				Thread.sleep(60 * 1000);
			} catch (InterruptedException e)
			{
				return;
			}
		}
	}

	void ShowSettings()
	{
		SystemConfig cfg = myAdv.getSystemConfig();
		new MyCustomDialog(this, SystemConfig.DeviceName, cfg, myAdv.OtherSetting,
				new MyCustomDialog.OnCustomDialogListener()
				{
					public void back(String ip, String port, String name, String o)
					{
						SaveConfig(ip, port, name, o);
					}

					public void back2(String ip, String port, String name)
					{
						// back2 carries no orientation, so the current OtherSetting is saved again
						// unchanged.
						SaveConfig(ip, port, name, myAdv.OtherSetting);
					}
				}).show();
	}

	/**
	 * Writes SystemCfg.xlf in the form SOAP_Init writes, with the orientation as OtherSetting.
	 */
	void SaveConfig(String ip, String port, String name, String other)
	{
		String filePath = myTool.getSDCardDir() + "/SysView/config/";
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?> \r\n<config>\r\n";
		xml += "<system IPSetting=\"" + ip + "\"  PortSetting=\"" + port + "\"  DeviceName=\"" + name
				+ "\"  OtherSetting=\"" + other + "\"/>\r\n";
		xml += "</config>\r\n";
		// The old file is deleted before the new text is written; SOAP_Init and ApplyOrientation
		// then run with the saved values in place.
		myAdv.deleteFile(filePath + "SystemCfg.xlf");
		myAdv.writeTextToFile(xml, filePath, "SystemCfg.xlf");
		myAdv.SOAP_Init();
		ApplyOrientation();
	}

	private void ApplyOrientation()
	{
		// Only the first letter counts: L gives landscape, P portrait, any other value leaves the
		// orientation as it is.
		if (myAdv.OtherSetting.startsWith("L"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (myAdv.OtherSetting.startsWith("P"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Reads the schedule and plays the entry that holds now, else the default layout.
	 */
	public void PlaySchedule()
	{
		m_ScheduleList = myAdv.ReadScheduleXMLFile(WorkDataDirectory + "Schedule_List.xlf");
		m_PlayingSch = PickSchedule();
		String defFile = "";
		if (m_ScheduleList != null && !m_ScheduleList.isEmpty())
		{
			// With a null or empty schedule defFile stays "", and PlayLayout is asked for the file
			// named ".xlf".
			defFile = m_ScheduleList.get(m_ScheduleList.size() - 1).defFile;
		}
		PlayLayout(m_PlayingSch != null ? m_PlayingSch.layoutFile : defFile);
	}

	/**
	 * The first schedule entry whose time holds now, or null for the default layout.
	 */
	private Schedule PickSchedule()
	{
		if (m_ScheduleList != null)
		{
			// The earliest matching entry in file order wins when windows overlap.
			for (Schedule sch : m_ScheduleList)
			{
				try
				{
					String[] dt = EntryTimes(sch);
					if (myAdv.CurrentDateInBetween(dt[0], dt[1]))
					{
						return sch;
					}
				} catch (Exception e)
				{
					// A bad entry is logged and skipped so later entries are still checked.
					Log2Cat(TAG, "schedule entry " + sch.layoutFile + " err: " + e);
				}
			}
		}
		return null;
	}

	/**
	 * An entry's from and to times; a cover entry takes the meeting's times.
	 */
	private String[] EntryTimes(Schedule sch) throws Exception
	{
		String from = myNp.getMeetDataTime(sch.fromDT, sch.toDT, 0);
		String to = myNp.getMeetDataTime(sch.fromDT, sch.toDT, 1);
		// Both meeting times must be non-empty to be used; one empty value makes the whole pair
		// fall back to the entry's own fields.
		if (from.length() == 0 || to.length() == 0)
		{
			return new String[] {sch.fromDT, sch.toDT};
		}
		return new String[] {from, to};
	}

	/**
	 * True when the playing entry's end has passed or another entry's window has opened.
	 */
	private boolean ScheduleDue()
	{
		try
		{
			if (m_PlayingSch != null && myAdv.DateCompareCur(EntryTimes(m_PlayingSch)[1]))
			{
				return true;
			}
		} catch (Exception e)
		{
			Log2Cat(TAG, "schedule end err: " + e);
		}
		// Compared by reference: PlaySchedule sets m_ScheduleList and m_PlayingSch together, so an
		// unchanged match returns the same object and gives false. With nothing playing, any entry
		// that starts to match triggers a switch.
		return PickSchedule() != m_PlayingSch;
	}

	private void PlayLayout(String file)
	{
		Log2Cat(TAG, "play layout " + file);
		// Views go first, so a missing or empty layout file leaves the screen without regions;
		// m_Regions is empty then and OneSecond skips the region loop.
		RemoveAllRegions();
		List<Layout> list = myAdv.ReadLayoutXLFFile(WorkDataDirectory + file + ".xlf");
		if (list == null || list.isEmpty())
		{
			return;
		}
		Layout root = list.get(0);
		// An empty bgcolor keeps the previous background.
		if (root.bgcolor.length() > 0)
		{
			MLay.setBackgroundColor(Color.parseColor(root.bgcolor));
		}
		// Design size to screen size: a 1080-pixel-high screen with a root height of 540 gives gY
		// 2.0; a non-numeric size makes parseDouble throw NumberFormatException.
		gX = myAdv.Width / Double.parseDouble(root.width);
		gY = myAdv.Height / Double.parseDouble(root.height);
		// Entry 0 is the whole layout and entries 1 onward are regions, so a list of 4 gives 3
		// regions.
		m_RegionList = list.subList(1, list.size());
		m_Regions = new RegionPlay[m_RegionList.size()];
		for (int r = 0; r < m_Regions.length; r++)
		{
			m_Regions[r] = new RegionPlay();
			// Each region restarts at its first media with a fresh seconds count.
			m_RegionList.get(r).CurPlayNo = 0;
			m_RegionList.get(r).durationPass = 0;
			ShowMedia(r);
		}
	}

	private void RemoveAllRegions()
	{
		for (RegionPlay v : m_Regions)
		{
			TakeDown(v);
		}
		m_Regions = new RegionPlay[0];
	}

	private void TakeDown(RegionPlay v)
	{
		v.RemoveAllView(MLay);
		// Dropping the WeatherInfo stops OneSecond from polling it; a fetch thread already running
		// finishes into the detached object.
		v.myWeatInfo = null;
	}

	private RelativeLayout.LayoutParams RegionParams(Layout lt, int row, int rows)
	{
		// Splits the scaled region into rows of equal height stacked from its top; with h 600 and
		// rows 3 each row is 200 high and row 1 starts 200 below the region top. Integer division
		// drops the remainder, so h 601 also gives 200, and rows 1 gives the whole region.
		int h = (int) (gY * Double.parseDouble(lt.height));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) (gX * Double.parseDouble(lt.width)), h / rows);
		lp.leftMargin = (int) (gX * Double.parseDouble(lt.left));
		lp.topMargin = (int) (gY * Double.parseDouble(lt.top)) + row * (h / rows);
		return lp;
	}

	private void ShowMedia(int r)
	{
		Layout lt = m_RegionList.get(r);
		RegionPlay v = m_Regions[r];
		int k = lt.CurPlayNo;
		// mediaArray must hold at least one item and CurPlayNo stay below its size; PlayLayout
		// sets 0 and OneSecond wraps it with %.
		final Media m = lt.mediaArray.get(k);
		RelativeLayout.LayoutParams lp = RegionParams(lt, 0, 1);
		Log2Cat(TAG, "region " + r + " media " + k + " type " + m.type);
		// Types are compared with the literal first, so a null type matches no branch and the
		// region gets no view.
		if ("img".equals(m.type))
		{
			v.m_ImageVw = new ImageView(this);
			v.m_ImageVw.setScaleType(ImageView.ScaleType.FIT_XY);
			// decodeFile returns null for a missing or unreadable file, which leaves the ImageView
			// blank.
			v.m_ImageVw.setImageBitmap(BitmapFactory.decodeFile(ResDataDirectory + m.uriFile));
			MLay.addView(v.m_ImageVw, lp);
			// Only the exact text "true" turns the effect off.
			if (!"true".equals(m.disableAnimat))
			{
				ImageEffect.imageEffect(true, v.m_ImageVw);
			}
		} else if ("video".equals(m.type))
		{
			v.m_ChildLayout = new RelativeLayout(this);
			MLay.addView(v.m_ChildLayout, lp);
			v.m_VideoVw = new VideoView(this);
			v.m_ChildLayout.addView(v.m_VideoVw, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			v.m_VideoVw.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				public void onPrepared(MediaPlayer mp)
				{
					// Muting waits for onPrepared because the MediaPlayer is only handed over
					// then; the listener reads m, hence final.
					if ("true".equals(m.disableSound))
					{
						mp.setVolume(0f, 0f);
					}
				}
			});
			v.m_VideoVw.setVideoPath(ResDataDirectory + m.uriFile);
			v.m_VideoVw.start();
		} else if ("word".equals(m.type))
		{
			// A non-empty meetDataTag gives static HTML text, refreshed by OneSecond when the
			// registration string changes; otherwise the text scrolls.
			if (m.meetDataTag.length() > 0)
			{
				v.m_TextVw = new TextView(this);
				MLay.addView(v.m_TextVw, lp);
				ShowMeetText(lt, k, v);
			} else
			{
				v.m_ScrollTextVw = new ScrollTextView(this);
				MLay.addView(v.m_ScrollTextVw, lp);
				PlayScrollTextView(v.m_ScrollTextVw, lt, m);
			}
		} else if ("html".equals(m.type))
		{
			v.m_WebVw = new WebView(this);
			MLay.addView(v.m_WebVw, lp);
			// uriFile is loaded as given, not prefixed with ResDataDirectory as images, video and
			// documents are.
			v.m_WebVw.loadUrl(m.uriFile);
		} else if ("rss".equals(m.type))
		{
			v.m_RssListVw = new ListView(this);
			MLay.addView(v.m_RssListVw, lp);
			// This ScrollTextView is not added to MLay here; it goes to FeedFetcher with the list,
			// layout, media index and scale factors.
			v.m_ScrollTextVw = new ScrollTextView(this);
			v.m_RssFetcher = new FeedFetcher(this, MLay, v.m_RssListVw, v.m_ScrollTextVw, lt, k, gX, gY);
			v.m_RssFetcher.execute(m.uriFile);
		} else if ("weather".equals(m.type))
		{
			// No fetch starts here; the first WeatherUpDate call in OneSecond fetches, and the
			// rows stay blank until a fetch sets bRegReDraw.
			v.myWeatInfo = new WeatherInfo();
			v.myWeatInfo.Media_CityChoose = m.citychoose;
			v.myWeatInfo.Media_CityName = m.cityname;
			v.myWeatInfo.Media_TextLang = m.textlang;
			v.myWeatInfo.ClientIP = myAdv.ClientIP;
			for (int n = 0; n < RegionPlay.WEATHER_DAYS_MAX; n++)
			{
				v.m_WeatLayout[n] = new LinearLayout(this);
				v.m_WeatDate[n] = WeatherCell(v.m_WeatLayout[n], m);
				v.m_WeatTmp[n] = WeatherCell(v.m_WeatLayout[n], m);
				v.m_WeatCond[n] = WeatherCell(v.m_WeatLayout[n], m);
				v.m_WeatAir[n] = WeatherCell(v.m_WeatLayout[n], m);
				// One row per forecast day, stacked in the region's height.
				MLay.addView(v.m_WeatLayout[n], RegionParams(lt, n, RegionPlay.WEATHER_DAYS_MAX));
			}
		} else if ("camera".equals(m.type))
		{
			v.m_CamFrameLayout = new FrameLayout(this);
			MLay.addView(v.m_CamFrameLayout, lp);
			v.m_CamVw = new CameraPreview(this);
			v.m_CamFrameLayout.addView(v.m_CamVw);
		} else if ("doc".equals(m.type))
		{
			try
			{
				v.m_TbsReaderVw = new TbsReaderView(this, new TbsReaderView.ReaderCallback()
				{
					public void onCallBackAction(Integer code, Object a, Object b)
					{
					}
				});
				MLay.addView(v.m_TbsReaderVw, lp);
				Bundle doc = new Bundle();
				doc.putString(TbsReaderView.KEY_FILE_PATH, ResDataDirectory + m.uriFile);
				doc.putString(TbsReaderView.KEY_TEMP_PATH, getCacheDir().getPath());
				// A name without a dot gives the whole name, since lastIndexOf returns -1.
				String ext = m.uriFile.substring(m.uriFile.lastIndexOf('.') + 1);
				// When preOpen returns false the file is not opened and the view stays blank.
				if (v.m_TbsReaderVw.preOpen(ext, false))
				{
					v.m_TbsReaderVw.openFile(doc);
				}
			} catch (Throwable e)
			{
				Log2Cat(TAG, "document reader not available: " + e);
			}
		}
	}

	private TextView WeatherCell(LinearLayout row, Media m)
	{
		TextView tv = new TextView(this);
		// Color.parseColor throws IllegalArgumentException when "#" plus textcolor is not a valid
		// colour.
		tv.setTextColor(Color.parseColor("#" + m.textcolor));
		// Width 0 with weight 1 gives every cell an equal share, a quarter each for the four cells
		// of a row.
		row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return tv;
	}

	/**
	 * Sets up the scrolling text as FeedFetcher.PlayContextByScrollTextView does.
	 */
	private void PlayScrollTextView(ScrollTextView tv, Layout lt, Media m)
	{
		// ScrollTextView moves by this many pixels every 100 ms; scrollSpeed "2" gives 10, which
		// is 100 pixels a second, and unparsable text counts as 1.
		tv.setScrollSpeed(XyToolBox.MakeString2Int(m.scrollSpeed, 1) * 5);
		tv.setfitText(XyToolBox.MakeString2Int(m.TextSize, 60));
		// left maps to 1, right to 2, anything else to 0, which keeps the text still.
		tv.setTextDirection("left".equals(m.direction) ? 1 : ("right".equals(m.direction) ? 2 : 0));
		tv.setText(m.text);
		tv.setTextColor(Color.parseColor("#" + m.textcolor));
		// bgradio must not be null here.
		if (m.bgradio.equals("set"))
		{
			tv.setBackgroundColor(Color.parseColor("#" + m.bg_color));
		}
		// init reads the direction and measures the text, so it must follow setTextDirection and
		// setText; the region's scaled width is where the text wraps round.
		tv.init((float) (gX * Double.parseDouble(lt.width)));
		tv.startScroll();
	}

	private void ShowMeetText(Layout lt, int k, RegionPlay v)
	{
		String str = myNp.getLayoutIMeetStr(lt, k, myAdv.RegisterRetStr);
		// An empty meeting string falls back to the media's own xtext; Html.fromHtml renders
		// either as markup.
		v.m_TextVw.setText(Html.fromHtml(str.length() > 0 ? str : lt.mediaArray.get(k).xtext));
	}

	private void ShowWeather(RegionPlay v)
	{
		List<WeatherRecord> days = v.myWeatInfo.WeatherDayList;
		// Bounded by both the row count and the list, so rows past a short list keep their earlier
		// text.
		for (int n = 0; n < RegionPlay.WEATHER_DAYS_MAX && n < days.size(); n++)
		{
			WeatherRecord rec = days.get(n);
			int wd = v.myWeatInfo.getWeekOfDate(rec.date);
			// getWeekOfDate returns 100 for an unparsable date, and the wd < 7 check leaves the
			// day name empty then.
			v.m_WeatDate[n].setText(rec.date + " " + (wd < 7 ? WEEK_DAYS[wd] : ""));
			v.m_WeatTmp[n].setText(rec.tmpmin + "~" + rec.tmpmax);
			v.m_WeatCond[n].setText(rec.txt_d);
			v.m_WeatAir[n].setText(rec.hum + "%");
		}
	}

	void OneSecond()
	{
		power.UpdateCtrlStr(myAdv.myPowerMgCtrlStrxy);
		// SyncLoop resets this each round, so it keeps counting seconds only while no round
		// starts.
		myAdv.mSoapThreadExitCnt++;
		// Computed once before the loop so every region in this tick gets the same answer.
		boolean bRegNew = myNp.CheckRegStringIsNew(myAdv.RegisterRetStr);
		if (ScheduleDue())
		{
			// A schedule change rebuilds every region and skips the region work for this tick.
			PlaySchedule();
			return;
		}
		for (int r = 0; r < m_Regions.length; r++)
		{
			Layout lt = m_RegionList.get(r);
			RegionPlay v = m_Regions[r];
			Media m = lt.mediaArray.get(lt.CurPlayNo);
			lt.durationPass++;
			// Only regions with 2 or more media rotate, and unparsable duration text counts as 0,
			// which switches every second. With 3 media and duration "10", the tenth tick at
			// CurPlayNo 2 shows media 0.
			if (lt.mediaArray.size() > 1 && lt.durationPass >= XyToolBox.MakeString2Int(m.duration, 0))
			{
				TakeDown(v);
				lt.CurPlayNo = (lt.CurPlayNo + 1) % lt.mediaArray.size();
				lt.durationPass = 0;
				ShowMedia(r);
				// The new media gets no RSS, weather or meeting update until the next tick.
				continue;
			}
			if (v.m_RssFetcher != null)
			{
				// A non-zero ctrlmode moves the text every second; otherwise the list scrolls
				// every 10 seconds of this media's showing.
				if (v.m_RssFetcher.ctrlmode != 0)
				{
					v.m_RssFetcher.SetLevelTextScroll();
				} else if (lt.durationPass % 10 == 0)
				{
					v.m_RssFetcher.setListScroll(m.direction);
				}
			}
			if (v.myWeatInfo != null)
			{
				// Passing 5 makes the retry wait 5 ticks and the normal wait 60 ticks, which here
				// are seconds.
				v.myWeatInfo.WeatherUpDate(5);
				if (v.myWeatInfo.bRegReDraw)
				{
					// The flag is cleared before drawing, so each completed fetch draws once.
					v.myWeatInfo.bRegReDraw = false;
					ShowWeather(v);
				}
			}
			if (bRegNew && v.m_TextVw != null)
			{
				ShowMeetText(lt, lt.CurPlayNo, v);
			}
		}
	}

	private void Log2Cat(String strModule, String strDebug)
	{
		// Each message goes both to the error log file and to logcat at error level.
		myErrLog.Write(strModule + "  || " + strDebug);
		Log.e("MAIN", strModule + "  || " + strDebug);
	}
}

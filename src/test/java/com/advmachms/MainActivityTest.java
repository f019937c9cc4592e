/*
 * Robolectric tests that drive MainActivity from files on the emulated external storage. Each test
 * writes config, schedule and layout files, starts the activity against a local XmdsServer, then
 * moves the main looper clock and checks the views, the saved config, the service URL or the
 * broadcasts sent. setUp builds the server and tearDown destroys the activity and stops the
 * server. Every file the activity reads on create must therefore be written before start() or
 * buildActivity runs. The helpers only build XML text, which the tests combine into
 * Schedule_List.xlf and the numbered layout files under SysView/Work.
 */
package com.advmachms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ScrollTextView.ScrollTextView;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import xmds.XmdsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Native graphics, as the README's run: images are decoded for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    File sd;
    File work;
    XmdsServer server;
    /**
     * Set by start() or directly by a test; it stays null when a test fails before building the
     * activity, which is why tearDown checks it.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        sd = Environment.getExternalStorageDirectory();
        work = new File(sd, "SysView/Work");
        // start() writes server.getPort() into the config, so the activity talks to this instance
        // whatever port the 0 argument yields.
        server = new XmdsServer(0, Files.createTempDirectory("content").toFile());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    static void write(File f, String s) throws Exception {
        // Parent folders are made first so a file can go into folders that do not exist yet; the
        // bytes are UTF-8 so the Chinese device name in the settings test round-trips.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes("UTF-8"));
    }

    String cfg() throws Exception {
        // Read back as UTF-8 for substring checks; the expected strings have two spaces between
        // attributes, as the activity is expected to write the file, unlike the single-spaced file
        // start() writes.
        return new String(Files.readAllBytes(new File(sd, "SysView/config/SystemCfg.xlf").toPath()), "UTF-8");
    }

    MainActivity start() throws Exception {
        // The config must exist before setup(), which runs create, start and resume, so the
        // activity reads this IP, port and landscape setting (OtherSetting L) while starting.
        write(new File(sd, "SysView/config/SystemCfg.xlf"), "<config><system IPSetting=\"127.0.0.1\" PortSetting=\""
                + server.getPort() + "\" DeviceName=\"hall-1\" OtherSetting=\"L\"/></config>");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    static String schedule(String nowFile, String mstime) {
        // The first entry, for 5, lies wholly in the past; the second, for nowFile, spans 2001 to
        // 2099 and so covers the present, carrying the given mstime.
        return "<schedule><default file=\"5\"/>"
                + "<layout file=\"5\" fromdt=\"2000-01-01 00:00:00\" todt=\"2000-01-02 00:00:00\" mstime=\"\"/>"
                + "<layout file=\"" + nowFile + "\" fromdt=\"2001-01-01 00:00:00\" todt=\"2099-01-01 00:00:00\" mstime=\"" + mstime + "\"/>"
                + "</schedule>";
    }

    static String entry(String file, long from, long to) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both times are formatted in GMT whatever the default zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return "<layout file=\"" + file + "\" fromdt=\"" + sdf.format(from) + "\" todt=\"" + sdf.format(to) + "\" mstime=\"\"/>";
    }

    static String region(String left, String top, String w, String h, String media) {
        // The four values are design-space pixels of the enclosing layout's width and height,
        // passed through as text.
        return "<region left=\"" + left + "\" top=\"" + top + "\" width=\"" + w + "\" height=\"" + h + "\">" + media + "</region>";
    }

    /** Animations are off: Robolectric runs them by moving the clock on. */
    static String media(String type, String duration, String options) {
        return "<media type=\"" + type + "\" duration=\"" + duration + "\" disableanimat=\"true\"><options>" + options + "</options></media>";
    }

    void tick(int seconds) {
        // Advances the paused main looper by that many seconds and runs every message that falls
        // due, so media durations and timers expire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void assertBounds(View v, int left, int top, int w, int h) {
        // The cast needs each view to be laid out in a RelativeLayout; position is checked through
        // the margins and size through the exact width and height.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        assertEquals(left, lp.leftMargin);
        assertEquals(top, lp.topMargin);
        assertEquals(w, lp.width);
        assertEquals(h, lp.height);
    }

    @Test
    public void firstStartWritesTheDefaultConfigNamedAfterTheHardwareKey() throws Exception {
        // Sixteen hex digits as ANDROID_ID; the expected DeviceName 456789abcdef is its last
        // twelve.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        controller = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(cfg().contains("IPSetting=\"203.0.113.10\"  PortSetting=\"81\"  DeviceName=\"456789abcdef\""));
    }

    @Test
    public void theCustomerKeyFileNamesTheServicePath() throws Exception {
        // The key file holds Vacme, and the expected path segment is acme, the text after its
        // leading V.
        write(new File(sd, "SysView/config/CustomerVerKey.txt"), "Vacme");
        MainActivity act = start();
        assertEquals("http://127.0.0.1:" + server.getPort() + "/acme/xmds.php", act.myAdv.serviceURL);
    }

    @Test
    public void settingsDialogSavesTheConfigAndTheServiceFollows() throws Exception {
        MainActivity act = start();
        // OtherSetting L in the config written by start() gives landscape before the dialog is
        // touched.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
        // The menu key opens the settings dialog, and ShadowDialog.getLatestDialog() returns that
        // dialog for each lookup below.
        act.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(R.id.landscape).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.portrait)).setChecked(true);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.PortSettingEditText)).setText("9100");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.DeviceNameEditText)).setText("大厅-9");
        // clickbtn saves: the config gets the new port and name plus OtherSetting P from the
        // portrait box, the URL follows the new port with the systech path because no customer key
        // file is written here, and the orientation turns portrait.
        ShadowDialog.getLatestDialog().findViewById(R.id.clickbtn).performClick();

        assertTrue(cfg().contains("IPSetting=\"127.0.0.1\"  PortSetting=\"9100\"  DeviceName=\"大厅-9\"  OtherSetting=\"P\""));
        assertEquals("http://127.0.0.1:9100/systech/xmds.php", act.myAdv.serviceURL);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());

        // A second dialog opens; only the port changes, and clickbtn2 is expected to save it while
        // keeping the name and OtherSetting.
        act.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.PortSettingEditText)).setText("9200");
        ShadowDialog.getLatestDialog().findViewById(R.id.clickbtn2).performClick();
        assertTrue(cfg().contains("PortSetting=\"9200\"  DeviceName=\"大厅-9\"  OtherSetting=\"P\""));
    }

    boolean shows(MainActivity act, String text) {
        // True only for a layout with exactly one region whose scroll text shows the text, as
        // layouts 5 and 9 do; layout 8 has three regions.
        return act.m_Regions.length == 1 && act.m_Regions[0].m_ScrollTextVw != null
                && text.equals(act.m_Regions[0].m_ScrollTextVw.getText().toString());
    }

    @Test
    public void playsTheEntryOfNowRegionByRegionAndFollowsTheClock() throws Exception {
        // A real 4x3 PNG, because native graphics mode decodes it and the width of 4 is checked on
        // the image view's bitmap.
        File png = new File(sd, "SysView/Res/a.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        long now = System.currentTimeMillis();
        // Entry 8 runs from an hour ago to 5 s after now, and entry 9 starts 8 s after now,
        // leaving a 3 s gap in which default layout 5 should play.
        write(new File(work, "Schedule_List.xlf"), "<schedule><default file=\"5\"/>"
                + entry("8", now - 3600000, now + 5000) + entry("9", now + 8000, now + 3600000) + "</schedule>");
        write(new File(work, "8.xlf"), "<layout width=\"1920\" height=\"1080\" bgcolor=\"#102030\">"
                + region("960", "0", "960", "540", media("img", "2", "<uri>a.png</uri>")
                        + media("word", "5", "<text>Welcome</text><direction>left</direction><scrollSpeed>2</scrollSpeed>"))
                + region("0", "540", "1920", "540", media("html", "10", "<uri>http://127.0.0.1/page.html</uri>"))
                + region("0", "0", "960", "540", media("video", "10", "<uri>v.mp4</uri>"))
                + "</layout>");
        write(new File(work, "5.xlf"), "<layout width=\"100\" height=\"100\">"
                + region("0", "0", "100", "100", media("word", "10", "<text>Old</text>")) + "</layout>");
        write(new File(work, "9.xlf"), "<layout width=\"100\" height=\"100\">"
                + region("0", "0", "100", "100", media("word", "10", "<text>Next</text>")) + "</layout>");
        MainActivity act = start();
        // Scale from design pixels to the screen: a Width of 960, for example, gives gX = 0.5, so
        // the first region's left 960 and width 960 both become 480.
        double gX = act.myAdv.Width / 1920.0;
        double gY = act.myAdv.Height / 1080.0;

        assertEquals(3, act.m_Regions.length);
        // Regions keep document order, so index 0 is the image-and-text region and index 2 is the
        // video.
        ImageView img = act.m_Regions[0].m_ImageVw;
        assertSame(act.MLay, img.getParent());
        assertBounds(img, (int) (gX * 960), 0, (int) (gX * 960), (int) (gY * 540));
        assertEquals(4, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        WebView web = act.m_Regions[1].m_WebVw;
        assertSame(act.MLay, web.getParent());
        assertBounds(web, 0, (int) (gY * 540), (int) (gX * 1920), (int) (gY * 540));
        // The video view sits inside the region's own child layout, unlike the image and web
        // views, which are placed on MLay directly.
        assertSame(act.m_Regions[2].m_ChildLayout, act.m_Regions[2].m_VideoVw.getParent());

        // Two seconds is the image's duration: the region moves on to its text media and drops
        // both the image view and its field, while the web region, timed at 10 s, keeps the same
        // WebView.
        tick(2);
        assertNull(img.getParent());
        assertNull(act.m_Regions[0].m_ImageVw);
        ScrollTextView text = act.m_Regions[0].m_ScrollTextVw;
        assertEquals("Welcome", text.getText().toString());
        assertSame(act.MLay, text.getParent());
        assertSame(web, act.m_Regions[1].m_WebVw);

        // the clock alone: the entry's end passes (the default plays), then the next entry opens
        for (String next : new String[] {"Old", "Next"}) {
            // Each round sleeps 200 ms of wall time and moves the looper one second; the schedule
            // bounds came from System.currentTimeMillis, and 60 rounds give 12 s of wall time,
            // past both the 5 s and 8 s marks.
            for (int i = 0; i < 60 && !shows(act, next); i++) {
                Thread.sleep(200);
                tick(1);
            }
            assertTrue(next, shows(act, next));
            // Once layout 8 has gone, its text and web views are detached.
            assertNull(text.getParent());
            assertNull(web.getParent());
        }
    }

    @Test
    public void theTickSendsTheBootTimeOfAPowerPlanLaterToday() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        long utcMin = (System.currentTimeMillis() / 60000) % 1440;
        // utcMin counts minutes since midnight UTC, and off shifts the default zone so that local
        // time is about noon. For example, utcMin 195 gives off 525 and GMT+08:45, and utcMin 1200
        // gives off -480 and GMT-08:00. Noon keeps 23:58 later on the same local day whenever the
        // test runs.
        long off = 720 - utcMin;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
        try {
            Calendar now = Calendar.getInstance();
            int d = now.get(Calendar.DAY_OF_WEEK);
            // Calendar counts Sunday as 1; this maps Monday..Sunday to 1..7 and then to the
            // letters A..G, so Wednesday (4) becomes 3 and then C.
            d = d == 1 ? 7 : d - 1;
            String day = "ABCDEFG".substring(d - 1, d);
            // The entities keep < and > legal inside the attribute; after parsing, mstime holds
            // the day letter followed by 23:58+23:59#, in angle brackets.
            write(new File(work, "Schedule_List.xlf"), schedule("8", "&lt;" + day + "23:58+23:59#&gt;"));
            MainActivity act = start();
            // Four simulated seconds give the tick time to send the boot-time broadcast.
            tick(4);
            String boot = null;
            // Keeps the message of the last boot-time broadcast, or null when none was sent.
            for (Intent i : shadowOf(act.getApplication()).getBroadcastIntents()) {
                if ("com.example.jt.boottime".equals(i.getAction())) {
                    boot = i.getStringExtra("message");
                }
            }
            // The expected text is 1,0,0, then the boot hour and minute 23,58, then the year minus
            // 2000 and a two-digit month and day; month index 2 gives 03.
            assertEquals(String.format("1,0,0,23,58,%d,%02d,%02d", now.get(Calendar.YEAR) - 2000,
                    now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE)), boot);
        } finally {
            // Restores the zone so later tests in the same JVM see the original default.
            TimeZone.setDefault(saved);
        }
    }
}

/*
 * Drives XyPowerManage.UpdateCtrlStr with power schedule strings and checks the broadcasts it
 * sends to the Robolectric application: the shutdown-time and boot-time actions, each with a
 * "message" extra. setUp fixes a Monday-first locale and a time zone where local time is noon.
 * today() and date() build the day letter and the date text the messages are compared with.
 */
package Tool.XyPowerManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XyPowerManageTest {
    TimeZone saved;
    Locale savedLocale;
    Application app;
    XyPowerManage power;

    /**
     * Runs the test at about noon local time, so "later today" and "passed" both exist, in a
     * locale whose week starts on Monday.
     */
    @Before
    public void setUp() {
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        saved = TimeZone.getDefault();
        // Minutes past midnight UTC; 720 minus that is the offset that puts local time at 12:00.
        // Example: at 09:30 UTC, utcMin is 570 and off is 150, giving GMT+02:30.
        long utcMin = (System.currentTimeMillis() / 60000) % 1440;
        long off = 720 - utcMin;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
        app = RuntimeEnvironment.getApplication();
        power = new XyPowerManage(app);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
        Locale.setDefault(savedLocale);
    }

    static String today() {
        Calendar now = Calendar.getInstance();
        int d = now.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1. This maps Monday to 1 and Sunday to 7, so Monday is letter
        // A and Sunday is G.
        d = d == 1 ? 7 : d - 1;
        return "ABCDEFG".substring(d - 1, d);
    }

    static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Gives the year minus 2000, then the zero-padded month and day, separated by commas, as
        // they appear in the expected messages.
        return String.format("%d,%02d,%02d", c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
    }

    /**
     * Collects, in send order, the message extra of every broadcast with the given action.
     */
    List<String> sent(String action) {
        List<String> out = new ArrayList<String>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                out.add(i.getStringExtra("message"));
            }
        }
        return out;
    }

    void calls(String ctrl, int n) {
        for (int i = 0; i < n; i++) {
            power.UpdateCtrlStr(ctrl);
        }
    }

    @Test
    public void sendsTodaysOffAndTheNextOnFromTheFourthCallThenEvery61st() {
        // Today's letter with an on time of 06:00 and an off time of 23:59. At noon the on time
        // has passed and the off time has not.
        String ctrl = "<" + today() + "06:00+23:59#>";
        // The first three calls send nothing; the fourth sends.
        calls(ctrl, 3);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        calls(ctrl, 1);
        // The off message carries today's date. The on message carries the same weekday a week
        // later, because today's 06:00 is past.
        assertEquals("[1,0,0,23,59," + date(0) + "]", sent("com.example.jt.shutdowntime").toString());
        assertEquals("[1,0,0,06,00," + date(7) + "]", sent("com.example.jt.boottime").toString());

        // Sixty more calls send nothing new; the 61st call after the first send repeats it.
        calls(ctrl, 60);
        assertEquals(1, sent("com.example.jt.boottime").size());
        calls(ctrl, 1);
        assertEquals(2, sent("com.example.jt.boottime").size());
    }

    @Test
    public void aPassedTimeSendsNothingAndABadFrameIsIgnored() {
        // By noon both times have passed, so there is no off message, but an on message still goes
        // out for next week.
        calls("<" + today() + "06:00+07:00#>", 4);
        assertTrue(sent("com.example.jt.shutdowntime").isEmpty());
        assertEquals(1, sent("com.example.jt.boottime").size());

        // A new instance, so these ten calls start from a fresh count, well past the fourth call.
        power = new XyPowerManage(app);
        shadowOf(app).clearBroadcastIntents();
        // Without the angle brackets, the string sends nothing even after ten calls.
        calls(today() + "06:00+23:00#", 10);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void cancelAllSendsBothCancelMessages() {
        // Cancelling sends "cancel" for shutdown and eight zeros for boot.
        power.CancelAll();
        assertEquals("[cancel]", sent("com.example.jt.shutdowntime").toString());
        assertEquals("[0,0,0,0,0,0,0,0]", sent("com.example.jt.boottime").toString());
    }
}

/*
 * Tests Mainforsettimezone, which receives on and off times given in GMT+8 and passes them to the
 * board through JNIKaiGuan. board() reads back the text found in the file named by the
 * JNILIB_BOARD_FILE environment variable, and offBroadcasts() counts the android.intent.action.off
 * broadcasts sent so far. Jishiqi tasks are run directly or on a Timer to check when they switch
 * off.
 */
package com.dalviza.settimezone.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sylevan.cn.JNIKaiGuan;
import com.sylevan.cn.Jishiqi;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainforsettimezoneTest {
    Application app = RuntimeEnvironment.getApplication();

    static int[] nowInGmt8(int second) {
        // The current minute in GMT+8 with the seconds replaced; the month is made 1-based to
        // match the arrays passed to Newtimeinfter.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        return new int[] {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), second};
    }

    static int[] gmt8In(int seconds) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        c.add(Calendar.SECOND, seconds);
        return new int[] {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    int offBroadcasts() {
        // Idles the main looper first so queued work has run; the count covers every off broadcast
        // of the application so far, not only new ones.
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.off".equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }

    static String board() throws Exception {
        return new String(Files.readAllBytes(new File(System.getenv("JNILIB_BOARD_FILE")).toPath()), "US-ASCII");
    }

    @Test
    public void sendsTheBoardItsTimesEightHoursEarlierAndCleans() throws Exception {
        Mainforsettimezone zone = new Mainforsettimezone(app);
        zone.Newtimeinfter(new int[] {2030, 1, 5, 7, 30, 0}, new int[] {2030, 1, 6, 22, 15, 0}, 0);
        // The on time 07:30 of day 5 goes out as 2330 of day 4, and the off time 22:15 of day 6 as
        // 1415 of the same day, both eight hours earlier.
        String msg = "2330" + "1415" + "2" + "20300104" + "1111111" + "20300106";
        assertEquals(msg, board());
        assertEquals(msg.length(), JNIKaiGuan.readval());
        assertEquals(0, offBroadcasts());

        // This second call, a year later and with 20 as its last argument, is expected to leave
        // the board text unchanged.
        zone.Newtimeinfter(new int[] {2031, 1, 5, 7, 30, 0}, new int[] {2031, 1, 6, 22, 15, 0}, 20);
        assertEquals(msg, board());

        zone.clean();
        assertEquals("09220921200021231000000000021231", board());
    }

    @Test
    public void aCloseTimeUnderAMinuteAwaySwitchesOffAtOnce() {
        // The close time is this minute at second 59, under a minute away, so one off broadcast is
        // expected at once.
        new Mainforsettimezone(app).Newtimeinfter(new int[] {2030, 1, 5, 7, 30, 0}, nowInGmt8(59), 20);
        assertEquals(1, offBroadcasts());
    }

    @Test
    public void jishiqiSwitchesOffWhenItsTimeComes() throws Exception {
        new Mainforsettimezone(app);
        Jishiqi later = new Jishiqi();
        // Two hours ahead, so running it now must not switch off.
        later.setGj(gmt8In(7200));
        later.run();
        assertEquals(0, offBroadcasts());

        // a tick that comes late still switches off, once
        Jishiqi late = new Jishiqi();
        late.setGj(gmt8In(-5));
        Timer timer = new Timer();
        // Running every 100 ms for about 600 ms gives several runs past a time already 5 s gone,
        // and exactly one off broadcast is expected in total.
        timer.schedule(late, 0, 100);
        Thread.sleep(600);
        timer.cancel();
        assertEquals(1, offBroadcasts());
    }
}

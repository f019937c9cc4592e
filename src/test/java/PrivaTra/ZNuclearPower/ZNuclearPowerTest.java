/*
 * Checks three parts of ZNuclearPower, all working from a registration string of &key=value&
 * pairs. It fills a media's HTML text from that string, detects whether a registration string is
 * new, and derives schedule times from the last accepted string. The meet helper wraps one Media
 * with a tag and text in a Layout and returns the filled text for item 0.
 */
package PrivaTra.ZNuclearPower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Layout.Layout;
import media.Media;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZNuclearPowerTest {
    static final String REG = "&Room=Hall A&BeginTime=2014-01-02 09:00:00&EndTime=2014-01-02 18:00:00&";

    static String meet(String tag, String reg) {
        return meet(tag, reg, "<p><b>Room </b></p>");
    }

    static String meet(String tag, String reg, String xtext) {
        Layout lyt = new Layout();
        Media m = new Media();
        m.meetDataTag = tag;
        m.xtext = xtext;
        lyt.mediaArray.add(m);
        return new ZNuclearPower().getLayoutIMeetStr(lyt, 0, reg);
    }

    @Test
    public void putsTheTaggedValueIntoTheHtmlText() {
        // The tag word in the text is replaced by its value. BeginTime is cut to minutes and
        // EndTime keeps only the clock. An unknown tag, or a value with no closing &, yields an
        // empty string. A $ in the value stays literal, and a bracketed suffix after the tag word
        // is replaced along with it.
        assertEquals("<p><b>Hall A </b></p>", meet("Room", REG));
        assertEquals("<p><b>2014-01-02 09:00 </b></p>", meet("BeginTime", REG));
        assertEquals("<p><b>18:00 </b></p>", meet("EndTime", REG));
        assertEquals("", meet("Floor", REG));
        assertEquals("", meet("Room", "&Room=x"));
        assertEquals("<p><b>$20 a seat </b></p>", meet("Room", "&Room=$20 a seat&"));
        assertEquals("<p>Hall A </p>", meet("Room", REG, "<p>Room (x) </p>"));
    }

    @Test
    public void aRegistrationStringIsNewOnceWhenLongEnough() {
        ZNuclearPower np = new ZNuclearPower();
        // A string that is too short is never new, and the last accepted string is not new again
        // until it changes.
        assertFalse(np.CheckRegStringIsNew("short"));
        assertTrue(np.CheckRegStringIsNew(REG));
        assertFalse(np.CheckRegStringIsNew(REG));
        assertTrue(np.CheckRegStringIsNew(REG + "x"));
    }

    @Test
    public void coverSchedulesTakeTheMeetingTimes() throws Exception {
        ZNuclearPower np = new ZNuclearPower();
        np.CheckRegStringIsNew(REG);
        // GMT keeps the added 59,904,000 s (693 days 8 hours) free of daylight-saving shifts,
        // which puts cover at 2015-11-25 08:00:00. A cover only one day after from yields an empty
        // string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String from = "2014-01-01 00:00:00";
        String cover = sdf.format(sdf.parse(from).getTime() + 59904000L * 1000);
        assertEquals("2014-01-02 00:30:00", np.getMeetDataTime(from, cover, 0));
        assertEquals("2014-01-02 10:00:00", np.getMeetDataTime(from, cover, 1));
        assertEquals("", np.getMeetDataTime(from, "2014-01-02 00:00:00", 0));
    }
}

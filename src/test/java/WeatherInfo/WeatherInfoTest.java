/*
 * Runs WeatherInfo against a local HTTPS stub on port 443, built from a keystore named by a system
 * property and a cities file. It checks the fields WeatherInfo fills: status, city, country,
 * current conditions and a seven-day list. Later tests drive WeatherUpDate, which fetches in the
 * background. bRegReDraw is raised when a fetch finishes, and bFetching is set while one runs.
 */
package WeatherInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import heweather.HeWeatherServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherInfoTest {
    HeWeatherServer server;
    WeatherInfo weat = new WeatherInfo();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub on the HTTPS port; tearDown stops it again, even when the
        // test has already stopped it.
        server = new HeWeatherServer(443, new File(System.getProperty("heweather.keystore")), "changeit",
                new File("stubs/heweather/cities.txt"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void readsTheWeatherOfACityByName() {
        // With "en" the condition text is English. The IP test sets no language and gets
        // non-English text.
        weat.Media_TextLang = "en";
        assertTrue(weat.GetDataByName("Oslo", ""));
        assertEquals("ok", weat.DataStatus);
        assertEquals("Oslo", weat.City);
        assertEquals("Norway", weat.Country);
        assertEquals("3", weat.NowTmp);
        assertEquals("101", weat.NowCondCode);
        assertEquals("Cloudy", weat.NowCondTxt);
        assertEquals(7, weat.WeatherDayList.size());
        // The first day in the list is today's local date.
        assertEquals(LocalDate.now().toString(), weat.WeatherDayList.get(0).date);
        assertEquals("-2", weat.WeatherDayList.get(0).tmpmin);
        assertEquals("Light Rain", weat.WeatherDayList.get(2).txt_d);
        assertEquals("60", weat.WeatherDayList.get(3).hum);
        assertTrue(weat.CheckWeatherListDataIsOK());

        // Country is cleared first, so the check shows that the "city" lookup leaves it unset.
        weat.Country = "";
        assertTrue(weat.GetDataByName("Lisbon", "city"));
        assertEquals("Lisbon", weat.City);
        assertEquals("", weat.Country);
        assertEquals(7, weat.WeatherDayList.size());

        // A name containing '&' still resolves, and the country comes back with "and" spelled out.
        assertTrue(weat.GetDataByName("Trinidad & Tobago", ""));
        assertEquals("ok", weat.DataStatus);
        assertEquals("Trinidad and Tobago", weat.Country);

        // An unknown city still returns true. The failure shows only in DataStatus, and the day
        // list is refilled from the answer: its first low is 24, not Oslo's -2.
        assertTrue(weat.GetDataByName("Atlantis", ""));
        assertEquals("unknown city", weat.DataStatus);
        assertEquals("24", weat.WeatherDayList.get(0).tmpmin);
    }

    @Test
    public void readsTheWeatherByIp() {
        assertTrue(weat.GetDataByIP("198.51.100.7"));
        assertEquals("Lisbon", weat.City);
        assertEquals("晴", weat.NowCondTxt);
        assertEquals(7, weat.WeatherDayList.size());
    }

    @Test
    public void nothingAnsweringGivesFalse() {
        // With no server, the fetch returns false and the list check fails too.
        server.stop();
        assertFalse(weat.GetDataByName("Oslo", ""));
        assertFalse(weat.CheckWeatherListDataIsOK());
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s, until a redraw is flagged and no fetch is
     * running.
     */
    static void waitForDraw(WeatherInfo w) throws Exception {
        for (int i = 0; i < 200 && (!w.bRegReDraw || w.bFetching); i++) {
            Thread.sleep(50);
        }
        assertTrue(w.bRegReDraw);
    }

    @Test
    public void updatesByClientIpOrChosenCityAndWaitsLongerAfterGoodData() throws Exception {
        weat.ClientIP = "192.0.2.11";
        // The first call sets UpTimeCnt to the argument, and later calls count it down by one.
        // Once it runs out after a good fetch, it is reset to 60 rather than 5.
        weat.WeatherUpDate(5);
        assertEquals(5, weat.UpTimeCnt);
        waitForDraw(weat);
        assertEquals("Oslo", weat.City);
        for (int i = 0; i < 4; i++) {
            weat.WeatherUpDate(5);
        }
        assertEquals(1, weat.UpTimeCnt);
        weat.WeatherUpDate(5);
        assertEquals(60, weat.UpTimeCnt);

        WeatherInfo chosen = new WeatherInfo();
        chosen.ClientIP = "192.0.2.11";
        // With "custom", the named city is fetched instead of the city for the client IP.
        chosen.Media_CityChoose = "custom";
        chosen.Media_CityName = "Beijing";
        chosen.WeatherUpDate(5);
        waitForDraw(chosen);
        assertEquals("Beijing", chosen.City);
    }

    @Test
    public void noSecondFetchStartsWhileOneHangs() throws Exception {
        // The stub is replaced by a socket that accepts connections but never answers, so a fetch
        // hangs.
        server.stop();
        ServerSocket hang = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
        try {
            weat.ClientIP = "192.0.2.11";
            // Three update calls are made with a count of 1. One accepted connection followed by a
            // second accept timing out after 1.5 s shows that only one fetch started.
            for (int i = 0; i < 3; i++) {
                weat.WeatherUpDate(1);
            }
            hang.setSoTimeout(5000);
            Socket first = hang.accept();
            hang.setSoTimeout(1500);
            try {
                hang.accept();
                fail("a second fetch started");
            } catch (SocketTimeoutException e) {
                // only the first fetch asked
            }
            first.close();
        } finally {
            hang.close();
        }
    }

    @Test
    public void weekDayOfADate() {
        // Sunday gives 0 and the count rises through the week, so the first date, a Wednesday,
        // gives 3. Text that is not a date gives 100.
        assertEquals(3, weat.getWeekOfDate("2026-12-16"));
        assertEquals(0, weat.getWeekOfDate("2026-12-20"));
        assertEquals(100, weat.getWeekOfDate("not a date"));
    }
}

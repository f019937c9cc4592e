/*
 * Runs FeedFetcher against a three-item RSS file served by a local XmdsServer and checks both
 * display paths. The media direction picks the mode: "up" gives ctrlmode 0, with one styled
 * ListView row per item. "left" gives ctrlmode 1, where the ListView is removed and the
 * ScrollTextView shows one title at a time. A stopped server exercises the error path, where the
 * fetcher stays busy on a main-looper delay and both scroll calls do nothing.
 */
package FeedFetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Layout.Layout;
import media.Media;
import xmds.XmdsServer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ScrollTextView.ScrollTextView;
import com.advmachms.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedFetcherTest {
    XmdsServer server;
    RelativeLayout lay;
    ListView list;
    ScrollTextView text;
    Activity act;

    @Before
    public void setUp() throws Exception {
        File dir = Files.createTempDirectory("feeds").toFile();
        // The first title has padding and escaped b tags, so the expected "First story" shows that
        // the fetcher trims the title and strips the markup.
        Files.write(new File(dir, "feed.xml").toPath(), ("<rss version=\"2.0\"><channel><title>News</title>"
                + "<item><title> First &lt;b&gt;story&lt;/b&gt; </title></item>"
                + "<item><title>Second story</title></item><item><title>Third story</title></item>"
                + "</channel></rss>").getBytes("UTF-8"));
        // Port 0 lets the server bind a free port, which feedUrl reads back through getPort.
        server = new XmdsServer(0, dir);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        lay = new RelativeLayout(act);
        act.setContentView(lay);
        list = new ListView(act);
        lay.addView(list);
        text = new ScrollTextView(act);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one region at 10,20 sized 300x100 with a single media entry. Only the direction
     * varies between tests, and the colour strings are six hex digits without a leading #.
     */
    FeedFetcher fetch(String direction, String url) throws Exception {
        Layout region = new Layout();
        region.left = "10";
        region.top = "20";
        region.width = "300";
        region.height = "100";
        Media m = new Media();
        m.direction = direction;
        m.scrollSpeed = "2";
        m.TextSize = "20";
        m.textcolor = "00FF00";
        m.bgradio = "set";
        m.bg_color = "000080";
        region.mediaArray.add(m);
        FeedFetcher f = new FeedFetcher(act, lay, list, text, region, 0, 1.0, 1.0);
        f.execute(url);
        // Polls up to 400 times at 25 ms, about 10 s, and idles the main looper each time so the
        // result is posted back. It stops once the fetcher is no longer busy or has flagged a
        // reply error.
        for (int i = 0; i < 400 && f.bPostBusy && !f.bPostReplyErr; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return f;
    }

    String feedUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/feed.xml";
    }

    @Test
    public void listModeShowsOneStyledRowPerItem() throws Exception {
        FeedFetcher f = fetch("up", feedUrl());
        assertEquals(0, f.ctrlmode);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        TextView title = (TextView) row.findViewById(R.id.feed_item_title);
        assertEquals("First story", title.getText().toString());
        assertEquals(20f, title.getTextSize(), 0.01);
        // Text colour 00FF00 reads back as opaque green. bg_color becomes the row background
        // because bgradio is set.
        assertEquals(Color.GREEN, title.getCurrentTextColor());
        assertEquals(Color.parseColor("#000080"), ((ColorDrawable) row.getBackground()).getColor());
        f.setListScroll("down");

        f.ClearAll();
        assertNull(list.getParent());
    }

    @Test
    public void titleModeMovesTheTextIntoTheListBoxAndStepsAfterThreePasses() throws Exception {
        FeedFetcher f = fetch("left", feedUrl());
        assertEquals(1, f.ctrlmode);
        assertNull(list.getParent());
        assertSame(lay, text.getParent());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(300, lp.width);
        assertEquals(100, lp.height);
        assertEquals("First story", text.getText().toString());

        // A play count of 2 leaves the title in place. Each count of 3 moves to the next title and
        // resets the count to 0, wrapping from the third title back to the first.
        text.nPlayCnt = 2;
        f.SetLevelTextScroll();
        assertEquals("First story", text.getText().toString());
        String[] next = {"Second story", "Third story", "First story"};
        for (String title : next) {
            text.nPlayCnt = 3;
            f.SetLevelTextScroll();
            assertEquals(title, text.getText().toString());
            assertEquals(0, text.nPlayCnt);
        }

        f.ClearAll();
        assertNull(text.getParent());
    }

    @Test
    public void aFailedFetchKeepsItBusyFor15sWithoutHoldingTheMainThreadAndStopsBothScrollPaths() throws Exception {
        // With the server stopped before the fetch, the request fails, so fetch returns on the
        // error flag rather than on the busy flag.
        server.stop();
        FeedFetcher f = fetch("right", feedUrl());
        assertTrue(f.bPostReplyErr);
        // onPostExecute has returned on the main thread; the fetcher stays busy 15 s longer
        assertTrue(f.bPostBusy);
        // Advancing main-looper time shows the fetcher still busy at 14 s; the flag clears only at
        // 15 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(f.bPostBusy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(f.bPostBusy);
        // After the failure neither scroll path changes anything. The play count and text stay as
        // set, and forcing list mode still leaves the ListView without an adapter.
        text.setText("unchanged");
        text.nPlayCnt = 5;
        f.SetLevelTextScroll();
        assertEquals(5, text.nPlayCnt);
        assertEquals("unchanged", text.getText().toString());
        f.ctrlmode = 0;
        f.setListScroll("down");
        assertNull(list.getAdapter());
    }
}

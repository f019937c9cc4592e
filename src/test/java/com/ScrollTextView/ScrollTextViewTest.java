/*
 * Checks that ScrollTextView counts completed passes of its text in nPlayCnt. passes() builds a
 * view 200 px wide, scrolls at speed 10 in the given direction, runs the main looper for 100 ms
 * per tick plus 50 ms, and returns the count.
 */
package com.ScrollTextView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollTextViewTest {
    static final String TEXT = "A long text that is wider than its view";
    Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    int passes(int direction, int ticks) {
        RelativeLayout lay = new RelativeLayout(act);
        act.setContentView(lay);
        ScrollTextView tv = new ScrollTextView(act);
        lay.addView(tv, new RelativeLayout.LayoutParams(200, 50));
        tv.setText(TEXT);
        tv.setScrollSpeed(10);
        tv.setTextDirection(direction);
        // init gets the same width as the layout params.
        tv.init(200);
        tv.startScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100L * ticks + 50));
        return tv.nPlayCnt;
    }

    @Test
    public void countsEachPassAcrossTheViewAndStandsStillAtZero() {
        ScrollTextView probe = new ScrollTextView(act);
        // a pass moves the text over the view's width and its own, 10 px a tick
        int perPass = (int) ((200 + probe.getPaint().measureText(TEXT)) / 10) + 1;
        // One tick short of three passes counts two; exactly three passes counts three.
        assertEquals(2, passes(1, 3 * perPass - 1));
        assertEquals(3, passes(1, 3 * perPass));
        // Direction 2 counts the same as direction 1; direction 0 counts none.
        assertEquals(3, passes(2, 3 * perPass));
        assertEquals(0, passes(0, 3 * perPass));
    }
}

/*
 * Checks ZYJDZ's programme list and how it reads play time. LinkAdapter binds ScheduleListOld to
 * the ListView, and an item click records the chosen Schedule. RefreshPlayTimeFromSch then reads
 * that schedule's layout file from a work directory and sets m_nPlaying_Time.
 */
package PrivaTra.ZYJDZ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import Schedule.Schedule;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraraFen.DraraFen;
import com.advmachms.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZYJDZTest {

    static Schedule sch(String name, String file) {
        Schedule s = new Schedule();
        s.name = name;
        s.layoutFile = file;
        return s;
    }

    @Test
    public void listsProgrammesPicksOneAndReadsItsPlayTime() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout lay = new RelativeLayout(act);
        act.setContentView(lay);
        ZYJDZ z = new ZYJDZ(act, lay);
        // The test creates myLv and adds it to the layout before LinkAdapter attaches the adapter.
        z.myLv = new ListView(act);
        lay.addView(z.myLv);
        List<Schedule> list = new ArrayList<Schedule>();
        list.add(sch("Morning news", "3"));
        list.add(sch("AB", "4"));
        list.add(sch("Evening show", "5"));
        z.ScheduleListOld = list;
        z.LinkAdapter();

        assertEquals(3, z.myLv.getAdapter().getCount());
        View row = z.myLv.getAdapter().getView(0, null, z.myLv);
        assertEquals("Morning news", ((TextView) row.findViewById(R.id.feed_item_title)).getText().toString());
        row = z.myLv.getAdapter().getView(1, null, z.myLv);
        // The two-character name AB shows as an empty title, while "Morning news" shows as given.
        assertEquals("", ((TextView) row.findViewById(R.id.feed_item_title)).getText().toString());

        z.myLv.performItemClick(null, 2, 2);
        assertSame(list.get(2), z.ScheduleBeChoosed);

        // The chosen schedule's layoutFile is "5", and the file is written as 5.xlf. The directory
        // is passed with a trailing slash.
        File dir = Files.createTempDirectory("work").toFile();
        Files.write(new File(dir, "5.xlf").toPath(), ("<layout width=\"10\" height=\"10\">"
                + "<region><media type=\"img\" duration=\"15\"/><media type=\"img\" duration=\"99\"/></region>"
                + "<region><media type=\"img\" duration=\"30\"/></region>"
                + "<region><media type=\"img\" duration=\"0\"/></region>"
                + "<region><media type=\"img\" duration=\"x\"/></region></layout>").getBytes("UTF-8"));
        z.RefreshPlayTimeFromSch(z.ScheduleBeChoosed, dir.getPath() + "/", new DraraFen());
        // 30 is the second region's duration, which beats the first region's 15. The first
        // region's second media at 99, the 0 and the unparsable x do not raise it.
        assertEquals(30, z.m_nPlaying_Time);
    }
}

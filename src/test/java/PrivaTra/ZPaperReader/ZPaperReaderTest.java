/*
 * Builds a tree of one-page PDFs under SysView/Res/paper and drives ZPaperReader through its grid
 * of papers and its page view. Each folder under paper is a paper, each yyyyMMdd folder inside it
 * an issue, and each PDF a page. Daily has issues one day back (two pages), five days back and
 * three days ahead, plus a non-date folder. Weekly has one issue 40 days back and Monthly has
 * none. Opening a paper hides the grid and shows the page view in state 2, and page or date
 * changes go through only after OneSecond_Refresh ticks let drawing finish.
 */
package PrivaTra.ZPaperReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import PrivaTra.PRGridView.PRGridView;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.advmachms.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZPaperReaderTest {
    File paper;
    Activity act;
    RelativeLayout lay;
    ZPaperReader reader;

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    static void pdf(File f) throws Exception {
        f.getParentFile().mkdirs();
        PDDocument doc = new PDDocument();
        doc.addPage(new PDPage(PDRectangle.A6));
        doc.save(f);
        doc.close();
    }

    @Before
    public void setUp() throws Exception {
        paper = new File(Environment.getExternalStorageDirectory(), "SysView/Res/paper");
        pdf(new File(paper, "Daily/" + day(-1) + "/01.pdf"));
        pdf(new File(paper, "Daily/" + day(-1) + "/02.pdf"));
        pdf(new File(paper, "Daily/" + day(-5) + "/01.pdf"));
        pdf(new File(paper, "Daily/" + day(3) + "/01.pdf"));
        new File(paper, "Daily/notes").mkdirs();
        pdf(new File(paper, "Weekly/" + day(-40) + "/01.pdf"));
        new File(paper, "Monthly").mkdirs();

        act = Robolectric.buildActivity(Activity.class).setup().get();
        lay = new RelativeLayout(act);
        act.setContentView(lay);
        // The grid, layout params and page view must be set before init and LinkAdapter fill
        // listPaper and the grid's adapter.
        reader = new ZPaperReader(act, lay);
        reader.m_Reg_Lp = new RelativeLayout.LayoutParams(800, 600);
        reader.gv_main = new PRGridView(act, Robolectric.buildAttributeSet().build());
        lay.addView(reader.gv_main, reader.m_Reg_Lp);
        reader.preader_pdfview = LayoutInflater.from(act).inflate(R.layout.preader_pdfview, null);
        reader.init();
        reader.LinkAdapter();
    }

    /**
     * Looks a paper up by name, so the tests don't depend on the order of listPaper; returns -1 if
     * the name is absent.
     */
    int index(String name) {
        for (int i = 0; i < reader.listPaper.size(); i++) {
            if (reader.listPaper.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Lets the page finish drawing, as three one-second ticks do. */
    void settle() {
        for (int i = 0; i < 3; i++) {
            reader.OneSecond_Refresh();
        }
    }

    void press(int id) {
        reader.preader_pdfview.findViewById(id).performClick();
    }

    @Test
    public void listsPapersWithTheCoverNearestToday() {
        // Only the three paper folders count. Daily's cover is the first page of the issue nearest
        // today, one day back, rather than the issue three days ahead.
        assertEquals(3, reader.listPaper.size());
        ZPaperReader.OnePaper daily = reader.listPaper.get(index("Daily"));
        assertEquals(new File(paper, "Daily/" + day(-1) + "/01.pdf").getAbsolutePath(), daily.file.getAbsolutePath());
        assertNotNull(daily.bitmap);
        assertEquals(3, reader.gv_main.getAdapter().getCount());
        View cell = reader.gv_main.getAdapter().getView(index("Weekly"), null, reader.gv_main);
        assertEquals("Weekly", ((TextView) cell.findViewById(R.id.tv_mainitem)).getText().toString());
    }

    @Test
    public void opensAPaperAndPagesThroughPagesAndDates() {
        reader.gv_main.performItemClick(null, index("Daily"), 0);
        assertEquals(2, reader.m_State);
        assertEquals(View.GONE, reader.gv_main.getVisibility());
        assertSame(lay, reader.preader_pdfview.getParent());
        assertEquals("Daily", reader.m_tvPdfTitile.getText().toString());
        assertEquals(day(-1), reader.strCurDate);
        assertEquals(View.VISIBLE, reader.mCoverTv.getVisibility());

        reader.OneSecond_Refresh();
        assertEquals(View.GONE, reader.mCoverTv.getVisibility());
        assertEquals("95%", reader.mLoadProgressTv.getText().toString());

        // A single tick is not enough: this press is refused with a toast and the page index stays
        // 1.
        press(R.id.btn_NextPage);
        assertEquals("页面载入中，无法切换，请稍候...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, reader.nCurPaperPageIndex);
        // After three ticks page 2 opens with a drawing count of 3. At the last page a further
        // next press leaves the index at 2 and the count at 0, so nothing is redrawn.
        settle();
        press(R.id.btn_NextPage);
        assertEquals(2, reader.nCurPaperPageIndex);
        assertEquals(3, reader.m_PdfView.m_nDrawingCnt);
        settle();
        press(R.id.btn_NextPage);
        assertEquals(2, reader.nCurPaperPageIndex);
        assertEquals(0, reader.m_PdfView.m_nDrawingCnt);
        press(R.id.btn_ForwardPage);
        assertEquals(1, reader.nCurPaperPageIndex);
        settle();

        // Date buttons move to the neighbouring issue folder. Next goes from one day back to three
        // days ahead, and forward steps back through one day and then five days back.
        press(R.id.btn_Next);
        assertEquals(day(3), reader.strCurDate);
        settle();
        press(R.id.btn_Forward);
        assertEquals(day(-1), reader.strCurDate);
        settle();
        press(R.id.btn_Forward);
        assertEquals(day(-5), reader.strCurDate);
        settle();

        // The top-left button opens a date picker. Choosing two days ahead, where there is no
        // issue, lands on the issue three days ahead.
        press(R.id.btn_leftTop);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 2);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the picker's date callback run before the date is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(day(3), reader.strCurDate);
        settle();

        // View-big sets a two-tick counter that each OneSecond_Refresh lowers, reaching 0 after
        // two ticks.
        press(R.id.btn_ViewBig);
        assertEquals(2, reader.nTimer_ClkSim_Cnt);
        reader.OneSecond_Refresh();
        reader.OneSecond_Refresh();
        assertEquals(0, reader.nTimer_ClkSim_Cnt);
        press(R.id.btn_ViewSmall);

        press(R.id.btn_rightTop);
        assertEquals(1, reader.m_State);
        assertEquals(View.VISIBLE, reader.gv_main.getVisibility());
        assertEquals(View.GONE, reader.preader_pdfview.getVisibility());
        assertEquals("", reader.strCurDate);

        // a paper without a cover opens nothing, and the grid stays
        reader.gv_main.performItemClick(null, index("Monthly"), 0);
        assertEquals(1, reader.m_State);
        assertEquals(View.GONE, reader.preader_pdfview.getVisibility());

        // the reader goes while a view-big tap is pending
        View pdfView = reader.preader_pdfview;
        press(R.id.btn_ViewBig);
        reader.removeAll();
        assertNull(pdfView.getParent());
        reader.OneSecond_Refresh();
        reader.OneSecond_Refresh();
    }

    @Test
    public void searchesTheNearestDateFolder() throws Exception {
        String dir = new File(paper, "Daily").getPath();
        Date today = new SimpleDateFormat("yyyyMMdd").parse(day(0));
        // Modes 0 and 1 both give the issue one day back from today, and mode 2 gives the issue
        // three days ahead. From three days ahead mode 2 finds nothing later, and a null date
        // gives an empty string.
        assertEquals(day(-1), reader.getSearchDirbyDate(dir, today, 0));
        assertEquals(day(-1), reader.getSearchDirbyDate(dir, today, 1));
        assertEquals(day(3), reader.getSearchDirbyDate(dir, today, 2));
        Date later = new SimpleDateFormat("yyyyMMdd").parse(day(3));
        assertEquals("", reader.getSearchDirbyDate(dir, later, 2));
        assertEquals("", reader.getSearchDirbyDate(dir, null, 0));
    }
}

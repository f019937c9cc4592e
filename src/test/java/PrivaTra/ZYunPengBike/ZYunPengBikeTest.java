/*
 * Checks how ZYunPengBike applies settings from a server string of &key=value& pairs. A ypbweb
 * package newer than the recorded name is unzipped from SysView/Res into SysView/Res/ypb_web. The
 * package is then kept until the fifth call, which deletes it and sets bUnzipDone. The new name is
 * recorded, and savesetting stores it with the screensave value for init to read back.
 */
package PrivaTra.ZYunPengBike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZYunPengBikeTest {
    File res;

    @Before
    public void setUp() {
        File sd = Environment.getExternalStorageDirectory();
        new File(sd, "SysView/config").mkdirs();
        res = new File(sd, "SysView/Res");
        res.mkdirs();
    }

    /**
     * Builds a small package with a directory entry, a nested file and a root file, so the test
     * can check that both the folder and the files are recreated.
     */
    File zip(String name) throws Exception {
        File f = new File(res, name);
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
        z.putNextEntry(new ZipEntry("css/"));
        z.putNextEntry(new ZipEntry("css/a.css"));
        z.write("body{}".getBytes("UTF-8"));
        z.putNextEntry(new ZipEntry("index.html"));
        z.write("<html></html>".getBytes("UTF-8"));
        z.close();
        return f;
    }

    @Test
    public void unzipsANewerPackageCountsDownAndRecordsItOnTheFifthCall() throws Exception {
        ZYunPengBike bike = new ZYunPengBike();
        bike.ypb_WebFileName_Old = "web_0020.zip";
        File pkg = zip("web_0030.zip");
        String server = "&ypbweb=web_0030.zip&screensave=5&";
        bike.upWebFileNameFromServer(server);
        assertTrue(new File(res, "ypb_web/css/a.css").isFile());
        assertTrue(new File(res, "ypb_web/index.html").isFile());
        // The first call unzips at once and leaves the counter at 3. Three more calls keep the
        // package, and the fifth deletes it and sets bUnzipDone.
        assertEquals(3, bike.ypb_WebUnZip_done);
        for (int i = 0; i < 3; i++) {
            bike.upWebFileNameFromServer(server);
        }
        assertTrue(pkg.exists());
        assertFalse(bike.bUnzipDone);
        bike.upWebFileNameFromServer(server);
        assertFalse(pkg.exists());
        assertTrue(bike.bUnzipDone);

        bike.upScreenSaveFromServer(server);
        assertEquals(300, bike.ypb_ScreenSave);
        // A screensave of 1 followed by unterminated text leaves the earlier 300 in place.
        bike.upScreenSaveFromServer("&screensave=1&aaaa");
        assertEquals(300, bike.ypb_ScreenSave);
        bike.savesetting();

        // A fresh instance's init reads back the name and screensave that savesetting stored.
        ZYunPengBike again = new ZYunPengBike();
        again.init();
        assertEquals("web_0030.zip", again.ypb_WebFileName_Old);
        assertEquals(300, again.ypb_ScreenSave);
    }

    @Test
    public void anOlderOrOutsidePackageIsLeftAlone() throws Exception {
        ZYunPengBike bike = new ZYunPengBike();
        bike.ypb_WebFileName_Old = "web_0040.zip";
        zip("web_0030.zip");
        // web_0030 is older than the recorded web_0040, and a name with ../ points outside Res, so
        // neither is unzipped. After the two calls the counter is 4.
        bike.upWebFileNameFromServer("&ypbweb=web_0030.zip&");
        bike.upWebFileNameFromServer("&ypbweb=../web_0090.zip&");
        assertFalse(new File(res, "ypb_web").exists());
        assertEquals(4, bike.ypb_WebUnZip_done);
    }

    @Test
    public void aPackageThatFailsToUnzipIsNeitherDeletedNorRecorded() throws Exception {
        ZYunPengBike bike = new ZYunPengBike();
        bike.ypb_WebFileName_Old = "web_0020.zip";
        File pkg = zip("web_0030.zip");
        // Keeping only the first 40 bytes breaks the archive, so five calls neither delete the
        // package nor replace the recorded name.
        Files.write(pkg.toPath(), Arrays.copyOf(Files.readAllBytes(pkg.toPath()), 40));
        for (int i = 0; i < 5; i++) {
            bike.upWebFileNameFromServer("&ypbweb=web_0030.zip&");
        }
        assertTrue(pkg.exists());
        assertFalse(bike.bUnzipDone);
        assertEquals("web_0020.zip", bike.ypb_WebFileName_Old);
    }

    @Test
    public void aCoverSpansAbout693Days() {
        ZYunPengBike bike = new ZYunPengBike();
        // 59,904,000 s (693 days 8 hours) after 2014-01-01 00:00:00 is 2015-11-25 08:00:00, which
        // counts as a cover. One day does not, and an unparsable time gives false.
        assertTrue(bike.checkDataIsCover("2014-01-01 00:00:00", "2015-11-25 08:00:00"));
        assertFalse(bike.checkDataIsCover("2014-01-01 00:00:00", "2014-01-02 00:00:00"));
        assertFalse(bike.checkDataIsCover("bad", "2014-01-02 00:00:00"));
    }
}

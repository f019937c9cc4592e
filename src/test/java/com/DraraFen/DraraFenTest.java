/*
 * Runs DraraFen's client calls against a local XmdsServer serving a content folder with a
 * schedule, one layout "8.xlf" and a random 1,100,000-byte file. writeConfig writes the server's
 * port into SysView/config/SystemCfg.xlf before registration and the downloads. The tests cover
 * the schedule, required-files, file and layout downloads. Further tests cover the XML readers,
 * UTC date comparisons and small file helpers.
 */
package com.DraraFen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import Layout.Layout;
import Schedule.Schedule;
import media.Media;
import xmds.XmdsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DraraFenTest {
    /**
     * There are two entries: one long past and one spanning the present. The present one has a
     * non-ASCII name to check text handling, and its escaped mstime is later seen, unescaped, in
     * myPowerMgCtrlStrxy.
     */
    static final String SCHEDULE = "<schedule><default file=\"5\"/>"
            + "<layout file=\"5\" fromdt=\"2000-01-01 00:00:00\" todt=\"2000-01-02 00:00:00\" mstime=\"&lt;A01:02+17:04#&gt;\" name=\"Old\"/>"
            + "<layout file=\"8\" fromdt=\"2001-01-01 00:00:00\" todt=\"2099-01-01 00:00:00\" mstime=\"&lt;B06:00+22:00#&gt;\" name=\"早会\"/>"
            + "</schedule>";
    /**
     * Reading this layout back gives two entries: the layout's own size at index 0 and region r1
     * at index 1. r1 holds one image media with attribute and option fields.
     */
    static final String LAYOUT = "<layout width=\"1920\" height=\"1080\" bgcolor=\"#000000\">"
            + "<region width=\"960\" height=\"540\" top=\"0\" left=\"960\" name=\"r1\">"
            + "<media type=\"img\" duration=\"10\" disableanimat=\"true\" clkweb=\"http://127.0.0.1/x\">"
            + "<options><uri>a.jpg</uri><meetDataTag>BeginTime</meetDataTag></options></media>"
            + "</region><region width=\"10\" height=\"10\" top=\"0\" left=\"0\"></region></layout>";

    File sd;
    File content;
    XmdsServer server;
    DraraFen adv;
    byte[] big;

    @Before
    public void setUp() throws Exception {
        sd = Environment.getExternalStorageDirectory();
        content = Files.createTempDirectory("xmds").toFile();
        write(new File(content, XmdsServer.SCHEDULE_FILE), SCHEDULE);
        write(new File(content, "8.xlf"), LAYOUT);
        // The bytes come from a fixed seed, so a resumed download can be compared byte for byte
        // with the source.
        big = new byte[1100000];
        new Random(7).nextBytes(big);
        Files.write(new File(content, "big.bin").toPath(), big);
        server = new XmdsServer(0, content);
        adv = new DraraFen();
        adv.hardwareKey = "dev-key";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void write(File f, String s) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes("UTF-8"));
    }

    void writeConfig(String other) throws Exception {
        // Every test here passes "L" as OtherSetting.
        write(new File(sd, "SysView/config/SystemCfg.xlf"), "<config><system IPSetting=\"127.0.0.1\" PortSetting=\""
                + server.getPort() + "\" DeviceName=\"hall-1\" OtherSetting=\"" + other + "\"/></config>");
    }

    @Test
    public void registrationAwaitingLicensingStopsTheRound() throws Exception {
        writeConfig("L");
        // Against the running server, registration returns false yet sets nDeviceRegistered to 1
        // and leaves NetStatusFromRegOKCnt at 0.
        assertFalse(adv.SOAP_Register());
        assertEquals(1, adv.nDeviceRegistered);
        assertEquals(0, adv.NetStatusFromRegOKCnt);

        String work = sd + "/SysView/Work/";
        String res = sd + "/SysView/Res/";
        // In that state SOAP_GetResource also returns false and writes neither the schedule list
        // nor the big file.
        assertFalse(adv.SOAP_GetResource(work, work, res));
        assertFalse(new File(work + "Schedule_List.xlf").exists());
        assertFalse(new File(res + "big.bin").exists());
    }

    @Test
    public void unreachableServerFailsRegistration() throws Exception {
        writeConfig("L");
        server.stop();
        // The counter is preset to a non-zero value; with the server down, nDeviceRegistered stays
        // 0.
        adv.NetStatusFromRegOKCnt = 5;
        assertFalse(adv.SOAP_Register());
        assertEquals(0, adv.nDeviceRegistered);
    }

    @Test
    public void downloadsScheduleListsAndFilesBehindTheCheck() throws Exception {
        writeConfig("L");
        // SOAP_Init comes first, then the downloads, each saved under work or res and read back.
        adv.SOAP_Init();
        String work = sd + "/SysView/Work/";
        String res = sd + "/SysView/Res/";

        // Entry 1 is the present layout with the default file attached and its non-ASCII name
        // intact. After these calls, myPowerMgCtrlStrxy holds that entry's unescaped mstime.
        adv.SOAP_GetScheduleXLFFileAndSave(work, "Schedule_List.xlf");
        List<Schedule> sch = adv.ReadScheduleXMLFile(work + "Schedule_List.xlf");
        assertEquals(2, sch.size());
        assertEquals("8", sch.get(1).layoutFile);
        assertEquals("2001-01-01 00:00:00", sch.get(1).fromDT);
        assertEquals("2099-01-01 00:00:00", sch.get(1).toDT);
        assertEquals("早会", sch.get(1).name);
        assertEquals("5", sch.get(1).defFile);
        assertEquals("<B06:00+22:00#>", adv.myPowerMgCtrlStrxy);

        adv.SOAP_GetRequiredFilesXLFFileAndSave(res, "RequiredFiles.xlf");
        // The required-files list holds the layout, with path "8" and type "layout", and the big
        // file with its size as a string.
        List<RequireFile> req = adv.parseRequiredFilesXML(Files.newInputStream(new File(res + "RequiredFiles.xlf").toPath()));
        assertEquals(2, req.size());
        assertEquals("8", req.get(0).path);
        assertEquals("layout", req.get(0).type);
        assertEquals("big.bin", req.get(1).path);
        assertEquals("1100000", req.get(1).size);

        // resumes from an existing part
        Files.write(new File(res + "big.bin.tmp").toPath(), Arrays.copyOf(big, 1000));
        // The call returns true once the whole file is in place. The file matches the source after
        // the 1000 bytes already present, and the .tmp part is removed.
        assertTrue(adv.SOAP_GetMuliCommonFileAndSave(res, "big.bin", "media"));
        assertArrayEquals(big, Files.readAllBytes(new File(res + "big.bin").toPath()));
        assertFalse(new File(res + "big.bin.tmp").exists());
        // a file that is there already is not fetched again
        assertFalse(adv.SOAP_GetCommonFileAndSave(res, "big.bin", "media"));

        // The layout is fetched by file name and parsed. The media fields come both from
        // attributes and from the options children.
        adv.SOAP_GetLayoutXLFFileAndSave(work, "8.xlf");
        List<Layout> lay = adv.ReadLayoutXLFFile(work + "8.xlf");
        assertEquals(2, lay.size());
        assertEquals("1920", lay.get(0).width);
        assertEquals("1080", lay.get(0).height);
        assertEquals("960", lay.get(1).left);
        Media m = lay.get(1).mediaArray.get(0);
        assertEquals("img", m.type);
        assertEquals("10", m.duration);
        assertEquals("a.jpg", m.uriFile);
        assertEquals("true", m.disableAnimat);
        assertEquals("http://127.0.0.1/x", m.clkweb);
        assertEquals("BeginTime", m.meetDataTag);
    }

    @Test
    public void downloadProgressNeedsATotal() {
        // Without a total size the percentage is "???"; with a total set and nothing downloaded it
        // is "0".
        assertEquals("???", adv.getDowningPer());
        adv.FileTotalSize = 4;
        assertEquals("0", adv.getDowningPer());
    }

    @Test
    public void readsContentFiles() throws Exception {
        // An empty size attribute is read as "0".
        List<RequireFile> req = adv.parseRequiredFilesXML(new ByteArrayInputStream(
                "<files><file type=\"media\" path=\"a.mp4\" size=\"\"/></files>".getBytes("UTF-8")));
        assertEquals("0", req.get(0).size);

        File list = new File(sd, "list.xml");
        // The default element is not returned, so two layouts come back. mout maps to moutDT, and
        // lookup by file gives null for an unknown id or a null list.
        write(list, "<layouts><default file=\"1\"/><layout file=\"3\" mout=\"9\"/><layout file=\"4\"/></layouts>");
        List<Schedule> layouts = adv.ReadLayoutListXMLFile(list.getPath());
        assertEquals(2, layouts.size());
        assertEquals("9", layouts.get(0).moutDT);
        assertEquals("4", adv.getOneFromLayoutList("4", layouts).layoutFile);
        assertNull(adv.getOneFromLayoutList("7", layouts));
        assertNull(adv.getOneFromLayoutList("7", null));

        // parseXML returns one entry per person element, even when a child is missing.
        assertEquals(2, adv.parseXML(new ByteArrayInputStream(("<persons><person id=\"1\"><name>a</name><age>3</age></person>"
                + "<person id=\"2\"><name>b</name></person></persons>").getBytes("UTF-8"))).size());

        // Video names get a suffix before the extension; other names are returned unchanged.
        assertEquals("clip17003.mp4", adv.KKTransVideoFileName("clip.mp4"));
        assertEquals("pic.jpg", adv.KKTransVideoFileName("pic.jpg"));
    }

    @Test
    public void comparesDatesInUtc() throws Exception {
        // Times are formatted in GMT to match the comparisons, which work in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        long now = System.currentTimeMillis();
        String hourAgo = sdf.format(new Date(now - 3600000));
        String hourOn = sdf.format(new Date(now + 3600000));
        // An empty range placed an hour ahead does not contain now. DateCompare is true for equal
        // times and false when the second is one second later. DateCompareCur is true for a past
        // time and false for a future one.
        assertTrue(adv.CurrentDateInBetween(hourAgo, hourOn));
        assertFalse(adv.CurrentDateInBetween(hourOn, hourOn));
        assertTrue(adv.DateCompare("2020-01-01 10:00:00", "2020-01-01 10:00:00"));
        assertFalse(adv.DateCompare("2020-01-01 10:00:00", "2020-01-01 10:00:01"));
        assertTrue(adv.DateCompareCur(hourAgo));
        assertFalse(adv.DateCompareCur(hourOn));
    }

    @Test
    public void fileHelpers() throws Exception {
        // This gives 0 for "ab12" but 123 for "v1.2.3", unlike XyToolBox.pickupIntFromStr, which
        // joins every digit.
        assertEquals(0, adv.pickupIntFromStr("ab12"));
        assertEquals(123, adv.pickupIntFromStr("v1.2.3"));

        String dir = sd + "/helpers/";
        // Plain writes append, giving "abcdef". The offset form then overwrites from position 2,
        // replacing "cd" with "XY".
        adv.writeStrToFile("abc", dir, "f.txt");
        adv.writeStrToFile("def", dir, "f.txt");
        adv.writeStrToFile("XY", dir, "f.txt", 2);
        assertEquals("abXYef", adv.AdVReadFile(dir, "f.txt"));
        // Reading a file that is not there gives "".
        assertEquals("", adv.AdVReadFile(dir, "new.txt"));

        // Missing folders are created. deleteDirectory removes the whole tree and returns true,
        // and returns false once the tree is gone.
        adv.writeStrToFile("1", dir + "a/b/", "g.txt");
        assertTrue(adv.deleteDirectory(dir));
        assertFalse(new File(dir).exists());
        assertFalse(adv.deleteDirectory(dir));
    }
}

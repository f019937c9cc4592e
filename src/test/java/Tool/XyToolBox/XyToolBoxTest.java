/*
 * Exercises XyToolBox's helpers. They cover key/value settings lists saved to and read from a text
 * file under SysView/Config on external storage, and tag and digit extraction from strings. They
 * also cover JSON reads that fall back to "" or null, and file and folder sizes.
 */
package Tool.XyToolBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Tool.xyKeyData.xyKeyData;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XyToolBoxTest {
    XyToolBox tool = new XyToolBox();

    @Test
    public void settingsFileRoundTripAndLookups() {
        new File(Environment.getExternalStorageDirectory(), "SysView/Config").mkdirs();
        List<xyKeyData> list = new ArrayList<xyKeyData>();
        // changeSetting returns false when it adds a new key and true when it replaces one, so
        // "port" ends up once, holding the later value.
        assertFalse(tool.changeSetting("ip", "127.0.0.1", list));
        tool.changeSetting("port", "81", list);
        assertTrue(tool.changeSetting("port", "8081", list));
        tool.SaveSettingList2Txt(list, "set.txt");

        // Reading back gives two entries. A missing key reads as "", so it counts as equal to an
        // empty value.
        List<xyKeyData> back = tool.ReadSettingListFromTxt("set.txt");
        assertEquals(2, back.size());
        assertEquals("127.0.0.1", tool.getSetting("ip", back));
        assertEquals("8081", tool.getSetting("port", back));
        assertEquals("", tool.getSetting("name", back));
        assertTrue(tool.equalSetting("port", "8081", back));
        assertFalse(tool.equalSetting("port", "81", back));
        assertTrue(tool.equalSetting("name", "", back));
        // A file that is not there gives an empty list, not null.
        assertTrue(tool.ReadSettingListFromTxt("missing.txt").isEmpty());
    }

    @Test
    public void picksTagsAndNumbers() {
        // A tag is found only as a whole name with '&' on both sides. So "xypbweb" does not match
        // "ypbweb", and a value with no closing '&' gives "".
        assertEquals("web_1.zip", tool.pickupTagData("ypbweb", "&a=1&ypbweb=web_1.zip&b=2&"));
        assertEquals("", tool.pickupTagData("ypbweb", "&ypbweb=web_1.zip"));
        // A seven-digit value, framed by '&', still reads as "" here.
        assertEquals("", tool.pickupTagData("abc", "&abc=1234567&"));
        assertEquals("", tool.pickupTagData("ypbweb", "&xypbweb=1&"));
        // MakeString2Int returns the default only for an empty string; text that is not a number
        // gives 0.
        assertEquals(7, XyToolBox.MakeString2Int("", 7));
        assertEquals(12, XyToolBox.MakeString2Int("12", 7));
        assertEquals(0, XyToolBox.MakeString2Int("x", 7));
        // pickupIntFromStr joins every digit it finds, so "a12b3" gives 123; a string with no
        // digits gives 0.
        assertEquals(123, tool.pickupIntFromStr("a12b3"));
        assertEquals(0, tool.pickupIntFromStr("none"));
    }

    @Test
    public void readsJsonValues() throws Exception {
        JSONObject o = new JSONObject("{\"basic\":{\"city\":\"Oslo\"},\"n\":1}");
        // getStrFromJSonObj gives "" for a missing key or a null object. getObjFromJSonObj gives
        // null for a missing key.
        JSONObject basic = tool.getObjFromJSonObj(o, "basic");
        assertEquals("Oslo", tool.getStrFromJSonObj(basic, "city"));
        assertEquals("", tool.getStrFromJSonObj(basic, "cnty"));
        assertEquals("", tool.getStrFromJSonObj(null, "city"));
        assertNull(tool.getObjFromJSonObj(o, "now"));
    }

    @Test
    public void measuresFilesAndFolders() throws Exception {
        File dir = Files.createTempDirectory("sizes").toFile();
        Files.write(new File(dir, "a").toPath(), new byte[300]);
        Files.write(new File(dir, "b").toPath(), new byte[200]);
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "sub/c").toPath(), new byte[1000]);
        // Sizes are in bytes. The loop then checks, through Linux's /proc, that no open descriptor
        // of this process still points at the file.
        assertEquals(300, tool.getFileSize(dir + "/a"));
        // the file is not left open
        Path a = new File(dir, "a").toPath().toRealPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(a.toString().equals(fd.getCanonicalPath()));
        }
        // Missing paths give a size of 0 and an empty read.
        assertEquals(0, tool.getFileSize(dir + "/none"));
        // The result, 500, is a plus b only; the 1000 bytes inside sub are not counted.
        assertEquals(500, tool.getFolderSize(dir.getPath()));
        assertEquals(0, tool.getFolderSize(dir + "/none"));
        assertEquals("", tool.readFileByLines(dir + "/none"));
    }
}

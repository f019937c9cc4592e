/*
 * Checks ErrLogFile's writes to SysView/config/ErrorLog.txt on external storage. Nothing is
 * written until WrEnable is set, and each entry starts with a newline and a counter. Long text is
 * cut, and the file is rotated to a numbered name after 400 entries.
 */
package Tool.ErrLogFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrLogFileTest {

    @Test
    public void numbersLinesCutsLongOnesAndRotatesAfter400() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "SysView/config");
        dir.mkdirs();
        File log = new File(dir, "ErrorLog.txt");
        // A fresh instance has writing off, so no file appears.
        ErrLogFile off = new ErrLogFile();
        off.Write("not written");
        assertFalse(log.exists());

        ErrLogFile err = new ErrLogFile();
        err.WrEnable = true;
        StringBuilder longLine = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            longLine.append('x');
        }
        // Every character is the same, so the two checks together pin the kept text at exactly 150
        // characters, followed by the marker.
        err.Write(longLine.toString());
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.startsWith("\n0  :  "));
        assertTrue(text.contains(longLine.substring(50) + "............more >150\r\n"));
        assertFalse(text.contains(longLine.substring(49)));

        // These 400 calls bring the total to 401. The last call moves the log to ErrorLog plus
        // digits plus .txt, holding entries up to 399, and leaves no ErrorLog.txt; that call's own
        // text appears in neither file.
        for (int i = 1; i < 401; i++) {
            err.Write("line " + i);
        }
        assertFalse(log.exists());
        File[] rotated = dir.listFiles((d, n) -> n.matches("ErrorLog\\d+\\.txt"));
        assertEquals(1, rotated.length);
        String old = new String(Files.readAllBytes(rotated[0].toPath()), "UTF-8");
        assertTrue(old.contains("399  :  "));
        assertFalse(old.contains("line 400"));

        // After rotation the counter starts again at 0.
        err.Write("again");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").startsWith("\n0  :  "));
    }
}

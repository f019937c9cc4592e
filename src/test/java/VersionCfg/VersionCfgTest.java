/*
 * Checks VersionCfg.ReadVerStr, which reads the file named in the constructor and returns up to
 * nine characters after the first one.
 */
package VersionCfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionCfgTest {

    @Test
    public void readsUpToNineCharactersAfterTheFirst() throws Exception {
        File dir = Files.createTempDirectory("ver").toFile();
        File f = new File(dir, "ver.txt");
        Files.write(f.toPath(), "V1.2.3".getBytes("US-ASCII"));
        assertEquals("1.2.3", new VersionCfg(f.getPath()).ReadVerStr());
        Files.write(f.toPath(), "V1234567890".getBytes("US-ASCII"));
        // Ten characters follow the V, and only the first nine are kept.
        assertEquals("123456789", new VersionCfg(f.getPath()).ReadVerStr());

        // For a file in a folder that does not exist, the result is "" and the file is created,
        // folders included.
        File missing = new File(dir, "new/ver.txt");
        assertEquals("", new VersionCfg(missing.getPath()).ReadVerStr());
        assertTrue(missing.exists());
        // a file that cannot be made, under a plain file, reads as ""
        assertEquals("", new VersionCfg(new File(f, "ver.txt").getPath()).ReadVerStr());
    }
}

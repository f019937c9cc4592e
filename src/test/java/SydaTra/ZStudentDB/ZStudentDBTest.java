/*
 * Tests loading a student file whose records are split by '#' and end in '$' into ZStudentDB, and
 * looking records up by card. Each test writes a temp file, calls LoadDB, then reads
 * StduentInfoList directly.
 */
package SydaTra.ZStudentDB;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ZStudentDBTest {

    @Test
    public void findsAStudentByCardAndAnswers9999ForAnUnknownCard() throws Exception {
        File f = File.createTempFile("stud", ".txt");
        f.deleteOnExit();
        // The fields are, in order: a first field, the card, the name, a number in scientific
        // notation and the kindergarten name. The assertions show the fourth field stored as plain
        // digits, so 1.2E3 becomes "1200" and 1.2345E4 becomes "12345".
        Files.write(f.toPath(), ("face1#C001#Ann#1.2E3#Sun$\r\n"
                + "face2#C002#Bob#1.2345E4#Moon$\r\n").getBytes("UTF-8"));
        ZStudentDB db = new ZStudentDB();
        db.LoadDB(f.getPath());

        // The result is a list index, here 1 for the second record; an unknown card gives 9999.
        int idx = db.DBSearchOneStudbyID("C002");
        assertEquals(1, idx);
        assertEquals("Bob", db.StduentInfoList.get(idx).student_name);
        assertEquals("12345", db.StduentInfoList.get(idx).student_id);
        assertEquals("Moon", db.StduentInfoList.get(idx).kindergarten_name);
        assertEquals("1200", db.StduentInfoList.get(0).student_id);
        assertEquals(9999, db.DBSearchOneStudbyID("C999"));
    }

    @Test
    public void shortRecordsAndAReloadThatReplacesTheList() throws Exception {
        File f = File.createTempFile("stud", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), "face1#C001#Ann#12#Sun$\r\n".getBytes("UTF-8"));
        ZStudentDB db = new ZStudentDB();
        db.LoadDB(f.getPath());
        assertEquals("Ann", db.StduentInfoList.get(0).student_name);

        // Records with fewer fields still load, and each missing field reads as "". The reload
        // replaces the earlier list, so the size is 2, not 3.
        Files.write(f.toPath(), ("face1#C001#Anna$\r\n" + "f3#C003$\r\n").getBytes("UTF-8"));
        db.LoadDB(f.getPath());
        assertEquals(2, db.StduentInfoList.size());
        assertEquals("Anna", db.StduentInfoList.get(0).student_name);
        assertEquals("", db.StduentInfoList.get(0).student_id);
        assertEquals("C003", db.StduentInfoList.get(1).check_card_list);
        assertEquals("", db.StduentInfoList.get(1).student_name);

        // A path that does not exist leaves the list from the last load in place.
        db.LoadDB(f.getPath() + ".missing");
        assertEquals(2, db.StduentInfoList.size());
    }
}

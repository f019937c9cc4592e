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
        Files.write(f.toPath(), ("face1#C001#Ann#1.2E3#Sun$\r\n"
                + "face2#C002#Bob#1.2345E4#Moon$\r\n").getBytes("UTF-8"));
        ZStudentDB db = new ZStudentDB();
        db.LoadDB(f.getPath());

        int idx = db.DBSearchOneStudbyID("C002");
        assertEquals(1, idx);
        assertEquals("Bob", db.StduentInfoList.get(idx).student_name);
        assertEquals("12345", db.StduentInfoList.get(idx).student_id);
        assertEquals("Moon", db.StduentInfoList.get(idx).kindergarten_name);
        assertEquals(9999, db.DBSearchOneStudbyID("C999"));
    }
}

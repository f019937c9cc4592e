/*
 * Fetches a page from a local XmdsServer through XyHttpGetTool.SendHTTPReq, then checks the text
 * and the result once the server is gone.
 */
package Tool.XyHttpGetTool;

import static org.junit.Assert.assertEquals;

import xmds.XmdsServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XyHttpGetToolTest {

    @Test
    public void getsAPageLineByLineWithSpacesEncoded() throws Exception {
        File dir = Files.createTempDirectory("pages").toFile();
        // The file name contains a space, so the request must carry it encoded. Each CRLF comes
        // back as a single newline, and a newline is added after the last line.
        Files.write(new File(dir, "my page.html").toPath(), "line one\r\nline two".getBytes("UTF-8"));
        XmdsServer server = new XmdsServer(0, dir);
        // The URL is built from getPort, so the test does not depend on a fixed port.
        String url = "http://127.0.0.1:" + server.getPort() + "/my page.html";
        try {
            assertEquals("line one\nline two\n", new XyHttpGetTool().SendHTTPReq(url));
        } finally {
            server.stop();
        }
        // With the server stopped, the call returns "" rather than throwing.
        assertEquals("", new XyHttpGetTool().SendHTTPReq(url));
    }
}

/*
 * Stand-in for the signage content server's SOAP service (xmds.php), which cannot be had here.
 * A plain JDK HTTP server over one content folder; every answer is computed from the request and
 * the folder:
 *   RegisterDisplay  always "awaiting licensing" (a licence check that this stand-in never passes)
 *   Schedule         the text of the folder's schedule.xml
 *   RequiredFiles    a <files> list of the folder: N.xlf as a layout "N", every other file as media
 *   GetFile          base64 of a chunk of a file (formatver 200: led by its offset as 10 digits;
 *                    chunkSize 0: the whole file, no lead)
 * A plain GET serves a file of the folder (RSS feeds, pages).
 * Start: java xmds.XmdsServer PORT CONTENT_FOLDER
 */
package xmds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmdsServer {
    public static final String SCHEDULE_FILE = "schedule.xml";

    private final File folder;
    private final HttpServer server;

    public XmdsServer(int port, File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        XmdsServer s = new XmdsServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("xmds stand-in on 127.0.0.1:" + s.getPort() + " serving " + s.folder);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.endsWith("xmds.php")) {
                soap(ex);
            } else if ("GET".equals(ex.getRequestMethod())) {
                File f = inFolder(path);
                if (f == null || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".html") ? "text/html" : "application/xml", Files.readAllBytes(f.toPath()));
                }
            } else {
                send(ex, 405, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex) throws IOException {
        Element method;
        Map<String, String> params = new HashMap<String, String>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element env = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
            Element body = firstElement(env.getElementsByTagNameNS("*", "Body").item(0));
            method = body;
            for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
        } catch (Exception e) {
            fault(ex, "bad request: " + e.getMessage());
            return;
        }
        // Any keys the request carries are collected but never compared before answering, whereas
        // the real service answers a wrong server key with a fault.
        String name = method.getLocalName();
        if ("RegisterDisplay".equals(name)) {
            answer(ex, name, "ActivationMessage", "xsd:string",
                    escape("Display is awaiting licensing approval from an Administrator."));
        } else if ("Schedule".equals(name)) {
            File f = new File(folder, SCHEDULE_FILE);
            String xml = f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)
                    : "<schedule></schedule>";
            answer(ex, name, "ScheduleXml", "xsd:string", escape(xml));
        } else if ("RequiredFiles".equals(name)) {
            answer(ex, name, "RequiredFilesXml", "xsd:string", escape(requiredFiles()));
        } else if ("GetFile".equals(name)) {
            File f = inFolder(params.get("filePath"));
            if (f == null || !f.isFile()) {
                fault(ex, "no such file: " + params.get("filePath"));
                return;
            }
            answer(ex, name, "file", "xsd:base64Binary",
                    Base64.getEncoder().encodeToString(chunk(f, params)));
        } else {
            fault(ex, "unknown method " + name);
        }
    }

    private String requiredFiles() {
        StringBuilder sb = new StringBuilder("<files>");
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            String n = f.getName();
            if (!f.isFile() || n.equals(SCHEDULE_FILE)) {
                continue;
            }
            boolean layout = n.endsWith(".xlf");
            // Each entry has only type, path and size, whereas the real service's list also
            // carries a checksum for each file.
            sb.append("<file type=\"").append(layout ? "layout" : "media").append("\" path=\"")
                    .append(escape(layout ? n.substring(0, n.length() - 4) : n))
                    .append("\" size=\"").append(f.length()).append("\"/>");
        }
        return sb.append("</files>").toString();
    }

    private static byte[] chunk(File f, Map<String, String> params) throws IOException {
        long size = f.length();
        long offset = parseLong(params.get("chunkOffset"));
        long chunkSize = parseLong(params.get("chunkSize"));
        if (chunkSize <= 0) {
            return Files.readAllBytes(f.toPath());
        }
        offset = Math.min(Math.max(offset, 0), size);
        byte[] data = new byte[(int) Math.min(chunkSize, size - offset)];
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        try {
            raf.seek(offset);
            raf.readFully(data);
        } finally {
            raf.close();
        }
        if (!"200".equals(params.get("formatver"))) {
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(String.format("%010d", offset).getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        return out.toByteArray();
    }

    private File inFolder(String name) throws IOException {
        if (name == null) {
            return null;
        }
        File f = new File(folder, name).getCanonicalFile();
        return f.getPath().startsWith(folder.getPath() + File.separator) ? f : null;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:ns1=\"urn:xmds\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><SOAP-ENV:Body>";
    private static final String TAIL = "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

    private static void answer(HttpExchange ex, String method, String part, String type, String text) throws IOException {
        String xml = HEAD + "<ns1:" + method + "Response><" + part + " xsi:type=\"" + type + "\">" + text
                + "</" + part + "></ns1:" + method + "Response>" + TAIL;
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void fault(HttpExchange ex, String why) throws IOException {
        String xml = HEAD + "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>" + escape(why)
                + "</faultstring></SOAP-ENV:Fault>" + TAIL;
        send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

/*
 * Stand-in for the HeWeather v5 web service (https://free-api.heweather.com/v5/weather), which
 * cannot be reached here. An HTTPS server that answers GET /v5/weather with city=NAME (a city name
 * or an IP address) or cityip=IP from its own data file (cities.txt beside this file): the city,
 * its country, today's condition and temperature and a 7-day forecast whose dates count from today,
 * texts in English for lang=en (else Chinese). An unknown city answers status "unknown city".
 * The JVM reaches it through -Djdk.net.hosts.file=stubs/heweather/hosts and a trust store made at
 * build time (see pom.xml).
 * Start: java heweather.HeWeatherServer PORT KEYSTORE.p12 PASSWORD stubs/heweather/cities.txt
 */
package heweather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HeWeatherServer {
    /** Condition texts by code: English, Chinese. */
    static final Map<String, String[]> COND = new HashMap<String, String[]>();
    static {
        COND.put("100", new String[] {"Sunny", "晴"});
        COND.put("101", new String[] {"Cloudy", "多云"});
        COND.put("104", new String[] {"Overcast", "阴"});
        COND.put("305", new String[] {"Light Rain", "小雨"});
        COND.put("400", new String[] {"Light Snow", "小雪"});
    }

    private final List<String[]> cities;
    private final HttpsServer server;

    public HeWeatherServer(int port, File keystore, String password, File data) throws Exception {
        cities = new java.util.ArrayList<String[]>();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                cities.add(line.split("\t"));
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(keystore);
        try {
            ks.load(in, password.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v5/weather", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new HeWeatherServer(Integer.parseInt(args[0]), new File(args[1]), args[2], new File(args[3]));
        System.out.println("weather stand-in on 127.0.0.1:" + args[0]);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : (raw == null ? "" : raw).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
        String key = q.containsKey("cityip") ? q.get("cityip") : q.get("city");
        String[] city = find(key == null ? "" : key.trim());
        boolean en = "en".equals(q.get("lang"));
        String body = "{\"HeWeather5\":[" + (city == null ? "{\"status\":\"unknown city\"}" : answer(city, en)) + "]}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String[] find(String key) {
        for (String[] c : cities) {
            if (c[0].equalsIgnoreCase(key) || Arrays.asList(c[2].split(",")).contains(key)) {
                return c;
            }
        }
        return null;
    }

    /**
     * A code outside the five in COND comes back as its own number for txt and txt_d, whereas the
     * public service gives a condition text for each of its codes.
     */
    private static String text(String code, boolean en) {
        String[] t = COND.get(code);
        return t == null ? code : t[en ? 0 : 1];
    }

    private static String answer(String[] c, boolean en) {
        StringBuilder sb = new StringBuilder("{\"status\":\"ok\",\"basic\":{\"city\":\"" + c[0] + "\",\"cnty\":\"" + c[1] + "\"},");
        sb.append("\"now\":{\"cond\":{\"code\":\"").append(c[3]).append("\",\"txt\":\"").append(text(c[3], en))
                .append("\"},\"tmp\":\"").append(c[4]).append("\"},\"daily_forecast\":[");
        String[] days = c[5].split(";");
        LocalDate today = LocalDate.now();
        for (int n = 0; n < 7; n++) {
            String[] d = days[n % days.length].split(",");
            sb.append(n > 0 ? "," : "").append("{\"date\":\"").append(today.plusDays(n))
                    .append("\",\"tmp\":{\"min\":\"").append(d[1]).append("\",\"max\":\"").append(d[2])
                    .append("\"},\"cond\":{\"code_d\":\"").append(d[0]).append("\",\"txt_d\":\"").append(text(d[0], en))
                    .append("\"},\"hum\":\"").append(d[3]).append("\"}");
        }
        return sb.append("]}").toString();
    }
}

// Stand-in for the FGIS "Arshin" verification registry (https://fgis.gost.ru/fundmetrology/eapi/vri):
// a local HTTP server answering GET /fundmetrology/eapi/vri from records.json. JDK + Gson only.
package standin.arshin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filters as the registry does them: mit_number exact; mi_number wildcard (* any run, ? one char) against
 * the whole serial, case-insensitive; verification_date_start (yyyy-MM-dd) keeps records of that date on;
 * sort "field [asc|desc]" (*_date fields compared as dates); paging start (0) / rows (20, max 100);
 * count = all matches. No match: 200 with count 0, items []. Bad start/rows/date: 400.
 * Error trigger: a mi_number that, without * and ?, reads "99999" + a 4xx/5xx code (app serial 99999500)
 * answers that HTTP status (e.g. 99999500 -> 500, 99999429 -> 429).
 */
public class ArshinStandIn {

    public static final String PATH = "/fundmetrology/eapi/vri";
    public static final Path DEFAULT_RECORDS = Paths.get("stubs/standins/standin/arshin/records.json");

    private static final DateTimeFormatter ITEM_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final Pattern ERROR_TRIGGER = Pattern.compile("99999([45]\\d\\d)");

    private final List<JsonObject> mRecords = new ArrayList<>();
    private HttpServer mServer;
    private final AtomicInteger mRequests = new AtomicInteger();

    public ArshinStandIn(Path records) {
        try {
            String text = Files.readString(records != null ? records : DEFAULT_RECORDS);
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray())
                mRecords.add(e.getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** @param port 0 - any free port; @return the port listened on (127.0.0.1) */
    public synchronized int start(int port) {
        try {
            // Listens on plain HTTP on the loopback address only, unlike the real registry, which
            // is served over HTTPS.
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mServer.createContext(PATH, this::handle);
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mServer != null)
            mServer.stop(0);
        mServer = null;
    }

    /** number of requests answered so far */
    public int requests() {
        return mRequests.get();
    }

    /** http://127.0.0.1:port/fundmetrology/eapi/vri of the running server */
    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATH;
    }

    private void handle(HttpExchange ex) throws IOException {
        mRequests.incrementAndGet();
        try {
            if (!ex.getRequestURI().getPath().equals(PATH)) {
                send(ex, 404, "{\"error\":\"not found\"}");
            } else if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "{\"error\":\"method not allowed\"}");
            } else {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                // Wildcards are stripped before the trigger test, so a mask such as 99999*500 also
                // reads 99999500 and answers 500. The real registry has no such trigger and would
                // run the search instead.
                Matcher m = ERROR_TRIGGER.matcher(q.getOrDefault("mi_number", "").replaceAll("[*?]", ""));
                if (m.matches())
                    send(ex, Integer.parseInt(m.group(1)), "{\"error\":\"stand-in error " + m.group(1) + "\"}");
                else
                    send(ex, 200, answer(q));
            }
        } catch (IllegalArgumentException | java.time.DateTimeException e) {
            send(ex, 400, "{\"error\":\"bad query\"}");
        } finally {
            ex.close();
        }
    }

    private String answer(Map<String, String> q) {
        String mit = q.get("mit_number");
        Pattern serial = q.containsKey("mi_number") ? glob(q.get("mi_number")) : null;
        LocalDate from = q.containsKey("verification_date_start") ? LocalDate.parse(q.get("verification_date_start")) : null;
        int start = Integer.parseInt(q.getOrDefault("start", "0"));
        int rows = Math.min(Integer.parseInt(q.getOrDefault("rows", "20")), 100);
        if (start < 0 || rows < 0)
            throw new IllegalArgumentException("start/rows");

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : mRecords) {
            if (mit != null && !mit.equals(str(r, "mit_number")))
                continue;
            if (serial != null && !serial.matcher(str(r, "mi_number")).matches())
                continue;
            if (from != null && date(str(r, "verification_date")).isBefore(from))
                continue;
            found.add(r);
        }
        if (q.containsKey("sort")) {
            String[] s = q.get("sort").trim().split("\\s+");
            String field = s[0];
            Comparator<JsonObject> c = field.endsWith("_date")
                    ? Comparator.comparing(r -> date(str(r, field)))
                    : Comparator.comparing(r -> str(r, field));
            found.sort(s.length > 1 && s[1].equalsIgnoreCase("desc") ? c.reversed() : c);
        }

        JsonArray items = new JsonArray();
        for (int i = start; i < found.size() && i < start + rows; i++)
            items.add(found.get(i));
        JsonObject result = new JsonObject();
        result.addProperty("count", found.size());
        result.addProperty("start", start);
        result.addProperty("rows", rows);
        result.add("items", items);
        JsonObject root = new JsonObject();
        root.add("result", result);
        return root.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0)
                    q.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));   // '+' and %20 -> ' '
            }
        return q;
    }

    private static Pattern glob(String mask) {
        StringBuilder re = new StringBuilder();
        for (char ch : mask.trim().toCharArray())
            re.append(ch == '*' ? ".*" : ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    private static String str(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s, ITEM_DATE);
        } catch (RuntimeException e) {
            return LocalDate.MIN;
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    public static void main(String[] args) {
        ArshinStandIn s = new ArshinStandIn(null);
        int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in Arshin registry on http://127.0.0.1:" + port + PATH);
    }
}

/*
 * Stand-in for the TITSA (Tenerife bus operator) web service, for local runs and tests.
 * Every answer is computed from a small data file (default stubs/titsa/datos.txt).
 * Start from the repo root:  java stubs/titsa/TitsaServer.java 8089 [path/to/datos.txt]
 * In tests:  HttpServer s = titsa.TitsaServer.start(8089); ...; s.stop(0);
 * Listens on 127.0.0.1 only.
 */
package titsa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.*;
import java.util.concurrent.Executors;

public class TitsaServer {
    record Stop(String id, String lat, String lng, String name) {}
    record Line(String num, String desc, int first, int last, int freq, List<String> d11, List<String> d12) {}

    private final Map<String, Stop> stops = new LinkedHashMap<>();
    private final Map<Integer, Line> lines = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, args.length > 1 ? args[1] : "stubs/titsa/datos.txt");
        System.out.println("TITSA stand-in listening on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        return start(port, "stubs/titsa/datos.txt");
    }

    public static HttpServer start(int port, String dataPath) throws IOException {
        TitsaServer t = new TitsaServer();
        t.load(Path.of(dataPath));
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", t::handle);
        s.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread th = new Thread(r, "titsa-stub");
            th.setDaemon(true);
            return th;
        }));
        s.start();
        return s;
    }

    private void load(Path p) throws IOException {
        for (String raw : Files.readAllLines(p, StandardCharsets.UTF_8)) {
            String l = raw.strip();
            if (l.isEmpty() || l.startsWith("#")) continue;
            String[] f = l.split("\\|");
            if (f[0].equals("P")) stops.put(f[1], new Stop(f[1], f[2], f[3], f[4]));
            else if (f[0].equals("L")) lines.put(Integer.parseInt(f[1]), new Line(f[1], f[2], hm(f[3]), hm(f[4]),
                    Integer.parseInt(f[5]), List.of(f[6].split(",")), List.of(f[7].split(","))));
        }
    }

    private static int hm(String s) {
        String[] a = s.split(":");
        return Integer.parseInt(a[0]) * 60 + Integer.parseInt(a[1]);
    }

    private Line line(String n) {
        try { return n == null ? null : lines.get(Integer.parseInt(n.trim())); } catch (NumberFormatException e) { return null; }
    }

    private static List<String> dir(Line l, String d) {
        return l == null ? null : "11".equals(d) ? l.d11 : "12".equals(d) ? l.d12 : null;
    }

    /** Non-ASCII characters as six-character backslash-u escapes. */
    private static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return b.toString();
    }

    private static String js(String s) {
        return "\"" + esc(s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> params(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod()))
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String html = "text/html; charset=utf-8", json = "application/json; charset=utf-8";
            switch (ex.getRequestURI().getPath()) {
                case "/ajax/jsonplanificaViaje1.php" -> send(ex, 200, html, lineList());
                case "/ajax/jsonxItinerario.php" -> send(ex, 200, html, itinerary(q.get("IdLinea"), q.get("IdTrayecto")));
                case "/horariosmovil.php" -> send(ex, 200, html, timetable(line(q.get("IdLinea"))));
                case "/ajax/jsonsologuaguascerca.php" -> send(ex, 200, html, near(q.get("radio"), q.get("geo")));
                case "/ajax/xItinerario.php" -> send(ex, 200, json, stopsJson(q.get("id_linea"), q.get("id_trayecto")));
                case "/ajax/xGetTarifaParadaRealNewDev.php" -> send(ex, 200, json, fare(q));
                case "/ajax/jsonTiemposParada.php" -> send(ex, 200, json, times(q.getOrDefault("IdParada", "")));
                default -> send(ex, 404, "text/plain; charset=utf-8", "Not found");
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private String lineList() {
        StringBuilder b = new StringBuilder("(\"");
        for (Line l : lines.values()) b.append(l.num).append('|').append(esc(l.desc)).append('#');
        return b.append("\")").toString();
    }

    private String itinerary(String idLinea, String tray) {
        List<String> ids = dir(line(idLinea), tray);
        if (ids == null) return "";
        StringBuilder names = new StringBuilder(), coords = new StringBuilder();
        for (String id : ids) {
            Stop s = stops.get(id);
            names.append("&lt;li&gt;").append(esc(s.name)).append(" (").append(id).append(")&lt;/li&gt;");
            coords.append(s.lat).append(',').append(s.lng).append('|');
        }
        return "<html><body><ul class=\"ui-listview\">" + names + "###" + coords + "\")</ul></body></html>";
    }

    /** One row per hour: hour, minutes of departures (from the first stop) in direction 11 and in 12. */
    private String timetable(Line l) {
        if (l == null) return "";
        TreeMap<Integer, StringBuilder> byHour = new TreeMap<>();
        for (int t = l.first; t <= l.last; t += l.freq)
            byHour.computeIfAbsent(t / 60, h -> new StringBuilder()).append(String.format(" %02d", t % 60));
        StringBuilder b = new StringBuilder("<html><head><title>Horarios</title></head><body><div id=\"ContenidoEntero\">")
                .append("<h3>L&iacute;nea ").append(l.num).append("</h3><p>").append(html(l.desc)).append("</p>")
                .append("<table><tr><th>Hora</th><th>Hacia ").append(html(stops.get(last(l.d11)).name))
                .append("</th><th>Hacia ").append(html(stops.get(last(l.d12)).name)).append("</th></tr>");
        byHour.forEach((h, m) -> b.append(String.format("<tr><td>%02d</td><td>%s</td><td>%s</td></tr>", h, m.toString().trim(), m.toString().trim())));
        return b.append("</table><p>Salidas desde la primera parada de cada sentido. Frecuencia: ").append(l.freq)
                .append(" min.</p></div></body></html>").toString();
    }

    private static String last(List<String> l) { return l.get(l.size() - 1); }

    private String near(String radio, String geo) {
        StringBuilder b = new StringBuilder();
        try {
            double r = Double.parseDouble(radio);
            String[] g = geo.split("_");
            double lat = Double.parseDouble(g[0]), lng = Double.parseDouble(g[1]);
            for (Stop s : stops.values())
                if (km(lat, lng, Double.parseDouble(s.lat), Double.parseDouble(s.lng)) <= r)
                    b.append(s.lat).append('|').append(s.lng).append('|').append(s.id).append('#');
        } catch (RuntimeException e) { b.setLength(0); }
        return "(\"" + (b.length() == 0 ? "(null)" : b) + "\")";
    }

    private static double km(double la1, double lo1, double la2, double lo2) {
        double dLa = Math.toRadians(la2 - la1), dLo = Math.toRadians(lo2 - lo1);
        double a = Math.pow(Math.sin(dLa / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private String stopsJson(String idLinea, String tray) {
        List<String> ids = dir(line(idLinea), tray);
        StringJoiner j = new StringJoiner(",", "{\"paradas\":[", "]}");
        if (ids != null) for (String id : ids) j.add("{\"id\":" + js(id) + ",\"name\":" + js(stops.get(id).name) + "}");
        return j.toString();
    }

    /**
     * Fares in cents from n = stops between origin and destination on the direction-11 list:
     * cash 100+15n, bonovia 65+10n, university 40+5n, pensioners 30+5n.
     */
    private String fare(Map<String, String> q) {
        Line l = line(q.get("id_linea"));
        if (l == null) return "{}";
        int a = l.d11.indexOf(q.get("id_origen")), b = l.d11.indexOf(q.get("id_destino"));
        if (a < 0 || b < 0) return "{}";
        int n = Math.abs(a - b);
        return "{\"tarifa\":{\"tarifa_efectivo\":" + eur(100 + 15 * n) + ",\"tarifa_bonovia\":" + eur(65 + 10 * n)
                + ",\"tarifa_universitarios\":" + eur(40 + 5 * n) + ",\"tarifa_jubilados\":" + eur(30 + 5 * n) + "}}";
    }

    private static String eur(int cents) {
        return String.format(Locale.ROOT, "\"%d.%02d\"", cents / 100, cents % 100);
    }

    /** Next arrival of each (line, direction) at the stop; a bus takes 2 min per stop from the first one. */
    private String times(String id) {
        Stop s = stops.get(id);
        if (s == null) return "{\"parada\":{\"id\":" + js(id) + "}}";
        LocalTime now = LocalTime.now();
        int nowMin = now.getHour() * 60 + now.getMinute();
        List<Map.Entry<Integer, String>> out = new ArrayList<>();
        for (Line l : lines.values())
            for (List<String> d : List.of(l.d11, l.d12)) {
                int i = d.indexOf(id);
                if (i < 0) continue;
                int wait = -1;
                for (int t = l.first; t <= l.last && wait < 0; t += l.freq)
                    if (t + 2 * i >= nowMin) wait = t + 2 * i - nowMin;
                if (wait < 0) wait = l.first + 2 * i + 1440 - nowMin;
                out.add(Map.entry(wait, "{\"number\":" + js(String.valueOf(Integer.parseInt(l.num))) + ",\"desc\":"
                        + js(l.desc) + ",\"tiempo\":\"" + wait + "\",\"destino\":" + js(stops.get(last(d)).name) + "}"));
            }
        out.sort(Map.Entry.comparingByKey());
        String parada = "{\"parada\":{\"id\":" + js(s.id) + ",\"name\":" + js(s.name)
                + ",\"latitude\":" + s.lat + ",\"longitude\":" + s.lng + "}";
        // A stop that no line serves gets no list of lines, as an unknown stop.
        if (out.isEmpty()) return parada + "}";
        StringJoiner j = new StringJoiner(",", parada + ",\"lineas\":[", "]}");
        out.forEach(e -> j.add(e.getValue()));
        return j.toString();
    }
}

package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which can't be had: a small loopback HTTP server that keeps its
 * data in memory and does the work of each endpoint the app calls, answering with the JSON the
 * app reads. Mail is printed (and kept for tests); clip videos are plain stand-in files.
 * Run alone: java -cp <test classes + org.json> backend.Backend [port]
 */
public final class Backend {

    /** One endpoint: returns the JSONObject or JSONArray to send. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler to answer {"Success":false,"Message":...}. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    /** An incoming request: query (names matched ignoring case), body and the token's user. */
    static final class Req {
        final Map<String, String> query;
        final byte[] body;
        final String contentType;
        final Data.User user;
        private JSONObject json;

        Req(Map<String, String> query, byte[] body, String contentType, Data.User user) {
            this.query = query;
            this.body = body;
            this.contentType = contentType;
            this.user = user;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; an empty object when it is not one. */
        JSONObject json() {
            if (json == null) {
                try {
                    json = new JSONObject(text());
                } catch (Exception ex) {
                    json = new JSONObject();
                }
            }
            return json;
        }

        /** A value from the query, else from the JSON body; names matched ignoring case; null when absent. */
        String param(String name) {
            String v = query.get(name.toLowerCase(Locale.ROOT));
            if (v != null) return v;
            JSONObject o = json();
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                if (k.equalsIgnoreCase(name) && !o.isNull(k)) return String.valueOf(o.opt(k));
            }
            return null;
        }

        /** A value from param, trimmed; "" when absent. */
        String trimmed(String name) {
            String v = param(name);
            return v == null ? "" : v.trim();
        }

        int intParam(String name) {
            String p = param(name);
            int v = p == null ? -1 : Data.num(p);
            if (v < 0) throw new Refusal("Missing or invalid " + name + ".");
            return v;
        }

        /** The signed-in user named by the bearer token. */
        Data.User me() {
            if (user == null) throw new Refusal("Authorization has been denied for this request.");
            return user;
        }
    }

    static final class Part {
        String name, filename, type;
        byte[] data;
    }

    private static final Map<String, Handler> routes = new HashMap<>();
    private static HttpServer server;
    private static String base;

    private Backend() {
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("Backend stand-in listening at " + start(port));
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
            // stopped
        }
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) and returns its base URL ending in "/". */
    public static synchronized String start(int port) {
        if (server != null) return base;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            synchronized (Data.class) {
                People.register(routes);
                Events.register(routes);
                for (int i = 0; i < Data.CATEGORIES.length; i++) {
                    Data.files.put("category_" + i + ".png", png(Data.CATEGORY_COLOURS[i]));
                }
                for (int i = 0; i < Data.THEMES.length; i++) {
                    Data.files.put("theme_" + (i + 1) + ".png", png(Data.THEME_COLOURS[i]));
                    Data.files.put("theme_" + (i + 1) + ".mp4",
                            ("Stand-in video of the clip theme " + Data.THEMES[i] + ".\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            server.createContext("/", Backend::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            // the dispatcher thread inherits the daemon flag of the thread that starts it,
            // so a test JVM can end while the server runs
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return base;
        } catch (Exception ex) {
            server = null;
            throw new IllegalStateException("The backend stand-in could not start: " + ex, ex);
        }
    }

    static String base() {
        return base;
    }

    /** The text of the last mail sent to an address, or null (for tests in the same JVM). */
    public static String lastMail(String email) {
        synchronized (Data.class) {
            for (int i = Data.mails.size() - 1; i >= 0; i--) {
                if (Data.mails.get(i).to.equalsIgnoreCase(email)) return Data.mails.get(i).text;
            }
            return null;
        }
    }

    /** The last feedback the user with this e-mail sent, as stored, or null (for tests in the same JVM). */
    public static String lastFeedback(String email) {
        synchronized (Data.class) {
            Data.User u = Data.byEmail(email);
            for (int i = Data.feedback.size() - 1; u != null && i >= 0; i--) {
                if (Data.feedback.get(i).optInt("UserID") == u.id) return Data.feedback.get(i).toString();
            }
            return null;
        }
    }

    /** The record of the user with this e-mail or login name, or null (for tests in the same JVM). */
    public static Data.User user(String emailOrName) {
        synchronized (Data.class) {
            return Data.byLogin(emailOrName);
        }
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
            if (path.toLowerCase(Locale.ROOT).startsWith("files/")) {
                String name = decode(path.substring("files/".length()).replaceFirst("^(?i)Thumb/", ""));
                synchronized (Data.class) {
                    out = Data.files.get(name);
                }
                if (out != null) {
                    type = fileType(name);
                } else {
                    status = 404;
                    out = failure("No such file: " + name).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery(), false);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                synchronized (Data.class) {
                    Data.User user = null;
                    if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
                        Integer id = Data.tokens.get(auth.substring(7).trim());
                        if (id != null) user = Data.users.get(id);
                    }
                    Handler h = routes.get(path.toLowerCase(Locale.ROOT));
                    Object reply;
                    if (h == null) {
                        reply = failure("Unknown endpoint: " + path);
                    } else {
                        try {
                            reply = h.handle(new Req(query, body, ex.getRequestHeaders().getFirst("Content-Type"), user));
                        } catch (Refusal r) {
                            reply = failure(r.getMessage());
                        }
                    }
                    out = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            out = failure("Server error: " + t).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    static String failure(String message) {
        return "{\"Success\":false,\"Message\":" + JSONObject.quote(message) + "}";
    }

    static JSONObject ok(String message) throws Exception {
        JSONObject o = new JSONObject();
        o.put("Success", true);
        o.put("Message", message);
        return o;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return b.toByteArray();
    }

    /** Percent-decoding only: the app appends typed text raw, so a '+' stays a '+'. */
    private static String decode(String s) throws Exception {
        return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
    }

    /** name=value pairs, names lower-cased; a form body decodes '+' as a space. */
    static Map<String, String> parseQuery(String raw, boolean form) throws Exception {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            k = form ? URLDecoder.decode(k, "UTF-8") : decode(k);
            v = form ? URLDecoder.decode(v, "UTF-8") : decode(v);
            m.put(k.toLowerCase(Locale.ROOT), v);
        }
        return m;
    }

    /** The parts of a multipart/form-data body, read by hand. */
    static List<Part> multipart(Req r) {
        List<Part> parts = new ArrayList<>();
        byte[] b = r.body;
        String boundary = null;
        String ct = r.contentType == null ? "" : r.contentType;
        int bi = ct.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (bi >= 0) boundary = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        if (boundary == null) return parts;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int end = indexOf(b, next, headEnd + 4);
            if (end < 0) break;
            Part p = new Part();
            for (String line : new String(b, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    p.name = headerValue(line, "name");
                    p.filename = headerValue(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            p.data = Arrays.copyOfRange(b, headEnd + 4, end);
            parts.add(p);
            pos = end + 2;
        }
        return parts;
    }

    private static String headerValue(String line, String key) {
        for (String piece : line.split(";")) {
            String t = piece.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Stores the "file" parts under new unique names and returns those names. */
    static List<String> storeFiles(Req r) {
        List<String> names = new ArrayList<>();
        for (Part p : multipart(r)) {
            if (!"file".equals(p.name) || p.data.length == 0) continue;
            String original = p.filename == null ? "" : p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            if (original.isEmpty() || original.startsWith(".")) original = "file" + original;
            String name = (Data.nextStored++) + "_" + original;
            Data.files.put(name, p.data);
            names.add(name);
        }
        return names;
    }

    static boolean isVideo(String name) {
        return name.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|3gp|mov|mkv|webm)$");
    }

    private static String fileType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (isVideo(n)) return "video/mp4";
        return "application/octet-stream";
    }

    /** A 96×96 PNG of one solid colour. */
    static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

// Backend replacement: a small working HTTP server standing in for the app's site backend
// (http://site.example/app/love.php?...&do=NAME, payment/*/appPay.php, extra/wx.getui.php, the
// version check and the images and videos on *.example hosts). A run points the JVM at it as an
// HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=port()); state lives in BackendStore.
package example.site;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

    /** The app's own version (src/main/AndroidManifest.xml), so the version check finds no update. */
    private static final int VERSION_CODE = 1;
    private static final String VERSION_NAME = "1.0";

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final BackendStore store = new BackendStore();
    private byte[] placeholder;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);  // never keeps the JVM alive
            return t;
        }));
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer();
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Test hook: the only way a member becomes paid (baoyue 1). */
    public void setPaid(String mid, boolean paid) {
        store.setPaid(mid, paid);
    }

    /**
     * Test hook: the member's next do=index list answers r:-1, status:20000 (welcome back) once;
     * do=zhaohu then answers status 20001 with a list until op=zhaohu (otherwise 20002).
     */
    public void setWelcome(String mid, boolean welcome) {
        store.setWelcome(mid, welcome);
    }

    /** Test hook: do=checkH5Pay answers check_h5_pay_h5 1 (the H5 page) instead of 0 (WeChat). */
    public void setH5Pay(boolean h5) {
        store.setH5Pay(h5);
    }

    /** Test hook: the member's paid state (baoyue), as checkmember answers it. */
    public boolean isPaid(String mid) {
        return store.isPaid(mid);
    }

    /** Test hook: every request so far, as "do=NAME {params}" for love.php, else "path {params}". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Test hook: a member's stored field as text ("" when unset), e.g. the push client id "cid". */
    public String memberField(String mid, String key) {
        return store.memberField(mid, key);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            Map<String, String> query = form(uri.getRawQuery());
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> upload = new HashMap<>();
            readBody(ex, params, upload);
            requests.add((path.endsWith("/app/love.php") ? "do=" + query.get("do") : path) + " " + params);

            if (path.endsWith("/app/love.php")) {
                send(ex, 200, "application/json", store.call(String.valueOf(query.get("do")), params, upload));
            } else if (path.matches("/payment/[^/]+/appPay\\.php")) {
                send(ex, 200, "application/json", store.pay(path.split("/")[2], params));
            } else if (path.equals("/payment/bbnpayh5/pay.php")) {
                send(ex, 200, "text/html", store.payPage(query.get("plid")));
            } else if (path.equals("/extra/wx.getui.php")) {
                send(ex, 200, "application/json", store.clientId(params));
            } else if (path.equals("/channel/return_url_version.html")) {
                JsonObject v = new JsonObject();
                v.addProperty("r", 0);
                v.addProperty("versionCode", VERSION_CODE);
                v.addProperty("versionName", VERSION_NAME);
                v.addProperty("url", "");
                send(ex, 200, "application/json", v);
            } else if ((path.startsWith("/attachment/") || path.startsWith("/addons/"))
                    && path.matches("(?i).*\\.(mp4|3gp|mov)")) {
                sendBytes(ex, 200, "video/mp4", video());
            } else if (path.startsWith("/attachment/") || path.startsWith("/addons/")
                    || path.matches("(?i).*\\.(png|jpe?g|gif)")) {
                byte[] stored = path.startsWith("/attachment/")
                        ? store.file(path.substring("/attachment/".length())) : null;
                // Any image that was not stored by an upload comes back as the same 8x8 grey PNG,
                // labelled image/png whatever its extension. The site's hosts serve the file that
                // was asked for.
                sendBytes(ex, 200, "image/png", stored != null && stored.length > 0 ? stored : placeholder());
            } else {
                send(ex, 404, "text/plain", "not found: " + uri);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Multipart (text and file parts), url-encoded form or JSON, all into one param map. */
    private static void readBody(HttpExchange ex, Map<String, String> params, Map<String, byte[]> upload)
            throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            multipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), params, upload);
        } else if (type.contains("json")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(
                    new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
    }

    private static void multipart(byte[] body, byte[] delim, Map<String, String> params,
            Map<String, byte[]> upload) {
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;  // closing delimiter
            }
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                if (FILENAME.matcher(headers).find()) {
                    upload.put(name.group(1), content);
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) {
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    img.setRGB(x, y, 0xDDDDDD);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    /** A minimal MP4 (ftyp, moov with a 1 s mvhd, no tracks): the file every video path gets. */
    private static byte[] video() {
        ByteBuffer b = ByteBuffer.allocate(140);
        b.putInt(24).put(ascii("ftypisom")).putInt(0x200).put(ascii("isommp41"));
        b.putInt(116).put(ascii("moov")).putInt(108).put(ascii("mvhd"));
        b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(1000).putInt(0x10000).putShort((short) 0x100);
        b.position(b.position() + 10);
        for (int m : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            b.putInt(m);
        }
        b.position(b.position() + 24);
        b.putInt(1);
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        sendBytes(ex, code, type + "; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

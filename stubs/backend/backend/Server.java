// Stands in for the app's REST server (https://api.appbackend.example/ and the barcode-lookup host
// https://api.barcode-lookup.example/): every route of ApiService on 127.0.0.1, JSON in the keys the
// app's JsonAdapters read, errors as a status code with {"error": "..."}, and the media files.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class Server {

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    final Store store = new Store();

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        store.base = "http://127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend listening on port " + s.port());
    }

    public static Server start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Server s = new Server(port);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** For an in-process test: the seed information/ is built from on each request (app_version, tutorial steps). */
    public JsonObject seed() { return store.seed; }

    /** For an in-process test: the live record of the customer with this e-mail (e.g. to deactivate it), or null. */
    public JsonObject account(String email) { return store.byEmail(email); }

    /** The OTP last mailed to this e-mail for a password reset, as the mail would carry it; null if none is pending. */
    public String otp(String email) { return store.otp(email); }

    /** The support and contact messages received so far, oldest first (fields as sent, plus kind and customer). */
    public List<JsonObject> messages() { return store.messages; }

    /** The product feedback and the scan-count reports received so far, oldest first (fields as sent, plus customer). */
    public List<JsonObject> feedback() { return store.feedback; }
    public List<JsonObject> scans() { return store.scans; }

    /** For an in-process test: ids of products whose detail answers 404 while listed (taken off the shelf meanwhile). */
    public Set<String> withdrawn() { return store.withdrawn; }

    /** For an in-process test: while this latch is closed, a product's detail waits before it answers. */
    public volatile java.util.concurrent.CountDownLatch detailHold;

    /** For an in-process test: every request received so far as "METHOD /path?query", oldest first. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** One request as the routes see it: method, path segments, query and form fields, the uploaded file. */
    private static final class Req {
        String method, auth, fileName;
        String[] seg;
        final Map<String, String> p = new HashMap<>();
        final List<String> args = new ArrayList<>();
        byte[] file;

        /** Matches "GET products * favourite"-style patterns; "*" captures a segment into args. */
        boolean is(String pattern) {
            String[] want = pattern.split(" ");
            if (!want[0].equals(method) || want.length - 1 != seg.length) return false;
            args.clear();
            for (int i = 1; i < want.length; i++) {
                if (want[i].equals("*")) args.add(seg[i - 1]);
                else if (!want[i].equals(seg[i - 1])) return false;
            }
            return true;
        }

        String arg(int i) { return args.get(i); }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            String path = ex.getRequestURI().getPath();
            r.seg = Arrays.stream(path.split("/")).map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
            if (r.seg.length >= 2 && r.seg[0].equals("media") && r.method.equals("GET")) { status = media(ex, r.seg); return; }
            java.util.concurrent.CountDownLatch hold = detailHold;
            if (hold != null && r.seg.length == 2 && r.seg[0].equals("products") && r.method.equals("GET")) hold.await();
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            readBody(ex, r);
            send(ex, 200, route(r).toString());
        } catch (Store.ApiError e) {
            status = e.status;
            JsonObject o = new JsonObject();
            o.addProperty("error", e.getMessage());
            send(ex, status, o.toString());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            send(ex, 500, "{\"error\":\"Internal error\"}");
        } finally {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        }
    }

    private JsonObject route(Req r) {
        Store s = store;
        if (r.is("GET information")) return s.information(r.p);
        if (r.is("GET content *") || r.is("GET admin content *")) return s.content(r.arg(0));
        if (r.is("GET admin getProductId")) return s.productIdByUrl(r.p.get("url"));
        if (r.is("POST customer add")) return s.signUp(r.p);
        if (r.is("POST customer login")) return s.login(r.p);
        if (r.is("POST socialLogin")) return s.socialLogin(r.p);
        if (r.is("POST password forgot")) return s.forgotPassword(r.p);
        if (r.is("POST password update")) return s.updatePassword(r.p);
        if (r.is("GET products")) return s.products(null, r.p);
        if (r.is("GET brands")) return s.brands(r.p);
        JsonObject c = s.customer(r.auth);                        // null when no token was sent
        if (r.is("GET products *") && !r.arg(0).equals("favourites")) return s.product(c, r.arg(0));
        if (r.is("GET coupon * *")) return s.coupon(c, r.arg(0), r.arg(1));
        if (r.is("POST customer product scanCount")) return s.scanCount(c, r.p);
        if (r.is("POST support")) return s.message(c, "support", r.p, "name", "email", "title", "query");
        if (r.is("POST contact")) return s.message(c, "contact", r.p, "name", "email", "message", "mobile_number", "subject");
        if (r.is("GET customer profile")) return s.profile(signedIn(c));
        if (r.is("POST customer profile")) return s.updateProfile(signedIn(c), r.p);
        if (r.is("POST customer profile image")) return s.updateImage(signedIn(c), r.fileName, r.file);
        if (r.is("POST password change")) return s.changePassword(signedIn(c), r.p);
        if (r.is("GET customer products")) return s.products(signedIn(c), r.p);
        if (r.is("GET products favourites")) return s.favouriteProducts(signedIn(c), r.p);
        if (r.is("GET recipes favourites")) return s.favouriteRecipes(signedIn(c), r.p);
        if (r.is("GET coupons favourites")) return s.favouriteCoupons(signedIn(c), r.p);
        if (r.is("POST products * feedback")) return s.feedback(signedIn(c), r.arg(0), r.p);
        for (String kind : new String[]{"products", "recipes", "coupon"}) {
            boolean add = r.is("POST " + kind + " * favourite");
            if (add || r.is("DELETE " + kind + " * favourite"))
                return s.favourite(signedIn(c), kind.replaceAll("s$", ""), r.arg(0), r.p.get("product_id"), add);
        }
        throw new Store.ApiError(404, "No route for " + r.method + " /" + String.join("/", r.seg) + "/");
    }

    private static JsonObject signedIn(JsonObject customer) {
        if (customer == null) throw new Store.ApiError(401, "Please log in");
        return customer;
    }

    // ---------------------------------------------------------------- request bodies

    private static void readBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        if (type.startsWith("multipart/form-data")) parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), r.p);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to the fields; the part with a filename is the uploaded file. Bytes pass through ISO-8859-1 unchanged. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), data = part.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                r.fileName = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                r.file = data.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                r.p.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- replies and media

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** /media/{dir}/{file}: an uploaded file, else a placeholder: a solid-colour PNG for images, an empty MP4 movie for videos. */
    private int media(HttpExchange ex, String[] seg) throws IOException {
        String name = seg[seg.length - 1], lower = name.toLowerCase(Locale.ROOT);
        byte[] up = store.uploads.get(seg[1] + "/" + name);
        if (up != null) send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", up);
        else if (lower.matches(".*\\.(png|jpe?g|gif)")) send(ex, 200, "image/png", png(name));
        else if (lower.matches(".*\\.(mp4|mov|m4v)")) send(ex, 200, "video/mp4", emptyMovie());
        else { send(ex, 404, "{\"error\":\"File not found\"}"); return 404; }
        return 200;
    }

    /** An MP4 movie without tracks: ftyp, then a moov holding only its mvhd header; a player prepares it and ends. */
    private static byte[] emptyMovie() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(20 + 116);
        b.putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isom".getBytes(StandardCharsets.US_ASCII));
        b.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII));
        b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0)   // version and flags
                .putInt(0).putInt(0).putInt(1000).putInt(0)                        // created, modified, timescale, duration
                .putInt(0x10000).putShort((short) 0x100).put(new byte[10]);        // rate, volume, reserved
        for (int v : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) b.putInt(v);   // unity matrix
        b.put(new byte[24]).putInt(1);                                             // pre-defined, next track id
        return b.array();
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

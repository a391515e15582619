// Stands in for the app's REST server (https://api.appbackend.example/ and the barcode-lookup host):
// the in-memory data behind it, seeded from /backend/data.json, and the work each route does.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;

/**
 * Keeps all of the server's data in memory. The constructor loads a bundled JSON seed into
 * insertion-ordered maps, and the route methods, most of them synchronized on the Store, read or
 * change those maps. Each route returns a JSON object or throws ApiError carrying an HTTP status.
 * Nothing is written back, so accounts, tokens, favourites, uploads and recorded messages last
 * only as long as the Store object. Sign-up, login and social login mint a random token, and
 * customer() maps that token back to its account. Stored passwords are the SHA-256 hex of the
 * public id, a colon and the password. A reset OTP is only printed to standard output and returned
 * by otp(), although the reply says it was e-mailed.
 */
final class Store {

    /** A failed request: the server answers with this status and {"error": message}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    final JsonObject seed;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> brands = new LinkedHashMap<>();
    private final Map<String, JsonObject> recipes = new LinkedHashMap<>();
    private final Map<String, JsonObject> coupons = new LinkedHashMap<>();
    private final Map<String, JsonObject> customers = new LinkedHashMap<>();   // by public_id
    private final Map<String, String> tokens = new HashMap<>();                // token -> customer
    private final Map<String, String[]> resets = new HashMap<>();              // reset id -> {customer, otp}
    private final Map<String, Set<String>> favourites = new HashMap<>();       // customer -> "kind:id"
    final Map<String, byte[]> uploads = new HashMap<>();                       // "dir/file" -> bytes
    final List<JsonObject> feedback = new ArrayList<>(), scans = new ArrayList<>(), messages = new ArrayList<>();
    final Set<String> withdrawn = Collections.synchronizedSet(new HashSet<>());   // product ids taken off the shelf: detail 404
    private final SecureRandom random = new SecureRandom();
    private int nextCustomer;
    String base = "http://127.0.0.1/";                                         // set by Server once bound

    Store() {
        seed = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        index(products, "products", "id");
        index(brands, "brands", "id");
        index(recipes, "recipes", "public_id");
        index(coupons, "coupons", "public_id");
        for (JsonElement e : seed.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("password", hash(c, str(c, "password")));
            customers.put(str(c, "public_id"), c);
        }
        nextCustomer = customers.size() + 1;
    }

    private void index(Map<String, JsonObject> map, String list, String key) {
        for (JsonElement e : seed.getAsJsonArray(list)) map.put(str(e.getAsJsonObject(), key), e.getAsJsonObject());
    }

    // ---------------------------------------------------------------- accounts

    synchronized JsonObject signUp(Map<String, String> p) {
        String email = email(p);
        checkPassword(need(p, "password"));
        if (byEmail(email) != null) throw new ApiError(400, "This email is already registered");
        JsonObject c = newCustomer(email, need(p, "first_name").trim(), need(p, "last_name").trim());
        c.addProperty("password", hash(c, p.get("password")));
        return session(c, "Account created");
    }

    synchronized JsonObject login(Map<String, String> p) {
        JsonObject c = byEmail(email(p));
        if (c == null || !hash(c, need(p, "password")).equals(str(c, "password")))
            throw new ApiError(400, "Invalid email or password");
        return session(active(c), "Login successful");
    }

    /** Known social id logs in; unknown id with an e-mail signs up (or links that e-mail); no e-mail: 404. */
    synchronized JsonObject socialLogin(Map<String, String> p) {
        String socialId = need(p, "social_id"), email = p.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
        JsonObject c = customers.values().stream().filter(x -> socialId.equals(str(x, "social_id"))).findFirst().orElse(null);
        if (c == null) {
            if (email.isEmpty()) throw new ApiError(404, "No account for this social login, please sign up");
            c = byEmail(email);
            if (c != null) active(c);
            else c = newCustomer(email, p.getOrDefault("first_name", ""), p.getOrDefault("last_name", ""));
            c.addProperty("social_id", socialId);
            c.addProperty("social_type", p.getOrDefault("social_type", ""));
        }
        return session(active(c), "Login successful");
    }

    synchronized JsonObject forgotPassword(Map<String, String> p) {
        JsonObject c = byEmail(email(p));
        if (c == null) throw new ApiError(404, "This email is not registered");
        active(c);
        resets.values().removeIf(r -> r[0].equals(str(c, "public_id")));      // a resend replaces the old code
        String id = UUID.randomUUID().toString(), otp = String.format("%04d", random.nextInt(10000));
        resets.put(id, new String[]{str(c, "public_id"), otp});
        System.out.println("OTP for " + str(c, "email") + ": " + otp + " (forgot_password_public_id " + id + ")");
        JsonObject out = reply("An OTP has been sent to your email");
        out.addProperty("public_id", id);
        return out;
    }

    synchronized String otp(String email) {
        JsonObject c = byEmail(email);
        return c == null ? null : resets.values().stream().filter(r -> r[0].equals(str(c, "public_id"))).map(r -> r[1]).findFirst().orElse(null);
    }

    synchronized JsonObject updatePassword(Map<String, String> p) {
        String[] r = resets.get(need(p, "forgot_password_public_id"));
        if (r == null) throw new ApiError(400, "This reset request has expired, please request a new OTP");
        if (!r[1].equals(need(p, "otp"))) throw new ApiError(400, "Invalid OTP");
        JsonObject c = customers.get(r[0]);
        checkPassword(need(p, "new_password"));
        c.addProperty("password", hash(c, p.get("new_password")));
        resets.remove(p.get("forgot_password_public_id"));
        return reply("Your password has been reset, please log in");
    }

    synchronized JsonObject changePassword(JsonObject c, Map<String, String> p) {
        if (!hash(c, need(p, "current_password")).equals(str(c, "password")))
            throw new ApiError(400, "Current password is incorrect");
        checkPassword(need(p, "new_password"));
        c.addProperty("password", hash(c, p.get("new_password")));
        return reply("Password changed successfully");
    }

    synchronized JsonObject profile(JsonObject c) { return user(c, null, "Profile"); }

    synchronized JsonObject updateProfile(JsonObject c, Map<String, String> p) {
        String email = email(p);
        JsonObject other = byEmail(email);
        if (other != null && other != c) throw new ApiError(400, "This email is already registered");
        c.addProperty("first_name", need(p, "first_name").trim());
        c.addProperty("last_name", need(p, "last_name").trim());
        c.addProperty("email", email);
        return user(c, null, "Your profile updated successfully.");
    }

    synchronized JsonObject updateImage(JsonObject c, String fileName, byte[] bytes) {
        if (bytes == null || bytes.length == 0) throw new ApiError(400, "image is required");
        if (bytes.length > 2 * 1024 * 1024) throw new ApiError(413, "The image is too large, please choose one under 2 MB");
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = str(c, "public_id") + "-" + System.currentTimeMillis() + ext.toLowerCase(Locale.ROOT);
        uploads.put("customer/" + name, bytes);
        c.addProperty("image", name);
        return user(c, null, "Profile image updated");
    }

    /** The customer behind "Bearer <token>"; null for no token; 401 for an unknown token or a deactivated account. */
    synchronized JsonObject customer(String authorization) {
        String token = authorization == null ? "" : authorization.replaceFirst("(?i)^Bearer\\s*", "").trim();
        if (token.isEmpty()) return null;
        JsonObject c = customers.get(tokens.get(token));
        if (c == null) throw new ApiError(401, "Your session has expired, please log in again");
        return active(c);
    }

    private JsonObject active(JsonObject c) {
        if (!c.get("active").getAsBoolean())
            throw new ApiError(401, "Your account has been deactivated by Super Admin, please contact to our support team for further details");
        return c;
    }

    private JsonObject newCustomer(String email, String first, String last) {
        JsonObject c = new JsonObject();
        c.addProperty("public_id", "cus-" + nextCustomer++);
        c.addProperty("email", email);
        c.addProperty("first_name", first);
        c.addProperty("last_name", last);
        c.addProperty("mobile", "");
        c.addProperty("image", "");
        c.addProperty("active", true);
        c.addProperty("password", "");
        customers.put(str(c, "public_id"), c);
        return c;
    }

    /** Login answer: the app takes the token from "message" first, then (result present) from access_token. */
    private JsonObject session(JsonObject c, String what) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(c, "public_id"));
        System.out.println(what + ": " + str(c, "email"));
        return user(c, token, token);
    }

    private JsonObject user(JsonObject c, String token, String message) {
        JsonObject result = new JsonObject();
        if (token != null) result.addProperty("access_token", token);
        JsonObject out = reply(message);
        if (token != null) out.addProperty("access_token", token);
        take(out, c, "public_id first_name last_name email image");
        out.add("result", result);
        return out;
    }

    JsonObject byEmail(String email) {
        return customers.values().stream().filter(c -> email.equals(str(c, "email"))).findFirst().orElse(null);
    }

    private static void checkPassword(String pw) {
        if (pw.length() < 6 || pw.length() > 30 || pw.startsWith(" "))
            throw new ApiError(400, "Password must be 6 to 30 characters and not start with a space");
    }

    private static String hash(JsonObject c, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest((str(c, "public_id") + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    // ---------------------------------------------------------------- catalogue

    /** GET products/, customer/products/: product_type, search_value, brands (comma list of ids), page, size. */
    synchronized JsonObject products(JsonObject c, Map<String, String> p) {
        String type = p.getOrDefault("product_type", ""), search = p.getOrDefault("search_value", "").trim().toLowerCase(Locale.ROOT);
        Set<String> brandIds = new HashSet<>();
        for (String b : p.getOrDefault("brands", "").split(",")) if (!b.isBlank()) brandIds.add(b.trim());
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject x : products.values()) {
            if (!type.isEmpty() && !type.equalsIgnoreCase(str(x, "type"))) continue;
            if (!brandIds.isEmpty() && !brandIds.contains(str(x, "brand"))) continue;
            String text = (str(x, "name") + " " + str(x, "description") + " " + str(x, "category") + " "
                    + str(brands.get(str(x, "brand")), "name")).toLowerCase(Locale.ROOT);
            if (!search.isEmpty() && !text.contains(search)) continue;
            hits.add(x);
        }
        return page(p, hits, x -> row(x, c));
    }

    synchronized JsonObject brands(Map<String, String> p) {
        return page(p, new ArrayList<>(brands.values()), b -> {
            JsonObject o = take(new JsonObject(), b, "id public_id name brand_name=name description=about");
            o.add("image", image(str(b, "image")));
            o.addProperty("isChecked", false);
            o.addProperty("like", false);
            return o;
        });
    }

    /** GET products/{id}/: the whole detail screen, every section, likes for the customer if any.
     *  Its category is the product type (food, beverage: the screen's age check), its sub_category the category. */
    synchronized JsonObject product(JsonObject c, String id) {
        JsonObject x = findProduct(id), b = brands.get(str(x, "brand")), d = new JsonObject();
        if (withdrawn.contains(str(x, "id"))) throw new ApiError(404, "Product not found");
        take(d, x, "id product_id=id title=name name category=type sub_category=category description image video thumbnail"
                + " serving_size serving_unit");
        d.addProperty("public_id", x.has("video") ? str(x, "public_id") : "");   // non-empty = has a video
        take(d, b, "brand=name brand_info=about phone website location location_name latitude longitude");
        if (x.has("source")) for (Map.Entry<String, JsonElement> e : x.getAsJsonObject("source").entrySet()) d.add(e.getKey(), e.getValue());
        d.addProperty("like", liked(c, "product:" + str(x, "id")));
        d.add("tabs", copy(x, "tabs"));
        JsonArray rs = new JsonArray();
        for (JsonElement r : list(x, "recipes")) rs.add(recipe(c, r.getAsString(), x, true));
        d.add("recipes", rs);
        d.add("nutrition", seed.getAsJsonObject("nutrition_sets").get(str(x, "nutrition")).deepCopy());
        JsonArray cs = new JsonArray();
        for (JsonElement k : list(x, "coupons")) {
            JsonObject o = coupons.get(k.getAsString()).deepCopy();
            o.remove("bar_code_image");
            o.addProperty("product_coupon_public_id", o.get("public_id").getAsString() + "-" + str(x, "id"));
            o.add("product_image", x.get("image"));
            o.addProperty("like", liked(c, "coupon:" + k.getAsString() + "|" + str(x, "id")));
            cs.add(o);
        }
        d.add("coupons", cs);
        d.add("traceability", copy(x, "traceability"));
        d.add("undefined", copy(x, "undefined"));
        return d;
    }

    /** GET coupon/{couponId}/{productId}/: one coupon as offered on one product. */
    synchronized JsonObject coupon(JsonObject c, String couponId, String productId) {
        JsonObject x = findProduct(productId), k = coupons.get(couponId);
        if (k == null || !list(x, "coupons").contains(new JsonPrimitive(couponId)))
            throw new ApiError(404, "Coupon not found");
        JsonObject d = take(new JsonObject(), k, "id=public_id public_id title=code description discount discount_type"
                + " quantity savings expiry_date coupon_image=bar_code_image");
        take(d, x, "product_id=id name category sub_category product_image=image");
        d.addProperty("like", liked(c, "coupon:" + couponId + "|" + str(x, "id")));
        return d;
    }

    /** The barcode lookup: the last path segment of a scanned url names the product. */
    synchronized JsonObject productIdByUrl(String url) {
        if (url == null || url.isBlank()) throw new ApiError(400, "url is required");
        String[] parts = url.replaceAll("[?#].*$", "").replaceAll("/+$", "").split("/");
        JsonObject x = findProduct(parts[parts.length - 1]);
        JsonObject out = new JsonObject(), r = new JsonObject();
        r.add("product_id", x.get("id"));
        out.add("result", r);
        return out;
    }

    /** A product by id, public id or QR code. */
    private JsonObject findProduct(String key) {
        for (JsonObject x : products.values())
            if (key.equals(str(x, "id")) || key.equalsIgnoreCase(str(x, "public_id")) || key.equalsIgnoreCase(str(x, "qr"))) return x;
        throw new ApiError(404, "Product not found");
    }

    // ---------------------------------------------------------------- favourites

    /** kind is product, recipe or coupon; a coupon is liked on one product (productId). */
    synchronized JsonObject favourite(JsonObject c, String kind, String id, String productId, boolean add) {
        String key;
        if (kind.equals("product")) key = "product:" + str(findProduct(id), "id");
        else if (kind.equals("recipe")) {
            if (!recipes.containsKey(id)) throw new ApiError(404, "Recipe not found");
            key = "recipe:" + id;
        } else {
            if (!coupons.containsKey(id)) throw new ApiError(404, "Coupon not found");
            if (productId == null || productId.isBlank()) throw new ApiError(400, "product_id is required");
            key = "coupon:" + id + "|" + str(findProduct(productId), "id");
        }
        Set<String> mine = favourites.computeIfAbsent(str(c, "public_id"), k -> new LinkedHashSet<>());
        if (add) mine.add(key); else mine.remove(key);
        return reply(add ? "Added to favourites" : "Removed from favourites");
    }

    synchronized JsonObject favouriteProducts(JsonObject c, Map<String, String> p) {
        List<JsonObject> hits = new ArrayList<>();
        for (String k : mine(c, "product:")) hits.add(products.get(k));
        return page(p, hits, x -> row(x, c));
    }

    synchronized JsonObject favouriteRecipes(JsonObject c, Map<String, String> p) {
        List<JsonObject> hits = new ArrayList<>();
        for (String k : mine(c, "recipe:")) hits.add(recipes.get(k));
        return page(p, hits, r -> recipe(c, str(r, "public_id"), null, false));
    }

    synchronized JsonObject favouriteCoupons(JsonObject c, Map<String, String> p) {
        List<JsonObject> hits = new ArrayList<>();
        for (String k : mine(c, "coupon:")) {
            String[] ids = k.split("\\|");
            JsonObject x = products.get(ids[1]), o = coupons.get(ids[0]).deepCopy();
            take(o, o, "id=public_id coupon_public_id=public_id name=code");
            take(o, x, "product_public_id=public_id product_name=name product_image=image");
            take(o, brands.get(str(x, "brand")), "brand_name=name");
            o.addProperty("like", true);
            o.addProperty("discount_for", "product");
            o.addProperty("status", "active");
            o.remove("bar_code_image");
            hits.add(o);
        }
        return page(p, hits, o -> o);
    }

    private List<String> mine(JsonObject c, String prefix) {
        List<String> out = new ArrayList<>();
        for (String k : favourites.getOrDefault(str(c, "public_id"), Set.of()))
            if (k.startsWith(prefix)) out.add(k.substring(prefix.length()));
        return out;
    }

    private boolean liked(JsonObject c, String key) {
        return c != null && favourites.getOrDefault(str(c, "public_id"), Set.of()).contains(key);
    }

    // ---------------------------------------------------------------- messages, scans, information

    synchronized JsonObject feedback(JsonObject c, String productId, Map<String, String> p) {
        JsonObject x = findProduct(productId), f = record(p, "description");
        f.addProperty("customer", str(c, "public_id"));
        f.add("product", x.get("id"));
        feedback.add(f);
        JsonObject out = new JsonObject();
        out.addProperty("title", "Thank you for your feedback");
        return out;
    }

    synchronized JsonObject scanCount(JsonObject c, Map<String, String> p) {
        JsonObject s = record(p, "url");
        s.addProperty("customer", c == null ? "" : str(c, "public_id"));
        scans.add(s);
        System.out.println("scan " + s);
        return reply("Scan recorded");
    }

    /** support/ (name, email, title, query) and contact/ (name, email, message, mobile_number, subject). */
    synchronized JsonObject message(JsonObject c, String kind, Map<String, String> p, String... fields) {
        JsonObject m = record(p, fields);
        m.addProperty("kind", kind);
        m.addProperty("customer", c == null ? "" : str(c, "public_id"));
        messages.add(m);
        System.out.println(kind + " message " + m);
        return reply("Thank you, we have received your message and will get back to you soon.");
    }

    /** GET information/: is_requried is "yes" below the minimum version, "no" below the latest, else "". */
    JsonObject information(Map<String, String> p) {
        JsonObject v = seed.getAsJsonObject("app_version");
        int sent = number(p.get("app_version")), min = number(str(v, "minimum")), latest = number(str(v, "latest"));
        JsonObject out = JsonParser.parseString(seed.get("information").toString().replace("{base}", base)).getAsJsonObject();
        JsonObject av = new JsonObject();
        av.addProperty("device_type", p.getOrDefault("device", "android"));
        av.addProperty("device_version", str(v, "latest"));
        av.addProperty("is_released", "yes");
        av.addProperty("is_requried", sent < min ? "yes" : sent < latest ? "no" : "");
        out.add("app_version", av);
        out.addProperty("message", "Information");
        out.addProperty("statusCode", 200);
        return out;
    }

    JsonObject content(String type) {
        JsonElement e = seed.getAsJsonObject("content").get(type);
        if (e == null) throw new ApiError(404, "Content not found");
        return e.getAsJsonObject();
    }

    // ---------------------------------------------------------------- helpers

    /** A list row (HomeDto.Result) for a product. */
    private JsonObject row(JsonObject x, JsonObject c) {
        JsonObject o = take(new JsonObject(), x, "id public_id product_public_id=public_id name product_name=name description");
        take(o, brands.get(str(x, "brand")), "brand_name=name");
        o.add("image", image(str(x, "image")));
        JsonArray imgs = new JsonArray();
        imgs.add(image(str(x, "image")));
        o.add("products_image", imgs);
        o.addProperty("isChecked", false);
        o.addProperty("like", liked(c, "product:" + str(x, "id")));
        return o;
    }

    /** A recipe; inside a product detail its lists are named ingredient/instruction, in favourites ingredients/instructions. */
    private JsonObject recipe(JsonObject c, String id, JsonObject product, boolean detail) {
        JsonObject o = recipes.get(id).deepCopy();
        if (detail) {
            o.add("ingredient", o.remove("ingredients"));
            o.add("instruction", o.remove("instructions"));
            o.addProperty("product_recipe_public_id", id + "-" + str(product, "id"));
        } else o.addProperty("recipe_public_id", id);
        o.addProperty("recipe_status", "active");
        o.addProperty("status", "active");
        o.addProperty("like", liked(c, "recipe:" + id));
        return o;
    }

    /** Copies fields: "a b=c" puts from.a under a and from.c under b; absent fields are skipped. */
    private static JsonObject take(JsonObject to, JsonObject from, String fields) {
        for (String f : fields.split(" ")) {
            String[] kv = f.split("=");
            JsonElement v = from.get(kv[kv.length - 1]);
            if (v != null) to.add(kv[0], v.deepCopy());
        }
        return to;
    }

    private static JsonObject image(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("image", name);
        return o;
    }

    private static <T> JsonObject page(Map<String, String> p, List<T> all, java.util.function.Function<T, JsonObject> f) {
        int page = Math.max(1, number(p.get("page"))), size = number(p.get("size"));
        if (size <= 0) size = 10;
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) results.add(f.apply(all.get(i)));
        JsonObject out = reply(results.size() == 0 ? "Record Not Found" : "Records found");
        out.add("results", results);
        out.addProperty("total_records", all.size());
        return out;
    }

    private static JsonObject record(Map<String, String> p, String... required) {
        JsonObject o = new JsonObject();
        for (String k : required) need(p, k);
        p.forEach(o::addProperty);
        o.addProperty("at", new Date().toString());
        return o;
    }

    static JsonObject reply(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("statusCode", 200);
        return o;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new ApiError(400, key + " is required");
        return v;
    }

    private static String email(Map<String, String> p) { return need(p, "email").trim().toLowerCase(Locale.ROOT); }

    private static JsonArray list(JsonObject o, String key) { return o.has(key) ? o.getAsJsonArray(key) : new JsonArray(); }

    private static JsonArray copy(JsonObject o, String key) { return list(o, key).deepCopy(); }

    private static int number(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; }
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}

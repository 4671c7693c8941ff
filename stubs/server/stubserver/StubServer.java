package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server, which can't be had here: a small working replacement on this
 * machine. It takes each action's JSON POST at /ACTIONNAME and answers with the envelope the app reads
 * (ResponseCode, ResponseMessage, data and the fields each caller reads), from state it keeps in
 * memory. What only a child's phone would report it reads from the JSON data file named on its
 * command line (README gives the shape), anew for each request. It answers no purchase: ADDSUBSCRIPTION and REDEEMPROMOCODE
 * always refuse, and a parent's payment_status stays unpaid.
 *
 * Usage: StubServer PORT DATA_FILE
 */
public final class StubServer {

    private final HttpServer http;
    private final File dataFile;
    private JSONObject data;
    private final String base;
    private final Map<String, JSONObject> parents = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private int nextId = 1;

    public StubServer(int port, File dataFile) throws IOException, JSONException {
        this.dataFile = dataFile;
        base = "http://127.0.0.1:" + port + "/";
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        new StubServer(Integer.parseInt(args[0]), new File(args[1])).start();
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        byte[] reply;
        String type = "application/json";
        try {
            if (action.startsWith("images/") && images.containsKey(action)) {
                reply = images.get(action);
                type = "image/jpeg";
            } else {
                JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                JSONObject answer;
                synchronized (this) {
                    data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
                    answer = answer(action, request);
                }
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            reply = ("{\"ResponseCode\":\"0\",\"ResponseMessage\":" + JSONObject.quote(e.getMessage()) + "}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JSONObject reply(String code, String message) throws JSONException {
        return new JSONObject().put("ResponseCode", code).put("ResponseMessage", message);
    }

    private JSONObject answer(String action, JSONObject request) throws JSONException {
        JSONObject newest = data.optJSONObject("version");
        if (newest != null && newest.optBoolean("forceUpdate") && !request.optString("version").isEmpty()
                && Double.parseDouble(request.getString("version")) < newest.getDouble("playStoreVersion")) {
            return reply("2", "Please update the app to go on.");
        }
        JSONObject caller = parents.get(request.optString("loginuserid"));
        if (caller != null && isDeleted(caller) && !action.equals("DELETEPARENT")) {
            return reply("0", "This account was deleted.").put("is_deleted", "1");
        }
        switch (action) {
            case "PARENTREGISTRATION":
                return register(request);
            case "PARENTLOGIN":
                return login(request);
            case "PARENTFORGETPASSWORD":
                return findByUsername(request.optString("username")) != null
                        ? reply("1", "A new password has been sent to your e-mail address.")
                        : reply("0", "No parent is registered with this username.");
            case "CHECKVERSIONSERVICE":
                return reply("1", "").put("data", new JSONArray().put(data.getJSONObject("version")));
            case "ADDSUBSCRIPTION":
                return reply("0", "No purchase was made.");
            case "REDEEMPROMOCODE":
                return reply("0", "This promo code is not valid.");
            case "DELETEPARENT":
                parents.remove(request.optString("loginuserid"));
                return reply("1", "The account was deleted.");
            default:
                break;
        }
        JSONObject parent = parents.get(request.optString("loginuserid"));
        if (parent == null || !parent.getString("id").equals(sessions.get(request.optString("sessionId")))) {
            return reply("0", "Session expired. Please log in again.");
        }
        switch (action) {
            case "PARENTINFORMATION":
                return reply("1", "").put("data", new JSONArray().put(profile(parent)));
            case "UPDATEPARENTPROFILE":
                for (String field : new String[] {"name", "parent_last_name", "mobile_no"}) {
                    parent.put(field, request.optString(field));
                }
                savePhoto(parent, "parent_image", request.optString("parent_photo"));
                return reply("1", "Your profile was updated.").put("data", new JSONArray().put(profile(parent)));
            case "CHANGEPASSWORD":
                if (!parent.getString("password").equals(encode(request.optString("old_password")))) {
                    return reply("0", "The old password is wrong.");
                }
                parent.put("password", encode(request.optString("new_password")));
                return reply("1", "Your password was changed.");
            default:
                return reply("0", "Unknown action " + action);
        }
    }

    private JSONObject register(JSONObject request) throws JSONException {
        if (findByUsername(request.optString("username")) != null) {
            return reply("0", "This username is already taken.");
        }
        JSONObject parent = new JSONObject();
        parent.put("id", "p" + nextId++);
        for (String field : new String[] {"username", "password", "name", "parent_last_name", "email", "mobile_no", "device_token"}) {
            parent.put(field, request.optString(field));
        }
        parent.put("parent_image", "");
        savePhoto(parent, "parent_image", request.optString("parent_photo"));
        parents.put(parent.getString("id"), parent);
        return reply("1", "You are registered. Please log in.");
    }

    private JSONObject login(JSONObject request) throws JSONException {
        JSONObject parent = findByUsername(request.optString("username"));
        if (parent == null || !parent.getString("password").equals(request.optString("password"))) {
            return reply("0", "Invalid username or password.");
        }
        if (isDeleted(parent)) {
            return reply("10", "This account was deleted.");
        }
        parent.put("device_token", request.optString("device_token"));
        String session = UUID.randomUUID().toString();
        sessions.values().remove(parent.getString("id"));
        sessions.put(session, parent.getString("id"));
        return reply("1", "Welcome " + parent.getString("name") + ".").put("sessionId", session)
                .put("loginuserid", parent.getString("id")).put("data", profile(parent));
    }

    /** A parent whose account the data file lists under "deleted". */
    private boolean isDeleted(JSONObject parent) throws JSONException {
        JSONArray deleted = data.optJSONArray("deleted");
        for (int i = 0; deleted != null && i < deleted.length(); i++) {
            if (deleted.getString(i).equalsIgnoreCase(parent.getString("username"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject findByUsername(String username) throws JSONException {
        for (JSONObject parent : parents.values()) {
            if (parent.getString("username").equalsIgnoreCase(username)) {
                return parent;
            }
        }
        return null;
    }

    private static JSONObject profile(JSONObject parent) throws JSONException {
        return new JSONObject().put("name", parent.getString("name"))
                .put("parent_last_name", parent.getString("parent_last_name"))
                .put("mobile_no", parent.getString("mobile_no")).put("email", parent.getString("email"))
                .put("parent_image", parent.getString("parent_image")).put("payment_status", "0")
                .put("payment_method", "").put("payment_expired", "").put("remainingDays", "0");
    }

    /** Keeps a Base64 photo and stores the address it is served at under the field. */
    private void savePhoto(JSONObject owner, String field, String base64) throws JSONException {
        if (!base64.isEmpty()) {
            String path = "images/" + owner.getString("id") + "-" + nextId++ + ".jpg";
            images.put(path, Base64.getMimeDecoder().decode(base64));
            owner.put(field, base + path);
        }
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}

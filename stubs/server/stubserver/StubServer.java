/*
 * handle serves a photo it holds under images/ as JPEG and parses any other body as JSON. It
 * rereads the data file and calls answer in one synchronized block, so each request sees the
 * current file and one request at a time changes the maps. answer applies the forced-update gate
 * and the deleted-account check, then serves the session-free actions. Every other action needs a
 * sessionId mapped to the loginuserid's parent. DELETECHILD, UPDATECHILD, LOCKCHILD and
 * UNLOCKCHILD also need a child_id that parent owns. A JSONException becomes a ResponseCode 0
 * reply, still sent with HTTP 200.
 */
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
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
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
    private final Map<String, JSONObject> children = new LinkedHashMap<>();
    /** Messages the parents posted, in the order they came. */
    private final JSONArray posted = new JSONArray();
    /** Lock state of each child's apps, by child id then package: "1" locked, "0" not. */
    private final Map<String, Map<String, String>> appLocks = new LinkedHashMap<>();
    private final Set<String> readAlerts = new HashSet<>();
    private final Set<String> deletedAlerts = new HashSet<>();
    private final Random random = new Random();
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
            case "GETCHAT":
                return reply("1", "").put("data", conversation(request.optString("sender_id"), request.optString("receiver_id")));
            case "POSTCHAT":
                posted.put(new JSONObject().put("msg_id", "m" + nextId++).put("sender_id", request.optString("sender_id"))
                        .put("receiver_id", request.optString("receiver_id")).put("msg", request.optString("msg"))
                        .put("msg_date", request.optString("msg_date")).put("server_date", now()));
                return reply("1", "Message sent.");
            case "CHANGECHILDAPPSTATUSBYPARENT":
                JSONArray apps = request.optJSONArray("apps");
                for (int i = 0; apps != null && i < apps.length(); i++) {
                    appLocks(request.optString("child_id")).put(apps.getJSONObject(i).getString("appPackageName"),
                            apps.getJSONObject(i).getString("lockstatus"));
                }
                return reply("1", "The apps are changed on your child's phone.");
            case "CHILDSTOPNOTIFICATION":
                return reply("1", "You will get no more notifications about this.");
            case "IWILLBECHECK":
                return reply("1", "Your child is told that you will check.");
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
                return answerAboutChildren(action, request, parent.getString("id"));
        }
    }

    private JSONObject answerAboutChildren(String action, JSONObject request, String parentId) throws JSONException {
        JSONObject child = children.get(request.optString("child_id"));
        if (child != null && !child.getString("parent").equals(parentId)) {
            child = null;
        }
        switch (action) {
            case "ADDCHILD":
                JSONObject added = new JSONObject().put("child_id", "c" + nextId++).put("parent", parentId)
                        .put("created_date", now()).put("image", "").put("thumb_image", "").put("lockedUntil", 0L);
                for (String field : new String[] {"first_name", "last_name", "gender", "mobile_no"}) {
                    added.put(field, request.optString(field));
                }
                savePhoto(added, "image", request.optString("photo"));
                added.put("thumb_image", added.getString("image"));
                children.put(added.getString("child_id"), added);
                return reply("1", "The child is registered.").put("ActivationCode", String.format("%06d", random.nextInt(1000000)));
            case "GETCHILD":
                JSONArray list = new JSONArray();
                for (JSONObject each : childrenOf(parentId)) {
                    list.put(childFields(each).put("mobile_no", each.getString("mobile_no")).put("created_date", each.getString("created_date")));
                }
                return reply("1", "").put("data", list);
            case "GETCHILDLOCK":
                JSONArray locks = new JSONArray();
                for (JSONObject each : childrenOf(parentId)) {
                    long left = Math.max(0, each.getLong("lockedUntil") - System.currentTimeMillis()) / 1000;
                    locks.put(childFields(each).put("lock_status", left > 0 ? "0" : "1").put("TimeInterval", String.valueOf(left))
                            .put("locked_expired", left > 0 ? format(each.getLong("lockedUntil")) : ""));
                }
                return locks.length() == 0 ? reply("0", "No child is registered.") : reply("1", "").put("data", locks);
            case "CHILDAPPDETAILS":
                JSONArray users = new JSONArray();
                for (JSONObject each : childrenOf(parentId)) {
                    JSONArray apps = new JSONArray();
                    int locked = 0;
                    JSONArray reported = report(each).optJSONArray("apps");
                    for (int i = 0; reported != null && i < reported.length(); i++) {
                        JSONObject app = new JSONObject(reported.getJSONObject(i).toString());
                        String status = appLocks(each.getString("child_id")).getOrDefault(app.getString("appPackageName"), "0");
                        locked += status.equals("1") ? 1 : 0;
                        apps.put(app.put("appLockStatus", status).put("appId", String.valueOf(i + 1)));
                    }
                    users.put(childFields(each).put("lockedAppCount", String.valueOf(locked)).put("apps", apps));
                }
                return users.length() == 0 ? reply("0", "No record found.") : reply("1", "").put("data", users);
            case "GETLATESTCHAT":
                JSONArray latest = new JSONArray();
                for (JSONObject each : childrenOf(parentId)) {
                    JSONArray messages = conversation(parentId, each.getString("child_id"));
                    if (messages.length() > 0) {
                        JSONObject last = messages.getJSONObject(messages.length() - 1);
                        latest.put(new JSONObject().put("child_id", each.getString("child_id")).put("gender", each.getString("gender"))
                                .put("child_first_name", each.getString("first_name")).put("child_last_name", each.getString("last_name"))
                                .put("child_image", each.getString("image")).put("child_thumb_image", each.getString("thumb_image"))
                                .put("msg", last.getString("msg")).put("msg_id", last.getString("msg_id"))
                                .put("msg_date", last.getString("msg_date")).put("server_date", last.getString("server_date"))
                                .put("read_mark", "0"));
                    }
                }
                return latest.length() == 0 ? reply("0", "No chat yet.") : reply("1", "").put("data", latest);
            case "GETALERTS":
                return reply("1", "").put("data", alertsOf(parentId));
            case "DELETEALERT":
                JSONArray ids = request.optJSONArray("alert_ids");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    deletedAlerts.add(ids.getJSONObject(i).getString("alert_id"));
                }
                return reply("1", "The alerts are deleted.");
            case "MAKEALERTREAD":
                readAlerts.add(request.optString("alert_id"));
                return reply("1", "");
            case "GETCHILDADDRESS":
                JSONArray places = new JSONArray();
                JSONObject[] located = childrenOf(parentId);
                for (JSONObject each : located) {
                    JSONObject where = report(each).optJSONObject("location");
                    if (where != null) {
                        places.put(childFields(each).put("parent_id", parentId).put("loc_id", "l" + each.getString("child_id"))
                                .put("image", each.getString("image")).put("child_lat", where.getString("lat"))
                                .put("child_long", where.getString("long")).put("child_address", where.getString("address"))
                                .put("last_modify_date", where.getString("time")));
                    }
                }
                int count = located.length;
                return (count == 0 ? reply("0", "No child is registered.") : reply("1", "").put("data", places))
                        .put("no_of_child", String.valueOf(count));
            default:
                break;
        }
        if (child == null) {
            return reply("0", "No such child.");
        }
        switch (action) {
            case "DELETECHILD":
                children.remove(child.getString("child_id"));
                return reply("1", "The child is deleted.");
            case "UPDATECHILD":
                savePhoto(child, "image", request.optString("photo"));
                child.put("thumb_image", child.getString("image"));
                return reply("1", "The photo is changed.");
            case "LOCKCHILD":
                String[] time = request.optString("unlock_time").split(":");
                long seconds = Long.parseLong(time[0]) * 3600 + Long.parseLong(time[1]) * 60 + Long.parseLong(time[2]);
                if (seconds == 0) {
                    return reply("0", "Please choose a time.");
                }
                child.put("lockedUntil", System.currentTimeMillis() + seconds * 1000);
                return reply("1", "The phone is locked.").put("RemainingTime", format(child.getLong("lockedUntil")))
                        .put("TimeInterval", String.valueOf(seconds));
            case "UNLOCKCHILD":
                child.put("lockedUntil", 0L);
                return reply("1", "The phone is unlocked.");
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

    private JSONObject[] childrenOf(String parentId) throws JSONException {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (JSONObject child : children.values()) {
            if (child.getString("parent").equals(parentId)) {
                list.add(child);
            }
        }
        return list.toArray(new JSONObject[0]);
    }

    /** The fields most replies give of a child. */
    private static JSONObject childFields(JSONObject child) throws JSONException {
        return new JSONObject().put("child_id", child.getString("child_id")).put("first_name", child.getString("first_name"))
                .put("last_name", child.getString("last_name")).put("gender", child.getString("gender"))
                .put("image", child.getString("image")).put("child_image", child.getString("image"))
                .put("thumb_image", child.getString("thumb_image"));
    }

    /** What the child's phone reports, from the data file's "children" entry under its first name. */
    private JSONObject report(JSONObject child) throws JSONException {
        JSONObject reports = data.optJSONObject("children");
        JSONObject report = reports == null ? null : reports.optJSONObject(child.getString("first_name"));
        return report == null ? new JSONObject() : report;
    }

    private Map<String, String> appLocks(String childId) {
        return appLocks.computeIfAbsent(childId, id -> new LinkedHashMap<>());
    }

    /** The messages between a parent and a child, oldest first: the child's from the data file. */
    private JSONArray conversation(String parentId, String childId) throws JSONException {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        JSONObject child = children.get(childId);
        JSONArray reported = child == null ? null : report(child).optJSONArray("messages");
        for (int i = 0; reported != null && i < reported.length(); i++) {
            JSONObject message = reported.getJSONObject(i);
            list.add(new JSONObject().put("msg_id", "d" + i).put("sender_id", childId).put("msg", message.getString("msg"))
                    .put("msg_date", message.getString("server_date")).put("server_date", message.getString("server_date")));
        }
        for (int i = 0; i < posted.length(); i++) {
            JSONObject message = posted.getJSONObject(i);
            if (message.getString("sender_id").equals(parentId) && message.getString("receiver_id").equals(childId)) {
                list.add(message);
            }
        }
        list.sort((a, b) -> a.optString("server_date").compareTo(b.optString("server_date")));
        return new JSONArray(list);
    }

    private JSONArray alertsOf(String parentId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject child : childrenOf(parentId)) {
            JSONArray reported = report(child).optJSONArray("alerts");
            for (int i = 0; reported != null && i < reported.length(); i++) {
                JSONObject alert = new JSONObject(reported.getJSONObject(i).toString());
                String id = alert.getString("alert_id");
                if (deletedAlerts.contains(id)) {
                    continue;
                }
                JSONObject fields = childFields(child);
                for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    alert.put(key, fields.get(key));
                }
                if (readAlerts.contains(id)) {
                    alert.put("mark_read", "1");
                }
                if (alert.has("appPackageName")) {
                    alert.put("appLockStatus", appLocks(child.getString("child_id")).getOrDefault(alert.getString("appPackageName"), "1"));
                }
                alert.put("lock_status", child.getLong("lockedUntil") > System.currentTimeMillis() ? "0" : "1");
                list.put(alert);
            }
        }
        return list;
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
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
            String path = "images/" + nextId++ + ".jpg";
            images.put(path, Base64.getMimeDecoder().decode(base64));
            owner.put(field, base + path);
        }
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}

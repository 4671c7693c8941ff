package com.melvifen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.melvifen.parent.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Runs the stand-in server where the app's setting points, on a data file the test writes. */
public class ServerRule extends ExternalResource {

    private String data;
    private File file;
    private StubServer server;

    /** data: the server's data file, as JSON text (README). */
    public ServerRule(String data) {
        this.data = data;
    }

    public static String url() {
        return RuntimeEnvironment.getApplication().getString(R.string.server_url);
    }

    @Override
    protected void before() throws Throwable {
        file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        setData(data);
        server = new StubServer(Uri.parse(url()).getPort(), file);
        server.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Writes the server's data file anew, as a child's phone reports something new. */
    public void setData(String newData) throws IOException {
        Files.write(file.toPath(), newData.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends one action to the server as the app would, and returns its reply. */
    public static JSONObject post(String action, JSONObject request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url() + action).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a parent and logs in; returns the login reply (sessionId, loginuserid). */
    public static JSONObject registerAndLogin(String username, String password) throws Exception {
        String encoded = android.util.Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        post("PARENTREGISTRATION", new JSONObject().put("username", username).put("password", encoded)
                .put("name", username).put("parent_last_name", "Smith").put("email", username + "@example.com")
                .put("mobile_no", "4412345678"));
        return post("PARENTLOGIN", new JSONObject().put("username", username).put("password", encoded));
    }

    /** Runs the main looper until the condition holds, while background requests finish. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}

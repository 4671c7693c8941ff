package com.melvifen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.melvifen.beans.ChildBean;
import com.melvifen.parent.MainActivity;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.parent.R;

import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** A parent signed in on the main screen. */
public final class Main {

    private Main() {
    }

    /** Registers and logs in the parent, stores the session as the log-in screen does. */
    public static JSONObject logIn(String username) throws Exception {
        JSONObject session = ServerRule.registerAndLogin(username, "secret1");
        MelvifenApp.putBooleanPref("com.melvifen.login", true);
        MelvifenApp.putStringPref("com.melvifen.parentid", session.getString("loginuserid"));
        MelvifenApp.putStringPref("com.soldebex.sessionid", session.getString("sessionId"));
        return session;
    }

    /**
     * Opens the main screen and waits until its first section, the children, has shown the list the
     * server gave (a fresh list, with the add tile under four children), as a parent sees it before
     * choosing another section.
     */
    public static MainActivity open() throws InterruptedException {
        List<ChildBean> before = MainActivity.childBeans;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerRule.waitFor(() -> MainActivity.childBeans != before && (MainActivity.childBeans.isEmpty()
                || MainActivity.childBeans.get(MainActivity.childBeans.size() - 1).isEmptyChld()));
        return main;
    }

    /** Chooses the drawer's row. */
    public static void choose(MainActivity main, int row) {
        shadowOf((ListView) main.findViewById(R.id.drawer_list)).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Adds a child as the add-child screen does, and returns its id. */
    public static String addChild(JSONObject session, String firstName, String gender) throws Exception {
        return addChild(session, firstName, "Smith", gender);
    }

    public static String addChild(JSONObject session, String firstName, String lastName, String gender) throws Exception {
        ServerRule.post("ADDCHILD", new JSONObject().put("sessionId", session.getString("sessionId"))
                .put("loginuserid", session.getString("loginuserid")).put("first_name", firstName)
                .put("last_name", lastName).put("gender", gender).put("mobile_no", "").put("photo", ""));
        JSONObject children = ServerRule.post("GETCHILD", new JSONObject().put("sessionId", session.getString("sessionId"))
                .put("loginuserid", session.getString("loginuserid")));
        return children.getJSONArray("data").getJSONObject(children.getJSONArray("data").length() - 1).getString("child_id");
    }
}

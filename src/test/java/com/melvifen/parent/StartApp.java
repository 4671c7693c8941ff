/*
 * Runs the app from its launcher activity under Robolectric against a StubServer on the port of
 * the app's server_url string, loaded from the file named by -Dserver.data or a default file. It
 * opens each screen the previous one starts, idling five seconds of looper time per screen, until
 * a screen starts nothing, then prints that screen's visible text views and stops the server.
 */
package com.melvifen.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The app's start on this machine (see README): launches the manifest's launcher activity under
 * Robolectric, as a phone would, with the stand-in server on the data file named by -Dserver.data,
 * follows the screens it opens, and prints the one it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        StubServer server = new StubServer(Uri.parse(url).getPort(),
                new File(System.getProperty("server.data", "stubs/server/example-data.json")));
        server.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity screen = open(launch);
        // The loop ends at the first screen that starts nothing within its five seconds of idling.
        for (Intent next; (next = waitForNext(screen)) != null; ) {
            screen = open(next);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "  ");
        server.stop();
    }

    /**
     * Loads the target class by name; asSubclass throws ClassCastException if it is not an
     * Activity.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent waitForNext(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * A hidden view is skipped with its whole subtree; an empty text view prints its hint in
     * brackets, and children keep the same indent, so the output is flat.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}

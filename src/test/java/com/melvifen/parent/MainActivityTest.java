/*
 * Walks MainActivity's navigation drawer as a logged-in parent. The first test opens each of the
 * seven section entries from last to first, checks the fragment shown, and waits out each
 * section's progress dialog. It then opens the add-child screen from the refresh bar and presses
 * Back twice: once to return to the child list and once to finish. The second test picks the
 * settings and logout entries, then checks the started activities and the cleared session id.
 */
package com.melvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.melvifen.testing.Main;
import com.melvifen.testing.ServerRule;
import com.melvifen.view.AddChildFragment;
import com.melvifen.view.AlertListFragment;
import com.melvifen.view.ChatListFragment;
import com.melvifen.view.ChildFragment;
import com.melvifen.view.LocateMapFragment;
import com.melvifen.view.LockListFragment;
import com.melvifen.view.ParentSubscriptionFragment;
import com.melvifen.view.RemoteLockFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J11: the main screen's drawer, its sections, and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ServerRule server = new ServerRule("{}");

    /**
     * Logs in first, so the main screen opens for a logged-in parent.
     */
    private static MainActivity logInAndOpenMain() throws Exception {
        Main.logIn("annie");
        return Main.open();
    }

    private static Fragment shown(MainActivity main) {
        return Main.shown(main);
    }

    @Test
    public void theDrawerShowsEachSectionAndBackReturnsToTheList() throws Exception {
        MainActivity main = logInAndOpenMain();
        assertTrue(shown(main) instanceof ChildFragment);
        Toolbar bar = main.findViewById(R.id.action_bar);
        assertEquals(R.drawable.ic_drawer, shadowOf(bar.getNavigationIcon()).getCreatedFromResId());
        ListView menu = main.findViewById(R.id.drawer_list);
        // Nine entries: the seven sections checked below, plus settings and logout at positions 7
        // and 8.
        assertEquals(9, menu.getAdapter().getCount());

        Class<?>[] sections = {ChildFragment.class, LockListFragment.class, RemoteLockFragment.class,
                ChatListFragment.class, AlertListFragment.class, LocateMapFragment.class, ParentSubscriptionFragment.class};
        // Iterating backwards leaves the child list shown when the loop ends, and the refresh-bar
        // and Back steps below start from it.
        for (int i = sections.length - 1; i >= 0; i--) {
            shadowOf(menu).performItemClick(i);
            assertTrue(sections[i].getSimpleName(), sections[i].isInstance(shown(main)));
            // A section's load holds the screen under a progress dialog that can't be cancelled: a parent
            // chooses the next section once it is gone.
            ServerRule.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                    .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        }

        // Polled, because the bar may not yet be shown when the loop ends.
        ServerRule.waitFor(() -> main.findViewById(R.id.refreshBar).isShown());
        main.findViewById(R.id.refreshBar).performClick();
        assertTrue(shown(main) instanceof AddChildFragment);
        main.onBackPressed();
        assertTrue(shown(main) instanceof ChildFragment);
        // With the child list at the root, a second Back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsOpensItsScreenAndLogOutEndsTheSession() throws Exception {
        MainActivity main = logInAndOpenMain();
        ListView menu = main.findViewById(R.id.drawer_list);
        shadowOf(menu).performItemClick(7);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logout needs the main looper idled before the finish and the next start can be seen.
        shadowOf(menu).performItemClick(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SignupLoginActivity.class.getName(), next.getComponent().getClassName());
        // An empty session id shows that logout cleared the stored session.
        assertEquals("", MelvifenApp.getStringPref("com.soldebex.sessionid"));
    }
}

/*
 * Tests the lock list and one child's lock screen against the stub server. The test adds Tom and
 * Ann, checks that both start unlocked and that a zero lock time is refused, then locks Tom for 1
 * h 30 min through TimerPickerDialog and a confirm dialog. It goes on to check the list row, one
 * run of the per-minute countdown done by PeriodicLockCheckTask, and that a lock broadcast
 * replaces the countdown timer, and finally unlocks Tom. countdown reads LockListFragment's
 * private refreshTimer by reflection so timers from different loads can be compared.
 */
package com.melvifen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.testing.Main;
import com.melvifen.testing.ServerRule;

import java.lang.reflect.Field;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J15 (the lock list) and J14 (lock a child's phone for a time, then unlock it). */
@RunWith(RobolectricTestRunner.class)
public class LocksTest {

    @Rule
    public ServerRule server = new ServerRule("{}");

    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.contact_list);
    }

    private static String rowText(MainActivity main, int row, int id) {
        // Row views exist only after populateItems, so it runs before getChildAt.
        shadowOf(list(main)).populateItems();
        return ((TextView) list(main).getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void openLocks(MainActivity main) throws Exception {
        Main.choose(main, 1);
        // Waits for exactly two rows, one for each child added.
        ServerRule.waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getCount() == 2);
    }

    private static ChildLockFragment openChild(MainActivity main, int row) {
        shadowOf(list(main)).populateItems();
        shadowOf(list(main)).performItemClick(row);
        return (ChildLockFragment) Main.shown(main);
    }

    private static String status(MainActivity main) {
        return ((TextView) main.findViewById(R.id.lockupl)).getText().toString();
    }

    /** The lock button opens the picker; Set with the time the pickers were turned to. */
    private static void chooseTime(MainActivity main, long hours, long minutes) {
        main.findViewById(R.id.imagebuttonl).performClick();
        TimerPickerDialog picker = (TimerPickerDialog) ShadowDialog.getLatestDialog();
        // The picker's hours and minutes are set directly instead of turning its wheels, and
        // dialogOk then uses them.
        picker.hours = hours;
        picker.minutes = minutes;
        picker.findViewById(R.id.dialogOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Timer countdown(LockListFragment locks) {
        try {
            Field timer = LockListFragment.class.getDeclaredField("refreshTimer");
            timer.setAccessible(true);
            // Any reflection failure becomes an AssertionError, so a renamed field fails the test
            // loudly.
            return (Timer) timer.get(locks);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void lockTomForNinetyMinutesThenUnlock() throws Exception {
        JSONObject session = Main.logIn("annie");
        Main.addChild(session, "Tom", "male");
        Main.addChild(session, "Ann", "", "female");
        MainActivity main = Main.open();
        openLocks(main);
        assertEquals("Ann", rowText(main, 1, R.id.tvLockName));
        // Tom's name cell holds more than his first name, so only its first word is compared.
        assertEquals("Tom", rowText(main, 0, R.id.tvLockName).trim().split(" ")[0]);
        assertEquals("Unlocked", rowText(main, 0, R.id.tvLockStatus));
        assertEquals("Unlocked", rowText(main, 1, R.id.tvLockStatus));

        openChild(main, 0);
        assertEquals("Unlocked", status(main));
        // 0 h 0 min is refused with the "Please select valid time" toast.
        chooseTime(main, 0, 0);
        assertEquals("Please select valid time", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);

        chooseTime(main, 1, 30);
        // The positive button of the confirm dialog sends the lock.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.waitFor(() -> "Locked".equals(status(main)));
        String left = ((TextView) main.findViewById(R.id.bye)).getText().toString();
        // Either 30 or 29 minutes is accepted, since a minute may pass between locking and reading
        // the text.
        assertTrue(left, left.contains("1 h 30 min") || left.contains("1 h 29 min"));

        main.onBackPressed();
        openLocks(main);
        assertEquals("Locked", rowText(main, 0, R.id.tvLockStatus));
        // The row only needs to start with "1 h 2", so any "1 h 2x min" such as "1 h 29 min"
        // passes.
        assertTrue(rowText(main, 0, R.id.tvLockTime).contains("1 h 2"));
        assertEquals("Unlocked", rowText(main, 1, R.id.tvLockStatus));

        // the countdown: each minute takes 60 s off a locked child only
        long before = Long.parseLong(MainActivity.lockBeans.get(0).getTimeInterval());
        // The task is run once by hand instead of waiting a minute. The interval is in seconds, so
        // Tom's value drops by 60 while unlocked Ann stays at "0".
        new PeriodicLockCheckTask((LockListFragment) Main.shown(main)).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before - 60, Long.parseLong(MainActivity.lockBeans.get(0).getTimeInterval()));
        assertEquals("0", MainActivity.lockBeans.get(1).getTimeInterval());

        // a reload (a lock push) stops the countdown of the load before, so a minute is taken off once
        LockListFragment locks = (LockListFragment) Main.shown(main);
        Timer first = countdown(locks);
        ListAdapter shown = list(main).getAdapter();
        main.sendBroadcast(new Intent("com.soldebex.check.lockunlock"));
        // The wait needs a new adapter and a new, non-null timer. Timer.schedule then throwing
        // IllegalStateException on the first timer shows it was cancelled, so two timers never
        // take minutes off together.
        ServerRule.waitFor(() -> list(main).getAdapter() != shown && countdown(locks) != null && countdown(locks) != first);
        assertThrows(IllegalStateException.class, () -> first.schedule(new PeriodicLockCheckTask(locks), 60000L));

        openChild(main, 0);
        assertEquals("Locked", status(main));
        // On a locked child the same button unlocks without the picker, and it stays visible
        // afterwards.
        main.findViewById(R.id.imagebuttonl).performClick();
        ServerRule.waitFor(() -> "Unlocked".equals(status(main)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imagebuttonl).getVisibility());
    }
}

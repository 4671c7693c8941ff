/*
 * Checks two background paths with Robolectric and a ServerRule that starts with empty data. The
 * first test starts ParentInfoService after a login whose profile prefs were cleared, then waits
 * until the fetched profile fills them again. The second sends the boot broadcast, inspects the
 * alarm it scheduled, and starts BootService twice to show it does not stop itself.
 */
package com.melvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.melvifen.testing.Main;
import com.melvifen.testing.ServerRule;
import com.soldebex.bootandadmin.BootService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** J22: the profile refresh in the background, and the alarm set at boot. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Rule
    public ServerRule server = new ServerRule("{}");

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theProfileRefreshStoresTheServersProfile() throws Exception {
        Main.logIn("annie");
        // Clearing these first means the later checks can pass only on values the service wrote.
        MelvifenApp.putStringPref("parent_last_name", "");
        MelvifenApp.putStringPref("email", "");
        Robolectric.buildService(ParentInfoService.class).create().startCommand(0, 1);
        // Polled, because the service's request completes off the test thread.
        ServerRule.waitFor(() -> "Smith".equals(MelvifenApp.getStringPref("parent_last_name")));
        assertEquals("annie@example.com", MelvifenApp.getStringPref("email"));
        assertEquals("0", MelvifenApp.getStringPref("payment_status"));
    }

    @Test
    public void bootSetsTheRepeatingAlarmForBootService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the boot receiver queued by the broadcast, so the alarm exists before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 120000 ms is a two-minute repeat.
        assertEquals(120000, alarm.getIntervalMs());
        assertEquals(BootService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // each alarm starts the running service again, and it stays
        org.robolectric.android.controller.ServiceController<BootService> boot =
                Robolectric.buildService(BootService.class).create().startCommand(0, 1).startCommand(0, 2);
        assertFalse(shadowOf(boot.get()).isStoppedBySelf());
        boot.destroy();
    }
}

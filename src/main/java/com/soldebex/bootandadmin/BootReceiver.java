/*
 * For any broadcast it receives, schedules BootService to start right away and then every 120000
 * ms through a repeating RTC_WAKEUP alarm.
 */
package com.soldebex.bootandadmin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
	
    public BootReceiver() {
    	super();
    }
    
    public void onReceive(Context context, Intent intent) {
    	try {
    		Calendar calendar = Calendar.getInstance();
    		// The same request code 0 and the same intent give an equivalent PendingIntent on
    		// every call, so a new setRepeating replaces the earlier alarm instead of adding one.
    		PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, BootService.class), 0);
    		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    		// The first run is set to the current time, so the service starts at once.
    		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 120000, pendingIntent);
    	} catch(Exception e) {
    		
    	}
    }
}

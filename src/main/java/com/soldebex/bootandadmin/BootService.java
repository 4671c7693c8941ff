package com.soldebex.bootandadmin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BootService extends Service {
	private static boolean running = false;
	private boolean started = false;
	
    public BootService() {
    	super();
    	started = false;
    }
    
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    public void onDestroy() {
		if(started) {
			started = false;
			running = false;
		}
		super.onDestroy();
	}
	
	/**
	 * The static flag makes a start while another instance runs call stopSelf; a repeated start of
	 * this instance keeps it. onDestroy clears the flag only where this instance set it.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(running && !started) {
			stopSelf();
		} else {
			started = true;
			running = true;
		}
		
		return START_STICKY;
	}

}

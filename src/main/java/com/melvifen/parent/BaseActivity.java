package com.melvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.android.servercommunication.ServerResponse;

/**
 * Base of the app's screens: toasts that may be asked for from any thread, and the log-out that
 * "com.soldebex.logout" starts.
 */
public class BaseActivity extends AppCompatActivity {

    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLogout();
        }
    };

    public static void showCustomToast(String message) {
        new Handler(Looper.getMainLooper()).post(new ToastTextRunnable(message));
    }

    public static void showResponceToast(ServerResponse response) {
        new Handler(Looper.getMainLooper()).post(new ServerMessageToastRunnable(response));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(logoutReceiver, new IntentFilter("com.soldebex.logout"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
    }

    /**
     * Ends the signed-in state and returns to the sign-up/log-in screen.
     */
    public void onLogout() {
        MelvifenApp.clearPrefs();
        Intent intent = new Intent(this, SignupLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}

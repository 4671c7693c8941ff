/*
 * Broadcast receiver built for SignupActivityNextPhase2 whose onReceive looks up the "message"
 * string in the intent's extras.
 */
package com.melvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SignupNextPhase2Receiver extends BroadcastReceiver {
    SignupNextPhase2Receiver(SignupActivityNextPhase2 activity) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.getExtras().getString("message");
    }
}

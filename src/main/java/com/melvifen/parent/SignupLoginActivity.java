/*
 * Entry screen that leads to signup or login and prepares push messaging. onCreate registers the
 * GCM message receiver, then either asks GCM to register when no registration id exists, or stores
 * the existing id in preferences and runs SignupLoginTask if the server does not have it yet. It
 * also starts ChildAppCheckTask, which holds a progress dialog while it looks for the child app
 * and warns if it is found. onDestroy unregisters both receivers and closes any open dialog, which
 * the task's result step relies on.
 */
package com.melvifen.parent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.core.CustomFonts;
import com.google.android.gcm.GCMRegistrar;

public class SignupLoginActivity extends BaseActivity {

    Button signupButton, loginButton;

    Context context;

    ProgressDialog progressDialog;

    private FinishReceiver finishReceiver;

    private AlertDialog alertDialog;

    /**
     * Set only when a registration id exists that the server does not have; otherwise it stays
     * null.
     */
    AsyncTask<Object, Object, Object> registerTask;

    private final BroadcastReceiver displayMessageReceiver = new SignupLoginMessageReceiver(this);

    private View.OnTouchListener touchListener = new SignupLoginTouchListener(this);

    /**
     * Absence is signalled by NameNotFoundException from getPackageInfo, so any other result
     * counts as installed.
     */
    private static boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pacManager = context.getPackageManager();
        boolean installed = true;

        try {
            pacManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * This screen is not finished, so Back from signup returns here; it closes on the finish
     * broadcast instead.
     */
    public final void goToSignup() {

        Intent intent = new Intent(SignupLoginActivity.this, SignupActivityPhase2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Same as goToSignup but opens LoginActivity; this screen also stays on the stack.
     */
    public final void goToLogin() {

        Intent intent = new Intent(SignupLoginActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.parent_signup_login);

        context = this;

        finishReceiver = new FinishReceiver();

        registerReceiver(displayMessageReceiver, new IntentFilter("com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
        String registrationId = GCMRegistrar.getRegistrationId(this);

        // An empty id means this device has no GCM registration yet, so one is requested.
        if (registrationId.equals("")) {
            GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
        } else {
            // Stores the known id under the device token key before the server check.
            MelvifenApp.putStringPref("com.melvifen.gcm.device.token", registrationId);
            if (!GCMRegistrar.isRegisteredOnServer(this)) {
                // Registration id exists but the server does not know it yet
                registerTask = new SignupLoginTask(this);

                registerTask.execute(null, null, null);
            }
        }

        registerReceiver(finishReceiver, new IntentFilter("com.melvifen.finish.activity"));

        signupButton = (Button) findViewById(R.id.signup);
        loginButton = (Button) findViewById(R.id.login);

        loginButton.setOnTouchListener(touchListener);
        signupButton.setOnTouchListener(touchListener);

        signupButton.setTypeface(CustomFonts.getTypefaceGadugi(), Typeface.BOLD);
        loginButton.setTypeface(CustomFonts.getTypefaceGadugi(), Typeface.BOLD);

        // Started last, after the views exist; its onPreExecute shows the progress dialog on the
        // main thread before the background check.
        new ChildAppCheckTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(finishReceiver);

        unregisterReceiver(displayMessageReceiver);

        // Clearing the field is what tells a still-running ChildAppCheckTask that the screen is
        // gone.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Both buttons are enabled again every time the screen returns to the front.
        signupButton.setEnabled(true);
        loginButton.setEnabled(true);
        super.onResume();
    }

    /**
     * Checks for "com.melvifen.child" in the background. If it is found, the warning dialog is kept
     * in alertDialog.
     */
    final class ChildAppCheckTask extends AsyncTask<Void, Void, Boolean> {
        private SignupLoginActivity activity;

        private ChildAppCheckTask() {
            activity = SignupLoginActivity.this;
        }

        @Override
        protected final Boolean doInBackground(Void... voids) {

            return Boolean.valueOf(isPackageInstalled("com.melvifen.child", activity.context));
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // progressDialog was set in onPreExecute, which always runs first; onDestroy clears it,
            // and then there is no screen left to tell.
            if (activity.progressDialog == null)
                return;
            activity.progressDialog.dismiss();

            // Only an installed child app leads to a dialog; its OK and cancel listeners receive
            // this activity.
            if (result) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity.context);

                dialog.setTitle(activity.getString(R.string.alert_title));
                dialog.setMessage(activity.getString(R.string.parent_child_installed));

                dialog.setPositiveButton(activity.getString(R.string.alert_ok), new SignupLoginDialogOkListener(
                        activity));

                dialog.setOnCancelListener(new SignupLoginDialogCancelListener(activity));

                // Kept in the activity field so onDestroy can dismiss it.
                activity.alertDialog = dialog.create();
                activity.alertDialog.show();
            }
        }

        @Override
        protected final void onPreExecute() {

            activity.progressDialog = new ProgressDialog(activity.context);
            // Not cancelable, so the user waits for the check to finish.
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.setMessage("Checking for Child App installation. Please wait...");
            activity.progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Closes this screen on "com.melvifen.finish.activity", the same action SignupActivityPhase2
     * uses.
     */
    public final class FinishReceiver extends BroadcastReceiver {
        private SignupLoginActivity activity;

        public FinishReceiver() {
            activity = SignupLoginActivity.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            activity.finish();
        }
    }
}

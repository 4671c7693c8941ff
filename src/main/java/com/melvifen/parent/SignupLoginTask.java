/*
 * Does no background work and returns null; once it completes on the UI thread it clears the
 * activity's registerTask field.
 */
package com.melvifen.parent;

import android.os.AsyncTask;

final class SignupLoginTask extends AsyncTask<Object, Object, Object> 
{
	private SignupLoginActivity activity;
	
	SignupLoginTask(SignupLoginActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    protected final Object doInBackground(Object... objects) {
        return null;
    }

    @Override
    protected final void onPostExecute(Object errorDialog) 
    {
    	activity.registerTask = null;
    }
}

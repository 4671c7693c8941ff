/*
 * Handles both buttons of the update prompt by view id. Update opens the stored "update.url" in a
 * viewing activity, or shows a toast when that value is empty. Cancel goes through the activity's
 * back handling.
 */
package com.melvifen.parent;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

final class VersionUpdateClickListener implements OnClickListener
{
	private VersionUpdateActivity activity;

	VersionUpdateClickListener(VersionUpdateActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) 
	{

		if (view.getId() == R.id.btnUpdate) 
		{
			// Any exception, such as no activity for the URL, is swallowed; finish is then skipped
			// and the prompt stays open.
			try {
				String url = MelvifenApp.getStringPref("update.url");
				if (!TextUtils.isEmpty(url))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(uri);
					activity.startActivity(intent);					
				}
				else
				{
					Toast.makeText(activity.activityContext, "Application update link is invalid or not available.", Toast.LENGTH_SHORT).show();
				}
				this.activity.finish();
			} catch (Exception e) {

			}
		}
		else if (view.getId() == R.id.btnCancel) {
			activity.onBackPressed();
		}
	}
}

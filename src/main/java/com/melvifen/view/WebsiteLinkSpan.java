/*
 * Opens the alert's activity text as a URL in whichever app handles ACTION_VIEW when the website
 * link is tapped.
 */
package com.melvifen.view;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

final class WebsiteLinkSpan extends ClickableSpan
{
	private AppAlertDetailFragment fragment;
	
	WebsiteLinkSpan(AppAlertDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
    public void onClick(View widget) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String activity = fragment.alert.getAlert_activity();
            String url = activity.contains("http://") || activity.contains("https://") ? activity : "http://" + activity;
            intent.setData(Uri.parse(url));
            // Failures such as no app able to open the URL are only printed.
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

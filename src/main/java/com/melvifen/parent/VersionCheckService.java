/*
 * Background service that checks whether a newer parent app exists. onHandleIntent runs a check
 * only when more than 24 whole days have passed since the stored check time; it then starts
 * ParentInfoService and sends a version request with this service as listener. onSuccess picks the
 * Parent entry, saves its download link, compares its store version with the installed
 * versionName, and either opens VersionUpdateActivity or saves the current time. The check time
 * moves forward only when the installed version is current or newer, so later runs keep checking
 * until then.
 */
package com.melvifen.parent;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.android.servercommunication.ServerResponseListener;
import com.melvifen.error.AppLogger;
import com.melvifen.util.ParentHelper;

public class VersionCheckService extends IntentService implements ServerResponseListener
{
  public VersionCheckService() {
    super("VersionCheckService");
  }

  @Override
  public void onError(RequestConfig config, ServerResponse response)
  {
    try {
      AppLogger.log("ParentApp", "with onError :" + null);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    AppLogger.debug("VersionCheckService", "onHandleIntent");
    try
    {
      long lastCheckTime = MelvifenApp.getLongPref("last.version.check");
      long currentTime = System.currentTimeMillis();
      // Integer division drops partial days: 24.9 days gives 24 and no check, 25 days gives 25 and
      // a check.
      long updateDays = (currentTime - lastCheckTime) / 86400000L;
      if (updateDays > 24) {
        try {
          // A failure to start ParentInfoService is ignored so the version request still goes out.
          startService(new Intent(this, ParentInfoService.class)); } catch (Exception ignored) {
        }
        RequestConfig requestConfig = new RequestConfig();

        requestConfig.setUrl(ParentHelper.buildActionUrl(ServerAction.CHECKVERSIONSERVICE));

        requestConfig.setContext(MelvifenApp.getInstance());
        requestConfig.setRequestType(ServerAction.CHECKVERSIONSERVICE);

        requestConfig.setParams(ParentHelper.buildRequestParams(null));

        requestConfig.setAction(ParentHelper.getActionName(ServerAction.CHECKVERSIONSERVICE));

        new ServerRequest(MelvifenApp.getInstance(), requestConfig, this).execute();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onSuccess(RequestConfig config, ServerResponse response)
  {
    try
    {
      AppLogger.log("ParentApp", "onSuccess with two :" + response.body);

      JSONArray jsonArray = response.body.getJSONArray("data");
      JSONObject jsonObject = null;
      String downloadLink = "";
      String version = "";
      String updateVersion = "";
      // Ends with jsonObject on the first entry whose versionFor is "Parent" in any case, or null;
      // the reset at the end of each non-matching pass keeps the last entry from staying.
      for (int i = 0; i < jsonArray.length(); i++) {
        		jsonObject = jsonArray.getJSONObject(i);
        		if (jsonObject.optString("versionFor").equalsIgnoreCase("Parent")) {
              			break;
            		}
        		jsonObject = null;
  		}
      if (jsonObject != null) {
        		downloadLink = jsonObject.optString("downloadLink");
        		version = jsonObject.optString("playStoreVersion");
        		updateVersion = jsonObject.optString("version");
        		MelvifenApp.putStringPref("update.url", downloadLink);
      }
      // Versions compare part by part as whole numbers, so "1.10" is above "1.9". With no Parent
      // entry, version stays "" and parsing throws, so nothing is saved.
      String[] appVersion = version.split("\\.");
      String[] installedVersion = MelvifenApp.versionName.split("\\.");
      int compare = 0;
      // Missing parts count as 0 and the loop stops at the first differing part: installed "2.1"
      // against store "2.1.3" compares 0 with 3 and gives -1.
      for (int i = 0; compare == 0 && i < Math.max(appVersion.length, installedVersion.length); i++)
        compare = Integer.compare(i < installedVersion.length ? Integer.parseInt(installedVersion[i]) : 0,
            i < appVersion.length ? Integer.parseInt(appVersion[i]) : 0);
      if (compare < 0) {
        		Intent forceUpdateIntent = new Intent(this, VersionUpdateActivity.class);
        		// NEW_TASK is needed to start an activity from a service context.
        		forceUpdateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		startActivity(forceUpdateIntent);
      }
      else {
        		MelvifenApp.putLongPref(System.currentTimeMillis(), "last.version.check");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onSuccess(RequestConfig config, ServerResponse response, int retryCount)
  {
  }
}

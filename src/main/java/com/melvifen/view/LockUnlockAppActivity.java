/*
 * Screen where a parent sets which of one child's installed apps are locked. The child's id, name
 * and app list arrive as intent extras. Taps handled by listener classes call toggleAppLock or
 * unlockAllApps; these flip each app's status between "1" and "0", record the changed app in
 * lockedApps, and keep lockedCount and its label in step. submitLockChanges sends the recorded
 * changes to the server as a JSON array. On success the screen finishes; on failure the error body
 * is shown.
 */
package com.melvifen.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.DeSelectAppDialog;
import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.android.servercommunication.ServerResponseListener;
import com.melvifen.parent.BaseActivity;
import com.melvifen.parent.R;
import com.melvifen.adapter.AppListAdapter;
import com.melvifen.beans.InstalledAppsBean;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockUnlockAppActivity extends BaseActivity implements
		ServerResponseListener {
	private ListView appList;
	private TextView countText;

	FrameLayout listContainer;
	Button saveButton;
	private ProgressDialog progressDialog;
	private ServerRequest requestTask;
	/**
	 * Apps changed since the screen opened, keyed by package name, so an app toggled twice keeps
	 * one entry holding its latest status.
	 */
	Map<String, InstalledAppsBean> lockedApps;
	private String childId;

	/**
	 * Number of apps whose status is "1"; counted once in onCreate, then adjusted by each toggle.
	 */
	int lockedCount;
	View.OnClickListener reloadClickListener = new ReloadClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new EmptyItemClickListener(
			this);
	Context context;
	ArrayList<InstalledAppsBean> apps;

	/**
	 * Request body holding one object with appPackageName and lockstatus per recorded change.
	 */
	private JSONArray lockChanges;

	DialogInterface.OnClickListener deselectListener = new ConfirmDialogClickListener(
			this);

	DeSelectAppDialog deselectDialog;

	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AppItemLongClickListener(
			this);

	AppListAdapter appAdapter;

	private View.OnClickListener rowClickListener = new AppItemClickListener(this);

	View.OnTouchListener touchListener = new LockButtonTouchListener(this);

	/**
	 * Switches the lock status of an app and records the change.
	 */
	void toggleAppLock(InstalledAppsBean bean, boolean locked)
			throws JSONException {
		// Shows the overlay holding the save button and arms the button through touchListener once
		// there is a change to save.
		listContainer.setVisibility(View.VISIBLE);
		saveButton.setOnTouchListener(touchListener);
		// bean must be an element of apps; otherwise indexOf gives -1 and get throws.
		int index = apps.indexOf(bean);
		// locked is the status before the tap. True turns the app to "0" and lowers the count;
		// false turns it to "1" and raises it. For example, with 3 apps locked, unlocking one
		// leaves 2, and the label reads "2 Applications locked".
		if (locked) {
			apps.get(index).setAppLockStatus("0");
			bean.setAppLockStatus("0");
			lockedCount--;
		} else {
			apps.get(index).setAppLockStatus("1");
			bean.setAppLockStatus("1");
			lockedCount++;
		}
		// Both branches end with one entry per package name, holding the newest status.
		if (lockedApps.containsKey(bean.getAppPackageName())) {
			lockedApps.remove(bean.getAppPackageName());
			lockedApps.remove(bean);
			lockedApps.put(bean.getAppPackageName(), bean);
		} else {
			lockedApps.put(bean.getAppPackageName(), bean);
		}
		appAdapter.notifyDataSetChanged();
		updateCountText();
	}

	/**
	 * Adds the number of apps with status "1" (compared ignoring case) to lockedCount, then
	 * refreshes the label. Does nothing when apps is null.
	 */
	private void countLockedApps() {
		if (apps != null) {
			for (int i = 0; i < apps.size(); i++) {
				if (apps.get(i).getAppLockStatus()
						.equalsIgnoreCase("1")) {
					lockedCount++;
				}
			}
			updateCountText();
		}
	}

	/**
	 * The label reads "1 Application locked" for one app, uses the plural form for more, and is
	 * empty for zero or less.
	 */
	final void updateCountText() {

		if (lockedCount > 0) {

			if (lockedCount == 1) {
				countText.setText(lockedCount + " "
						+ "Application locked");
			} else {
				countText.setText(lockedCount + " "
						+ "Applications locked");
			}
		} else {
			countText.setText("");
		}
	}

	/**
	 * Unlocks every locked app and records the changes.
	 */
	void unlockAllApps() {
		try {
			// Only apps currently at "1" are switched and recorded, so apps that are already
			// unlocked add nothing to the submit.
			for (int i = 0; i < apps.size(); i++) {
				InstalledAppsBean bean = apps.get(i);
				if (bean.getAppLockStatus().equalsIgnoreCase("1")) {
					apps.get(i).setAppLockStatus("0");
					bean.setAppLockStatus("0");
					if (lockedApps.containsKey(bean.getAppPackageName())) {
						lockedApps.remove(bean.getAppPackageName());
						lockedApps.remove(bean);
					}
					lockedApps.put(bean.getAppPackageName(), bean);
				}
			}
			// Set straight to zero, since no app is left at "1" after the loop.
			lockedCount = 0;
			appAdapter.notifyDataSetChanged();
			updateCountText();
			listContainer.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Builds a new DeSelectAppDialog on each call, wired to deselectListener, and keeps it so
	 * onDestroy can dismiss it.
	 */
	void showDeselectDialog() {
		deselectDialog = new DeSelectAppDialog(context);
		deselectDialog.setListener(deselectListener);
		deselectDialog.show();
	}

	/**
	 * Builds the body from lockedApps, removes the save button's click listener, and shows the
	 * progress dialog. It then starts a server request with child_id as its parameter; the answer
	 * arrives through onSuccess or onError.
	 */
	public final void submitLockChanges() throws JSONException {
		if (lockChanges == null) {
			lockChanges = new JSONArray();
		}

		// lockChanges is emptied when a submit fails, so a repeated submit sends each change once.
		for (String key : lockedApps.keySet()) {
			JSONObject lock = new JSONObject();
			InstalledAppsBean bean = lockedApps.get(key);
			lock.put("appPackageName", bean.getAppPackageName());
			lock.put("lockstatus", bean.getAppLockStatus());
			lockChanges.put(lock);
		}

		saveButton.setOnClickListener(null);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.data_submit));
		}

		progressDialog.show();
		List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
		requestParams.add(new BasicNameValuePair("child_id", childId));

		RequestConfig requestConfig = new RequestConfig();
		requestConfig.setUrl(ParentHelper
				.buildActionUrl(ServerAction.CHANGECHILDAPPSTATUSBYPARENT));
		requestConfig.setContext(context);
		requestConfig.setBody(lockChanges);
		requestConfig
				.setRequestType(ServerAction.CHANGECHILDAPPSTATUSBYPARENT);
		requestConfig.setParams(ParentHelper
				.buildRequestParams(requestParams));
		requestConfig.setAction(ParentHelper
				.getActionName(ServerAction.CHANGECHILDAPPSTATUSBYPARENT));
		requestTask = new ServerRequest(context, requestConfig, this);
		requestTask.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_unlock_data);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		appList = (ListView) findViewById(R.id.lvAppsData);
		countText = (TextView) findViewById(R.id.tvLockedCount);
		findViewById(R.id.rlCountContainer);
		countText.setVisibility(View.VISIBLE);
		context = this;
		listContainer = (FrameLayout) findViewById(R.id.flOverlay);
		saveButton = (Button) findViewById(R.id.btSaveChanges);
		listContainer.setVisibility(View.GONE);
		appList.setOnItemClickListener(itemClickListener);
		appList.setOnItemLongClickListener(itemLongClickListener);

		String childName = getIntent().getStringExtra("childname");
		lockChanges = new JSONArray();
		SpannableString s = new SpannableString(childName);
		s.setSpan(new TypefaceSpan("arial.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		setTitle(s);

		lockedApps = new HashMap<String, InstalledAppsBean>();
		try {
			String ap = getIntent().getStringExtra("childid");
			childId = ap;
			apps = (ArrayList<InstalledAppsBean>) getIntent()
					.getSerializableExtra("childapps");
			// With no app list, or an empty one, no adapter is set and the count stays zero; any
			// exception in this block is ignored.
			if (apps != null && apps.size() > 0) {
				appAdapter = new AppListAdapter(context, apps,
						rowClickListener);
				appList.setAdapter(appAdapter);
				countLockedApps();
			}

		} catch (Exception e) {
		}
		
		// The overlay's height is set to the intrinsic height of the dis_lock_message drawable, so
		// it matches that image.
		Drawable d = getResources().getDrawable(R.drawable.dis_lock_message);
		int height = d.getIntrinsicHeight();
		int width = d.getIntrinsicWidth();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		listContainer.setLayoutParams(params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideProgress();
		if (deselectDialog != null) {
			if (deselectDialog.isShowing()) {
				deselectDialog.dismiss();
			}
			deselectDialog = null;
		}
	}

	/**
	 * Hides the progress dialog and shows the server's error body. lockedApps is kept, so the same
	 * changes can be submitted again. Any exception while reading or showing the error is ignored.
	 */
	@Override
	public void onError(RequestConfig requestConfig, ServerResponse response) {
		hideProgress();
		lockChanges = new JSONArray();
		try {
			showCustomToast(response.error.body);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Both success callbacks do the same: hide the progress dialog, hide the overlay, drop the
	 * recorded changes and close the screen.
	 */
	@Override
	public void onSuccess(RequestConfig requestConfig, ServerResponse response) {
		hideProgress();
		listContainer.setVisibility(View.GONE);
		lockedApps.clear();
		finish();
	}

	@Override
	public void onSuccess(RequestConfig requestConfig,
			ServerResponse response, int retryCount) {
		hideProgress();
		listContainer.setVisibility(View.GONE);
		lockedApps.clear();
		finish();
	}
}

/*
 * Sends JSON POST requests to the server and turns JSON replies into bean lists and stored profile
 * preferences. postRequest builds the body with buildJsonParams, runs the call with a fresh HTTP
 * client and hands the reply to readJsonResponse, which also sends app-wide broadcasts for a
 * version update, an expired session or a deleted account. The static parse methods take an
 * already read reply, copy fields from its data array into beans and, for most of them, repeat the
 * deleted-account check through broadcastIfDeleted. An instance pairs a RequestConfig with a
 * listener and runs it on a background thread through RequestTask via execute, which cancel can
 * stop while it runs.
 */
package com.android.servercommunication;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.melvifen.parent.MelvifenApp;
import com.melvifen.beans.AlertBean;
import com.melvifen.beans.ChatBeans;
import com.melvifen.beans.ChildBean;
import com.melvifen.beans.InstalledAppsBean;
import com.melvifen.beans.InstalledAppsUserBean;
import com.melvifen.beans.LocateBean;
import com.melvifen.beans.LocationBeanResponse;
import com.melvifen.beans.LockBean;
import com.melvifen.error.AppLogger;
import com.melvifen.error.BaseException;
import com.melvifen.util.ParentHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequest {

	/** Holds the request data */
	RequestConfig request;
	/** callback to return response to caller */
	ServerResponseListener callback;

	/** Request Task to perform request in background thread */
	private RequestTask task;

	/**
	 * Always -1 after construction, because both constructors end up storing -1.
	 */
	int retryCount = -1;

	public ServerRequest(Context context, RequestConfig request,
			ServerResponseListener callback) {
		this(context, -1, request, callback);
	}

	/**
	 * Constructor
	 * 
	 * @param request
	 *            the request data
	 * @param callback
	 *            the callback to return the response to caller
	 */
	public ServerRequest(Context context, int retryCount,
			RequestConfig request, ServerResponseListener callback) {
		this.request = request;
		this.callback = callback;
		// the passed retry count is ignored
		this.retryCount = -1;

	}

	/**
	 * Blocks until the whole reply is read, so callers run it off the main thread. Failures reach
	 * the caller as only three types: TimeoutException, IOException or BaseException.
	 */
	public static ServerResponse postRequest(RequestConfig requestData)
			throws TimeoutException, BaseException, IOException {

		HttpPost httppost = new HttpPost(requestData.getUrl());
		AppLogger.info("MelviFenParent", requestData.getUrl());
		httppost.setHeader("Content-Type", "application/json");
		httppost.addHeader("Accept", "application/x-www-form-urlencoded");
		StringEntity entity;
		try {
			entity = new StringEntity(buildJsonParams(requestData));
			httppost.setEntity(entity);
			// Both timeouts come from the request config in milliseconds; zero means wait without
			// limit.
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					requestData.getConnectTimeout());
			HttpConnectionParams.setTcpNoDelay(httpParameters, true);
			HttpConnectionParams.setSoTimeout(httpParameters,
					requestData.getReadTimeout());
			httppost.setParams(httpParameters);

			// A new client is made for every call, so connections are not pooled between requests;
			// it is shut down once the reply is read.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			JSONObject responceInJson = null;
			response = httpclient.execute(httppost);
			responceInJson = readJsonResponse(response);
			httpclient.getConnectionManager().shutdown();
			return new ServerResponse(responceInJson, null);
		} catch (ConnectTimeoutException connTimeoutEx) {
			throw new TimeoutException();
		} catch (SocketTimeoutException sockTimeoutEx) {
			throw new TimeoutException();
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException();
		} catch (JSONException je) {
			throw new BaseException();
		} catch (BaseException ex) {
			ex.printStackTrace();
			throw new BaseException();
		}

	}

	public static ArrayList<InstalledAppsBean> parseInstalledApps(JSONArray data) {

		// Every key is optional and a missing one leaves that bean field unset. The array must not
		// be null, since only JSONException is caught. An element that is not an object ends the
		// loop, and the beans built before it are still returned.
		ArrayList<InstalledAppsBean> list = new ArrayList<InstalledAppsBean>();

		try {
			for (int ii = 0; ii < data.length(); ii++) {

				InstalledAppsBean ibean = new InstalledAppsBean();
				JSONObject installedApps_JSonObect = data.getJSONObject(ii);

				if (installedApps_JSonObect.has("appName")) {
					ibean.setAppName(installedApps_JSonObect
							.getString("appName"));
				}

				if (installedApps_JSonObect.has("appLockStatus")) {
					ibean.setAppLockStatus(installedApps_JSonObect
							.getString("appLockStatus"));
				}

				if (installedApps_JSonObect.has("appIcon")) {
					ibean.setAppIcon(installedApps_JSonObect
							.getString("appIcon"));
				}

				if (installedApps_JSonObect.has("appId")) {
					ibean.setAppId(installedApps_JSonObect.getString("appId"));
				}

				if (installedApps_JSonObect.has("appIconImage")) {
					ibean.setAppIconImage(installedApps_JSonObect
							.getString("appIconImage"));
				}

				if (installedApps_JSonObect.has("appPackageName")) {
					ibean.setAppPackageName(installedApps_JSonObect
							.getString("appPackageName"));
				}

				list.add(ibean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/*
	 * To get the list of children
	 */
	public static ArrayList<ChildBean> parseChildren(JSONObject jsonObject) {

		// Each element needs all eight keys read with getString. If the second of three children
		// lacks mobile_no, the list holds only the first child and broadcastIfDeleted is skipped.
		// An empty list comes back when data is absent.
		ArrayList<ChildBean> list = new ArrayList<ChildBean>();

		JSONArray data;
		try {
			if (jsonObject.has("data")) {
				data = jsonObject.getJSONArray("data");
				for (int ii = 0; ii < data.length(); ii++) {

					ChildBean tempChild = new ChildBean();

					JSONObject objectChild = data.getJSONObject(ii);

					tempChild.setId(objectChild.getString("child_id"));
					tempChild.setGender(objectChild.getString("gender"));
					tempChild
							.setCreatedDate(objectChild.getString("created_date"));
					tempChild.setImageUrlThomb(objectChild
							.getString("thumb_image"));
					tempChild.setMobno(objectChild.getString("mobile_no"));
					tempChild.setName(objectChild.getString("first_name"));
					tempChild.setLastname(objectChild.getString("last_name"));

					tempChild.setImageUrlFull(objectChild.getString("image"));

					tempChild.setEmptyChld(false);
					list.add(tempChild);
				}
			}
			broadcastIfDeleted(jsonObject);
		} catch (JSONException e) {
		}

		return list;
	}

	public static List<InstalledAppsUserBean> parseChildAppUsers(
			String jsonObject) {
		JSONObject object;
		ArrayList<InstalledAppsUserBean> list = new ArrayList<InstalledAppsUserBean>();

		try {
			object = new JSONObject(jsonObject);
			// A reply without a data array throws here and yields an empty list; any later failure
			// keeps the users parsed so far. No deleted-account check is made.
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {

				JSONObject adata = array.getJSONObject(i);

				InstalledAppsUserBean bean = new InstalledAppsUserBean();

				if (adata.has("first_name")) {
					bean.setFirst_name(adata.getString("first_name"));
				}

				if (adata.has("last_name")) {
					bean.setLast_name(adata.getString("last_name"));
				}

				if (adata.has("child_id")) {
					bean.setChild_Id(adata.getString("child_id"));
				}

				if (adata.has("child_image")) {
					bean.setChild_image(adata.getString("child_image"));
				}

				if (adata.has("lockedAppCount")) {
					bean.setLockedAppCount(adata.getString("lockedAppCount"));
				}

				if (adata.has("apps")) {
					// Nested apps go through parseInstalledApps, so a bad app entry shortens that
					// user's app list but not the user list.
					bean.setApps(parseInstalledApps(adata.getJSONArray("apps")));
				}

				list.add(bean);

			}

		} catch (Exception e) {

		}
		return list;
	}

	/**
	 * Converts the response to JSONObject
	 * 
	 * @param response
	 * @return {@link JSONObject}
	 */
	public static JSONObject readJsonResponse(HttpResponse response)
			throws IllegalStateException, IOException, BaseException {
		StringBuilder builder = null;
		JSONObject returnjson = null;
		int httpStatusCodes = response.getStatusLine().getStatusCode();
		// Opened before the try, so an I/O error here reaches the caller as an IOException rather
		// than a BaseException.
		InputStream in = response.getEntity().getContent();
		try {

			builder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in), 1000);
			// Line breaks are dropped while joining, which is harmless for JSON, where they are
			// only whitespace.
			for (String line = null; (line = reader.readLine()) != null;) {
				builder.append(line);
			}
			in.close();

			String responseBody = builder.toString();

			AppLogger.debug("PanoramaParser: getResponceInJson", "" + responseBody);

			try {
				JSONObject obj = new JSONObject(responseBody);
				// A ResponseCode of 2, in any case, asks the app to update; a body that fails to
				// parse or lacks the code is ignored here so the next parse decides.
				if (obj.getString("ResponseCode").equalsIgnoreCase("2")) {
					MelvifenApp.getInstance().sendBroadcast(
							new Intent("update.version"));
				}
			} catch (Exception e) {
			}

			// Parsed a second time; a body that is not a JSON object throws and becomes the
			// BaseException below.
			returnjson = new JSONObject(responseBody);

			broadcastIfDeleted(returnjson);
			try {
				if (returnjson.has("ResponseMessage")) {
					String strResponseMessage = returnjson
							.getString("ResponseMessage");
					// Only a message containing this exact text, with its period, sends the logout
					// broadcast; any other error message passes through.
					if (strResponseMessage
							.contains("Session expired.")) {
						MelvifenApp
								.getInstance()
								.sendBroadcast(
										new Intent("com.soldebex.logout"));
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception error) {

			// Wraps every reading or parsing failure in one user-facing message.
			throw new BaseException(
					"Something went wrong. Please try again.");
		}

		return returnjson;
	}

	/**
	 * Reads is_deleted from a JSON object, or from the first element of a JSON array, and
	 * broadcasts the delete intent when it says so. Other types, an empty array and a missing key
	 * send nothing, and every error is swallowed.
	 */
	public static void broadcastIfDeleted(Object object) {
		try {
			JSONObject json = null;
			if (object instanceof JSONArray) {
				json = ((JSONArray) object).getJSONObject(0);
			} else if (object instanceof JSONObject) {
				json = (JSONObject) object;
			}
			if (json != null) {
				String statusCode = json.optString("is_deleted");
				// optString gives an empty string for a missing key, so only the values 1 and the
				// text null pass, ignoring case: 1 broadcasts, 0 and an absent key do not.
				if (!TextUtils.isEmpty(statusCode)
						|| statusCode.equalsIgnoreCase("null")) {
					if ((statusCode.equalsIgnoreCase("1") || statusCode
							.equalsIgnoreCase("null")))
						MelvifenApp.getInstance().sendBroadcast(
								new Intent("com.wkp.delete"));
				}
			}
		} catch (Exception e) {
		}

	}

	private static String buildJsonParams(RequestConfig params)
			throws JSONException {
		List<BasicNameValuePair> rawParams = params.getParams();
		JSONObject jparams = new JSONObject();
		for (int ii = 0; ii < rawParams.size(); ii++) {
			// Names become keys and values stay strings; a repeated name keeps only its last
			// value.
			jparams.put(rawParams.get(ii).getName(), rawParams.get(ii)
					.getValue());
		}

		// for multiple locking/unlocking the child apps
		if (params.getRequestType() == ServerAction.CHANGECHILDAPPSTATUSBYPARENT) {
			// The body object is added under a fixed key for two request types only: apps for app
			// lock changes, alert_ids for alert deletion. For example the pair (child_id, 7) with
			// an app lock change gives {"child_id":"7","apps":body}.
			jparams.put("apps", params.getBody());
		} else if (params.getRequestType() == ServerAction.DELETEALERT)// delete
																		// alert
			jparams.put("alert_ids", params.getBody());

		AppLogger.info("MelviFenParent", "JsonParams " + jparams.toString());

		return jparams.toString();
	}

	public static ArrayList<LockBean> parseLocks(JSONObject jsonObject) {

		// Unlike parseChildren, every key is optional and the full image comes from child_image,
		// so the same lock list parses even when fields are missing.
		ArrayList<LockBean> list = new ArrayList<LockBean>();

		JSONArray data;
		try {
			if (jsonObject.has("data")) {
				data = jsonObject.getJSONArray("data");
				for (int ii = 0; ii < data.length(); ii++) {

					LockBean tempChild = new LockBean();

					JSONObject objectChild = data.getJSONObject(ii);

					if (objectChild.has("locked_expired")) {
						tempChild.setTimeRemaining(objectChild
								.getString("locked_expired"));
					}

					if (objectChild.has("lock_status")) {
						// The status is inverted: 1 means unlocked, and any other value, such as
						// 0, means locked. A missing key leaves both fields unset.
						if (objectChild.getString("lock_status")
								.equalsIgnoreCase("1")) {
							tempChild.setLocked(false);
							tempChild.setLockState("Unlocked");
						} else {
							tempChild.setLocked(true);
							tempChild.setLockState("Locked");
						}
					}

					if (objectChild.has("TimeInterval")) {
						tempChild.setTimeInterval(objectChild
								.optString("TimeInterval"));
					} else {
						// An absent interval is stored as "0" rather than left unset.
						tempChild.setTimeInterval("0");
					}

					if (objectChild.has("child_id")) {
						tempChild.setId(objectChild.getString("child_id"));
					}
					if (objectChild.has("gender")) {
						tempChild.setGender(objectChild.getString("gender"));
					}
					if (objectChild.has("created_date")) {
						tempChild.setCreatedDate(objectChild
								.getString("created_date"));
					}
					if (objectChild.has("thumb_image")) {
						tempChild.setImageUrlThomb(objectChild
								.getString("thumb_image"));
					}
					if (objectChild.has("mobile_no")) {
						tempChild.setMobno(objectChild.getString("mobile_no"));
					}
					if (objectChild.has("first_name")) {
						tempChild.setName(objectChild.getString("first_name"));
					}
					if (objectChild.has("last_name")) {
						tempChild.setLastname(objectChild
								.getString("last_name"));

					}
					if (objectChild.has("child_image")) {
						tempChild.setImageUrlFull(objectChild
								.getString("child_image"));
					}

					list.add(tempChild);
				}
			}
			broadcastIfDeleted(jsonObject);
		} catch (JSONException e) {
		}
		return list;
	}

	public static ArrayList<AlertBean> parseAlerts(JSONObject jsonObject) {

		// Catches every exception, so a failure halfway returns the alerts parsed so far.
		ArrayList<AlertBean> list = new ArrayList<AlertBean>();

		JSONArray data;
		try {
			if (jsonObject.has("data")) {
				data = jsonObject.getJSONArray("data");
				for (int ii = 0; ii < data.length(); ii++) {

					AlertBean tempChild = new AlertBean();

					JSONObject objectChild = data.getJSONObject(ii);

					// Child id, gender and lock status are always set, to an empty string when
					// absent; the other fields are set only when present.
					tempChild.setId(objectChild.optString("child_id"));
					tempChild.setGender(objectChild.optString("gender"));
					if (objectChild.has("added_date")) {
						tempChild.setAlertTime(objectChild
								.optString("added_date"));
					}

					if (objectChild.has("thumb_image")) {
						tempChild.setImageUrlThomb(objectChild
								.optString("thumb_image"));
					}
					if (objectChild.has("first_name")) {
						tempChild.setName(objectChild.optString("first_name"));
					}
					if (objectChild.has("last_name")) {
						tempChild.setLastname(objectChild
								.optString("last_name"));
					}
					if (objectChild.has("child_image")) {
						tempChild.setImageUrlFull(objectChild
								.optString("child_image"));
					}

					if (objectChild.has("alert_title")) {
						tempChild.setAlertMsgShort(objectChild
								.optString("alert_title"));
					}
					if (objectChild.has("alert_msg")) {
						tempChild.setAlertMsgDetails(objectChild
								.optString("alert_msg"));
					}
					if (objectChild.has("mark_read")) {
						tempChild.setAlertIsReaded(objectChild
								.optString("mark_read"));
					}
					if (objectChild.has("alert_id")) {
						tempChild.setAlertId(objectChild.optString("alert_id"));
					}
					if (objectChild.has("alert_type")) {
						tempChild.setAlertType(objectChild
								.optString("alert_type"));
					}

					if (objectChild.has("alert_avtivity")) {
						tempChild.setAlert_activity(objectChild
								.optString("alert_avtivity"));
					}
					if (objectChild.has("appIcon")) {
						tempChild.setChildAppIcon(objectChild
								.optString("appIcon"));
					}

					if (objectChild.has("appLockStatus")) {
						tempChild.setAppLockStatus(objectChild
								.optString("appLockStatus"));
					}
					if (objectChild.has("appName")) {
						tempChild.setAppName(objectChild.optString("appName"));
					}

					if (objectChild.has("appPackageName")) {
						tempChild.setAppPackageName(objectChild
								.optString("appPackageName"));
					}
					if (objectChild.has("alert_msg2")) {
						tempChild.setAlert_msg2(objectChild
								.optString("alert_msg2"));
					}

					if (objectChild.has("is_delete_alert")) {
						// getString on a present key also turns numbers and booleans into their
						// text.
						tempChild.setIsAlertTypeDelete(objectChild
								.getString("is_delete_alert"));
					}

					if (objectChild.has("is_app_usage_alert")) {
						tempChild.setIsAlertTypeAppUsage(objectChild
								.getString("is_app_usage_alert"));
					}

					tempChild.setLock_status(objectChild
							.optString("lock_status"));
					list.add(tempChild);
				}
			}
			broadcastIfDeleted(jsonObject);
		} catch (Exception e) {
		}
		return list;
	}

	public static void saveParentProfile(JSONObject object) {

		// Most fields are written even when absent, as empty strings, so stale values from an
		// earlier profile are overwritten.
		try {
			MelvifenApp.putStringPref("parent_mobile_no",
					object.optString("mobile_no"));
			MelvifenApp
					.putStringPref("parent_image", object.optString("parent_image"));
			MelvifenApp.putStringPref("parent_last_name",
					object.optString("parent_last_name"));
			MelvifenApp.putStringPref("parent_name", object.optString("name"));

			if (object.has("parent_image")) {
				MelvifenApp.putStringPref("parent_image",
						object.optString("parent_image"));
			}
			// Image is written last, so it wins over parent_image:
			// {"parent_image":"a.png","image":"b.png"} stores b.png.
			if (object.has("image")) {
				MelvifenApp.putStringPref("parent_image",
						object.optString("image"));
			}

			if (object.has("payment_expired")) {
				MelvifenApp.putStringPref("payment_expired",
						object.optString("payment_expired"));
			}
			if (object.has("email")) {
				MelvifenApp.putStringPref("email", object.optString("email"));
			}

			// The premium flag is true only for a payment status of 1, ignoring case; an absent
			// status clears it.
			if (object.optString("payment_status").equalsIgnoreCase("1")) {
				MelvifenApp.putBooleanPref("com.soldebex.isprimiummember", true);
			} else {
				MelvifenApp.putBooleanPref("com.soldebex.isprimiummember", false);
			}
			MelvifenApp.putStringPref("payment_method",
					object.optString("payment_method"));
			AppLogger.info("payment method type",
					object.optString("payment_method"));

			AppLogger.info("remainng days", object.optString("remainingDays"));
			MelvifenApp.putStringPref("payment_status",
					object.optString("payment_status"));
			// This unconditional write makes the earlier conditional one redundant: an absent
			// payment_expired ends up stored as an empty string.
			MelvifenApp.putStringPref("payment_expired",
					object.optString("payment_expired"));
			MelvifenApp.putStringPref("remainingDays",
					object.optString("remainingDays"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static LocationBeanResponse parseChildLocations(
			JSONObject jsonObject) {
		// Every location field is read with optString, so a missing key becomes an empty string.
		LocationBeanResponse response = new LocationBeanResponse();

		ArrayList<LocateBean> list = new ArrayList<LocateBean>();

		JSONArray data;
		try {
			if (jsonObject.has("data")) {
				data = jsonObject.getJSONArray("data");

				for (int ii = 0; ii < data.length(); ii++) {

					LocateBean chatBeans = new LocateBean();

					JSONObject infoJSONObject = data.getJSONObject(ii);
					chatBeans.setClong(infoJSONObject.optString("child_long"));
					chatBeans.setClat(infoJSONObject.optString("child_lat"));
					chatBeans.setAddress(infoJSONObject
							.optString("child_address"));
					chatBeans.setTime(infoJSONObject
							.optString("last_modify_date"));
					chatBeans.setLocId(infoJSONObject.optString("loc_id"));
					chatBeans.setParentId(infoJSONObject
							.optString("parent_id"));
					chatBeans.setId(infoJSONObject.optString("child_id"));
					chatBeans.setGender(infoJSONObject.optString("gender"));
					chatBeans.setImageUrlThomb(infoJSONObject
							.optString("thumb_image"));
					chatBeans.setImageUrlFull(infoJSONObject.optString("image"));
					chatBeans.setName(infoJSONObject.optString("first_name"));
					chatBeans.setLastname(infoJSONObject.optString("last_name"));

					list.add(chatBeans);
				}
			}
			if (jsonObject.has("no_of_child")) {
				// The count is stored as text whatever its JSON type, so the number 3 becomes "3".
				String noofChlds = String.valueOf(jsonObject
						.opt("no_of_child"));
				response.setNoOfChilds(noofChlds);
			}
			// Skipped when any step above throws, so a failure inside the loop returns a response
			// without the list.
			response.setListOfChildLocation(list);
			broadcastIfDeleted(jsonObject);
		} catch (Exception e) {
		}

		return response;
	}

	public static ArrayList<ChatBeans> parseChatMessages(JSONObject jsonObject) {

		// Every message gets view type 1, marking it as a child's message, unlike the sender check
		// in parseChatMessagesWithDates.
		ArrayList<ChatBeans> list = new ArrayList<ChatBeans>();

		JSONArray data;
		try {
			if (jsonObject.has("data")) {
				data = jsonObject.getJSONArray("data");
				for (int ii = 0; ii < data.length(); ii++) {

					ChatBeans chatBeans = new ChatBeans();

					JSONObject infoJSONObject = data.getJSONObject(ii);
					chatBeans.setId(infoJSONObject.optString("child_id"));
					chatBeans.setGender(infoJSONObject.optString("gender"));
					if (infoJSONObject.has("msg_date")) {
						chatBeans.setChatTime(infoJSONObject
								.optString("msg_date"));
					}
					if (infoJSONObject.has("child_thumb_image")) {
						chatBeans.setImageUrlThomb(infoJSONObject
								.optString("child_thumb_image"));
					}
					if (infoJSONObject.has("child_first_name")) {
						chatBeans.setName(infoJSONObject
								.optString("child_first_name"));
					}
					if (infoJSONObject.has("child_last_name")) {
						chatBeans.setLastname(infoJSONObject
								.optString("child_last_name"));
					}
					if (infoJSONObject.has("child_image")) {
						chatBeans.setImageUrlFull(infoJSONObject
								.optString("child_image"));
					}
					if (infoJSONObject.has("msg")) {
						chatBeans.setChatText(infoJSONObject.optString("msg"));
					}
					if (infoJSONObject.has("read_mark")) {
						chatBeans.setIsReaded(infoJSONObject
								.optString("read_mark"));
					}
					chatBeans.setServer_time(infoJSONObject
							.optString("server_date"));

					if (infoJSONObject.has("msg_id")) {

						chatBeans.setChatId(infoJSONObject.optString("msg_id"));
					}
					chatBeans.setChatViewType(1);
					list.add(chatBeans);
				}
			}
			broadcastIfDeleted(jsonObject);
		} catch (Exception e) {
		}
		return list;
	}

	public static ArrayList<ChatBeans> parseChatMessagesWithDates(
			JSONObject jsonObject) {

		// Builds the list a chat screen shows: each message follows a date title entry of view
		// type 0 whenever its day changes.
		ArrayList<ChatBeans> list = new ArrayList<ChatBeans>();

		JSONArray data;
		try {
			if (jsonObject.has("data")) {
				data = jsonObject.getJSONArray("data");
				// Server date of the previous message; empty before the first one, which always
				// gets a title.
				String lTime = "";
				for (int ii = 0; ii < data.length(); ii++) {

					ChatBeans chatBeans = new ChatBeans();

					JSONObject infoJSONObject = data.getJSONObject(ii);

					String itTime = infoJSONObject.optString("server_date");
					chatBeans.setChatText(infoJSONObject.optString("msg"));
					chatBeans.setChatId(infoJSONObject.optString("msg_id"));
					chatBeans.setServer_time(infoJSONObject
							.optString("server_date"));
					chatBeans.setChatTime(infoJSONObject.optString("msg_date"));
					String senderId = infoJSONObject.optString("sender_id");

					// A sender id starting with p or P gets view type 2, any other id, including
					// an empty one, view type 1.
					if (!TextUtils.isEmpty(senderId)
							&& (senderId.startsWith("p") || senderId
									.startsWith("P"))) {
						chatBeans.setChatViewType(2);
					} else {
						chatBeans.setChatViewType(1);
					}

					// a date title entry precedes the first message of each day
					ChatBeans titleBean = null;
					// For messages on days A, A, B the list becomes title, m1, m2, title, m3,
					// given isDifferentDay reports A against B as different. A message with an
					// empty server date resets lTime, so the next message gets a title too.
					if (TextUtils.isEmpty(lTime)
							|| ParentHelper.isDifferentDay(lTime, itTime)) {
						titleBean = new ChatBeans();
						titleBean.setChatTime(itTime);
						titleBean.setChatViewType(0);
					}
					if (titleBean != null) {
						titleBean.setServer_time(infoJSONObject
								.optString("server_date"));
						// Replaces the server date set just above, so the title shows msg_date and
						// keeps server_date as its server time.
						titleBean.setChatTime(infoJSONObject
								.optString("msg_date"));
						list.add(titleBean);
					}
					list.add(chatBeans);
					lTime = itTime;
				}
			}
			broadcastIfDeleted(jsonObject);
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Does nothing when no request was given, and the listener is then never called.
	 */
	public void execute() {

		AppLogger.debug("ReqResHandler", "execute");
		if (request != null) {
			task = new RequestTask(this);

			// The thread pool lets several requests run at once; plain execute serializes tasks on
			// API 11 and later.
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
	}

	/**
	 * Cancels the request in progress
	 */
	public void cancel() {
		AppLogger.debug("ReqResHandler", "cancelRunningTask");
		// Only a running task is cancelled with interruption and cleared; a pending or finished
		// task is left as it is.
		if (task != null
				&& task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			task = null;
		}
	}

}

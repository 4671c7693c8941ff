package com.melvifen.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.servercommunication.ServerAction;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.parent.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;

/**
 * Static helpers the screens share: request addresses and fields, the keyboard, encodings and dates.
 */
public final class ParentHelper {

	private ParentHelper() {
	}

	/**
	 * The server's address (the string resource server_url) followed by the action's name.
	 */
	public static String buildActionUrl(ServerAction action) {
		return MelvifenApp.appContext.getString(R.string.server_url) + getActionName(action);
	}

	public static String getActionName(ServerAction action) {
		return action.name();
	}

	/**
	 * The four fields every request carries, then the caller's pairs; a null list gives the four
	 * alone.
	 */
	public static List<BasicNameValuePair> buildRequestParams(List<BasicNameValuePair> params) {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("webservice_auth", "YOUR_WEBSERVICE_AUTH"));
		nameValuePairs.add(new BasicNameValuePair("webservice_auth_pass", "YOUR_WEBSERVICE_AUTH_PASS"));
		nameValuePairs.add(new BasicNameValuePair("version", String.valueOf(MelvifenApp.versionName)));
		nameValuePairs.add(new BasicNameValuePair("device_type", "android"));
		if (params != null) {
			nameValuePairs.addAll(params);
		}
		return nameValuePairs;
	}

	/**
	 * Hides the soft keyboard of the given view, or of the focused view of the activity when the
	 * view is null.
	 */
	public static void hideKeyboard(Context context, View view) {
		if (view == null && context instanceof Activity) {
			view = ((Activity) context).getCurrentFocus();
		}
		if (view != null) {
			InputMethodManager manager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static String base64Encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * JPEG bytes of the bitmap as Base64 text, as the server takes photos.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * The bitmap scaled to the diameter and cut to a circle.
	 */
	public static Bitmap circleCrop(Bitmap bitmap, int diameter) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, diameter, diameter, true);
		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaled, 0, 0, paint);
		return output;
	}

	/**
	 * Turns the image file upright by its EXIF orientation and writes it back as a JPEG. A file
	 * that can't be read or written is left as it is.
	 */
	public static void rotateAndCompressImage(File file) {
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null) {
				return;
			}
			int orientation = new ExifInterface(file.getPath()).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			if (degrees != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degrees);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a server time: "yyyy-MM-dd HH:mm:ss" in this phone's zone, or ISO ("yyyy-MM-ddTHH:mm:ss")
	 * in UTC.
	 */
	private static Date parseServerTime(String time) throws ParseException {
		boolean iso = time.contains("T");
		SimpleDateFormat format = new SimpleDateFormat(iso ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd HH:mm:ss", Locale.US);
		if (iso) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return format.parse(time);
	}

	private static String formatServerTime(String pattern, String time) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(parseServerTime(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/** Now, as the server writes times. */
	public static String getCurrentTimestamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The day of a server time, such as "16 Dec 2026". */
	public static String formatDate(String time) {
		return formatServerTime("dd MMM yyyy", time);
	}

	/** The day of a server time, for the times the phone itself wrote. */
	public static String formatDisplayDate(String time) {
		return formatDate(time);
	}

	/** The time of day of a server time, such as "07:30 PM". */
	public static String formatTimeOfDay(String time) {
		return formatServerTime("hh:mm a", time);
	}

	/** The time of day of a server time, for the times the phone itself wrote. */
	public static String formatTime(String time) {
		return formatTimeOfDay(time);
	}

	/** Day and time, in this phone's zone. */
	public static String formatDateTimeWithTimezone(String time) {
		return formatServerTime("dd MMM yyyy hh:mm a", time);
	}

	/** "Today", "Yesterday" or the day, then the time of day. */
	public static String getRelativeDate(String time) {
		try {
			Calendar then = Calendar.getInstance();
			then.setTime(parseServerTime(time));
			Calendar day = Calendar.getInstance();
			String name = null;
			for (String candidate : new String[] {"Today", "Yesterday"}) {
				if (day.get(Calendar.YEAR) == then.get(Calendar.YEAR)
						&& day.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
					name = candidate;
					break;
				}
				day.add(Calendar.DAY_OF_YEAR, -1);
			}
			return (name != null ? name : formatDate(time)) + " " + formatTimeOfDay(time);
		} catch (ParseException e) {
			return time;
		}
	}

	/** The same, for the times the phone itself wrote. */
	public static String getRelativeLocalDate(String time) {
		return getRelativeDate(time);
	}

	public static String formatTwoDigits(long value) {
		return String.format(Locale.US, "%02d", value);
	}

	/**
	 * The text whose characters are the UTF-8 bytes of the message, so that the request (sent as
	 * ISO-8859-1) carries the message's UTF-8.
	 */
	public static String utf8ToLatin1(String text) {
		return new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
	}

	/**
	 * True when the two server dates ("yyyy-MM-dd HH:mm:ss") fall on different days.
	 */
	public static boolean isDifferentDay(String first, String second) {
		return !first.substring(0, 10).equals(second.substring(0, 10));
	}

	/**
	 * A number of seconds as hours and minutes, such as "1 h 30 min".
	 */
	public static String formatDuration(String seconds) {
		long minutes = Long.parseLong(seconds.trim()) / 60;
		return (minutes / 60) + " h " + (minutes % 60) + " min";
	}
}

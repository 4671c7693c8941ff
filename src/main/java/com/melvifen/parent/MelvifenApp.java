/*
 * Sets up process-wide state when the application starts. onCreate starts Crashlytics, publishes
 * the application as a static context and instance, and opens one private SharedPreferences file.
 * It also reads the package version name, builds default image display options and initializes the
 * ImageLoader singleton. The static preference helpers use the prefs and prefsEditor fields set
 * there, so they must not be called before onCreate has run. Each put method commits at once,
 * which writes synchronously.
 */
package com.melvifen.parent;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.melvifen.error.AppLogger;

public class MelvifenApp extends Application {


	private static final int SDK_VERSION = android.os.Build.VERSION.SDK_INT;
	public static Context appContext;
	private static Editor prefsEditor;
	private static SharedPreferences prefs;
	public static MelvifenApp instance = null;
	private static DisplayImageOptions imageOptions;
	public static String versionName;


    /**
     * Returns the instance stored by onCreate; it is null until then.
     */
    public static final MelvifenApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        Crashlytics.start(this);
        
        appContext = this;
        instance = this;
        

        // All the static get and put helpers below read and write this one file.
        prefs = getSharedPreferences("com.melvifen.prif", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        
        PackageInfo pInfo = null;
        try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
        
        versionName = pInfo.versionName;

       

        
        // These options are handed to callers through getImageOptions and are not part of the
        // loader configuration below. They show the same avatar drawable while loading, for empty
        // URIs and on failure, wait 1000 ms before loading, and cache in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.avatar_img1_w)
        .showImageForEmptyUri(R.drawable.avatar_img1_w)
        .showImageOnFail(R.drawable.avatar_img1_w)
        .resetViewBeforeLoading(false)
        .delayBeforeLoading(1000)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(false)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .displayer(new SimpleBitmapDisplayer())
        .handler(new Handler())
        .build();
        
        imageOptions = defaultOptions;
        
        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);
       


        AppLogger.setEnabled(false);




    }

	public static DisplayImageOptions getImageOptions() {
		return imageOptions;
	}

	public static void putStringPref(String key, String value)
	{
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}
	
	public static void putBooleanPref(String key, boolean value)
	{
		prefsEditor.putBoolean(key, value);
		prefsEditor.commit();
	}
	
	/**
	 * Missing keys read as false, 0 or an empty string, so an absent value cannot be told apart
	 * from a stored default.
	 */
	public static boolean getBooleanPref(String key)
	{
		return prefs.getBoolean(key, false);
	}
	
	public static String getStringPref(String key)
	{
		return prefs.getString(key, "");
	}

	/**
	 * Takes the value before the key, unlike the other put methods; VersionUpdateActivity.onPause
	 * calls it in that order.
	 */
	public static void putLongPref(long value, String key)
	{
		prefsEditor.putLong(key, value);
		prefsEditor.commit();
	}


	public static long getLongPref(String key)
	{
		return prefs.getLong(key, 0);
	}
	
	/**
	 * Removes every key from the file; any exception from clear or commit is swallowed and the
	 * method simply returns.
	 */
	public static void clearPrefs()
	{
		try{
			prefsEditor.clear();
			prefsEditor.commit();
		}
		catch(Exception ex){
			return;
		}
	}
	
}

/*
 * Static helpers that load bundled font files from the application's assets and convert a pixel
 * count using the display's scaled density.
 */
package com.android.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;

import com.melvifen.parent.MelvifenApp;

public class CustomFonts {
     /**
      * Every call loads a fresh Typeface from the assets and needs MelvifenApp.instance to be set.
      */
     public static Typeface getTypefaceArial() {
        return Typeface.createFromAsset(MelvifenApp.instance.getAssets(), "arial.ttf");
    }

    public static Typeface getTypefaceGadugi() {
        return Typeface.createFromAsset(MelvifenApp.instance.getAssets(), "gadugi.ttf");
    }

    public static Typeface getTypefaceGibsonLightRegular() {
        return Typeface.createFromAsset(MelvifenApp.instance.getAssets(), "GibsonLight-Regular.ttf");
    }

    public static Typeface getTypefaceHebrewRegular() {
        return Typeface.createFromAsset(MelvifenApp.instance.getAssets(), "Hebrew Regular.ttf");
    }

    public static Typeface getTypefaceMyriadPro() {
        return Typeface.createFromAsset(MelvifenApp.instance.getAssets(), "MyriadPro-Regular.otf");
    }

    /**
     * The context must be an Activity, or the cast fails. For example, 10 pixels at a
     * scaledDensity of 2.0 gives 20. The int cast truncates, so 3 pixels at 1.5 gives 4 rather
     * than 4.5. Each result is also written to the log.
     */
    public static int getScalePixal(Context context, int pixals) {
        // Get the screen's density scale
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // On Android, scaledDensity is the screen density multiplied by the user's font-size
        // setting, so the result grows when larger text is chosen.
        final float scale = metrics.scaledDensity;
        // Scaledpixal = pixals * (device density).
        int equivalentPixal = (int) (pixals * scale);
        Log.i("Pixal in device", "equivalent pixal " + pixals + ":" + equivalentPixal);
        return equivalentPixal;
    }

}

/*
 * Static helpers shared by the activities and the adapter: measuring the full screen in pixels,
 * building the c object the ad views receive, setting a bitmap as the device wallpaper, and
 * checking connectivity. getDisplaySize feeds both setWallpaper's suggested size and the adapter's
 * row height.
 */
package com.sylevio.wallpapers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.ads.c;

import java.io.IOException;
import java.lang.reflect.Method;

public class WallpaperUtils {

    @SuppressWarnings("SuspiciousNameCombination")
    public static Point getDisplaySize(Activity activity) {
        Point point = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point screenSize = null;

        // On API 17 and up, getRealMetrics reports the full panel, including the areas taken by
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            screenSize = new Point(realMetrics.widthPixels, realMetrics.heightPixels);
        }

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // On API 14 to 16, getRawWidth and getRawHeight are looked up by reflection; any
            // failure in lookup, call or cast falls back to getWidth/getHeight.
            try {
                Method methodRawWidth = Display.class.getMethod("getRawWidth");
                Method methodRawHeight = Display.class.getMethod("getRawHeight");
                int rawWidth = (Integer) methodRawWidth.invoke(display);
                int rawHeight = (Integer) methodRawHeight.invoke(display);
                point.set(rawWidth, rawHeight);
            } catch (Exception e) {
                point.set(display.getWidth(), display.getHeight());
                Log.e("Display Info", "Couldn't use reflection to get the real display metrics.");
            }
            screenSize = point;
        }

        else {
            // Older versions only offer getWidth/getHeight.
            point.set(display.getWidth(), display.getHeight());
            screenSize = point;
        }
        return screenSize;
    }

    /**
     * Each call builds a new object, chaining two fixed strings through b before a() finishes it.
     */
    public static c buildAdRequest() {
        return new c.a_2()
                .b("6286eeaed73d61c7")
                .b("B3EEABB8EE11C2BE770B684D95219ECB")
                .a();
    }

    /**
     * Drops the wallpaper manager's loaded copy of the old wallpaper before a new one is set.
     */
    public static void prepareWallpaper(Context context) {
        WallpaperManager.getInstance(context).forgetLoadedWallpaper();
    }

    public static void setWallpaper(Activity activity, Bitmap bitmap, boolean isForceOriginalSize) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        Point size = WallpaperUtils.getDisplaySize(activity);

        // Suggests the screen size unless isForceOriginalSize is set, in which case it suggests
        // the bitmap's own dimensions; this runs before setBitmap.
        if (!isForceOriginalSize)
            wallpaperManager.suggestDesiredDimensions(size.x, size.y);
        else
            wallpaperManager.suggestDesiredDimensions(bitmap.getWidth(), bitmap.getHeight());

        // A failed setBitmap is only printed; callers are not told.
        try {
            wallpaperManager.setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A connection still being set up counts as available; no active network gives false.
        return info != null && info.isConnectedOrConnecting();
    }

}

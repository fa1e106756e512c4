/*
 * On process start, calls c.a with two new objects, then lists the wallpapers asset folder into
 * the static wallpapers array. If listing fails, the array stays null and a short toast is shown.
 */
package com.sylevio.wallpapers;

import a.a.a.a.c;

import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import java.io.IOException;

public class BaseApplication extends MultiDexApplication {

    public static String[] wallpapers = null;

    private String[] loadWallpapers() throws IOException {
        wallpapers = getApplicationContext().getAssets().list("wallpapers");
        return wallpapers;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        c.a(this, new com.a.a.a_2(), new com.a.a.a.a_2());

        try {
            wallpapers = loadWallpapers();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Can't get images", Toast.LENGTH_SHORT).show();
        }
    }

}

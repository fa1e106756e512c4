/*
 * Callback the adapter invokes with the tapped wallpaper's asset filename.
 */
package com.sylevio.wallpapers.adapter;

public interface WallpaperClickListener {
    void onWallpaperSelected(String filename);
}

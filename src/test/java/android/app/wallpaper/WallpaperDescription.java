package android.app.wallpaper;

/**
 * Empty stand-in for an SDK 36 type that Robolectric's wallpaper shadow names, so that
 * WallpaperManager loads on SDK 35.
 */
public class WallpaperDescription {
}

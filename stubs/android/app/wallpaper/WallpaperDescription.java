/*
 * Host stand-in: an empty class of the SDK 36 name that Robolectric's WallpaperManager shadow
 * refers to. android-all 15 lacks it, so without it WallpaperManager can't load on SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}

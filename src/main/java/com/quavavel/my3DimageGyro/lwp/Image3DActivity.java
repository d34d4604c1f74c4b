/*
 * Does all its work in onCreate, with no layout: it sends one intent to the system chooser naming
 * this app's wallpaper service by component, then ends itself.
 */
package com.quavavel.my3DimageGyro.lwp;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * Main activity: sends the user to the system's live wallpaper chooser with this wallpaper
 * preselected, then finishes.
 */
public class Image3DActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent chooser = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		// The extra names the service by package and class, so the chooser opens on that
		// wallpaper's preview instead of the full list.
		chooser.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
				new ComponentName(this, Image3DLiveWallpaper.class));
		startActivity(chooser);
		// Finishing right after starting the chooser keeps this empty activity off the back stack,
		// so leaving the chooser does not land on it.
		finish();
	}
}

/*
 * Checks the app's two launch steps under Robolectric. The splash activity is built from the
 * package's real launch intent. The test expects it to show its spinner, hide its button, run full
 * screen, start the main activity and finish. The main activity must start the live wallpaper
 * chooser aimed at this wallpaper and finish in the same pass.
 */
package com.quavavel.my3DimageGyro.lwp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@Test
	public void launcherShowsSplashThenOpensMainActivity() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(Image3DSplash.class, launch).setup().get();
		// The view with id ruedita shows while button1 stays hidden; INVISIBLE, not GONE, is what
		// the splash is expected to use.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.ruedita).getVisibility());
		assertEquals(View.INVISIBLE, splash.findViewById(R.id.button1).getVisibility());
		// The masked bit is non-zero only when the splash window carries the full-screen flag.
		assertNotEquals(0, splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// setup() has already run onCreate through onResume, so the splash must have started the
		// main activity by then.
		assertEquals(Image3DActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainActivityOpensChooserWithThisWallpaper() {
		// setupActivity runs onCreate, which starts the chooser and finishes before this line
		// returns.
		Activity main = Robolectric.setupActivity(Image3DActivity.class);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		// ComponentName equality compares package and class name, so the extra must point at this
		// package's Image3DLiveWallpaper.
		assertEquals(new ComponentName(main, Image3DLiveWallpaper.class),
				chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(main.isFinishing());
	}
}

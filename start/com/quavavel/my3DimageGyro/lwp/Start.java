/*
 * Walks the app from the launcher to drawn frames in Robolectric and prints what each step
 * produced. It follows each explicitly started activity until one sends the implicit chooser
 * intent. It then attaches a preview engine through Host, sends one accelerometer reading and
 * advances three frames, printing the background's position after each. It asserts nothing, so it
 * shows behaviour without checking it.
 */
package com.quavavel.my3DimageGyro.lwp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

import rajawali.BaseObject3D;

/**
 * The start, not a test: does in Robolectric what the phone does, from the launcher to drawn
 * frames, and prints one line per step. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Each activity is built from the intent that started it; the chooser intent names no
		// component, which ends the loop.
		while (intent.getComponent() != null) {
			System.out.println("started " + intent.getComponent().getShortClassName());
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		// The chooser intent carries the wallpaper's component as an extra.
		ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		System.out.println("opened the chooser (" + intent.getAction() + ") with " + wallpaper.getShortClassName());

		// true attaches the engine as a preview, as the chooser would.
		Image3DLiveWallpaper service = Host.attach(true);
		Image3DLiveWallpaper.Image3DRenderer renderer = Host.renderer(service);
		System.out.println("attached the engine as a preview; device id stored: " + Host.prefs().getLong("devID", 0));
		// The resource the texture bitmap was decoded from names the picture in use.
		int picture = shadowOf(renderer.textureInfo.getTexture()).getCreatedFromResId();
		System.out.println("the renderer took the picture " + app.getResources().getResourceEntryName(picture)
				+ " at " + renderer.frameRate + " fps");

		SensorManager sensors = Host.sensors();
		// One sample with all three axes non-zero, so the smoothed tilt shows on every component.
		float[] reading = { 4, -12, 6 };
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), reading).build());
		System.out.println("accelerometer read " + reading[0] + ", " + reading[1] + ", " + reading[2] + "; tilt is "
				+ renderer.tilt.x + ", " + renderer.tilt.y + ", " + renderer.tilt.z);
		BaseObject3D background = Host.field(renderer, "backgroundObject");
		for (int frame = 1; frame <= 3; frame++) {
			// One frame lasts 1000 / frameRate ms in integer division: 16 ms at 60 fps, 33 ms at
			// 30.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / renderer.frameRate));
			System.out.println("frame " + frame + ": background at " + background.getX() + ", " + background.getY());
		}
	}
}

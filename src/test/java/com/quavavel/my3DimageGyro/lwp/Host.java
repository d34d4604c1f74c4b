/*
 * Drives a live wallpaper the way the system would, for Robolectric tests. It makes sure an
 * accelerometer exists, then starts the wallpaper service. It attaches an engine through the
 * binder the service returns for the wallpaper interface. Then it runs the main looper so the
 * engine is created and made visible. It also opens the preferences file the wallpaper reads and
 * writes, and reads private fields by reflection so tests can inspect the renderer and its scene
 * objects.
 */
package com.quavavel.my3DimageGyro.lwp;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** Test helper: plays the phone's part, binding the wallpaper and attaching an engine as the system does. */
final class Host {

	/**
	 * The same private preferences file the wallpaper uses, so values written here are the ones a
	 * newly attached engine reads.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE);
	}

	static SensorManager sensors() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added only when none is registered, so calling this again, from attach and
		// then from a test, adds no duplicate.
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		return sensors;
	}

	/** Binds the service, attaches an engine through its IWallpaperService and lets it run. */
	static Image3DLiveWallpaper attach(boolean preview) throws Exception {
		// The accelerometer must exist before the service starts, because the service registers
		// itself as its listener, which WallpaperTest checks.
		sensors();
		Image3DLiveWallpaper service = Robolectric.setupService(Image3DLiveWallpaper.class);
		// Calls the system-side attach with an empty connection, a fresh window token, the
		// wallpaper window type, the preview flag, a 1080 by 1920 requested size, no padding, the
		// default display and the system-wallpaper flag. The callbacks do nothing because tests
		// read the engine from the service.
		IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE))).attach(
				new IWallpaperConnection.Stub() {
					public void attachEngine(IWallpaperEngine engine, int displayId) {
					}

					public void engineShown(IWallpaperEngine engine) {
					}

					public ParcelFileDescriptor setWallpaper(String name) {
						return null;
					}

					public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
					}

					public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
					}
				}, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920, new Rect(),
				Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		// Attach only posts the engine's creation to the main looper; idling runs it so
		// service.engine exists before the next step.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric's display never commits an "on" state, so the engine's own visibility report
		// stays false: the screen's part is played here.
		service.engine.onVisibilityChanged(true);
		// Runs whatever the visibility change posted, so the renderer has started when the service
		// is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	static Image3DLiveWallpaper.Image3DRenderer renderer(Image3DLiveWallpaper service) {
		// mRenderer is not otherwise reachable from the tests, so it is read by reflection.
		return field(service, "mRenderer");
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the runtime class itself, not its superclasses, so a
			// field inherited from a parent is not found.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			// A missing or unreadable field fails the test as an assertion instead of a checked
			// exception.
			throw new AssertionError(e);
		}
	}
}

/*
 * Checks the wallpaper service and its renderer under Robolectric, through Host. It covers the
 * device id kept in preferences, accelerometer registration and its removal on destroy, tilt
 * smoothing and the scene built from the OBJ and plane. It also covers how preferences choose the
 * picture and the settings, the fallback when a picked file is gone, the stuck-accelerometer
 * reset, and how frames move or rotate the background. Values in preferences are written before
 * attach, because the engine reads them when it is created.
 */
package com.quavavel.my3DimageGyro.lwp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import rajawali.BaseObject3D;
import rajawali.materials.SimpleMaterial;
import rajawali.primitives.Plane;
import rajawali.wallpaper.Wallpaper;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/**
	 * The shadow bitmap records the resource it was decoded from, which identifies the built-in
	 * picture in use.
	 */
	private static int picture(Image3DLiveWallpaper.Image3DRenderer renderer) {
		return shadowOf(renderer.textureInfo.getTexture()).getCreatedFromResId();
	}

	private static void nextFrame() {
		// Advances the main looper clock by 16 ms, about one frame at the default 60 fps, running
		// what falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	@Test
	public void engineKeepsDeviceIdListensToAccelerometerAndRunsRenderer() throws Exception {
		Image3DLiveWallpaper service = Host.attach(false);
		long deviceId = Host.prefs().getLong("devID", 0);
		// The first attach must store a non-zero device id.
		assertNotEquals(0, deviceId);
		assertTrue(service.engine instanceof Wallpaper.WallpaperEngine);
		SensorManager sensors = Host.sensors();
		assertTrue(shadowOf(sensors).hasListener(service, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));
		assertFalse(service.previewActive);
		Host.attach(false);
		// A second attach must keep the stored id, so it is made only once.
		assertEquals(deviceId, Host.prefs().getLong("devID", 0));
		service.onDestroy();
		// After onDestroy the service must no longer listen to the accelerometer.
		assertFalse(shadowOf(sensors).hasListener(service, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));
	}

	@Test
	public void accelerometerIsSmoothedIntoTilt() throws Exception {
		Image3DLiveWallpaper service = Host.attach(false);
		SensorManager sensors = Host.sensors();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder
				.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 9.8f, 0, 5 }).build());
		// One sample of 9.8 smooths to 0.98; the tilt is 9.8 - 0.98 * 5.
		assertEquals(4.9f, Host.renderer(service).tilt.x, 1e-4);
		// For z, one sample of 5 smooths to 0.5; the tilt is 5 - 0.5 * 5 = 2.5.
		assertEquals(2.5f, Host.renderer(service).tilt.z, 1e-4);
	}

	@Test
	public void sceneHasObjBackgroundAndOverlayPlaneWithDefaultPictures() throws Exception {
		Image3DLiveWallpaper.Image3DRenderer renderer = Host.renderer(Host.attach(false));
		BaseObject3D background = Host.field(renderer, "backgroundObject");
		// The background comes from an OBJ quad: four distinct corners.
		assertEquals(4, background.getNumVertices());
		assertTrue(Host.field(renderer, "overlayObject") instanceof Plane);
		SimpleMaterial backgroundMaterial = Host.field(renderer, "backgroundMaterial");
		assertEquals(1, backgroundMaterial.getTextureInfoList().size());
		// The background material's only texture is the renderer's textureInfo, so swapping that
		// swaps the picture.
		assertSame(renderer.textureInfo, backgroundMaterial.getTextureInfoList().get(0));
		// With no preferences set, the background is flappy_bird and the overlay uses dirt.
		assertEquals(R.drawable.flappy_bird, picture(renderer));
		SimpleMaterial overlayMaterial = Host.field(renderer, "overlayMaterial");
		assertEquals(R.drawable.dirt,
				shadowOf(overlayMaterial.getTextureInfoList().get(0).getTexture()).getCreatedFromResId());
		assertEquals(60, renderer.frameRate);
	}

	@Test
	public void preferencesChoosePictureAndSettings() throws Exception {
		// List preferences store strings, so fps, deEf and smoothness are written as text and
		// parsed by the wallpaper.
		Host.prefs().edit().putInt("CustomImage", 0).putBoolean("overlay", false).putBoolean("smooth", false).putString("fps", "30")
				.putBoolean("invertX", true).putString("deEf", "2").putString("smoothness", "0.5").commit();
		Image3DLiveWallpaper.Image3DRenderer renderer = Host.renderer(Host.attach(false));
		// CustomImage 0 selects dbz_live_wallpaper.
		assertEquals(R.drawable.dbz_live_wallpaper, picture(renderer));
		assertTrue(((SimpleMaterial) Host.field(renderer, "overlayMaterial")).getTextureInfoList().isEmpty());
		assertEquals(30, renderer.frameRate);
		// With smooth off the factor is 1, so each sample is taken whole.
		assertEquals(1.0f, renderer.smoothFactor, 0);
		assertEquals(1, renderer.invertX);
		// invertX set gives 1; invertY unset gives -1.
		assertEquals(-1, renderer.invertY);
		// deEf "2" turns the depth effect off; smoothness "0.5" becomes the ease factor.
		assertFalse(renderer.deEffectEnabled);
		assertEquals(0.5f, renderer.easeFactor, 0);
	}

	@Test
	public void pickedPictureIsUsedAndMissingOneShowsNotfound() throws Exception {
		File picked = File.createTempFile("picked", ".jpg");
		Files.write(picked.toPath(), new byte[] { 1, 2, 3 });
		Host.prefs().edit().putString("url", Uri.fromFile(picked).toString()).commit();
		Image3DLiveWallpaper service = Host.attach(false);
		assertNotNull(service.wallpaperBitmap);
		// The bitmap decoded from the picked file becomes the texture itself.
		assertSame(service.wallpaperBitmap, Host.renderer(service).textureInfo.getTexture());

		Host.prefs().edit().putString("url", Uri.fromFile(new File(picked + ".gone")).toString()).commit();
		// A url whose file no longer exists falls back to the notfound picture.
		assertEquals(R.drawable.notfound, picture(Host.renderer(Host.attach(false))));
	}

	@Test
	public void resetClearsWallpaperExplainsAndLowersFlag() throws Exception {
		Host.prefs().edit().putBoolean("accelStuck", true).commit();
		Host.attach(false);
		// Attaching with accelStuck set clears the flag and shows the reset explanation.
		assertFalse(Host.prefs().getBoolean("accelStuck", true));
		String explain = RuntimeEnvironment.getApplication().getString(R.string.resetExplain);
		assertEquals(explain, ShadowToast.getTextOfLatestToast());

		// Clearing toasts first means the later assertion cannot pass on the earlier toast.
		ShadowToast.reset();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
		WallpaperManager manager = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
		// The permission lets the test make this wallpaper the current one before the preview
		// attaches.
		manager.setWallpaperComponent(new ComponentName(RuntimeEnvironment.getApplication(), Image3DLiveWallpaper.class));
		assertTrue(Host.attach(true).previewActive);
		// A preview while this wallpaper is set is marked active and shows the explanation again,
		// though accelStuck is already false.
		assertEquals(explain, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void framesMoveRotateOrPlaceBackground() throws Exception {
		Image3DLiveWallpaper.Image3DRenderer renderer = Host.renderer(Host.attach(false));
		BaseObject3D background = Host.field(renderer, "backgroundObject");
		renderer.tilt.setAll(3, -10, 0);
		nextFrame();
		// Ease 0.2 of the way to the target: x target 3 * -1 / 15, y target (17 - 10) * -1 / 15.
		assertEquals(-0.04f, background.getX(), 1e-4);
		assertEquals(-0.0933f, background.getY(), 1e-4);

		// With the depth effect off, frames set x to 0 and rotate the background instead: rotX
		// eases 0.2 of the way to 5 and gains 180, and rotY eases toward -1.5.
		renderer.deEffectEnabled = false;
		float rotX = background.getRotX(), rotY = background.getRotY();
		nextFrame();
		assertEquals(0, background.getX(), 0);
		assertEquals(rotX + 0.2f * (5 - rotX) + 180, background.getRotX(), 1e-3);
		assertEquals(rotY + 0.2f * (-1.5f - rotY), background.getRotY(), 1e-3);

		RuntimeEnvironment.setQualifiers("land");
		nextFrame();
		// In landscape the background sits at x 1 and y -0.3.
		assertEquals(1, background.getX(), 1e-4);
		assertEquals(-0.3f, background.getY(), 1e-4);
	}
}

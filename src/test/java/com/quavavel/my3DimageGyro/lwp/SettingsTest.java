/*
 * Checks the settings side of the wallpaper. The chooser must find Image3DSettings in the
 * wallpaper's metadata, and its preferences must reach a new renderer. A tap on the gallery must
 * ask before storing a built-in picture. The share icons must open the share page. The own-picture
 * flow must pick, size, crop and store an image, and every way it can fail must end with a toast.
 * Preferences are the shared state: settings and the picker write them, and an engine attached
 * afterwards reads them.
 */
package com.quavavel.my3DimageGyro.lwp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.widget.Gallery;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The picker only passes this URI on, to the crop intent and then as the folder of the stored
	 * file.
	 */
	private static final Uri PICKED = Uri.fromFile(new File("/sdcard/DCIM/7.jpg"));

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Opens the picker and picks PICKED, which brings up the resolution dialog. */
	private static Activity pickPicture() {
		// setupActivity runs the picker's onCreate, which starts the gallery pick; receiveResult
		// then delivers the chosen picture to onActivityResult, which shows the resolution dialog.
		Activity select = Robolectric.setupActivity(AndroidSelectImage.class);
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(PICKED));
		return select;
	}

	@Test
	public void chooserOpensSettingsWhoseChoicesReachRenderer() throws Exception {
		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		// WallpaperInfo is parsed from the manifest's wallpaper service and its metadata; get(0)
		// takes the first service that answers the wallpaper interface.
		WallpaperInfo info = new WallpaperInfo(RuntimeEnvironment.getApplication(), packages.queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
		assertEquals(Image3DSettings.class.getName(), info.getSettingsActivity());

		Image3DSettings settings = Robolectric.setupActivity(Image3DSettings.class);
		// Each key names a preference the wallpaper reads; passing the key as the message names
		// the one that is missing.
		for (String key : new String[] { "changePic", "fps", "smooth", "overlay", "invertX", "invertY", "deEf",
				"smoothness", "accelStuck" }) {
			assertNotNull(key, settings.findPreference(key));
		}
		// The gallery offers six built-in pictures.
		assertEquals(6, ((Gallery) settings.findViewById(R.id.gallery)).getAdapter().getCount());
		((CheckBoxPreference) settings.findPreference("invertX")).setChecked(true);
		// CheckBoxPreference persists its value on setChecked, so a newly attached engine reads
		// invertX as true and its renderer holds 1.
		assertEquals(1, Host.renderer(Host.attach(false)).invertX);
	}

	@Test
	public void galleryTapAsksThenStoresBuiltInPicture() {
		// A stored url is put in first, to show that choosing a built-in picture removes it.
		Host.prefs().edit().putString("url", "file:///picked.jpg").commit();
		Gallery gallery = Robolectric.setupActivity(Image3DSettings.class).findViewById(R.id.gallery);
		// Position 4 and row id 4: the fifth built-in picture.
		gallery.performItemClick(null, 4, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dialog buttons deliver their click through a message on the main looper, so the listener
		// runs only when the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		// The default 3 comes back, so declining stored nothing.
		assertEquals(3, Host.prefs().getInt("CustomImage", 3));

		gallery.performItemClick(null, 4, 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.setornot), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming stores the tapped position as CustomImage.
		assertEquals(4, Host.prefs().getInt("CustomImage", 3));
		// The picked url is removed so the built-in picture is used instead of it.
		assertNull(Host.prefs().getString("url", null));
		// The toast shows the loaded message, then " : " and the position.
		assertEquals(text(R.string.newimageloaded) + " : 4", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareIconsOpenSharePageInBrowser() {
		Image3DSettings settings = Robolectric.setupActivity(Image3DSettings.class);
		// imageView3 names the browser activity explicitly; the page URL wraps the app's Play
		// Store listing as a query parameter.
		settings.findViewById(R.id.imageView3).performClick();
		Intent web = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://wallpaper.example/sharing2.php?url=https://play.google.com/store/apps/details?id=com.quavavel.my3DimageGyro.lwp",
				web.getDataString());
		assertEquals("com.android.browser.BrowserActivity", web.getComponent().getClassName());

		// With checkActivities on, starting an intent that nothing resolves throws, so a browser
		// is registered for the same VIEW intent first.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web.getData()), browser);
		// imageView1 opens the same page without a component, leaving the choice of browser to the
		// system.
		settings.findViewById(R.id.imageView1).performClick();
		Intent anyBrowser = shadowOf(settings).getNextStartedActivity();
		assertEquals(web.getData(), anyBrowser.getData());
		assertNull(anyBrowser.getComponent());
	}

	@Test
	public void ownPictureIsPickedSizedCroppedAndStored() {
		ActivityController<Image3DSettings> settings = Robolectric.buildActivity(Image3DSettings.class).setup();
		// The changePic preference is clicked through the preference screen, which starts
		// AndroidSelectImage.
		settings.get().findPreference("changePic").performClick(settings.get().getPreferenceScreen());
		assertEquals(AndroidSelectImage.class.getName(),
				shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
		// Settings is paused while the picker runs, as it would be under it on a phone, so that
		// resuming it later acts as returning from the picker.
		settings.pause();

		// Robolectric does not launch started activities, so the picker is built here by hand.
		Activity select = Robolectric.setupActivity(AndroidSelectImage.class);
		Intent pick = shadowOf(select).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog offers four choices; item 1 is expected to crop to 512 by 512.
		assertEquals(4, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(1);

		Intent crop = shadowOf(select).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(PICKED, crop.getData());
		assertEquals(512, crop.getIntExtra("outputX", 0));
		assertEquals(512, crop.getIntExtra("outputY", 0));
		File folder = new File(Environment.getExternalStorageDirectory(), "My3DImage");
		// The .nomedia file keeps media scanners from listing the app's folder on shared storage.
		assertTrue(new File(folder, ".nomedia").exists());
		Uri output = crop.getParcelableExtra("output");
		// The crop writes to a fixed file in that folder, so each new picture replaces the last.
		assertEquals(Uri.fromFile(new File(folder, "my3D_IMAGE.jpg")), output);

		// The crop result carries no data; the stored url is the output URI the picker set itself.
		shadowOf(select).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(output.toString(), Host.prefs().getString("url", null));
		assertTrue(select.isFinishing());
		settings.resume();
		// Returning to settings after a picture was stored is expected to close it.
		assertTrue(settings.get().isFinishing());
	}

	@Test
	public void ownPictureFailuresAreToldAndEnd() {
		Activity select = Robolectric.setupActivity(AndroidSelectImage.class);
		// Cancelling the gallery pick must show the load error and end the picker.
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(text(R.string.toastLoadError), ShadowToast.getTextOfLatestToast());
		assertTrue(select.isFinishing());

		select = pickPicture();
		// Only one dialog has been shown in this test, so the cancelled pick above showed none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Cancelling the resolution dialog, as with Back, must show the user-cancelled message and
		// end the picker.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.userCancelled), ShadowToast.getTextOfLatestToast());
		assertTrue(select.isFinishing());

		select = pickPicture();
		// Choosing a size starts the crop; cancelling the crop must show the crop error and store
		// no url.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(text(R.string.toastCropError), ShadowToast.getTextOfLatestToast());
		assertNull(Host.prefs().getString("url", null));
		assertTrue(select.isFinishing());
	}
}

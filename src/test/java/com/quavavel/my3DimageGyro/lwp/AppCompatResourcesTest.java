/*
 * Checks the support library's AppCompatResources as this project builds it against the inflater
 * and drawable manager in the stubs folder. On the running API level, colour lists must come
 * straight from the framework. With SDK_INT forced to 22, they must go through the inflater, be
 * cached per context and be dropped when the configuration changes. Drawables must come out of the
 * app's own resources.
 */
package com.quavavel.my3DimageGyro.lwp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppCompatResourcesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A selector with state entries, so isStateful() can tell a real state list from a single
	 * colour.
	 */
	private final int list = android.R.color.primary_text_dark;

	@Test
	public void colorStateListComesFromFramework() {
		// The same instance shows that AppCompatResources returned the framework's list rather
		// than inflating a copy of its own.
		assertSame(app.getColorStateList(list), AppCompatResources.getColorStateList(app, list));
	}

	@Test
	public void belowApi23ListsAreInflatedCachedAndEvicted() {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static field, so setting it by reflection sends AppCompatResources down its
		// pre-23 path, which inflates through AppCompatColorStateListInflater and caches the
		// result.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		try {
			ColorStateList inflated = AppCompatResources.getColorStateList(app, list);
			assertEquals(app.getColorStateList(list).getDefaultColor(), inflated.getDefaultColor());
			assertTrue(inflated.isStateful());
			// A second lookup under the same configuration must come from the cache.
			assertSame(inflated, AppCompatResources.getColorStateList(app, list));
			RuntimeEnvironment.setQualifiers("land");
			// Changing qualifiers gives the context a new configuration, so the entry cached under
			// the old one is not returned.
			assertNotSame(inflated, AppCompatResources.getColorStateList(app, list));
			// A plain colour resource, not a selector XML, must still yield a list whose default
			// is that colour.
			assertEquals(Color.BLACK, AppCompatResources.getColorStateList(app, android.R.color.black).getDefaultColor());
		} finally {
			// Restored in finally so a failed assertion does not leave the rest of the run seeing
			// API 22.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void drawableComesFromResources() {
		BitmapDrawable drawable = (BitmapDrawable) AppCompatResources.getDrawable(app, R.drawable.notfound);
		// The shadow bitmap records the resource it was decoded from, which proves the drawable
		// was loaded from R.drawable.notfound.
		assertEquals(R.drawable.notfound, shadowOf(drawable.getBitmap()).getCreatedFromResId());
	}
}

/*
 * Stand-in for the Android Support Library's drawable manager, which needs the appcompat R class
 * that only an app build generates. The framework does the work.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatDrawableManager {
	private static AppCompatDrawableManager instance;

	/** The one shared instance. */
	public static synchronized AppCompatDrawableManager get() {
		if (instance == null) {
			instance = new AppCompatDrawableManager();
		}
		return instance;
	}

	/** The context's drawable for that resource id. */
	@SuppressWarnings("deprecation")
	public Drawable getDrawable(Context context, int id) {
		// The drawable is returned untinted, unlike the support library's manager, which applies
		// its tints to the drawables it knows.
		return context.getResources().getDrawable(id);
	}
}

/*
 * Stand-in for the Android Support Library's drawable manager, under the obfuscated name that
 * AppCompatResources calls. The framework does the work.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class h {
	private static h instance;

	/** The one shared instance. */
	public static synchronized h a() {
		if (instance == null) {
			instance = new h();
		}
		return instance;
	}

	/** The context's drawable for that resource id. */
	@SuppressWarnings("deprecation")
	public Drawable a(Context context, int id) {
		return context.getResources().getDrawable(id);
	}
}

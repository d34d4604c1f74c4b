/*
 * Stand-in for the Android Support Library's ContextCompat, under the obfuscated name that
 * AppCompatResources calls. The framework does the work.
 */
package android.support.v4.b;

import android.content.Context;
import android.content.res.ColorStateList;

public final class a_2 {

	/** The colour state list of a colour resource. */
	@SuppressWarnings("deprecation")
	public static ColorStateList b(Context context, int id) {
		return context.getResources().getColorStateList(id);
	}
}

/*
 * Stand-in for the Android Support Library's colour state list inflater, which needs the
 * appcompat R class that only an app build generates. The framework's ColorStateList.createFromXml
 * does the work; its two-argument form exists on every API level, so the theme is not applied.
 */
package android.support.v7.content.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class AppCompatColorStateListInflater {

	/** The colour state list inflated from that XML. */
	@SuppressWarnings("deprecation")
	public static ColorStateList createFromXml(Resources r, XmlPullParser parser, Resources.Theme theme)
			throws XmlPullParserException, IOException {
		return ColorStateList.createFromXml(r, parser);
	}
}

/*
 * Gathers the attribute ids for one styled-attribute lookup; its only entry, at index 0, is the
 * platform's gallery item background.
 */
package com.quavavel.my3DimageGyro.lwp;

/** Attribute arrays read with obtainStyledAttributes. */
final class Attributes {

	static final class Styleable {
		/** Index 0: the theme's background for gallery items. */
		static final int[] Theme = { android.R.attr.galleryItemBackground };
	}
}

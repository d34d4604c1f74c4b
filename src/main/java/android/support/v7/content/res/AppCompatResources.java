/*
 * Resolves color state lists and drawables for a context. On API 23 and up it asks the context
 * directly. On older versions it keeps a per-context cache keyed by resource id: it looks up the
 * cache first, inflates the XML through AppCompatColorStateListInflater on a miss, and falls back
 * to ContextCompat when inflation yields nothing. Every cache read and write holds cacheLock.
 */
package android.support.v7.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class AppCompatResources {
	private static final Object cacheLock = new Object();
	/**
	 * Weak keys let a context be collected without its cached lists holding it alive; each inner
	 * SparseArray maps a resource id to its cached list and configuration.
	 */
	private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> colorStateListCache = new WeakHashMap<>(
			0 /* Initial size */);
	/**
	 * A TypedValue is reused per thread, so createColorStateList allocates none on repeat calls
	 * and no instance is shared between threads.
	 */
	private static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<>();

	public static ColorStateList getColorStateList(Context context, int resId) {
		ColorStateList colorStateList;
		if (Build.VERSION.SDK_INT >= 23) {
			colorStateList = context.getColorStateList(resId);
		} else {
			// Below API 23 the cache is tried first; a null here means a miss or an entry just
			// evicted for a changed configuration.
			colorStateList = getCachedColorStateList(context, resId);
			if (colorStateList == null) {
				colorStateList = createColorStateList(context, resId);
				if (colorStateList != null) {
                     synchronized (cacheLock) {
                        SparseArray<ColorStateListCacheEntry> entries = colorStateListCache.get(context);
                        if (entries == null) {
                            entries = new SparseArray<>();
                           colorStateListCache.put(context, entries);
                        }
                        // A copy of the configuration is saved with the list (Resources updates its own
                        // in place), so that a later lookup under a different configuration evicts the entry.
                        entries.append(resId, new ColorStateListCacheEntry(colorStateList, new Configuration(context.getResources().getConfiguration())));
                    }
				} else {
					// Reached when the resource is a plain color or inflation failed; this result
					// is not cached, so later calls go through createColorStateList again.
					colorStateList = ContextCompat.getColorStateList(context, resId);
				}
			}
		}

		return colorStateList;
	}

	public static Drawable getDrawable(Context context, int resId) {
		return AppCompatDrawableManager.get().getDrawable(context, resId);
	}

	private static ColorStateList createColorStateList(Context context, int resId) {
        Resources res = context.getResources();
        TypedValue value = typedValueHolder.get();
        if (value == null) {
            value = new TypedValue();
            typedValueHolder.set(value);
        }
        // Passing true resolves references, so an id that points at another resource is checked by
        // its final type.
        res.getValue(resId, value, true);

        boolean isColorInt = value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;

        if (isColorInt) {
            // The resource is a single color; leave it to the framework.
            return null;
        } else {
            XmlResourceParser parser = res.getXml(resId);
            try {
                return AppCompatColorStateListInflater.createFromXml(
                        res, // Resources used to reference drawables
                        parser, // Parser for the XML drawable embedded in the resource
                        context.getTheme());
            } catch (Exception ex) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", ex);
            } finally {
                parser.close();
            }

        }
        return null;
    }

	/**
	 * Returns null on every miss; a hit only counts when the stored configuration equals the
	 * current one, so a rotation or locale change forces a fresh inflation in the caller.
	 */
	private static ColorStateList getCachedColorStateList(Context context, int resId) {
		synchronized (cacheLock) {
			SparseArray<ColorStateListCacheEntry> entries = colorStateListCache.get(context);
			ColorStateListCacheEntry colorEntry;
			ColorStateList colorStateList = null;
			if (entries != null) {
				int size = entries.size();
				if (size > 0) {
					colorEntry = entries.get(resId);
					if (colorEntry != null) {
						if (colorEntry.configuration.equals(context.getResources().getConfiguration())) {
							colorStateList = colorEntry.color;
						} else {
							// The configuration has changed, evict the entry
							entries.remove(resId);
						}
					}
				}
			}
			return colorStateList;
		}
	}

	private static final class ColorStateListCacheEntry {
		final ColorStateList color;
		final Configuration configuration;

		ColorStateListCacheEntry(ColorStateList color, Configuration configuration) {
			this.color = color;
			this.configuration = configuration;
		}
	}
}

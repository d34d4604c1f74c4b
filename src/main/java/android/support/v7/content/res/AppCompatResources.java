package android.support.v7.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * On API 23 and later the framework resolves color state lists itself. Below that, XML color state
 * lists are inflated here and cached per Context and resource id. A single color resource goes to
 * the fallback loader instead.
 */
public final class AppCompatResources {
	private static final Object cacheLock = new Object();
	/**
	 * Weak keys mean a cached entry never keeps its Context alive. Every read and write of this
	 * map happens under cacheLock.
	 */
	private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> colorStateListCache = new WeakHashMap<>(
			0 /* Initial size */);
	/**
	 * Each thread reuses one TypedValue across lookups, so concurrent callers never share an
	 * instance.
	 */
	private static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<>();

	public static ColorStateList getColorStateList(Context paramContext, int paramInt) {
		ColorStateList localColorStateList;
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			localColorStateList = paramContext.getColorStateList(paramInt);
		} else {
			localColorStateList = getCachedColorStateList(paramContext, paramInt);
			if (localColorStateList == null) {
				localColorStateList = createColorStateList(paramContext, paramInt);
				if (localColorStateList != null) {
                     synchronized (cacheLock) {
                        SparseArray<ColorStateListCacheEntry> entry = colorStateListCache.get(paramContext);
                        if (entry == null) {
                            entry = new SparseArray<>();
                           colorStateListCache.put(paramContext, entry);
                        }
                        // A copy of the configuration is saved with the list (Resources updates its own
                        // in place), so that a later lookup under a different configuration evicts the entry.
                        entry.append(paramInt, new ColorStateListCacheEntry(localColorStateList, new Configuration(paramContext.getResources().getConfiguration())));
                    }
				} else {
					// Reached when inflation yields null, either because the resource is a plain
					// color or because parsing failed.
					localColorStateList = ContextCompat.getColorStateList(paramContext, paramInt);
				}
			}
		}

		return localColorStateList;
	}

	public static Drawable getDrawable(Context paramContext, int paramInt) {
		return AppCompatDrawableManager.get().getDrawable(paramContext, paramInt);
	}

	private static ColorStateList createColorStateList(Context context, int resId) {
        Resources res = context.getResources();
        TypedValue value = typedValueHolder.get();
        if (value == null) {
            value = new TypedValue();
            typedValueHolder.set(value);
        }
        // Passing true follows references, so the type checked below is that of the final value.
        res.getValue(resId, value, true);

        boolean isColorInt = value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;

        if (isColorInt) {
            // The resource is a single color; leave it to the framework.
            return null;
        } else {
            Resources r = context.getResources();
            XmlResourceParser parser = r.getXml(resId);
            try {
                return AppCompatColorStateListInflater.createFromXml(
                        r, // Resources used to reference drawables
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

	private static ColorStateList getCachedColorStateList(Context paramContext, int paramInt) {
		synchronized (cacheLock) {
			SparseArray<ColorStateListCacheEntry> entry = colorStateListCache.get(paramContext);
			ColorStateListCacheEntry colorEntry;
			ColorStateList localColorStateList = null;
			if (entry != null) {
				int size = entry.size();
				localColorStateList = null;
				if (size > 0) {
					colorEntry = entry.get(paramInt);
					localColorStateList = null;
					if (colorEntry != null) {
						localColorStateList = null;
						// On a mismatch the entry is removed and null is returned, so the caller
						// inflates again and re-caches.
						if (colorEntry.configuration.equals(paramContext.getResources().getConfiguration())) {
							localColorStateList = colorEntry.color;
						} else {
							// The configuration has changed, evict the entry
							entry.remove(paramInt);
						}
					}
				}
			}
			return localColorStateList;
		}
	}

	private static final class ColorStateListCacheEntry {
		final ColorStateList color;
		final Configuration configuration;

		ColorStateListCacheEntry(ColorStateList paramColorStateList, Configuration paramConfiguration) {
			this.color = paramColorStateList;
			this.configuration = paramConfiguration;
		}
	}
}

/*
 * Stand-in for the Rajawali 3D engine's wallpaper service: its engine hands the system's surface
 * events to the renderer and, while visible, asks it for a frame on the main looper at its frame
 * rate.
 */
package rajawali.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import rajawali.renderer.RajawaliRenderer;

public abstract class Wallpaper extends WallpaperService {

	public class WallpaperEngine extends Engine {
		private final RajawaliRenderer mRenderer;
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private final Runnable mDrawFrame = new Runnable() {
			@Override
			public void run() {
				mRenderer.onDrawFrame(null);
				mHandler.postDelayed(this, 1000 / mRenderer.getFrameRate());
			}
		};

		/**
		 * Only the renderer is kept; the preferences, context and coverage flag are ignored here,
		 * unlike Rajawali, whose engine uses them to configure its GL surface.
		 */
		public WallpaperEngine(SharedPreferences preferences, Context context, RajawaliRenderer renderer,
				boolean usesCoverageAa) {
			mRenderer = renderer;
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mRenderer.onSurfaceCreated(null, null);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mHandler.removeCallbacks(mDrawFrame);
			if (visible) {
				mHandler.post(mDrawFrame);
			}
		}

		@Override
		public void onDestroy() {
			mHandler.removeCallbacks(mDrawFrame);
			super.onDestroy();
		}
	}
}

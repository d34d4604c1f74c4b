/*
 * Stand-in for the Rajawali 3D engine's renderer: it holds the scene and runs its lifecycle, but
 * there is no GL here, so a frame draws nothing.
 */
package rajawali.renderer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.BaseObject3D;
import rajawali.Camera;
import rajawali.materials.TextureManager;

public class RajawaliRenderer {
	protected Context mContext;
	protected TextureManager mTextureManager;
	protected Camera mCamera;
	protected final List<BaseObject3D> mChildren = new ArrayList<>();
	private int mFrameRate = 60;

	public RajawaliRenderer(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void setFrameRate(int frameRate) {
		mFrameRate = frameRate;
	}

	public int getFrameRate() {
		return mFrameRate;
	}

	public void addChild(BaseObject3D child) {
		mChildren.add(child);
	}

	/** The scene is built here, once a surface exists. */
	protected void initScene() {
	}

	/**
	 * Both arguments are ignored in this stub, unlike Rajawali, whose renderer sets up GL state
	 * here before building the scene.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (mTextureManager == null) {
			mTextureManager = new TextureManager();
		}
		if (mCamera == null) {
			mCamera = new Camera();
		}
		mChildren.clear();
		initScene();
	}

	public void onDrawFrame(GL10 gl) {
	}
}

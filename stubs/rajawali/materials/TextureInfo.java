/* Stand-in for the Rajawali 3D engine: a texture, kept as the Bitmap it was made from. */
package rajawali.materials;

import android.graphics.Bitmap;

public class TextureInfo {
	private final Bitmap mTexture;

	public TextureInfo(Bitmap texture) {
		mTexture = texture;
	}

	public Bitmap getTexture() {
		return mTexture;
	}
}

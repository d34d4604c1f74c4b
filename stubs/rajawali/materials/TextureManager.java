/* Stand-in for the Rajawali 3D engine: the textures of a scene. Nothing is uploaded to GL. */
package rajawali.materials;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class TextureManager {
	private final List<TextureInfo> mTextureInfoList = new ArrayList<>();

	public TextureInfo addTexture(Bitmap texture) {
		return addTexture(texture, false, false);
	}

	/** Mipmaps and recycling are GL concerns; the Bitmap is kept as it is. */
	public TextureInfo addTexture(Bitmap texture, boolean mipmap, boolean recycle) {
		TextureInfo textureInfo = new TextureInfo(texture);
		mTextureInfoList.add(textureInfo);
		return textureInfo;
	}

	public void reset() {
		mTextureInfoList.clear();
	}
}

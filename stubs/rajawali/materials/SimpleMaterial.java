/* Stand-in for the Rajawali 3D engine: a material that draws its textures. */
package rajawali.materials;

import java.util.ArrayList;

public class SimpleMaterial {
	private final ArrayList<TextureInfo> mTextureInfoList = new ArrayList<>();

	public ArrayList<TextureInfo> getTextureInfoList() {
		return mTextureInfoList;
	}

	public void addTexture(TextureInfo textureInfo) {
		mTextureInfoList.add(textureInfo);
	}
}

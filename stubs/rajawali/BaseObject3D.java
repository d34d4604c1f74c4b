/* Stand-in for the Rajawali 3D engine: a scene object with its geometry, material and blending. */
package rajawali;

import rajawali.materials.SimpleMaterial;

public class BaseObject3D extends ATransformable3D {
	protected float[] mVertices = new float[0];
	protected float[] mTextureCoords = new float[0];
	protected int[] mIndices = new int[0];
	protected SimpleMaterial mMaterial;
	protected boolean mEnableBlending;
	protected int mBlendFuncSFactor;
	protected int mBlendFuncDFactor;

	/** Vertices as x, y, z triples, texture coordinates as u, v pairs, triangles as index triples. */
	public void setData(float[] vertices, float[] textureCoords, int[] indices) {
		// Only the arrays are kept; Rajawali builds GL buffers from them here.
		mVertices = vertices;
		mTextureCoords = textureCoords;
		mIndices = indices;
	}

	public int getNumVertices() {
		return mVertices.length / 3;
	}

	public void setMaterial(SimpleMaterial material) {
		mMaterial = material;
	}

	public void setBlendingEnabled(boolean value) {
		mEnableBlending = value;
	}

	public void setBlendFunc(int sFactor, int dFactor) {
		mBlendFuncSFactor = sFactor;
		mBlendFuncDFactor = dFactor;
	}
}

/* Stand-in for the Rajawali 3D engine: a flat grid of segmentsW by segmentsH quads, centred. */
package rajawali.primitives;

import rajawali.BaseObject3D;

public class Plane extends BaseObject3D {

	public Plane(float width, float height, int segmentsW, int segmentsH) {
		float[] vertices = new float[(segmentsW + 1) * (segmentsH + 1) * 3];
		float[] textureCoords = new float[(segmentsW + 1) * (segmentsH + 1) * 2];
		int[] indices = new int[segmentsW * segmentsH * 6];
		int v = 0, t = 0, i = 0;
		for (int row = 0; row <= segmentsH; row++) {
			for (int col = 0; col <= segmentsW; col++) {
				float u = (float) col / segmentsW, w = (float) row / segmentsH;
				vertices[v++] = (u - 0.5f) * width;
				vertices[v++] = (w - 0.5f) * height;
				vertices[v++] = 0;
				textureCoords[t++] = u;
				textureCoords[t++] = 1 - w;
				if (row < segmentsH && col < segmentsW) {
					int a = row * (segmentsW + 1) + col, b = a + segmentsW + 1;
					indices[i++] = a;
					indices[i++] = a + 1;
					indices[i++] = b + 1;
					indices[i++] = a;
					indices[i++] = b + 1;
					indices[i++] = b;
				}
			}
		}
		// Only positions, texture coordinates and indices are set in this stub, unlike Rajawali's
		// Plane, which also builds normals and colours.
		setData(vertices, textureCoords, indices);
	}
}

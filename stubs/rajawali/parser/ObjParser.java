/*
 * Stand-in for the Rajawali 3D engine: reads a Wavefront OBJ raw resource (v, vt and f lines;
 * a face of more than three corners is split into a fan of triangles) into one object.
 */
package rajawali.parser;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import rajawali.BaseObject3D;
import rajawali.materials.TextureManager;

public class ObjParser {
	private final Resources mResources;
	private final int mResourceId;
	private final BaseObject3D mRootObject = new BaseObject3D();

	/**
	 * The texture manager is ignored; Rajawali's parser uses it for textures named in an MTL
	 * material library.
	 */
	public ObjParser(Resources resources, TextureManager textureManager, int resourceId) {
		mResources = resources;
		mResourceId = resourceId;
	}

	public ObjParser parse() {
		List<float[]> positions = new ArrayList<>();
		List<float[]> uvs = new ArrayList<>();
		List<String> corners = new ArrayList<>();
		List<Integer> indices = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(mResources.openRawResource(mResourceId)))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				// vn, mtllib, usemtl, o and g lines are skipped; Rajawali's parser reads normals
				// and materials, and makes a child object for each o or g group.
				if (parts[0].equals("v")) {
					positions.add(new float[] { Float.parseFloat(parts[1]), Float.parseFloat(parts[2]),
							Float.parseFloat(parts[3]) });
				} else if (parts[0].equals("vt")) {
					uvs.add(new float[] { Float.parseFloat(parts[1]), 1 - Float.parseFloat(parts[2]) });
				} else if (parts[0].equals("f")) {
					int[] face = new int[parts.length - 1];
					for (int i = 0; i < face.length; i++) {
						// Each distinct position/texture pair becomes one vertex.
						face[i] = corners.indexOf(parts[i + 1]);
						if (face[i] < 0) {
							face[i] = corners.size();
							corners.add(parts[i + 1]);
						}
					}
					for (int i = 1; i < face.length - 1; i++) {
						indices.add(face[0]);
						indices.add(face[i]);
						indices.add(face[i + 1]);
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not read OBJ resource " + mResourceId, e);
		}
		float[] vertices = new float[corners.size() * 3];
		float[] textureCoords = new float[corners.size() * 2];
		for (int i = 0; i < corners.size(); i++) {
			String[] refs = corners.get(i).split("/");
			System.arraycopy(positions.get(Integer.parseInt(refs[0]) - 1), 0, vertices, i * 3, 3);
			if (refs.length > 1 && !refs[1].isEmpty()) {
				System.arraycopy(uvs.get(Integer.parseInt(refs[1]) - 1), 0, textureCoords, i * 2, 2);
			}
		}
		int[] indexArray = new int[indices.size()];
		for (int i = 0; i < indexArray.length; i++) {
			indexArray[i] = indices.get(i);
		}
		mRootObject.setData(vertices, textureCoords, indexArray);
		return this;
	}

	public BaseObject3D getParsedObject() {
		return mRootObject;
	}
}

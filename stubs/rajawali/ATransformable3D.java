/* Stand-in for the Rajawali 3D engine: position, rotation and scale of a scene member. */
package rajawali;

public abstract class ATransformable3D {
	protected float mX, mY, mZ;
	protected float mRotX, mRotY, mRotZ;
	protected float mScale = 1;

	public void setPosition(float x, float y, float z) {
		mX = x;
		mY = y;
		mZ = z;
	}

	public float getX() {
		return mX;
	}

	public void setX(float x) {
		mX = x;
	}

	public float getY() {
		return mY;
	}

	public void setY(float y) {
		mY = y;
	}

	public void setZ(float z) {
		mZ = z;
	}

	public void setRotation(float rotX, float rotY, float rotZ) {
		mRotX = rotX;
		mRotY = rotY;
		mRotZ = rotZ;
	}

	public float getRotX() {
		return mRotX;
	}

	public float getRotY() {
		return mRotY;
	}

	public void setRotY(float rotY) {
		mRotY = rotY;
	}

	public void setRotZ(float rotZ) {
		mRotZ = rotZ;
	}

	public void setScale(float scale) {
		mScale = scale;
	}
}

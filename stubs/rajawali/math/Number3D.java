/* Stand-in for the Rajawali 3D engine: a three-component vector. */
package rajawali.math;

public class Number3D {
	public float x;
	public float y;
	public float z;

	public void setAll(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}

// Stand-in for M3G (JSR-184): only the members the MIDlet calls.
package javax.microedition.m3g;

/**
 * Orientation is stored unused; M3G applies it.
 */
public class Node extends Object3D {

	private final float[] translation = new float[3];
	private float[] orientation;

	public void translate(float tx, float ty, float tz) {
		translation[0] += tx;
		translation[1] += ty;
		translation[2] += tz;
	}

	public void getTranslation(float[] xyz) {
		System.arraycopy(translation, 0, xyz, 0, 3);
	}

	public void setOrientation(float angle, float ax, float ay, float az) {
		orientation = new float[] { angle, ax, ay, az };
	}
}

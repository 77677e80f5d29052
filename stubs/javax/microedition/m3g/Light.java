// Stand-in for M3G (JSR-184): only the members the MIDlet calls.
package javax.microedition.m3g;

public class Light extends Node {

	public static final int AMBIENT = 128;

	private int mode;
	private float intensity;

	public void setMode(int mode) {
		// Any mode is stored here, while M3G throws IllegalArgumentException on an unknown one.
		this.mode = mode;
	}

	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}
}
